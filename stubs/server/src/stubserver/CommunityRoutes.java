package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;
import static stubserver.HrRoutes.esc;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.StubServer.info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Replacement server: the community's topics, circles and hall (xgambit/*, xtheme/*, Xhall/*).
 * Tables: themes (id, name, logo, background_pic), theme_members (uid, theme_id, days: the
 * check-in streak, sign_date yyyy-MM-dd), gambits (topics: id, uid, theme_id, contents, pic: comma
 * list, city_id, ctime, is_top, is_cream), remarks (id, gambit_id, uid, remark_id: the remark
 * replied to or "0", contents, ctime, is_new: "0" until the one answered has looked), gambit_praises
 * (uid, gambit_id, ctime), remark_praises (uid, remark_id), uploads (id, uid, data: Base64).
 * A topic's city is the one it was posted for, else its author's. Pages hold 10 rows.
 */
public class CommunityRoutes {

	static final int PAGE = 10;

	static void register(StubServer s) {
		Store st = s.store;
		CommunityMembers.register(s);

		// Feeds of the user's city (or the city_id asked for): hot by praises and remarks, new by time.
		s.route("xgambit/hot", req -> feed(s, req, true));
		s.route("xgambit/new", req -> feed(s, req, false));
		s.route("xgambit/nearby", req -> feed(s, req, false));

		// The hall: every topic, the most praised, the chosen (is_cream) and the user's own.
		s.route("Xhall/whole", req -> page(s, req, sorted(st, st.t("gambits"), false)));
		s.route("Xhall/fame", req -> page(s, req, sorted(st, st.t("gambits"), true)));
		s.route("Xhall/cream", req -> page(s, req, sorted(st, st.where("gambits", "is_cream", "1"), false)));
		s.route("Xhall/my-topic", req -> page(s, req, sorted(st, st.where("gambits", "uid", req.p("uid")), false)));

		s.route("Xhall/share", req -> {
			Map<String, Object> g = st.one("gambits", "id", req.p("gambit_id"));
			if (g == null) return StubServer.fail("话题不存在");
			Map<String, Object> m = StubServer.ok("");
			m.put("is_open", "true");
			m.put("url", s.url() + "Xhall/topic?gambit_id=" + g.get("id"));
			return m;
		});
		// The circle's hall of fame: its topics by praises, as a page.
		s.route("Xhall/open", req -> {
			Map<String, Object> theme = st.one("themes", "id", req.p("theme_id"));
			if (theme == null) return StubServer.fail("圈子不存在");
			Map<String, Object> m = StubServer.ok("");
			m.put("is_open", "true");
			m.put("url", s.url() + "Xhall/fame-page?theme_id=" + theme.get("id"));
			m.put("now_local", "1");
			return m;
		});
		s.route("Xhall/fame-page", req -> {
			StringBuilder b = new StringBuilder("<h3>名人堂</h3><ol>");
			for (Map<String, Object> g : sorted(st, st.where("gambits", "theme_id", req.p("theme_id")), true)) {
				b.append("<li>").append(esc(name(st, g.get("uid")))).append("：")
						.append(esc(str(g.get("contents")))).append("</li>");
			}
			return b.append("</ol>").toString();
		});

		// A topic's remarks, oldest first; writing one flags it new for the one it answers.
		s.route("xgambit/get-remark", req -> {
			List<Map<String, Object>> all = st.where("remarks", "gambit_id", req.p("gambit_id"));
			List<Object> list = new ArrayList<>();
			int p = (int) Math.max(1, num(req.p("page")));
			for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
				Map<String, Object> r = all.get(i);
				Map<String, Object> u = CommunityMembers.user(st, r.get("uid"));
				Map<String, Object> to = st.one("remarks", "id", r.get("remark_id"));
				list.add(row("id", r.get("id"), "uid", r.get("uid"), "nike_name", u.get("nike_name"),
						"avatar", CommunityMembers.avatar(s, u), "gender", u.get("gender"), "contents", r.get("contents"),
						"ctime", r.get("ctime"), "praise", String.valueOf(st.where("remark_praises", "remark_id", r.get("id")).size()),
						"type", to == null ? "1" : "2", "remark_uid", to == null ? "" : to.get("uid"),
						"remark_nike_name", to == null ? "" : name(st, to.get("uid"))));
			}
			return StubServer.ok(row("total", String.valueOf(all.size()), "list", list));
		});
		s.route("xgambit/remark", req -> {
			if (st.one("gambits", "id", req.p("gambit_id")) == null) return StubServer.fail("话题不存在");
			if (req.p("contents").trim().isEmpty()) return StubServer.fail("请输入评论内容");
			String to = req.p("remark_id").isEmpty() ? "0" : req.p("remark_id");
			st.insert("remarks", row("gambit_id", req.p("gambit_id"), "uid", req.p("uid"), "remark_id", to,
					"contents", req.p("contents"), "ctime", now(), "is_new", "0"));
			return StubServer.ok("");
		});
		s.route("xgambit/remark-praise", req -> {
			if (st.one("remarks", "id", req.p("remark_id")) == null) return StubServer.fail("评论不存在");
			for (Map<String, Object> p : st.where("remark_praises", "remark_id", req.p("remark_id"))) {
				if (req.p("uid").equals(p.get("uid"))) return StubServer.fail("已经赞过了");
			}
			st.insert("remark_praises", row("uid", req.p("uid"), "remark_id", req.p("remark_id")));
			return StubServer.ok("");
		});
		s.route("xgambit/del-remark", req -> {
			Map<String, Object> r = st.one("remarks", "id", req.p("id"));
			if (r == null || !req.p("uid").equals(str(r.get("uid")))) return StubServer.fail("只能删除自己的评论");
			st.t("remarks").remove(r);
			return info("删除成功");
		});
		s.route("xgambit/praise", req -> {
			if (st.one("gambits", "id", req.p("gambit_id")) == null) return StubServer.fail("话题不存在");
			if (praised(st, req.p("gambit_id"), req.p("uid"))) return StubServer.fail("已经赞过了");
			st.insert("gambit_praises", row("uid", req.p("uid"), "gambit_id", req.p("gambit_id"), "ctime", now()));
			return StubServer.ok("");
		});

		// Posting: pictures first (each answered with its path and address), then the topic.
		s.route("xgambit/addpic", req -> {
			byte[] data = req.files.get("gambitimg");
			if (data == null || data.length == 0) return StubServer.fail("请选择图片");
			Map<String, Object> up = st.insert("uploads", row("uid", req.p("uid"),
					"data", Base64.getEncoder().encodeToString(data)));
			return StubServer.ok(row("path", up.get("id"), "url_path", s.url() + "upload/" + up.get("id") + ".jpg"));
		});
		s.route("upload", req -> {
			Map<String, Object> up = st.one("uploads", "id", req.p("name").replace(".jpg", ""));
			if (up == null) throw new IllegalArgumentException("no upload " + req.p("name"));
			return Base64.getDecoder().decode(str(up.get("data")));
		});
		s.route("xgambit/delpic", req -> {
			Map<String, Object> up = st.one("uploads", "id", req.p("img"));
			if (up == null || !req.p("uid").equals(str(up.get("uid")))) return StubServer.fail("图片不存在");
			st.t("uploads").remove(up);
			return StubServer.ok("");
		});
		s.route("xgambit/add", req -> {
			// Without a circle (the hall's compose screen) the topic goes to the first circle.
			Map<String, Object> theme = req.p("theme_id").isEmpty() ? st.t("themes").get(0)
					: st.one("themes", "id", req.p("theme_id"));
			if (theme == null) return StubServer.fail("请选择圈子");
			if (req.p("cnt").trim().isEmpty()) return StubServer.fail("话题内容不能为空");
			String city = req.p("city_id");
			if (city.isEmpty() || city.equals("0")) city = str(CommunityMembers.user(st, req.p("uid")).get("city_id"));
			Map<String, Object> g = st.insert("gambits", row("uid", req.p("uid"), "theme_id", theme.get("id"),
					"contents", req.p("cnt"), "pic", req.p("pic"), "city_id", city, "ctime", now(),
					"is_top", "0", "is_cream", "0"));
			return StubServer.ok(row("gambit_id", row("id", g.get("id"))));
		});

		// Circles: the ones the user has checked in to are theirs.
		s.route("xtheme/list", req -> {
			List<Object> my = new ArrayList<>();
			List<Object> other = new ArrayList<>();
			for (Map<String, Object> t : st.t("themes")) {
				Map<String, Object> mem = member(st, req.p("uid"), t.get("id"));
				int today = 0;
				for (Map<String, Object> m : st.where("theme_members", "theme_id", t.get("id"))) {
					if (today().equals(m.get("sign_date"))) today++;
				}
				Map<String, Object> c = row("id", t.get("id"), "name", t.get("name"), "logo", url(s, t.get("logo")),
						"background_pic", url(s, t.get("background_pic")), "sign_num", String.valueOf(today),
						"user_sign", mem == null ? "0" : str(mem.get("days")));
				(mem == null ? other : my).add(c);
			}
			return StubServer.ok(row("my", my, "other", other));
		});
		s.route("xtheme/get-gambit", req -> theme(s, req, st.where("gambits", "theme_id", req.p("theme_id")), false));
		s.route("xtheme/get-hot-gambit", req -> theme(s, req, st.where("gambits", "theme_id", req.p("theme_id")), true));
		s.route("xtheme/get-my-gambit", req -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> g : st.where("gambits", "theme_id", req.p("theme_id"))) {
				if (req.p("uid").equals(str(g.get("uid")))) mine.add(g);
			}
			return theme(s, req, mine, false);
		});
		// The love stories circle by city: type 1 all, 3 hot, 2 mine.
		s.route("xtheme/love-city", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> g : st.where("gambits", "theme_id", "13")) {
				if (!req.p("city_id").equals(str(g.get("city_id")))) continue;
				if (req.p("type").equals("2") && !req.p("uid").equals(str(g.get("uid")))) continue;
				rows.add(g);
			}
			req.params.put("theme_id", "13");
			return theme(s, req, rows, req.p("type").equals("3"));
		});
		s.route("xtheme/sign", req -> {
			if (st.one("themes", "id", req.p("theme_id")) == null) return StubServer.fail("圈子不存在");
			Map<String, Object> mem = member(st, req.p("uid"), req.p("theme_id"));
			if (mem == null) {
				mem = st.insert("theme_members", row("uid", req.p("uid"), "theme_id", req.p("theme_id"), "days", "0",
						"sign_date", ""));
			}
			if (today().equals(mem.get("sign_date"))) return StubServer.fail("今天已经签到过了");
			boolean streak = day(-1).equals(mem.get("sign_date"));
			mem.put("days", String.valueOf(streak ? num(str(mem.get("days"))) + 1 : 1));
			mem.put("sign_date", today());
			return info("签到成功");
		});
	}

	/**
	 * The feed of a city: fails with select_city when the user has none and none is asked; a city
	 * asked by a user who has none becomes the user's.
	 */
	private static Object feed(StubServer s, StubServer.Req req, boolean hot) {
		Store st = s.store;
		String city = req.p("city_id");
		Map<String, Object> user = st.one("users", "uid", req.p("uid"));
		String own = user == null ? "" : str(user.get("city_id"));
		if (city.isEmpty()) city = own;
		else if (user != null && (own == null || own.isEmpty() || own.equals("0"))) user.put("city_id", city);
		if (city == null || city.isEmpty() || city.equals("0")) {
			Map<String, Object> m = StubServer.fail("请先选择城市");
			m.put("select_city", "true");
			return m;
		}
		return page(s, req, sorted(st, st.where("gambits", "city_id", city), hot));
	}

	/** A page of topics: data.total and data.list. */
	private static Object page(StubServer s, StubServer.Req req, List<Map<String, Object>> rows) {
		int p = (int) Math.max(1, num(req.p("page")));
		List<Object> list = new ArrayList<>();
		for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) {
			list.add(topic(s, rows.get(i), req.p("uid")));
		}
		return StubServer.ok(row("total", String.valueOf(rows.size()), "list", list));
	}

	/** A circle's page, with the pinned topic, the user's streak and the circle's check-ins today. */
	private static Object theme(StubServer s, StubServer.Req req, List<Map<String, Object>> rows, boolean hot) {
		Store st = s.store;
		if (st.one("themes", "id", req.p("theme_id")) == null) return StubServer.fail("圈子不存在");
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> top = null;
		for (Map<String, Object> g : sorted(st, rows, hot)) {
			if ("1".equals(g.get("is_top")) && top == null) top = g;
			else list.add(g);
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) page(s, req, list);
		if (top != null) ((Map<String, Object>) m.get("data")).put("top", topic(s, top, req.p("uid")));
		Map<String, Object> mem = member(st, req.p("uid"), req.p("theme_id"));
		int today = 0;
		for (Map<String, Object> t : st.where("theme_members", "theme_id", req.p("theme_id"))) {
			if (today().equals(t.get("sign_date"))) today++;
		}
		m.put("member_num", mem == null ? "0" : str(mem.get("days")));
		m.put("sign_num", String.valueOf(today));
		m.put("is_sign", mem != null && today().equals(mem.get("sign_date")) ? "1" : "2");
		return m;
	}

	/** A topic as the lists read it. */
	static Map<String, Object> topic(StubServer s, Map<String, Object> g, String viewer) {
		Store st = s.store;
		Map<String, Object> u = CommunityMembers.user(st, g.get("uid"));
		Map<String, Object> theme = st.one("themes", "id", g.get("theme_id"));
		return row("gambit_id", g.get("id"), "uid", g.get("uid"), "nike_name", u.get("nike_name"),
				"avatar", CommunityMembers.avatar(s, u), "age", u.get("age"), "gender", u.get("gender"),
				"contents", g.get("contents"), "title", theme.get("name"), "ctime", g.get("ctime"),
				"pic", pics(s, str(g.get("pic"))), "theme_id", g.get("theme_id"), "theme_name", theme.get("name"),
				"logo", url(s, theme.get("logo")),
				"remark_num", String.valueOf(st.where("remarks", "gambit_id", g.get("id")).size()),
				"praise", st.where("gambit_praises", "gambit_id", g.get("id")).size(),
				"is_praise", String.valueOf(praised(st, g.get("id"), viewer)),
				"is_focus", String.valueOf(CommunityMembers.follows(st, viewer, g.get("uid"))), "distance", "0");
	}

	/** Newest first; hot: by praises and remarks, then newest. */
	static List<Map<String, Object>> sorted(Store st, List<Map<String, Object>> rows, boolean hot) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Comparator<Map<String, Object>> byTime = Comparator.comparingLong(g -> -num(str(g.get("ctime"))));
		if (hot) {
			out.sort(Comparator.<Map<String, Object>>comparingInt(g -> -(st.where("gambit_praises", "gambit_id", g.get("id")).size()
					+ st.where("remarks", "gambit_id", g.get("id")).size())).thenComparing(byTime));
		} else {
			out.sort(byTime);
		}
		return out;
	}

	static boolean praised(Store st, Object gambit, String uid) {
		for (Map<String, Object> p : st.where("gambit_praises", "gambit_id", gambit)) {
			if (uid.equals(str(p.get("uid")))) return true;
		}
		return false;
	}

	private static Map<String, Object> member(Store st, String uid, Object theme) {
		for (Map<String, Object> m : st.where("theme_members", "uid", uid)) {
			if (str(theme).equals(str(m.get("theme_id")))) return m;
		}
		return null;
	}

	static String name(Store st, Object uid) {
		return str(CommunityMembers.user(st, uid).get("nike_name"));
	}

	/** A stored address: one of this server's (relative) made whole. */
	static String url(StubServer s, Object path) {
		String p = str(path);
		return p == null || p.isEmpty() || p.startsWith("http") ? (p == null ? "" : p) : s.url() + p;
	}

	private static String pics(StubServer s, String pic) {
		if (pic == null || pic.isEmpty()) return "";
		List<String> out = new ArrayList<>();
		for (String p : pic.split(",")) out.add(url(s, p));
		return String.join(",", out);
	}

	static String today() {
		return day(0);
	}

	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}
}

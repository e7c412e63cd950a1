package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.StubServer.info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server: the community's people and letters (xmember/*, Xmember/get-msg).
 * A user's community fields live in the users row (nike_name, gender, icon as avatar, age,
 * constellation, blood_type, live_city, native_city, signature, is_privacy_gambit and
 * is_privacy_info: "1" hides topics or profile from others). Tables: follows (sponsor_id,
 * acceptor_id, is_new: "0" until the one followed has seen the fans list, ctime), blacklist
 * (sponsor_id, acceptor_id), complaints, manage_msgs (system letters: uid, from_id 10000 or the
 * user, contents, ctime), chat_infos (what the chat screens report), chat_cleared (a, b, upto: a
 * conversation deleted up to that chat message). The private-letter list is built from the chat
 * service's im_messages, both directions; the system's letters appear as user 10000.
 * In xmember/info and xmember/information, see_uid is the one looked at, uid the one looking, and
 * is_blacklist tells whether see_uid has blocked uid.
 */
public class CommunityMembers {

	static final String SYSTEM = "10000";

	static void register(StubServer s) {
		Store st = s.store;

		s.route("xmember/info", req -> StubServer.ok(profile(s, req)));
		s.route("xmember/information", req -> {
			Map<String, Object> data = profile(s, req);
			Map<String, Object> u = user(st, req.p("see_uid"));
			for (String k : new String[] {"nike_name", "gender", "age", "constellation", "blood_type", "live_city",
					"native_city", "signature", "is_privacy_gambit", "is_privacy_info"}) {
				data.put(k, u.get(k));
			}
			data.put("uid", u.get("uid"));
			data.put("avatar", avatar(s, u));
			data.put("live_province", "");
			data.put("native_provice", "");
			data.put("data", row("is_blacklist", data.get("is_blacklist")));
			return StubServer.ok(data);
		});
		s.route("xmember/save-information", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (req.p("nike_name").isEmpty()) return StubServer.fail("昵称不能为空");
			for (String k : new String[] {"nike_name", "gender", "age", "constellation", "blood_type", "live_city",
					"native_city", "signature"}) {
				u.put(k, req.p(k));
			}
			return info("保存成功");
		});
		s.route("xmember/upload-avatar", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			byte[] data = req.files.get("avatar");
			if (u == null || data == null) return StubServer.fail("上传头像失败");
			Map<String, Object> up = st.insert("uploads", row("uid", req.p("uid"),
					"data", Base64.getEncoder().encodeToString(data)));
			u.put("icon", "upload/" + up.get("id") + ".jpg");
			return StubServer.ok(row("url", avatar(s, u)));
		});
		s.route("xmember/setting", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			if (u == null) return StubServer.fail("请先登录");
			u.put("is_privacy_gambit", req.p("is_privacy_gambit"));
			u.put("is_privacy_info", req.p("is_privacy_info"));
			return info("保存成功");
		});

		s.route("xmember/focus", req -> {
			String me = req.p("sponsor_id"), other = req.p("acceptor_id");
			if (me.equals(other)) return StubServer.fail("不能关注自己");
			if (follows(st, me, other)) return StubServer.fail("已经关注过了");
			st.insert("follows", row("sponsor_id", me, "acceptor_id", other, "is_new", "0", "ctime",
					now()));
			return info("关注成功");
		});
		s.route("xmember/remove-focus", req -> {
			boolean had = st.t("follows").removeIf(f -> req.p("sponsor_id").equals(str(f.get("sponsor_id")))
					&& req.p("acceptor_id").equals(str(f.get("acceptor_id"))));
			return had ? info("已取消关注") : StubServer.fail("还没有关注");
		});
		s.route("xmember/to-blacklist", req -> {
			if (blocks(st, req.p("sponsor_id"), req.p("acceptor_id"))) return StubServer.fail("已经屏蔽");
			st.insert("blacklist", row("sponsor_id", req.p("sponsor_id"), "acceptor_id", req.p("acceptor_id")));
			return info("加入黑名单成功");
		});
		s.route("xmember/remove-blacklist", req -> {
			boolean had = st.t("blacklist").removeIf(b -> req.p("sponsor_id").equals(str(b.get("sponsor_id")))
					&& req.p("acceptor_id").equals(str(b.get("acceptor_id"))));
			return had ? info("移除黑名单成功") : StubServer.fail("不在黑名单中");
		});
		s.route("xmember/complain", req -> {
			if (st.one("users", "uid", req.p("complain_uid")) == null) return StubServer.fail("投诉的用户不存在");
			if (!req.p("type").matches("[1-6]")) return StubServer.fail("请选择投诉原因");
			st.insert("complaints", row("uid", req.p("uid"), "complain_uid", req.p("complain_uid"),
					"type", req.p("type"), "contents", req.p("contents"), "ctime", now()));
			return info("投诉成功，我们会尽快处理");
		});

		// Follows and fans; the owner looking at the fans sees who is new once.
		s.route("xmember/get-focus", req -> people(s, req, "sponsor_id", "acceptor_id"));
		s.route("xmember/get-fans", req -> people(s, req, "acceptor_id", "sponsor_id"));

		// The user's topics (type 1) and remarks (2 on a topic, 3 on a remark).
		s.route("xmember/get-gambit", req -> {
			boolean own = req.p("uid").equals(req.p("see_uid"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> g : CommunityRoutes.sorted(st, st.where("gambits", "uid", req.p("see_uid")), false)) {
				Map<String, Object> r = recentTopic(s, g, "1", g.get("contents"), g.get("ctime"));
				boolean news = false;
				for (Map<String, Object> m : st.where("remarks", "gambit_id", g.get("id"))) {
					if ("0".equals(m.get("remark_id")) && "0".equals(m.get("is_new")) && !str(m.get("uid")).equals(req.p("see_uid"))) {
						news = true;
						if (own) m.put("is_new", "1");
					}
				}
				r.put("is_remark_new", news ? "0" : "1");
				r.put("is_praise_new", "1");
				list.add(r);
			}
			return listPage(s, req, list);
		});
		s.route("xmember/get-reply", req -> {
			boolean own = req.p("uid").equals(req.p("see_uid"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : remarksBy(st, req.p("see_uid"))) {
				Map<String, Object> r = recentRemark(s, m);
				if (r == null) continue;
				boolean news = false;
				for (Map<String, Object> a : st.where("remarks", "remark_id", m.get("id"))) {
					if ("0".equals(a.get("is_new"))) {
						news = true;
						if (own) a.put("is_new", "1");
					}
				}
				r.put("is_reply_new", news ? "0" : "1");
				r.put("is_reply_praise_new", "1");
				list.add(r);
			}
			return listPage(s, req, list);
		});
		s.route("xmember/get-gambit-info", req -> {
			Map<String, Object> g = st.one("gambits", "id", req.p("id"));
			if (g == null) return StubServer.fail("话题已删除");
			Map<String, Object> m = StubServer.ok("");
			m.put("list", CommunityRoutes.topic(s, g, req.p("uid")));
			return m;
		});

		// Letters.
		s.route("xmember/is-has-new-chat", req -> {
			boolean news = false;
			for (Map<String, Object> d : st.where("im_delivery", "to_user", req.p("uid"))) {
				news |= "pending".equals(d.get("state"));
			}
			Map<String, Object> m = StubServer.ok("");
			m.put("is_has_new", news ? "1" : "0");
			return m;
		});
		s.route("Xmember/get-msg", req -> StubServer.ok(row("is_see", "true", "list", letters(s, req.p("uid")))));
		s.route("xmember/del-chat", req -> {
			String a = req.p("from_id"), b = req.p("to_id");
			if (a.isEmpty() || b.isEmpty()) return StubServer.fail("对话不存在");
			long upto = 0;
			for (Map<String, Object> m : st.t("im_messages")) {
				if (pair(m, a, b)) upto = Math.max(upto, num(str(m.get("id"))));
			}
			if (a.equals(SYSTEM) || b.equals(SYSTEM)) {
				for (Map<String, Object> m : st.where("manage_msgs", "uid", a.equals(SYSTEM) ? b : a)) {
					upto = Math.max(upto, num(str(m.get("id"))));
				}
			}
			st.insert("chat_cleared", row("a", a, "b", b, "upto", upto, "ctime", now()));
			return info("删除成功");
		});
		s.route("xmember/save-chat-info", req -> {
			String to = req.p("to_id");
			if (to.isEmpty() || req.p("contents").isEmpty()) return StubServer.fail("消息为空");
			if (to.equals(SYSTEM)) {
				st.insert("manage_msgs", row("uid", req.p("uid"), "from_id", req.p("uid"), "contents", req.p("contents"),
						"ctime", now()));
			} else {
				if (st.one("users", "uid", to) == null) return StubServer.fail("用户不存在");
				st.insert("chat_infos", row("from_id", req.p("uid"), "to_id", to, "contents", req.p("contents"),
						"ctime", now()));
			}
			return info("发送成功");
		});
		s.route("xmember/get-manage-send-msg", req -> {
			List<Object> list = new ArrayList<>();
			List<Map<String, Object>> rows = st.where("manage_msgs", "uid", req.p("uid"));
			for (int i = rows.size() - 1; i >= 0; i--) {
				Map<String, Object> m = rows.get(i);
				list.add(row("contents", m.get("contents"), "from_id", m.get("from_id"),
						"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(str(m.get("ctime"))) * 1000L))));
			}
			Map<String, Object> m = StubServer.ok("");
			m.put("list", list);
			return m;
		});
	}

	/** A user with every community field (blank when unset); an unknown uid gives a blank user. */
	static Map<String, Object> user(Store st, Object uid) {
		Map<String, Object> u = new LinkedHashMap<>();
		for (String k : new String[] {"nike_name", "gender", "age", "icon", "city_id", "constellation", "blood_type",
				"live_city", "native_city", "signature", "is_privacy_gambit", "is_privacy_info"}) {
			u.put(k, "");
		}
		u.put("gender", "1");
		u.put("is_privacy_gambit", "0");
		u.put("is_privacy_info", "0");
		if (SYSTEM.equals(str(uid))) u.put("nike_name", "系统消息");
		Map<String, Object> row = st.one("users", "uid", uid);
		if (row != null) u.putAll(row);
		u.put("uid", str(uid));
		return u;
	}

	static String avatar(StubServer s, Map<String, Object> u) {
		return CommunityRoutes.url(s, u.get("icon"));
	}

	static boolean follows(Store st, Object sponsor, Object acceptor) {
		for (Map<String, Object> f : st.where("follows", "sponsor_id", sponsor)) {
			if (str(acceptor).equals(str(f.get("acceptor_id")))) return true;
		}
		return false;
	}

	static boolean blocks(Store st, Object sponsor, Object acceptor) {
		for (Map<String, Object> b : st.where("blacklist", "sponsor_id", sponsor)) {
			if (str(acceptor).equals(str(b.get("acceptor_id")))) return true;
		}
		return false;
	}

	/** What uid may see of see_uid: the profile as xmember/info answers it, with a page of doings. */
	private static Map<String, Object> profile(StubServer s, StubServer.Req req) {
		Store st = s.store;
		String viewer = req.p("uid"), seen = req.p("see_uid");
		Map<String, Object> u = user(st, seen);
		boolean own = viewer.equals(seen);
		boolean seeTopics = own || !"1".equals(u.get("is_privacy_gambit"));
		boolean seeInfo = own || !"1".equals(u.get("is_privacy_info"));
		List<Map<String, Object>> doings = doings(s, seen);
		List<Object> page = new ArrayList<>();
		int p = (int) Math.max(1, num(req.p("page")));
		for (int i = (p - 1) * CommunityRoutes.PAGE; i < Math.min(doings.size(), p * CommunityRoutes.PAGE); i++) {
			page.add(doings.get(i));
		}
		boolean gambitNew = false, replyNew = false, focusNew = false;
		for (Map<String, Object> m : st.t("remarks")) {
			if (!"0".equals(m.get("is_new")) || seen.equals(str(m.get("uid")))) continue;
			Map<String, Object> to = st.one("remarks", "id", m.get("remark_id"));
			Map<String, Object> g = st.one("gambits", "id", m.get("gambit_id"));
			if (to != null) replyNew |= seen.equals(str(to.get("uid")));
			else if (g != null) gambitNew |= seen.equals(str(g.get("uid")));
		}
		for (Map<String, Object> f : st.where("follows", "acceptor_id", seen)) focusNew |= "0".equals(f.get("is_new"));
		return row("is_info", String.valueOf(seeInfo), "is_see", String.valueOf(seeTopics),
				"is_blacklist", String.valueOf(blocks(st, seen, viewer)), "is_focus", follows(st, viewer, seen) ? 1 : 0,
				"focus_num", String.valueOf(st.where("follows", "sponsor_id", seen).size()),
				"fans_num", String.valueOf(st.where("follows", "acceptor_id", seen).size()),
				"reply_num", String.valueOf(remarksBy(st, seen).size()),
				"gambit_num", String.valueOf(st.where("gambits", "uid", seen).size()),
				"is_gambit_new", gambitNew ? "0" : "1", "is_reply_new", replyNew ? "0" : "1",
				"is_focus_new", focusNew ? "0" : "1", "total", String.valueOf(doings.size()),
				"user", row("uid", seen, "nike_name", u.get("nike_name"), "age", u.get("age"), "gender", u.get("gender"),
						"avatar", avatar(s, u)),
				"dynamic", page);
	}

	/** What the user did, newest first: topics posted (1), remarks (2, 3), topics praised (4). */
	private static List<Map<String, Object>> doings(StubServer s, String uid) {
		Store st = s.store;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : st.where("gambits", "uid", uid)) {
			out.add(recentTopic(s, g, "1", g.get("contents"), g.get("ctime")));
		}
		for (Map<String, Object> m : remarksBy(st, uid)) {
			Map<String, Object> r = recentRemark(s, m);
			if (r != null) out.add(r);
		}
		for (Map<String, Object> p : st.where("gambit_praises", "uid", uid)) {
			Map<String, Object> g = st.one("gambits", "id", p.get("gambit_id"));
			if (g != null) out.add(recentTopic(s, g, "4", "", p.get("ctime")));
		}
		out.sort((a, b) -> Long.compare(num(str(b.get("ctime"))), num(str(a.get("ctime")))));
		return out;
	}

	/** A doing about a topic: object_* are the topic's. */
	private static Map<String, Object> recentTopic(StubServer s, Map<String, Object> g, String type, Object contents,
			Object ctime) {
		Map<String, Object> theme = s.store.one("themes", "id", g.get("theme_id"));
		String pic = str(g.get("pic"));
		List<String> pics = new ArrayList<>();
		if (pic != null && !pic.isEmpty()) for (String p : pic.split(",")) pics.add(CommunityRoutes.url(s, p));
		return row("id", g.get("id"), "gambit_id", g.get("id"), "theme_id", g.get("theme_id"),
				"theme_name", theme.get("name"), "type", type, "contents", contents, "object_id", g.get("id"),
				"object_name", g.get("contents"), "object_pic", String.join(",", pics), "uid", g.get("uid"),
				"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(str(ctime)) * 1000L)),
				"ctime", str(ctime));
	}

	/** A remark as a doing: on a topic (2, object the topic) or on a remark (3, object that remark). */
	private static Map<String, Object> recentRemark(StubServer s, Map<String, Object> m) {
		Map<String, Object> g = s.store.one("gambits", "id", m.get("gambit_id"));
		if (g == null) return null;
		Map<String, Object> to = s.store.one("remarks", "id", m.get("remark_id"));
		Map<String, Object> r = recentTopic(s, g, to == null ? "2" : "3", m.get("contents"), m.get("ctime"));
		r.put("id", m.get("id"));
		if (to != null) {
			r.put("object_id", to.get("id"));
			r.put("object_name", to.get("contents"));
		}
		return r;
	}

	private static List<Map<String, Object>> remarksBy(Store st, String uid) {
		List<Map<String, Object>> out = new ArrayList<>(st.where("remarks", "uid", uid));
		out.sort((a, b) -> Long.compare(num(str(b.get("ctime"))), num(str(a.get("ctime")))));
		return out;
	}

	private static Object listPage(StubServer s, StubServer.Req req, List<Map<String, Object>> rows) {
		Store st = s.store;
		Map<String, Object> seen = user(st, req.p("see_uid"));
		boolean see = req.p("uid").equals(req.p("see_uid")) || !"1".equals(seen.get("is_privacy_gambit"));
		int p = (int) Math.max(1, num(req.p("page")));
		List<Object> list = new ArrayList<>();
		for (int i = (p - 1) * CommunityRoutes.PAGE; i < Math.min(rows.size(), p * CommunityRoutes.PAGE); i++) {
			list.add(rows.get(i));
		}
		return StubServer.ok(row("is_see", String.valueOf(see), "is_blacklist",
				String.valueOf(blocks(st, req.p("see_uid"), req.p("uid"))), "total", String.valueOf(rows.size()), "list", list));
	}

	/** Follows (by sponsor_id) or fans (by acceptor_id) of see_uid; the other side is listed. */
	private static Object people(StubServer s, StubServer.Req req, String by, String other) {
		Store st = s.store;
		boolean own = req.p("uid").equals(req.p("see_uid"));
		Map<String, Object> seen = user(st, req.p("see_uid"));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> f : st.where("follows", by, req.p("see_uid"))) {
			Map<String, Object> u = user(st, f.get(other));
			list.add(row("uid", u.get("uid"), "nike_name", u.get("nike_name"), "age", u.get("age"), "avatar", avatar(s, u),
					"gender", u.get("gender"), "gambit_num", String.valueOf(st.where("gambits", "uid", u.get("uid")).size()),
					"is_new", by.equals("acceptor_id") && "0".equals(f.get("is_new")) ? "0" : "1"));
			if (own && by.equals("acceptor_id")) f.put("is_new", "1");
		}
		String see = String.valueOf(own || !"1".equals(seen.get("is_privacy_info")));
		return StubServer.ok(row("is_see", see, "list", list));
	}

	private static boolean pair(Map<String, Object> m, String a, String b) {
		String f = str(m.get("from_id")), t = str(m.get("to_id"));
		return (a.equals(f) && b.equals(t)) || (a.equals(t) && b.equals(f));
	}

	/** The user's conversations, newest first: the last chat message with each other user, and the system's. */
	private static List<Object> letters(StubServer s, String me) {
		Store st = s.store;
		Map<String, Map<String, Object>> last = new LinkedHashMap<>();
		for (Map<String, Object> m : st.t("im_messages")) {
			String peer = me.equals(str(m.get("from_id"))) ? str(m.get("to_id"))
					: me.equals(str(m.get("to_id"))) ? str(m.get("from_id")) : null;
			if (peer == null || cleared(st, me, peer) >= num(str(m.get("id")))) continue;
			last.put(peer, m);
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
			Map<String, Object> m = e.getValue();
			boolean unread = false;
			for (Map<String, Object> d : st.where("im_delivery", "msg_id", m.get("id"))) {
				unread |= me.equals(str(d.get("to_user"))) && "pending".equals(d.get("state"));
			}
			String type = str(m.get("type"));
			String text = "image".equals(type) ? "一条图片信息" : "voice".equals(type) ? "一条语音信息" : str(m.get("text"));
			out.add(letter(s, e.getKey(), unread, m.get("ctime"), text, m.get("from_id"), m.get("to_id")));
		}
		List<Map<String, Object>> sys = st.where("manage_msgs", "uid", me);
		if (!sys.isEmpty() && cleared(st, me, SYSTEM) < num(str(sys.get(sys.size() - 1).get("id")))) {
			Map<String, Object> m = sys.get(sys.size() - 1);
			String from = str(m.get("from_id"));
			out.add(letter(s, SYSTEM, !me.equals(from), m.get("ctime"), m.get("contents"), from,
					SYSTEM.equals(from) ? me : SYSTEM));
		}
		out.sort((a, b) -> Long.compare(num(str(b.get("ctime"))), num(str(a.get("ctime")))));
		return new ArrayList<Object>(out);
	}

	private static Map<String, Object> letter(StubServer s, String peer, boolean unread, Object ctime, Object text,
			Object from, Object to) {
		Map<String, Object> u = user(s.store, peer);
		return row("uid", peer, "nike_name", u.get("nike_name"), "age", u.get("age"), "avatar", avatar(s, u),
				"gambit_num", String.valueOf(s.store.where("gambits", "uid", peer).size()), "gender", u.get("gender"),
				"is_new", unread ? "0" : "1", "ctime", str(ctime), "contents", text, "from_id", str(from), "to_id", str(to));
	}

	/** Up to which id the conversation of the two was deleted (system letters: by manage_msgs id). */
	private static long cleared(Store st, String a, String b) {
		long upto = 0;
		for (Map<String, Object> c : st.t("chat_cleared")) {
			if (pair(row("from_id", c.get("a"), "to_id", c.get("b")), a, b)) upto = Math.max(upto, num(str(c.get("upto"))));
		}
		return upto;
	}
}

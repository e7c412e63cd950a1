package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Replacement server: finding jobs. Full-time ("zhizhao") and agency ("daizhao") lists with their
 * filters, keyword search and hot keywords, the category counts (nearby, no experience, board and
 * lodging), hot jobs, the user's expectations and picks, and liking a company.
 */
public class JobRoutes {

	static final int PAGE = 12;
	/** "Nearby" means within this many kilometres. */
	static final double RADIUS_KM = 5;
	static final String NO_EXPERIENCE = "1920";

	static void register(StubServer s) {
		Store st = s.store;

		// Both lists: a page of 12, nearest first when a position is sent, else newest first.
		for (String kind : new String[] {"zhizhao", "daizhao"}) {
			s.route(kind.equals("zhizhao") ? "job/getlist" : "daizhao/getlist", req -> {
				List<Map<String, Object>> jobs = filter(st, kind, req);
				int page = req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page"));
				List<Object> data = new ArrayList<>();
				for (int i = (page - 1) * PAGE; i < Math.min(jobs.size(), page * PAGE); i++) {
					data.add(Jobs.summary(st, jobs.get(i)));
				}
				return StubServer.ok(data);
			});
		}

		// Full-time jobs of the city matching the keyword (sent as hex), counted by category; the
		// keyword is counted towards the hot keywords.
		s.route("job/search", req -> {
			String keyword = text(req.p("keyword"));
			if (keyword == null || keyword.trim().isEmpty()) return StubServer.fail("请输入搜索关键字");
			Map<String, Object> hot = st.one("hot_keywords", "keyword", keyword);
			if (hot == null) hot = st.insert("hot_keywords", row("keyword", keyword, "count", "0"));
			hot.put("count", String.valueOf(Integer.parseInt(str(hot.get("count"))) + 1));
			return byCategory(st, filter(st, "zhizhao", req));
		});

		// The three most searched keywords, rank "1" first.
		s.route("job/hot-sale", req -> {
			List<Map<String, Object>> hot = new ArrayList<>(st.t("hot_keywords"));
			hot.sort(Comparator.comparingInt(h -> -Integer.parseInt(str(h.get("count")))));
			List<Object> data = new ArrayList<>();
			for (int i = 0; i < Math.min(3, hot.size()); i++) {
				data.add(row("id", hot.get(i).get("id"), "keyword", hot.get(i).get("keyword"), "rank", String.valueOf(i + 1)));
			}
			return StubServer.ok(data);
		});

		// Hot full-time and agency jobs of the user's city (every city for a user without one),
		// most viewed first.
		s.route("job/hot", req -> {
			Map<String, Object> user = st.one("users", "uid", req.p("uid"));
			String city = user == null ? "0" : str(user.get("city_id"));
			List<Map<String, Object>> jobs = new ArrayList<>();
			for (Map<String, Object> j : st.t("jobs")) {
				if ("1".equals(j.get("is_hot")) && !"jianzhi".equals(j.get("kind"))
						&& ("0".equals(city) || city.equals(j.get("city_id")))) jobs.add(j);
			}
			jobs.sort(Comparator.comparingInt(j -> -Integer.parseInt(str(j.get("view_num")))));
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> j : jobs) data.add(Jobs.summary(st, j));
			return StubServer.ok(data);
		});

		// Category counts of the full-time jobs near the position / needing no experience / with
		// board and lodging in the city; the list each one opens applies the same filter.
		s.route("job/nearby", req -> {
			if (km(req.p("lat"), req.p("lng"), "0", "0") == null) return StubServer.fail("未能获取您的位置");
			return byCategory(st, filter(st, "zhizhao", req));
		});
		s.route("job/not-experience", req -> {
			req.params.put("exp", NO_EXPERIENCE);
			return byCategory(st, filter(st, "zhizhao", req));
		});
		s.route("job/baochizhu", req -> {
			req.params.put("tag", tagId(st, "包吃") + "|" + tagId(st, "包住"));
			return byCategory(st, filter(st, "zhizhao", req));
		});

		// The user's expectations for the picks; empty values until saved.
		s.route("user/youxuan", req -> {
			if (st.one("users", "uid", req.p("uid")) == null) return StubServer.fail("用户不存在");
			Map<String, Object> yx = st.one("youxuan", "uid", req.p("uid"));
			Map<String, Object> data = row();
			for (String k : new String[] {"job_cate", "wage", "city", "tag", "birthday", "sex", "education"}) {
				data.put(k, yx == null ? "" : yx.get(k));
			}
			return StubServer.ok(data);
		});

		s.route("user/yxchange", req -> {
			if (st.one("users", "uid", req.p("uid")) == null) return StubServer.fail("用户不存在");
			if (!req.p("birthday").matches("\\d{4}-\\d{1,2}")) return StubServer.fail("请选择出生年月");
			Map<String, Object> yx = st.one("youxuan", "uid", req.p("uid"));
			if (yx == null) yx = st.insert("youxuan", row("uid", req.p("uid")));
			for (String k : new String[] {"job_cate", "wage", "city", "province", "tag", "birthday", "sex", "education"}) {
				yx.put(k, req.p(k));
			}
			return StubServer.ok("");
		});

		// The picks: jobs that fit the expectations (city, job type, wage at least, sex, age from
		// the birth month, education at most, any of the welfare), by the day they were refreshed.
		s.route("job/youxuan", req -> {
			Map<String, Object> yx = st.one("youxuan", "uid", req.p("uid"));
			List<Object> today = new ArrayList<>(), yesterday = new ArrayList<>(), before = new ArrayList<>();
			Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			long midnight = day.getTimeInMillis() / 1000;
			for (Map<String, Object> j : st.t("jobs")) {
				if ("jianzhi".equals(j.get("kind")) || !fits(st, j, yx, req.p("city_id"))) continue;
				long t = Long.parseLong(str(j.get("refreshtime")));
				(t >= midnight ? today : t >= midnight - 86400 ? yesterday : before).add(Jobs.summary(st, j));
			}
			return StubServer.ok(row("today", row("jobs", today), "yesterday",
					row("time", DetailRoutes.date(midnight - 86400, "yyyy-MM-dd"), "jobs", yesterday),
					"before", row("time", "更早", "jobs", before)));
		});

		s.route("user/push-change", req -> {
			if (st.one("users", "uid", req.p("uid")) == null) return StubServer.fail("用户不存在");
			Map<String, Object> p = st.one("push_settings", "uid", req.p("uid"));
			if (p == null) p = st.insert("push_settings", row("uid", req.p("uid")));
			for (String k : new String[] {"is_youxuan", "is_msg", "is_interviewer", "is_shake", "is_sound", "is_night"}) {
				p.put(k, req.p(k));
			}
			return StubServer.ok("");
		});

		// A like counts for the company (the rows' praise_num), once per user.
		s.route("job/praise", req -> {
			Map<String, Object> company = st.one("companies", "id", req.p("cid"));
			if (company == null) return StubServer.fail("公司不存在");
			for (Map<String, Object> p : st.where("praises", "cid", req.p("cid"))) {
				if (req.p("uid").equals(p.get("uid"))) return StubServer.fail("您已经赞过了");
			}
			st.insert("praises", row("uid", req.p("uid"), "cid", req.p("cid")));
			company.put("praise_num", String.valueOf(Integer.parseInt(str(company.get("praise_num"))) + 1));
			Map<String, Object> m = StubServer.ok("");
			m.put("info", "点赞成功");
			return m;
		});
	}

	/**
	 * Jobs of one kind that pass every filter sent: city, district, category, sub-category, salary
	 * ("0" any), education (不限 any), experience, sex (a job open to both suits either), all of the
	 * welfare ids ("a|b"), the keyword (hex of its UTF-8 bytes) in the job or company name, and
	 * with a position, within RADIUS_KM, nearest first.
	 */
	static List<Map<String, Object>> filter(Store st, String kind, StubServer.Req req) {
		String keyword = text(req.p("keyword"));
		if (keyword == null) keyword = req.p("keyword");
		String edu = "不限".equals(name(st, req.p("edu"))) ? "" : req.p("edu");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> j : st.t("jobs")) {
			String company = str(st.one("companies", "id", j.get("company_id")).get("name"));
			if (kind.equals(j.get("kind")) && is(j, "city_id", req.p("city_id")) && is(j, "area_id", req.p("area_id"))
					&& is(j, "cate", req.p("cate")) && is(j, "cate1", req.p("cate1")) && is(j, "edu", edu)
					&& is(j, "exp", req.p("exp")) && (req.p("salary").equals("0") || is(j, "salary", req.p("salary")))
					&& (req.p("sex").matches("0?") || j.get("sex").equals("0") || is(j, "sex", req.p("sex")))
					&& (req.p("tag").isEmpty() || ((List<?>) j.get("tags")).containsAll(Arrays.asList(req.p("tag").split("\\|"))))
					&& (str(j.get("job_name")).contains(keyword) || company.contains(keyword))
					&& (req.p("lat").isEmpty() || within(j, req))) {
				out.add(j);
			}
		}
		out.sort(req.p("lat").isEmpty() ? Comparator.comparingLong(j -> -Long.parseLong(str(j.get("refreshtime"))))
				: Comparator.comparingDouble(j -> km(req.p("lat"), req.p("lng"), str(j.get("lat")), str(j.get("lng")))));
		return out;
	}

	/** The job's field equals the value, or no value was sent. */
	static boolean is(Map<String, Object> job, String field, String value) {
		return value.isEmpty() || value.equals(str(job.get(field)));
	}

	static boolean within(Map<String, Object> job, StubServer.Req req) {
		Double d = km(req.p("lat"), req.p("lng"), str(job.get("lat")), str(job.get("lng")));
		return d != null && d <= RADIUS_KM;
	}

	/** Great-circle distance in km, or null when a coordinate is missing or not a number. */
	static Double km(String lat1, String lng1, String lat2, String lng2) {
		try {
			double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
			double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dl / 2), 2);
			return 6371 * 2 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	/** The text whose UTF-8 bytes the hex string spells, or null when it is not such a string. */
	static String text(String hex) {
		if (!hex.matches("([0-9a-fA-F]{2})+")) return null;
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(b, StandardCharsets.UTF_8);
	}

	/** Counts per category, in the categories' order: [{name, num, category}]. */
	static Map<String, Object> byCategory(Store st, List<Map<String, Object>> jobs) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> c : st.t("job_category")) {
			long n = jobs.stream().filter(j -> c.get("id").equals(j.get("cate"))).count();
			if (n > 0) data.add(row("name", c.get("name"), "num", String.valueOf(n), "category", c.get("id")));
		}
		return data.isEmpty() ? StubServer.fail("没有合适的职位") : StubServer.ok(data);
	}

	static String name(Store st, Object foodId) {
		Map<String, Object> f = st.one("food", "id", foodId);
		return f == null ? "" : str(f.get("name"));
	}

	static String tagId(Store st, String name) {
		for (Map<String, Object> f : st.where("food", "parent", "job_tags")) {
			if (name.equals(f.get("name"))) return str(f.get("id"));
		}
		return "";
	}

	/** Whether a job fits the user's expectations (none saved: any job of the city asked for). */
	static boolean fits(Store st, Map<String, Object> job, Map<String, Object> yx, String city) {
		if (yx == null) return city.isEmpty() || city.equals(job.get("city_id"));
		String cate = str(yx.get("job_cate")), wage = str(yx.get("wage")), sex = str(yx.get("sex"));
		boolean welfare = str(yx.get("tag")).isEmpty();
		for (String t : str(yx.get("tag")).split("\\|")) welfare |= ((List<?>) job.get("tags")).contains(t);
		String[] age = str(job.get("age")).split("-");
		int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(str(yx.get("birthday")).split("-")[0]);
		return is(job, "city_id", str(yx.get("city")).isEmpty() ? city : str(yx.get("city"))) && welfare
				&& (cate.isEmpty() || cate.equals(job.get("cate")) || cate.equals(job.get("cate1")))
				&& (wage.matches("0?") || Integer.parseInt(str(job.get("salary"))) >= Integer.parseInt(wage))
				&& (sex.isEmpty() || "0".equals(job.get("sex")) || sex.equals(job.get("sex")))
				&& (age.length < 2 || years >= Integer.parseInt(age[0]) && years <= Integer.parseInt(age[1]))
				&& (str(yx.get("education")).isEmpty()
						|| eduRank(st, name(st, job.get("edu"))) <= eduRank(st, name(st, yx.get("education"))));
	}

	/** Place of an education level among job_edu by name (0: 不限, or not a job_edu level). */
	static int eduRank(Store st, String name) {
		for (Map<String, Object> f : st.where("food", "parent", "job_edu")) {
			if (name.equals(f.get("name")) && !"不限".equals(name)) return Integer.parseInt(str(f.get("sort")));
		}
		return 0;
	}
}

package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.StubServer.info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Replacement server: a job's detail, the resume, applying, calls to HR, the company with its jobs,
 * the questions on a job with their replies, reports and likes. Tables: jobs, companies, impressions,
 * comments (parent_id "0": a question on a job; else a reply to that question), resumes (id is the
 * rid; uid the owner; type "1" the user's own; the fields as user/resume sends them, work_exp a list
 * of {cname, starttime, endtime, exp_position}), applies (uid, job_id, rid, company_id, apply_time,
 * status), calls (uid, job_id, tel, type, time), reports (uid, job_id, company_id, is_zhongjie,
 * is_wage, is_accord, message, contact, time), praises (uid, cid).
 */
public class DetailRoutes {

	static final String[] SEX = {"不限", "男", "女"};

	static void register(StubServer s) {
		Store st = s.store;

		// job/getone serves full-time and agency jobs (some callers send no type); daizhao/getone
		// agency jobs only. Each look counts as a view.
		s.route("job/getone", req -> detail(s, req, "zhizhao", "daizhao"));
		s.route("daizhao/getone", req -> detail(s, req, "daizhao"));

		s.route("user/resume", req -> {
			Map<String, Object> r = ownResume(st, req.p("uid"));
			if (r == null) return StubServer.fail("您还未创建简历！");
			Map<String, Object> data = row("rid", r.get("id"));
			for (String k : new String[] {"fullname", "sex", "year", "month", "edu", "native_city", "native_province",
					"phone", "qq", "work_time", "sdistrict", "intention_jobs", "wage", "welfare", "work_exp"}) {
				data.put(k, r.get(k));
			}
			return StubServer.ok(data);
		});

		// The form's names differ from the resume's: education, telephone, career
		// ("company#from#to#position|..."), native and sdistrict as "parent|id". Without a rid the
		// user's own resume (type 1) is saved over, or started; another type starts a new one.
		s.route("user/resume-change", req -> {
			String uid = req.p("uid");
			if (st.one("users", "uid", uid) == null) return StubServer.fail("请先登录");
			if (req.p("fullname").trim().isEmpty()) return StubServer.fail("请填写姓名");
			String type = req.p("type").isEmpty() ? "1" : req.p("type");
			Map<String, Object> r = !req.p("rid").isEmpty() ? st.one("resumes", "id", req.p("rid"))
					: "1".equals(type) ? ownResume(st, uid) : null;
			if (!req.p("rid").isEmpty() && (r == null || !uid.equals(str(r.get("uid"))))) {
				return StubServer.fail("简历不存在");
			}
			if (r == null) {
				r = st.insert("resumes", row("uid", uid));
			}
			List<Object> exp = new ArrayList<>();
			for (String c : req.p("career").split("\\|")) {
				String[] f = c.split("#", -1);
				if (f.length == 4) exp.add(row("cname", f[0], "starttime", f[1], "endtime", f[2], "exp_position", f[3]));
			}
			String[] nat = pair(req.p("native"));
			r.putAll(row("type", type, "fullname", req.p("fullname"),
					"sex", req.p("sex"), "year", req.p("year"), "month", req.p("month"), "edu", req.p("education"),
					"phone", req.p("telephone"), "qq", req.p("qq"), "work_time", req.p("work_time"),
					"current_city", pair(req.p("current_city"))[1], "native_city", nat[1], "native_province", nat[0],
					"sdistrict", pair(req.p("sdistrict"))[1], "intention_jobs", req.p("intention_jobs"),
					"wage", req.p("wage"), "welfare", req.p("welfare"), "work_exp", exp));
			Map<String, Object> m = info("保存成功");
			m.put("rid", r.get("id"));
			return m;
		});

		// With one of the user's resumes, once per job; the answer shows the job's landline, and its
		// mobile where the job makes it public (is_open "1").
		s.route("job/apply", req -> {
			String uid = req.p("uid");
			Map<String, Object> job = st.one("jobs", "id", req.p("job_id"));
			Map<String, Object> r = st.one("resumes", "id", req.p("rid"));
			if (job == null) return StubServer.fail("职位不存在");
			if (r == null || !uid.equals(str(r.get("uid")))) return StubServer.fail("请先填写简历");
			if (applied(st, uid, job.get("id"))) return StubServer.fail("您已经申请过该职位");
			st.insert("applies", row("uid", uid, "job_id", job.get("id"), "rid", r.get("id"),
					"company_id", job.get("company_id"), "apply_time", now(), "status", "0"));
			String tel = str(job.get("telephone"));
			Map<String, Object> m = StubServer.ok(row("telephone_show", tel.isEmpty() ? "0" : "1", "telephone", tel,
					"phone_show", "1".equals(job.get("is_open")) ? "1" : "0", "phone", job.get("phone")));
			m.put("info", "职位申请成功");
			return m;
		});

		// A call to HR is logged: type 1 before applying, 2 after, 3 from the apply result.
		s.route("job/tel", req -> {
			if (st.one("jobs", "id", req.p("job_id")) == null) return StubServer.fail("职位不存在");
			st.insert("calls", row("uid", req.p("uid"), "job_id", req.p("job_id"), "tel", req.p("tel"),
					"type", req.p("type"), "time", now()));
			return info("操作成功");
		});

		s.route("company/info", req -> {
			Map<String, Object> c = st.one("companies", "id", req.p("cid"));
			if (c == null) return StubServer.fail("公司不存在");
			return StubServer.ok(row("name", c.get("name"), "alias_name", c.get("alias_name"),
					"scale", food(st, c.get("scale")), "nature", food(st, c.get("nature")), "address", c.get("address"),
					"contents", c.get("contents"), "audit", num(c.get("audit"))));
		});

		// The company's full-time and agency jobs.
		s.route("company/get-Jobs", req -> {
			Map<String, Object> c = st.one("companies", "id", req.p("cid"));
			if (c == null) return StubServer.fail("公司不存在");
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> j : st.where("jobs", "company_id", c.get("id"))) {
				if ("jianzhi".equals(j.get("kind"))) continue;
				data.add(row("job_id", j.get("id"), "job_name", j.get("job_name"), "company_name", c.get("name"),
						"salary", j.get("salary_cn"), "refreshtime", date(j.get("refreshtime"), "yyyy-MM-dd"),
						"view_num", j.get("view_num"), "daizhao_id", j.get("daizhao_id")));
			}
			return StubServer.ok(data);
		});

		// The questions on a job (jid), oldest first; without a jid the user's own questions.
		s.route("company/get-comment", req -> {
			List<Object> data = new ArrayList<>();
			boolean own = req.p("jid").isEmpty();
			for (Map<String, Object> c : st.where("comments", own ? "uid" : "job_id", own ? req.p("uid") : req.p("jid"))) {
				if (!"0".equals(str(c.get("parent_id")))) continue;
				data.add(row("date", date(c.get("date"), "yyyy-MM-dd"), "content", c.get("content"),
						"remark_num", st.where("comments", "parent_id", c.get("id")).size(), "icon", c.get("icon"),
						"id", c.get("id"), "uid", c.get("uid")));
			}
			return StubServer.ok(data);
		});

		s.route("company/comment", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			Map<String, Object> job = st.one("jobs", "id", req.p("jid"));
			if (u == null || job == null) return StubServer.fail("留言失败");
			if (req.p("cnt").trim().isEmpty()) return StubServer.fail("留言内容不能为空");
			Map<String, Object> c = st.insert("comments", comment(u, job.get("id"), job.get("company_id"), "0", req.p("cnt")));
			Map<String, Object> m = info("留言成功");
			m.put("data", row("id", c.get("id")));
			return m;
		});

		// Only the writer deletes a question; its replies go with it.
		s.route("company/del-comment", req -> {
			Map<String, Object> c = st.one("comments", "id", req.p("id"));
			if (c == null) return StubServer.fail("留言不存在");
			if (!req.p("uid").equals(str(c.get("uid")))) return StubServer.fail("只能删除自己的留言");
			st.t("comments").removeIf(r -> r == c || str(c.get("id")).equals(str(r.get("parent_id"))));
			return info("删除成功");
		});

		// A question's replies, newest first (the screen lists them from the end), and the question.
		s.route("company/get-remark", req -> {
			Map<String, Object> c = st.one("comments", "id", req.p("id"));
			if (c == null) return StubServer.fail("留言不存在");
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> r : st.where("comments", "parent_id", c.get("id"))) data.add(0, remark(r));
			Map<String, Object> m = StubServer.ok(data);
			m.put("comment", remark(c));
			return m;
		});

		s.route("company/remark", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			Map<String, Object> c = st.one("comments", "id", req.p("cmt_id"));
			if (u == null || c == null || !"0".equals(str(c.get("parent_id")))) return StubServer.fail("留言不存在");
			if (req.p("cnt").trim().isEmpty()) return StubServer.fail("追问不能为空");
			st.insert("comments", comment(u, c.get("job_id"), c.get("company_id"), str(c.get("id")), req.p("cnt")));
			return info("追问成功");
		});

		// At least one reason: agency posing as employer, wage, job not as described.
		s.route("company/report", req -> {
			Map<String, Object> job = st.one("jobs", "id", req.p("jid"));
			if (job == null) return StubServer.fail("职位不存在");
			if (!Arrays.asList(req.p("is_zhongjie"), req.p("is_wage"), req.p("is_accord")).contains("1")) {
				return StubServer.fail("请选择举报原因");
			}
			st.insert("reports", row("uid", req.p("uid"), "job_id", job.get("id"), "company_id", job.get("company_id"),
					"is_zhongjie", req.p("is_zhongjie"), "is_wage", req.p("is_wage"), "is_accord", req.p("is_accord"),
					"message", req.p("message"), "contact", req.p("contact"), "time", now()));
			return info("举报成功");
		});
	}

	/** The detail answer (every field the detail screens read). */
	@SuppressWarnings("unchecked")
	static Object detail(StubServer s, StubServer.Req req, String... kinds) {
		Store st = s.store;
		Map<String, Object> job = st.one("jobs", "id", req.p("jid"));
		if (job == null || !Arrays.asList(kinds).contains(str(job.get("kind")))) return StubServer.fail("职位不存在");
		job.put("view_num", String.valueOf(num(job.get("view_num")) + 1));
		Map<String, Object> sum = Jobs.summary(st, job);
		Map<String, Object> c = st.one("companies", "id", job.get("company_id"));
		Map<String, Object> city = st.one("area", "id", job.get("city_id"));
		List<Object> address = new ArrayList<>();
		address.add(row("address", job.get("address"), "lng", job.get("lng"), "lat", job.get("lat"),
				"province", city.get("parentid"), "city", job.get("city_id"), "area", job.get("area_id")));
		return StubServer.ok(row("is_apply", applied(st, req.p("uid"), job.get("id")) ? "1" : "0",
				"job_tel", job.get("phone"), "is_open", or(job, "is_open"), "id", job.get("id"),
				"job_name", job.get("job_name"), "company_id", job.get("company_id"), "company_name", c.get("name"),
				"amount", job.get("amount"), "age", job.get("age"),
				"refreshtime", date(job.get("refreshtime"), "yyyy-MM-dd"), "praise_num", c.get("praise_num"),
				"reply_num", String.valueOf(sum.get("reply_num")), "click", job.get("view_num"),
				"is_recommend", job.get("is_recommend"), "emergency", job.get("is_emergency"),
				"highlight", or(job, "highlight"), "stick", or(job, "stick"), "apply_num", String.valueOf(st.where("applies", "job_id", job.get("id")).size()),
				"stars", or(job, "stars"), "is_hot", job.get("is_hot"), "is_good", job.get("is_good"),
				"is_new", job.get("is_new"), "is_enjoy", or(job, "is_enjoy"), "is_hot_handed", or(job, "is_hot_handed"),
				"timetable", job.get("timetable"), "welfare", job.get("welfare") == null ? "" : job.get("welfare"),
				"nature", food(st, job.get("nature")), "salary", job.get("salary_cn"), "edu", food(st, job.get("edu")),
				"exp", food(st, job.get("exp")), "sex", SEX[(int) num(job.get("sex"))], "alias_name", c.get("alias_name"),
				"zhize", job.get("zhize"), "promote", job.get("promote"), "renzhi", job.get("renzhi"),
				"photo", sum.get("photo"), "yx", sum.get("yx"), "comment", sum.get("comment"), "address", address,
				"tag", sum.get("tag"), "daizhao_id", job.get("daizhao_id"), "daizhao_name", job.get("daizhao_name")));
	}

	static Map<String, Object> ownResume(Store st, String uid) {
		for (Map<String, Object> r : st.where("resumes", "uid", uid)) {
			if ("1".equals(str(r.get("type")))) return r;
		}
		return null;
	}

	static boolean applied(Store st, String uid, Object jobId) {
		for (Map<String, Object> a : st.where("applies", "job_id", jobId)) {
			if (uid.equals(str(a.get("uid")))) return true;
		}
		return false;
	}

	static Map<String, Object> comment(Map<String, Object> u, Object jobId, Object companyId, String parent, String text) {
		return row("job_id", jobId, "company_id", companyId, "uid", u.get("uid"), "content", text, "date", now(),
				"icon", u.get("icon"), "nike_name", u.get("nike_name"), "parent_id", parent,
				"type", "1".equals(str(u.get("is_hr"))) ? "1" : "3");
	}

	static Map<String, Object> remark(Map<String, Object> c) {
		return row("content", c.get("content"), "date", date(c.get("date"), "yyyy-MM-dd HH:mm:ss"),
				"icon", c.get("icon"), "uid", c.get("uid"), "type", c.get("type"));
	}

	/** "parent|id" as {parent, id}; a bare id has no parent. */
	static String[] pair(String v) {
		int bar = v.indexOf('|');
		return bar < 0 ? new String[] {"", v} : new String[] {v.substring(0, bar), v.substring(bar + 1)};
	}

	static String food(Store st, Object id) {
		Map<String, Object> f = st.one("food", "id", id);
		return f == null ? "" : str(f.get("name"));
	}

	static Object or(Map<String, Object> row, String key) {
		return row.get(key) == null ? "0" : row.get(key);
	}

	static String date(Object seconds, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(Long.parseLong(str(seconds)) * 1000));
	}
}

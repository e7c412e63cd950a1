package stubserver;

import static stubserver.DetailRoutes.date;
import static stubserver.DetailRoutes.or;
import static stubserver.HrRoutes.esc;
import static stubserver.HrRoutes.html;
import static stubserver.Store.row;
import static stubserver.Store.str;
import static stubserver.Store.now;
import static stubserver.StubServer.info;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Replacement server: the me tab. Applications (table applies, see DetailRoutes; status "0" sent,
 * "1" read by the HR, "2" invited to an interview, "3" turned down; is_urged "1" once the user
 * urged the HR, which a day after applying is allowed once), interview invitations (interviews:
 * apply_id, uid, job_id, company_id, hr_id, dateline, interview_day "yyyy-MM-dd", interview_time
 * "HH:mm", interview_address, address_lat and address_lng (null when not on the map), tel, content,
 * status "0" waiting, "1" accepted, "5" refused, with the reasons is_wage, is_away, is_work), the
 * user's questions (comments), system messages (messages: uid, title, contents), the points log and
 * rules (integral_log, integral_rule), friends' resumes (resumes of type "2", at most ten a user) and
 * the update package. The HR console pages h5/hr/apply (applications received: opening it marks
 * them read; its forms turn one down or invite to an interview) and h5/hr/interview (invitations
 * sent; the invitation form posts here) make the invitations.
 */
public class MeRoutes {

	static final int PAGE = 10;
	static final String[] APPLY_STATES = {"待查看", "已查看", "已邀请面试", "不合适"};

	static void register(StubServer s) {
		Store st = s.store;

		// The row's "telephone" is the HR's mobile (where the job makes it public), "phone" the landline.
		s.route("user/apply-log", req -> {
			List<Map<String, Object>> mine = newest(st.where("applies", "uid", req.p("uid")), "apply_time");
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> a : page(mine, req.p("page"))) {
				Map<String, Object> job = st.one("jobs", "id", a.get("job_id"));
				Map<String, Object> sum = Jobs.summary(st, job);
				List<String> tags = new ArrayList<>();
				for (Object t : (List<?>) sum.get("tag")) tags.add(str(t));
				data.add(row("job_name", job.get("job_name"), "company_name", sum.get("company_name"),
						"apply_time", date(a.get("apply_time"), "yyyy-MM-dd HH:mm"),
						"telephone", "1".equals(job.get("is_open")) ? job.get("phone") : "", "phone", job.get("telephone"),
						"is_urged", or(a, "is_urged"), "to_urged", dayOld(a) ? 1 : 0, "refreshtime", job.get("refreshtime"),
						"status", a.get("status"), "salary_cn", job.get("salary_cn"), "apply_id", a.get("id"),
						"company_id", job.get("company_id"), "job_id", job.get("id"), "rid", a.get("rid"), "id", a.get("id"),
						"tag_cn", String.join(",", tags), "category", job.get("cate"), "subclass", job.get("cate1")));
			}
			return paged(data, mine.size());
		});

		// Once, a day after applying, while the HR has not answered.
		s.route("user/apply-urge-to-hr", req -> {
			Map<String, Object> a = own(st, "applies", req.p("apply_id"), req.p("uid"));
			if (a == null) return StubServer.fail("申请记录不存在");
			if (!Arrays.asList("0", "1").contains(str(a.get("status")))) return StubServer.fail("对方已回复您的申请");
			if ("1".equals(a.get("is_urged"))) return StubServer.fail("已经催促过了，请耐心等待");
			if (!dayOld(a)) return StubServer.fail("申请发出未满24小时，还不能催促");
			a.put("is_urged", "1");
			return info("催促成功");
		});

		// A turned-down application is sent again as new.
		s.route("job/apply-job-again", req -> {
			Map<String, Object> a = own(st, "applies", req.p("apply_id"), req.p("uid"));
			if (a == null) return StubServer.fail("申请记录不存在");
			if (!"3".equals(a.get("status"))) return StubServer.fail("该申请正在处理中，无需再次申请");
			a.putAll(row("status", "0", "apply_time", now(), "is_urged", "0"));
			return info("申请成功");
		});

		s.route("user/interview", req -> {
			List<Map<String, Object>> mine = newest(st.where("interviews", "uid", req.p("uid")), "dateline");
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> i : page(mine, req.p("page"))) {
				Map<String, Object> job = st.one("jobs", "id", i.get("job_id"));
				data.add(row("job_name", job.get("job_name"), "company_name", company(st, job), "dateline", i.get("dateline"),
						"status", i.get("status"), "apply_id", i.get("apply_id")));
			}
			return paged(data, mine.size());
		});

		// The invitation of an application; "id" is the invitation's own id, which agree and refuse take.
		s.route("user/interview-view", req -> {
			Map<String, Object> i = null;
			for (Map<String, Object> r : st.where("interviews", "apply_id", req.p("apply_id"))) {
				if (req.p("uid").equals(str(r.get("uid")))) i = r;
			}
			if (i == null) return StubServer.fail("面试邀请不存在");
			Map<String, Object> job = st.one("jobs", "id", i.get("job_id"));
			return StubServer.ok(row("id", i.get("id"), "status", i.get("status"), "tel", i.get("tel"),
					"username", fullname(st, st.one("applies", "id", i.get("apply_id")).get("rid")), "company_name", company(st, job), "job_id", job.get("id"),
					"job_name", job.get("job_name"), "interview_day", i.get("interview_day"),
					"interview_time", i.get("interview_time"), "interview_address", i.get("interview_address"),
					"address_lat", i.get("address_lat"), "address_lng", i.get("address_lng"), "content", i.get("content")));
		});

		s.route("user/interview-agree", req -> answer(st, req, "1"));
		s.route("user/interview-refuse", req -> answer(st, req, "5"));

		s.route("user/question", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> c : newest(st.where("comments", "uid", req.p("uid")), "date")) {
				if (!"0".equals(str(c.get("parent_id")))) continue;
				data.add(row("id", c.get("id"), "date", date(c.get("date"), "yyyy-MM-dd"), "content", c.get("content"),
						"job_name", st.one("jobs", "id", c.get("job_id")).get("job_name"),
						"remark_num", st.where("comments", "parent_id", c.get("id")).size(), "icon", c.get("icon"),
						"uid", c.get("uid"), "company_id", c.get("company_id"), "job_id", c.get("job_id")));
			}
			return StubServer.ok(data);
		});

		s.route("user/msg-list", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> m : newest(st.where("messages", "uid", req.p("uid")), "id")) {
				data.add(row("msg_id", m.get("id"), "msg_title", m.get("title"), "msg_contents", m.get("contents")));
			}
			return data.isEmpty() ? StubServer.fail("没有系统信息") : StubServer.ok(data);
		});

		// id: the message ids joined by "|"; only the user's own go.
		s.route("user/delmsg", req -> {
			List<String> ids = Arrays.asList(req.p("id").split("\\|"));
			boolean gone = st.t("messages").removeIf(m -> ids.contains(str(m.get("id"))) && req.p("uid").equals(str(m.get("uid"))));
			return gone ? info("删除成功") : StubServer.fail("消息不存在");
		});

		s.route("user/integral-log", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> r : newest(st.where("integral_log", "uid", req.p("uid")), "id")) {
				data.add(row("date", r.get("date"), "points", r.get("points"), "note", r.get("note")));
			}
			return StubServer.ok(data);
		});

		// The check-in's points are the config's sign_points, as user/sign gives them.
		s.route("user/integral-rule", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> r : st.t("integral_rule")) {
				data.add(row("key", r.get("key"), "note", r.get("note"),
						"points", "sign".equals(r.get("key")) ? ConfigRoutes.config(st, "sign_points") : r.get("points")));
			}
			return StubServer.ok(data);
		});

		s.route("user/friends-resume-list", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> r : friends(st, req.p("uid"))) {
				data.add(row("rid", r.get("id"), "title", r.get("fullname") + "的简历", "fullname", r.get("fullname"),
						"type", r.get("type")));
			}
			return StubServer.ok(data);
		});

		s.route("user/friends-resume", req -> {
			Map<String, Object> r = friend(st, req.p("uid"), req.p("rid"));
			if (r == null) return StubServer.fail("简历不存在");
			Map<String, Object> data = row();
			for (String k : FRIEND_FIELDS) data.put(k, r.get(k));
			return StubServer.ok(data);
		});

		// Without a rid a new friend's resume, while the user has fewer than ten.
		s.route("user/friends-resume-change", req -> {
			if (st.one("users", "uid", req.p("uid")) == null) return StubServer.fail("请先登录");
			if (req.p("fullname").trim().isEmpty()) return StubServer.fail("请填写姓名");
			Map<String, Object> r = friend(st, req.p("uid"), req.p("rid"));
			if (req.p("rid").isEmpty()) {
				if (friends(st, req.p("uid")).size() >= 10) return StubServer.fail("最多添加10位好友");
				r = st.insert("resumes", row("uid", req.p("uid"), "type", "2"));
			} else if (r == null) {
				return StubServer.fail("简历不存在");
			}
			for (String k : FRIEND_FIELDS) r.put(k, req.p(k));
			Map<String, Object> m = info("保存成功");
			m.put("rid", r.get("id"));
			return m;
		});

		s.route("user/friends-resume-del", req -> {
			Map<String, Object> r = friend(st, req.p("uid"), req.p("rid"));
			if (r == null) return StubServer.fail("简历不存在");
			st.t("resumes").remove(r);
			return info("删除成功");
		});

		// The update package config/version points at: a small file naming the server's version.
		s.route("download", req -> "app.apk".equals(req.p("name"))
				? ("update " + ConfigRoutes.config(st, "version") + " (" + ConfigRoutes.config(st, "version_num") + ")")
						.getBytes(StandardCharsets.UTF_8)
				: StubServer.fail("文件不存在"));

		// Applications to the HR's company, newest first; opening the page marks them read. A POST
		// with "reject" turns one down.
		s.route("h5/hr/apply", req -> {
			Map<String, Object> hr = HrRoutes.hr(st, req.p("uid"));
			if (hr == null) return html("收到的求职申请", "<p>请先登录</p>");
			Object company = HrRoutes.companyId(st, hr);
			Map<String, Object> turned = open(st, company, req.p("reject"));
			if ("POST".equals(req.method) && turned != null) turned.put("status", "3");
			StringBuilder b = new StringBuilder("<ul>");
			for (Map<String, Object> a : newest(st.where("applies", "company_id", company), "apply_time")) {
				if ("0".equals(a.get("status"))) a.put("status", "1");
				Map<String, Object> job = st.one("jobs", "id", a.get("job_id"));
				b.append("<li>").append(esc(job.get("job_name"))).append(" ")
						.append(esc(fullname(st, a.get("rid")))).append(" ")
						.append(APPLY_STATES[Integer.parseInt(str(a.get("status")))]);
				if ("1".equals(a.get("status"))) {
					b.append("<form method=\"post\" action=\"interview?uid=").append(hr.get("hr_id"))
							.append("\"><input type=\"hidden\" name=\"apply_id\" value=\"").append(a.get("id"))
							.append("\">日期<input name=\"interview_day\">时间<input name=\"interview_time\">地址")
							.append("<input name=\"interview_address\" value=\"").append(esc(job.get("address")))
							.append("\">注意事项<input name=\"content\"><input type=\"submit\" value=\"邀请面试\"></form>")
							.append("<form method=\"post\"><input type=\"hidden\" name=\"reject\" value=\"").append(a.get("id"))
							.append("\"><input type=\"submit\" value=\"不合适\"></form>");
				}
				b.append("</li>");
			}
			return html("收到的求职申请", b.append("</ul>").toString());
		});

		// A POST invites to an interview; the page lists the invitations sent.
		s.route("h5/hr/interview", req -> {
			Map<String, Object> hr = HrRoutes.hr(st, req.p("uid"));
			if (hr == null) return html("发出的面试邀请", "<p>请先登录</p>");
			String error = "POST".equals(req.method) ? invite(st, hr, req) : null;
			StringBuilder b = new StringBuilder(error == null ? "<ul>" : "<p>" + error + "</p><ul>");
			for (Map<String, Object> i : newest(st.where("interviews", "hr_id", hr.get("hr_id")), "dateline")) {
				b.append("<li>").append(esc(st.one("jobs", "id", i.get("job_id")).get("job_name"))).append(" ")
						.append(esc(i.get("interview_day"))).append(" ").append(esc(i.get("interview_time"))).append(" ")
						.append("0".equals(i.get("status")) ? "待回复" : "5".equals(i.get("status")) ? "已拒绝" : "已接受")
						.append("</li>");
			}
			return html("发出的面试邀请", b.append("</ul>").toString());
		});
	}

	static final String[] FRIEND_FIELDS = {"fullname", "sex", "year", "month", "phone", "sdistrict", "intention_jobs"};

	/**
	 * An invitation to an application the HR's company has read: a day and a time are needed; an
	 * address other than the job's own is not on the map. The applicant gets a system message.
	 * Null when sent, else why not.
	 */
	static String invite(Store st, Map<String, Object> hr, StubServer.Req req) {
		Map<String, Object> a = open(st, HrRoutes.companyId(st, hr), req.p("apply_id"));
		if (a == null) return "该申请已处理";
		if (!req.p("interview_day").matches("\\d{4}-\\d{2}-\\d{2}") || !req.p("interview_time").matches("\\d{2}:\\d{2}")) {
			return "请填写面试日期和时间";
		}
		Map<String, Object> job = st.one("jobs", "id", a.get("job_id"));
		String address = req.p("interview_address").trim().isEmpty() ? str(job.get("address")) : req.p("interview_address").trim();
		boolean mapped = address.equals(job.get("address"));
		st.insert("interviews", row("apply_id", a.get("id"), "uid", a.get("uid"), "job_id", job.get("id"),
				"company_id", job.get("company_id"), "hr_id", hr.get("hr_id"), "dateline", now(),
				"interview_day", req.p("interview_day"), "interview_time", req.p("interview_time"),
				"interview_address", address, "address_lat", mapped ? job.get("lat") : null,
				"address_lng", mapped ? job.get("lng") : null, "tel", hr.get("mobile"), "content", req.p("content"),
				"status", "0"));
		a.put("status", "2");
		st.insert("messages", row("uid", a.get("uid"), "title", "面试邀请",
				"contents", company(st, job) + "邀请您参加" + job.get("job_name") + "职位的面试，请在“面试邀请”中查看。"));
		return null;
	}

	/** The name on an application's resume; empty once a friend's resume is deleted. */
	static Object fullname(Store st, Object rid) {
		Map<String, Object> r = st.one("resumes", "id", rid);
		return r == null ? "" : r.get("fullname");
	}

	/** An application to the company that the HR has not answered yet, or null. */
	static Map<String, Object> open(Store st, Object company, String applyId) {
		Map<String, Object> a = st.one("applies", "id", applyId);
		boolean open = a != null && str(company).equals(str(a.get("company_id")))
				&& Arrays.asList("0", "1").contains(str(a.get("status")));
		return open ? a : null;
	}

	/** Accepts ("1") or refuses ("5", with the reasons posted) a waiting invitation. */
	static Object answer(Store st, StubServer.Req req, String status) {
		Map<String, Object> i = own(st, "interviews", req.p("id"), req.p("uid"));
		if (i == null) return StubServer.fail("面试邀请不存在");
		if (!"0".equals(i.get("status"))) return StubServer.fail("该面试邀请已处理");
		i.put("status", status);
		if ("5".equals(status)) {
			for (String k : new String[] {"is_wage", "is_away", "is_work"}) i.put(k, "1".equals(req.p(k)) ? "1" : "0");
		}
		return info("操作成功");
	}

	static Map<String, Object> own(Store st, String table, String id, String uid) {
		Map<String, Object> r = st.one(table, "id", id);
		return r != null && uid.equals(str(r.get("uid"))) ? r : null;
	}

	static boolean dayOld(Map<String, Object> apply) {
		return Long.parseLong(now()) - Long.parseLong(str(apply.get("apply_time"))) >= 24 * 3600;
	}

	static List<Map<String, Object>> friends(Store st, String uid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : st.where("resumes", "uid", uid)) {
			if ("2".equals(r.get("type"))) out.add(r);
		}
		return out;
	}

	static Map<String, Object> friend(Store st, String uid, String rid) {
		Map<String, Object> r = own(st, "resumes", rid, uid);
		return r != null && "2".equals(r.get("type")) ? r : null;
	}

	static Object company(Store st, Map<String, Object> job) {
		return st.one("companies", "id", job.get("company_id")).get("name");
	}

	/** Rows newest first by a numeric field, then by id. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String field) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Comparator<Map<String, Object>> by = Comparator.comparingLong(r -> Long.parseLong(str(r.get(field))));
		out.sort(by.thenComparingLong(r -> Long.parseLong(str(r.get("id")))).reversed());
		return out;
	}

	/** Page n (from 1) of PAGE rows. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String n) {
		int from = (Math.max(1, n.isEmpty() ? 1 : Integer.parseInt(n)) - 1) * PAGE;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
	}

	static Map<String, Object> paged(List<Object> data, int total) {
		Map<String, Object> m = StubServer.ok(data);
		m.put("page_total", (total + PAGE - 1) / PAGE);
		return m;
	}
}

package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

/**
 * Replacement server: the HR console (RecruitWebViewActivity's pages). index/index is the console
 * home (a login form until an HR is known); h5/hr/<page> are the pages whose addresses auth/entry
 * gives, each titled as the app's title logic expects; h5/hr/pic/<id> serves uploaded pictures.
 * A page knows its HR by the field "uid" (the HR's hr_id): the query the app adds to the addresses
 * it builds, the links of the console home, or the form field the posting pages' script fills from
 * the page's local storage (the home links those two pages at their exact addresses, since the app
 * compares the full-time one with its stored send_job). Tables: hr_companies (hr_id, company_id),
 * hr_pictures (hr_id, company_id, data: Base64); posted jobs go into jobs.
 */
public class HrRoutes {

	static final String[][] PAGES = {{"send_job", "发布招聘信息"}, {"part_time", "发布兼职招聘信息"},
			{"job", "我的招聘信息"}, {"my_job_tpl", "全职招聘模板"}, {"my_job_tpl1", "兼职招聘模板"},
			{"apply", "收到的求职申请"}, {"interview", "发出的面试邀请"}, {"talent", "入职人员管理"},
			{"resume", "简历搜索"}, {"today_recommend", "今日推荐"}, {"comment", "求职咨询"},
			{"third", "用工单位管理"}, {"message", "系统消息"}, {"account", "账户管理"},
			{"company_info", "企业资料"}, {"upload_picture", "相册和LOGO上传"}, {"share", "邀请好友"},
			{"about", "关于我们"}};

	/** The page's callbacks for the app's bridge (contactsAction): each fills a form field. */
	static final String SCRIPT = "<script>function set(n,v){var f=document.forms[0];if(f&&f[n])f[n].value=v;}"
			+ "function getCategory(a,b){set('cate',a);set('cate1',b);}function getPtCategory(a){set('jcate',a);}"
			+ "function getDatetime(t){set('end_time',t);}function getProvince(i,n){set('province_id',i);}"
			+ "function getProvinceCity(i,n){set('city_id',i);}function getProvinceArea(i,n){set('area_id',i);}"
			+ "function show(v){}function phoneError(){alert('电话号码有误');}"
			+ "function pic(u){document.getElementById('pics').innerHTML+='<img width=80 src=\"'+u+'\">';}"
			+ "var getCompanyLicence=pic,getCompanyLogo=pic,getCompanyPhoto=pic,getThirdCompanyLogo=pic,"
			+ "getThirdCompanyPhoto=pic;</script>";

	static void register(StubServer s) {
		Store st = s.store;

		s.route("index/index", req -> {
			Map<String, Object> hr = hr(st, req.p("uid"));
			if (!req.p("mobile").isEmpty()) {
				Map<String, Object> u = st.one("users", "mobile", req.p("mobile"));
				hr = u != null && req.p("pwd").equals(u.get("pwd")) ? hr(st, str(u.get("hr_id"))) : null;
			}
			if (hr == null) {
				return html("企业登录", (req.p("mobile").isEmpty() ? "" : "<p>账号或密码错误</p>")
						+ "<form method=\"post\"><input name=\"mobile\"><input name=\"pwd\" type=\"password\">"
						+ "<input type=\"submit\" value=\"登录\"></form>");
			}
			String uid = str(hr.get("hr_id"));
			StringBuilder b = new StringBuilder("<script>localStorage.setItem('uid','" + uid + "');</script><ul>");
			for (String[] p : PAGES) {
				boolean posting = p[0].equals("send_job") || p[0].equals("part_time");
				b.append("<li><a href=\"").append(s.url()).append("h5/hr/").append(p[0])
						.append(posting ? "" : "?uid=" + uid).append("\">").append(p[1]).append("</a></li>");
			}
			return html("招聘管理", b.append("</ul>").toString());
		});

		s.route("h5/hr", req -> {
			String name = req.p("name");
			String title = null;
			for (String[] p : PAGES) if (p[0].equals(name)) title = p[1];
			if (title == null) return html("页面不存在", "");
			Map<String, Object> hr = hr(st, req.p("uid"));
			boolean posting = name.equals("send_job") || name.equals("part_time");
			if (name.equals("upload_picture") && "POST".equals(req.method)) return upload(s, st, req, hr);
			if (posting && "POST".equals(req.method)) {
				String error = hr == null ? "请先登录" : post(st, req, hr, name.equals("part_time"));
				if (error == null) return html("我的招聘信息", jobs(st, hr, null));
				return html(title, "<p>" + error + "</p>" + form(name));
			}
			if (posting) return html(title, form(name));
			if (hr == null) return html(title, "<p>请先登录</p><a href=\"" + s.url() + "index/index\">登录</a>");
			Map<String, Object> company = st.one("companies", "id", companyId(st, hr));
			switch (name) {
			case "job":
				return html(title, jobs(st, hr, null));
			case "my_job_tpl":
				return html(title, jobs(st, hr, "zhizhao"));
			case "my_job_tpl1":
				return html(title, jobs(st, hr, "jianzhi"));
			case "comment":
				StringBuilder c = new StringBuilder("<ul>");
				for (Map<String, Object> m : st.where("comments", "company_id", company.get("id"))) {
					if ("0".equals(m.get("parent_id"))) c.append("<li>").append(esc(m.get("nike_name"))).append("：")
							.append(esc(m.get("content"))).append("</li>");
				}
				return html(title, c.append("</ul>").toString());
			case "account":
				return html(title, "<p>" + esc(hr.get("mobile")) + " " + esc(hr.get("nike_name")) + "</p><p>"
						+ esc(company.get("name")) + "</p><a href=\"company_info?uid=" + hr.get("hr_id")
						+ "\">企业资料</a> <a href=\"upload_picture?uid=" + hr.get("hr_id") + "\">相册和LOGO上传</a>");
			case "company_info":
			case "upload_picture":
				StringBuilder p = new StringBuilder("<p>" + esc(company.get("name")) + "</p><p>"
						+ esc(company.get("address")) + "</p><div id=\"pics\">");
				for (Map<String, Object> pic : st.where("hr_pictures", "company_id", company.get("id"))) {
					p.append("<img width=80 src=\"").append(picUrl(s, pic)).append("\">");
				}
				p.append("</div>");
				String[][] buttons = name.equals("company_info") ? new String[][] {{"1", "上传营业执照"}}
						: new String[][] {{"2", "上传LOGO"}, {"3", "上传企业照片"}};
				for (String[] k : buttons) {
					p.append("<button onclick=\"contactsAction.uploadCompanyPicture('").append(k[0]).append("')\">")
							.append(k[1]).append("</button>");
				}
				return html(title, p.toString());
			default:
				return html(title, "<p>暂无记录</p>");
			}
		});

		s.route("h5/hr/pic", req -> {
			Map<String, Object> pic = st.one("hr_pictures", "id", req.p("name"));
			return pic == null ? html("页面不存在", "") : Base64.getDecoder().decode((String) pic.get("data"));
		});
	}

	static Map<String, Object> hr(Store st, String hrId) {
		Map<String, Object> u = hrId.isEmpty() ? null : st.one("users", "hr_id", hrId);
		return u != null && "1".equals(u.get("is_hr")) ? u : null;
	}

	static Object companyId(Store st, Map<String, Object> hr) {
		return st.one("hr_companies", "hr_id", hr.get("hr_id")).get("company_id");
	}

	/** The posting form; the bridge's answers fill its hidden fields (values "id|name"). */
	static String form(String name) {
		boolean pt = name.equals("part_time");
		StringBuilder b = new StringBuilder("<form method=\"post\" action=\"" + name + "\" "
				+ "onsubmit=\"this.uid.value=localStorage.getItem('uid')\"><input type=\"hidden\" name=\"uid\">");
		for (String f : new String[] {"cate", "cate1", "jcate", "end_time", "province_id", "city_id", "area_id"}) {
			b.append("<input type=\"hidden\" name=\"").append(f).append("\">");
		}
		b.append("职位名称<input name=\"job_name\">薪资<input name=\"salary_cn\">人数<input name=\"amount\">")
				.append("地址<input name=\"address\">职位描述<textarea name=\"zhize\"></textarea>")
				.append(pt ? "<button type=\"button\" onclick=\"contactsAction.pt_category(0)\">兼职类别</button>"
						: "<button type=\"button\" onclick=\"contactsAction.category(0,0)\">职位类别</button>")
				.append("<button type=\"button\" onclick=\"contactsAction.datetime('')\">")
				.append(pt ? "工作日期" : "截止时间").append("</button>");
		for (String[] f : new String[][] {{"getProvince", "省份"}, {"getProvinceCity", "城市"}, {"getProvinceArea", "区县"}}) {
			b.append("<button type=\"button\" onclick=\"contactsAction.").append(f[0]).append("()\">").append(f[1])
					.append("</button>");
		}
		return b.append("<input type=\"submit\" value=\"发布\"></form>").toString();
	}

	/** A posted job: a name, its category and its city are needed. Null when stored, else why not. */
	static String post(Store st, StubServer.Req req, Map<String, Object> hr, boolean partTime) {
		String cate = id(req.p("cate")), cate1 = id(req.p("cate1")), jcate = id(req.p("jcate"));
		if (req.p("job_name").trim().isEmpty()) return "请填写职位名称";
		if (partTime ? jcate.isEmpty() : cate.isEmpty() || cate1.isEmpty()) return "请选择职位类别";
		if (id(req.p("city_id")).isEmpty()) return "请选择工作城市";
		String endTime = req.p("end_time");
		Map<String, Object> job = st.insert("jobs", row("kind", partTime ? "jianzhi" : "zhizhao",
				"daizhao_id", "0", "daizhao_name", "", "company_id", companyId(st, hr), "job_name", req.p("job_name").trim(),
				"city_id", id(req.p("city_id")), "area_id", id(req.p("area_id")), "cate", cate, "cate1", cate1,
				"salary", "0", "salary_cn", req.p("salary_cn"), "edu", "81", "exp", "1920", "sex", "0",
				"tags", new ArrayList<>(), "view_num", "0", "praise_num", "0", "is_recommend", "0",
				"is_emergency", "0", "is_new", "1", "is_hot", "0", "is_good", "0",
				"refreshtime", String.valueOf(System.currentTimeMillis() / 1000), "audit", "1",
				"photo", new ArrayList<>(), "zhize", req.p("zhize"), "promote", "", "renzhi", "",
				"amount", req.p("amount"), "age", "", "nature", partTime ? "42" : "41", "timetable", "",
				"phone", hr.get("mobile"), "telephone", "", "lat", "0", "lng", "0", "address", req.p("address"),
				"end_time", endTime));
		if (partTime) {
			ArrayList<Object> days = new ArrayList<>();
			if (!endTime.isEmpty()) days.add(endTime.split(" ")[0]);
			job.putAll(row("jcate", jcate, "salary_type", "2", "settlement_type", "日结", "company_type", "1",
					"work_days", days));
		}
		return null;
	}

	/** The HR company's jobs (of one kind, or all), newest first. */
	static String jobs(Store st, Map<String, Object> hr, String kind) {
		StringBuilder b = new StringBuilder("<ul>");
		ArrayList<Map<String, Object>> rows = new ArrayList<>(st.where("jobs", "company_id", companyId(st, hr)));
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> j = rows.get(i);
			if (kind != null && !kind.equals(j.get("kind"))) continue;
			b.append("<li>").append(esc(j.get("job_name"))).append(" ").append(esc(j.get("salary_cn")))
					.append(j.get("end_time") == null ? "" : " 截止 " + esc(j.get("end_time"))).append("</li>");
		}
		return b.append("</ul>").toString();
	}

	/** A multipart upload (part "photo") of the HR's company picture: code 0 and its address. */
	static Object upload(StubServer s, Store st, StubServer.Req req, Map<String, Object> hr) {
		byte[] photo = req.files.get("photo");
		if (hr == null) return row("code", 2, "msg", "请先登录", "data", "");
		if (photo == null || photo.length == 0) return row("code", 1, "msg", "请选择图片", "data", "");
		Map<String, Object> pic = st.insert("hr_pictures", row("hr_id", hr.get("hr_id"),
				"company_id", companyId(st, hr), "data", Base64.getEncoder().encodeToString(photo)));
		return row("code", 0, "msg", "上传成功", "data", picUrl(s, pic));
	}

	static String picUrl(StubServer s, Map<String, Object> pic) {
		return s.url() + "h5/hr/pic/" + pic.get("id");
	}

	/** The id of a picked "id|name" value. */
	static String id(String picked) {
		return picked.split("\\|")[0].trim();
	}

	static String esc(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + SCRIPT
				+ "</head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}
}

package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Replacement server: a job row of the store as the app's job lists read it. */
public class Jobs {

	/** The job list object (every field the list parsers read). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> summary(Store st, Map<String, Object> job) {
		Map<String, Object> company = st.one("companies", "id", job.get("company_id"));
		List<Object> tags = new ArrayList<>();
		for (Object id : (List<Object>) job.get("tags")) {
			Map<String, Object> f = st.one("food", "id", id);
			if (f != null) tags.add(f.get("name"));
		}
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> c : st.where("comments", "job_id", job.get("id"))) {
			if (!"0".equals(str(c.get("parent_id")))) continue;
			comments.add(row("uid", c.get("uid"), "icon", c.get("icon"), "content", c.get("content"),
					"remark_num", st.where("comments", "parent_id", c.get("id")).size()));
		}
		List<Object> yx = new ArrayList<>();
		for (Map<String, Object> i : st.where("impressions", "company_id", job.get("company_id"))) {
			yx.add(row("message", i.get("message"), "praise", i.get("praise")));
		}
		// Photos stored as server paths (img/...) are sent as addresses on this server.
		List<Object> photos = new ArrayList<>();
		for (Object o : (List<Object>) job.get("photo")) {
			Map<String, Object> p = (Map<String, Object>) o;
			String url = str(p.get("url"));
			photos.add(row("url", url.startsWith("http") || url.isEmpty() ? url : st.url + url, "title", p.get("title")));
		}
		return row("job_id", job.get("id"), "daizhao_id", job.get("daizhao_id"), "job_name", job.get("job_name"),
				"company_id", job.get("company_id"), "company_name", company.get("name"),
				"alias_name", company.get("alias_name"), "salary", job.get("salary_cn"), "tag", tags,
				"view_num", job.get("view_num"), "is_recommend", job.get("is_recommend"),
				"is_emergency", job.get("is_emergency"), "is_new", job.get("is_new"), "is_hot", job.get("is_hot"),
				"is_good", job.get("is_good"), "praise_num", company.get("praise_num"),
				"reply_num", comments.size(), "refreshtime", DetailRoutes.date(job.get("refreshtime"), "yyyy-MM-dd"), "city_id", job.get("city_id"),
				"comment", comments, "audit", job.get("audit"), "yx", yx, "photo", photos);
	}
}

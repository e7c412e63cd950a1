package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Replacement server: dictionaries, the app's entry call and the version check. */
public class ConfigRoutes {

	static final String[] HR_PAGES = {"send_job", "today_recommend", "share", "my_job_tpl", "my_job_tpl1",
			"account", "comment", "resume", "job", "apply", "interview", "talent", "third", "message", "about",
			"part_time", "company_info", "upload_picture"};
	static final String[] H5_PAGES = {"ifeng", "chongzhi", "zhougong", "kuaidi", "ditu", "xinzuo", "film",
			"huabian", "chuanyi", "meizi_url"};

	static void register(StubServer s) {
		Store st = s.store;

		s.route("config/area", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> a : st.t("area")) {
				data.add(row("id", a.get("id"), "name", a.get("name"), "parentid", a.get("parentid"),
						"pinyin", a.get("pinyin")));
			}
			return StubServer.ok(data);
		});

		s.route("config/jobs", req -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("job_category", st.t("job_category"));
			for (String parent : new String[] {"job_experience", "company_nature", "company_scale", "job_tags",
					"job_edu", "job_nature", "expect_money", "resume_exp", "resume_edu"}) {
				List<Object> rows = new ArrayList<>();
				for (Map<String, Object> f : st.where("food", "parent", parent)) {
					rows.add(row("id", f.get("id"), "name", f.get("name"), "sort", f.get("sort")));
				}
				data.put(parent, rows);
			}
			return StubServer.ok(data);
		});

		// The device (did) gets its own guest user on its first entry; a login from the device
		// (which sends the device's uniqueid) makes that user the device's user.
		s.route("auth/entry", req -> {
			Map<String, Object> device = st.one("devices", "did", req.p("did"));
			String dictVersion = config(st, "dict_version");
			boolean refresh = device == null || !dictVersion.equals(str(device.get("dict_version")));
			// The version is recorded from the second entry on: the app takes the update flags only
			// once its guide has been seen.
			if (device == null) {
				Map<String, Object> guest = AccountRoutes.newUser(st, "", "", false);
				device = st.insert("devices", row("did", req.p("did"), "uid", guest.get("uid")));
			} else {
				device.put("dict_version", dictVersion);
			}
			Map<String, Object> u = st.one("users", "uid", device.get("uid"));
			String hrId = str(device.get("hr_id"));

			Map<String, Object> user = row("uid", u.get("uid"), "hr_login_state", hrId == null ? "false" : "true",
					"uniqueid", device.get("id"), "mobile", u.get("mobile"), "icon", u.get("icon"),
					"client_tags", "city_" + u.get("city_id"), "is_hr", String.valueOf("1".equals(u.get("is_hr"))),
					"client_alias", "uid_" + u.get("uid"), "nickname", u.get("nike_name"),
					"ad", row("is_update", "false", "city_id", u.get("city_id")));
			if (hrId != null) {
				user.put("hr_id", hrId);
			}
			Map<String, Object> hrUrl = new LinkedHashMap<>();
			for (String p : HR_PAGES) hrUrl.put(p, s.url() + "h5/hr/" + p);
			Map<String, Object> h5Url = new LinkedHashMap<>();
			for (String p : H5_PAGES) h5Url.put(p, s.url() + "h5/" + p);
			String flag = String.valueOf(refresh);
			List<Object> banners = new ArrayList<>();
			for (int i = 1; i <= 4; i++) banners.add(row("pic", s.url() + "img/banner" + i + ".png"));
			return StubServer.ok(row("user", user,
					"ad", row("bnt", banners, "mid", new ArrayList<>(), "fmid", new ArrayList<>(), "foot", new ArrayList<>()),
					"hr_tips", row("is_freeze", "0", "is_past", "0", "audit_remark", "", "past_remark", ""),
					"hr_url", hrUrl, "h5_url", h5Url,
					"update", row("job_config", flag, "job_cate", flag, "area_config", flag)));
		});

		// Logging out: the device gets a new guest user and no HR, so its next entry answers a guest.
		s.route("auth/logout", req -> {
			AccountRoutes.link(st, req.p("device"), AccountRoutes.newUser(st, "", "", false), false);
			return StubServer.ok("");
		});

		// Pictures (banners) from stubs/server/img.
		s.route("img", req -> java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/img",
				req.p("name"))));

		// Newer when the server's version number is above the app's.
		s.route("config/version", req -> {
			int latest = Integer.parseInt(config(st, "version_num"));
			int current = req.p("version_num").isEmpty() ? 0 : Integer.parseInt(req.p("version_num"));
			if (latest > current) {
				Map<String, Object> m = StubServer.ok("");
				m.put("is_update", "true");
				m.put("apk_url", s.url() + "download/app.apk");
				m.put("note", config(st, "note"));
				return m;
			}
			Map<String, Object> m = StubServer.ok("");
			m.put("is_update", "false");
			m.put("info", "已是最新版本");
			return m;
		});
	}

	static String config(Store st, String key) {
		return str(st.one("config", "key", key).get("value"));
	}
}

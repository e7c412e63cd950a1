package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;
import static stubserver.StubServer.info;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server: accounts. Sign-up, job-seeker and HR login, SMS codes, forgotten and changed
 * passwords, push tags and the daily check-in. An SMS is not sent: the server prints it to its log
 * and keeps it in the table "sms" (phone or email, code, kind "code" or "pwd", used).
 */
public class AccountRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		Store st = s.store;

		s.route("user/send-code", req -> {
			if (!req.p("phone").matches("1\\d{10}")) return StubServer.fail("手机号不正确");
			sms(st, req.p("phone"), "code");
			return info("验证码已发送");
		});

		// The sign-up RegisterActivity calls: a free phone and its latest code make a new user.
		s.route("user/register", req -> {
			if (st.one("users", "mobile", req.p("phone")) != null) return StubServer.fail("该手机号已注册");
			if (!codeOk(st, req.p("phone"), req.p("code"))) return StubServer.fail("验证码错误");
			boolean hr = "1".equals(req.p("is_hr"));
			Map<String, Object> u = newUser(st, req.p("phone"), req.p("pwd"), hr);
			link(st, req.p("device"), u, hr);
			Map<String, Object> m = StubServer.ok(row("uid", u.get("uid"), "hr_id", hr ? u.get("hr_id") : ""));
			m.put("info", "注册成功");
			return m;
		});

		s.route("user/login", req -> {
			Map<String, Object> u = st.one("users", "mobile", req.p("phone"));
			String refused = refuse(u, req.p("pwd"));
			if (refused != null) return StubServer.fail(refused);
			link(st, req.p("device"), u, false);
			Map<String, Object> m = StubServer.ok(row("uid", u.get("uid"), "client_tags", tags(u),
					"client_alias", "uid_" + u.get("uid")));
			m.put("info", "登录成功");
			return m;
		});

		// HR login: the account is the phone or the email of an HR user; hr_id comes at the top.
		s.route("human/login", req -> {
			Map<String, Object> u = hr(st, req.p("username"));
			String refused = refuse(u, req.p("pwd"));
			if (refused != null) return StubServer.fail(refused);
			link(st, req.p("device"), u, true);
			Map<String, Object> m = StubServer.ok(row("tags", tags(u), "alias", "hr_" + u.get("hr_id")));
			m.put("info", "登录成功");
			m.put("hr_id", u.get("hr_id"));
			return m;
		});

		// Phone + SMS code login (is_bound "1": a device's guest user without a phone takes it).
		s.route("user/check-sms-code", req -> {
			if (!codeOk(st, req.p("phone"), req.p("code"))) return StubServer.fail("验证码错误");
			Map<String, Object> current = st.one("users", "uid", req.p("uid"));
			boolean guest = current != null && str(current.get("mobile")).isEmpty();
			Map<String, Object> u = st.one("users", "mobile", req.p("phone"));
			if (u == null && guest && "1".equals(req.p("is_bound"))) {
				current.put("mobile", req.p("phone"));
				u = current;
			} else if (u == null) {
				u = newUser(st, req.p("phone"), "", false);
			}
			if (guest && u != current) {
				for (Map<String, Object> d : st.where("devices", "uid", current.get("uid"))) link(st, str(d.get("id")), u, false);
			}
			u.put("verified", "1");
			Map<String, Object> m = info("登录成功");
			m.put("uid", u.get("uid"));
			return m;
		});

		s.route("user/set-user-tags", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			return u == null ? StubServer.fail("用户不存在") : StubServer.ok(row("client_tags", tags(u)));
		});

		s.route("user/forget-pwd-send-code", req -> {
			if (st.one("users", "mobile", req.p("phone")) == null) return StubServer.fail("该手机号未注册");
			sms(st, req.p("phone"), "code");
			return info("验证码已发送");
		});

		// The code checked, a new password is made and sent to the phone by SMS.
		s.route("user/forget-pwd", req -> {
			Map<String, Object> u = st.one("users", "mobile", req.p("phone"));
			if (u == null || !codeOk(st, req.p("phone"), req.p("code"))) return StubServer.fail("验证码错误");
			u.put("pwd", sms(st, req.p("phone"), "pwd"));
			return info("新密码已发送到您的手机");
		});

		s.route("human/forget", req -> {
			if (hr(st, req.p("user")) == null) return StubServer.fail("该账号不存在");
			sms(st, req.p("user"), "code");
			return info("验证码已发送");
		});

		// The caller parses data as an object before it looks at success, so a refusal sends {} too.
		s.route("human/checkcode", req -> {
			Map<String, Object> u = hr(st, req.p("user"));
			if (u == null || !codeOk(st, req.p("user"), req.p("code"))) {
				Map<String, Object> m = StubServer.fail("验证码错误");
				m.put("data", new LinkedHashMap<>());
				return m;
			}
			u.put("verified", "1");
			return StubServer.ok(row("hr_id", u.get("hr_id")));
		});

		s.route("user/pwd", req -> setPwd(st.one("users", "uid", req.p("uid")), req));
		s.route("human/setpwd", req -> setPwd(st.one("users", "hr_id", req.p("hr_id")), req));

		// Daily check-in: once a day, the day's points (config sign_points) go to integral_log.
		s.route("user/sign", req -> {
			Map<String, Object> u = st.one("users", "uid", req.p("uid"));
			if (u == null) return StubServer.fail("请先登录");
			String today = LocalDate.now().toString();
			for (Map<String, Object> r : st.where("integral_log", "uid", u.get("uid"))) {
				if (today.equals(r.get("date")) && "sign".equals(r.get("key"))) return StubServer.fail("今天已经签过到了");
			}
			String points = ConfigRoutes.config(st, "sign_points");
			st.insert("integral_log", row("uid", u.get("uid"), "date", today, "key", "sign", "points", points,
					"note", "每日签到"));
			int total = 0;
			for (Map<String, Object> r : st.where("integral_log", "uid", u.get("uid"))) {
				total += Integer.parseInt(str(r.get("points")));
			}
			Map<String, Object> m = StubServer.ok(row("integral", String.valueOf(total)));
			m.put("info", "签到成功，积分+" + points);
			return m;
		});
	}

	/** Why a login is refused, or null. */
	private static String refuse(Map<String, Object> u, String pwd) {
		if (u == null) return "该账号未注册";
		return str(u.get("pwd")).isEmpty() || !pwd.equals(u.get("pwd")) ? "密码错误" : null;
	}

	private static Map<String, Object> hr(Store st, String account) {
		for (Map<String, Object> u : st.where("users", "is_hr", "1")) {
			if (account.equals(u.get("mobile")) || account.equals(u.get("email"))) return u;
		}
		return null;
	}

	private static String tags(Map<String, Object> u) {
		return "city_" + u.get("city_id");
	}

	static Map<String, Object> newUser(Store st, String phone, String pwd, boolean hr) {
		Map<String, Object> u = st.insert("users", row("mobile", phone, "pwd", pwd, "nike_name", "", "gender", "1",
				"is_hr", hr ? "1" : "0", "city_id", "0", "icon", ""));
		u.put("uid", u.get("id"));
		if (hr) u.put("hr_id", u.get("id"));
		return u;
	}

	/** Makes the user the device's user (device: its row id, or its did), so its next entry answers it. */
	static void link(Store st, String device, Map<String, Object> u, boolean hr) {
		Map<String, Object> d = st.one("devices", "id", device);
		if (d == null) d = st.one("devices", "did", device);
		if (d == null) return;
		d.put("uid", u.get("uid"));
		if (hr) {
			d.put("hr_id", u.get("hr_id"));
		} else {
			d.remove("hr_id");
		}
	}

	/** Sends an SMS: a new six-digit code (or password), printed to the log and kept in "sms". */
	static String sms(Store st, String to, String kind) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		st.insert("sms", row("phone", to, "code", code, "kind", kind, "used", "0"));
		System.out.println("SMS to " + to + ": " + ("pwd".equals(kind) ? "新密码 " : "验证码 ") + code);
		return code;
	}

	/** True once for the latest code sent to the phone or email. */
	private static boolean codeOk(Store st, String to, String code) {
		List<Map<String, Object>> sent = st.where("sms", "phone", to);
		for (int i = sent.size() - 1; i >= 0; i--) {
			Map<String, Object> r = sent.get(i);
			if (!"code".equals(r.get("kind"))) continue;
			if (!code.equals(r.get("code")) || "1".equals(r.get("used"))) return false;
			r.put("used", "1");
			return true;
		}
		return false;
	}

	/**
	 * A new password needs the old one, unless the user has none yet or has just proved the phone
	 * with an SMS code.
	 */
	private static Map<String, Object> setPwd(Map<String, Object> u, StubServer.Req req) {
		if (u == null) return StubServer.fail("用户不存在");
		if (!req.p("pwd").equals(req.p("repwd"))) return StubServer.fail("两次密码填写不一致");
		if (req.p("pwd").length() < 6 || req.p("pwd").length() > 20) return StubServer.fail("密码长度6-20位");
		boolean verified = "1".equals(u.remove("verified"));
		if (!verified && !str(u.get("pwd")).isEmpty() && !req.p("oldpwd").equals(u.get("pwd"))) {
			return StubServer.fail("原密码不正确");
		}
		u.put("pwd", req.p("pwd"));
		return info("密码修改成功");
	}
}

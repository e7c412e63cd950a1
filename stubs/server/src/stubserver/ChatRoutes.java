package stubserver;

import static stubserver.Store.num;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement server: the chat service's routes (users, sessions, messages, media), used by the
 * chat SDK replacement under stubs/sdk/com/taldelor/api. A chat user name is the app's uid; a name
 * with no row in users is accepted too. Every answer carries "code" (0 ok). Tables:
 * im_profiles (username, password, nickname, sex, avatar), im_sessions (token, username, appkey,
 * mark), im_messages (client_id, from_id, to_id, type text/image/voice, ctime in seconds, text,
 * extra, thumb, res, duration in ms), im_delivery (msg_id, to_user, state pending/delivered),
 * im_media (owner, type, data); byte fields are Base64 text.
 *
 * Each message reaches its receiver once: those older than the receiver's login (its mark) through
 * im/offline, newer ones through im/poll, which are settled when the next poll (or the logout)
 * acknowledges them with "after". im/poll waits in store.wait(), which lets go of the store lock.
 */
public class ChatRoutes {

	static void register(StubServer s) {
		Store st = s.store;
		s.route("im/login", req -> login(st, req));
		s.route("im/logout", req -> logout(st, req));
		s.route("im/upload", req -> upload(st, req));
		s.route("im/res", req -> res(st, req));
		s.route("im/send", req -> send(st, req));
		s.route("im/poll", req -> poll(st, req));
		s.route("im/offline", req -> offline(st, req));
		s.route("im/profile", req -> profile(st, req));
	}

	/** username, password, appkey -> code (1: no name or a wrong password), token, mark. */
	static Object login(Store st, StubServer.Req req) {
		String name = req.p("username");
		if (name.isEmpty()) return code(1);
		Map<String, Object> prof = st.one("im_profiles", "username", name);
		if (prof == null) {
			st.insert("im_profiles", Store.row("username", name, "password", req.p("password"),
					"nickname", "", "sex", "", "avatar", ""));
		} else if (!empty(prof.get("password")) && !req.p("password").equals(prof.get("password"))) {
			return code(1);
		}
		// One session per user: a new login ends the old one, whose poll then answers 401.
		st.t("im_sessions").removeIf(r -> name.equals(r.get("username")));
		String token = UUID.randomUUID().toString();
		long mark = lastId(st);
		st.insert("im_sessions", Store.row("token", token, "username", name, "appkey", req.p("appkey"), "mark", mark));
		st.notifyAll();
		Map<String, Object> m = code(0);
		m.put("token", token);
		m.put("mark", mark);
		return m;
	}

	/** token, after (as for im/poll) -> code. */
	static Object logout(Store st, StubServer.Req req) {
		Map<String, Object> ses = session(st, req);
		if (ses != null) {
			settle(st, ses, num(req.p("after")));
			st.t("im_sessions").remove(ses);
			st.notifyAll();
		}
		return code(0);
	}

	/** token, type, raw body -> code, res (the id for im/res). */
	static Object upload(Store st, StubServer.Req req) {
		Map<String, Object> ses = session(st, req);
		if (ses == null) return code(401);
		Map<String, Object> row = st.insert("im_media", Store.row("owner", ses.get("username"), "type", req.p("type"),
				"data", Base64.getEncoder().encodeToString(req.body)));
		Map<String, Object> m = code(0);
		m.put("res", row.get("id"));
		return m;
	}

	/** id -> the bytes. */
	static Object res(Store st, StubServer.Req req) {
		Map<String, Object> row = st.one("im_media", "id", req.p("id"));
		if (row == null) throw new IllegalArgumentException("no resource " + req.p("id"));
		return Base64.getDecoder().decode((String) row.get("data"));
	}

	/**
	 * token, to, type, client_id, ctime (0: now), text, extra, thumb, res, duration -> code (502:
	 * to oneself), id.
	 */
	static Object send(Store st, StubServer.Req req) {
		Map<String, Object> ses = session(st, req);
		if (ses == null) return code(401);
		String from = (String) ses.get("username");
		String to = req.p("to");
		if (to.isEmpty()) return code(1);
		if (to.equals(from)) return code(502);
		long ctime = num(req.p("ctime"));
		if (ctime <= 0) ctime = System.currentTimeMillis() / 1000;
		Map<String, Object> msg = st.insert("im_messages", Store.row("client_id", req.p("client_id"), "from_id", from,
				"to_id", to, "type", req.p("type"), "ctime", ctime, "text", req.p("text"), "extra", req.p("extra"),
				"thumb", req.p("thumb"), "res", req.p("res"), "duration", num(req.p("duration"))));
		st.insert("im_delivery", Store.row("msg_id", msg.get("id"), "to_user", to, "state", "pending"));
		st.notifyAll();
		Map<String, Object> m = code(0);
		m.put("id", msg.get("id"));
		return m;
	}

	/**
	 * token, after (the highest id the client has), wait (seconds, at most 30) -> code (401: the
	 * session ended), messages[] newer than after and the login mark, oldest first; waits until
	 * there is one.
	 */
	static Object poll(Store st, StubServer.Req req) throws InterruptedException {
		Map<String, Object> ses = session(st, req);
		if (ses == null) return code(401);
		long after = Math.max(num(req.p("after")), num(ses.get("mark")));
		settle(st, ses, after);
		long deadline = System.currentTimeMillis() + Math.min(30, num(req.p("wait"))) * 1000;
		while (true) {
			if (!st.t("im_sessions").contains(ses)) return code(401);
			List<Map<String, Object>> list = pending(st, (String) ses.get("username"), after, Long.MAX_VALUE);
			long left = deadline - System.currentTimeMillis();
			if (!list.isEmpty() || left <= 0) {
				List<Object> out = new ArrayList<>();
				for (Map<String, Object> d : list) out.add(message(st, d, false));
				Map<String, Object> m = code(0);
				m.put("messages", out);
				return m;
			}
			st.wait(Math.min(left, 1000));
		}
	}

	/** token, count -> code, messages[] that waited from before the login, oldest first, with image data. */
	static Object offline(Store st, StubServer.Req req) {
		Map<String, Object> ses = session(st, req);
		if (ses == null) return code(401);
		long count = num(req.p("count"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> d : pending(st, (String) ses.get("username"), 0, num(ses.get("mark")))) {
			if (out.size() >= count) break;
			out.add(message(st, d, true));
			d.put("state", "delivered");
		}
		Map<String, Object> m = code(0);
		m.put("messages", out);
		return m;
	}

	/** token, nickname, sex, avatar (a res id or empty) -> code. */
	static Object profile(Store st, StubServer.Req req) {
		Map<String, Object> ses = session(st, req);
		if (ses == null) return code(401);
		Map<String, Object> prof = st.one("im_profiles", "username", ses.get("username"));
		prof.put("nickname", req.p("nickname"));
		prof.put("sex", req.p("sex"));
		if (!req.p("avatar").isEmpty()) prof.put("avatar", req.p("avatar"));
		return code(0);
	}

	private static Map<String, Object> session(Store st, StubServer.Req req) {
		String token = req.p("token");
		return token.isEmpty() ? null : st.one("im_sessions", "token", token);
	}

	/** Marks the session user's live messages up to after as delivered. */
	private static void settle(Store st, Map<String, Object> ses, long after) {
		for (Map<String, Object> d : pending(st, (String) ses.get("username"), num(ses.get("mark")), after)) {
			d.put("state", "delivered");
		}
	}

	/** Pending deliveries to user with from < msg_id <= to, by msg_id. */
	private static List<Map<String, Object>> pending(Store st, String user, long from, long to) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> d : st.where("im_delivery", "to_user", user)) {
			long id = num(d.get("msg_id"));
			if ("pending".equals(d.get("state")) && id > from && id <= to) out.add(d);
		}
		out.sort((a, b) -> Long.compare(num(a.get("msg_id")), num(b.get("msg_id"))));
		return out;
	}

	/** A message as the client reads it; data (the full image) only when asked. */
	private static Map<String, Object> message(Store st, Map<String, Object> delivery, boolean withData) {
		Map<String, Object> r = st.one("im_messages", "id", delivery.get("msg_id"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", r.get("id"));
		m.put("from", r.get("from_id"));
		m.put("to", r.get("to_id"));
		m.put("type", r.get("type"));
		m.put("ctime", r.get("ctime"));
		m.put("text", r.get("text"));
		m.put("extra", r.get("extra"));
		m.put("thumb", r.get("thumb"));
		m.put("res", r.get("res"));
		m.put("duration", r.get("duration"));
		if (withData && "image".equals(r.get("type"))) {
			Map<String, Object> media = st.one("im_media", "id", r.get("res"));
			if (media != null) m.put("data", media.get("data"));
		}
		return m;
	}

	private static long lastId(Store st) {
		long max = 0;
		for (Map<String, Object> r : st.t("im_messages")) max = Math.max(max, num(r.get("id")));
		return max;
	}

	private static boolean empty(Object o) {
		return o == null || o.toString().isEmpty();
	}

	private static Map<String, Object> code(int code) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		return m;
	}
}

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the job site's HTTP API and its chat service, on the JDK's HTTP server bound to
 * 127.0.0.1. Answers are computed from an in-memory store seeded from stubs/server/seed.json; the
 * request signature ("sign") is not checked, since the app's salts are placeholders.
 * Run alone: see README.md.
 */
public class StubServer {

	/** One route: returns a Map or List (sent as JSON), a String (sent as HTML) or byte[]. */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** A request: query and form fields merged in params, multipart file parts in files. */
	public static class Req {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public byte[] body = new byte[0];

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	public final Store store;
	private final HttpServer http;
	/** The port clients talk to; each connection is handed on to http (see relay). */
	private final ServerSocket front;
	private final ExecutorService relays = Executors.newCachedThreadPool();
	private final Map<String, Route> routes = new HashMap<>();

	public StubServer(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		store.url = url();
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		ConfigRoutes.register(this);
		ChatRoutes.register(this);
		HrRoutes.register(this);
		AccountRoutes.register(this);
		JobRoutes.register(this);
		DetailRoutes.register(this);
		PartTimeRoutes.register(this);
		CommunityRoutes.register(this);
		MeRoutes.register(this);
	}

	/** Starts a server seeded from the seed file on the given port (0: a free one). */
	public static StubServer start(int port) throws IOException {
		try (InputStream in = new FileInputStream(seedFile())) {
			StubServer s = new StubServer(port, Store.load(in));
			s.http.start();
			new Thread(s::accept, "stub-front").start();
			return s;
		}
	}

	static String seedFile() {
		return System.getProperty("stub.seed", "stubs/server/seed.json");
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + s.url());
	}

	public int port() {
		return front.getLocalPort();
	}

	/** The base address the app's Constant.URL.HOST1 is set to. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		relays.shutdownNow();
	}

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				relays.execute(() -> relay(client));
			} catch (IOException e) {
				return; // closed by stop()
			}
		}
	}

	/**
	 * Hands one connection on to the JDK server. A phone's HTTP stack sends characters such as "|"
	 * raw in a query (the app builds many queries by hand), which the JDK server refuses with 400:
	 * the request line goes on with them percent-encoded, and with "Connection: close" on the
	 * request and the answer so that each connection carries one request; the rest is copied both
	 * ways as it is.
	 */
	private void relay(Socket client) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			String[] lines = head(in).split("\r\n");
			StringBuilder out = new StringBuilder();
			for (char ch : lines[0].toCharArray()) {
				out.append(ch > 0x20 && ch < 0x7f && "|\"<>\\^`{}".indexOf(ch) < 0 || ch == ' ' ? String.valueOf(ch)
						: String.format("%%%02X", (int) ch));
			}
			for (int i = 1; i < lines.length; i++) {
				if (!lines[i].toLowerCase().startsWith("connection:")) out.append("\r\n").append(lines[i]);
			}
			OutputStream up = back.getOutputStream();
			up.write((out + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			up.flush();
			relays.execute(() -> {
				try {
					in.transferTo(up);
				} catch (IOException e) {
					// the exchange is over
				}
			});
			// The answer says so too, or the phone would send its next request on this connection.
			InputStream down = back.getInputStream();
			String answer = head(down);
			c.getOutputStream().write((answer.substring(0, answer.length() - 2) + "Connection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			down.transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The head of an HTTP message, up to and with its blank line. */
	private static String head(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			head.write(b);
			if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) break;
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", "true");
		m.put("info", "操作成功");
		m.put("data", data);
		return m;
	}

	/** Success with a message and no data. */
	public static Map<String, Object> info(String info) {
		Map<String, Object> m = ok("");
		m.put("info", info);
		return m;
	}

	public static Map<String, Object> fail(String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", "false");
		m.put("info", info);
		m.put("data", "");
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			Req req = read(ex);
			// Paths are matched without slashes at either end and with doubled slashes folded.
			String key = req.path.replaceAll("/+", "/").replaceAll("^/|/$", "");
			Route r = routes.get(key);
			if (r == null && key.contains("/")) {
				// A route for a folder serves its files: the file's name comes as "name".
				r = routes.get(key.substring(0, key.lastIndexOf('/')));
				req.params.put("name", key.substring(key.lastIndexOf('/') + 1));
			}
			if (r == null) {
				code = 404;
				out = ("no route " + key).getBytes(StandardCharsets.UTF_8);
			} else {
				Object o;
				synchronized (store) {
					o = r.handle(req);
				}
				if (o instanceof byte[]) {
					out = (byte[]) o;
					type = "application/octet-stream";
				} else if (o instanceof String) {
					out = ((String) o).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					out = Json.write(o).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		// The path as sent: java.net.URI would read a leading "//" as the start of an address.
		req.path = URLDecoder.decode(ex.getRequestURI().toString().split("\\?", 2)[0], StandardCharsets.UTF_8);
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		req.body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			parseMultipart(req, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // raw text that is not valid percent-encoding is taken as it is
		}
	}

	private static void parseMultipart(Req req, String boundary) {
		byte[] b = req.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // skip CRLF after the boundary
			int next = indexOf(b, delim, start);
			if (next < 0 || start >= b.length) break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(b, headEnd + 4, next - 2 - (headEnd + 4));
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				req.files.put(name, part.toByteArray());
			} else {
				req.params.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}

package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Replacement server: the in-memory store, tables of rows (maps), seeded from the seed file.
 * Writes change it for the life of the server process.
 */
public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	/** The last id each table gave, so that the id of a removed row is never given again. */
	private final Map<String, Long> lastIds = new LinkedHashMap<>();
	/** The server's own address, for links in answers. */
	public String url = "";

	@SuppressWarnings("unchecked")
	public static Store load(InputStream in) throws IOException {
		Store s = new Store();
		Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Object o : (List<Object>) e.getValue()) rows.add((Map<String, Object>) o);
			s.tables.put(e.getKey(), rows);
		}
		return s;
	}

	public List<Map<String, Object>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Rows whose field equals the value, compared as text. */
	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : t(table)) {
			if (Objects.equals(str(r.get(key)), str(value))) out.add(r);
		}
		return out;
	}

	public Map<String, Object> one(String table, String key, Object value) {
		List<Map<String, Object>> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row under a numeric id (field "id") above every one the table has had, and returns it. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		long max = lastIds.getOrDefault(table, 0L);
		for (Map<String, Object> r : t(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(r.get("id"))));
			} catch (NumberFormatException e) {
				// rows with a non-numeric id do not take part in numbering
			}
		}
		lastIds.put(table, max + 1);
		row.put("id", String.valueOf(max + 1));
		t(table).add(row);
		return row;
	}

	public static String str(Object o) {
		return o == null ? null : o.toString();
	}

	/** The number a value spells, or 0 when it spells none. */
	public static long num(Object o) {
		try {
			return Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Now in seconds, as the rows keep times. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A row of its arguments, taken as key, value, key, value... */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}

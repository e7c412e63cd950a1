package stubserver;

import static stubserver.Store.row;
import static stubserver.Store.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Replacement server: part-time jobs (jobs of kind "jianzhi"): categories, the list, one job. */
public class PartTimeRoutes {

	/** A page of the list; the app takes a shorter page as the last one. */
	static final int PAGE = 12;
	private static final Pattern PAY = Pattern.compile("^(\\d+(?:\\.\\d+)?)(.*)$");

	static void register(StubServer s) {
		Store st = s.store;

		s.route("jianzhi/cate", req -> {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> c : st.t("jianzhi_cate")) data.add(row("id", c.get("id"), "name", c.get("name")));
			return StubServer.ok(data);
		});

		// Part-time jobs of the city, narrowed by category (jcate), areas ("|"-joined ids), distance in
		// km from the user's lat/lng (a job whose distance is unknown is not within it), keyword (hex of
		// its UTF-8 bytes, in the job name), work days ("y-m-d" joined by "s"; a long-term job works any
		// day, another matches one of its days) and salary type; newest first, PAGE a page.
		s.route("jianzhi/list", req -> {
			Set<String> areas = new HashSet<>(List.of(req.p("area_id").split("\\|")));
			areas.remove("");
			Set<LocalDate> days = new HashSet<>();
			for (String d : req.p("work_time").split("s")) {
				if (!d.isEmpty()) days.add(day(d));
			}
			String keyword = JobRoutes.text(req.p("keyword"));
			if (keyword == null) keyword = req.p("keyword");
			List<Map<String, Object>> jobs = new ArrayList<>(st.where("jobs", "kind", "jianzhi"));
			jobs.sort(Comparator.comparing((Map<String, Object> j) -> Long.parseLong(str(j.get("refreshtime"))))
					.reversed());
			int skip = ((req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page"))) - 1) * PAGE;
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> j : jobs) {
				Double km = JobRoutes.km(req.p("lat"), req.p("lng"), str(j.get("lat")), str(j.get("lng")));
				if (!match(req.p("city_id"), j.get("city_id")) || !match(req.p("cate"), j.get("jcate"))
						|| !match(req.p("salary_type"), j.get("salary_type"))
						|| !areas.isEmpty() && !areas.contains(str(j.get("area_id")))
						|| !req.p("distance").isEmpty() && (km == null || km > Double.parseDouble(req.p("distance")))
						|| !str(j.get("job_name")).contains(keyword) || !days.isEmpty() && !works(j, days)
						|| skip-- > 0) {
					continue;
				}
				if (data.size() == PAGE) break;
				Map<String, Object> o = Jobs.summary(st, j);
				String[] pay = pay(j);
				o.put("salary", pay[0]);
				o.put("salary_cn", pay[1]);
				o.put("salary_type", j.get("salary_type"));
				o.put("distance", km == null ? "" : String.format(Locale.ROOT, "%.1f", km));
				o.put("settlement_type", j.get("settlement_type"));
				o.put("company_type", j.get("company_type"));
				data.add(o);
			}
			return StubServer.ok(data);
		});

		s.route("jianzhi/getone", req -> {
			Map<String, Object> j = st.one("jobs", "id", req.p("jid"));
			if (j == null || !"jianzhi".equals(j.get("kind"))) {
				return StubServer.fail("职位不存在");
			}
			@SuppressWarnings("unchecked")
			List<Object> workDays = (List<Object>) j.get("work_days");
			List<String> days = new ArrayList<>();
			for (Object d : workDays) {
				if ("long".equals(d)) {
					days.add("长期");
				} else {
					LocalDate t = day(str(d));
					days.add(t.getMonthValue() + "月" + t.getDayOfMonth() + "日");
				}
			}
			String[] pay = pay(j);
			return StubServer.ok(row("id", j.get("id"), "job_name", j.get("job_name"),
					"company_name", st.one("companies", "id", j.get("company_id")).get("name"), "salary", pay[0],
					"salary_cn", pay[1], "settlement_type", j.get("settlement_type"),
					"work_time", String.join("、", days), "zhize", j.get("zhize")));
		});
	}

	private static boolean match(String wanted, Object value) {
		return wanted.isEmpty() || wanted.equals(str(value));
	}

	/** "2026-1-5" or "2026-01-05". */
	static LocalDate day(String d) {
		String[] p = d.trim().split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	@SuppressWarnings("unchecked")
	private static boolean works(Map<String, Object> job, Set<LocalDate> days) {
		for (Object d : (List<Object>) job.get("work_days")) {
			if ("long".equals(d) || days.contains(day(str(d)))) return true;
		}
		return false;
	}

	/** The pay as the part-time screens show it: amount and unit ("15元/小时" gives "15", "元/小时"). */
	private static String[] pay(Map<String, Object> job) {
		Matcher m = PAY.matcher(str(job.get("salary_cn")));
		return m.matches() ? new String[] {m.group(1), m.group(2)} : new String[] {str(job.get("salary_cn")), ""};
	}
}

/*
 * Tests for the local dictionary tables, run against a stub server that is started before each
 * test and stopped after it. GetCityTask and GetSqlTask each set a "true" flag in the "isfist"
 * preferences when they finish, and each test waits for that flag before reading the tables
 * through DataUtil. The last test stops the server and relies only on the bundled database copied
 * from assets.
 */
package com.bralazo.job.async;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bralazo.job.TestServer;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static stubserver.Store.row;

/** The dictionary tables: filled from the server by the two tasks, or copied from assets. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * City names in the order DataUtil returned them, so the assertions also check ordering.
	 */
	private static List<String> names(List<CityModel> cities) {
		List<String> names = new ArrayList<String>();
		for (CityModel c : cities) {
			names.add(c.getCityName());
		}
		return names;
	}

	@Test
	public void cityTaskStoresTheServersAreas() throws Exception {
		// Row 385 under province 11 exists only on the server, so seeing it locally proves the
		// task stored the server's data.
		server.store.t("area").add(row("id", "385", "name", "温州", "parentid", "11", "pinyin", "wenzhou"));
		final GetCityTask task = new GetCityTask(context);
		task.execute();
		TestServer.idleUntil(() -> "true".equals(context.getSharedPreferences("isfist", 0).getString("city_is_ready", "")));

		assertEquals(5, DataUtil.getProvinces().size());
		// The added city comes last, after the two cities already listed under province 11.
		assertEquals(List.of("杭州", "宁波", "温州"), names(DataUtil.getCity("11")));
		assertEquals("温州", DataUtil.getSingleCity(385).getCityName());
		// The province number read back is the row's parentid.
		assertEquals("11", DataUtil.getSingleCity(385).getCItyProNum());
	}

	@Test
	public void sqlTaskStoresCategoriesAndDictionaries() throws Exception {
		// A job_tags row with sort 9 is added, and it is expected to appear last in the welfare
		// list.
		server.store.t("food").add(row("id", "9", "name", "带薪年假", "parent", "job_tags", "sort", "9"));
		new GetSqlTask(context).execute();
		TestServer.idleUntil(() -> "true".equals(context.getSharedPreferences("isfist", 0).getString("normal_is_ready", "")));

		// Group 1143 holds 4 entries, and IT互联网 comes first.
		List<JobSortBean> group = DataUtil.getJobSortData(1143);
		assertEquals("IT互联网", group.get(0).name);
		assertEquals(4, group.size());
		// 其他, one of the third group, is listed last overall.
		List<JobSortBean> all = DataUtil.getJobSortData();
		assertEquals("其他", all.get(all.size() - 1).name);
		assertEquals("服务员", DataUtil.getJobSortData(101).get(0).name);
		List<Map<String, String>> weal = DataUtil.getWealData();
		assertEquals("带薪年假", weal.get(weal.size() - 1).get("name"));
		assertEquals("五险一金", DataUtil.getSingleTag(3).get("name"));
	}

	@Test
	public void bundledDatabaseAnswersWithoutServer() throws Exception {
		// The server is stopped before the copy, so every answer below can only come from the
		// bundled database.
		server.stop();
		new DataBaseUtil(context).copyPhoneSideOut();

		assertEquals(List.of("广州", "深圳"), names(DataUtil.getCity("19")));
		assertEquals(7, DataUtil.getJobSortData(1141).size());
		assertEquals("无经验", DataUtil.getExData().get(0).get("name"));
		assertEquals(8, DataUtil.getWealData().size());
	}
}

/*
 * Robolectric tests that drive the job-finding screens against a stub server. Each click is
 * followed by building the activity it started from the recorded intent, then waiting until the
 * loading dialog closes or a view shows the expected text before rows are read. setUp logs user 1
 * in, stores the chosen city in two preference files, sets a last known network location, and
 * prepares the navigation flag and the database. tearDown stops the server and restores the
 * default time zone, which one test changes. Job rows are read by keeping only adapter items that
 * are JobPositionBean, so other items are skipped. Category count rows are read as maps holding
 * "job_type" and "job_size".
 */
package com.bralazo.job.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.AllJobSortActivity;
import com.bralazo.job.activity.ChangeHopeActivity;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.EatLivingActivity;
import com.bralazo.job.activity.ForMeJobActivity;
import com.bralazo.job.activity.GoodJobForMeActivity;
import com.bralazo.job.activity.HotRecommendActivity;
import com.bralazo.job.activity.HouseSecurityActivity;
import com.bralazo.job.activity.JobDetailActivity;
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.MediateActivity;
import com.bralazo.job.activity.NearbyJobActivity;
import com.bralazo.job.activity.NoExperienceActivity;
import com.bralazo.job.activity.RepastActivity;
import com.bralazo.job.activity.Salary_Re;
import com.bralazo.job.activity.SearchActivity;
import com.bralazo.job.activity.StaffAdminActivity;
import com.bralazo.job.activity.WorkManActivity;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.StateUtil;
import com.example.job_search_scd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Finding jobs from the home tab: categories, the full-time and agency lists and their filters,
 * search, the category counts, hot jobs, likes, picks for me and the title-only category screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

	private StubServer server;
	private Application app;
	/**
	 * Captured when the test instance is created, before any test body changes the default, so
	 * tearDown can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// 小王 (uid 1) is logged in, has chosen 杭州 before, and the phone is in 西湖区.
		TestServer.login("1", "13800000001");
		// The city id is stored in both "isfist" and "cityid", because different screens read it
		// from different preference files.
		app.getSharedPreferences("isfist", Context.MODE_PRIVATE).edit().putString("ad_cityid", "175").commit();
		app.getSharedPreferences("cityid", Context.MODE_PRIVATE).edit().putString("cityid", "175")
				.putString("cityname", "杭州").commit();
		// The default phone position for every test. Tests that need no fix or another spot call
		// locate again before opening a screen.
		locate(30.27, 120.13);
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	private void locate(double lat, double lng) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// A latitude of exactly 0 clears the last known location instead of setting it, so
		// locate(0, 0) gives a phone with no fix and the nearby screen finds nothing.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lat == 0 ? null : here);
	}

	/** A new main screen; its home tab is DirectActionActivity.instance. */
	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View home(int entry) {
		// The lookup goes through the static instance, so it always reads the home tab of the most
		// recently built main screen.
		main();
		return DirectActionActivity.instance.findViewById(entry);
	}

	private Intent next(Class<?> type) {
		// Takes the next recorded intent off the queue. If the click started nothing, getComponent
		// throws on null; if it started another screen, the class name check fails.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the screen the last click started. */
	private <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, next(type)).setup().get();
	}

	/** Builds the picker the caller started, picks in it and hands the result back. */
	private <T extends Activity> void choose(Activity caller, Class<T> type, Consumer<T> pick) {
		Intent intent = next(type);
		T picker = Robolectric.buildActivity(type, intent).setup().get();
		pick.accept(picker);
		// Hands the picker's result code and data to the caller's result handler as if the picker
		// had finished, without running the caller's lifecycle.
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private AllJobSortActivity categories() {
		home(R.id.entry_all_sort).performClick();
		return open(AllJobSortActivity.class);
	}

	private View popup() {
		// Reads the popup most recently shown in the app, so it must be called after the click
		// that opens the popup.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Clicks a row of a list in the popup that is showing. */
	private void pick(int list, int position) {
		((ListView) popup().findViewById(list)).performItemClick(null, position, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the list screen's loading dialog to close. */
	private static void loaded() throws Exception {
		// Polls through TestServer.idleUntil until the latest dialog is no longer showing, so a
		// dialog must already have been shown.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView list(Activity a) {
		// The id refers to a PullToRefreshListView. Its inner ListView holds the adapter and the
		// job rows.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_mediate)).getRefreshableView();
	}

	/** The views of the list's job rows. */
	private static List<View> views(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter a = list.getAdapter();
		for (int p = 0; p < a.getCount(); p++) {
			// Passing a null convertView builds a fresh row view on each call, so the texts read
			// reflect the adapter's current data and mode.
			if (a.getItem(p) instanceof JobPositionBean) rows.add(a.getView(p, null, list));
		}
		return rows;
	}

	private static View row(ListView list, int i) {
		return views(list).get(i);
	}

	/** The job names the list's rows show. */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View r : views(list)) names.add(text(r, R.id.profession));
		return names;
	}

	/** How many job rows the list has (while waiting). */
	private static int size(ListView list) {
		int n = 0;
		// Counts adapter items without building any views, so it is cheap enough to run repeatedly
		// inside idleUntil conditions.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			if (list.getAdapter().getItem(p) instanceof JobPositionBean) n++;
		}
		return n;
	}

	/** Category rows of the count screens: "name 共n条". */
	private static List<String> counts(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> m = (Map<?, ?>) list.getAdapter().getItem(i);
			// Joins the two map values with a space. For example, "餐饮" and "共1条" give "餐饮 共1条", so
			// job_size is expected to carry its own wording.
			rows.add(m.get("job_type") + " " + m.get("job_size"));
		}
		return rows;
	}

	@Test
	public void categoryTilesComeFromTheDictionaryAndASubPositionOpensItsList() throws Exception {
		// Raises this keyword's count to 99, so the test expects it to come first among the hot
		// keywords.
		server.store.one("hot_keywords", "keyword", "会计").put("count", "99");
		AllJobSortActivity sort = categories();
		// The hot keywords arrive from the server after the screen opens, so the test waits for
		// the first slot before reading the others.
		TestServer.idleUntil(() -> "会计".equals(text(sort, R.id.search_like1)));
		assertEquals("服务员 快递", text(sort, R.id.search_like2) + " " + text(sort, R.id.search_like3));
		assertEquals("餐饮 人事行政 其他", text(sort, R.id.all_job_rl1_tv) + " " + text(sort, R.id.all_job_life_rl_tv8)
				+ " " + text(sort, R.id.all_job_technology_rl_tv4));

		sort.findViewById(R.id.all_job_rl1).performClick();
		GridView grid = (GridView) popup().findViewById(R.id.jobs_detail);
		// Grid item 0 is "全部" (all of the category), so position 1 is the first sub-position.
		assertEquals("全部", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("ItemText"));
		grid.performItemClick(null, 1, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		assertEquals("服务员", text(show, R.id.btn_position));
		assertEquals(List.of("餐厅服务员"), rows(list(show)));

		// A different tile on the same category screen opens its own popup, whose position 1 leads
		// to the courier list.
		sort.findViewById(R.id.all_job_rl6).performClick();
		((GridView) popup().findViewById(R.id.jobs_detail)).performItemClick(null, 1, 0);
		JobShowActivity couriers = open(JobShowActivity.class);
		loaded();
		assertEquals(List.of("快递员"), rows(list(couriers)));
	}

	@Test
	public void fullTimeListPagesByTwelveAndEachFilterNarrowsIt() throws Exception {
		// Ten copies of job 3 with rising refresh times and exp "1921" make enough jobs for two
		// pages. The test expects 12 rows on the first page and one more, 13, after the pull-up.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(server.store.one("jobs", "id", "3"));
			copy.put("refreshtime", String.valueOf(1765000000 + i));
			copy.put("exp", "1921");
			server.store.insert("jobs", copy);
		}
		AllJobSortActivity sort = categories();
		sort.findViewById(R.id.all_job_rl1).performClick();
		((GridView) popup().findViewById(R.id.jobs_detail)).performItemClick(null, 0, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		ListView list = list(show);
		assertEquals(List.of("配菜打荷", "厨师", "餐厅服务员", "配菜打荷"), rows(list).subList(0, 4));
		assertEquals(12, rows(list).size());
		// The salary as the site writes it and the day of the refresh, in the site's time zone.
		assertEquals("2000以下 2025-12-17", text(row(list, 0), R.id.salary) + text(row(list, 0), R.id.a3) + " "
				+ text(row(list, 0), R.id.post_time));
		PullToRefreshListView pull = (PullToRefreshListView) show.findViewById(R.id.lv_mediate);
		// The end of a pull-up gesture (the library calls its listener from onTouchEvent).
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2")
				.onPullUpToRefresh(pull);
		TestServer.idleUntil(() -> size(list) == 13);
		// Once the last page has loaded, the list's mode is expected to be DISABLED, so no further
		// pull-up can start.
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

		show.findViewById(R.id.btn_mode).performClick();
		// The mode button switches to the simple layout and stores that choice under "issimple".
		// In that layout a row shows type_one and the date in a7.
		assertTrue(app.getSharedPreferences("issimple", 0).getBoolean("issimple", false));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.type_one).getVisibility());
		assertEquals("2025-12-17", text(row(list, 0), R.id.a7));

		show.findViewById(R.id.btn_area).performClick();
		// Area row 1 is expected to drop 厨师 and still fill a page of 12. Position row 3 then
		// narrows the list to 11.
		pick(R.id.listView1, 1);
		loaded();
		assertEquals(12, rows(list).size());
		assertTrue(!rows(list).contains("厨师"));
		show.findViewById(R.id.btn_position).performClick();
		pick(R.id.job_choose_listview, 3);
		loaded();
		assertEquals(11, rows(list).size());

		show.findViewById(R.id.btn_other).performClick();
		View more = popup();
		// Under "more", the test picks the first experience row, the second sex row and the first
		// welfare checkbox.
		more.findViewById(R.id.experience_ll).performClick();
		((ListView) more.findViewById(R.id.other_experience_list)).performItemClick(null, 0, 0);
		more.findViewById(R.id.sex_ll).performClick();
		((ListView) more.findViewById(R.id.other_sex_list)).performItemClick(null, 1, 0);
		more.findViewById(R.id.weal_ll).performClick();
		ListView weal = (ListView) more.findViewById(R.id.other_weal_list);
		weal.getAdapter().getView(0, null, weal).findViewById(R.id.weal_item_checkBox).performClick();
		// The first confirm click is expected to close the welfare list and show its choice as
		// "包吃". The second applies all the choices and reloads the list.
		show.operation_btn.performClick();
		assertEquals("包吃", text(more, R.id.weal_ll_tx));
		show.operation_btn.performClick();
		loaded();
		assertEquals(List.of("配菜打荷"), rows(list));

		show.findViewById(R.id.btn_pay).performClick();
		// Salary row 3 matches none of the remaining jobs, so the empty-list text is shown.
		pick(R.id.salary_choose_listview, 3);
		loaded();
		assertEquals(View.VISIBLE, show.findViewById(R.id.no_data_tx).getVisibility());
	}

	@Test
	public void nearbyListsTheJobsAroundThePhoneNearestFirstAndWholeCityListsThemAll() throws Exception {
		categories().findViewById(R.id.all_job_rl1).performClick();
		((GridView) popup().findViewById(R.id.jobs_detail)).performItemClick(null, 0, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		// Nearby is expected to order jobs by distance from the location set in setUp. The
		// whole-city button brings back all three jobs in the list's usual order.
		show.findViewById(R.id.btn_nearby).performClick();
		loaded();
		assertEquals(List.of("餐厅服务员", "配菜打荷"), rows(list(show)));
		show.findViewById(R.id.btn_city).performClick();
		loaded();
		assertEquals(List.of("配菜打荷", "厨师", "餐厅服务员"), rows(list(show)));

		// The agency list is opened from the tab of a freshly built main screen, and its nearby
		// filter is checked as well.
		main().findViewById(R.id.rb_mediate).performClick();
		MediateActivity agency = open(MediateActivity.class);
		loaded();
		agency.findViewById(R.id.btn_nearby).performClick();
		loaded();
		assertEquals(List.of("货车司机"), rows(list(agency)));
	}

	@Test
	public void agencyListTakesTheTwoLevelPositionAndTheSearchedKeyword() throws Exception {
		main().findViewById(R.id.rb_mediate).performClick();
		MediateActivity agency = open(MediateActivity.class);
		loaded();
		ListView list = list(agency);
		assertEquals(List.of("货车司机", "包装工", "普工"), rows(list));
		// The zhongjie view is visible on agency rows, marking them apart from full-time rows.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.zhongjie).getVisibility());

		agency.findViewById(R.id.btn_position).performClick();
		ListView cates = (ListView) popup().findViewById(R.id.job_choose_listview1);
		int worker = 0;
		while (!"普工".equals(((JobSortBean) cates.getAdapter().getItem(worker)).name)) worker++;
		cates.performItemClick(null, worker, 0);
		pick(R.id.job_choose_listview2, 2);
		loaded();
		assertEquals(List.of("包装工"), rows(list));

		View search = agency.findViewById(R.id.ib_function);
		// The search button is driven by raw down and up touch events 50 ms apart rather than
		// performClick, because the test relies on the button's touch handling.
		long now = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		search.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		SearchActivity searching = open(SearchActivity.class);
		((EditText) searching.findViewById(R.id.et_title_bar)).setText("司机");
		searching.findViewById(R.id.btn_function).performClick();
		MediateActivity found = open(MediateActivity.class);
		loaded();
		// The list opened from a search shows the keyword as its title and lists only the matching
		// agency jobs.
		assertEquals("司机", text(found, R.id.tv_title_bar));
		assertEquals(List.of("货车司机"), rows(list(found)));
	}

	@Test
	public void searchShowsHotKeywordsListsMatchesByCategoryAndRefusesAnEmptyKeyword() throws Exception {
		categories().findViewById(R.id.all_job_search_btn).performClick();
		SearchActivity search = open(SearchActivity.class);
		// Hot keywords load from the server, so the test waits for the third slot before typing.
		TestServer.idleUntil(() -> "厨师".equals(text(search, R.id.search_like_tv3)));
		EditText field = (EditText) search.findViewById(R.id.et_title_bar);
		TextView go = (TextView) search.findViewById(R.id.btn_function);
		// A keyword with no match is expected to give the no-job toast and open no list.
		field.setText("律师");
		go.performClick();
		TestServer.idleUntil(() -> "没有合适的职位".equals(ShadowToast.getTextOfLatestToast()));

		field.setText("服务员");
		go.performClick();
		TestServer.idleUntil(() -> search.findViewById(R.id.search_list_ll).getVisibility() == View.VISIBLE);
		assertEquals("共2条搜索结果,请选择类别查看", text(search, R.id.search_list_tv));
		ListView results = (ListView) search.findViewById(R.id.search_list);
		assertEquals(List.of("餐饮 共1条", "酒店 共1条"), counts(results));
		// The test expects the server to have increased the searched keyword's stored count to 31.
		assertEquals("31", server.store.one("hot_keywords", "keyword", "服务员").get("count"));
		// Result position 1 is the 酒店 category, so its list shows only the hotel job that matches.
		results.performItemClick(null, 1, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		assertEquals(List.of("客房服务员"), rows(list(show)));

		// With an empty field the button reads "取消". Clicking it finishes the search screen and
		// starts nothing.
		field.setText("");
		assertEquals("取消", go.getText().toString());
		go.performClick();
		assertTrue(search.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void hotJobsAreTheMostViewedAndALikeCountsForTheCompany() throws Exception {
		home(R.id.entry_hot).performClick();
		HotRecommendActivity hot = open(HotRecommendActivity.class);
		ListView list = (ListView) hot.findViewById(R.id.lv_hot_job);
		TestServer.idleUntil(() -> size(list) > 0);
		assertEquals(List.of("程序员", "快递员", "厨师", "餐厅服务员"), rows(list));

		// Liking the first row is expected to raise its shown count to 2 and the praise_num of
		// company 2 to 2, so the like is stored on the company.
		row(list, 0).findViewById(R.id.w1).performClick();
		TestServer.idleUntil(() -> "2".equals(text(row(list, 0), R.id.like)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.store.one("companies", "id", "2").get("praise_num"));

		list.performItemClick(null, 1, 0);
		Intent detail = next(AllJobDetailActivity.class);
		// Clicking the second hot job is expected to open the detail screen with jid 6 and type
		// "zhizhao" as extras.
		assertEquals("6 zhizhao", detail.getStringExtra("jid") + " " + detail.getStringExtra("type"));
	}

	@Test
	public void nearbyCountsJobsAroundThePhoneAndListsThemNearestFirst() throws Exception {
		// With no fix, the nearby screen is expected to show the no-job toast instead of category
		// counts.
		locate(0, 0);
		categories().findViewById(R.id.all_job_nearby_rl).performClick();
		open(NearbyJobActivity.class);
		TestServer.idleUntil(() -> "没有合适的职位".equals(ShadowToast.getTextOfLatestToast()));

		locate(30.27, 120.13);
		categories().findViewById(R.id.all_job_nearby_rl).performClick();
		NearbyJobActivity near = open(NearbyJobActivity.class);
		ListView cates = (ListView) near.findViewById(R.id.lv_job_type);
		TestServer.idleUntil(() -> cates.getAdapter().getCount() > 0);
		assertEquals(List.of("餐饮 共2条", "酒店 共2条", "财务 共1条"), counts(cates));
		cates.performItemClick(null, 1, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		assertEquals(List.of("酒店前台", "客房服务员"), rows(list(show)));
		list(show).performItemClick(null, 2, 0);
		// The test expects list position 2 to send a currentpage extra of 1 to the detail screen.
		assertEquals(1, next(JobDetailActivity.class).getIntExtra("currentpage", -1));
	}

	@Test
	public void noExperienceAndBoardAndLodgingCountByCategoryAndTheirListsKeepTheRule() throws Exception {
		AllJobSortActivity sort = categories();
		sort.findViewById(R.id.all_job_no_experience_rl).performClick();
		NoExperienceActivity none = open(NoExperienceActivity.class);
		ListView cates = (ListView) none.findViewById(R.id.lv_job_type);
		TestServer.idleUntil(() -> cates.getAdapter().getCount() > 0);
		// Four jobs need no experience in all. Category row 0 is expected to list two of them.
		assertEquals("共4条搜索结果，请选择类别查看", text(none, R.id.tv_total));
		cates.performItemClick(null, 0, 0);
		JobShowActivity show = open(JobShowActivity.class);
		loaded();
		assertEquals(List.of("配菜打荷", "餐厅服务员"), rows(list(show)));

		sort.findViewById(R.id.all_job_eat_rl).performClick();
		EatLivingActivity eat = open(EatLivingActivity.class);
		ListView eatCates = (ListView) eat.findViewById(R.id.lv_job_type);
		TestServer.idleUntil(() -> eatCates.getAdapter().getCount() > 0);
		assertEquals(List.of("餐饮 共2条", "酒店 共1条", "物流快递 共1条"), counts(eatCates));
		eatCates.performItemClick(null, 2, 0);
		JobShowActivity lodged = open(JobShowActivity.class);
		loaded();
		assertEquals(List.of("分拣员"), rows(list(lodged)));
		// Another "more" filter keeps the board-and-lodging one.
		lodged.findViewById(R.id.btn_other).performClick();
		popup().findViewById(R.id.sex_ll).performClick();
		pick(R.id.other_sex_list, 1);
		// A single confirm click applies the sex choice here, and the list still holds only the
		// lodging job.
		lodged.operation_btn.performClick();
		loaded();
		assertEquals(List.of("分拣员"), rows(list(lodged)));
	}

	@Test
	public void picksFollowTheExpectationsChangedOnTheirScreenAndThePushSwitchIsSaved() throws Exception {
		// A phone and server far ahead of the site's time zone; a pick refreshed just before the
		// site's midnight is the site's yesterday's.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
		// The refresh time is set one minute before today's midnight in Asia/Shanghai (UTC+8),
		// while Etc/GMT-14 is UTC+14. For example, 23:59 in Shanghai is already 05:59 the next day
		// on the phone, yet the row must show the Shanghai date.
		ZonedDateTime midnight = LocalDate.now(ZoneId.of("Asia/Shanghai")).atStartOfDay(ZoneId.of("Asia/Shanghai"));
		server.store.one("jobs", "id", "1").put("refreshtime", String.valueOf(midnight.toEpochSecond() - 60));
		String yesterday = midnight.minusDays(1).toLocalDate().toString();
		home(R.id.entry_good_for_me).performClick();
		// The controller is kept so the screen can be paused later, which the push switch test
		// needs.
		ActivityController<GoodJobForMeActivity> screen = Robolectric.buildActivity(GoodJobForMeActivity.class,
				next(GoodJobForMeActivity.class)).setup();
		GoodJobForMeActivity picks = screen.get();
		ListView list = (ListView) picks.findViewById(R.id.more_jobs);
		TestServer.idleUntil(() -> size(list) == 2);
		assertEquals(List.of("餐厅服务员", "厨师"), rows(list));
		// The first pick shows yesterday in both its time and a7 fields. The second, older pick
		// shows "更早".
		assertEquals(yesterday + " " + yesterday + " 更早", text(row(list, 0), R.id.time) + " " + text(row(list, 0), R.id.a7)
				+ " " + text(row(list, 1), R.id.time));
		assertEquals("餐饮 2000-4000 杭州 包吃,包住", text(picks, R.id.intention_jobs) + " " + text(picks, R.id.wage) + " "
				+ text(picks, R.id.district) + " " + text(picks, R.id.welfare));

		picks.findViewById(R.id.change_detail).performClick();
		Intent change = next(ChangeHopeActivity.class);
		ChangeHopeActivity hope = Robolectric.buildActivity(ChangeHopeActivity.class, change).setup().get();
		// The form fills from the server, so the test waits for the stored birthday before reading
		// the other fields.
		TestServer.idleUntil(() -> "1995-3".equals(text(hope, R.id.resume_age)));
		assertEquals("高中 包吃,包住", text(hope, R.id.resume_edu) + " " + text(hope, R.id.resume_more));
		// The test chooses female, the city in the picker's name3 entry, and salary row 2, then
		// confirms.
		hope.findViewById(R.id.my_femail).performClick();
		hope.findViewById(R.id.resume_city_ll).performClick();
		choose(hope, CityList_Resume.class, p -> p.findViewById(R.id.name3).performClick());
		hope.findViewById(R.id.resume_money_ll).performClick();
		choose(hope, Salary_Re.class, p -> ((ListView) p.findViewById(R.id.apps_list)).performItemClick(null, 2, 0));
		hope.findViewById(R.id.sure_btn).performClick();
		TestServer.idleUntil(hope::isFinishing);
		Map<String, Object> saved = server.store.one("youxuan", "uid", "1");
		// The stored record holds ids rather than names, and all its fields are compared at once
		// as one space-joined string.
		assertEquals("1995-3 2 92 289 19 101 62 1|2", saved.get("birthday") + " " + saved.get("sex") + " "
				+ saved.get("education") + " " + saved.get("city") + " " + saved.get("province") + " "
				+ saved.get("job_cate") + " " + saved.get("wage") + " " + saved.get("tag"));

		// Passing the form's result back makes the picks screen reload with the new city and
		// salary, leaving one job in 广州.
		shadowOf(picks).receiveResult(change, shadowOf(hope).getResultCode(), shadowOf(hope).getResultIntent());
		TestServer.idleUntil(() -> size(list) == 1);
		// The wage text is trimmed before it is compared.
		assertEquals("广州 2000以下", text(picks, R.id.district) + " " + text(picks, R.id.wage).trim());
		assertEquals("广州", text(row(list, 0), R.id.a6));

		// The test expects the switch change to be saved only once the screen pauses: "is_push"
		// becomes "0" locally and "is_youxuan" becomes "0" on the server.
		row(list, 0).findViewById(R.id.push_reminder_img).performClick();
		screen.pause();
		TestServer.idleUntil(() -> "0".equals(app.getSharedPreferences("youxuan_push", 0).getString("is_push", "")));
		assertEquals("0", server.store.one("push_settings", "uid", "1").get("is_youxuan"));
	}

	@Test
	public void picksWithoutExpectationsAskForThemAndTakeTheWholeCity() throws Exception {
		// Switching the stored uid to 2, a user with no saved expectations, makes the screen ask
		// for them and list all 13 jobs of the city.
		app.getSharedPreferences("isfist", Context.MODE_PRIVATE).edit().putString("uid", "2").commit();
		home(R.id.entry_good_for_me).performClick();
		GoodJobForMeActivity picks = open(GoodJobForMeActivity.class);
		ListView list = (ListView) picks.findViewById(R.id.more_jobs);
		TestServer.idleUntil(() -> size(list) > 0);
		assertEquals(13, rows(list).size());
		assertTrue(text(picks, R.id.intention_jobs).contains("您还未设置个人期望"));
		assertEquals(View.GONE, picks.findViewById(R.id.role_detail).getVisibility());
	}

	@Test
	public void titleOnlyCategoryScreensGoBackToTheMainScreen() throws Exception {
		// Each row holds the home entry id, the screen class it opens and the title that screen is
		// expected to show.
		Object[][] screens = {{R.id.entry_for_me, ForMeJobActivity.class, "为我优选"},
				{R.id.entry_house_security, HouseSecurityActivity.class, "家政保安"},
				{R.id.entry_repast, RepastActivity.class, "餐饮"}, {R.id.entry_staff_admin, StaffAdminActivity.class, "人事行政"},
				{R.id.entry_work_man, WorkManActivity.class, "技工"}};
		main();
		for (Object[] s : screens) {
			DirectActionActivity.instance.findViewById((Integer) s[0]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) s[1]);
			assertEquals(s[2], text(screen, R.id.tv_title_bar));
			screen.findViewById(R.id.ib_back).performClick();
			// Runs the tasks the back click posted to the main looper before the finish and any
			// restart are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
			Intent back = shadowOf(app).getNextStartedActivity();
			// ForMeJobActivity is expected to finish without starting anything. Each of the other
			// screens restarts MainActivity.
			assertEquals(s[1] == ForMeJobActivity.class ? null : MainActivity.class.getName(),
					back == null ? null : back.getComponent().getClassName());
		}
	}
}

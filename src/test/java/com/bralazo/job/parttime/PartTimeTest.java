/*
 * Robolectric tests cover the part-time job list opened from the main screen, and its detail
 * pager, against a StubServer started in setUp and stopped in tearDown. setUp logs user 1 in, sets
 * the city to 175 and 杭州, turns navigation on and runs DataBaseUtil's copyPhoneSideOut before any
 * activity is built. Each test then edits the server's job rows, calls openList, and drives the
 * filter popups through popup and pick. names waits for the list to settle after each filter and
 * returns the job names between the header and footer rows, which most assertions compare.
 */
package com.bralazo.job.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.time.temporal.TemporalAdjusters.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.TimeJobActivity;
import com.bralazo.job.activity.TimeJobDetailActivity;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.StateUtil;
import com.example.job_search_scd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import stubserver.StubServer;

/** Part-time jobs: the list from the main screen's part-time button, its filters and paging; the detail pages. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeTest {

	/**
	 * The stub server whose store each test edits before opening the list.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		TestServer.login("1", "13800000001");
		// The city id and name must be set before MainActivity is built, since the list opens
		// through it.
		app.getSharedPreferences("cityid", Context.MODE_PRIVATE).edit().putString("cityid", "175")
				.putString("cityname", "杭州").commit();
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test's setUp can start a new one.
		server.stop();
	}

	/** The main screen's part-time button opens the list; returns it with its first page loaded. */
	private TimeJobActivity openList() throws Exception {
		// The part-time button only starts TimeJobActivity, so the list is built from the next
		// started intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_time).performClick();
		TimeJobActivity list = Robolectric.buildActivity(TimeJobActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The dialog is captured right after setup; waiting for it to close means the first page
		// is loaded when openList returns.
		final Dialog spinner = ShadowDialog.getLatestDialog();
		TestServer.idleUntil(() -> !spinner.isShowing());
		return list;
	}

	/**
	 * The pull-to-refresh wrapper holds the real ListView, which carries the header and footer
	 * rows.
	 */
	private static ListView rows(TimeJobActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_mediate)).getRefreshableView();
	}

	/** Waits for the list to fill again after a filter, then gives the job names of its rows. */
	private static List<String> names(TimeJobActivity list) throws Exception {
		ListView lv = rows(list);
		// The wait ends on one real job row beyond the header and footer, or on the no-data text.
		// Without the second case, a filter with no results would never meet the wait.
		TestServer.idleUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()
				|| list.findViewById(R.id.no_data_tx).getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<String>();
		// The index runs from the header count up to the count minus the footers, so only job rows
		// are read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			names.add(((JobPositionBean) lv.getAdapter().getItem(i)).job_name);
		}
		return names;
	}

	/** The view of the list's row i (the list view has a header row first). */
	private static View row(TimeJobActivity list, int i) {
		ListView lv = rows(list);
		// Position i is shifted by the header count. getView builds a fresh view, so the row
		// reflects the current style.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/**
	 * Each filter button opens its own popup, and this returns the latest one.
	 */
	private View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/**
	 * performItemClick with a null view clicks the item at position, passing the same value as its
	 * id.
	 */
	private static void pick(View popup, int adapterView, int position) {
		((AdapterView<?>) popup.findViewById(adapterView)).performItemClick(null, position, position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listNarrowsByDayCategoryAndAreaAndTogglesItsStyle() throws Exception {
		LocalDate today = LocalDate.now();
		// Job 16 works only tomorrow, job 18 only today, and job 15 moves to area 17502. Each
		// filter below then removes a different job.
		server.store.one("jobs", "id", "16").put("work_days", List.of(today.plusDays(1).toString()));
		server.store.one("jobs", "id", "18").put("work_days", List.of(today.toString()));
		server.store.one("jobs", "id", "15").put("area_id", "17502");
		TimeJobActivity list = openList();
		assertEquals(List.of("传单派发", "快递分拣(夜班)", "酒店宴会服务", "周末餐厅服务员"), names(list));

		// Tomorrow on the calendar: its cell follows today's, in a grid whose rows start on Monday.
		list.findViewById(R.id.btn_time).performClick();
		View calendar = popup();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 mod 7 gives a
		// Monday-first index. For example, Monday (2) gives 0 and Sunday (1) gives 6, so tomorrow
		// is the next cell.
		int todayCell = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		AdapterView<?> grid = (AdapterView<?>) calendar.findViewById(R.id.item_time_job_mygrid);
		// The cell's day of month is checked before clicking, so a grid layout mismatch fails here
		// rather than in the filtered names.
		assertEquals(String.valueOf(today.plusDays(1).getDayOfMonth()),
				text(grid.getAdapter().getView(todayCell + 1, null, grid), R.id.tx));
		pick(calendar, R.id.item_time_job_mygrid, todayCell + 1);
		calendar.findViewById(R.id.item_time_job_sure_btn).performClick();
		assertEquals(List.of("快递分拣(夜班)", "酒店宴会服务", "周末餐厅服务员"), names(list));

		list.findViewById(R.id.btn_position).performClick();
		// Waiting until the latest popup is not the calendar makes pick target the category list.
		TestServer.idleUntil(() -> popup() != calendar);
		pick(popup(), R.id.job_choose_listview, 1);
		// Picking position 1 sets the category to 服务员, and the button shows the choice with a ▼.
		assertEquals("服务员▼", ((TextView) list.findViewById(R.id.btn_position)).getText().toString());
		assertEquals(List.of("酒店宴会服务", "周末餐厅服务员"), names(list));

		// The area grid: the whole city, then 西湖区, 滨江区.
		list.findViewById(R.id.btn_area).performClick();
		pick(popup(), R.id.item_time_job_area_grid, 2);
		popup().findViewById(R.id.item_time_job_area_sure_btn).performClick();
		assertEquals("滨江区▼", ((TextView) list.findViewById(R.id.btn_area)).getText().toString());
		// After the area filter only job 15's 周末餐厅服务员 remains, so it is row 0 below.
		assertEquals(List.of("周末餐厅服务员"), names(list));

		View row = row(list, 0);
		assertEquals("周末餐厅服务员", text(row, R.id.profession));
		// In the default style type_one is hidden. btn_mode switches the style and stores issimple
		// as true.
		assertEquals(View.GONE, row.findViewById(R.id.type_one).getVisibility());
		list.findViewById(R.id.btn_mode).performClick();
		assertTrue(app.getSharedPreferences("issimple", 0).getBoolean("issimple", false));
		// The row is built again because the old view was made in the previous style.
		row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.type_one).getVisibility());
		assertEquals("15元/小时", text(row, R.id.sammary_salary));
		assertEquals("日结", text(row, R.id.salary_type_tx));
		assertEquals("味道餐饮", text(row, R.id.company_names));
	}

	/**
	 * Finds the pager fragment whose jid argument matches. It returns null until the pager has
	 * created it, which the waits below rely on.
	 */
	private static View page(TimeJobDetailActivity detail, String jid) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (jid.equals(f.getArguments().getString("jid"))) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void detailSwipesThroughTheListsJobsAndSharesTheShownOne() throws Exception {
		TimeJobActivity list = openList();
		// Adapter position 2 is the second job, because position 0 is the header. That job is
		// 快递分拣(夜班), job 17, and the pager opens at item 1.
		rows(list).performItemClick(null, 2, 2);
		Intent next = shadowOf(app).getNextStartedActivity();
		TimeJobDetailActivity detail = Robolectric.buildActivity(TimeJobDetailActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.activity_job_detail_viewpager);
		assertEquals(1, pager.getCurrentItem());
		TestServer.idleUntil(() -> page(detail, "17") != null
				&& "负责快递分拣(夜班)的日常工作".equals(text(page(detail, "17"), R.id.time_job_detail_zhize)));
		View shown = page(detail, "17");
		assertEquals("快递分拣(夜班)", text(shown, R.id.time_job_detail_name));
		assertEquals("18 元/小时", text(shown, R.id.time_job_detail_salary));
		assertEquals("长期", text(shown, R.id.time_job_detail_work_time));

		// Item 2 shows job 16. Idling the main looper lets the pager create that fragment before
		// its text is awaited.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.idleUntil(() -> page(detail, "16") != null
				&& "负责酒店宴会服务的日常工作".equals(text(page(detail, "16"), R.id.time_job_detail_zhize)));
		assertEquals("杭州星光酒店", text(page(detail, "16"), R.id.time_job_detail_company));

		// btn_content opens the share dialog. The WeChat choice passes its ShareParams to
		// Platform.share, which keeps them in Platform.last, so they can be read back.
		detail.findViewById(R.id.btn_content).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shared_wechat).performClick();
		assertEquals("开始进行分享...", ShadowToast.getTextOfLatestToast());
		assertEquals("http://m.jobshare.example/share/parttime?ch=100&uid=1&jid=16", Platform.last.getUrl());
		assertTrue(Platform.last.getText().startsWith("杭州星光酒店招聘啦\n职位：酒店宴会服务"));
	}

	/** Drags the list up from its end, as a user pulls for the next page. */
	private static void pullUp(TimeJobActivity list) {
		// Selecting near the end and idling 100 ms brings the list to its bottom, so the drag
		// starts from the end.
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_mediate);
		rows(list).setSelection(rows(list).getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Sixty move events go from y 290 to -300 in steps of 10, all with the down time t.
		for (int y = 290; y >= -300; y -= 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -300, 0));
	}

	@Test
	public void pagingLoadsPagesUntilAShortOneAndAnEmptyListSaysSo() throws Exception {
		// Thirteen copies of job 17 join the four jobs, making 17, with falling refreshtime
		// values. With 12 per page, the first page ends at 分拣7 and the second brings 分拣8 to 分拣12.
		for (int i = 0; i < 13; i++) {
			Map<String, Object> job = new HashMap<String, Object>(server.store.one("jobs", "id", "17"));
			job.put("job_name", "分拣" + i);
			job.put("refreshtime", String.valueOf(1765900000 - i));
			server.store.insert("jobs", job);
		}
		TimeJobActivity list = openList();
		List<String> first = names(list);
		assertEquals(12, first.size());
		assertEquals("分拣7", first.get(11));
		pullUp(list);
		// More than 14 adapter rows means more than one page plus the header and footer, so the
		// second page has arrived.
		TestServer.idleUntil(() -> rows(list).getAdapter().getCount() > 14);
		List<String> all = names(list);
		assertEquals(List.of("分拣8", "分拣9", "分拣10", "分拣11", "分拣12"), all.subList(12, 17));
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_mediate);
		// The second page held 5 jobs, fewer than 12, so the list turns paging off.
		assertEquals(Mode.DISABLED, ptr.getMode());
		// Row 16 is the last job, and its finish marker shows.
		assertEquals(View.VISIBLE, row(list, 16).findViewById(R.id.listview_finish).getVisibility());

		// No part-time job of the category 家教.
		list.findViewById(R.id.btn_position).performClick();
		// The wait ends once a popup exists, before one is picked from.
		TestServer.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		pick(popup(), R.id.job_choose_listview, 4);
		// An empty result hides the list's container, so names returns through its no-data branch.
		assertEquals(List.of(), names(list));
		assertEquals(View.GONE, list.findViewById(R.id.lv_mediate_rl).getVisibility());
	}

	@Test
	public void calendarPresetsAskForWeekendsOrEveryDay() throws Exception {
		LocalDate today = LocalDate.now();
		// Job 16 works only next Sunday and job 18 only next Wednesday. The short preset drops job
		// 18 but keeps job 16, while the long preset below keeps all four.
		server.store.one("jobs", "id", "16").put("work_days", List.of(today.with(next(DayOfWeek.SUNDAY)).toString()));
		server.store.one("jobs", "id", "18").put("work_days", List.of(today.with(next(DayOfWeek.WEDNESDAY)).toString()));
		TimeJobActivity list = openList();
		for (int i = 0; i < 2; i++) { // a calendar opened again starts with no preset chosen
			list.findViewById(R.id.btn_time).performClick();
			popup().findViewById(R.id.item_time_job_short_jianzhi).performClick();
			popup().findViewById(R.id.item_time_job_sure_btn).performClick();
			assertEquals(List.of("快递分拣(夜班)", "酒店宴会服务", "周末餐厅服务员"), names(list));
		}

		list.findViewById(R.id.btn_time).performClick();
		popup().findViewById(R.id.item_time_job_long_jianzhi).performClick();
		popup().findViewById(R.id.item_time_job_sure_btn).performClick();
		assertEquals(4, names(list).size());
	}

	@Test
	public void aDistanceFromThePhoneReplacesTheChosenAreas() throws Exception {
		// The phone's position is stored as lat and lng strings in the city preferences; the row's
		// distance text is checked below.
		app.getSharedPreferences("cityid", 0).edit().putString("lat", "30.27").putString("lng", "120.13").commit();
		TimeJobActivity list = openList();
		list.findViewById(R.id.btn_area).performClick();
		// Picking grid positions 1 and 2 selects both areas, which the button joins with a comma.
		// All four jobs stay listed.
		pick(popup(), R.id.item_time_job_area_grid, 1);
		pick(popup(), R.id.item_time_job_area_grid, 2);
		popup().findViewById(R.id.item_time_job_area_sure_btn).performClick();
		assertEquals("西湖区,滨江区▼", ((TextView) list.findViewById(R.id.btn_area)).getText().toString());
		assertEquals(4, names(list).size());

		list.findViewById(R.id.btn_area).performClick();
		// The 5 km option replaces both area choices in the button text, and only two jobs remain.
		popup().findViewById(R.id.item_time_job_area_tx5).performClick();
		assertEquals("5KM以内", ((TextView) list.findViewById(R.id.btn_area)).getText().toString());
		assertEquals(List.of("酒店宴会服务", "周末餐厅服务员"), names(list));
		assertEquals("2.2km", text(row(list, 0), R.id.a6));
	}

	@Test
	public void aListThatFailsToLoadSaysSo() throws Exception {
		// This handler throws on every request, so the first page fails and the list shows its
		// failure toast.
		server.route("jianzhi/list", req -> {
			throw new IllegalStateException("down");
		});
		openList();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Exercises the job detail screen (AllJobDetailActivity) and the swipeable pager of details
 * (JobDetailActivity, one JobDetailFragment per job). The tests cover how a loaded job is shown,
 * how a missing or unreadable job closes the screen, swiping, sharing, calling HR, the photo
 * viewer and liking the company. The pager helper builds the activity with the list and position a
 * job list would pass; tests then wait on each fragment's detailBean before reading its views.
 * Server behaviour is varied by editing rows in server.store or by replacing the job/getone route.
 */
package com.bralazo.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.ApplyJobActivity;
import com.bralazo.job.activity.ApplyJobSuccessActivity;
import com.bralazo.job.activity.CompanyAllJobActivity;
import com.bralazo.job.activity.JobDetailActivity;
import com.bralazo.job.activity.PoiSearchDemo;
import com.bralazo.job.activity.SeeBigImageActivity;
import com.bralazo.job.bean.CommentBean;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.fragment.JobDetailFragment;
import com.bralazo.job.tool.FixGridLayoutThree;
import com.example.job_search_scd.R;

import java.util.ArrayList;
import java.util.Map;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static stubserver.Store.row;

/** A job's detail: from a list, swiping, calling HR, sharing, big photos, liking the company. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest extends DetailBase {

	@Test
	public void detailFromACompanysJobListShowsTheWholeJob() throws Exception {
		login("1");
		// Five more impressions for company 1 join its two seeded ones, so the detail's
		// impressions grid has seven entries.
		for (String word : new String[] {"环境好", "同事友善", "加班少", "离家近", "有培训"}) {
			server.store.insert("impressions", row("company_id", "1", "message", word, "praise", "1"));
		}
		// The job list screen, opened the way the company page opens it, with the kind of job in
		// type.
		Intent intent = new Intent(app, CompanyAllJobActivity.class).putExtra("cid", "1").putExtra("type", "zhizhao");
		CompanyAllJobActivity jobs = Robolectric.buildActivity(CompanyAllJobActivity.class, intent).setup().get();
		ListView rows = (ListView) jobs.findViewById(R.id.all_job_list);
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == 5);
		rows.performItemClick(null, 0, 0);
		AllJobDetailActivity d = next(AllJobDetailActivity.class);
		// detailBean is set once the detail answer is parsed; until then the views are empty.
		TestServer.idleUntil(() -> d.detailBean != null);

		assertEquals("餐厅服务员", text(d, R.id.item_detail_job_name));
		assertEquals("2000-4000元", text(d, R.id.item_detail_salary));
		assertEquals("味道餐饮", text(d, R.id.item_detail_company_name));
		assertEquals("11", text(d, R.id.item_detail_scan_num));
		assertEquals("包吃,包住,周末双休", text(d, R.id.detail_job_tag));
		// Joined so one assertion covers education, experience and sex.
		assertEquals("初中 无经验 不限", text(d, R.id.detail_edu) + " " + text(d, R.id.detail_experience) + " "
				+ text(d, R.id.detail_sex));
		assertEquals("包吃包住\n节日有福利", text(d, R.id.welfare));
		assertEquals("杭州", text(d, R.id.detail_district));
		assertEquals(1, ((ListView) d.findViewById(R.id.company_addr)).getAdapter().getCount());
		assertEquals("身体健康，责任心强", text(d, R.id.food_detail_work));
		// For job 1 as seeded, the rest-day row stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.relax_gone).getVisibility());
		assertEquals(2, ((android.widget.Gallery) d.findViewById(R.id.gallery)).getAdapter().getCount());
		CommentBean question = (CommentBean) ((ListView) d.findViewById(R.id.detail_comment_list)).getAdapter().getItem(0);
		assertEquals("请问周末休息吗？ 1", question.content + " " + question.remark_num);
		FixGridLayoutThree yx = (FixGridLayoutThree) d.findViewById(R.id.yx);
		assertEquals("老板人好", ((TextView) yx.getChildAt(0)).getText().toString());
		// Seven children for the seven impressions, the last with a background drawable set.
		assertEquals(7, yx.getChildCount());
		assertNotNull(yx.getChildAt(6).getBackground());
	}

	@Test
	public void restDaysTheAppDoesNotKnowAreLeftOut() throws Exception {
		login("1");
		// A missing timetable and one the app has no rest-day label for must both hide their
		// rest-day rows instead of failing.
		server.store.one("jobs", "id", "1").put("timetable", null);
		server.store.one("jobs", "id", "3").put("timetable", "114");
		assertEquals(View.GONE, detail("1", "zhizhao").findViewById(R.id.relax_gone).getVisibility());
		assertEquals(View.GONE, detail("3", "zhizhao").findViewById(R.id.relax_gone2).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDetailThatIsGoneOrCannotBeReadClosesAndSaysSo() throws Exception {
		login("1");
		// Job 99 does not exist on the server, so the screen toasts and finishes.
		Intent gone = new Intent(app, AllJobDetailActivity.class).putExtra("jid", "99").putExtra("type", "zhizhao");
		AllJobDetailActivity d = Robolectric.buildActivity(AllJobDetailActivity.class, gone).setup().get();
		TestServer.idleUntil(d::isFinishing);
		assertEquals("职位不存在", ShadowToast.getTextOfLatestToast());

		StubServer.Route one = TestServer.route(server, "job/getone");
		// Wraps job/getone to drop age from an otherwise good answer, so reading the detail fails.
		server.route("job/getone", req -> {
			Map<String, Object> answer = (Map<String, Object>) one.handle(req);
			((Map<String, Object>) answer.get("data")).remove("age");
			return answer;
		});
		// putExtra changes the intent named gone itself, so it now asks for job 1, and the last
		// screen below reuses it.
		AllJobDetailActivity half = Robolectric.buildActivity(AllJobDetailActivity.class, gone.putExtra("jid", "1"))
				.setup().get();
		TestServer.idleUntil(half::isFinishing);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

		// With the route throwing, the request fails and the screen shows the network message.
		server.route("job/getone", req -> {
			throw new IllegalStateException("the server is down");
		});
		AllJobDetailActivity none = Robolectric.buildActivity(AllJobDetailActivity.class, gone).setup().get();
		TestServer.idleUntil(none::isFinishing);
		assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A list row in the form a job list passes it: only the id and audit are set, and the fragment
	 * loads the rest.
	 */
	private static JobPositionBean job(String id) {
		JobPositionBean b = new JobPositionBean();
		b.job_id = id;
		b.audit = "1";
		return b;
	}

	private static JobDetailFragment page(JobDetailActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.activity_job_detail_viewpager);
		// The pager's adapter is asked for the fragment at position i.
		return (JobDetailFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** JobDetailActivity as a job list starts it: the loaded list and the tapped row. */
	private JobDetailActivity pager(String type, int current, String... ids) {
		ArrayList<JobPositionBean> list = new ArrayList<JobPositionBean>();
		for (String id : ids) {
			list.add(job(id));
		}
		// currentpage selects the tapped row, type gives the kind of jobs, and friend_rid is
		// empty.
		Intent intent = new Intent(app, JobDetailActivity.class).putExtra("list", list).putExtra("currentpage", current)
				.putExtra("type", type).putExtra("friend_rid", "");
		return Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
	}

	@Test
	public void swipingMovesBetweenTheAgencyJobsOfAList() throws Exception {
		login("1");
		// Starting at position 1 shows job 13 first.
		JobDetailActivity screen = pager("daizhao", 1, "12", "13");
		TestServer.idleUntil(() -> page(screen, 1).detailBean != null);
		assertEquals("包装工", text(page(screen, 1).getView(), R.id.item_detail_job_name));
		// The sorct view is shown on an agency job's page.
		assertEquals(View.VISIBLE, page(screen, 1).getView().findViewById(R.id.sorct).getVisibility());
		((ListView) page(screen, 1).getView().findViewById(R.id.company_addr)).performItemClick(null, 0, 0);
		tap(R.id.dialog_button_ok);
		// The map screen receives the city, address and coordinates of the tapped address row.
		Intent map = started(PoiSearchDemo.class);
		assertEquals("杭州 杭州市滨江区工业园1号 30.21 120.22", map.getStringExtra("city_cn") + " "
				+ map.getStringExtra("addr") + " " + map.getStringExtra("lat") + " " + map.getStringExtra("lon"));

		((ViewPager) screen.findViewById(R.id.activity_job_detail_viewpager)).setCurrentItem(0);
		// Swiping to position 0 loads job 12 in its own fragment.
		TestServer.idleUntil(() -> page(screen, 0).detailBean != null);
		assertEquals("普工", text(page(screen, 0).getView(), R.id.item_detail_job_name));
		// A full-time job is not an agency job.
		JobDetailActivity wrong = pager("daizhao", 0, "2");
		// The failure is shown in the page's loading text, not as a toast.
		TestServer.idleUntil(() -> "职位不存在".equals(text(page(wrong, 0).getView(), R.id.job_detail_loading)));
	}

	@Test
	public void shareHandsTheJobsLinkOnOnceLoaded() throws Exception {
		login("1");
		// Platform.last records the latest share; clearing it keeps an earlier test's value out of
		// the final check.
		Platform.last = null;
		// A page not loaded (here: a job gone) has nothing to share.
		JobDetailActivity gone = pager("zhizhao", 0, "99");
		TestServer.idleUntil(() -> "职位不存在".equals(text(page(gone, 0).getView(), R.id.job_detail_loading)));
		// For a page with no loaded detail, the share button opens no dialog.
		gone.findViewById(R.id.btn_content).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		JobDetailActivity screen = pager("zhizhao", 0, "1");
		TestServer.idleUntil(() -> page(screen, 0).detailBean != null);
		screen.findViewById(R.id.btn_content).performClick();
		// Choosing WeChat shares a link built from the user's uid and the job id.
		tap(R.id.shared_wechat);
		assertEquals("开始进行分享...", ShadowToast.getTextOfLatestToast());
		assertEquals("http://m.jobapp.example/share/fulltime?ch=100&uid=1&jid=1", Platform.last.getUrl());
	}

	@Test
	public void callingHrAfterApplyingLogsTheCallAndDials() throws Exception {
		login("1");
		// An existing application lets the call go ahead directly.
		server.store.insert("applies", row("uid", "1", "job_id", "1", "rid", "9"));
		AllJobDetailActivity d = detail("1", "zhizhao");
		d.findViewById(R.id.call_phone_ll).performClick();
		// The confirmation text is read through the dialog's decor view, since it is not in the
		// activity's layout.
		assertEquals("确认是否要联系HR？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_detail));
		tap(R.id.dialog_button_ok);
		// After OK the dial intent has already been started, so it is read without waiting.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());
		// A call by a user who had applied is logged with type 2.
		TestServer.idleUntil(() -> !server.store.t("calls").isEmpty());
		Map<String, Object> logged = server.store.t("calls").get(0);
		assertEquals("1 1 2", logged.get("uid") + " " + logged.get("job_id") + " " + logged.get("type"));
	}

	@Test
	public void callingHrBeforeApplyingAppliesFirst() throws Exception {
		// Without a stored resume: the application form, told to call afterwards.
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		d.findViewById(R.id.call_phone_ll).performClick();
		tap(R.id.dialog_button_ok);
		Intent form = started(ApplyJobActivity.class);
		// The form gets type hr and the HR number, so it can dial after the application.
		assertEquals("hr 13700000001", form.getStringExtra("type") + " " + form.getStringExtra("tel"));
		TestServer.idleUntil(() -> !server.store.t("calls").isEmpty());
		// Logged with type 1 here, unlike the 2 logged for a call after applying.
		assertEquals("1", server.store.t("calls").get(0).get("type"));

		// With one: applied at once, then the success screen dials.
		login("2");
		// User 2 has its resume id saved, so the application goes out without the form.
		app.getSharedPreferences("self_detail_rid", 0).edit().putString("my_self_detail_rid", "1").commit();
		d = detail("1", "zhizhao");
		d.findViewById(R.id.call_phone_ll).performClick();
		tap(R.id.dialog_button_ok);
		ApplyJobSuccessActivity success = next(ApplyJobSuccessActivity.class);
		assertEquals("hr", success.getIntent().getStringExtra("type"));
		// The success screen, told type hr, starts the dial itself.
		assertEquals("tel:13700000001", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("2", server.store.one("applies", "job_id", "1").get("uid"));
	}

	@Test
	public void bigPhotosSwipeThroughTheJobsPhotos() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		((android.widget.Gallery) d.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		// Tapping the second photo opens the viewer at that photo, counted as 2 of 2.
		SeeBigImageActivity big = next(SeeBigImageActivity.class);
		ViewPager pager = (ViewPager) big.findViewById(R.id.showmorephotos);
		assertEquals("2/2", text(big, R.id.pic_num));
		pager.setCurrentItem(0);
		// Idling lets the page-change handling update the counter.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/2", text(big, R.id.pic_num));
		// Both pages show their picture from the server.
		TestServer.idleUntil(() -> pager.getChildCount() == 2
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.img_company)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1).findViewById(R.id.img_company)).getDrawable() != null);
	}

	@Test
	public void likingACompanyCountsOncePerUser() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		// Company 1 starts with three likes.
		assertEquals("3", text(d, R.id.item_detail_like_num));
		LinearLayout like = (LinearLayout) d.findViewById(R.id.w1);
		like.performClick();
		// The count on screen and praise_num on the server both become 4.
		TestServer.idleUntil(() -> "4".equals(text(d, R.id.item_detail_like_num)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", server.store.one("companies", "id", "1").get("praise_num"));

		like.performClick();
		// A second like by the same user is refused and changes neither count.
		TestServer.idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", text(d, R.id.item_detail_like_num));
		assertEquals("4", server.store.one("companies", "id", "1").get("praise_num"));
	}
}

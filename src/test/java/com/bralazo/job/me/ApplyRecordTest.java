/*
 * Checks user 2's application record screen against applications seeded through the same form
 * posts that the job screens and the HR console use. The first test sets up three states (waiting,
 * turned down and invited) and follows each row's button: urging, applying again and opening the
 * invitation. The second makes the urge and re-apply routes throw, so both show a network-failure
 * toast. The third seeds eleven applications to cover the one-day urge wait and paging. rows, row
 * and answered wait on the activity's list or on the latest dialog, because every result arrives
 * from background requests.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.ApplyRecordActivity;
import com.bralazo.job.activity.NotifyDetail;
import com.example.job_search_scd.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The applications list from the me tab: states, urging the HR, applying again, the HR's invitation. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRecordTest extends MeBase {

	/** The rows once loaded. */
	private static List<View> rows(ApplyRecordActivity a, int count) throws Exception {
		// Waits for the activity's own list to reach the exact count. With paging, a count of 10
		// is reached after the first page, while 11 needs the footer fetch.
		TestServer.idleUntil(() -> a.applyItemList.size() == count);
		List<View> rows = new ArrayList<>();
		// Each row is drawn fresh from the adapter with no recycled view, so it shows the data as
		// it is now and not what the ListView last laid out.
		for (int i = 0; i < count; i++) rows.add(view(a, R.id.lv_info, i));
		return rows;
	}

	private static String row(View v) {
		// Joins the job name, the status code and the button label with spaces; for example, a
		// waiting application reads as its name, 1 and the urge label.
		return text(v, R.id.tv_applyname) + " " + text(v, R.id.status) + " " + text(v, R.id.bt_urge);
	}

	/** Waits for the answer dialog saying so. */
	private static void answered(String words) throws Exception {
		TestServer.idleUntil(() -> {
			// The latest dialog may be an earlier one without the message view, so a failed lookup
			// keeps waiting instead of throwing.
			View m = ShadowDialog.getLatestDialog().findViewById(R.id.tv_applydialogmessage);
			return m != null && text(m.getRootView(), R.id.tv_applydialogmessage).contains(words);
		});
	}

	@Test
	public void theApplicationsShowTheHrAnswersAndLetTheUserUrgeApplyAgainAndOpenTheInvitation() throws Exception {
		String waiting = apply("2", "1", "1"), turnedDown = apply("2", "1", "2"), invited = apply("2", "1", "3");
		Map<String, Object> old = server.store.one("applies", "id", waiting);
		// Backdating the application by two days puts it past the one-day wait, so urging it
		// succeeds here, while the fresh one in the third test is refused.
		old.put("apply_time", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 24 * 3600));
		post("h5/hr/apply?uid=3", "reject", turnedDown);
		invite(invited, LocalDate.now().plusDays(3).toString(), "");

		ApplyRecordActivity a = fromMeTab("2", R.id.entry_apply_record, ApplyRecordActivity.class);
		List<View> rows = rows(a, 3);
		// The list shows the three in reverse order of application: the invited one (status 2,
		// open details), the turned-down one (3, apply again) and the waiting one (1, urge).
		assertEquals("配菜打荷 2 查看详情|厨师 3 再次申请|餐厅服务员 1 催促", row(rows.get(0)) + "|" + row(rows.get(1)) + "|"
				+ row(rows.get(2)));
		assertEquals("13700000001 0571-88888888", text(rows.get(2), R.id.telphone) + " " + text(rows.get(2), R.id.phone));

		rows.get(2).findViewById(R.id.bt_urge).performClick();
		answered("您的催促信已经成功发送给对方");
		// The urge is recorded on the stored application itself, read through the same map fetched
		// before the screen opened.
		assertEquals("1", old.get("is_urged"));
		rows.get(1).findViewById(R.id.bt_urge).performClick();
		answered("您已再次成功申请该职位");
		// Applying again puts the turned-down application, found by its id, back to status 0.
		assertEquals("0", server.store.one("applies", "id", turnedDown).get("status"));

		rows.get(0).findViewById(R.id.bt_urge).performClick();
		// For an invited row the button sends nothing; it opens the invitation detail, passing the
		// application id and the type apply.
		Intent open = started(NotifyDetail.class);
		assertEquals(invited + " apply", open.getStringExtra("id") + " " + open.getStringExtra("type"));
		NotifyDetail detail = Robolectric.buildActivity(NotifyDetail.class, open).setup().get();
		TestServer.idleUntil(() -> text(detail, R.id.company_detail_name).length() > 0);
		assertTrue(text(detail, R.id.notify_text).contains("感谢申请杭州味道餐饮管理有限公司的配菜打荷职位"));
		assertEquals(View.GONE, detail.findViewById(R.id.div100).getVisibility());
	}

	@Test
	public void anUrgeOrAnApplicationThatCannotBeSentSaysSoAndTheUrgeCanBeTappedAgain() throws Exception {
		String waiting = apply("2", "1", "1"), turnedDown = apply("2", "1", "2");
		server.store.one("applies", "id", waiting).put("apply_time",
				String.valueOf(System.currentTimeMillis() / 1000 - 2 * 24 * 3600));
		post("h5/hr/apply?uid=3", "reject", turnedDown);
		ApplyRecordActivity a = fromMeTab("2", R.id.entry_apply_record, ApplyRecordActivity.class);
		rows(a, 2);
		for (String path : new String[] {"user/apply-urge-to-hr", "job/apply-job-again"}) {
			// The routes are replaced only after the list has loaded, so the rows still render and
			// only the button requests fail.
			server.route(path, req -> {
				throw new IllegalStateException("the server is down");
			});
		}
		ListView list = (ListView) a.findViewById(R.id.lv_info);
		list.getChildAt(1).findViewById(R.id.bt_urge).performClick();
		TestServer.idleUntil(() -> "催促失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again after the failure. Its label is still the urge text in
		// #333333, so a failed urge leaves the button ready to tap again.
		Button urge = (Button) list.getChildAt(1).findViewById(R.id.bt_urge);
		assertEquals("催促 " + Color.parseColor("#333333"), urge.getText() + " " + urge.getCurrentTextColor());
		list.getChildAt(0).findViewById(R.id.bt_urge).performClick();
		TestServer.idleUntil(() -> "申请失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void urgingWaitsADayApplyingAgainFollowsATurnDownAndTheListPages() throws Exception {
		List<String> ids = new ArrayList<>();
		for (int job = 1; job <= 11; job++) ids.add(apply("2", "1", String.valueOf(job)));
		// The HR of company 1 opened its applications and turned the first one down.
		for (Map<String, Object> a : server.store.where("applies", "company_id", "1")) a.put("status", "1");
		server.store.one("applies", "id", ids.get(0)).put("status", "3");

		// A fresh application is not urged yet; ten rows a page, the footer fetches the next.
		ApplyRecordActivity a = fromMeTab("2", R.id.entry_apply_record, ApplyRecordActivity.class);
		List<View> rows = rows(a, 10);
		assertEquals("餐厅服务员 1 催促", row(rows.get(0)));
		rows.get(0).findViewById(R.id.bt_urge).performClick();
		// Row 0 is the newest application, which is fresh, so the urge is refused with the
		// not-yet-time answer.
		answered("现在还没有到时间哦");
		ListView list = (ListView) a.findViewById(R.id.lv_info);
		// Position 10 lies past the ten loaded rows, so the adapter returns the footer, and
		// clicking it asks for the next page.
		list.getAdapter().getView(10, null, list).performClick();
		// The looper clock is moved on one second, so that anything the footer click schedules for
		// later gets to run before the eleventh row is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The eleventh row is the first application, which was turned down, so it offers to apply
		// again.
		assertEquals("餐厅服务员 3 再次申请", row(rows(a, 11).get(10)));
	}
}

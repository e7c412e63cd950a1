/*
 * Tests the interview invitations the HR posts and user 2 sees on the me tab. Two applications are
 * invited for the same day at 14:00, one with no address and one with a typed address. The list
 * shows each row's status, and opening a row builds the detail screen. From there the user either
 * accepts, using the map and call dialogs on the accept screen, or refuses with reasons. The
 * second test starts from an invitation already accepted in the store.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.InterviewRemindActivity;
import com.bralazo.job.activity.Interview_Dont;
import com.bralazo.job.activity.Interview_Yes;
import com.bralazo.job.activity.NotifyDetail;
import com.bralazo.job.activity.PoiSearchDemo;
import com.example.job_search_scd.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Interview invitations from the me tab: the HR's invitations listed, opened, accepted or refused. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest extends MeBase {

	/**
	 * Joins each row's job name and status code, so two pending invitations read as name, 0, name,
	 * 0.
	 */
	private static String states(InterviewRemindActivity list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.inviteItemList.size(); i++) {
			View row = view(list, R.id.lv_info, i);
			b.append(text(row, R.id.notify_name)).append(' ').append(text(row, R.id.status)).append(' ');
		}
		return b.toString().trim();
	}

	/** Opens the list's row: the invitation's screen, once loaded. */
	private ActivityController<NotifyDetail> open(InterviewRemindActivity list, int row) throws Exception {
		// Clicking the row only starts the detail intent; the screen is built here and awaited
		// until the company name has loaded.
		row(list, R.id.lv_info, row);
		ActivityController<NotifyDetail> detail = Robolectric.buildActivity(NotifyDetail.class, started(NotifyDetail.class)).setup();
		TestServer.idleUntil(() -> text(detail.get(), R.id.company_detail_name).length() > 0);
		return detail;
	}

	@Test
	public void invitationsAreListedOpenedAcceptedWithTheMapOrRefusedWithReasons() throws Exception {
		String day = LocalDate.now().plusDays(3).toString();
		invite(apply("2", "1", "1"), day, "");
		invite(apply("2", "1", "2"), day, "杭州市西湖区文三路200号");

		ActivityController<InterviewRemindActivity> screen = meTab("2", R.id.entry_interview_remind, InterviewRemindActivity.class);
		InterviewRemindActivity list = screen.get();
		TestServer.idleUntil(() -> list.inviteItemList.size() > 0);
		// Both invitations start at status 0, with the later invitation listed first.
		assertEquals("厨师 0 餐厅服务员 0", states(list));

		NotifyDetail detail = open(list, 1).get();
		// The first dash of the posted day becomes the year character and the second the month
		// character, then the day character and the hour 14 are appended, matching the 14:00 that
		// invite posts.
		String when = day.replaceFirst("-", "年").replace("-", "月") + "日14时";
		assertEquals("李小红:\n\t您好！感谢申请杭州味道餐饮管理有限公司的餐厅服务员职位，请您在" + when + "来我公司面试",
				text(detail, R.id.notify_text));
		// This invitation was posted with an empty address, so the detail shows the company's
		// address, and the posted content appears as the warning line.
		assertEquals("杭州市西湖区文三路100号 请带好简历", text(detail, R.id.notify_address) + " " + text(detail, R.id.warning_text).trim());
		detail.findViewById(R.id.div_address).performClick();
		// Tapping the address asks first, and the map screen starts with the address only after
		// OK.
		tap(R.id.dialog_button_ok);
		assertEquals("杭州市西湖区文三路100号", started(PoiSearchDemo.class).getStringExtra("addr"));
		detail.findViewById(R.id.yes).performClick();
		Interview_Yes yes = Robolectric.buildActivity(Interview_Yes.class, started(Interview_Yes.class)).setup().get();
		assertEquals(when + " 杭州市西湖区文三路100号 13900000003", text(yes, R.id.tv_interview_time) + " "
				+ text(yes, R.id.tv_interview_address) + " " + text(yes, R.id.tv_interview_tel));
		yes.findViewById(R.id.map_in).performClick();
		tap(R.id.dialog_button_ok);
		Intent map = started(PoiSearchDemo.class);
		// The accept screen's map passes the coordinates as strings alongside the address.
		assertEquals("30.27 120.13", map.getStringExtra("lat") + " " + map.getStringExtra("lon"));
		assertEquals("杭州市西湖区文三路100号", map.getStringExtra("addr"));
		yes.findViewById(R.id.tel_in).performClick();
		tap(R.id.dialog_button_ok);
		// The call goes out as a tel: intent to the HR number shown on the accept screen.
		assertEquals("tel:13900000003", shadowOf(app).getNextStartedActivity().getDataString());

		ActivityController<NotifyDetail> other = open(list, 0);
		other.get().findViewById(R.id.no).performClick();
		Interview_Dont dont = Robolectric.buildActivity(Interview_Dont.class, started(Interview_Dont.class)).setup().get();
		// Each reason row sets one flag. Salary and distance are chosen and work content is left
		// off, which gives the 1 1 0 checked below.
		dont.findViewById(R.id.LinearLayout_UnAgreed_Salary).performClick();
		dont.findViewById(R.id.LinearLayout_UnAgreed_Distance).performClick();
		dont.findViewById(R.id.btn_content).performClick();
		TestServer.idleUntil(dont::isFinishing);
		Map<String, Object> refused = server.store.one("interviews", "job_id", "2");
		// Refusing stores status 5 on the interview with the chosen reasons as flags.
		assertEquals("5 1 1 0", refused.get("status") + " " + refused.get("is_wage") + " " + refused.get("is_away") + " "
				+ refused.get("is_work"));
		// Pausing and resuming the still-open detail makes it reload, after which it shows the
		// refused label and hides the accept button.
		other.pause().resume();
		TestServer.idleUntil(() -> "(已拒绝)".equals(text(other.get(), R.id.notify_type)));
		assertEquals(View.GONE, other.get().findViewById(R.id.yes).getVisibility());

		// Back on the list, each invitation shows its answer.
		screen.pause().resume();
		// The list reloads on resume: the refused invitation now reads status 5 and the accepted
		// one reads 1.
		TestServer.idleUntil(() -> list.inviteItemList.size() == 2 && states(list).equals("厨师 5 餐厅服务员 1"));
		// The HR console's page reports the acceptance with the day and time that were posted.
		assertTrue(post("h5/hr/interview?uid=3").contains("餐厅服务员 " + day + " 14:00 已接受"));
	}

	@Test
	public void anAcceptedInvitationIsNotAnsweredAgainAndATypedAddressIsNotOnTheMap() throws Exception {
		String apply = apply("2", "1", "1");
		invite(apply, LocalDate.now().plusDays(1).toString(), "杭州市西湖区文三路200号");
		// Setting status 1 in the store marks the invitation as accepted before any screen opens.
		server.store.one("interviews", "apply_id", apply).put("status", "1");

		InterviewRemindActivity list = fromMeTab("2", R.id.entry_interview_remind, InterviewRemindActivity.class);
		TestServer.idleUntil(() -> list.inviteItemList.size() == 1);
		NotifyDetail detail = open(list, 0).get();
		// An accepted invitation shows its accepted label and hides the accept button, so it
		// cannot be answered again.
		assertEquals("(已接受) " + View.GONE, text(detail, R.id.notify_type) + " " + detail.findViewById(R.id.yes).getVisibility());
		detail.findViewById(R.id.div_address).performClick();
		// A typed address has no map position, so tapping it shows a toast instead of the map
		// dialog.
		assertEquals("HR未在地图上标示出面试地址", ShadowToast.getTextOfLatestToast());
	}
}

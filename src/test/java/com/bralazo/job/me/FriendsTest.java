/*
 * Follows user 1 through the help-a-friend screen. A friend's resume is built through the form and
 * its pickers, saved, reopened and renamed, and selected for a job search. It is then used in an
 * application and deleted while the HR's invitation still stands. The second test seeds ten friend
 * resumes straight into the store to reach the add limit. Screen hand-offs go through MeBase's
 * started and next, and loaded waits on the friend counter so the list is read only after it has
 * refreshed.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobSortActivity;
import com.bralazo.job.activity.FriendResumeActivity;
import com.bralazo.job.activity.HelpFriendJobActivity;
import com.bralazo.job.activity.InterviewRemindActivity;
import com.bralazo.job.activity.NotifyDetail;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.JobType_hope;
import com.example.job_search_scd.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Helping a friend from the me tab: friends' resumes added, edited, deleted, and jobs searched for one. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends MeBase {

	private static HelpFriendJobActivity loaded(HelpFriendJobActivity h, int friends) throws Exception {
		// The counter reads as the friend count over ten in brackets, for example one over ten
		// after the first save, and serves here as the sign that the list request has finished.
		TestServer.idleUntil(() -> text(h, R.id.friend_num).equals("(" + friends + "/10)"));
		return h;
	}

	@Test
	public void friendsResumesAreAddedEditedSearchedForAndDeleted() throws Exception {
		HelpFriendJobActivity help = loaded(fromMeTab("1", R.id.entry_help_friend, HelpFriendJobActivity.class), 0);
		help.findViewById(R.id.help_friend_add_resume).performClick();
		FriendResumeActivity add = next(FriendResumeActivity.class);
		((EditText) add.findViewById(R.id.et_name)).setText("赵小云");
		add.findViewById(R.id.rb_female).performClick();
		add.findViewById(R.id.tv_birth).performClick();
		DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March, which is why the saved resume holds
		// month 3 and the edit screen shows 1996-3.
		birth.updateDate(1996, 2, 1);
		birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000009");
		add.findViewById(R.id.tv_city).performClick();
		// The first city row is chosen, and MeBase.pick hands the picker's result back to the form
		// as if the picker had finished.
		pick(add, CityList_Resume.class, p -> p.findViewById(R.id.name2).performClick());
		add.findViewById(R.id.tv_job).performClick();
		// The job picker first needs a category tapped, which opens a popup; item 1 of that
		// popup's grid is the job the saved resume stores as intention 1001.
		pick(add, JobType_hope.class, p -> {
			p.findViewById(R.id.ids).performClick();
			((GridView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0))
					.performItemClick(null, 1, 1);
		});
		add.findViewById(R.id.btn_save).performClick();
		// Saving starts the help screen again; the new instance is built and awaited until it
		// counts one friend.
		help = loaded(next(HelpFriendJobActivity.class), 1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = server.store.one("resumes", "fullname", "赵小云");
		// Type 2 marks the resume as a friend's, the same type the second test seeds; sex 0
		// follows from the female choice.
		assertEquals("1 2 0 1996 3 34 1001", saved.get("uid") + " " + saved.get("type") + " " + saved.get("sex") + " "
				+ saved.get("year") + " " + saved.get("month") + " " + saved.get("sdistrict") + " " + saved.get("intention_jobs"));

		View row = view(help, R.id.help_friend_list, 0);
		row.findViewById(R.id.help_friend_editor).performClick();
		FriendResumeActivity edit = next(FriendResumeActivity.class);
		// The edit form loads the resume from the server, so its fields are awaited before the
		// name is changed.
		TestServer.idleUntil(() -> text(edit, R.id.et_name).equals("赵小云"));
		assertEquals("1996-3 上海 服务员", text(edit, R.id.tv_birth) + " " + text(edit, R.id.tv_city) + " " + text(edit, R.id.tv_job));
		((EditText) edit.findViewById(R.id.et_name)).setText("赵小雨");
		edit.findViewById(R.id.btn_save).performClick();
		help = loaded(next(HelpFriendJobActivity.class), 1);
		assertEquals("赵小雨", server.store.one("resumes", "id", saved.get("id")).get("fullname"));

		row = view(help, R.id.help_friend_list, 0);
		assertEquals("赵小雨", text(row, R.id.help_friend_box));
		// Ticking the friend's box selects that resume, and the job search then carries its id as
		// friend_rid.
		row.findViewById(R.id.help_friend_box).performClick();
		help.findViewById(R.id.help_friend_search_job).performClick();
		assertEquals(saved.get("id"), started(AllJobSortActivity.class).getStringExtra("friend_rid"));

		// Applied for a job with it and invited by the HR, then deleted: the application stays
		// without the deleted resume's data.
		invite(apply("1", (String) saved.get("id"), "1"), LocalDate.now().plusDays(2).toString(), "");
		row.findViewById(R.id.help_friend_delete).performClick();
		// Deleting asks for confirmation in a dialog, and its OK button is tapped through
		// MeBase.tap.
		tap(R.id.dialog_button_ok);
		loaded(help, 0);
		assertNull(server.store.one("resumes", "id", saved.get("id")));
		// The HR console's page still lists the application as invited after the resume is gone.
		assertTrue(post("h5/hr/apply?uid=3").contains("<li>餐厅服务员  已邀请面试</li>"));
		InterviewRemindActivity invited = fromMeTab("1", R.id.entry_interview_remind, InterviewRemindActivity.class);
		TestServer.idleUntil(() -> invited.inviteItemList.size() == 1);
		row(invited, R.id.lv_info, 0);
		NotifyDetail detail = next(NotifyDetail.class);
		TestServer.idleUntil(() -> text(detail, R.id.company_detail_name).length() > 0);
		// With the resume deleted, the invitation has no name to greet, so its text starts
		// directly with the colon.
		assertTrue(text(detail, R.id.notify_text).startsWith(":\n\t您好！"));
	}

	@Test
	public void aUserKeepsAtMostTenFriends() throws Exception {
		for (int i = 0; i < 10; i++) {
			// The rows go straight into the store under user 1 with type 2, bypassing the form, so
			// the screen opens already at its limit.
			server.store.insert("resumes", Store.row("uid", "1", "type", "2", "fullname", "朋友" + i, "sex", "1"));
		}

		HelpFriendJobActivity help = loaded(fromMeTab("1", R.id.entry_help_friend, HelpFriendJobActivity.class), 10);
		help.findViewById(R.id.help_friend_add_resume).performClick();
		assertEquals("你已添加10个好友,请删除后再添加！", ShadowToast.getTextOfLatestToast());
		// When the limit is hit, no form screen is started and only the toast appears.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

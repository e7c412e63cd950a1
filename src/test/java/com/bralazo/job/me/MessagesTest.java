/*
 * Robolectric tests drive the me tab's question list and its system message box against the server
 * inherited from MeBase. Every assertion waits first with TestServer.idleUntil, because the
 * screens load asynchronously. The question test follows a row click into the thread screen by
 * building that activity from the captured intent. The failure test swaps in a question route that
 * throws. The message test deletes ticked rows, then reads the server's store to confirm they are
 * gone there too.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.DetailedMessage;
import com.bralazo.job.activity.InterviewConsultActivity;
import com.bralazo.job.activity.SystemMessageActivity;
import com.bralazo.job.bean.Detail;
import com.example.job_search_scd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's job questions and the system messages, from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MeBase {

	@Test
	public void myQuestionsListTheUsersQuestionsAndARowOpensItsThread() throws Exception {
		InterviewConsultActivity mine = fromMeTab("2", R.id.entry_interview_consult, InterviewConsultActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.companys);
		// ListView.getCount includes footer rows, so one question shows as a count of 1 plus the
		// footer count.
		TestServer.idleUntil(() -> list.getCount() == 1 + list.getFooterViewsCount());
		View row = view(mine, R.id.companys, 0);
		assertEquals("餐厅服务员 请问周末休息吗？ 1条跟帖", text(row, R.id.company_title) + " " + text(row, R.id.reply_detail) + " "
				+ text(row, R.id.reply_num));

		// Robolectric records the started intent instead of launching the next screen, so the
		// intent is read here and the thread activity is built from it by hand.
		row(mine, R.id.companys, 0);
		Intent open = started(DetailedMessage.class);
		assertEquals("1 1 1", open.getStringExtra("comment_id") + " " + open.getStringExtra("job_id") + " "
				+ open.getStringExtra("job_status"));
		// setup() runs create, start and resume, so the thread screen's lifecycle code runs as on
		// a real launch.
		DetailedMessage thread = Robolectric.buildActivity(DetailedMessage.class, open).setup().get();
		ListView messages = (ListView) thread.findViewById(R.id.message_list);
		// The adapter is still null until the thread has loaded, hence the null check before
		// counting.
		TestServer.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		assertEquals("每周休息两天。", ((Detail) messages.getItemAtPosition(0)).getContent());
	}

	@Test
	public void myQuestionsThatFailToLoadSaySoAndCloseTheSpinner() throws Exception {
		// This handler throws on every request, so the question load fails.
		server.route("user/question", req -> {
			throw new IllegalStateException("the server is down");
		});
		fromMeTab("2", R.id.entry_interview_consult, InterviewConsultActivity.class);
		TestServer.idleUntil(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the loading dialog must be closed, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void systemMessagesAreListedAndTheTickedOnesDeleted() throws Exception {
		SystemMessageActivity box = fromMeTab("1", R.id.entry_system_message, SystemMessageActivity.class);
		// The total label is polled until it mentions 3, so all three messages are in before rows
		// are read.
		TestServer.idleUntil(() -> text(box, R.id.lblTOTA).contains("3"));
		assertEquals("安全提示", text(view(box, R.id.lv_system_message, 0), R.id.system_title));
		// Rows 0 and 2 are ticked, so the delete leaves the middle message alone: it moves to
		// position 0 and one record remains in the store.
		view(box, R.id.lv_system_message, 0).findViewById(R.id.checkBox_selector_sys).performClick();
		view(box, R.id.lv_system_message, 2).findViewById(R.id.checkBox_selector_sys).performClick();
		box.findViewById(R.id.btn_delete_message).performClick();
		TestServer.idleUntil(() -> text(box, R.id.lblTOTA).contains("1条"));
		assertEquals("成功删除系统信息", ShadowToast.getTextOfLatestToast());
		assertEquals("签到送积分", text(view(box, R.id.lv_system_message, 0), R.id.system_title));
		// The store's messages table must shrink too, which shows the deletion reached the server
		// and not only the adapter.
		assertEquals(1, server.store.t("messages").size());

		// Deleting the last message empties the box, which is reported by a toast and an empty
		// adapter.
		view(box, R.id.lv_system_message, 0).findViewById(R.id.checkBox_selector_sys).performClick();
		box.findViewById(R.id.btn_delete_message).performClick();
		TestServer.idleUntil(() -> "没有系统信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) box.findViewById(R.id.lv_system_message)).getAdapter().getCount());
	}
}

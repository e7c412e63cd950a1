/*
 * Tests the community's topic screens against a stub server with user 1 logged in. They cover the
 * feed's paging and detail view, posting a topic with an uploaded picture, picking a city, the
 * hall's four tabs with its compose screen, and system letters. pull and more act on lists with
 * touch events and footer taps, and hallPage switches the hall's tab before it finds that tab's
 * fragment list. Every step waits with TestServer.idleUntil on list rows, toasts or stub server
 * records before it asserts.
 */
package com.bralazo.job.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.RecommendCircleActivity;
import com.bralazo.job.activity.ReplyInfoActivity;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.fragment.CreamFragment;
import com.bralazo.job.fragment.HallOfFameFragment;
import com.bralazo.job.fragment.MyTopicFragment;
import com.bralazo.job.fragment.WholeFragment;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.xiangban.Conversation;
import com.bralazo.job.xiangban.Hot_List;
import com.bralazo.job.xiangban.NearByList;
import com.bralazo.job.xiangban.Personal_Letter;
import com.bralazo.job.xiangban.System_letter;
import com.bralazo.job.xiangbandata.New_Topic;
import com.bralazo.job.xiangban.Villager;
import com.example.job_search_scd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.StubServer;

import static stubserver.Store.row;

/** The topic feed, a topic's remarks, posting a topic, the hall. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		Community.login("1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Pulls the list down far enough to refresh, as a finger does. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps "load more" at the list's foot. */
	static void more(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void feedShowsTheCitysTopicsPagesAndOpensOneToReplyAndPraise() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		Conversation feed = (Conversation) villager.getLocalActivityManager().getActivity("tab_home");
		final ListView hot = (ListView) feed.findViewById(R.id.conversation);
		TestServer.idleUntil(() -> Community.rows(hot).size() == 3);
		assertTrue(Community.rows(hot).get(0).contains("杭州有什么好的餐饮工作推荐吗？"));

		// Twelve more topics in the city (and one elsewhere): a pull shows the first page, "more" the rest.
		for (int i = 0; i < 12; i++) {
			server.store.insert("gambits", row("uid", "2", "theme_id", "1", "contents", "话题" + i, "pic", "",
					"city_id", i == 0 ? "34" : "175", "ctime", String.valueOf(1765900000 + i), "is_top", "0", "is_cream", "0"));
		}
		pull(hot);
		// After the refresh the first page holds 10 rows; "more" brings the total to 14.
		TestServer.idleUntil(() -> Community.rows(hot).size() == 10);
		more(hot);
		TestServer.idleUntil(() -> Community.rows(hot).size() == 14);

		hot.performItemClick(null, 1, 0);
		Hot_List detail = Community.next(Hot_List.class);
		final ListView remarks = (ListView) detail.findViewById(R.id.remark_list);
		TestServer.idleUntil(() -> Community.rows(remarks).size() == 1);
		assertTrue(Community.rows(remarks).get(0).contains("可以看看味道餐饮"));
		((EditText) detail.findViewById(R.id.remark_edit)).setText("谢谢推荐");
		detail.findViewById(R.id.remark_send).performClick();
		TestServer.idleUntil(() -> Community.rows(remarks).size() == 2);
		// The new remark is stored with id 2, written by user 1.
		assertEquals("谢谢推荐", server.store.one("remarks", "id", "2").get("contents"));
		assertEquals("1", server.store.one("remarks", "id", "2").get("uid"));

		// The user praised this one already: the server says so.
		View header = remarks.getAdapter().getView(1, null, remarks);
		header.findViewById(R.id.info_linear3).performClick();
		TestServer.idleUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		// The detail screen is closed before the test goes back to the feed's tabs.
		detail.finish();

		villager.findViewById(R.id.btn_new).performClick();
		final ListView newest = (ListView) feed.findViewById(R.id.newest);
		TestServer.idleUntil(() -> Community.rows(newest).size() == 10);
		assertTrue(Community.rows(newest).get(0).contains("在杭州遇见你"));
	}

	@Test
	public void postedTopicWithAPictureShowsInTheFeedAndEmptyTextIsRefused() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		Conversation feed = (Conversation) villager.getLocalActivityManager().getActivity("tab_home");
		View write = feed.findViewById(R.id.btn_reply);
		long t = SystemClock.uptimeMillis();
		// The write button is pressed with a down and up touch pair 50 ms apart, not with
		// performClick.
		write.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		write.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		TestServer.idleUntil(() -> shadowOf(Community.app()).peekNextStartedActivity() != null);
		final New_Topic post = Community.next(New_Topic.class);

		// The user's own circle is offered as a quick pick.
		final Button circle = (Button) post.findViewById(R.id.have_safe);
		TestServer.idleUntil(() -> "求职交流".equals(circle.getText().toString()));
		circle.performClick();
		// The count before posting is used twice: to show that an empty post adds nothing, and
		// later to find the new topic by index.
		int before = server.store.t("gambits").size();
		Dialog shown = ShadowDialog.getLatestDialog();
		post.findViewById(R.id.done).performClick();
		// With no text, tapping done opens no new dialog; the latest dialog is still the same
		// object.
		assertSame(shown, ShadowDialog.getLatestDialog());

		// A picture from the gallery is uploaded at once.
		GridView pics = (GridView) post.findViewById(R.id.my_circle);
		pics.performItemClick(null, 0, 0);
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first choice in the picture dialog starts a GET_CONTENT pick, and its result is sent
		// back as a file Uri.
		shadowOf(choose).clickOnItem(0);
		Intent pick = shadowOf(Community.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File("stubs/server/img/banner2.png").getAbsoluteFile();
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestServer.idleUntil(() -> pics.getAdapter().getCount() == 2);
		// Taken out again, then another one: a new upload, never the removed one's address.
		pics.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// Confirming the removal also removes the upload from the server.
		TestServer.idleUntil(() -> server.store.t("uploads").isEmpty());
		pics.performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		pick = shadowOf(Community.app()).getNextStartedActivity();
		photo = new File("stubs/server/img/banner3.png").getAbsoluteFile();
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestServer.idleUntil(() -> pics.getAdapter().getCount() == 2);

		((EditText) post.findViewById(R.id.sendTextEdit)).setText("周末一起去招聘会吗");
		post.findViewById(R.id.done).performClick();
		TestServer.idleUntil(() -> shadowOf(Community.app()).peekNextStartedActivity() != null);
		Community.next(NearByList.class);
		Map<String, Object> topic = server.store.t("gambits").get(before);
		assertEquals("周末一起去招聘会吗", topic.get("contents"));
		assertEquals("1", topic.get("theme_id"));
		assertEquals("175", topic.get("city_id"));
		// The topic carries the second upload's address, upload/2.jpg, and only that one upload
		// remains.
		assertEquals(server.url() + "upload/2.jpg", topic.get("pic"));
		assertEquals(1, server.store.t("uploads").size());

		villager.findViewById(R.id.btn_new).performClick();
		final ListView newest = (ListView) feed.findViewById(R.id.newest);
		// Four rows: the earlier topics plus the new one on top.
		TestServer.idleUntil(() -> Community.rows(newest).size() == 4);
		assertTrue(Community.rows(newest).get(0).contains("周末一起去招聘会吗"));
	}

	@Test
	public void aUserWithoutACityPicksOneAndEveryFeedTakesIt() throws Exception {
		// City "0" makes the feed ask for a city as soon as it starts.
		server.store.one("users", "uid", "1").put("city_id", "0");
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		Conversation feed = (Conversation) villager.getLocalActivityManager().getActivity("tab_home");
		TestServer.idleUntil(() -> shadowOf(Community.app()).peekNextStartedActivity() != null);
		Intent ask = shadowOf(Community.app()).getNextStartedActivity();
		CityList_Resume cities = Robolectric.buildActivity(CityList_Resume.class, ask).setup().get();
		cities.findViewById(R.id.name2).performClick();
		// The picker's own result code and intent are sent back to the feed, as the platform would
		// do on return.
		shadowOf(feed).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Tapping name2 must store city 34 for the user; the newest feed then shows that city's
		// topics.
		TestServer.idleUntil(() -> "34".equals(server.store.one("users", "uid", "1").get("city_id")));

		villager.findViewById(R.id.btn_new).performClick();
		final ListView newest = (ListView) feed.findViewById(R.id.newest);
		TestServer.idleUntil(() -> Community.rows(newest).size() == 2);
		assertTrue(Community.rows(newest).get(0).contains("上海的冬天很冷"));
	}

	/** The topics list of the hall's page for that tab. */
	private static ListView hallPage(RecommendCircleActivity hall, int tab) {
		((RadioButton) hall.findViewById(new int[] {R.id.rb_all, R.id.rb_hof, R.id.rb_cream, R.id.rb_my_topic}[tab]))
				.setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == new Class<?>[] {WholeFragment.class, HallOfFameFragment.class, CreamFragment.class,
					MyTopicFragment.class}[tab]) {
				return (ListView) f.getView().findViewById(R.id.topic_list);
			}
		}
		throw new AssertionError("no page " + tab);
	}

	@Test
	public void theHallsFourTabsAndItsComposeScreen() throws Exception {
		StateUtil.setNavigation(Community.app(), true);
		new DataBaseUtil(Community.app()).copyPhoneSideOut();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test relies on DirectActionActivity.instance being set once MainActivity's setup has
		// run.
		DirectActionActivity.instance.findViewById(R.id.entry_circle).performClick();
		RecommendCircleActivity hall = Community.next(RecommendCircleActivity.class);
		final ListView whole = hallPage(hall, 0);
		TestServer.idleUntil(() -> Community.rows(whole).size() == 5);
		assertTrue(Community.rows(whole).get(0).contains("上海的冬天很冷"));
		final ListView fame = hallPage(hall, 1);
		TestServer.idleUntil(() -> Community.rows(fame).size() == 5);
		assertTrue(Community.rows(fame).get(0).contains("杭州有什么好的餐饮工作推荐吗？"));
		final ListView cream = hallPage(hall, 2);
		TestServer.idleUntil(() -> Community.rows(cream).size() == 1);
		final ListView mine = hallPage(hall, 3);
		TestServer.idleUntil(() -> Community.rows(mine).size() == 1);
		assertTrue(Community.rows(mine).get(0).contains("在杭州遇见你"));

		hall.findViewById(R.id.ib_function).performClick();
		ReplyInfoActivity compose = Community.next(ReplyInfoActivity.class);
		compose.findViewById(R.id.btn_content).performClick();
		// An empty compose form is refused with a toast, and nothing is sent.
		assertEquals("话题内容不能为空？", ShadowToast.getTextOfLatestToast());
		((EditText) compose.findViewById(R.id.et_content)).setText("大家的工作都找得怎么样了");
		compose.findViewById(R.id.btn_content).performClick();
		TestServer.idleUntil(compose::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A pull refreshes the my-topics page so that the new topic appears first.
		pull(mine);
		TestServer.idleUntil(() -> Community.rows(mine).size() == 2);
		assertTrue(Community.rows(mine).get(0).contains("大家的工作都找得怎么样了"));
	}

	@Test
	public void systemLettersAreListedAndAnswered() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.reply).performClick();
		Personal_Letter letters = Community.next(Personal_Letter.class);
		final ListView list = (ListView) letters.findViewById(R.id.country_lvcountry);
		// The only conversation in the list is the system letter, so tapping row 0 opens it.
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		System_letter system = Community.next(System_letter.class);
		final ListView talk = (ListView) system.findViewById(R.id.country_lvcountry);
		TestServer.idleUntil(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == 1);
		assertTrue(Community.rows(talk).get(0).contains("欢迎来到相伴社区"));
		((EditText) system.findViewById(R.id.sendTextEdit)).setText("请问怎么认证");
		system.findViewById(R.id.sendTextBtn).performClick();
		TestServer.idleUntil(() -> talk.getAdapter().getCount() == 2);
		// The reply is expected as the third manage_msgs entry, sent by user 1 with the typed
		// text.
		Map<String, Object> sent = server.store.t("manage_msgs").get(2);
		assertEquals("1", sent.get("uid"));
		assertEquals("请问怎么认证", sent.get("contents"));
	}
}

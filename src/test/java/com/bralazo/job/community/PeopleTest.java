/*
 * Tests the people screens against a stub server with user 1 logged in. One test covers another
 * user's page: follow, block through the top menu, a complaint, then unfollow. Another covers the
 * user's own page: counts, the fans, topics and replies lists, and profile and privacy edits. Two
 * tests cover the fans list: one with a nameless fan, one where the server answer is delayed. Each
 * step waits with TestServer.idleUntil on view text or stub server records before it asserts.
 */
package com.bralazo.job.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.xiangban.Conversation;
import com.bralazo.job.xiangban.Otherdate;
import com.bralazo.job.xiangban.Villager;
import com.bralazo.job.xiangbandata.Complain;
import com.bralazo.job.xiangbandata.FansList;
import com.bralazo.job.xiangbandata.Mydate;
import com.bralazo.job.xiangbandata.Myhome;
import com.bralazo.job.xiangbandata.Past_topic;
import com.bralazo.job.xiangbandata.ReplyList;
import com.bralazo.job.xiangbandata.Secrets;
import com.example.job_search_scd.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static stubserver.Store.row;

/** People: the user's own page and another user's. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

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

	/**
	 * The cast fails the test if the id is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The menu that the other user's page shows from its top button. */
	private static View menu(Otherdate page) {
		page.findViewById(R.id.done).performClick();
		PopupWindow menu = shadowOf(Community.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	@Test
	public void anotherUsersPageFollowsReportsAndBlocks() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		// The feed lives as the "tab_home" child activity inside Villager's LocalActivityManager.
		Conversation feed = (Conversation) villager.getLocalActivityManager().getActivity("tab_home");
		final ListView hot = (ListView) feed.findViewById(R.id.conversation);
		TestServer.idleUntil(() -> Community.rows(hot).size() == 3);
		// Tapping the avatar in the row at position 1 opens that author's page.
		hot.getAdapter().getView(1, null, hot).findViewById(R.id.h_headimage).performClick();
		Otherdate page = Community.next(Otherdate.class);
		final ListView news = (ListView) page.findViewById(R.id.news);
		TestServer.idleUntil(() -> Community.rows(news).size() == 3);
		// Position 1 of the page's list holds the profile head with the name and counts.
		View head = news.getAdapter().getView(1, null, news);
		assertEquals("小李", text(head, R.id.myname));
		assertEquals("3", text(head, R.id.gambit_num));
		assertEquals("1", text(head, R.id.focus_num));

		page.findViewById(R.id.to_focus).performClick();
		// The label flips to 已关注 only after the server accepts the follow.
		TestServer.idleUntil(() -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.is_focus_value)));
		// Index 1 is the new follow; an earlier follow record sits at index 0.
		assertEquals("2", server.store.t("follows").get(1).get("acceptor_id"));

		final View items = menu(page);
		// The menu label is read before the click, so the test only proceeds once the menu shows
		// the block action.
		TestServer.idleUntil(() -> "屏蔽此人".equals(text(items, R.id.screen)));
		items.findViewById(R.id.screen).performClick();
		TestServer.idleUntil(() -> "取消屏蔽".equals(text(items, R.id.screen)));
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.store.t("blacklist").get(0).get("acceptor_id"));

		View again = menu(page);
		again.findViewById(R.id.complain).performClick();
		Complain complain = Community.next(Complain.class);
		// Submitting with no reason chosen must show a toast and leave the screen open.
		complain.findViewById(R.id.dones).performClick();
		assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
		assertFalse(complain.isFinishing());
		RadioGroup reasons = (RadioGroup) complain.findViewById(R.id.complain);
		// The reason is found by its label rather than by id; any child that is not a RadioButton
		// is skipped.
		for (int i = 0; i < reasons.getChildCount(); i++) {
			if (reasons.getChildAt(i) instanceof RadioButton
					&& "广告骚扰".equals(((RadioButton) reasons.getChildAt(i)).getText().toString())) {
				((RadioButton) reasons.getChildAt(i)).setChecked(true);
			}
		}
		complain.findViewById(R.id.dones).performClick();
		TestServer.idleUntil(() -> server.store.t("complaints").size() == 1);
		Map<String, Object> report = server.store.t("complaints").get(0);
		assertEquals("2", report.get("complain_uid"));
		// The chosen reason is sent as type "4", with the reported user and the reporter alongside
		// it.
		assertEquals("4", report.get("type"));
		assertEquals("1", report.get("uid"));

		// Cancelling the follow from the menu brings the follow records back to one, and the label
		// back to 关注.
		menu(page).findViewById(R.id.cancel).performClick();
		TestServer.idleUntil(() -> server.store.t("follows").size() == 1);
		TestServer.idleUntil(() -> "关注".equals(text(page.getWindow().getDecorView(), R.id.is_focus_value)));
	}

	@Test
	public void myPageShowsMyCountsListsAndEditsMyProfile() throws Exception {
		// A reply by user 1, so the own page's reply count is 1.
		server.store.insert("remarks", row("gambit_id", "2", "uid", "1", "remark_id", "0", "contents", "我想应聘",
				"ctime", "1765905000", "is_new", "0"));
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.tab_msg).performClick();
		Myhome home = (Myhome) villager.getLocalActivityManager().getActivity("tab_msg");
		final ListView news = (ListView) home.findViewById(R.id.news);
		TestServer.idleUntil(() -> Community.rows(news).size() == 3);
		// The head row of the own page, at position 1, as on the other user's page.
		View head = news.getAdapter().getView(1, null, news);
		assertEquals("小王", text(head, R.id.myname));
		assertEquals("1", text(head, R.id.fans_num));
		assertEquals("1", text(head, R.id.reply_num));

		head.findViewById(R.id.my_fans).performClick();
		FansList fans = Community.next(FansList.class);
		final ListView people = (ListView) fans.findViewById(R.id.country_lvcountry);
		TestServer.idleUntil(() -> people.getAdapter() != null && Community.rows(people).size() == 1);
		// Six characters are compared, the length of "X|小李|新"; the rest of the row text is not
		// checked.
		assertEquals("X|小李|新", Community.rows(people).get(0).substring(0, 6));
		// The head view came from getView and is not in the list, yet its click listeners still
		// open the sub-screens.
		head.findViewById(R.id.my_topic).performClick();
		Past_topic topics = Community.next(Past_topic.class);
		final ListView mine = (ListView) topics.findViewById(R.id.topic_list);
		TestServer.idleUntil(() -> Community.rows(mine).size() == 1);
		assertTrue(Community.rows(mine).get(0).contains("在杭州遇见你"));
		head.findViewById(R.id.my_restore).performClick();
		ReplyList replies = Community.next(ReplyList.class);
		final ListView said = (ListView) replies.findViewById(R.id.list);
		TestServer.idleUntil(() -> Community.rows(said).size() == 1);
		assertTrue(Community.rows(said).get(0).contains("我想应聘"));

		head.findViewById(R.id.image_date).performClick();
		final Mydate profile = Community.next(Mydate.class);
		// Edits begin only once the loaded nickname is on screen.
		TestServer.idleUntil(() -> "小王".equals(text(profile.getWindow().getDecorView(), R.id.mydate_nike_name)));
		((EditText) profile.findViewById(R.id.mydate_nike_name)).setText("王小二");
		profile.findViewById(R.id.mydate_sex_row).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.gril)).setChecked(true);
		profile.findViewById(R.id.mydate_blood_row).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.blood_A)).setChecked(true);
		profile.findViewById(R.id.mydate_save).performClick();
		TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> me = server.store.one("users", "uid", "1");
		assertEquals("王小二", me.get("nike_name"));
		// Choosing the gril button is stored as gender "2" and shown as 女.
		assertEquals("2", me.get("gender"));
		assertEquals("女", text(profile.getWindow().getDecorView(), R.id.mydate_sex));

		profile.findViewById(R.id.mydate_secret_row).performClick();
		Secrets secrets = Community.next(Secrets.class);
		((CheckBox) secrets.findViewById(R.id.checkBox1)).setChecked(false);
		secrets.findViewById(R.id.done).performClick();
		// Unchecking checkBox1 and saving sets is_privacy_gambit to "1" and leaves is_privacy_info
		// at "0".
		TestServer.idleUntil(() -> "1".equals(me.get("is_privacy_gambit")));
		assertEquals("0", me.get("is_privacy_info"));
	}

	/**
	 * Opens the fans list of user 1 directly with is_fans "true", without going through the own
	 * page.
	 */
	private static FansList fans() {
		return Robolectric.buildActivity(FansList.class, new Intent(Community.app(), FansList.class)
				.putExtra("see_uid", "1").putExtra("is_fans", "true")).setup().get();
	}

	@Test
	public void aFanWhoHasNoNicknameYetIsListedWithTheOthers() throws Exception {
		// A fan with an empty nickname, following user 1.
		server.store.insert("users", row("uid", "4", "mobile", "13800000004", "pwd", "123456", "nike_name", "",
				"gender", "1", "is_hr", "0", "city_id", "175", "icon", ""));
		server.store.insert("follows", row("sponsor_id", "4", "acceptor_id", "1", "is_new", "0", "ctime", "1765906000"));
		final ListView people = (ListView) fans().findViewById(R.id.country_lvcountry);
		TestServer.idleUntil(() -> people.getAdapter() != null);
		assertEquals(2, Community.rows(people).size());
		// The nameless fan comes second and its row begins with "#|".
		assertTrue(Community.rows(people).get(1).startsWith("#|"));
	}

	@Test
	public void theLetterBarCanBeTouchedWhileTheFansAreLoading() throws Exception {
		// Delays the fans answer by 2 s and then returns an empty list, so the screen is still
		// loading while the test touches it.
		server.route("xmember/get-fans", req -> {
			Thread.sleep(2000);
			return StubServer.ok(row("is_see", "true", "list", List.of()));
		});
		FansList fans = fans();
		// Waits until no dialog is showing, then checks at 433 that the list has no adapter yet.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		final ListView people = (ListView) fans.findViewById(R.id.country_lvcountry);
		assertNull(people.getAdapter());
		long t = SystemClock.uptimeMillis();
		// A touch on the letter bar before any data has arrived; the test expects the screen to
		// survive it and later get its adapter.
		fans.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		TestServer.idleUntil(() -> people.getAdapter() != null);
		assertFalse(fans.isFinishing());
	}
}

package com.bralazo.job.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
import com.example.job_search_scd.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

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
		Conversation feed = (Conversation) villager.getLocalActivityManager().getActivity("tab_home");
		final ListView hot = (ListView) feed.findViewById(R.id.conversation);
		TestServer.idleUntil(() -> Community.rows(hot).size() == 3);
		hot.getAdapter().getView(1, null, hot).findViewById(R.id.h_headimage).performClick();
		Otherdate page = Community.next(Otherdate.class);
		final ListView news = (ListView) page.findViewById(R.id.news);
		TestServer.idleUntil(() -> Community.rows(news).size() == 3);
		View head = news.getAdapter().getView(1, null, news);
		assertEquals("小李", text(head, R.id.myname));
		assertEquals("3", text(head, R.id.gambit_num));
		assertEquals("1", text(head, R.id.focus_num));

		page.findViewById(R.id.to_focus).performClick();
		TestServer.idleUntil(() -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.is_focus_value)));
		assertEquals("2", server.store.t("follows").get(1).get("acceptor_id"));

		final View items = menu(page);
		TestServer.idleUntil(() -> "屏蔽此人".equals(text(items, R.id.screen)));
		items.findViewById(R.id.screen).performClick();
		TestServer.idleUntil(() -> "取消屏蔽".equals(text(items, R.id.screen)));
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.store.t("blacklist").get(0).get("acceptor_id"));

		View again = menu(page);
		again.findViewById(R.id.complain).performClick();
		Complain complain = Community.next(Complain.class);
		RadioGroup reasons = (RadioGroup) complain.findViewById(R.id.complain);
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
		assertEquals("4", report.get("type"));
		assertEquals("1", report.get("uid"));

		menu(page).findViewById(R.id.cancel).performClick();
		TestServer.idleUntil(() -> server.store.t("follows").size() == 1);
		TestServer.idleUntil(() -> "关注".equals(text(page.getWindow().getDecorView(), R.id.is_focus_value)));
	}
}

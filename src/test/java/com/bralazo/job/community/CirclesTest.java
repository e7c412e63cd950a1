/*
 * Robolectric tests of the community circles against a stub server, with user "1" logged in before
 * each test. Villager hosts the circle directory as the embedded activity "tab_new", and its two
 * grids load the user's circles and the other circles from the server. Tapping a circle opens
 * Room_Villager, where topics load and check-in happens. Picking a city in CityList_Xiangban
 * returns a result that the test hands back to the room by hand, which reloads that city's topics.
 */
package com.bralazo.job.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.xiangban.Room_Villager;
import com.bralazo.job.xiangban.Social_Circle;
import com.bralazo.job.xiangban.Villager;
import com.bralazo.job.xiangbandata.CityList_Xiangban;
import com.bralazo.job.xiangbandata.Citydemo;
import com.example.job_search_scd.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Circles: the directory, a circle's topics, checking in, and the love stories circle's city. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The seeded user logs in with mounted external storage, which the community screens use.
		Community.login("1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Social_Circle circles(Villager villager) {
		// The circle directory is the activity embedded in Villager under the "tab_new" tag.
		return (Social_Circle) villager.getLocalActivityManager().getActivity("tab_new");
	}

	private static List<String> grid(GridView g) {
		// The grid's adapter is put into a throwaway ListView so that Community.rows can render
		// each cell. That list has no header or footer, so every item is counted.
		return Community.rows(new ListView(g.getContext()) {
			{
				setAdapter(g.getAdapter());
			}
		});
	}

	@Test
	public void checkingInToACircleMakesItTheUsers() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.tab_new).performClick();
		final GridView mine = (GridView) circles(villager).findViewById(R.id.my_circle);
		final GridView others = (GridView) circles(villager).findViewById(R.id.all_circle);
		// The other-circles grid fills asynchronously, so the test waits for its 3 circles first.
		TestServer.idleUntil(() -> others.getAdapter().getCount() == 3);
		assertTrue(grid(mine).get(0).startsWith("求职交流"));
		assertTrue(grid(others).get(0).startsWith("爱在同城"));

		// Position 0 of the other circles is 爱在同城, which the user has not joined yet.
		others.performItemClick(null, 0, 0);
		Room_Villager room = Community.next(Room_Villager.class);
		final ListView topics = (ListView) room.findViewById(R.id.reply_lv);
		// Topics load from the server after the room opens, so the test waits for the single
		// topic.
		TestServer.idleUntil(() -> Community.rows(topics).size() == 1);
		assertTrue(Community.rows(topics).get(0).contains("上海有一起找工作的吗"));
		final TextView ready = (TextView) room.findViewById(R.id.people_ready);
		assertEquals("未签到", ready.getText().toString());
		ready.performClick();
		// After a successful check-in the label switches from 未签到 to 已签到.
		TestServer.idleUntil(() -> "已签到".equals(ready.getText().toString()));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// The second theme_members row in the store now records one day.
		assertEquals("1", server.store.t("theme_members").get(1).get("days"));

		// Back in the community later, the circles tab opens again and lists it as the user's.
		Villager again = Robolectric.buildActivity(Villager.class).setup().get();
		final GridView mineNow = (GridView) circles(again).findViewById(R.id.my_circle);
		// The user's grid has grown from one circle to two, and the joined circle is listed
		// second.
		TestServer.idleUntil(() -> mineNow.getAdapter().getCount() == 2);
		assertTrue(grid(mineNow).get(1).startsWith("爱在同城"));
	}

	@Test
	public void theLoveStoriesCircleShowsTheChosenCitysTopics() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.tab_new).performClick();
		final GridView others = (GridView) circles(villager).findViewById(R.id.all_circle);
		TestServer.idleUntil(() -> others.getAdapter().getCount() == 3);
		// Position 2 is the love-stories circle, whose topics depend on the chosen city.
		others.performItemClick(null, 2, 0);
		Room_Villager room = Community.next(Room_Villager.class);
		final ListView topics = (ListView) room.findViewById(R.id.reply_lv);
		TestServer.idleUntil(() -> Community.rows(topics).size() == 1);
		assertTrue(Community.rows(topics).get(0).contains("上海的冬天很冷"));

		room.findViewById(R.id.change_city).performClick();
		// The intent is peeked rather than taken, so Community.next can still consume it while the
		// test keeps it for receiveResult.
		Intent pick = shadowOf(Community.app()).peekNextStartedActivity();
		CityList_Xiangban cities = Community.next(CityList_Xiangban.class);
		ListView list = (ListView) cities.findViewById(R.id.job_type_list);
		// A tap on the header row (the hot cities) picks nothing.
		long t = SystemClock.uptimeMillis();
		// The touch lands at (5,5), inside the list's header row of hot cities.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Waiting a second lets any delayed handling run before checking that the list is still
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(cities.isFinishing());
		// Index 0 is the header. A ListView with headers wraps its adapter, so getItem uses list
		// positions, and the search for 杭州 starts at 1.
		int hangzhou = 1;
		while (!"杭州".equals(((Citydemo) list.getAdapter().getItem(hangzhou)).getCity_list())) hangzhou++;
		list.performItemClick(null, hangzhou, 0);
		// The chosen city goes back to the room, which then reloads topics for 杭州 and shows the
		// city on its button.
		shadowOf(room).receiveResult(pick, shadowOf(cities).getResultCode(),
				shadowOf(cities).getResultIntent());
		TestServer.idleUntil(() -> Community.rows(topics).size() == 1
				&& Community.rows(topics).get(0).contains("在杭州遇见你"));
		assertEquals("杭州", ((TextView) room.findViewById(R.id.change_city)).getText().toString());

		// The city the home tab located the phone in.
		DirectActionActivity.local = "上海";
		// The id goes with the located city name, so picking the located city returns both values.
		DirectActionActivity.localId = "34";
		room.findViewById(R.id.change_city).performClick();
		Intent again = shadowOf(Community.app()).peekNextStartedActivity();
		CityList_Xiangban located = Community.next(CityList_Xiangban.class);
		// Tapping the located-city entry picks 上海, and the room's topics switch back to that city.
		located.findViewById(R.id.livecity).performClick();
		shadowOf(room).receiveResult(again, shadowOf(located).getResultCode(), shadowOf(located).getResultIntent());
		TestServer.idleUntil(() -> Community.rows(topics).size() == 1
				&& Community.rows(topics).get(0).contains("上海的冬天很冷"));
	}
}

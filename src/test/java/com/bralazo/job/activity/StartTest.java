/*
 * Robolectric tests that drive the launcher, the guide and the main screen against a stub server
 * that is started before each test and stopped after it. The launcher stores the device's uid, the
 * HR page address and the dictionary "ready" flags in the "isfist" preferences, and the tests poll
 * those values to know when background work has finished. nextStarted consumes the queue of
 * started activities one intent at a time. mainScreen skips the guide and puts the bundled
 * database in place, so the main screen can be built without the launch steps.
 */
package com.bralazo.job.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralazo.job.TestServer;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.xiangban.Villager;
import com.example.job_search_scd.R;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static stubserver.Store.row;

/** The start: launcher, guide, main screen with its two tabs and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Tests seed the server's store directly and read back what the app wrote there.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * These are the preferences the launcher fills: uid, hrh5job and the city_is_ready and
	 * normal_is_ready flags.
	 */
	private SharedPreferences isfist() {
		return app.getSharedPreferences("isfist", Context.MODE_PRIVATE);
	}

	private String nextStarted() {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the starts in order, and a null result means nothing else was started.
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private MainActivity mainScreen() {
		// Marking the guide as seen and copying the bundled database stand in for the launch
		// steps, so MainActivity's tabs have the dictionaries they read.
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void firstLaunchStoresTheEntryThenTheGuideOpensTheMainScreen() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen registers the device in the background, and a non-empty uid is the
		// sign that the round trip has finished.
		TestServer.idleUntil(() -> !isfist().getString("uid", "").isEmpty());
		// The device row the server stored for this id must carry the same uid that the app saved
		// locally.
		Map<String, Object> device = server.store.one("devices", "did", "860000000000001");
		assertEquals(device.get("uid"), isfist().getString("uid", ""));
		assertEquals(server.url() + "h5/hr/job", isfist().getString("hrh5job", ""));
		// Nothing is started at first; the next screen only appears after the main looper is
		// advanced by one second.
		assertNull(nextStarted());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(NavigationActivity.class.getName(), nextStarted());
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// The dictionary database file has been copied into place by the time the guide has been
		// created.
		assertTrue(new File(DataBaseUtil.DATABASE_PATH, DataBaseUtil.DBNAME).exists());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// On page 3 the dot for the current page is disabled and the other dots stay enabled, as
		// the two checks below show.
		pager.setCurrentItem(3);
		// Idling lets the pager's page-change callbacks run before the dots are read.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dots);
		assertFalse(dots.getChildAt(3).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		View start = pager.findViewById(R.id.btn_start);
		long now = SystemClock.uptimeMillis();
		// The tap is sent as a DOWN then an UP touch event at (1,1), 50 ms apart, to the start
		// button found inside the pager's last page.
		start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		start.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(StateUtil.getNavigation(app));
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(guide.isFinishing());
		// The provinces come from the database copied earlier, which holds 5 of them.
		assertEquals(5, DataUtil.getProvinces().size());
	}

	@Test
	public void laterLaunchOpensTheMainScreenAndRefreshesTheDictionariesWhenAsked() throws Exception {
		// Changed on the server before the first launch, which shows the guide and takes no update.
		server.store.t("area").add(row("id", "385", "name", "温州", "parentid", "11", "pinyin", "wenzhou"));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestServer.idleUntil(() -> !isfist().getString("uid", "").isEmpty());
		// With the guide already seen, the next launch goes straight to the main screen and asks
		// for dictionary updates.
		StateUtil.setNavigation(app, true);
		// The uid is cleared so that the following waits can tell when the next launch has
		// registered again.
		isfist().edit().remove("uid").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted());
		// Both tasks set their flag to "true" once their tables have been written, and the city
		// row added on the server (id 385) can then be read locally.
		TestServer.idleUntil(() -> "true".equals(isfist().getString("city_is_ready", ""))
				&& "true".equals(isfist().getString("normal_is_ready", "")));
		assertEquals("温州", DataUtil.getSingleCity(385).getCityName());

		// The next launch: the server has no newer dictionaries, so nothing is fetched.
		isfist().edit().remove("city_is_ready").remove("uid").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestServer.idleUntil(() -> !isfist().getString("uid", "").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The uid came back and a further second passed, yet city_is_ready is still empty, so the
		// city task did not run on this launch.
		assertEquals("", isfist().getString("city_is_ready", ""));
	}

	@Test
	public void mainScreenSwitchesTabsAndRefusesWithoutNetwork() throws Exception {
		// Presetting city 175 means the home tab starts with a city chosen, which its city button
		// shows.
		app.getSharedPreferences("cityid", Context.MODE_PRIVATE).edit().putString("cityid", "175")
				.putString("cityname", "杭州").commit();
		MainActivity main = mainScreen();
		assertEquals("杭州", DirectActionActivity.instance.btn_city.getText().toString());
		RadioButton person = (RadioButton) main.findViewById(R.id.rb_person);
		RadioButton home = (RadioButton) main.findViewById(R.id.rb_dismediate);
		person.performClick();
		// Tag "2" is the person tab and tag "1" is the home tab. The selected button turns #e73650
		// and shows its "_c" drawable, while the other turns #666666.
		assertEquals("2", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PersonActivity);
		assertEquals(Color.parseColor("#e73650"), person.getCurrentTextColor());
		assertEquals(Color.parseColor("#666666"), home.getCurrentTextColor());
		assertEquals(R.drawable.i_n_personage_c,
				shadowOf(person.getCompoundDrawables()[1]).getCreatedFromResId());
		home.performClick();
		assertEquals("1", main.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.i_n_zhizhao_c, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());

		// With a city chosen and Robolectric's default connected network, each button starts its
		// own screen.
		main.findViewById(R.id.rb_mediate).performClick();
		assertEquals(MediateActivity.class.getName(), nextStarted());
		main.findViewById(R.id.rb_time).performClick();
		assertEquals(TimeJobActivity.class.getName(), nextStarted());
		main.findViewById(R.id.rb_together).performClick();
		assertEquals(Villager.class.getName(), nextStarted());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked disconnected, so no network type reports a connection.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		main.findViewById(R.id.rb_time).performClick();
		// Without a network the button starts nothing and only shows the toast.
		assertNull(nextStarted());
		assertEquals("手机未联网，请检查下哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCityChosenOnTheHomeTabLetsTheButtonsIn() throws Exception {
		MainActivity main = mainScreen();
		main.findViewById(R.id.rb_mediate).performClick();
		// With no city stored, the button shows this toast and opens the city list instead of the
		// mediate screen.
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(CityList_Resume.class.getName(), pick.getComponent().getClassName());

		// The list is built from the very intent that the home tab sent, so its result can be
		// handed back with that same intent.
		CityList_Resume cities = Robolectric.buildActivity(CityList_Resume.class, pick).setup().get();
		cities.findViewById(R.id.name3).performClick();
		assertTrue(cities.isFinishing());
		DirectActionActivity home = DirectActionActivity.instance;
		// The result is delivered to the home tab. It sets the button's text to 广州 and saves city
		// id 289 in the "cityid" preferences.
		shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广州", home.btn_city.getText().toString());
		SharedPreferences city = app.getSharedPreferences("cityid", Context.MODE_PRIVATE);
		assertEquals("289", city.getString("cityid", ""));

		// Now that a city is stored, the same button opens the mediate screen.
		main.findViewById(R.id.rb_mediate).performClick();
		assertEquals(MediateActivity.class.getName(), nextStarted());
	}

	@Test
	public void backOnTheMainScreenAsksBeforeLeaving() throws Exception {
		// Used by touch, as a phone is: each tab's content takes the focus, not the tab strip.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = mainScreen();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		// Back goes to the focused window, the main screen's; its focus is in the current tab.
		View window = main.getWindow().getDecorView();
		// A full DOWN and UP pair is needed, since one event alone does not make a complete key
		// press.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The tab's activity stays alive; back raises the exit question instead of closing the
		// tab.
		assertFalse(home.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否退出应用程序？", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the question and keeps the main screen open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());

		main.findViewById(R.id.rb_person).performClick();
		// Idling lets the tab switch finish, so the person tab's activity holds the focus before
		// back is pressed again.
		shadowOf(Looper.getMainLooper()).idle();
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(me.isFinishing());
		// A new dialog was shown, so back on the person tab also asks before leaving.
		assertNotSame(dialog, ShadowAlertDialog.getLatestDialog());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the exit finishes the main screen itself.
		assertTrue(main.isFinishing());
	}
}

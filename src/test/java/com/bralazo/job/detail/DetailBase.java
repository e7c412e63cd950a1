package com.bralazo.job.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.db.DataBaseUtil;


import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Test helper for the job detail screens: a logged-in user in Hangzhou, the server, the next screen. */
abstract class DetailBase {

	StubServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		new DataBaseUtil(app).copyPhoneSideOut();
		app.getSharedPreferences("cityid", 0).edit().putString("cityid", "175").putString("cityname", "杭州").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logged in as a seeded user, as LoginActivity leaves it. */
	void login(String uid) {
		TestServer.login(uid, (String) server.store.one("users", "uid", uid).get("mobile"));
	}

	/** The detail screen as a job list opens it, once loaded. */
	AllJobDetailActivity detail(String jid, String type) throws Exception {
		Intent intent = new Intent(app, AllJobDetailActivity.class).putExtra("jid", jid).putExtra("type", type);
		final AllJobDetailActivity d = Robolectric.buildActivity(AllJobDetailActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> d.detailBean != null);
		return d;
	}

	/** Waits for the next screen started, checks its class and builds it. */
	<T extends Activity> T next(Class<T> screen) throws Exception {
		Intent intent = started(screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	Intent started(Class<?> screen) throws Exception {
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the latest dialog shown. */
	static void tap(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}
}

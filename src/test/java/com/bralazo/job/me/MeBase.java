package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.PersonActivity;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.StateUtil;
import com.example.job_search_scd.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Test helper for the me tab's screens: the server, a logged-in user, the screens opened in turn. */
abstract class MeBase {

	StubServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		StateUtil.setNavigation(app, true);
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

	/** The main screen's me tab, logged in as the user; the entry clicked and the screen it opens. */
	<T extends Activity> T fromMeTab(String uid, int entry, Class<T> screen) throws Exception {
		return meTab(uid, entry, screen).get();
	}

	<T extends Activity> ActivityController<T> meTab(String uid, int entry, Class<T> screen) throws Exception {
		login(uid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_person).performClick();
		((PersonActivity) main.getLocalActivityManager().getCurrentActivity()).findViewById(entry).performClick();
		return Robolectric.buildActivity(screen, started(screen)).setup();
	}

	/** Waits for the next screen started, checks its class and builds it. */
	<T extends Activity> T next(Class<T> screen) throws Exception {
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	Intent started(Class<?> screen) throws Exception {
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the picker the caller started, acts in it and hands its result back. */
	<T extends Activity> void pick(Activity caller, Class<T> screen, Consumer<T> act) throws Exception {
		Intent intent = started(screen);
		T picker = Robolectric.buildActivity(screen, intent).setup().get();
		act.accept(picker);
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Clicks a row of the list. */
	static void row(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(null, position, position);
	}

	/** The row the list's adapter draws at the position. */
	static View view(Activity a, int list, int position) {
		ListView l = (ListView) a.findViewById(list);
		return l.getAdapter().getView(position, null, l);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the latest dialog shown. */
	static void tap(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** Applies for the job with the user's resume, as the job screens do. */
	String apply(String uid, String rid, String job) throws Exception {
		post("job/apply", "uid", uid, "rid", rid, "job_id", job);
		return (String) server.store.t("applies").get(server.store.t("applies").size() - 1).get("id");
	}

	/** The HR of company 1 invites to an interview from the console's applications page. */
	String invite(String applyId, String day, String address) throws Exception {
		return post("h5/hr/interview?uid=3", "apply_id", applyId, "interview_day", day, "interview_time", "14:00",
				"interview_address", address, "content", "请带好简历");
	}

	/** A form posted to the server, as the HR console's pages post them; the page answered. */
	String post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}

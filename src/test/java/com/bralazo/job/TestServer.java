package com.bralazo.job;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DBChatManager;
import com.bralazo.job.util.StateUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Test helper: the stub server on a free loopback port, and waiting for background work. */
public class TestServer {

	public static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		Constant.URL.HOST1 = server.url();
		System.setProperty("taldelor.server.url", server.url());
		// A new app process: no preferences cached from an earlier test's app, no located city.
		ReflectionHelpers.setStaticField(StateUtil.class, "sharedPreferences", null);
		DirectActionActivity.local = null;
		DirectActionActivity.localId = null;
		// The app's data folder, where a device keeps the chat database (db/DBChatManager).
		new File(DBChatManager.DB_PATH).mkdirs();
		// The device's id, as a phone has one.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		return server;
	}

	/** The server's own answer for a path, for a test's route to wrap. */
	public static StubServer.Route route(StubServer server, String path) {
		return ReflectionHelpers.<Map<String, StubServer.Route>>getField(server, "routes").get(path);
	}

	/** A seeded user logged in with the phone, as LoginActivity leaves it. */
	public static void login(String uid, String phone) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("isfist", Context.MODE_PRIVATE).edit().putString("uid", uid)
				.putString("hr_login_state", "false").putString("mode", "1").putString("uraccount", phone)
				.putString("isnot_HR", "true").putString("mobile", phone).commit();
		StateUtil.setLogin(app, true);
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

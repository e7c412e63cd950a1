package com.bralazo.job;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralazo.job.constant.Constant;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test helper: the stub server on a free loopback port, and waiting for background work. */
public class TestServer {

	public static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		Constant.URL.HOST1 = server.url();
		return server;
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

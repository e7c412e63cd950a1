/*
 * Runs the app in Robolectric against a fresh stub server and follows the chain of started
 * activities. Each screen is built with the intent that started it, given about three seconds of
 * background and looper time, then dumped as its visible texts plus a PNG under target/screens.
 * The loop ends when a screen starts no further activity or after ten screens.
 */
package com.bralazo.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.job.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as its host would (README: "Start the app"): the stub server on a free port, the
 * launcher activity, then each activity the app starts in turn; prints each screen's texts and
 * writes a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

	@Test
	public void start() throws Exception {
		StubServer server = TestServer.start();
		System.out.println("stub server at " + server.url());
		File dir = new File("target/screens");
		dir.mkdirs();
		// setup() takes the launcher through create, start and resume, so its first work is queued
		// before the waiting loop.
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int n = 1; activity != null && n <= 10; n++) {
			// Let the app's background work and its delayed messages run.
			for (int i = 0; i < 30; i++) {
				// Sleeping gives background threads real time while idleFor advances the main
				// looper's clock by the same 100 ms, so 30 rounds cover 3 s of posted delays.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			show(activity, new File(dir, n + "_" + activity.getClass().getSimpleName() + ".png"));
			// Only the next queued intent is followed; getNextStartedActivity takes it off the
			// queue.
			Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}

	private static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		printTexts(root);
		// A window not yet laid out has zero size, and a bitmap needs at least 1×1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + png);
	}

	private static void printTexts(View view) {
		// Hidden or gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

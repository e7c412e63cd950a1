/*
 * Drives the about screen opened from the me tab through two server states. First the stored
 * config matches the installed build, so the screen reports it is newest and the about row's
 * dialog says no update is needed. Then the config's version number and name are raised, so a
 * fresh screen shows the newer-version marker and the about row offers an update. Accepting it
 * downloads a package and starts a view intent on the saved file. Each check waits on
 * TestServer.idleUntil, since the results come from background requests.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AboutAppActivity;
import com.example.job_search_scd.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** About from the me tab: the version, "already newest", or the newer version offered and fetched. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends MeBase {

	@Test
	public void theVersionIsCheckedAndANewerOneIsOfferedAndFetched() throws Exception {
		AboutAppActivity about = fromMeTab("1", R.id.entry_about, AboutAppActivity.class);
		// The status text is filled only after the version request returns, so the test waits for
		// it instead of reading it right after setup.
		TestServer.idleUntil(() -> text(about, R.id.tv_app_update).equals("已是最新版本"));
		assertEquals("版本：1.0-baidu", text(about, R.id.tv_bg_app));
		about.findViewById(R.id.about).performClick();
		assertEquals("您已经是最新版本了，无需更新!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_num));

		// Editing the stored config rows in place changes what the next version request answers;
		// the screen already open does not re-read them, so a new one is opened below.
		server.store.one("config", "key", "version_num").put("value", "2");
		server.store.one("config", "key", "version").put("value", "1.1");
		AboutAppActivity again = fromMeTab("1", R.id.entry_about, AboutAppActivity.class);
		TestServer.idleUntil(() -> again.findViewById(R.id.tv_most_new).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.about).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("软件版本更新 修复了一些问题", shadowOf(offer).getTitle() + " " + shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background, and the install intent appears only once the file
		// has been written.
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		// The saved file must hold exactly what the server sent for version 1.1, number 2, which
		// proves the app wrote the downloaded bytes to the path it hands to the installer.
		assertEquals("update 1.1 (2)", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}

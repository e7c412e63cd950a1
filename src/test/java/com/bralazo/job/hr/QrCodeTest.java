/*
 * Robolectric tests that log seeded user 1 in, open the QR code screen from the me tab, and decode
 * the bitmap in its image view back to text with ZXing. They then check the "save" flag and file
 * name kept in the "picture_QRCode" preferences, the image file in external storage, and the
 * fields the share builder receives. A stub server is started before each test and stopped after
 * it, and openQrCode must run while that server is up. Whether the image is saved depends on the
 * storage state set before the screen opens.
 */
package com.bralazo.job.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tool.Self_Tools;
import com.bralazo.job.util.StateUtil;
import com.example.job_search_scd.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My QR code (Self_Tools) from the me tab: the share link as a QR bitmap, saved once, shared. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

	/**
	 * Expected both as the text decoded from the QR bitmap and as the title URL and URL handed to
	 * the share builder.
	 */
	private static final String LINK = "http://m.jobapp.example/?ch=100&uid=1";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A fresh stub server for each test, stopped in tearDown, so data changed by one test does
		// not reach the next.
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Seeded user 1 logged in (as LoginActivity stores it); the me tab; 我的二维码. */
	private Self_Tools openQrCode() {
		// The navigation flag and the database copy are prepared before MainActivity is built,
		// because the main screen reads them as it starts.
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
		TestServer.login("1", "13800000001");
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
		tabs.findViewById(R.id.rb_person).performClick();
		// The me tab runs as a child activity inside the LocalActivityManager, so the entry is
		// looked up in its current activity, and the click there starts Self_Tools.
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.entry_self_tools).performClick();
		// Self_Tools is built from the intent the click recorded, so it gets the same extras it
		// would get on a device.
		return Robolectric.buildActivity(Self_Tools.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static String scan(Self_Tools screen) throws Exception {
		// The cast expects the image view to hold a BitmapDrawable, and the QR code is read back
		// from that bitmap.
		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_self_image)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		// With a stride of w, getPixels fills the array row by row with ARGB ints, the layout
		// RGBLuminanceSource takes; decode throws if no QR code is found, which fails the test.
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	private File saved() {
		// The file name is the "picture" preference plus ".jpg" in the external storage root; with
		// no name stored, the path is just ".jpg".
		String name = app.getSharedPreferences("picture_QRCode", Context.MODE_PRIVATE).getString("picture", "");
		return new File(Environment.getExternalStorageDirectory(), name + ".jpg");
	}

	@Test
	public void myQrCodeCarriesMyShareLinkAndIsSavedAndShared() throws Exception {
		// Storage has to read as mounted before the screen opens, otherwise no image is written
		// (the second test covers that case).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Self_Tools screen = openQrCode();
		assertEquals(LINK, scan(screen));
		// After a successful save, the screen sets "save" to "1".
		assertEquals("1", app.getSharedPreferences("picture_QRCode", Context.MODE_PRIVATE).getString("save", ""));
		assertTrue(saved().length() > 0);

		screen.findViewById(R.id.btn_content).performClick();
		// The test reads the share builder that the button click last built through the static
		// OnekeyShare.last.
		OnekeyShare share = OnekeyShare.last;
		assertEquals(LINK, share.getTitleUrl());
		assertEquals(LINK, share.getUrl());
		assertEquals(saved().getPath(), share.getImagePath());
		assertEquals("分享: 示例招聘 " + LINK, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCodeIsSavedOnlyOnceAndOnlyWithStorage() throws Exception {
		// Storage is not set to mounted here, so the test expects the SD card toast, "save" left
		// at "0" and a share with no image path, while the code itself still decodes.
		Self_Tools screen = openQrCode();
		assertEquals(LINK, scan(screen));
		assertEquals("can not find SDcard", ShadowToast.getTextOfLatestToast());
		SharedPreferences qr = app.getSharedPreferences("picture_QRCode", Context.MODE_PRIVATE);
		assertEquals("0", qr.getString("save", "0"));
		screen.findViewById(R.id.btn_content).performClick();
		assertNull(OnekeyShare.last.getImagePath());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, a new screen writes the file and sets the flag. After the file
		// is deleted, a further screen does not write it again, because the flag is already "1".
		Robolectric.buildActivity(Self_Tools.class).setup();
		assertTrue(saved().delete());
		Robolectric.buildActivity(Self_Tools.class).setup();
		assertFalse(saved().exists());
	}
}

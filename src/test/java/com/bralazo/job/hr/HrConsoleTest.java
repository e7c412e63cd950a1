/*
 * Drives the HR console's web view end to end, starting from the app's launch. openConsole walks
 * from WelcomeActivity, through an HR login stored in preferences, to RecruitWebViewActivity. load
 * then plays the web view host: it fetches a page from the stub server over HTTP and reports
 * start, title and finish, or an error, to the app's clients. page plays the page's script by
 * calling the contactsAction bridge, and the app's answers come back as javascript: URLs that
 * lastJs reads. Every test calls openConsole first, because the activity and its view are set only
 * there.
 */
package com.bralazo.job.hr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.RecruitWebViewActivity;
import com.bralazo.job.activity.WelcomeActivity;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.view.GifDialog;
import com.bralazo.job.view.WebViewFail;
import com.bralazo.job.wheelview.WheelView;
import com.example.job_search_scd.R;
import com.zhy.imageloader.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The HR console (RecruitWebViewActivity) from the me tab. Robolectric's WebView runs no pages: the
 * test does the web view host's part (fetching pages, reporting them to the app's clients) and the
 * page's part (calling the bridge contactsAction, posting forms with what the app handed back).
 */
@RunWith(RobolectricTestRunner.class)
public class HrConsoleTest {

	/** The time dialog's year buttons: this year and the next. */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Started in setUp and stopped in tearDown; the last test also stops it early to make loads
	 * fail.
	 */
	private StubServer server;
	private Application app;
	/**
	 * Set by openConsole, and null until then.
	 */
	private RecruitWebViewActivity web;
	private WebView view;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start (the entry stores the HR page addresses), an HR login, the me tab, 招聘管理. */
	private void openConsole() throws Exception {
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
		// WelcomeActivity starts the main screen and, asynchronously, stores the HR page
		// addresses. The started intent is kept so MainActivity can be built from it.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent main = shadowOf(app).getNextStartedActivity();
		SharedPreferences isfist = app.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		// upload_picture is one of the stored addresses; once it is set, that fetch has finished.
		TestServer.idleUntil(() -> !isfist.getString("upload_picture", "").isEmpty());
		// These preferences make the app treat the user as logged-in HR 3 with mobile 13900000003,
		// the same account consoleHome logs in with.
		isfist.edit().putString("hr_uid", "3").putString("hr_login_state", "true").putString("mode", "1")
				.putString("is_hr", "true").putString("if_hr_login", "true").putString("uraccount", "13900000003")
				.commit();
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		tabs.findViewById(R.id.rb_person).performClick();
		// The me tab runs as a child activity inside the tab host's LocalActivityManager.
		Activity me = tabs.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.entry_recruit).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		web = Robolectric.buildActivity(RecruitWebViewActivity.class, next).setup().get();
		view = web.videowebview;
		// The console opens on index/index of the stub server.
		assertEquals(server.url() + "index/index", shadowOf(view).getLastLoadedUrl());
	}

	/** The host loads a page (a form post when a body is given); null when it cannot be reached. */
	private String load(String url, String form) throws Exception {
		ShadowWebView host = shadowOf(view);
		// Starting a page must show the busy GifDialog, and finishing the page must close it.
		host.getWebViewClient().onPageStarted(view, url, null);
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy instanceof GifDialog && busy.isShowing());
		String html;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (form != null) {
				// setDoOutput makes HttpURLConnection send a POST with the form as its body;
				// without a body the request is a GET.
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes("UTF-8"));
			}
			html = new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			// -2 is WebViewClient.ERROR_HOST_LOOKUP. Reporting the error is what opens the failure
			// screen, as the last test checks.
			host.getWebViewClient().onReceivedError(view, -2, e.toString(), url);
			return null;
		}
		Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
		// Every page the server returns has a title, and the app shows it in its title bar.
		title.find();
		host.getWebChromeClient().onReceivedTitle(view, title.group(1));
		host.getWebViewClient().onPageFinished(view, url);
		assertFalse(busy.isShowing());
		return html;
	}

	/** The user taps a link of the page (the client may take it over; here it lets the view load it). */
	private String follow(String html, String text) throws Exception {
		// The link text goes into the pattern as is, so it must contain no regex characters.
		Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(html);
		assertTrue(m.find());
		// false means the app does not take the link over, so the view loads it, which load then
		// does.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1)));
		return load(m.group(1), null);
	}

	private String consoleHome() throws Exception {
		// The first visit gets the company login page; posting the HR's mobile and password
		// returns the console home.
		assertEquals("企业登录", title(load(server.url() + "index/index", null)));
		return load(server.url() + "index/index", "mobile=13900000003&pwd=123456");
	}

	private static String title(String html) {
		Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
		// null when the page has no title.
		return m.find() ? m.group(1) : null;
	}

	/** The page calls the bridge object the app registered. */
	private void page(String call, Object... args) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface("contactsAction");
		// Each public method with the given name is invoked with the arguments. The main looper is
		// then idled, so anything the call posted runs before the test checks.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(call)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastJs() {
		// The app answers the page by loading a javascript: URL, so the last loaded URL is its
		// latest answer.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	private static void pick(Dialog dialog, int list, int row) {
		ListView l = (ListView) dialog.findViewById(list);
		// A real row view is built from the adapter, so listeners that read the clicked view get
		// one.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The time dialog: a year button, the wheels (month, day, hour, minute), another year button, 确定. */
	private String pickTime(int year, int thenYear, int... wheels) throws Exception {
		// Worked example: pickTime(R.id.year2, 0, 5, 17, 9, 30) picks next year, month item 5
		// (June), day item 17 (the 18th) and 09:30. It returns getDatetime with YEAR+1 followed by
		// -06-18 09:30.
		page("datetime", "");
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(year).performClick();
		int[] ids = {R.id.month, R.id.day, R.id.hour, R.id.mins};
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) d.findViewById(ids[i])).setCurrentItem(wheels[i]);
		}
		// 0 means no second year button is pressed.
		if (thenYear != 0) {
			d.findViewById(thenYear).performClick();
		}
		d.findViewById(R.id.done).performClick();
		return lastJs();
	}

	/** The page asks for an upload; the user chooses 选择本地图片 and the picture in the picker. */
	private void upload(String code, File picture) throws Exception {
		page("uploadCompanyPicture", code);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上传图片", shadowOf(choose).getTitle().toString());
		// Item 0 of the upload dialog picks a local picture, which starts the picker.
		shadowOf(choose).clickOnItem(0);
		Intent pick = shadowOf(app).getNextStartedActivity();
		// The picker gets the file as its data, as if the user had chosen it; its result goes back
		// to the console like a real one.
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
				new Intent(pick).setData(Uri.fromFile(picture))).setup().get();
		shadowOf(web).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static File picture(String name) throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File f = new File(pictures, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40 by 30 PNG written to the public pictures folder.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static String form(String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Values are URL-encoded and keys are used as given; pairs are joined with &.
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return b.toString();
	}

	@Test
	public void hrPostsAJobWithTheCategoryTimeAndPlacePickers() throws Exception {
		openConsole();
		String home = consoleHome();
		// The title bar shows the title the page reported.
		assertEquals("招聘管理", ((TextView) web.findViewById(R.id.tv_title_bar)).getText().toString());
		follow(home, "发布招聘信息");
		Button templates = (Button) web.findViewById(R.id.btn_content);
		assertEquals("发布招聘信息", ((TextView) web.findViewById(R.id.tv_title_bar)).getText().toString());
		// The templates button appears on the posting page and is hidden again on the list page.
		assertEquals(View.VISIBLE, templates.getVisibility());
		assertEquals("我的模板", templates.getText().toString());

		page("category", 0, 0);
		Dialog categories = ShadowDialog.getLatestDialog();
		// Row 0 of the first list, then row 1 of the second, give the category pair in the answer.
		pick(categories, R.id.job_choose_listview1, 0);
		pick(categories, R.id.job_choose_listview2, 1);
		assertFalse(categories.isShowing());
		assertEquals("javascript:getCategory('101|餐饮','1002|厨师')", lastJs());
		String end = (YEAR + 1) + "-06-18 09:30";
		// Next year, month item 5, day item 17, at 09:30.
		assertEquals("javascript:getDatetime('" + end + "')", pickTime(R.id.year2, 0, 5, 17, 9, 30));
		page("getProvince");
		// Province row 3 has id 11; cities and areas need a province first.
		pick(ShadowDialog.getLatestDialog(), R.id.job_choose_listview1, 3);
		assertEquals("javascript:getProvince('11','浙江')", lastJs());
		page("getProvinceCity");
		pick(ShadowDialog.getLatestDialog(), R.id.job_choose_listview1, 0);
		page("getProvinceArea");
		pick(ShadowDialog.getLatestDialog(), R.id.job_choose_listview1, 0);
		// City row 0 and area row 0 give area 17501 in city 175.
		assertEquals("javascript:getProvinceArea('17501','西湖区')", lastJs());

		// The page's form, with its script's uid and what the app handed back, is posted.
		String list = load(server.url() + "h5/hr/send_job", form("uid", "3", "job_name", "后厨帮工", "salary_cn",
				"3000-4000元", "cate", "101|餐饮", "cate1", "1002|厨师", "end_time", end,
				"province_id", "11", "city_id", "175", "area_id", "17501"));
		// Posting lands on the list page; its title replaces the form's, and the templates button
		// is hidden.
		assertEquals("我的招聘信息", ((TextView) web.findViewById(R.id.tv_title_bar)).getText().toString());
		assertEquals(View.GONE, templates.getVisibility());
		List<Map<String, Object>> jobs = server.store.where("jobs", "job_name", "后厨帮工");
		assertEquals(1, jobs.size());
		Map<String, Object> job = jobs.get(0);
		// The job is stored as a full-time job of HR 3's company 1, with the picked category,
		// place and end time.
		assertEquals(List.of("zhizhao", "1", "101", "1002", "175", "17501", end), List.of(job.get("kind"),
				job.get("company_id"), job.get("cate"), job.get("cate1"), job.get("city_id"), job.get("area_id"),
				job.get("end_time")));
		// The new job is listed above an older seeded one.
		assertTrue(list.indexOf("后厨帮工") < list.indexOf("餐厅服务员"));

		// 我的模板 on the full-time posting page opens the full-time templates, listing the new job.
		follow(home, "发布招聘信息");
		// The templates button loads the full-time templates page, signed for uid 3.
		templates.performClick();
		String tpl = shadowOf(view).getLastLoadedUrl();
		assertTrue(tpl, tpl.startsWith(server.url() + "h5/hr/my_job_tpl?uid=3&sign="));
		assertTrue(load(tpl, null).contains("后厨帮工 3000-4000元 截止 " + end));
	}

	@Test
	public void hrUploadsACompanyLogoPickedFromThePictures() throws Exception {
		openConsole();
		follow(consoleHome(), "相册和LOGO上传");
		// Code 2 asks for a logo, and the picked picture is uploaded.
		upload("2", picture("shop.png"));
		// The upload finishes asynchronously; the answer is the javascript: call carrying the new
		// picture's url.
		TestServer.idleUntil(() -> lastJs().startsWith("javascript:getCompanyLogo"));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String url = server.url() + "h5/hr/pic/1";
		assertEquals("javascript:getCompanyLogo('" + url + "')", lastJs());
		assertEquals("1", server.store.one("hr_pictures", "id", "1").get("company_id"));
		// The bytes the app saved as logo2.jpg are the same bytes the server now serves.
		byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "51klpic/logo2.jpg").toPath());
		assertArrayEquals(sent, new URL(url).openStream().readAllBytes());
		// The upload page lists the new picture.
		assertTrue(load(server.url() + "h5/hr/upload_picture?uid=3", null).contains("src=\"" + url + "\""));
	}

	@Test
	public void pickersWantTheProvinceFirstAndTheYearButtonsReachTheDayWheel() throws Exception {
		openConsole();
		// Cities need a province first, and areas need a province and a city.
		page("getProvinceCity");
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		page("getProvinceArea");
		assertEquals("请选择省份和城市", ShadowToast.getTextOfLatestToast());
		// February's last day in the year chosen, then in the other year.
		int last = YearMonth.of(YEAR + 1, 2).lengthOfMonth();
		assertEquals("javascript:getDatetime('" + (YEAR + 1) + "-02-" + last + " 08:05')",
				pickTime(R.id.year2, 0, 1, last - 1, 8, 5));
		// The first year button is labelled with this year.
		assertEquals(YEAR + "年", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.year1)).getText().toString());
		assertEquals("javascript:getDatetime('" + YEAR + "-02-" + YearMonth.of(YEAR, 2).lengthOfMonth() + " 08:05')",
				pickTime(R.id.year2, R.id.year1, 1, last - 1, 8, 5));
	}

	@Test
	public void backFromAJobsDetailPageOpensTheFullTimeJobList() throws Exception {
		openConsole();
		// The view loads a job detail page itself rather than the app taking it over.
		String detail = server.url() + "company/job-detail?job_id=1";
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, detail));
		// With home and then the detail in the history, back from the detail opens the native list
		// instead of going back.
		shadowOf(view).pushEntryToHistory(server.url() + "index/index");
		shadowOf(view).pushEntryToHistory(detail);
		web.findViewById(R.id.ib_back).performClick();
		Intent list = shadowOf(app).getNextStartedActivity();
		// The list screen gets its title and a full-time list url signed for uid 3.
		assertEquals("全职招聘信息", list.getStringExtra("title"));
		assertTrue(list.getStringExtra("url").contains("/company/job?uid=3&sign="));
		assertTrue(web.isFinishing());
	}

	@Test
	public void uploadsOfAnotherFormatOrWithoutTheHrAreRefused() throws Exception {
		openConsole();
		// The .gif file is never created, so the extension alone gets it refused before any
		// upload.
		upload("1", new File(picture("a.png").getPath().replace(".png", ".gif")));
		assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
		// The server does not accept hr_uid 1 and answers with the login prompt, so no picture is
		// stored.
		app.getSharedPreferences("isfist", Context.MODE_PRIVATE).edit().putString("hr_uid", "1").commit();
		upload("1", picture("a.png"));
		TestServer.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.t("hr_pictures").isEmpty());
	}

	@Test
	public void aPageThatCannotLoadOpensTheFailureScreen() throws Exception {
		openConsole();
		// With the server stopped the connection fails, so load reports the error and returns
		// null.
		server.stop();
		assertNull(load(server.url() + "index/index", null));
		// The error opens WebViewFail and closes the console.
		assertEquals(WebViewFail.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}
}

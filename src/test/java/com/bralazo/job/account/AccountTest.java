/*
 * Drives the account screens end to end against the stub server: each test gets a fresh server in
 * setUp, launches the app through meTab, then clicks through real activities and dialogs and
 * checks toasts, the isfist preferences and the server's store. Helpers are chained in order: a
 * click that starts an activity, then open or started to take that intent, since each started
 * intent is consumed once. All waiting goes through TestServer.idleUntil, so a condition that
 * never holds fails after 15 seconds.
 */
package com.bralazo.job.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.ApplyJobActivity;
import com.bralazo.job.activity.ApplyJobSuccessActivity;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.Find_Password_Change;
import com.bralazo.job.activity.ForgetPassWord;
import com.bralazo.job.activity.LoginActivity;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.activity.MyIntegralActivity;
import com.bralazo.job.activity.Password_Change;
import com.bralazo.job.activity.PersonActivity;
import com.bralazo.job.activity.RegisterActivity;
import com.bralazo.job.activity.Self_in_home;
import com.bralazo.job.activity.UpdateJf_Everyday;
import com.bralazo.job.activity.WelcomeActivity;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.view.MyDialog;
import com.example.job_search_scd.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Accounts from the me tab: sign-up, logins, passwords, SMS login, check-in, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StubServer server;
	private Application app;
	/**
	 * The MainActivity of the latest meTab call; tests pause and resume it so the me tab
	 * refreshes.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Passwords travel in the form body: the server refuses one in the address, where logs keep it.
		for (String path : new String[] {"user/login", "user/register", "user/pwd", "human/setpwd"}) {
			// The original route must be read before server.route replaces it, otherwise the
			// lookup would return the wrapper itself and it would call itself.
			StubServer.Route route = TestServer.route(server, path);
			server.route(path, req -> "GET".equals(req.method) ? StubServer.fail("密码不能放在地址里") : route.handle(req));
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The login state the tests read or write lives in this preferences file: uid, hr_uid,
	 * hr_login_state, mobile, integral and similar keys.
	 */
	private SharedPreferences isfist() {
		return app.getSharedPreferences("isfist", Context.MODE_PRIVATE);
	}

	/**
	 * The app's start (entry answered, dictionaries fetched), then the me tab; logged in as
	 * LoginActivity leaves it when a uid is given, for tests not about logging in.
	 */
	private PersonActivity meTab(String uid, String phone) throws Exception {
		StateUtil.setNavigation(app, true);
		new DataBaseUtil(app).copyPhoneSideOut();
		// Runs WelcomeActivity first, so a guest uid and both ready flags exist before
		// MainActivity reads them.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Ready means a non-empty uid and the city and normal flags both equal to "true"; any one
		// missing keeps the loop idling.
		TestServer.idleUntil(() -> !isfist().getString("uid", "").isEmpty()
				&& "true".equals(isfist().getString("city_is_ready", ""))
				&& "true".equals(isfist().getString("normal_is_ready", "")));
		// Drops the intents WelcomeActivity queued, so the next started() or open() sees only what
		// the test's own click starts.
		shadowOf(app).clearNextStartedActivities();
		// With a uid, the keys are written after the welcome flow, overwriting the guest uid it
		// stored; unlike TestServer.login, mobile is not written.
		if (uid != null) {
			StateUtil.setLogin(app, true);
			isfist().edit().putString("uid", uid).putString("hr_login_state", "false").putString("mode", "1")
					.putString("uraccount", phone).putString("isnot_HR", "true").commit();
		}
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Clicking the person tab makes the me screen the tab host's current activity, which the
		// next line casts to PersonActivity.
		main.get().findViewById(R.id.rb_person).performClick();
		return (PersonActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Takes the next started intent, fails if it targets another class, and builds the activity
	 * with that same intent so its extras reach it.
	 */
	private <T extends Activity> T open(Class<T> type) throws Exception {
		Intent i = started();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private Intent started() throws Exception {
		// A one-element array lets the lambda keep the intent it polled, since a lambda captures
		// only effectively final locals; each poll removes the intent it returns, so calls take
		// intents in start order.
		final Intent[] next = new Intent[1];
		TestServer.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static void toast(String text) throws Exception {
		// Only the latest toast is compared, so if another toast replaces the expected one before
		// a check, this times out.
		TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest SMS the server kept for a phone or email, of kind "code" or "pwd". */
	private String sms(String to, String kind) {
		String code = null;
		// Keeps the last matching row, so with two codes sent to one phone the later one wins;
		// null if none of that kind was sent.
		for (Map<String, Object> r : server.store.where("sms", "phone", to)) {
			if (kind.equals(r.get("kind"))) code = (String) r.get("code");
		}
		return code;
	}

	/** A code that is not the one sent. */
	private static String other(String code) {
		// Always differs from code: "000000" maps to "111111", anything else, null included, maps
		// to "000000".
		return "000000".equals(code) ? "111111" : "000000";
	}

	private Map<String, Object> user(String key, String value) {
		return server.store.one("users", key, value);
	}

	private LoginActivity loginScreen(PersonActivity me) throws Exception {
		me.findViewById(R.id.btn_to_login).performClick();
		return open(LoginActivity.class);
	}

	/**
	 * Types into the activity's decor view and presses login; the answer arrives later, so callers
	 * wait for a toast or for finishing.
	 */
	private static void login(LoginActivity login, String account, String pwd) {
		type(root(login), R.id.et_account, account);
		type(root(login), R.id.et_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signUpWithPhoneCodeAndPassword() throws Exception {
		LoginActivity login = loginScreen(meTab(null, null));
		login.findViewById(R.id.tv_haveno).performClick();
		RegisterActivity reg = open(RegisterActivity.class);
		View v = root(reg);
		// A seeded account's number, so registering it is refused whatever the code.
		type(v, R.id.et_phone, "13800000001");
		type(v, R.id.et_code, "123456");
		type(v, R.id.et_pwd, "secret7");
		reg.findViewById(R.id.btn_register).performClick();
		toast("该手机号已注册");

		type(v, R.id.et_phone, "13700000007");
		reg.findViewById(R.id.btn_getcode).performClick();
		toast("验证码发送成功");
		String code = sms("13700000007", "code");
		// other() guarantees a wrong code, so the server's code check runs before the right one is
		// tried.
		type(v, R.id.et_code, other(code));
		reg.findViewById(R.id.btn_register).performClick();
		toast("验证码错误");
		type(v, R.id.et_code, code);
		reg.findViewById(R.id.btn_register).performClick();
		// Success starts MainActivity; the toast, stored password and device row are checked only
		// after that intent arrives.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> u = user("mobile", "13700000007");
		assertEquals("secret7", u.get("pwd"));
		assertEquals(u.get("uid"), isfist().getString("uid", ""));
		assertTrue(StateUtil.getLogin(app));
		// The device id set in TestServer.start is now linked to the new account on the server.
		assertEquals(u.get("uid"), server.store.one("devices", "did", "860000000000001").get("uid"));
	}

	@Test
	public void jobSeekerLogsInAndTheMeTabAndTheNextStartShowIt() throws Exception {
		PersonActivity me = meTab(null, null);
		assertEquals("您还未登录", text(root(me), R.id.tv_account));
		LoginActivity login = loginScreen(me);
		// Ten digits are rejected on the phone before any request, so the toast is read at once
		// without waiting.
		login(login, "1380000001", "123456");
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "654321");
		toast("密码错误");
		login(login, "13800000001", "123456");
		TestServer.idleUntil(login::isFinishing);
		assertEquals(100, shadowOf(login).getResultCode());
		// Pausing and resuming the main screen lets the me tab reload and show the logged-in
		// account.
		main.pause().resume();
		assertEquals("账号：13800000001", text(root(me), R.id.tv_account));
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_logout).getVisibility());
		assertEquals("1", isfist().getString("uid", ""));

		// The next start's entry answers the logged-in user.
		isfist().edit().remove("uid").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestServer.idleUntil(() -> "1".equals(isfist().getString("uid", "")));
		assertEquals("13800000001", isfist().getString("mobile", ""));
	}

	@Test
	public void hrLogsInWithEmailAndTheMainScreenOpensInTheHrState() throws Exception {
		LoginActivity login = loginScreen(meTab(null, null));
		// Switches to the business login, which takes an email and on success opens MainActivity
		// instead of finishing.
		login.findViewById(R.id.tv_business).performClick();
		login(login, "hr@example.com", "123456");
		MainActivity hrMain = open(MainActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		hrMain.findViewById(R.id.rb_person).performClick();
		PersonActivity me = (PersonActivity) hrMain.getLocalActivityManager().getCurrentActivity();
		assertEquals("企业账号：hr@example.com", text(root(me), R.id.tv_account));
		assertEquals(View.VISIBLE, me.findViewById(R.id.entry_recruit).getVisibility());
		assertEquals("3", isfist().getString("hr_uid", ""));

		// The next start's entry keeps the HR state.
		isfist().edit().clear().commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestServer.idleUntil(() -> !isfist().getString("uid", "").isEmpty());
		assertEquals("true", isfist().getString("is_hr", ""));
		assertEquals("true", isfist().getString("hr_login_state", ""));
		assertEquals("3", isfist().getString("hr_uid", ""));
	}

	@Test
	public void forgottenPasswordSendsANewOneBySms() throws Exception {
		LoginActivity login = loginScreen(meTab(null, null));
		login.findViewById(R.id.tv_forget).performClick();
		ForgetPassWord forget = open(ForgetPassWord.class);
		type(root(forget), R.id.et_account, "13800000002");
		forget.findViewById(R.id.send_code).performClick();
		toast("发送成功");
		type(root(forget), R.id.et_phonecode, sms("13800000002", "code"));
		forget.findViewById(R.id.btn_ok).performClick();
		TestServer.idleUntil(forget::isFinishing);
		// The server texts the new password as an sms of kind "pwd"; the stored password must
		// match it.
		String pwd = sms("13800000002", "pwd");
		assertEquals(pwd, user("uid", "2").get("pwd"));

		// The same LoginActivity is still open, so the new password is tried on it directly.
		login(login, "13800000002", pwd);
		TestServer.idleUntil(login::isFinishing);
		assertEquals("2", isfist().getString("uid", ""));
	}

	@Test
	public void hrForgottenPasswordIsSetAfterTheCode() throws Exception {
		LoginActivity login = loginScreen(meTab(null, null));
		login.findViewById(R.id.tv_business).performClick();
		login.findViewById(R.id.tv_forget).performClick();
		ForgetPassWord forget = open(ForgetPassWord.class);
		type(root(forget), R.id.et_account, "13900000003");
		forget.findViewById(R.id.send_code).performClick();
		toast("发送成功");
		// A wrong code keeps the screen in place; only the right one opens Find_Password_Change.
		type(root(forget), R.id.et_phonecode, other(sms("13900000003", "code")));
		forget.findViewById(R.id.btn_ok).performClick();
		toast("验证码错误");
		type(root(forget), R.id.et_phonecode, sms("13900000003", "code"));
		forget.findViewById(R.id.btn_ok).performClick();
		Find_Password_Change set = open(Find_Password_Change.class);
		type(root(set), R.id.password, "hrnew88");
		type(root(set), R.id.repassword, "hrnew88");
		set.findViewById(R.id.ready).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("hrnew88", user("uid", "3").get("pwd"));

		login(login, "13900000003", "hrnew88");
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("true", isfist().getString("hr_login_state", ""));
	}

	@Test
	public void changedPasswordNeedsTheOldOneAndWorksAtTheNextLogin() throws Exception {
		PersonActivity me = meTab("1", "13800000001");
		me.findViewById(R.id.entry_password).performClick();
		Password_Change change = open(Password_Change.class);
		View v = root(change);
		// The server checks the old password, so this first attempt with "999999" is refused.
		type(v, R.id.oldphoneNum, "999999");
		type(v, R.id.newphoneNum, "newpass1");
		type(v, R.id.NewNum, "newpass1");
		change.findViewById(R.id.ready).performClick();
		toast("原密码不正确");
		type(v, R.id.oldphoneNum, "123456");
		change.findViewById(R.id.ready).performClick();
		TestServer.idleUntil(change::isFinishing);
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", user("uid", "1").get("pwd"));

		// Once a password is set here, the screen itself asks for the old one.
		me.findViewById(R.id.entry_password).performClick();
		change = open(Password_Change.class);
		type(root(change), R.id.newphoneNum, "newpass2");
		type(root(change), R.id.NewNum, "newpass2");
		change.findViewById(R.id.ready).performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());

		// After logging out, the changed password must work at the next login.
		me.findViewById(R.id.btn_logout).performClick();
		LoginActivity login = loginScreen(me);
		login(login, "13800000001", "newpass1");
		TestServer.idleUntil(login::isFinishing);
		assertTrue(StateUtil.getLogin(app));
	}

	@Test
	public void phoneAndSmsLoginOpensTheHomeScreen() throws Exception {
		PersonActivity me = meTab(null, null);
		// The guest uid from the welcome flow, kept to check later that its row gets no phone.
		String guest = isfist().getString("uid", "");
		me.findViewById(R.id.btn_sms_login).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof Self_in_home);
		type(d.getWindow().getDecorView(), R.id.phoneNum, "13800000002");
		d.findViewById(R.id.send_sms).performClick();
		toast("验证码发送成功");
		type(d.getWindow().getDecorView(), R.id.secretNum, sms("13800000002", "code"));
		d.findViewById(R.id.get_in).performClick();
		assertEquals(DirectActionActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", isfist().getString("uid", ""));
		main.pause().resume();
		assertEquals("账号：13800000002", text(root(me), R.id.tv_account));
		assertEquals("2", server.store.one("devices", "did", "860000000000001").get("uid"));
		// SMS login switches to the existing user 2 and moves the device to it; the guest's row
		// keeps an empty mobile.
		assertEquals("", user("uid", guest).get("mobile"));
		// Exactly one points row for user 2 must appear, written in the background after the
		// login.
		TestServer.idleUntil(() -> server.store.where("integral_log", "uid", "2").size() == 1);
	}

	@Test
	public void bindingAPhoneBeforeCheckInLogsInAndChecksIn() throws Exception {
		PersonActivity me = meTab(null, null);
		String guest = isfist().getString("uid", "");
		me.findViewById(R.id.entry_integral).performClick();
		MyIntegralActivity points = open(MyIntegralActivity.class);
		points.findViewById(R.id.btn_get_integral).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MyDialog);
		type(d.getWindow().getDecorView(), R.id.et_mobile, "13700000008");
		d.findViewById(R.id.btn_getcode).performClick();
		toast("验证码发送成功");
		type(d.getWindow().getDecorView(), R.id.et_code, sms("13700000008", "code"));
		// The code checks the guest in for 5 points, but the dialog stays open and turns into a
		// password form.
		d.findViewById(R.id.btn_login).performClick();
		toast("签到成功，积分+5");
		assertTrue(d.isShowing());
		assertEquals("设定密码", ((TextView) d.findViewById(R.id.title)).getText().toString());
		type(d.getWindow().getDecorView(), R.id.txtpswd, "secret8");
		type(d.getWindow().getDecorView(), R.id.txtrepswd, "secret8");
		d.findViewById(R.id.btn_change).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertFalse(d.isShowing());
		// Unlike SMS login, binding puts the phone and password on the guest's own row and keeps
		// its uid.
		assertEquals("13700000008", user("uid", guest).get("mobile"));
		assertEquals("secret8", user("uid", guest).get("pwd"));
		assertEquals(guest, isfist().getString("uid", ""));
		assertTrue(StateUtil.getLogin(app));
		assertEquals("5", isfist().getString("integral", ""));
	}

	@Test
	public void dailyCheckInAddsThePointsOnceADay() throws Exception {
		meTab("1", "13800000001").findViewById(R.id.entry_integral).performClick();
		MyIntegralActivity points = open(MyIntegralActivity.class);
		points.findViewById(R.id.btn_get_integral).performClick();
		// Logged in, the button starts the check-in screen instead of the phone dialog; the intent
		// is kept for a second screen and for receiveResult.
		Intent checkIn = started();
		UpdateJf_Everyday everyday = Robolectric.buildActivity(UpdateJf_Everyday.class, checkIn).setup().get();
		everyday.findViewById(R.id.btn_everyday_sign).performClick();
		TestServer.idleUntil(everyday::isFinishing);
		assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
		// Hands the check-in screen's result code and intent to the points screen as a returning
		// activity would, which refreshes the balance to 5.
		shadowOf(points).receiveResult(checkIn, shadowOf(everyday).getResultCode(), shadowOf(everyday).getResultIntent());
		assertEquals("5", text(root(points), R.id.tv_integral));
		assertEquals(1, server.store.where("integral_log", "uid", "1").size());

		// Again the same day: the screen knows it; from another phone the server refuses.
		points.findViewById(R.id.btn_get_integral).performClick();
		everyday = open(UpdateJf_Everyday.class);
		assertFalse(everyday.findViewById(R.id.btn_everyday_sign).isEnabled());
		// Clearing update_time makes a fresh screen forget today's check-in, so the refusal must
		// now come from the server and the log still holds one row.
		app.getSharedPreferences("update_time", 0).edit().clear().commit();
		final UpdateJf_Everyday other = Robolectric.buildActivity(UpdateJf_Everyday.class, checkIn).setup().get();
		other.findViewById(R.id.btn_everyday_sign).performClick();
		TestServer.idleUntil(() -> "今天已经签过到了".equals(text(root(other), R.id.tv_everyday_state)));
		assertEquals(1, server.store.where("integral_log", "uid", "1").size());
	}

	@Test
	public void aCheckInTheServerRefusesCanBeTriedAgainTheSameDay() throws Exception {
		PersonActivity me = meTab("1", "13800000001");
		// Checked in on an earlier day.
		isfist().edit().putString("ifQiandao", "1").commit();
		// Every check-in request now fails with this message.
		server.route("user/sign", req -> StubServer.fail("系统繁忙，请稍后再试"));
		me.findViewById(R.id.entry_integral).performClick();
		MyIntegralActivity points = open(MyIntegralActivity.class);
		points.findViewById(R.id.btn_get_integral).performClick();
		UpdateJf_Everyday everyday = open(UpdateJf_Everyday.class);
		everyday.findViewById(R.id.btn_everyday_sign).performClick();
		TestServer.idleUntil(() -> "系统繁忙，请稍后再试".equals(text(root(everyday), R.id.tv_everyday_state)));
		// A refused check-in is not remembered, so the reopened screen still allows another try.
		points.findViewById(R.id.btn_get_integral).performClick();
		assertTrue(open(UpdateJf_Everyday.class).findViewById(R.id.btn_everyday_sign).isEnabled());
	}

	/** Checks in from the me tab, where the points screen first shows the balance given. */
	private void checkIn(PersonActivity me, String balance) throws Exception {
		me.findViewById(R.id.entry_integral).performClick();
		MyIntegralActivity points = open(MyIntegralActivity.class);
		// Asserted before checking in; callers pass "" when no balance is shown yet.
		assertEquals(balance, text(root(points), R.id.tv_integral));
		points.findViewById(R.id.btn_get_integral).performClick();
		Intent intent = started();
		UpdateJf_Everyday everyday = Robolectric.buildActivity(UpdateJf_Everyday.class, intent).setup().get();
		everyday.findViewById(R.id.btn_everyday_sign).performClick();
		TestServer.idleUntil(everyday::isFinishing);
		shadowOf(points).receiveResult(intent, shadowOf(everyday).getResultCode(), shadowOf(everyday).getResultIntent());
	}

	/** The apply button of a job's detail screen; the screen it opens. */
	private Intent applyFor(String jid) throws Exception {
		// Opens the detail screen directly with a job id, then waits for its detail to load so the
		// apply click acts on it.
		Intent intent = new Intent(app, AllJobDetailActivity.class).putExtra("jid", jid).putExtra("type", "zhizhao");
		AllJobDetailActivity d = Robolectric.buildActivity(AllJobDetailActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> d.detailBean != null);
		d.findViewById(R.id.apply_ll).performClick();
		return started();
	}

	@Test
	public void logOutLeavesTheNextUserOnThePhoneLoggedOutAndAfresh() throws Exception {
		// User A (2, with points earned before) logs in, checks in and applies through the form.
		server.store.insert("integral_log", Store.row("uid", "2", "date", "2026-01-01", "key", "resume", "points", "20"));
		app.getSharedPreferences("cityid", 0).edit().putString("cityid", "175").putString("cityname", "杭州").commit();
		PersonActivity me = meTab(null, null);
		LoginActivity login = loginScreen(me);
		login(login, "13800000002", "123456");
		TestServer.idleUntil(login::isFinishing);
		checkIn(me, "");
		assertEquals("25", isfist().getString("integral", ""));
		Intent form = applyFor("1");
		assertEquals(ApplyJobActivity.class.getName(), form.getComponent().getClassName());
		ApplyJobActivity apply = Robolectric.buildActivity(ApplyJobActivity.class, form).setup().get();
		// Waits for the form to show the resume's name before submitting it.
		TestServer.idleUntil(() -> "李小红".equals(text(root(apply), R.id.resume_name)));
		apply.findViewById(R.id.delivery_jobs).performClick();
		assertEquals(ApplyJobSuccessActivity.class.getName(), started().getComponent().getClassName());

		me.findViewById(R.id.btn_logout).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals("您还未登录", text(root(me), R.id.tv_account));
		// Logging out updates the screen at once but moves the device off user 2 in the
		// background, so the row is polled.
		Map<String, Object> device = server.store.one("devices", "did", "860000000000001");
		TestServer.idleUntil(() -> !"2".equals(device.get("uid")));

		// A new launch: a guest's entry, the me tab logged out.
		me = meTab(null, null);
		String guest = isfist().getString("uid", "");
		assertEquals("", user("uid", guest).get("mobile"));
		assertEquals("false", isfist().getString("hr_login_state", ""));
		assertEquals("您还未登录", text(root(me), R.id.tv_account));

		// User B (1) logs in: no balance of A's, a check-in of B's own, the application form.
		login = loginScreen(me);
		login(login, "13800000001", "123456");
		TestServer.idleUntil(login::isFinishing);
		// B's points screen starts blank and the check-in leaves 5, so nothing of A's 25 carried
		// over.
		checkIn(me, "");
		assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
		assertEquals("5", isfist().getString("integral", ""));
		assertEquals(ApplyJobActivity.class.getName(), applyFor("2").getComponent().getClassName());
	}

	@Test
	public void hrPasswordChangeGoesByTheHrIdAndItsForgetOpensTheHrRecovery() throws Exception {
		PersonActivity me = meTab(null, null);
		// HR state written directly after the guest start, as an HR login would leave it.
		isfist().edit().putString("hr_uid", "3").putString("hr_login_state", "true").putString("is_hr", "true")
				.putString("if_hr_login", "true").putString("uraccount", "hr@example.com").commit();
		me.findViewById(R.id.entry_password).performClick();
		Password_Change change = open(Password_Change.class);
		change.findViewById(R.id.forget).performClick();
		Intent forget = started();
		assertEquals(ForgetPassWord.class.getName(), forget.getComponent().getClassName());
		// From the HR state, the forget link opens recovery with type "1".
		assertEquals("1", forget.getStringExtra("type"));

		type(root(change), R.id.oldphoneNum, "123456");
		type(root(change), R.id.newphoneNum, "hrpass9");
		type(root(change), R.id.NewNum, "hrpass9");
		change.findViewById(R.id.ready).performClick();
		TestServer.idleUntil(change::isFinishing);
		assertEquals("hrpass9", user("uid", "3").get("pwd"));
		// The change reaches uid 3 only; the guest uid's password stays empty.
		assertEquals("", user("uid", isfist().getString("uid", "")).get("pwd"));
	}

	@Test
	public void aPhoneProvedByItsCodeSetsAPasswordWithoutTheOldOne() throws Exception {
		PersonActivity me = meTab(null, null);
		isfist().edit().putString("mobile", "13800000001").commit(); // the entry's answer for a bound device
		me.findViewById(R.id.entry_integral).performClick();
		open(MyIntegralActivity.class).findViewById(R.id.btn_get_integral).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.getWindow().getDecorView();
		type(v, R.id.et_mobile, "13800000001");
		d.findViewById(R.id.btn_getcode).performClick();
		toast("验证码发送成功");
		type(v, R.id.et_code, sms("13800000001", "code"));
		// The phone belongs to user 1, so a correct code answers "验证成功！" and shows the password
		// section div100.
		d.findViewById(R.id.btn_login).performClick();
		toast("验证成功！");
		assertEquals(View.VISIBLE, d.findViewById(R.id.div100).getVisibility());
		type(v, R.id.txtpswd, "mine123");
		type(v, R.id.txtrepswd, "mine123");
		d.findViewById(R.id.btn_change).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		// The password lands on user 1, the app switches to uid 1, and one check-in row is
		// recorded for it.
		assertEquals("mine123", user("uid", "1").get("pwd"));
		assertEquals("1", isfist().getString("uid", ""));
		assertEquals(1, server.store.where("integral_log", "uid", "1").size());
	}
}

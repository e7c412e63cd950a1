/*
 * Robolectric tests open the resume screen from the me tab, change each field through its picker
 * activity or dialog, save it, and then check both the record in the server's store and what the
 * reopened screen shows. open waits for the latest dialog to close so the fields hold the loaded
 * resume. shown joins the displayed fields and the work list's company names into one line, so a
 * whole resume is compared at once. Pickers are driven with the inherited pick and tap helpers.
 * The past-job screen is built from its intent and its result is fed back by hand.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.Edu;
import com.bralazo.job.activity.MyResumeActivity;
import com.bralazo.job.activity.Old_Job;
import com.bralazo.job.activity.Salary_Re;
import com.bralazo.job.activity.Work_years;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.FoodLodge_Search;
import com.bralazo.job.db.JobType_hope;
import com.bralazo.job.db.Native_CityLists;
import com.bralazo.job.wheelview.WheelView;
import com.example.job_search_scd.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My resume from the me tab: loaded, edited field by field through its pickers, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class MyResumeTest extends MeBase {

	/**
	 * Opens the resume of user uid. It returns only once the latest dialog is no longer showing,
	 * so reading fields before the load ends is avoided.
	 */
	private MyResumeActivity open(String uid) throws Exception {
		MyResumeActivity r = fromMeTab(uid, R.id.entry_resume, MyResumeActivity.class);
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return r;
	}

	/**
	 * Appends each of the ten field texts, trimmed, then each work company, all separated by
	 * spaces. An empty field therefore leaves two spaces in a row, as
	 * aResumeWithoutExpectedOrNativeCityLoads expects.
	 */
	private static String shown(MyResumeActivity r) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] {R.id.tv_write_name, R.id.tv_write_date, R.id.tv_write_college, R.id.tv_write_native,
				R.id.tv_work_time, R.id.tv_write_mobile, R.id.tv_expect_city, R.id.tv_expect_job, R.id.tv_money_require,
				R.id.tv_welfare_require}) {
			b.append(text(r, id).trim()).append(' ');
		}
		ListView work = (ListView) r.findViewById(R.id.lv_work);
		// Each work list item is a map, and only its company key is read.
		for (int i = 0; i < work.getCount(); i++) b.append(((Map<?, ?>) work.getItemAtPosition(i)).get("company")).append(' ');
		return b.toString().trim();
	}

	@Test
	public void theResumeLoadsIsEditedThroughItsPickersSavedAndReadBack() throws Exception {
		// The home tab's located city (from the entry answer) is Ningbo.
		app.getSharedPreferences("isfist", 0).edit().putString("ad_cityid", "176").commit();
		MyResumeActivity r = open("2");
		assertEquals("李小红 1998-5 大专 宁波 1年 13800000002 杭州 服务员 2000-4000 包吃,包住 杭州小厨餐厅", shown(r));
		assertEquals("杭州", text(r, R.id.tv_write_position));

		((EditText) r.findViewById(R.id.tv_write_name)).setText("李小兰");
		r.findViewById(R.id.cb_male).performClick();
		// The birth month picker opens at the resume's month.
		r.findViewById(R.id.tv_write_date).performClick();
		WheelView year = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		// The year wheel starts at 1950, so index 1998 - 1950 = 48 means 1998. Month index 4
		// stands for the resume's month 5.
		assertEquals(1998 - 1950, year.getCurrentItem());
		assertEquals(4, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).getCurrentItem());
		// Index 47 selects 1997, and tapping btn_content confirms the dialog, so the birth date
		// becomes 1997-5.
		year.setCurrentItem(1997 - 1950);
		tap(R.id.btn_content);
		r.findViewById(R.id.tv_write_college).performClick();
		// The results of these picks show in the final read-back: Edu row 4 gives 本科, Work_years
		// row 2 gives 2年, the native picker gives 上海 and the expected-city picker gives 宁波.
		pick(r, Edu.class, p -> row(p, R.id.apps_list, 4));
		r.findViewById(R.id.tv_work_time).performClick();
		pick(r, Work_years.class, p -> row(p, R.id.apps_list, 2));
		r.findViewById(R.id.tv_write_native).performClick();
		pick(r, Native_CityLists.class, p -> p.findViewById(R.id.name2).performClick());
		r.findViewById(R.id.tv_expect_city).performClick();
		pick(r, CityList_Resume.class, p -> p.findViewById(R.id.livecity).performClick());
		r.findViewById(R.id.tv_expect_job).performClick();
		// The job type takes two steps: clicking ids opens a popup, and position 2 of the grid
		// inside it gives 厨师.
		pick(r, JobType_hope.class, p -> {
			p.findViewById(R.id.ids).performClick();
			((GridView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0))
					.performItemClick(null, 2, 2);
		});
		r.findViewById(R.id.tv_money_require).performClick();
		// Salary_Re row 4 reads back as 4000-6000.
		pick(r, Salary_Re.class, p -> row(p, R.id.apps_list, 4));
		// The welfare screen opens with the resume's welfare ticked.
		r.findViewById(R.id.tv_welfare_require).performClick();
		pick(r, FoodLodge_Search.class, p -> {
			// Row 1 starts ticked from the loaded welfare. Ticking row 4 adds a third value, so
			// the saved welfare has three parts and the display reads 包吃,包住,周末双休.
			assertTrue(((CheckBox) view(p, R.id.apps_list, 1).findViewById(R.id.cb_welfare_choose)).isChecked());
			view(p, R.id.apps_list, 4).findViewById(R.id.cb_welfare_choose).performClick();
			p.findViewById(R.id.btn_ok).performClick();
		});

		// A past job: the dates' wheel starts at the birth year; the old one is deleted.
		r.findViewById(R.id.tv_under_go).performClick();
		// The past-job screen receives the new birth year 1997 as its year extra. Its date wheels
		// start there, so index 2016 - 1997 = 19 selects 2016.
		Intent add = started(Old_Job.class);
		assertEquals("1997", add.getStringExtra("year"));
		Old_Job old = Robolectric.buildActivity(Old_Job.class, add).setup().get();
		((EditText) old.findViewById(R.id.com_name)).setText("西湖饭店");
		((EditText) old.findViewById(R.id.job_name)).setText("厨师");
		old.findViewById(R.id.begin_time).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(2016 - 1997);
		tap(R.id.btn_content);
		old.findViewById(R.id.end_time).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(2019 - 1997);
		tap(R.id.btn_content);
		old.findViewById(R.id.btn_content).performClick();
		// Activities built separately do not pass results to each other here, so Old_Job's result
		// code and intent are delivered to the resume screen directly.
		shadowOf(r).receiveResult(add, shadowOf(old).getResultCode(), shadowOf(old).getResultIntent());
		// Clicking the existing row 0 asks to delete it, and dialog_button_ok confirms. Only 西湖饭店
		// is left in work_exp.
		row(r, R.id.lv_work, 0);
		tap(R.id.dialog_button_ok);

		((EditText) r.findViewById(R.id.tv_write_mobile)).setText("+86 138 0000 0002");
		r.findViewById(R.id.btn_save).performClick();
		// A number with a country code and spaces fails the format check, and the screen stays
		// open.
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.tv_write_mobile)).setText("13800000002");
		r.findViewById(R.id.btn_save).performClick();
		// The save finishes the activity. Waiting on isFinishing puts the toast and store checks
		// after the server has answered.
		TestServer.idleUntil(r::isFinishing);
		assertEquals("更新简历成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = server.store.one("resumes", "id", "1");
		// The stored fields are compared as the values the pickers produced, in one string. sex 1
		// comes from the cb_male click.
		assertEquals("李小兰 1 1997 5 95 53 34 3 176 1002 64 1|2|5 175", saved.get("fullname") + " " + saved.get("sex")
				+ " " + saved.get("year") + " " + saved.get("month") + " " + saved.get("edu") + " " + saved.get("work_time")
				+ " " + saved.get("native_city") + " " + saved.get("native_province") + " " + saved.get("sdistrict") + " "
				+ saved.get("intention_jobs") + " " + saved.get("wage") + " " + saved.get("welfare") + " "
				+ saved.get("current_city"));
		Map<?, ?> job = (Map<?, ?>) ((List<?>) saved.get("work_exp")).get(0);
		// Only the first five characters of starttime are compared, which are the year and its
		// dash.
		assertEquals("西湖饭店 2016-", job.get("cname") + " " + job.get("starttime").toString().substring(0, 5));

		// Reopening loads the resume from the server again, so this line shows the stored record,
		// not the form as edited.
		assertEquals("李小兰 1997-5 本科 上海 2年 13800000002 宁波 厨师 4000-6000 包吃,包住,周末双休 西湖饭店", shown(open("2")));
	}

	@Test
	public void aResumeWithoutExpectedOrNativeCityLoads() throws Exception {
		// With "0" stored for sdistrict and native_city, the resume must still load, leaving those
		// two fields empty.
		server.store.one("resumes", "id", "1").put("sdistrict", "0");
		server.store.one("resumes", "id", "1").put("native_city", "0");
		assertEquals("李小红 1998-5 大专  1年 13800000002  服务员 2000-4000 包吃,包住 杭州小厨餐厅", shown(open("2")));
	}

	@Test
	public void withoutAResumeTheFormIsFreedAndTheFirstSaveAsksForTheResidence() throws Exception {
		// Clearing the cityid preferences leaves no located city, so the save below has to ask for
		// one.
		app.getSharedPreferences("cityid", 0).edit().clear().commit();
		// User 1 has no resume, which a toast reports on open.
		MyResumeActivity r = open("1");
		assertEquals("您还未创建简历！", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.tv_write_name)).setText("王小明");
		r.findViewById(R.id.tv_write_date).performClick();
		// The date dialog is confirmed without turning a wheel, so its default date is kept.
		tap(R.id.btn_content);
		r.findViewById(R.id.tv_write_college).performClick();
		pick(r, Edu.class, p -> row(p, R.id.apps_list, 1));
		((EditText) r.findViewById(R.id.tv_write_mobile)).setText("13800000001");

		r.findViewById(R.id.btn_save).performClick();
		// With no located city the save stops and asks for one. Picking name3 in the city list
		// then fills the residence with 广州.
		assertEquals("手机定位失败，请选择当前城市！", ShadowToast.getTextOfLatestToast());
		pick(r, CityList_Resume.class, p -> p.findViewById(R.id.name3).performClick());
		assertEquals("广州", text(r, R.id.tv_write_position));
		r.findViewById(R.id.btn_save).performClick();
		TestServer.idleUntil(r::isFinishing);
		Map<String, Object> saved = server.store.one("resumes", "uid", "1");
		// The new record is looked up by uid, since it has no known id. Its type and the chosen
		// city's id are compared as stored.
		assertEquals("王小明 1 289", saved.get("fullname") + " " + saved.get("type") + " " + saved.get("current_city"));
	}
}

/*
 * Checks the two ways a job's detail screen applies for a job, against the stub server that
 * DetailBase starts. A resume id saved as my_self_detail_rid in the self_detail_rid preferences
 * lets the apply button post at once and open the success screen. Without one, the button opens
 * ApplyJobActivity; the resume saved there is written back to that preference and used for the
 * application. Each test drives the screens, then checks toasts, started intents and the rows in
 * server.store.
 */
package com.bralazo.job.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AgoJobActivity;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.ApplyJobActivity;
import com.bralazo.job.activity.ApplyJobSuccessActivity;
import com.bralazo.job.activity.Edu;
import com.bralazo.job.activity.Work_years;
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

/** Applying for a job: at once with a stored resume, or through the application form. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest extends DetailBase {

	@Test
	public void withAStoredResumeTheButtonAppliesAtOnceOncePerJob() throws Exception {
		login("2");
		// commit() writes synchronously, so the detail screen finds resume id 1 when it reads the
		// preference. User 2 is the user whose seeded resume has that id.
		app.getSharedPreferences("self_detail_rid", 0).edit().putString("my_self_detail_rid", "1").commit();
		AllJobDetailActivity d = detail("1", "zhizhao");
		d.findViewById(R.id.apply_ll).performClick();
		Intent success = started(ApplyJobSuccessActivity.class);
		assertEquals("职位申请成功", ShadowToast.getTextOfLatestToast());
		// Both HR numbers travel as extras of the success screen; joining them lets one assertion
		// check the pair.
		assertEquals("0571-88888888 13700000001", success.getStringExtra("telephone") + " " + success.getStringExtra("phone"));
		Map<String, Object> applied = server.store.one("applies", "job_id", "1");
		// The stored application ties the logged-in user 2 to resume 1, the id taken from the
		// preference.
		assertEquals("2 1", applied.get("uid") + " " + applied.get("rid"));

		// A second tap must be refused by the server: the refusal toast is awaited, and the
		// applies table still holds one row.
		d.findViewById(R.id.apply_ll).performClick();
		TestServer.idleUntil(() -> "您已经申请过该职位".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.t("applies").size());
	}

	/** Picks a row of a picker screen the form started, and hands its result back. */
	private void pick(ApplyJobActivity form, Class<? extends Activity> screen, int row) throws Exception {
		// The form launched the picker for a result. Building the picker from that same intent,
		// and passing the intent to receiveResult, lets Robolectric match the request code the
		// form used.
		Intent intent = started(screen);
		Activity picker = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.apps_list);
		list.performItemClick(null, row, row);
		shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void withoutAResumeTheFormSavesItAndApplies() throws Exception {
		// User 1 has no resume id in the preferences, so the apply button opens the form instead
		// of posting.
		login("1");
		AllJobDetailActivity d = detail("2", "zhizhao");
		d.findViewById(R.id.apply_ll).performClick();
		ApplyJobActivity form = next(ApplyJobActivity.class);
		assertEquals("厨师", text(form, R.id.jobtype));
		// Waits until the form's loading dialog is dismissed, so the request the form started on
		// opening has finished before any input.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		form.findViewById(R.id.delivery_jobs).performClick();
		// An empty name fails the 2-4 character check before anything is sent.
		assertEquals("姓名为2-4个字符！", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.resume_name)).setText("王小明");
		form.findViewById(R.id.resume_age_ll).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(45);
		// The year wheel starts at 1950, so item 45 gives 1995. The month wheel is left where it
		// opens, which yields 6.
		tap(R.id.btn_content);
		assertEquals("1995-6", text(form, R.id.resume_age));
		form.findViewById(R.id.resume_education_ll).performClick();
		// Row 3 of the education list and row 1 of the work-years list are what the saved resume
		// later holds as edu 94 and work_time 52.
		pick(form, Edu.class, 3);
		form.findViewById(R.id.live_job).performClick();
		pick(form, Work_years.class, 1);
		((EditText) form.findViewById(R.id.resume_tellphone)).setText("13800000001");

		form.findViewById(R.id.work_detail).performClick();
		Intent intent = started(AgoJobActivity.class);
		// Built from the started intent so its result can be handed back to the form below, as
		// with the pickers.
		AgoJobActivity ago = Robolectric.buildActivity(AgoJobActivity.class, intent).setup().get();
		ago.findViewById(R.id.ago_job_start_date_ll).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(2016 - 1960);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).setCurrentItem(2);
		// This year wheel starts at 1960, so item 56 is 2016, and month item 2 is March, giving
		// the start time 2016-3.
		tap(R.id.done);
		// The end date is confirmed with the wheels as they open.
		ago.findViewById(R.id.ago_job_end_date_ll).performClick();
		tap(R.id.done);
		((EditText) ago.findViewById(R.id.ago_job_position)).setText("服务员");
		((EditText) ago.findViewById(R.id.ago_job_company)).setText("西湖饭店");
		ago.findViewById(R.id.btn_content).performClick();
		// Hands the saved work entry back to the form, which adds it to its list of previous jobs.
		shadowOf(form).receiveResult(intent, shadowOf(ago).getResultCode(), shadowOf(ago).getResultIntent());
		assertEquals("西湖饭店", ((Map<?, ?>) ((ListView) form.findViewById(R.id.ago_job_list)).getItemAtPosition(0)).get("company"));

		// With every field filled, the form saves the resume and then applies.
		form.findViewById(R.id.delivery_jobs).performClick();
		started(ApplyJobSuccessActivity.class);
		Map<String, Object> r = server.store.one("resumes", "uid", "1");
		// sex is stored as 1 although the test never sets it. current_city 175 is the city stored
		// in the cityid preferences during setup.
		assertEquals("王小明 1 1995 6 94 52 13800000001 175", r.get("fullname") + " " + r.get("sex") + " " + r.get("year")
				+ " " + r.get("month") + " " + r.get("edu") + " " + r.get("work_time") + " " + r.get("phone") + " "
				+ r.get("current_city"));
		Map<?, ?> job = (Map<?, ?>) ((List<?>) r.get("work_exp")).get(0);
		assertEquals("西湖饭店 2016-3 服务员", job.get("cname") + " " + job.get("starttime") + " " + job.get("exp_position"));
		// The new resume's id replaces the preference, so later applications go out at once; the
		// application row refers to the same id.
		assertEquals(r.get("id"), app.getSharedPreferences("self_detail_rid", 0).getString("my_self_detail_rid", ""));
		assertEquals(r.get("id"), server.store.one("applies", "job_id", "2").get("rid"));
	}

	@Test
	public void aSavedResumeReadsBackIntoTheFormAndIsSentBackUnchanged() throws Exception {
		login("2");
		// The form is opened directly with the extras a detail screen passes; user 2's seeded
		// resume fills it once loaded.
		Intent intent = new Intent(app, ApplyJobActivity.class).putExtra("job_name", "配菜打荷").putExtra("job_id", "3");
		ApplyJobActivity form = Robolectric.buildActivity(ApplyJobActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> "李小红".equals(text(form, R.id.resume_name)));
		assertEquals("1998-5 大专 1年 13800000002", text(form, R.id.resume_age) + " " + text(form, R.id.resume_education)
				+ " " + text(form, R.id.resume_yeal) + " " + text(form, R.id.resume_tellphone));
		// The seeded resume has one previous job.
		assertEquals(1, ((ListView) form.findViewById(R.id.ago_job_list)).getAdapter().getCount());
		// The birth month picker opens at the resume's month.
		form.findViewById(R.id.resume_age_ll).performClick();
		// On the wheel that starts at 1950, item 48 is 1998, and the zero-based month item 4 is
		// May.
		assertEquals(1998 - 1950, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).getCurrentItem());
		assertEquals(4, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).getCurrentItem());
		// Closing the picker with back leaves the form's values untouched.
		tap(R.id.ib_back);

		form.findViewById(R.id.delivery_jobs).performClick();
		started(ApplyJobSuccessActivity.class);
		Map<String, Object> r = server.store.one("resumes", "id", "1");
		// There is still one resume, so submitting updates row 1 instead of adding a row. Fields
		// the form does not show, such as native_city and welfare, come back as they were.
		assertEquals(1, server.store.t("resumes").size());
		assertEquals("2 94 52 176 11 175 1|2 1", r.get("sex") + " " + r.get("edu") + " " + r.get("work_time") + " "
				+ r.get("native_city") + " " + r.get("native_province") + " " + r.get("sdistrict") + " " + r.get("welfare")
				+ " " + ((List<?>) r.get("work_exp")).size());
		assertEquals("1", server.store.one("applies", "job_id", "3").get("rid"));
	}
}

/*
 * A Robolectric test walks the points screen from the me tab: a daily check-in, then the balance,
 * the log and the rules. The check-in activity is built from the captured intent. Its RESULT_OK
 * (-1) is handed back to the points screen by hand, after which the balance reads 5. rows renders
 * each adapter row and joins chosen text views, so a whole list is compared in one string.
 */
package com.bralazo.job.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.Exchange_Log;
import com.bralazo.job.activity.Exchange_Role;
import com.bralazo.job.activity.MyIntegralActivity;
import com.bralazo.job.activity.UpdateJf_Everyday;
import com.example.job_search_scd.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Points from the me tab: the balance after a check-in, the log of points earned and the rules. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends MeBase {

	/**
	 * getView with a null convertView builds a fresh row for each position, so rows off screen are
	 * read too. Texts are taken per row in the order of ids.
	 */
	private static String rows(ListView list, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int p = 0; p < list.getCount(); p++) {
			View row = list.getAdapter().getView(p, null, list);
			for (int id : ids) b.append(text(row, id)).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void theBalanceTheLogAndTheRulesShowThePointsEarned() throws Exception {
		MyIntegralActivity points = fromMeTab("1", R.id.entry_integral, MyIntegralActivity.class);
		points.findViewById(R.id.btn_get_integral).performClick();
		Intent checkIn = started(UpdateJf_Everyday.class);
		UpdateJf_Everyday everyday = Robolectric.buildActivity(UpdateJf_Everyday.class, checkIn).setup().get();
		everyday.findViewById(R.id.btn_everyday_sign).performClick();
		// -1 is Activity.RESULT_OK, and the wait ends once the check-in screen has set it.
		TestServer.idleUntil(() -> shadowOf(everyday).getResultCode() == -1);
		// The result is delivered directly, because separately built activities do not return
		// results to each other here.
		shadowOf(points).receiveResult(checkIn, -1, null);
		assertEquals("5", text(points, R.id.tv_integral));

		points.findViewById(R.id.rl_integral_log).performClick();
		Exchange_Log log = next(Exchange_Log.class);
		ListView earned = (ListView) log.findViewById(R.id.notebook);
		TestServer.idleUntil(() -> earned.getCount() == 1);
		// The expected date is today's, in LocalDate's year-month-day form. The log's total 5
		// matches the single +5 check-in.
		assertEquals("5 " + LocalDate.now() + " 每日签到 +5", text(log, R.id.score_type) + " "
				+ rows(earned, R.id.lblDATE, R.id.lblWHAT, R.id.lblJFSL));

		points.findViewById(R.id.rl_integral_rule).performClick();
		Exchange_Role rules = next(Exchange_Role.class);
		ListView list = (ListView) rules.findViewById(R.id.list_done);
		// Three rules are awaited before their names and point values are compared in order.
		TestServer.idleUntil(() -> list.getCount() == 3);
		assertEquals("每日签到 +5 完善个人简历 +20 分享职位给好友 +10", rows(list, R.id.data1, R.id.lock_phone));
	}
}

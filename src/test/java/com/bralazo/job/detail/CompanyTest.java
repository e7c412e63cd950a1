/*
 * Covers the screens a job's detail leads to: the company's details, its job list, address and
 * impressions, the questions on the job, and the report form. Each test logs in a seeded user,
 * opens job 1 through DetailBase.detail and clicks through. TestServer.idleUntil waits for the
 * asynchronous loads before views, toasts and server.store rows are checked. Two tests change how
 * the server behaves: one wraps a route to strip a field from its answer, and one holds the
 * store's lock while the screens open.
 */
package com.bralazo.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.CompanyAllJobActivity;
import com.bralazo.job.activity.CompanyDetailActivity;
import com.bralazo.job.activity.CompanyYxActivity;
import com.bralazo.job.activity.Company_Reply;
import com.bralazo.job.activity.DetailedMessage;
import com.bralazo.job.activity.JobReportActivity;
import com.bralazo.job.activity.PoiSearchDemo;
import com.bralazo.job.bean.Detail;
import com.bralazo.job.tool.System_Message;
import com.example.job_search_scd.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static stubserver.Store.row;

/** From a job's detail: the company, the questions on the job, reporting the job. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends DetailBase {

	@Test
	public void companyShowsItsDetailsJobsImpressionsAndAddress() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		d.findViewById(R.id.item_company_detail).performClick();
		// next asserts the started intent's class and builds the screen from that intent, so its
		// extras arrive as they would in the app.
		CompanyDetailActivity company = next(CompanyDetailActivity.class);
		TestServer.idleUntil(() -> "杭州味道餐饮管理有限公司".equals(text(company, R.id.company_detail_name)));
		assertEquals("味道餐饮 20-99人 民营", text(company, R.id.company_alias_name) + " " + text(company, R.id.detail_scale)
				+ " " + text(company, R.id.detail_nature));
		assertEquals("连锁餐饮企业，门店遍布杭州。", text(company, R.id.company_detail_contents));

		company.findViewById(R.id.company_detail_alljob).performClick();
		CompanyAllJobActivity jobs = next(CompanyAllJobActivity.class);
		ListView rows = (ListView) jobs.findViewById(R.id.all_job_list);
		// Company 1 has five seeded jobs; the list fills asynchronously, so the count is awaited.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == 5);
		assertEquals("厨师", ((Map<?, ?>) rows.getItemAtPosition(1)).get("job_name"));

		company.findViewById(R.id.company_detail_location).performClick();
		// The location row first asks for confirmation; OK starts the map screen with the city and
		// address.
		tap(R.id.dialog_button_ok);
		assertEquals("杭州 杭州市西湖区文三路100号", text(next(PoiSearchDemo.class), R.id.poi_address));

		// Impressions are opened from the job detail, not from the company screen, and list the
		// seeded rows in order.
		d.findViewById(R.id.item_detail_yx_comment).performClick();
		CompanyYxActivity yx = next(CompanyYxActivity.class);
		ListView impressions = (ListView) yx.findViewById(R.id.company_yx_list);
		assertEquals(2, impressions.getAdapter().getCount());
		assertEquals("老板人好", ((Map<?, ?>) impressions.getItemAtPosition(0)).get("message"));
	}

	@Test
	public void theCompanysJobsOpenBeforeItsDetailsHaveLoaded() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		// The clicks and the check run while this thread holds the store's monitor, so no other
		// thread synchronizing on the store can go on. The jobs screen must still be started with
		// cid 1.
		synchronized (server.store) {
			d.findViewById(R.id.item_company_detail).performClick();
			next(CompanyDetailActivity.class).findViewById(R.id.company_detail_alljob).performClick();
			assertEquals("1", started(CompanyAllJobActivity.class).getStringExtra("cid"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aListedJobWithoutAFieldLeavesTheJobsBeforeIt() throws Exception {
		// Keeps the existing handler, so the replacement answers as before and only alters the
		// result.
		StubServer.Route jobs = TestServer.route(server, "company/get-Jobs");
		server.route("company/get-Jobs", req -> {
			Map<String, Object> answer = (Map<String, Object>) jobs.handle(req);
			((Map<?, ?>) ((List<?>) answer.get("data")).get(1)).remove("view_num");
			// The answer goes back with view_num removed from the second listed job.
			return answer;
		});
		CompanyAllJobActivity list = Robolectric.buildActivity(CompanyAllJobActivity.class,
				new Intent(app, CompanyAllJobActivity.class).putExtra("cid", "1")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.all_job_list);
		// Only the job parsed before the one missing a field is kept, rather than an empty list or
		// a failure.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == 1);
		// Idling the main looper lets the list lay out, so its child count reflects the rows
		// actually shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getChildCount());
	}

	/**
	 * Opens the questions screen from the detail and waits until the given number of questions is
	 * listed.
	 */
	private Company_Reply questions(AllJobDetailActivity d, int rows) throws Exception {
		d.findViewById(R.id.w2).performClick();
		Company_Reply reply = next(Company_Reply.class);
		ListView list = (ListView) reply.findViewById(R.id.companys);
		// The rows and the list's load-more footer.
		TestServer.idleUntil(() -> list.getAdapter().getCount() == rows + 1);
		return reply;
	}

	/**
	 * The list's items are the System_Message rows the screen built from the server's answer.
	 */
	private static System_Message question(Company_Reply reply, int i) {
		return (System_Message) ((ListView) reply.findViewById(R.id.companys)).getItemAtPosition(i);
	}

	@Test
	public void questionsAreListedPostedAndRepliedTo() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		Company_Reply reply = questions(d, 1);
		// The seeded question has one reply, shown as its remark count.
		assertEquals("请问周末休息吗？ 1", question(reply, 0).getContent() + " " + question(reply, 0).getRemark_num());

		// Text with spaces and a quote mark goes through the address as well.
		((EditText) reply.findViewById(R.id.sendTextEdit)).setText("包住吗? 几人 \"一间\"");
		// Posting adds the question after the seeded one, at index 1, with its text intact.
		reply.findViewById(R.id.sendTextBtn).performClick();
		TestServer.idleUntil(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("包住吗? 几人 \"一间\"", question(reply, 1).getContent());
		Map<String, Object> posted = server.store.one("comments", "content", "包住吗? 几人 \"一间\"");
		// parent_id 0 marks a question on the job rather than a reply; uid and job_id come from
		// the login and the opened detail.
		assertEquals("1 1 0", posted.get("uid") + " " + posted.get("job_id") + " " + posted.get("parent_id"));
		ListView list = (ListView) reply.findViewById(R.id.companys);
		// The last row before the footer is the posted question. Once it carries the server's id,
		// the list holds two questions plus the footer, with nothing doubled.
		TestServer.idleUntil(() -> !question(reply, list.getCount() - 2).getId().isEmpty());
		assertEquals(3, list.getCount());

		((ListView) reply.findViewById(R.id.companys)).performItemClick(null, 0, 0);
		// Opening the seeded question shows its thread, in which its one reply is listed.
		DetailedMessage thread = next(DetailedMessage.class);
		ListView messages = (ListView) thread.findViewById(R.id.message_list);
		TestServer.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		assertEquals("每周休息两天。", ((Detail) messages.getItemAtPosition(0)).getContent());
		((EditText) thread.findViewById(R.id.sendTextEdit)).setText("单休 也可以");
		thread.findViewById(R.id.sendTextBtn).performClick();
		TestServer.idleUntil(() -> "追问成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, messages.getAdapter().getCount());
		// The follow-up is stored as a reply to question 1, the seeded question opened here.
		assertEquals("1", server.store.one("comments", "content", "单休 也可以").get("parent_id"));
	}

	@Test
	public void onlyTheUsersOwnQuestionIsDeletedByLongPress() throws Exception {
		login("2");
		AllJobDetailActivity d = detail("1", "zhizhao");
		// A second question on job 1, posted by user 1 rather than the logged-in user 2.
		server.store.insert("comments", row("job_id", "1", "company_id", "1", "uid", "1", "content", "有夜班吗？",
				"date", "1765900900", "icon", "", "nike_name", "小王", "parent_id", "0", "type", "3"));
		Company_Reply reply = questions(d, 2);
		ListView list = (ListView) reply.findViewById(R.id.companys);
		Dialog before = ShadowDialog.getLatestDialog();
		// The listener is called directly with a null view. For another user's question no dialog
		// opens, so the latest dialog is still the same object.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertSame(before, ShadowDialog.getLatestDialog());

		// Row 0 is the seeded question with id 1; its long press offers deletion, which OK
		// confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		tap(R.id.dialog_button_ok);
		TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the deletion, the other user's question moves to the top and is the only row left
		// in the store.
		assertEquals("有夜班吗？", question(reply, 0).getContent());
		assertEquals(1, server.store.t("comments").size());
		assertNull(server.store.one("comments", "id", "1"));
	}

	@Test
	public void reportSendsTheReasonsTextAndPhone() throws Exception {
		login("1");
		AllJobDetailActivity d = detail("1", "zhizhao");
		d.findViewById(R.id.jubao).performClick();
		JobReportActivity report = next(JobReportActivity.class);
		// The contact field starts with user 1's mobile, which the report later sends as contact.
		assertEquals("13800000001", text(report, R.id.tel_detail));
		((EditText) report.findViewById(R.id.report_detail)).setText("收取押金");
		report.findViewById(R.id.ready_done).performClick();
		// Text alone is not enough; at least one reason must be checked.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

		// Tapping the first reason's row checks its box.
		report.findViewById(R.id.report_fst).performClick();
		assertTrue(((CheckBox) report.findViewById(R.id.report1)).isChecked());
		report.findViewById(R.id.ready_done).performClick();
		TestServer.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The screen closes after a successful report.
		assertTrue(report.isFinishing());
		Map<String, Object> r = server.store.t("reports").get(0);
		// The first reason is sent as is_zhongjie 1, and the other two reason flags as 0.
		assertEquals("1 1 1 0 0 收取押金 13800000001", r.get("uid") + " " + r.get("job_id") + " " + r.get("is_zhongjie") + " "
				+ r.get("is_wage") + " " + r.get("is_accord") + " " + r.get("message") + " " + r.get("contact"));
	}
}

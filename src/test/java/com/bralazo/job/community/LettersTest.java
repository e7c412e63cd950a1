/*
 * Drives the private-letter and chat screens against a stub chat server, with user 1 logged into
 * the app and user 2 on a second client of the same chat API. setUp has to run in order: start the
 * server, log in, delete the chat database file, clear the service's static API, then bring user 2
 * online. Each test acts through Robolectric views and then waits with TestServer.idleUntil. It
 * waits on stub server records, on list rows, or on the local chat_history_new table counted by
 * rows(). tearDown logs out both chat clients before it stops the server.
 */
package com.bralazo.job.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.bralazo.job.TestServer;
import com.bralazo.job.db.DBChatManager;
import com.bralazo.job.xiangban.OffLine;
import com.bralazo.job.xiangban.Personal_Letter;
import com.bralazo.job.xiangban.RoomChatActivity;
import com.bralazo.job.xiangban.ShowPicDialog;
import com.bralazo.job.xiangban.TaldelorService;
import com.bralazo.job.xiangban.Villager;
import com.example.job_search_scd.R;
import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Private letters and chat: the conversation list from the store, and a chat with another client. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

	/**
	 * A new stub server for each test; stopped last in tearDown, after both chat clients have
	 * logged out.
	 */
	private StubServer server;
	private TaldelorAPI other;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		Community.login("1");
		// A fresh phone: no chat database yet.
		new File(DBChatManager.DB_PATH, DBChatManager.DB_CHAT).delete();
		// The field is static, so it outlives a single test; nulling it keeps one test's chat
		// session from leaking into the next.
		TaldelorService.api = null;
		// User 2 on a second client of the same chat service.
		other = Taldelor.getInstance().getAPI("2");
		// Waiting for isOnline before returning means no test sends a message from user 2 while
		// that client is still connecting.
		other.login(null);
		TestServer.idleUntil(() -> other.isOnline());
	}

	@After
	public void tearDown() {
		// Chat clients go first, while the server they talk to is still up.
		other.logout();
		TaldelorService.logout(Community.app());
		server.stop();
	}

	/**
	 * Sends text to the app's user from the second client. The id is "m" plus the text's hash, so
	 * repeating the same text repeats the id. The timestamp is in whole seconds: 1700000000123 ms
	 * becomes 1700000000.
	 */
	private void otherSays(String text) {
		TaldelorTextMessage m = new TaldelorTextMessage("m" + text.hashCode(), System.currentTimeMillis() / 1000,
				new TaldelorUser("1"), new TaldelorUser("2"));
		m.setText(text);
		other.sendMessageToTarget(m);
	}

	/**
	 * Reads the app's chat database file directly and counts the stored rows between users 1 and 2
	 * with exactly this message. The text is bound through "?", so quotes in it need no escaping.
	 * The cursor and database are closed on every call, because idleUntil calls this repeatedly
	 * while polling. It returns 0 until the row is written.
	 */
	private static int rows(String text) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/" + DBChatManager.DB_CHAT, null);
		Cursor c = db.rawQuery("SELECT * FROM chat_history_new WHERE user_id='1' AND other_id='2' AND message=?",
				new String[] {text});
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void aLetterFromAnotherUserOpensTheChatWhereBothSidesTalk() throws Exception {
		otherSays("你好，小王");
		// The incoming letter must reach the server before the letters screen opens, so the first
		// load already includes it.
		TestServer.idleUntil(() -> server.store.t("im_messages").size() == 1);

		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.reply).performClick();
		Personal_Letter letters = Community.next(Personal_Letter.class);
		final ListView list = (ListView) letters.findViewById(R.id.country_lvcountry);
		// Two rows are expected: the letter from user 2 and the welcome system letter.
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(Community.rows(list).get(0).contains("你好，小王"));
		assertTrue(Community.rows(list).get(1).contains("欢迎来到相伴社区"));
		// Logged in to chat, the waiting letter is kept on the phone.
		TestServer.idleUntil(() -> rows("你好，小王") == 1);

		// Opening the conversation clears its "|新|" marker, while the untouched system letter
		// keeps its own marker.
		list.performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> shadowOf(Community.app()).peekNextStartedActivity() != null);
		RoomChatActivity chat = Community.next(RoomChatActivity.class);
		assertFalse(Community.rows(list).get(0).contains("|新|"));
		assertTrue(Community.rows(list).get(1).contains("|新|"));
		final ListView talk = (ListView) chat.findViewById(R.id.chatList);
		assertTrue(Community.rows(talk).get(0).contains("你好，小王"));

		((EditText) chat.findViewById(R.id.sendTextEdit)).setText("你好，小李");
		chat.findViewById(R.id.sendTextBtn).performClick();
		// Both waits are needed: the reply itself and the chat_infos entry written when the reply
		// is sent.
		TestServer.idleUntil(() -> server.store.t("im_messages").size() == 2 && server.store.t("chat_infos").size() == 1);
		// Index 1 is the reply; index 0 is the letter sent at the start of the test.
		Map<String, Object> sent = server.store.t("im_messages").get(1);
		assertEquals("你好，小李", sent.get("text"));
		assertEquals("2", sent.get("to_id"));
		assertTrue(Community.rows(talk).get(1).contains("你好，小李"));

		// A second chat, opened over this one as a profile's 私信 does, and left again.
		Intent toThree = new Intent(Community.app(), RoomChatActivity.class).putExtra("extra_target",
				new TaldelorUser("3")).putExtra("talk_to", "3").putExtra("name", "小张");
		// A full create-to-destroy cycle of a second chat. The lines after it check that the first
		// chat still shows, and stores once, a message that arrives afterwards.
		Robolectric.buildActivity(RoomChatActivity.class, toThree).setup().pause().stop().destroy();
		otherSays("周末有空吗");
		TestServer.idleUntil(() -> Community.rows(talk).size() == 3);
		assertTrue(Community.rows(talk).get(2).contains("周末有空吗"));
		assertEquals(1, rows("周末有空吗"));
	}

	/** The letters screen, opened from the community's letter button, once its list is in. */
	private ListView letters() throws Exception {
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		villager.findViewById(R.id.reply).performClick();
		Personal_Letter letters = Community.next(Personal_Letter.class);
		final ListView list = (ListView) letters.findViewById(R.id.country_lvcountry);
		// Waits for any rows rather than an exact count, so the two tests that use it can expect
		// different lists.
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void aPictureOpensInFullAndAVoiceIsDownloaded() throws Exception {
		TaldelorImageMessage picture = new TaldelorImageMessage("p1", 1765900000, new TaldelorUser("1"), new TaldelorUser("2"));
		// The path is relative to the working directory the tests run from.
		picture.setImageData(Files.readAllBytes(new File("stubs/server/img/banner3.png").toPath()));
		other.sendMessageToTarget(picture);
		TaldelorVoiceMessage voice = new TaldelorVoiceMessage("v1", 1765900001, new TaldelorUser("1"), new TaldelorUser("2"));
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		// Nine bytes of voice data; the length check on the downloaded file later expects exactly
		// this many.
		sound.write(new byte[] {35, 33, 65, 77, 82, 10, 1, 2, 3});
		voice.setVoiceData(sound);
		voice.setDuration(2000);
		other.sendMessageToTarget(voice);
		// Both the picture and the voice must be on the server before the letters list loads.
		TestServer.idleUntil(() -> server.store.t("im_messages").size() == 2);

		ListView list = letters();
		// The row for this conversation shows the voice summary; the voice was sent after the
		// picture.
		assertTrue(Community.rows(list).get(0).contains("一条语音信息"));
		TestServer.idleUntil(() -> OffLine.voiceDownloadStatusMap.containsValue("下载成功"));
		File kept = new File(Environment.getExternalStorageDirectory(), "51klpic");
		// Of the files in 51klpic, the first one not ending in .jpg must be the downloaded voice,
		// with its 9 bytes intact.
		assertEquals(9, kept.listFiles((d, n) -> !n.endsWith(".jpg"))[0].length());

		list.performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> shadowOf(Community.app()).peekNextStartedActivity() != null);
		RoomChatActivity chat = Community.next(RoomChatActivity.class);
		ListView talk = (ListView) chat.findViewById(R.id.chatList);
		assertEquals(2, Community.rows(talk).size());
		// Builds the row at index 1 with a null convertView, so it is a new view that never
		// touched the list.
		View row = talk.getAdapter().getView(1, null, talk);
		// If no visible tappable ImageView exists in the row, clickable returns null and this call
		// fails the test.
		clickable(row, ImageView.class).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowPicDialog);
	}

	@Test
	public void aLongPressDeletesTheConversationOnlyAfterAsking() throws Exception {
		otherSays("在吗");
		TestServer.idleUntil(() -> server.store.t("im_messages").size() == 1);
		ListView list = letters();
		TestServer.idleUntil(() -> rows("在吗") == 1);
		View first = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Presses 5 px above the bottom edge of the first laid-out row, so the touch lands inside
		// that row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, first.getBottom() - 5, 0));
		// Idling one second of looper time lets the long-press timeout fire before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, first.getBottom() - 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Only the question: the chat does not open under it.
		assertNull(shadowOf(Community.app()).peekNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否删除与此人对话？", ((TextView) ask.findViewById(R.id.message_detail)).getText().toString());
		ask.findViewById(R.id.dialog_button_ok).performClick();
		TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// One row remains after the delete, the system letter; the deleted conversation's local
		// rows are gone as well.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, rows("在吗"));
		// Reopening the screen still shows one row, so the delete holds beyond the current
		// adapter.
		assertEquals(1, letters().getAdapter().getCount());
	}

	/** The first shown view of the type that reacts to a tap. */
	private static View clickable(View v, Class<?> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v) && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickable(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Shows one topic as a list header, with the comments on it below and an input box at the bottom
 * for writing or replying. The topic comes from the Topic_Info extra and is drawn by the shared
 * row adapter, so its like, follow and share controls keep working in the header. Comments load
 * page by page through GetRemarks. SendRemark, PraiseRemark and DeleteRemark each call the server
 * on a background thread and then update the shared remarks list, the page counter and the
 * header's count on the UI thread. The popup acts on whichever comment Remark_Adapter.pos
 * currently points at.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangbandata.GetTime_FromNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题详情：上面是话题本身（点赞、关注、分享同列表行），下面是评论列表，底部输入框发评论。
 * 点评论行或行里的回复按钮可回复该评论、给评论点赞、删除自己的评论。
 * extras：topic_info（Topic_Info）、room_types（"100" 为匿名的秘密圈）、topic_title（标题，可无）。
 */
public class NearByList extends BaseActivity implements View.OnClickListener {

	/** 当前打开的详情页（进入圈子时关掉它） */
	public static NearByList instance;

	private ImageButton ib_back;
	private TextView tv_title_bar;
	private My_ListView remark_list;
	private EditText remark_edit;
	private Button remark_send;

	private HomeInfo topic;
	/**
	 * Holds only the topic, so the row adapter, which expects a list, can draw it as the header
	 * row at index 0.
	 */
	private List<HomeInfo> topicOnly = new ArrayList<HomeInfo>();
	private HomeInfo_GridView_Adapter.MyAdapter topicAdapter;
	private View topicView;
	/**
	 * The value "100" marks the anonymous circle; the header adapter gets 100 in that case and 0
	 * otherwise.
	 */
	private String room_types = "";
	/** 行适配器用的静态 context 在此之前的值；关闭时还原，免得列表页再用这个已关闭的页面 */
	private Context previousRowContext;

	/**
	 * Comments in display order. It is cleared on a page-1 load, added to on later pages, and
	 * shared with Remark_Adapter.
	 */
	private List<HomeInfo> remarks = new ArrayList<HomeInfo>();
	private Remark_Adapter adapter;
	private PopupWindow popupWindow;
	private Button pop_delete;
	/**
	 * The next page to ask for; it only moves to askPage + 1 after a page has been parsed.
	 */
	private int page = 1;
	/** 正在回复的评论；null 表示评论话题本身 */
	private HomeInfo replyTo;
	/**
	 * True while a SendRemark is in flight, so a second tap on send is ignored until the reply
	 * comes back.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_by_list);
		// Replaced by the newest detail page. onDestroy clears it only if it still points at this
		// page.
		instance = this;
		Topic_Info topic_info = null;
		if (getIntent().getExtras() != null) {
			topic_info = (Topic_Info) getIntent().getExtras().getSerializable("topic_info");
		}
		topic = topic_info == null ? null : topic_info.getInfo();
		// A missing extra or an out-of-range position gives a null topic, and the page closes
		// before any view or request is set up.
		if (topic == null) {
			finish();
			return;
		}
		// The header row reads these flags as strings, so a null is replaced with "false" before
		// the adapter sees it.
		if (topic.getIs_praise() == null) {
			topic.setIs_praise("false");
		}
		if (topic.getIs_focus() == null) {
			topic.setIs_focus("false");
		}
		if (getIntent().getStringExtra("room_types") != null) {
			room_types = getIntent().getStringExtra("room_types");
		}

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		remark_list = (My_ListView) findViewById(R.id.remark_list);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		remark_send = (Button) findViewById(R.id.remark_send);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		remark_send.setOnClickListener(this);
		tv_title_bar.setText(titleText());

		// 话题本身：用列表行的适配器画成头部，点赞/关注/分享照旧可用
		topicOnly.add(topic);
		// Reads the adapter's static context before the header adapter is built, so onDestroy can
		// put this earlier value back.
		previousRowContext = HomeInfo_GridView_Adapter.mcontext;
		topicAdapter = new HomeInfo_GridView_Adapter.MyAdapter(topicOnly, this,
				imageLoader, topicRowType(), "100".equals(room_types) ? 100 : 0);
		// Draws the header once with no convertView. refreshTopicView later redraws into this same
		// view instead of adding another header.
		topicView = topicAdapter.getView(0, null, remark_list);
		bindTopicClicks();
		// The header is added as not selectable and before setAdapter, so taps on it never reach
		// the item listener below.
		remark_list.addHeaderView(topicView, null, false);

		initPopup();
		adapter = new Remark_Adapter(remarks, this, topic.getAcceptor_id(),
				popupWindow, room_types, pop_delete);
		remark_list.setAdapter(adapter);
		remark_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the header too. With one header, position 1 is
				// remarks.get(0); the range check drops taps on the header and on the footer.
				int i = position - remark_list.getHeaderViewsCount();
				if (i >= 0 && i < remarks.size()) {
					startReply(remarks.get(i));
				}
			}
		});
		remark_list.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh starts again from page 1, and GetRemarks clears the list when
				// it sees askPage == 1.
				page = 1;
				new GetRemarks().execute();
			}
		});
		remark_list.setonLoadListener(new My_ListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Loading more uses the current page, which the last successful load has already
				// moved on.
				new GetRemarks().execute();
			}
		});
		remark_list.changeHeaderViewByState_new();
		// The first request runs with page == 1.
		new GetRemarks().execute();
	}

	/** 标题：调用方给的 topic_title，否则圈子名 */
	protected String titleText() {
		// Prefers a non-blank topic_title extra (trimmed), then the theme name unless it is null
		// or the literal "null", then a fixed default.
		String title = getIntent().getStringExtra("topic_title");
		if (title != null && title.trim().length() > 0) {
			return title.trim();
		}
		if (topic.getTheme_name() != null && !topic.getTheme_name().equals("null")) {
			return topic.getTheme_name();
		}
		return "话题详情";
	}

	/** 头部话题行的样式：2 = 带关注按钮和距离的行 */
	protected int topicRowType() {
		// Protected so a subclass can pick another header row style.
		return 2;
	}

	/** 头部里点话题正文/评论数时不再打开详情，而是去写评论 */
	private void bindTopicClicks() {
		// Tapping the topic's text or its comment count in the header starts a comment on the
		// topic itself, not a reply.
		View.OnClickListener toComment = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startReply(null);
			}
		};
		// Run again after every header redraw, because getView may reset these views' listeners.
		topicView.findViewById(R.id.type_discuss_detail).setOnClickListener(toComment);
		topicView.findViewById(R.id.info_linear2).setOnClickListener(toComment);
	}

	private void refreshTopicView() {
		// Passes topicView as convertView so the adapter rebinds the existing header to the
		// changed topic, for example a new count; the click handlers are then set again.
		topicAdapter.getView(0, topicView, remark_list);
		bindTopicClicks();
	}

	private void initPopup() {
		View content = LayoutInflater.from(this).inflate(R.layout.popup_remark, null);
		Button pop_reply = (Button) content.findViewById(R.id.pop_reply);
		Button pop_praise = (Button) content.findViewById(R.id.pop_praise);
		pop_delete = (Button) content.findViewById(R.id.pop_delete);
		// 200 dp in pixels; at density 2.0 that gives 400 px.
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Gives the popup a transparent background drawable so that, with outside touch on,
		// tapping outside closes it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// Sets the input hint to the plain comment prompt before any reply is chosen.
		setReplyTarget(null);
		pop_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Remark_Adapter.pos is a static index set by the adapter. The size check keeps a
				// stale index from failing after the list has shrunk.
				if (Remark_Adapter.pos < remarks.size()) {
					startReply(remarks.get(Remark_Adapter.pos));
				}
			}
		});
		pop_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (Remark_Adapter.pos < remarks.size()) {
					new PraiseRemark(remarks.get(Remark_Adapter.pos)).execute();
				}
			}
		});
		pop_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (Remark_Adapter.pos < remarks.size()) {
					new DeleteRemark(remarks.get(Remark_Adapter.pos)).execute();
				}
			}
		});
	}

	/** 设定回复对象：remark 为 null 时评论话题，否则回复这条评论 */
	private void setReplyTarget(HomeInfo remark) {
		// SendRemark reads this when it is built to choose remark_id, with "0" for the topic
		// itself.
		replyTo = remark;
		if (remark == null) {
			remark_edit.setHint("写评论…");
		} else {
			String name = remark.getName();
			// Anonymous or missing names fall back to "ID:" plus the commenter's id, so the hint
			// always names someone.
			if (name == null || name.equals("null") || name.equals("匿名用户")) {
				name = "ID:" + remark.getAcceptor_id();
			}
			remark_edit.setHint("回复 " + name + "：");
		}
	}

	/** 设定回复对象并把光标放到输入框 */
	private void startReply(HomeInfo remark) {
		setReplyTarget(remark);
		remark_edit.requestFocus();
		// Focus alone does not bring up the keyboard, so it is asked for explicitly; a null
		// service is skipped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(remark_edit, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.remark_send:
			String text = remark_edit.getText().toString().trim();
			// Trimmed text is checked, so input that is only spaces gets the prompt toast and
			// sends nothing.
			if (text.length() == 0) {
				Toast(this, "请输入评论内容");
			} else if (!sending) {
				new SendRemark(text).execute();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An open popup is dismissed here so it does not stay attached to a closed window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
		// Puts the row adapter's static context back only while it still points at this page, so
		// the list page behind stops using a closed activity.
		if (HomeInfo_GridView_Adapter.mcontext == this && previousRowContext != null) {
			HomeInfo_GridView_Adapter.mcontext = previousRowContext;
		}
	}

	private int remarkCount() {
		try {
			// The header's count is kept in the topic's getPraise() value; null or non-numeric
			// text counts as 0.
			return Integer.parseInt(topic.getPraise());
		} catch (Exception e) {
			return 0;
		}
	}

	private String sign(String signText) {
		// The signature is md5 over the request fields as "key=value" joined by "|" in key order,
		// plus a fixed suffix, for example "gambit_id=5|page=1|uid=9" followed by that suffix.
		return md5(signText + "|YOUR_SIGN_SECRET");
	}

	/** 评论列表 xgambit/get-remark（按页） */
	private class GetRemarks extends AsyncTask<Void, Void, byte[]> {
		private int askPage;

		@Override
		protected void onPreExecute() {
			// The page is copied on the UI thread when the task starts, so a refresh that resets
			// page meanwhile does not change this request.
			askPage = page;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("gambit_id", topic.getGambit_id());
			map.put("page", askPage + "");
			map.put("sign", sign("gambit_id=" + topic.getGambit_id() + "|page=" + askPage
					+ "|uid=" + getUid()));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "xgambit/get-remark", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Both spinners stop first, even when the request failed or the page is closing.
			remark_list.onRefreshComplete();
			remark_list.onLoadComplete();
			if (result == null || isFinishing()) {
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!json.getString("success").equals("true")) {
					Toast(NearByList.this, json.optString("info", "评论加载失败"));
					return;
				}
				JSONObject data = json.getJSONObject("data");
				int total = Integer.parseInt(data.getString("total"));
				JSONArray array = data.getJSONArray("list");
				// Only a page-1 result replaces the list; later pages are appended.
				if (askPage == 1) {
					remarks.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					HomeInfo r = new HomeInfo();
					r.setComment_id(o.getString("id"));
					// Both the id and the acceptor id come from the comment's author uid. The
					// acceptor id is what the reply hint shows for anonymous names.
					r.setId(o.getString("uid"));
					r.setAcceptor_id(o.getString("uid"));
					r.setName(o.getString("nike_name"));
					r.setHead(o.getString("avatar"));
					r.setGender(o.getString("gender"));
					r.setOrigtext(o.getString("contents"));
					r.setFrom(new GetTime_FromNow().getDate(o.getString("ctime")));
					r.setPraise(o.getString("praise"));
					r.setType(o.getString("type"));
					r.setRemark_uid(o.getString("remark_uid"));
					r.setRemark_nike_name(o.getString("remark_nike_name"));
					remarks.add(r);
				}
				// The page moves on only after a parse succeeds, so a failed load asks for the
				// same page again.
				page = askPage + 1;
				adapter.notifyDataSetChanged();
				// The footer stays while the server reports more comments than are held. For
				// example, total 25 with 10 loaded shows it, and 25 loaded hides it.
				if (total > remarks.size()) {
					remark_list.showFootView();
				} else {
					remark_list.hideFootView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 发评论 / 回复评论 xgambit/remark */
	private class SendRemark extends AsyncTask<Void, Void, byte[]> {
		private String text;
		private String remarkId;

		SendRemark(String text) {
			this.text = text;
			// The reply target is fixed when the user taps send. "0" means a comment on the topic,
			// otherwise the id of the comment being answered.
			this.remarkId = replyTo == null ? "0" : replyTo.getComment_id();
		}

		@Override
		protected void onPreExecute() {
			sending = true;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("gambit_id", topic.getGambit_id());
			map.put("remark_id", remarkId);
			map.put("contents", text);
			map.put("sign", sign("contents=" + text + "|gambit_id=" + topic.getGambit_id()
					+ "|remark_id=" + remarkId + "|uid=" + getUid()));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "xgambit/remark", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Cleared before any other check, so send works again after a failure or while the
			// page is closing.
			sending = false;
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				Toast(NearByList.this, "发送失败，请检查网络");
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (json.getString("success").equals("true")) {
					remark_edit.setText("");
					setReplyTarget(null);
					// After a successful send the header count goes up by one and the header is
					// redrawn, then the list reloads from page 1 to show the new comment.
					topic.setPraise(String.valueOf(remarkCount() + 1));
					refreshTopicView();
					page = 1;
					new GetRemarks().execute();
				} else {
					Toast(NearByList.this, json.getString("info"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 给评论点赞 xgambit/remark-praise */
	private class PraiseRemark extends AsyncTask<Void, Void, byte[]> {
		/**
		 * The same object held in remarks, so changing its praise shows up on the next adapter
		 * refresh.
		 */
		private HomeInfo remark;

		PraiseRemark(HomeInfo remark) {
			this.remark = remark;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("remark_id", remark.getComment_id());
			map.put("sign", sign("remark_id=" + remark.getComment_id() + "|uid=" + getUid()));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "xgambit/remark-praise", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if (result == null || isFinishing()) {
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (json.getString("success").equals("true")) {
					int n = 0;
					try {
						// An unreadable count is treated as 0, so the first like shows 1.
						n = Integer.parseInt(remark.getPraise());
					} catch (Exception e) {
						n = 0;
					}
					remark.setPraise(String.valueOf(n + 1));
					adapter.notifyDataSetChanged();
				} else {
					Toast(NearByList.this, json.getString("info"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 删除自己的评论 xgambit/del-remark */
	private class DeleteRemark extends AsyncTask<Void, Void, byte[]> {
		private HomeInfo remark;

		DeleteRemark(HomeInfo remark) {
			this.remark = remark;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("id", remark.getComment_id());
			map.put("sign", sign("id=" + remark.getComment_id() + "|uid=" + getUid()));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "xgambit/del-remark", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if (result == null || isFinishing()) {
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (json.getString("success").equals("true")) {
					// Removes the very object the popup acted on, not an index, so a list that has
					// shifted meanwhile still loses the right entry.
					remarks.remove(remark);
					// If the deleted comment was the reply target, the input goes back to
					// commenting on the topic.
					if (replyTo == remark) {
						setReplyTarget(null);
					}
					adapter.notifyDataSetChanged();
					// The count is lowered but never below 0.
					topic.setPraise(String.valueOf(Math.max(0, remarkCount() - 1)));
					refreshTopicView();
				}
				// The server's info text is shown on both success and failure.
				Toast(NearByList.this, json.getString("info"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

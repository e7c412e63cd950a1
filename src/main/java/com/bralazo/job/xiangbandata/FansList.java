/*
 * Shows a member's following or fan list, chosen by the is_fans extra. The entries are sorted by
 * the pinyin of each nickname, with a letter side bar for jumping and a search box for filtering.
 * onCreate wires the views, prepares the progress dialog and asks the server whether unread chats
 * exist, which decides between an animated and a plain letters button. onResume builds the signed
 * list URL, fetches it through AllAsyncTask and, in the callback, parses, sorts and binds the
 * entries. Clearing the search box repeats that fetch, while typed text filters the already loaded
 * entries locally.
 */
package com.bralazo.job.xiangbandata;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.sortlist.CharacterParser;
import com.bralazo.job.tools.sortlist.ClearEditText;
import com.bralazo.job.tools.sortlist.PinyinComparator;
import com.bralazo.job.tools.sortlist.SideBar;
import com.bralazo.job.tools.sortlist.SortAdapter;
import com.bralazo.job.xiangban.Otherdate;
import com.bralazo.job.xiangban.Personal_Letter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansList extends BaseActivity implements View.OnClickListener {
	private AllAsyncTask asyncTask;
	private List<Focus> focusList;
	private TextView top_title;
	private Button top_back;
	private Button reply;
	Button new_reply;
	private String path;
	private CharacterParser characterParser;
	/**
	 * Entries currently backing the list and the base that filtering searches. After each load it
	 * is the same list object as focusList.
	 */
	private List<Focus> SourceDataList = new ArrayList<Focus>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private AnimationDrawable animationDrawable;
	private ProgressDialog dialogpro;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sortlist);
		top_title = (TextView) this.findViewById(R.id.top_title);
		top_back = (Button) this.findViewById(R.id.top_back);
		reply = (Button) this.findViewById(R.id.reply);
		new_reply = (Button) this.findViewById(R.id.new_reply);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		reply.setOnClickListener(this);
		reply.setVisibility(View.GONE);
		initViews();

		new_reply.setOnClickListener(this);
		reply.setOnClickListener(this);

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FansList.this.finish();
			}

		});
		// Must run before is_has_news_chat executes, because that task's onPreExecute shows
		// dialogpro.
		proDialog();
		/**
		 * 判断有没有新的信息
		 */
		new is_has_news_chat().execute();

	}

	/**
	 * Runs on every return to the screen, so the list is fetched again each time, e.g. after
	 * coming back from a profile.
	 */
	protected void onResume() {
		
		super.onResume();
		// The intent must carry see_uid and is_fans extras. Any is_fans value other than "false"
		// selects the fan list.
		see_uid = getIntent().getExtras().getString("see_uid");
		/**
		 * 点击关注跳转到关系列表
		 */
		if (getIntent().getExtras().getString("is_fans").equals("false")) {
			
			top_title.setText("关注");
			// Both endpoints sign see_uid then uid, joined by '|' with a fixed suffix.
			path = Constant.URL.HOST1 + "xmember/get-focus" + "?uid=" + getUid()
					+ "&see_uid=" + see_uid + "&sign="
					+ md5("see_uid=" + see_uid + "|uid=" + getUid() + "|YOUR_SIGN_SECRET");
		} else {
			top_title.setText("粉丝");
			/**
			 * 点击粉丝跳转到粉丝列表
			 */
			path = Constant.URL.HOST1 + "xmember/get-fans" + "?uid=" + getUid()
					+ "&see_uid=" + see_uid + "&sign="
					+ md5("see_uid=" + see_uid + "|uid=" + getUid() + "|YOUR_SIGN_SECRET");
		}
		new ProgressDialog(this).setMessage("正在加载数据....");
		Log.i("URL", path);
		asyncTask = new AllAsyncTask();
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@Override
			public void callBackJson(String backJson) {
				// Sorting happens in place on the parsed list. A new SortAdapter replaces any
				// previous one so the side bar and the filter see the fresh data.
				focusList = JsonUtil.jsonFocus(backJson);
				SourceDataList = focusList;
				Collections.sort(SourceDataList, pinyinComparator);
				adapter = new SortAdapter(FansList.this, SourceDataList, "");
				sortListView.setAdapter(adapter);

			}
		});

	}

	private ListView sortListView;

	/**
	 * Sets up the pinyin helpers, the letter side bar, item clicks and the search watcher.
	 * sortListView is assigned here, so onResume's callback depends on this having run first in
	 * onCreate.
	 */
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					// Touches before the first load finishes are ignored because there is no
					// adapter yet.
					return;
				}
				// The adapter returns -1 when no entry starts with the touched letter, and then
				// the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's current rows may be a filtered subset, so the uid is read through
				// the adapter rather than from SourceDataList.
				String string = ((Focus) adapter.getItem(position)).getUid();

				Intent intent = new Intent(FansList.this, Otherdate.class);

				intent.putExtra("see_uid", string);
				startActivity(intent);
				// Clearing the text fires onTextChanged with an empty string, which makes
				// filterData reload the full list from the server.
				mClearEditText.setText("");
				mClearEditText.setFocusable(false);
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Focus> filterDataList = new ArrayList<Focus>();

		// An empty filter refetches the list with the same URL rules as onResume instead of
		// reusing SourceDataList.
		if (TextUtils.isEmpty(filterStr)) {
			see_uid = getIntent().getExtras().getString("see_uid");
			
			if (getIntent().getExtras().getString("is_fans").equals("false")) {
					/**
					 * 点击关注跳转到关系列表
					 */
					top_title.setText("关注");
					path = Constant.URL.HOST1 + "xmember/get-focus"
							+ "?uid=" + getUid() + "&see_uid=" + see_uid
							+ "&sign="
							+ md5("see_uid=" + see_uid + "|uid=" + getUid() + "|YOUR_SIGN_SECRET");
				} else {
					top_title.setText("粉丝");
					/**
					 * 点击粉丝跳转到粉丝列表
					 */
					path = Constant.URL.HOST1 + "xmember/get-fans"
							+ "?uid=" + getUid() + "&see_uid=" + see_uid
							+ "&sign="
							+ md5("see_uid=" + see_uid + "|uid=" + getUid() + "|YOUR_SIGN_SECRET");
				}
			new ProgressDialog(this).setMessage("正在加载数据....");
			asyncTask = new AllAsyncTask();
			asyncTask.execute(path);
			asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

				@Override
				public void callBackJson(String backJson) {
					focusList = JsonUtil.jsonFocus(backJson);
					SourceDataList = focusList;
					Collections.sort(SourceDataList, pinyinComparator);
					adapter = new SortAdapter(FansList.this, SourceDataList, "");
					sortListView.setAdapter(adapter);

				}
			});
		} else {
			filterDataList.clear();
			// An entry matches when its nickname contains the typed text anywhere or when the
			// spelling returned by characterParser.getSelling starts with it.
			for (Focus focus : SourceDataList) {
				String name = focus.getNike_name();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDataList.add(focus);
				}
			}
			// Without an adapter nothing has loaded yet, so the filtered result is dropped.
			// Otherwise it is sorted and pushed into the existing adapter.
			if (adapter != null) {
				Collections.sort(filterDataList, pinyinComparator);
				adapter.updateListView(filterDataList);
			}

		}
	}

	private String see_uid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opening the letters screen from the animated button swaps it for the plain reply button.
		case R.id.new_reply:
			Intent newLettersIntent = new Intent();
			newLettersIntent.setClass(FansList.this, Personal_Letter.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing Personal_Letter instance in the task and
			// closes the activities above it.
			newLettersIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newLettersIntent);
			new_reply.setVisibility(View.GONE);
			reply.setVisibility(View.VISIBLE);

			break;

		case R.id.reply:
			Intent lettersIntent = new Intent();
			lettersIntent.setClass(FansList.this, Personal_Letter.class);
			lettersIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(lettersIntent);
			break;

		}
	}

	public void onPause() {
		super.onPause();
		// The animation exists only after the unread check reported new chats, hence the null
		// check.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	/**
	 * Asks the server whether the current user has unread chats and switches between the animated
	 * and plain letters buttons. dialogpro is shown for the duration of the request.
	 */
	public class is_has_news_chat extends AsyncTask<String, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogpro.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] content = null;
			String url;
			url = Constant.URL.HOST1 + "xmember/is-has-new-chat"
					+ "?uid=" + getUid() + "&sign="
					+ md5("uid=" + getUid() + "|YOUR_SIGN_SECRET");
			Log.i("URL", url);
			try {
				// Any failure leaves content null, and onPostExecute then only dismisses the
				// dialog and leaves both buttons as they are.
				content = Tools.sendHttpGet(url, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;

		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			dialogpro.dismiss();
			if (result != null) {
				try {
					String jsonStr = new String(result, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonStr);
					/**
					 * 根据is_has_new的值来确定不同的UI，当为1时，有新信息，图片为执行帧动画；为0时，没有新信息，图片为普通的图片
					 */
					if (jsonObject.getString("is_has_new").equals("1")) {
						new_reply.setVisibility(View.VISIBLE);
						reply.setVisibility(View.GONE);
						// The cast requires new_reply's background to be an AnimationDrawable. The
						// animation started here is the one onPause and onStop stop.
						animationDrawable = (AnimationDrawable) new_reply
								.getBackground();
						animationDrawable.start();
					} else {

						// "0" or any value other than "1" shows the plain button.
						new_reply.setVisibility(View.GONE);
						reply.setVisibility(View.VISIBLE);

					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Only creates and configures the spinner. is_has_news_chat shows and dismisses it.
	 */
	private void proDialog() {
		dialogpro = new ProgressDialog(FansList.this);
		dialogpro.setMessage("正在加载……");
		dialogpro.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogpro.setCanceledOnTouchOutside(false);

	}

}

/*
 * Runs the job keyword search screen: on start it shows the keyboard after a 300 ms delay, loads
 * hot keywords through KeywordTask into three labels, and reads up to three past searches from the
 * "mysearch" preference, stored as one comma-joined string, newest first. A search either forwards
 * the trimmed keyword and its UTF-8 hex form to TimeJobActivity or MediateActivity, depending on
 * the "type" extra, or runs SearchTask in place. SearchTask lists per-category result counts, and
 * tapping a row opens JobShowActivity with the hex keyword kept in re. mTextWatcher switches the
 * button between searching and closing the screen.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobType_List_Adapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public class SearchActivity extends BaseActivity
{
	private ImageButton ib_back; 	//返回
	private EditText et_title_bar; 	//搜索框
	private Button btn_function; 	//搜索
	private ListView search_list; 	//搜索列表
	private LinearLayout search_ll, search_list_ll;
	private TextView search_list_tv;
	private TextView search_like_tv1, search_like_tv2, search_like_tv3; //热门关键字
	private TextView mysearch_tv1, mysearch_tv2, mysearch_tv3;		  	//搜索历史记录
	/**
	 * Holds the launching intent while initLogic reads its extras, and is then overwritten by each
	 * outgoing Intent.
	 */
	private Intent intent;
	
	private SimpleAdapter 		adapter;

	/**
	 * Backs the adapter; the row click reads "job_type" and "id" from it by position, so it must
	 * be changed in place and followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	/**
	 * Filled by KeywordTask and only ever appended to; saveMySearch checks it so that hot keywords
	 * are kept out of the history.
	 */
	private List<Map<String, String>> keywordList = new ArrayList<Map<String, String>>();
	/**
	 * Each stays null until keywordShow finds the matching rank, and until then the click handlers
	 * for the hot labels do nothing.
	 */
	private Map<String, String> hotMap1, hotMap2, hotMap3; //最热关键字

	private SharedPreferences sp;
	/**
	 * In-memory copy of the comma-split "mysearch" preference, with the newest entry at index 0.
	 */
	private List<String> mySearchList = new ArrayList<String>();
	private String friend_rid;
	/**
	 * re is the hex keyword written by the latest SearchTask; it is passed as "keyword" when a
	 * result row is opened.
	 */
	private String like_search, re;
	/**
	 * The code compares this against "alljobsort", "jianzhi" and "daizhao"; any other value,
	 * including null, searches in place.
	 */
	private String type;  //标识搜索类型
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView must bind the views first, because initLogic writes to them and initListener
		// attaches handlers to them.
		initView();
		initLogic();
		initListener();
	}
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		et_title_bar = (EditText) findViewById(R.id.et_title_bar);
		btn_function = (Button) findViewById(R.id.btn_function);
		search_list = (ListView) findViewById(R.id.search_list);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		search_list_ll = (LinearLayout) findViewById(R.id.search_list_ll);
		search_list_ll.setVisibility(View.GONE);
		search_list_tv = (TextView) findViewById(R.id.search_list_tv);
		
		search_like_tv1 = (TextView) findViewById(R.id.search_like_tv1);
		search_like_tv2 = (TextView) findViewById(R.id.search_like_tv2);
		search_like_tv3 = (TextView) findViewById(R.id.search_like_tv3);
		mysearch_tv1 = (TextView) findViewById(R.id.mysearch_tv1);
		mysearch_tv2 = (TextView) findViewById(R.id.mysearch_tv2);
		mysearch_tv3 = (TextView) findViewById(R.id.mysearch_tv3);
	}
	
	private void initLogic() {
		showSoftKeyboard();
		intent = this.getIntent();
		friend_rid = intent.getStringExtra("friend_rid");
		like_search = intent.getStringExtra("like_search");
		type = intent.getStringExtra("type");

		//最热搜索关键字
		new KeywordTask().execute();
		//读取本地保存的搜索历史
		sp = getSharedPreferences("mysearch", MODE_PRIVATE);
		if(!TextUtils.isEmpty(sp.getString("mysearch", ""))){
			String[] mySearch = sp.getString("mysearch", "").split(",");
			for (String str : mySearch) {
				mySearchList.add(str);
			}
		}
		// History labels are shown only for lists of one to three entries, one label per entry, in
		// stored order.
		if(mySearchList.size()==1){
			mysearch_tv1.setVisibility(View.VISIBLE);
			mysearch_tv1.setText(mySearchList.get(0));
		}else if(mySearchList.size()==2){
			mysearch_tv1.setVisibility(View.VISIBLE);
			mysearch_tv1.setText(mySearchList.get(0));
			mysearch_tv2.setVisibility(View.VISIBLE);
			mysearch_tv2.setText(mySearchList.get(1));
		}else if(mySearchList.size()==3){
			mysearch_tv1.setVisibility(View.VISIBLE);
			mysearch_tv1.setText(mySearchList.get(0));
			mysearch_tv2.setVisibility(View.VISIBLE);
			mysearch_tv2.setText(mySearchList.get(1));
			mysearch_tv3.setVisibility(View.VISIBLE);
			mysearch_tv3.setText(mySearchList.get(2));
		}
		
		list = new ArrayList<Map<String, String>>();
		String[] from = new String[] { "job_type", "job_size" };
		int[] to = new int[] { R.id.job_type, R.id.job_size };
		// The from/to arrays bind "job_type" and "job_size" to the two row TextViews; "id" is not
		// displayed and is read only on click.
		adapter = new JobType_List_Adapter(this, list, R.layout.job_type_list, from, to);
		search_list.setAdapter(adapter);
		// SearchTask reads the keyword from the field, not from like_search, so the passed keyword
		// is placed in the field only for the "alljobsort" caller.
		if(!TextUtils.isEmpty(type)&&"alljobsort".equals(type)){	//所有职位列表跳过来的搜索
			et_title_bar.setText(like_search);
		}
		if (!TextUtils.isEmpty(like_search)) {	//带入关键字时直接搜索
			new SearchTask().execute();
		}
	}
	private void initListener() {
		et_title_bar.addTextChangedListener(mTextWatcher);
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(SearchActivity.this, JobShowActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				// arg2 is the row position, which indexes list directly because the adapter was
				// built over the same list.
				intent.putExtra("title", list.get(arg2).get("job_type"));
				intent.putExtra("keyword", re);
				intent.putExtra("cate", list.get(arg2).get("id"));
				startActivity(intent);
			}
		});
		btn_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label becomes "取消" when mTextWatcher sees an empty field, and in that state
				// the button closes the screen.
				if (btn_function.getText().equals("取消")) {
					back();
				} else {
					//搜索
					hideSoftKeyBoard();
					String keyword_temp = et_title_bar.getText().toString().trim();
					byte[] search_word2 = null;
					try {
						search_word2 = keyword_temp.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Hex of the UTF-8 bytes; for example "ab" gives "6162". An empty keyword
					// gives null from bytesToHexString.
					String temp_re = bytesToHexString(search_word2);
					if("jianzhi".equals(type)){	//兼职列表跳过来的搜索
						intent = new Intent(SearchActivity.this, TimeJobActivity.class);
				        intent.putExtra("title", keyword_temp);
					    intent.putExtra("title_16", temp_re);
					    startActivity(intent);
					}else if("daizhao".equals(type)){  //代招列表跳过来的搜索
						intent = new Intent(SearchActivity.this, MediateActivity.class);
				        intent.putExtra("title", keyword_temp);
					    intent.putExtra("title_16", temp_re);
					    startActivity(intent);
					}else{
						// Only this branch saves history. The forwarding branches and searchType,
						// which hot-label taps use, do not call saveMySearch.
						saveMySearch();
						new SearchTask().execute();
					}
				}
			}
		});

		//热门搜索点击
		search_like_tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				// The text must still equal the loaded rank keyword, so a tap on a label that
				// KeywordTask has not filled yet is ignored.
				if(hotMap1 != null && search_like_tv1.getText().toString().equals(hotMap1.get("keyword"))){
					et_title_bar.setText(search_like_tv1.getText().toString());
					searchType();
				}
			}
		});
		search_like_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				if(hotMap2 != null && search_like_tv2.getText().toString().equals(hotMap2.get("keyword"))){
					et_title_bar.setText(search_like_tv2.getText().toString());
					searchType();
				}
			}
		});
		search_like_tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				if(hotMap3 != null && search_like_tv3.getText().toString().equals(hotMap3.get("keyword"))){
					et_title_bar.setText(search_like_tv3.getText().toString());
					searchType();
				}
			}
		});
		//搜索历史记录点击
		mysearch_tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A history tap only fills the field, which switches the button to search through
				// the watcher; the user still has to press the button.
				et_title_bar.setText(mysearch_tv1.getText().toString());
			}
		});
		mysearch_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_title_bar.setText(mysearch_tv2.getText().toString());
			}
		});
		mysearch_tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_title_bar.setText(mysearch_tv3.getText().toString());
			}
		});
	}
	
	/**
	 * Same routing as the button's search branch, minus saveMySearch.
	 */
	private void searchType(){
		hideSoftKeyBoard();
		String keyword_temp = et_title_bar.getText().toString().trim();
		byte[] search_word2 = null;
		try {
			search_word2 = keyword_temp.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String temp_re = bytesToHexString(search_word2);
		if("jianzhi".equals(type)){	//兼职列表跳过来的搜索
			intent = new Intent(SearchActivity.this, TimeJobActivity.class);
	        intent.putExtra("title", keyword_temp);
		    intent.putExtra("title_16", temp_re);
		    startActivity(intent);
		}else if("daizhao".equals(type)){  //代招列表跳过来的搜索
			intent = new Intent(SearchActivity.this, MediateActivity.class);
	        intent.putExtra("title", keyword_temp);
		    intent.putExtra("title_16", temp_re);
		    startActivity(intent);
		}else{
			new SearchTask().execute();
		}
	}
	
	//保存搜索历史到本地（最多三条，跳过热门关键字和重复项）
	private void saveMySearch(){
		// A keyword is dropped if it equals a hot keyword or an existing history entry. For
		// example, history [b, a] plus c is stored as "c,b,a", and [c, b, a] plus d is stored as
		// "d,c,b".
		boolean isSame = false;
		String str = et_title_bar.getText().toString();
		for (int i=0; i<keywordList.size(); i++ ) {
			if(str.equals(keywordList.get(i).get("keyword"))){
				isSame = true;
				break;
			}
		}
		if(mySearchList.size()!=0){
			for (String s : mySearchList) {
				if(s.equals(str)){
					isSame = true;
					break;
				}
			}
		}
		if(!isSame){
			SharedPreferences.Editor editor = sp.edit();
			if(mySearchList.size()==0){
				editor.putString("mysearch", str);
			}else if(mySearchList.size()==1){
				// For one or two entries, the new keyword is prepended to the stored string.
				editor.putString("mysearch", str+","+sp.getString("mysearch", ""));
			}else if(mySearchList.size()==2){
				editor.putString("mysearch", str+","+sp.getString("mysearch", ""));
			}else if(mySearchList.size()==3){
				// With three entries, the oldest (index 2) is dropped.
				editor.putString("mysearch", str+","+mySearchList.get(0)+","+mySearchList.get(1));
			}
			// commit writes synchronously, so the re-read below sees the new value.
			editor.commit();
		 }
		// Rebuilds mySearchList from the preference. If the preference is empty, split yields one
		// empty string, which becomes an entry.
		String[] mySearch = sp.getString("mysearch", "").split(",");
		mySearchList.clear();
		for (String ss : mySearch) {
			mySearchList.add(ss);
		}
	}
	
	private void back() {
		finish();
	}
	@Override
	public void onDestroy() {
		 super.onDestroy();
		 hideSoftKeyBoard();
	}
	
	private void showSoftKeyboard() {
		// One-shot Timer; run executes on the Timer's thread and cancels the timer after firing.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) et_title_bar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        im.showSoftInput(et_title_bar, 0);
		        timer.cancel();
			}
		}, 300);
	}
	private void hideSoftKeyBoard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(et_title_bar.getWindowToken(), 0);
	}
	
	/**
	 * Masking with 0xFF turns signed bytes into 0 to 255, so byte -1 becomes "ff"; single-digit
	 * values get a leading 0, so 0x05 becomes "05". Null or empty input returns null.
	 */
	public String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
        }   
        return stringBuilder.toString();   
    } 
	
	/**
	 * 最热搜索
	 */
	private class KeywordTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			
			// The signature input is "uid=<uid>|" plus a fixed suffix; md5 of it is sent as the
			// sign parameter.
			String sign = "uid=" + getUid() + "|SIGN_KEY_PLACEHOLDER";
            String path = Constant.URL.HOST1 + "job/hot-sale" + "?" + 
				    	  "uid" + "=" + getUid() + "&" +
				    	  "sign" + "=" + md5(sign);
			byte[] result = null;
			try {
				// Exceptions are only printed, so a failed request returns null and onPostExecute
				// shows nothing.
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// A missing "success" key throws JSONException, which the catch below absorbs.
					if (json.getString("success").equals("true")) {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", object.getString("id"));
							map.put("keyword", object.getString("keyword"));
							map.put("rank", object.getString("rank"));
							keywordList.add(map);
						}
					}
					// Runs even when success is not "true", redisplaying whatever keywordList
					// already holds.
					keywordShow();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Ranks "1", "2" and "3" go to the three labels, and other ranks are ignored. If a rank
	 * appears twice, the later entry wins.
	 */
	private void keywordShow(){
		for (int i=0; i<keywordList.size(); i++) {
			if("1".equals(keywordList.get(i).get("rank"))){
				hotMap1 = new HashMap<String, String>();
				hotMap1 = keywordList.get(i);
				search_like_tv1.setText(keywordList.get(i).get("keyword"));
			}else if("2".equals(keywordList.get(i).get("rank"))){
				hotMap2 = new HashMap<String, String>();
				hotMap2 = keywordList.get(i);
				search_like_tv2.setText(keywordList.get(i).get("keyword"));
			}else if("3".equals(keywordList.get(i).get("rank"))){
				hotMap3 = new HashMap<String, String>();
				hotMap3 = keywordList.get(i);
				search_like_tv3.setText(keywordList.get(i).get("keyword"));
			}
		}
	}
	
	/**
	 * 搜索
	 */
	private class SearchTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			
			// The city id comes from the "cityid" preference and is empty when unset.
			SharedPreferences sharedPreferences = getSharedPreferences("cityid", MODE_PRIVATE);
			String city_id = sharedPreferences.getString("cityid", "");
			String keyword = et_title_bar.getText().toString().trim();
			// 关键字以UTF-8字节的十六进制形式传给服务器
			byte[] search_word2 = null;
			try {
				search_word2 = keyword.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			re = bytesToHexString(search_word2);
			
			// The signed parameters are joined in the order city_id, keyword, uid, followed by the
			// suffix, and md5 of that string goes in the sign parameter.
			String sign = "city_id=" + city_id + "|keyword=" + re + "|uid=" + getUid() + "|SIGN_KEY_PLACEHOLDER";
            String path = Constant.URL.HOST1 + "job/search" + "?" + 
			    	  "uid" + "=" + getUid() + "&" +
			    	  "city_id" + "=" + city_id +"&" +
			    	  "keyword" + "=" + re +"&" + 
			    	  "sign" + "=" + md5(sign);
			byte[] result = null;
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						// The list is cleared only on success, so a failed search leaves the
						// previous results shown.
						list.clear();
						JSONArray data = json.getJSONArray("data");
						int total = 0;
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("job_type", object.getString("name"));
							map.put("job_size", "共" + object.getString("num") + "条");
							map.put("id", object.getString("category"));
							int s = Integer.valueOf(object.getString("num"));
							// Sums every category's num; for example, counts 3 and 5 put 8 in the
							// header.
							total = total + s;
							list.add(map);
						}
						search_list_tv.setText("共" + total + "条搜索结果,请选择类别查看");
						// Swaps the keyword panel for the results panel.
						search_list_ll.setVisibility(View.VISIBLE);
						search_ll.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(SearchActivity.this, "没有合适的职位", Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void afterTextChanged(Editable s) {
			// Any text shows "搜索", and an empty field shows "取消", which the button click handler
			// checks.
			if (s.length() > 0) {
				btn_function.setText("搜索");
			} else {
				btn_function.setText("取消");
			}
		}
	};
	

    @Override
    public void onResume() {
        super.onResume();
        //友盟数据刷新
        MobclickAgent.onPageStart("OthersScreen");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //友盟数据刷新
        MobclickAgent.onPageEnd("OthersScreen");
        MobclickAgent.onPause(this);
    }
}

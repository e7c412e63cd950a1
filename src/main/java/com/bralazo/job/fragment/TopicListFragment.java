/*
 * Base class for the topic tabs; a subclass supplies route() and may override emptyText().
 * onCreateView builds the pull-to-refresh list on the shared list field and requests page 1 the
 * first time. Pull-to-refresh reloads page 1, and load-more asks for the next page. Each
 * LoadTopics parses the reply with parseTopic, replaces the list for page 1 or appends for later
 * pages, and advances page. list, page and loaded outlive the view, so a recreated view shows the
 * kept topics without a new request.
 */
package com.bralazo.job.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangban.HomeInfo;
import com.bralazo.job.xiangban.HomeInfo_GridView_Adapter;
import com.bralazo.job.xiangban.Hot_List;
import com.bralazo.job.xiangban.My_ListView;
import com.bralazo.job.xiangban.Topic_Info;
import com.bralazo.job.xiangbandata.GetTime_FromNow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职场圈的一个分页：从 route() 按页取话题（uid、page），用话题行适配器显示，
 * 下拉刷新、上拉加载更多，点一行打开话题详情。
 * 回复：success、data.total、data.list[]（字段同相伴首页的话题列表）；失败时 info。
 */
public abstract class TopicListFragment extends Fragment {

	private My_ListView topic_list;
	private TextView topic_empty;
	/**
	 * Belongs to the fragment and is shared with the adapter; tasks change it and then notify the
	 * adapter.
	 */
	private List<HomeInfo> list = new ArrayList<HomeInfo>();
	private HomeInfo_GridView_Adapter.MyAdapter adapter;
	/**
	 * The next page to request; after page n loads it becomes n+1.
	 */
	private int page = 1;
	/**
	 * Set after the first successful load; onCreateView uses it to decide whether to fetch.
	 */
	private boolean loaded = false;

	/** 取话题的接口路径（接在 HOST1 后） */
	protected abstract String route();

	/** 列表为空时的提示 */
	protected String emptyText() {
		return "还没有话题";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
		topic_list = (My_ListView) view.findViewById(R.id.topic_list);
		topic_empty = (TextView) view.findViewById(R.id.topic_empty);
		topic_empty.setText(emptyText());
		adapter = new HomeInfo_GridView_Adapter.MyAdapter(list, getActivity(),
				ImageLoader.getInstance(), 1, 0);
		topic_list.setAdapter(adapter);
		topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Row positions count header rows, so these are subtracted; taps on the header or
				// footer fall outside the range and are ignored.
				int i = position - topic_list.getHeaderViewsCount();
				if (i < 0 || i >= list.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(), Hot_List.class);
				Bundle bundle = new Bundle();
				// Topic_Info receives the whole list together with the tapped index.
				bundle.putSerializable("topic_info", new Topic_Info(list, i));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		topic_list.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new LoadTopics(1).execute();
			}
		});
		topic_list.setonLoadListener(new My_ListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// page already points past the last page that loaded.
				new LoadTopics(page).execute();
			}
		});
		if (!loaded) {
			topic_list.changeHeaderViewByState_new();
			new LoadTopics(1).execute();
		} else {
			topic_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	private String getUid() {
		return getActivity().getSharedPreferences("isfist", Context.MODE_PRIVATE)
				.getString("uid", "");
	}

	/** 话题一条：与 Conversation 的解析相同 */
	static HomeInfo parseTopic(JSONObject o) throws Exception {
		HomeInfo info = new HomeInfo();
		info.setName(o.getString("nike_name"));
		info.setId(o.getString("uid"));
		// Both the id and the acceptor id are set to the poster's uid.
		info.setAcceptor_id(o.getString("uid"));
		info.setOrigtext("\t\t" + o.getString("contents"));
		info.setIs_praise(o.getString("is_praise"));
		info.setIs_focus(o.getString("is_focus"));
		info.setAge(o.getString("age"));
		info.setFrom(new GetTime_FromNow().getDate(o.getString("ctime")));
		// An empty pic value still gives one empty entry, because split on "" returns a single
		// element.
		String[] pics = o.getString("pic").split(",");
		List<CharSequence> imageList = new ArrayList<CharSequence>();
		for (int x = 0; x < pics.length; x++) {
			imageList.add(pics[x]);
		}
		info.setImageList(imageList);
		info.setTheme_id(o.getString("theme_id"));
		info.setHead(o.getString("avatar"));
		info.setTheme_name(o.getString("theme_name"));
		info.setLogo(o.getString("logo"));
		info.setGender(o.getString("gender"));
		info.setGambit_id(o.getString("gambit_id"));
		info.setPraise(o.getString("remark_num"));
		info.setCount(o.getInt("praise"));
		return info;
	}

	private class LoadTopics extends AsyncTask<Void, Void, byte[]> {
		private final int askPage;
		private final String uid;

		LoadTopics(int askPage) {
			this.askPage = askPage;
			// uid is read on the main thread when the task is created, before doInBackground runs.
			this.uid = getUid();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("page", askPage + "");
			// Same sign scheme as the other requests: alphabetical key=value pairs joined with
			// "|", plus a fixed suffix.
			map.put("sign", Tools.md5("page=" + askPage + "|uid=" + uid + "|YOUR_SIGN_SECRET"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + route(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Results that arrive after the fragment is detached or its view is destroyed are
			// dropped, because the list widgets belonged to that view.
			if (!isAdded() || getView() == null) {
				return;
			}
			// Both indicators are ended, whichever action started the task.
			topic_list.onRefreshComplete();
			topic_list.onLoadComplete();
			if (result == null) {
				Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!json.getString("success").equals("true")) {
					Toast.makeText(getActivity(), json.optString("info", "加载失败"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = json.getJSONObject("data");
				int total = Integer.parseInt(data.getString("total"));
				JSONArray array = data.getJSONArray("list");
				List<HomeInfo> got = new ArrayList<HomeInfo>();
				for (int i = 0; i < array.length(); i++) {
					got.add(parseTopic(array.getJSONObject(i)));
				}
				// Page 1 replaces the list, as on the first load or a refresh; other pages append.
				// For example, after pages 1 and 2 with 10 topics each, the list holds 20 and page
				// is 3.
				if (askPage == 1) {
					list.clear();
				}
				list.addAll(got);
				page = askPage + 1;
				loaded = true;
				adapter.notifyDataSetChanged();
				// The load-more footer stays while the list holds fewer than total; for example,
				// total 25 with 20 held keeps it visible.
				if (total > list.size()) {
					topic_list.showFootView();
				} else {
					topic_list.hideFootView();
				}
				topic_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

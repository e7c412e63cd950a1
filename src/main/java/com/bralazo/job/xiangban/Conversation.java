/*
 * Shows three pull-to-refresh, load-more topic lists (hot, nearby and newest), switched by tab
 * buttons, plus a draggable floating button that opens New_Topic when tapped without dragging.
 * Each list is filled by an AsyncTask that builds a signed GET request in the background, then on
 * the UI thread parses the JSON "data.list" array into HomeInfo items and decides whether more
 * pages remain by comparing the server's "total" with the number loaded. All tasks share
 * page_conversation, total and flags, so each tab switch resets the page to 1 and clears the lists
 * before its first fetch. Successful hot and newest responses are cached as raw JSON under
 * "donload" in the "fucos" preferences, and onCreate replays that cache into the hot list before
 * fresh data arrives. A response with "select_city" set opens CityList_Resume, and the city_id it
 * returns reruns the nearby query.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.taldelor.api.TaldelorAPI;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangbandata.GetTime_FromNow;
import com.bralazo.job.xiangbandata.New_Topic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conversation extends BaseActivity {

	/**
	 * Backs the hot list view "conversation" over list_detail; the adapter holds the list itself,
	 * so tasks mutate list_detail and then call notifyDataSetChanged.
	 */
	HomeInfo_GridView_Adapter.MyAdapter adapter;
	/**
	 * Backs the "newest" list view over newest_list, refreshed by Newbest and extended by
	 * Newbestload.
	 */
	HomeInfo_GridView_Adapter.MyAdapter newbest_adapter;
	LinearLayout btn_city;// 全部城市
	LinearLayout btn_nearby;// 附近
	RadioButton tab_near;
	RadioButton tab_hot;

	/**
	 * Drag bounds for btn_reply in pixels, filled in onCreate from the display metrics.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Per-event movement of the floating button during a drag, recomputed on every ACTION_MOVE.
	 */
	Button btn_reply;
	int dx;
	int dy;
	
	/**
	 * Hot-topic list, shown after btn_citys or btn_city is pressed and fed by Near_Conversation,
	 * Near_Conversation_new and its own refresh task.
	 */
	private My_ListView conversation;
	/**
	 * Nearby-topic list, fed by CHANGE_USER_MAP and its own refresh task; rows carry a distance
	 * value that the other lists do not set.
	 */
	private My_ListView reply_lv;
	HomeInfo_GridView_Adapter.MyAdapter reply_lv_adapter;

	private My_ListView newest;
	private TaldelorAPI api;
	LinearLayout search_type_two;
	SharedPreferences shared;
	/**
	 * 显示的图片
	 */
	DisplayImageOptions options;
	private String IMAGE_FILE_NAME_SCD;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageView imgAllcity, imgNearby;
	TextView tvAllcity, tvNearby;
	/**
	 * Rows of the hot list; cleared on every tab switch and on a successful hot refresh, appended
	 * to by load-more.
	 */
	List<HomeInfo> list_detail = new ArrayList<HomeInfo>();
	/**
	 * City filter for the nearby request; while empty the request omits city_id and signs only
	 * page and uid. It is set from the CityList_Resume result.
	 */
	String city = "";
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();
	List<HomeInfo> newest_list = new ArrayList<HomeInfo>();
	/**
	 * Next page number to request, shared by all three lists; tab switches and refreshes set it
	 * back to 1 and it is raised by one after each page that leaves more items on the server.
	 */
	public int page_conversation = 1;
	/**
	 * Selected tab as set by the click handlers: 0 for hot, 1 for nearby, 2 for newest.
	 */
	public int select_conversation =1;
	/**
	 * Server's total item count for the last parsed response, kept as text and parsed with
	 * Integer.parseInt when deciding on the footer.
	 */
	String total = "0";
	/**
	 * Cleared when any request starts and set again when its onPostExecute runs.
	 */
	boolean flags = true;
	private Handler handler = new Handler();
	/**
	 * Total absolute distance the finger has moved since ACTION_DOWN, used to tell a tap from a
	 * drag.
	 */
	int zx = 0;
	int zy = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		
		// init must run before any listener below, since every handler works on views it looks up.
		init();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The drag area is the screen height less 50 px; with a 1920 px display the limit is 1870.
		screenHeight = dm.heightPixels-50;
		// The three top tab buttons and the top_menu bar come from a Villager instance; top_menu's
		// background is swapped to mark which tab is selected.
		final Villager vil = new Villager();
		RelativeLayout btn_near = vil.getBtn_nearby();
		RelativeLayout btn_citys = vil.getBtn_city();
		RelativeLayout btn_new = vil.getBtn_new();
		final LinearLayout top_menu = vil.getTop_menu();
		vil.getNearby();
		TextView hot = vil.getHot();
		vil.getNew_update();
		
		// The hot tab label starts highlighted in red.
		hot.setTextColor(getResources().getColor(R.color.red));
		
		// Switches to the nearby tab. The visibility check skips the work when that list is
		// already showing, so pressing the active tab does not refetch.
		btn_near.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if(reply_lv.getVisibility()==View.GONE){
					top_menu.setBackgroundResource(R.drawable.top_near_btn);
					Log.i("TAG",reply_lv.getVisibility()+"======");
					select_conversation = 1;
					page_conversation = 1;
					// All three lists are cleared and their adapters told at once, so no tab shows
					// stale rows and the new first page starts from an empty list.
					list_detail.clear();
					reply_lv_list.clear();
					newest_list.clear();
					adapter.notifyDataSetChanged();
					reply_lv_adapter.notifyDataSetChanged();
					newbest_adapter.notifyDataSetChanged();
					
					reply_lv.setVisibility(View.VISIBLE);
					conversation.setVisibility(View.GONE);
					newest.setVisibility(View.GONE);
					
					// CHANGE_USER_MAP appends to reply_lv_list and uses page_conversation, which
					// is 1 at this point, so it loads the first nearby page.
					new CHANGE_USER_MAP().execute();
				}
				
			}
		});
		
		// Switches to the hot tab, clearing every list and loading hot page 1 through
		// Near_Conversation, which appends to the now-empty list_detail.
		btn_citys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (conversation.getVisibility() == View.GONE) {
					top_menu.setBackgroundResource(R.drawable.top_hot_btn);
					select_conversation = 0;
					page_conversation = 1;
					list_detail.clear();
					reply_lv_list.clear();
					newest_list.clear();
					adapter.notifyDataSetChanged();
					reply_lv_adapter.notifyDataSetChanged();
					newbest_adapter.notifyDataSetChanged();
					reply_lv.setVisibility(View.GONE);
					newest.setVisibility(View.GONE);
					conversation.setVisibility(View.VISIBLE);
					new Near_Conversation().execute();
				}
			}
		});
		// Switches to the newest tab; Newbest sets the page to 1 and replaces newest_list itself.
		btn_new.setOnClickListener(new View.OnClickListener() {//最新
			public void onClick(View arg0) {
				if (newest.getVisibility() == View.GONE) {
					top_menu.setBackgroundResource(R.drawable.top_new_btn);
					select_conversation = 2;
					page_conversation = 1;
					list_detail.clear();
					reply_lv_list.clear();
					newest_list.clear();
					adapter.notifyDataSetChanged();
					reply_lv_adapter.notifyDataSetChanged();
					newbest_adapter.notifyDataSetChanged();
					reply_lv.setVisibility(View.GONE);
					newest.setVisibility(View.VISIBLE);
					conversation.setVisibility(View.GONE);
					new Newbest().execute();
				}
			}
		});
		btn_reply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 点击由触摸监听处理
			}
		});
		// Lets the floating reply button be dragged around the screen and treats a gesture with
		// almost no movement as a tap.
		btn_reply.setOnTouchListener(new View.OnTouchListener() {
			
			// Raw screen coordinates of the previous touch event; each move is measured from here,
			// not from where the gesture began.
			int lastX, lastY;
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				Log.i("TAG","Touch:"+ea);
				switch (ea) {
				case MotionEvent.ACTION_DOWN:// 获取手机按下时的标
					// The movement totals restart with each new gesture so an earlier drag cannot
					// turn a later tap into a drag.
					zx = 0;
					zy = 0;
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:// 获取手机按下时的标，并计算偏共量
					// Raw coordinates are used because the view itself moves during the drag,
					// which would shift coordinates taken relative to the view.
					int chax = (int) event.getRawX() - lastX;
					int chay = (int) event.getRawY() - lastY;
					dx = chax;
					dy = chay;
					// 获得ImageView当位置
					int left = v.getLeft() + chax;
					int bottom = v.getBottom() + chay;
					int right = v.getRight() + chax;
					int top = v.getTop() + chay;
					// 对ImageView移动的边际进行控
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}
					// A second, tighter bottom limit keeps the button above the bottom part of the
					// screen. With screenHeight 1870 this is 1870*25/29 = 1612 after integer
					// division, so the bottom edge stops at 1612.
					if(bottom > screenHeight*25/29){
						bottom = screenHeight*25/29;
						top = bottom - v.getHeight();
					}
					// The view is positioned directly with layout, bypassing layout parameters.
					v.layout(left, top, right, bottom);
					// Saving this event's position makes the next ACTION_MOVE measure only the new
					// step.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// Absolute values are summed so moving back and forth still counts as
					// movement. A 3 px move right then 3 px left gives zx = 6, which is a drag.
					zx += Math.abs(dx);
					zy += Math.abs(dy);
					v.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					Log.i("URL",zx+"+++"+zy);
					// Less than 5 px of total movement on each axis counts as a tap. Both sides
					// are plain booleans, so the non-short-circuit & gives the same result as &&.
					if((Math.abs(zx)<5)& (Math.abs(zy)<5)){
						// Scales the button up 1.2 times about its centre for 300 ms as tap
						// feedback.
						ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f,1.0f, 1.2f,//在X轴y轴上均放大1.2倍
				                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					scaleAnimation.setDuration(300);
					btn_reply.startAnimation(scaleAnimation);
					// A worker thread waits out the 300 ms animation before opening New_Topic, so
					// the UI thread is not blocked and the animation can finish first.
					new Thread(new Runnable() {
						
						public void run() {
							try {
								Thread.sleep(300);
								Intent intent=new Intent();
								intent.setClass(Conversation.this, New_Topic.class);
								// FLAG_ACTIVITY_CLEAR_TOP reuses an existing New_Topic in the task
								// and closes the activities above it, rather than stacking another
								// copy.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);		
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					}
					break;
				}
				// Returning false leaves the event to the button's own handling, so it keeps
				// receiving the MOVE and UP events of the same gesture.
				return false;
			}
		});
		// Each adapter wraps the same list object that the tasks fill, which is why the tasks call
		// notifyDataSetChanged after changing a list.
		adapter = new HomeInfo_GridView_Adapter.MyAdapter(list_detail, this, imageLoader,1,0);
		conversation.setAdapter(adapter);
		newbest_adapter = new HomeInfo_GridView_Adapter.MyAdapter(newest_list, this, imageLoader,1,0);
		newest.setAdapter(newbest_adapter);
		
		reply_lv_adapter = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list, this, imageLoader,2,0);
		reply_lv.setAdapter(reply_lv_adapter);

		// Opens NearByList for the tapped nearby topic, passing its theme name and a Topic_Info
		// holding the whole list plus the chosen index.
		reply_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The click position is one more than the index into reply_lv_list, so one is
				// taken off; a tap at position 1 reads element 0.
				position -= 1;
				
				int position_int = position;
				Intent intent = new Intent(Conversation.this,
						NearByList.class);
				intent.putExtra("type", "1");
				intent.putExtra("topic_title",reply_lv_list.get(position_int).getTheme_name()+" ");
				Bundle bundle = new Bundle();
				Topic_Info topic_info = new Topic_Info(reply_lv_list,
						position_int);
				bundle.putSerializable("topic_info", topic_info);
				intent.putExtras(bundle);
				intent.putExtra("room_types", "");
				startActivity(intent);
			}
		});

		// Opens Hot_List for the tapped hot topic; the same one-row offset applies, so position -
		// 1 indexes list_detail.
		conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(Conversation.this, Hot_List.class);
				Bundle bundle = new Bundle();
				Topic_Info topic_info = new Topic_Info(list_detail,position-1);
				bundle.putSerializable("topic_info", topic_info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Same as the hot list click, but it indexes newest_list.
		newest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(Conversation.this, Hot_List.class);
				Bundle bundle = new Bundle();
				Topic_Info topic_info = new Topic_Info(newest_list,position-1);
				bundle.putSerializable("topic_info", topic_info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The nearby footer starts visible; later responses show or hide it depending on whether
		// more pages remain.
		reply_lv.showFootView();
		SharedPreferences preferences = getSharedPreferences("fucos", Context.MODE_PRIVATE);
		// Load-more on the hot list requests page_conversation, which the previous successful
		// response already advanced, and appends the results.
		conversation.setonLoadListener(new My_ListView.OnLoadListener() {	
			public void onLoad() {
				new Near_Conversation().execute();
			}
		});
		// Load-more on the nearby list works the same way through CHANGE_USER_MAP.
		reply_lv.setonLoadListener(new My_ListView.OnLoadListener() {	
			public void onLoad() {
				new CHANGE_USER_MAP().execute();
			}
		});
		//获取数据 
		try {
			// With no cache yet the default is "", which new JSONObject rejects with a
			// JSONException; the catch below then leaves the hot list empty until the network task
			// fills it.
			String download = preferences.getString("donload", "");
			JSONObject json = new JSONObject(download);
			String success = json.getString("success");
			// The cached page replaces whatever the hot list held. The cache holds the last
			// successful hot or newest response, so it can be either kind of page.
			list_detail.clear();
			if (success.equals("true")) {
				JSONObject jsons = json.getJSONObject("data");
				total = jsons.getString("total");
				JSONArray data = jsons.getJSONArray("list");
				for (int i = 0; i < data.length(); i++) {
					HomeInfo list_info = new HomeInfo();
					list_info.setName(data.getJSONObject(i).getString("nike_name"));
					list_info.setId(data.getJSONObject(i).getString("uid"));
					// Post text is prefixed with two tabs, and every task below does the same.
					list_info.setOrigtext("\t\t"
							+ data.getJSONObject(i).getString("contents"));
					list_info.setIs_praise(data.getJSONObject(i).getString(
							"is_praise"));
					list_info.setIs_focus(data.getJSONObject(i).getString(
							"is_focus"));
					list_info.setLogo(data.getJSONObject(i).getString("logo"));
					list_info.setAge(data.getJSONObject(i).getString("age"));
					list_info.setFrom(data.getJSONObject(i).getString("title"));
					list_info
							.setFrom(new GetTime_FromNow().getDate(data
									.getJSONObject(i).getString("ctime")));
					// The "pic" field holds comma-separated image entries. "a,b" yields two
					// entries, while an empty field yields a single empty string, not an empty
					// list.
					String[] pics = data.getJSONObject(i).getString("pic")
							.split(",");
					List<CharSequence> imageList = new ArrayList<CharSequence>();
					for (int x = 0; x < pics.length; x++) {
						CharSequence pic_de = pics[x];
						imageList.add(pic_de);
					}
					list_info.setAcceptor_id(data.getJSONObject(i).getString(
							"uid"));
					list_info.setImageList(imageList);
					list_info.setTheme_id(data.getJSONObject(i).getString(
							"theme_id"));
					list_info.setHead(data.getJSONObject(i).getString("avatar"));
					list_info.setTheme_name(data.getJSONObject(i).getString(
							"theme_name"));
					list_info.setGender(data.getJSONObject(i).getString(
							"gender"));
					list_info.setGambit_id(data.getJSONObject(i).getString(
							"gambit_id"));
					list_info.setPraise(data.getJSONObject(i).getString(
							"remark_num"));
					// A missing key or a non-numeric "praise" in any item throws here. The outer
					// catch then stops the loop, keeping earlier items but skipping the footer
					// update and notifyDataSetChanged.
					list_info.setCount(data.getJSONObject(i).getInt("praise"));
					list_detail.add(list_info);
				}
				// If the cached page already covers the server total, the footers are hidden; for
				// example total "12" with 12 items cached leaves nothing more to load.
				if (Integer.parseInt(total) <= data.length()) {
					conversation.hideFootView();
					reply_lv.hideFootView();
				} else {
					conversation.showFootView();
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// select_conversation still holds its initial value 1 here, so the hot-list refresh task
		// runs and replaces the cached rows with a fresh first page.
		if(select_conversation == 0){//全部城市
			new CHANGE_USER_MAP().execute();
		}else{
			new Near_Conversation_new().execute();
		}
			
		// Pull-to-refresh for the nearby list. It sends the same request as CHANGE_USER_MAP, but
		// starts again from page 1 and replaces the list rather than appending.
		reply_lv.setonRefreshListener(new My_ListView.OnRefreshListener() {	
			public void onRefresh() {
				new AsyncTask<Void, Void, byte[]>() {
					protected byte[] doInBackground(Void... params) {
						flags = false;
						
						
						// The page is reset in the background before it is read into the request,
						// so the refresh always asks for page 1.
						page_conversation = 1;
						String path = Constant.URL.HOST1+"xgambit/nearby";
						Map<String, String> map = new HashMap<String, String>();

						map.put("uid", getUid());
						map.put("page", page_conversation + "");
						// Parameters in the signed string appear in alphabetical key order joined
						// by "|" and end with a fixed suffix. city_id is added both to the query
						// and to the string only when a city has been chosen.
						if(city.equals("")){
							map.put("sign", md5("page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
						}else{
							map.put("city_id", city);
							map.put("sign", md5("city_id=" + city + "|page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
						}
						
						byte[] bs = null;
						try {
							bs = Tools.sendHttpGet(path, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bs;
					}

					protected void onPostExecute(byte[] result) {
						super.onPostExecute(result);
						flags = true;
						if (result != null) {
							try {
								String str = new String(result, "UTF-8");
								JSONObject json = new JSONObject(str);
								String success = json.getString("success");
								
								// The old rows are removed only after a response has arrived and
								// parsed as JSON; a network failure keeps the current list on
								// screen.
								reply_lv_list.clear();
								reply_lv_adapter.notifyDataSetChanged();
								if (success.equals("true")) {
									
									JSONObject jsons = json.getJSONObject("data");
									total = jsons.getString("total");
									JSONArray data = jsons.getJSONArray("list");
									for(int i = 0; i < data.length(); i++){
										HomeInfo list_info = new HomeInfo();
										list_info.setName(data.getJSONObject(i).getString("nike_name"));
										list_info.setId(data.getJSONObject(i).getString("uid"));
										list_info.setDistance(data.getJSONObject(i).getString("distance"));
										list_info.setOrigtext("\t\t"+data.getJSONObject(i).getString("contents"));
										list_info.setFrom(data.getJSONObject(i).getString("title"));
										list_info.setFrom(new GetTime_FromNow().getDate(data.getJSONObject(i).getString("ctime")));
										
										String[] pics = data.getJSONObject(i).getString("pic").split(",");
										List<CharSequence> imageList = new ArrayList<CharSequence>();
										for (int x = 0; x < pics.length; x++) {
											CharSequence pic_de = pics[x];
											imageList.add(pic_de);
										}
										list_info.setAge(data.getJSONObject(i).getString("age"));
										list_info.setFrom(new GetTime_FromNow().getDate(data.getJSONObject(i).getString("ctime")));
										list_info.setIs_praise(data.getJSONObject(i).getString("is_praise"));
										list_info.setIs_focus(data.getJSONObject(i).getString("is_focus"));
										list_info.setImageList(imageList);
										list_info.setAcceptor_id(data.getJSONObject(i).getString("uid"));
										list_info.setTheme_id(data.getJSONObject(i).getString("theme_id"));
										list_info.setHead(data.getJSONObject(i).getString("avatar"));
										list_info.setTheme_name(data.getJSONObject(i).getString("theme_name"));
										list_info.setLogo(data.getJSONObject(i).getString("logo"));
										list_info.setGender(data.getJSONObject(i).getString("gender"));
										list_info.setGambit_id(data.getJSONObject(i).getString("gambit_id"));
										list_info.setPraise(data.getJSONObject(i).getString("remark_num"));
										list_info.setCount(data.getJSONObject(i).getInt("praise"));
										reply_lv_list.add(list_info);
									}
									reply_lv_adapter.notifyDataSetChanged();
									// More pages remain while the server total exceeds the loaded
									// count. With total 45 and 20 rows loaded, the next load
									// requests page 2 and the footer stays visible.
									if(Integer.parseInt(total) > reply_lv_list.size()){
										++page_conversation;
										reply_lv.showFootView();
									}else{
										reply_lv.hideFootView();
									}
									reply_lv.onLoadComplete();
								}else if (success.equals("false")) {
									
									try {
										String select_city = json.getString("select_city");
										Log.i("TAG", select_city+"==="+select_city.equals("true"));
										if(select_city.equals("true")){
											Intent intent=new Intent();
											intent.setClass(Conversation.this, CityList_Resume.class);
											intent.putExtra("mark_screen", 1);
									    	// Request code 5 is the one onActivityResult handles,
									    	// storing the chosen city_id and rerunning the nearby
									    	// query.
									    	startActivityForResult(intent,5);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Only a missing response body (network failure) produces the toast;
							// bad JSON is just logged.
							Toast(Conversation.this, "加载失败，请检查网络");
						}
						// The refresh indicator is closed in every case, including failures, so it
						// never stays spinning.
						reply_lv.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		// Pull-to-refresh for the hot list. It sends the same signed request as Near_Conversation
		// for page 1 and replaces list_detail.
		conversation.setonRefreshListener(new My_ListView.OnRefreshListener() {
			
			public void onRefresh() {
				
				new AsyncTask<Void, Void, byte[]>() {
					protected byte[] doInBackground(Void... params) {
						flags = false;
						
						page_conversation = 1;
						String path = Constant.URL.HOST1+"xgambit/hot";
						Map<String, String> map = new HashMap<String, String>();
						// Latitude and longitude come from the "location" preferences; each falls
						// back to "0" when nothing has been stored.
						SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
						String map_y = preferences.getString("map_y", "0");
						String map_x = preferences.getString("map_x", "0");
						map.put("uid", getUid());
						map.put("lat", map_y+"");
						map.put("lng", map_x+"");
						map.put("page", page_conversation + "");
						// Keys lat, lng, page and uid appear in alphabetical order in the signed
						// string, matching the query parameters sent.
						map.put("sign", md5("lat=" + map_y + "|lng=" + map_x + "|page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
						byte[] bs = null;
						try {
							bs = Tools.sendHttpGet(path, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bs;
					}

					protected void onPostExecute(byte[] result) {
						super.onPostExecute(result);
						flags = true;
						if (result != null) {
							try {
								String str = new String(result, "UTF-8");
								JSONObject json = new JSONObject(str);
								String success = json.getString("success");
								list_detail.clear();
								adapter.notifyDataSetChanged();
								
								if (success.equals("true")) {
									JSONObject jsons = json.getJSONObject("data");
									total = jsons.getString("total");
									JSONArray data = jsons.getJSONArray("list");
									// The raw response is saved before parsing the items, so even
									// a page that later fails item parsing becomes the cache
									// onCreate replays.
									SharedPreferences preferences = getSharedPreferences(
											"fucos", Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = preferences.edit();
									edit.putString("donload", str);
									edit.commit();
									for(int i = 0; i < data.length(); i++){
										HomeInfo list_info = new HomeInfo();
										list_info.setName(data.getJSONObject(i).getString("nike_name"));
										list_info.setId(data.getJSONObject(i).getString("uid"));
										list_info.setLogo(data.getJSONObject(i).getString("logo"));
										list_info.setIs_praise(data.getJSONObject(i).getString("is_praise"));
										list_info.setIs_focus(data.getJSONObject(i).getString("is_focus"));
										list_info.setOrigtext("\t\t"+data.getJSONObject(i).getString("contents"));
										list_info.setFrom(data
												.getJSONObject(i).getString("title"));
										list_info.setFrom(new GetTime_FromNow().getDate(data
												.getJSONObject(i).getString("ctime")));
										String[] pics = data.getJSONObject(i).getString("pic").split(",");
										List<CharSequence> imageList = new ArrayList<CharSequence>();
										for(int x = 0; x < pics.length; x++){
											CharSequence pic_de = pics[x];
											imageList.add(pic_de);
										}
										list_info.setLogo(data.getJSONObject(i).getString("logo"));
										list_info.setAcceptor_id(data.getJSONObject(i).getString("uid"));
										list_info.setImageList(imageList);
										list_info.setTheme_id(data.getJSONObject(i).getString("theme_id"));
										list_info.setAge(data.getJSONObject(i).getString("age"));
										list_info.setFrom(new GetTime_FromNow().getDate(data.getJSONObject(i).getString("ctime")));
										list_info.setHead(data.getJSONObject(i).getString("avatar"));
										list_info.setTheme_name(data.getJSONObject(i).getString("theme_name"));
										list_info.setGender(data.getJSONObject(i).getString("gender"));
										list_info.setGambit_id(data.getJSONObject(i).getString("gambit_id"));
										list_info.setPraise(data.getJSONObject(i).getString("remark_num"));
										list_info.setCount(data.getJSONObject(i).getInt("praise"));
										list_detail.add(list_info);
									}
									adapter.notifyDataSetChanged();
									
									// The footer and page counter follow the same
									// total-versus-loaded rule as the other lists.
									if(Integer.parseInt(total) > list_detail.size()){
										++page_conversation;
										conversation.showFootView();
									}else{
										conversation.hideFootView();
									}
									conversation.onLoadComplete();	
								}else if (success.equals("false")) {
									
									try {
										String select_city = json.getString("select_city");
										Log.i("TAG", select_city+"==="+select_city.equals("true"));
										if(select_city.equals("true")){
											Intent intent=new Intent();
											intent.setClass(Conversation.this, CityList_Resume.class);
											intent.putExtra("mark_screen", 1);
									    	startActivityForResult(intent,5);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						conversation.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		// Pull-to-refresh on the newest list reloads page 1 through Newbest, which replaces
		// newest_list.
		newest.setonRefreshListener(new My_ListView.OnRefreshListener() {	
			public void onRefresh() {
				new Newbest().execute();
			}
		});
		
		// Load-more on the newest list appends the next page through Newbestload.
		newest.setonLoadListener(new My_ListView.OnLoadListener() {	
			public void onLoad() {
				new Newbestload().execute();
			}
		});
		
		// A second set of tab buttons for nearby. Besides switching lists it swaps the icon and
		// text colours of both buttons, and unlike the top tabs it leaves newest_list untouched.
		btn_nearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The isClickable check lets the button be disabled with setClickable(false)
				// without removing its listener.
				if (v.isClickable()) {
					if (reply_lv.getVisibility() == View.GONE) {
						Log.i("TAG",reply_lv.getVisibility()+"======");
						select_conversation = 1;
						page_conversation = 1;
						list_detail.clear();
						reply_lv_list.clear();
						adapter.notifyDataSetChanged();
						reply_lv_adapter.notifyDataSetChanged();
						reply_lv.setVisibility(View.VISIBLE);
						conversation.setVisibility(View.GONE);
						newest.setVisibility(View.GONE);
						imgAllcity.setBackgroundResource(R.drawable.hot_1);
						tvAllcity.setTextColor(Color.parseColor("#666666"));
						imgNearby.setBackgroundResource(R.drawable.nearby_red);
						tvNearby.setTextColor(Color.parseColor("#E11422"));
						new CHANGE_USER_MAP().execute();
					}
				}
			}
		});
		// Second hot-tab button; mirrors btn_nearby with the colours reversed and loads hot page 1
		// through Near_Conversation.
		btn_city.setOnClickListener(new View.OnClickListener() {// 全部城市
			public void onClick(View arg0) {
				if (arg0.isClickable()) {
					if (conversation.getVisibility() == View.GONE) {
						Log.i("TAG",conversation.getVisibility()+"!!!!");
						select_conversation = 0;
						page_conversation = 1;
						list_detail.clear();
						reply_lv_list.clear();
						adapter.notifyDataSetChanged();
						reply_lv_adapter.notifyDataSetChanged();
						reply_lv.setVisibility(View.GONE);
						newest.setVisibility(View.GONE);
						conversation.setVisibility(View.VISIBLE);
						imgAllcity.setBackgroundResource(R.drawable.hot_2);
						tvAllcity.setTextColor(Color.parseColor("#E11422"));
						imgNearby.setBackgroundResource(R.drawable.nearby_gray);
						tvNearby.setTextColor(Color.parseColor("#666666"));
						new Near_Conversation().execute();
					}
				}
			}
		});

	}
	
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}
	
	/**
	 * Looks up every view the listeners use; the Villager tabs are obtained separately in
	 * onCreate.
	 */
	private void init() {
		imgNearby = (ImageView) findViewById(R.id.img_nearby);
		tvNearby = (TextView) findViewById(R.id.tv_nearby);
		imgAllcity = (ImageView) findViewById(R.id.img_all_city);
		tvAllcity = (TextView) findViewById(R.id.tv_all_city);

		conversation = (My_ListView) findViewById(R.id.conversation);
		reply_lv = (My_ListView) findViewById(R.id.reply_lv);
		newest = (My_ListView) findViewById(R.id.newest);

		btn_city = (LinearLayout) findViewById(R.id.btn_city);// 全部城市
		btn_nearby = (LinearLayout) findViewById(R.id.btn_nearby);// 附近

		btn_reply = (Button) findViewById(R.id.btn_reply);// 回复
		search_type_two = (LinearLayout) findViewById(R.id.search_type_two);

	}
	
	/**
	 * Only request code 5 from CityList_Resume is handled. A null result, such as backing out
	 * without choosing, changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			switch (requestCode) {
			case 5:
				// The city is stored before the task starts, so its request includes city_id and
				// signs it.
				city = data.getStringExtra("city_id");
				// The page number and reply_lv_list are left as they are, so the result is
				// appended after any rows already shown.
				new CHANGE_USER_MAP().execute();
				break;

			default:
				break;
			}
		}
	}
	
	public void onResume() {
		super.onResume();
	}
	 
	/**
	 * Fades an image in over 500 ms the first time its URI is displayed, and shows it directly on
	 * later displays.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers which URIs have already been shown. The synchronized wrapper serializes
		 * access; contains walks the whole list.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only successful loads with a bitmap are tracked, so a failed load can still fade
				// in on a later success.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Loads one page of nearby topics and appends it to reply_lv_list; callers clear the list
	 * first when they want a fresh first page.
	 */
	public class CHANGE_USER_MAP extends AsyncTask<Void, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(Void... params) {
			// The request uses whatever page_conversation and city hold when the background step
			// runs.
			flags = false;
			
			String path = Constant.URL.HOST1+"xgambit/nearby";
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("uid", getUid());
			map.put("page", page_conversation + "");
			if(city.equals("")){
				map.put("sign", md5("page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			}else{
				map.put("city_id", city);
				map.put("sign", md5("city_id=" + city + "|page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			}
			
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data = jsons.getJSONArray("list");
						// Each item is added without checking for duplicates, so running this
						// twice for the same page shows those rows twice.
						for(int i = 0; i < data.length(); i++){
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data.getJSONObject(i).getString("nike_name"));
							list_info.setId(data.getJSONObject(i).getString("uid"));
							list_info.setOrigtext("\t\t"+data.getJSONObject(i).getString("contents"));
							list_info.setDistance(data.getJSONObject(i).getString("distance"));
							list_info.setFrom(new GetTime_FromNow().getDate(data.getJSONObject(i).getString("ctime")));
							list_info.setFrom(data.getJSONObject(i).getString("title"));
							list_info.setLogo(data.getJSONObject(i).getString("logo"));
							String[] pics = data.getJSONObject(i).getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data.getJSONObject(i).getString("is_praise"));
							list_info.setIs_focus(data.getJSONObject(i).getString("is_focus"));
							list_info.setAcceptor_id(data.getJSONObject(i).getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data.getJSONObject(i).getString("theme_id"));
							list_info.setAge(data.getJSONObject(i).getString("age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data.getJSONObject(i).getString("ctime")));
							list_info.setHead(data.getJSONObject(i).getString("avatar"));
							list_info.setCount(data.getJSONObject(i).getInt("praise"));
							list_info.setTheme_name(data.getJSONObject(i).getString("theme_name"));
							list_info.setGender(data.getJSONObject(i).getString("gender"));
							list_info.setGambit_id(data.getJSONObject(i).getString("gambit_id"));
							list_info.setPraise(data.getJSONObject(i).getString("remark_num"));
							reply_lv_list.add(list_info);
						}
						reply_lv_adapter.notifyDataSetChanged();
						// When more items remain, the page is advanced so the next load-more
						// requests the following page.
						if(Integer.parseInt(total) > reply_lv_list.size()){
							++page_conversation;
							reply_lv.showFootView();
						}else{
							reply_lv.hideFootView();
						}
						reply_lv.onLoadComplete();
					}else if (success.equals("false")) {
						try {
							String select_city = json.getString("select_city");
							Log.i("TAG", select_city+"==="+select_city.equals("true"));
							if(select_city.equals("true")){
								Intent intent=new Intent();
								intent.setClass(Conversation.this, CityList_Resume.class);
								intent.putExtra("mark_screen", 1);
						    	startActivityForResult(intent,5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The load indicator is closed even after a network failure or a parse error.
			reply_lv.onLoadComplete();
		}
	}
	
	/**
	 * Loads one page of hot topics near the stored location and appends it to list_detail; used
	 * for the first hot page after a tab switch and for load-more.
	 */
	public class Near_Conversation extends AsyncTask<Void, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(Void... params) {
			flags = false;
			
			String path = Constant.URL.HOST1+"xgambit/hot";
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
			String map_y = preferences.getString("map_y", "0");
			String map_x = preferences.getString("map_x", "0");
			map.put("uid", getUid());
			map.put("lat", map_y+"");
			map.put("lng", map_x+"");
			map.put("page", page_conversation + "");
			// The signed string lists lat, lng, page and uid in alphabetical key order, with the
			// fixed suffix last.
			map.put("sign", md5("lat=" + map_y + "|lng=" + map_x + "|page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data = jsons.getJSONArray("list");
						// Only the latest page's raw JSON is cached, so after paging the cache
						// holds page N alone, not the accumulated list.
						SharedPreferences preferences = getSharedPreferences(
								"fucos", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("donload", str);
						edit.commit();
						for(int i = 0; i < data.length(); i++){
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data.getJSONObject(i).getString("nike_name"));
							list_info.setId(data.getJSONObject(i).getString("uid"));
							list_info.setOrigtext("\t\t"+data.getJSONObject(i).getString("contents"));
							list_info.setFrom(data
									.getJSONObject(i).getString("title"));
							String[] pics = data.getJSONObject(i).getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for(int x = 0; x < pics.length; x++){
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data.getJSONObject(i).getString("is_praise"));
							list_info.setIs_focus(data.getJSONObject(i).getString("is_focus"));
							list_info.setAcceptor_id(data.getJSONObject(i).getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data.getJSONObject(i).getString("theme_id"));
							list_info.setLogo(data.getJSONObject(i).getString("logo"));
							list_info.setHead(data
									.getJSONObject(i).getString("avatar"));
							list_info.setAge(data
									.getJSONObject(i).getString("age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data
									.getJSONObject(i).getString("ctime")));
							list_info.setTheme_name(data.getJSONObject(i).getString("theme_name"));
							list_info.setGender(data.getJSONObject(i).getString("gender"));
							list_info.setGambit_id(data.getJSONObject(i).getString("gambit_id"));
							list_info.setPraise(data.getJSONObject(i).getString("remark_num"));
							list_info.setCount(data.getJSONObject(i).getInt("praise"));
							list_detail.add(list_info);
						}
						adapter.notifyDataSetChanged();
						// With total 30 and 20 rows after two pages of 10, the page moves to 3 and
						// the footer stays.
						if(Integer.parseInt(total) > list_detail.size()){
							++page_conversation;
							conversation.showFootView();
						}else{
							conversation.hideFootView();
						}
					}else if (success.equals("false")) {
						try {
							String select_city = json.getString("select_city");
							Log.i("TAG", select_city+"==="+select_city.equals("true"));
							if(select_city.equals("true")){
								Intent intent=new Intent();
								intent.setClass(Conversation.this, CityList_Resume.class);
								intent.putExtra("mark_screen", 1);
						    	startActivityForResult(intent,5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Load completion is signalled whether or not the request succeeded.
			conversation.onLoadComplete();
		}
	}
	/**
	 * Same hot request as Near_Conversation, but a successful response replaces list_detail;
	 * onCreate uses it to swap the cached rows for live data.
	 */
	public class Near_Conversation_new extends AsyncTask<Void, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(Void... params) {
			flags = false;
			
			String path = Constant.URL.HOST1+"xgambit/hot";
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
			String map_y = preferences.getString("map_y", "0");
			String map_x = preferences.getString("map_x", "0");
			map.put("uid", getUid());
			map.put("lat", map_y+"");
			map.put("lng", map_x+"");
			map.put("page", page_conversation + "");
			map.put("sign", md5("lat=" + map_y + "|lng=" + map_x + "|page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						// Clearing happens only on success, so when the request fails the cached
						// rows replayed in onCreate stay visible.
						list_detail.clear();
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data = jsons.getJSONArray("list");
						SharedPreferences preferences = getSharedPreferences(
								"fucos", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("donload", str);
						edit.commit();
						for(int i = 0; i < data.length(); i++){
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data.getJSONObject(i).getString("nike_name"));
							list_info.setId(data.getJSONObject(i).getString("uid"));
							list_info.setOrigtext("\t\t"+data.getJSONObject(i).getString("contents"));
							list_info.setFrom(data
									.getJSONObject(i).getString("title"));
							String[] pics = data.getJSONObject(i).getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for(int x = 0; x < pics.length; x++){
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data.getJSONObject(i).getString("is_praise"));
							list_info.setIs_focus(data.getJSONObject(i).getString("is_focus"));
							list_info.setAcceptor_id(data.getJSONObject(i).getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data.getJSONObject(i).getString("theme_id"));
							list_info.setLogo(data.getJSONObject(i).getString("logo"));
							list_info.setHead(data
									.getJSONObject(i).getString("avatar"));
							list_info.setAge(data
									.getJSONObject(i).getString("age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data
									.getJSONObject(i).getString("ctime")));
							list_info.setTheme_name(data.getJSONObject(i).getString("theme_name"));
							list_info.setGender(data.getJSONObject(i).getString("gender"));
							list_info.setGambit_id(data.getJSONObject(i).getString("gambit_id"));
							list_info.setPraise(data.getJSONObject(i).getString("remark_num"));
							list_info.setCount(data.getJSONObject(i).getInt("praise"));
							list_detail.add(list_info);
						}
						adapter.notifyDataSetChanged();
						if(Integer.parseInt(total) > list_detail.size()){
							++page_conversation;
							conversation.showFootView();
						}else{
							conversation.hideFootView();
						}
						// Only the load indicator is closed here; this task does not close a
						// refresh indicator.
						conversation.onLoadComplete();	
					}else if (success.equals("false")) {
						try {
							String select_city = json.getString("select_city");
							Log.i("TAG", select_city+"==="+select_city.equals("true"));
							if(select_city.equals("true")){
								Intent intent=new Intent();
								intent.setClass(Conversation.this, CityList_Resume.class);
								intent.putExtra("mark_screen", 1);
						    	startActivityForResult(intent,5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads newest page 1 and replaces newest_list; used when the newest tab is opened and on its
	 * pull-to-refresh.
	 */
	public class Newbest extends AsyncTask<Void, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(Void... params) {
			flags = false;
			// The page is forced to 1 before the request is built, so this always fetches the
			// first page whatever the other tabs left behind.
			page_conversation = 1;
			String path = Constant.URL.HOST1 + "xgambit/new";
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
			preferences.getString("map_y", "0");
			preferences.getString("map_x", "0");
			map.put("uid", getUid());
			map.put("page", page_conversation + "");
			// Only page and uid are signed, in alphabetical key order, followed by the fixed
			// suffix.
			map.put("sign", md5("page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					// The list is cleared as soon as the response parses, before success is
					// checked, so a "false" response leaves the newest list empty.
					newest_list.clear();
					newbest_adapter.notifyDataSetChanged();

					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data = jsons.getJSONArray("list");
						SharedPreferences preferences = getSharedPreferences(
								"fucos", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("donload", str);
						edit.commit();
						for (int i = 0; i < data.length(); i++) {
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data.getJSONObject(i).getString(
									"nike_name"));
							list_info.setId(data.getJSONObject(i).getString(
									"uid"));
							list_info.setOrigtext("\t\t"
									+ data.getJSONObject(i).getString(
											"contents"));
							list_info.setFrom(data.getJSONObject(i).getString(
									"title"));
							String[] pics = data.getJSONObject(i)
									.getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data.getJSONObject(i)
									.getString("is_praise"));
							list_info.setIs_focus(data.getJSONObject(i)
									.getString("is_focus"));
							list_info.setAcceptor_id(data.getJSONObject(i)
									.getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data.getJSONObject(i)
									.getString("theme_id"));
							list_info.setLogo(data.getJSONObject(i).getString(
									"logo"));
							list_info.setHead(data.getJSONObject(i).getString(
									"avatar"));
							list_info.setAge(data.getJSONObject(i).getString(
									"age"));
							list_info
									.setFrom(new GetTime_FromNow().getDate(data
											.getJSONObject(i).getString("ctime")));
							list_info.setTheme_name(data.getJSONObject(i)
									.getString("theme_name"));
							list_info.setGender(data.getJSONObject(i)
									.getString("gender"));
							list_info.setGambit_id(data.getJSONObject(i)
									.getString("gambit_id"));
							list_info.setPraise(data.getJSONObject(i)
									.getString("remark_num"));
							list_info.setCount(data.getJSONObject(i).getInt(
									"praise"));
							newest_list.add(list_info);
						}
						newbest_adapter.notifyDataSetChanged();
						// The refresh indicator is closed here because the return below skips the
						// shared call at the end of the method.
						newest.onRefreshComplete();
						if (Integer.parseInt(total) > newest_list.size()) {
							++page_conversation;
							newest.showFootView();
						} else {
							newest.hideFootView();
						}
						return;
					}else if (success.equals("false")) {
						try {
							String select_city = json.getString("select_city");
							Log.i("TAG", select_city + "==="
									+ select_city.equals("true"));
							if (select_city.equals("true")) {
								Intent intent = new Intent();
								intent.setClass(Conversation.this,
										CityList_Resume.class);
								intent.putExtra("mark_screen", 1);
								startActivityForResult(intent, 5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached on network failure, parse errors and unsuccessful responses; closes the
			// refresh indicator in those cases.
			newest.onRefreshComplete();
		}
	}
	
	/**
	 * Loads the next newest page at the current page_conversation and appends it to newest_list;
	 * triggered by load-more.
	 */
	public class Newbestload extends AsyncTask<Void, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(Void... params) {
			flags = false;
			String path = Constant.URL.HOST1 + "xgambit/new";
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
			preferences.getString("map_y", "0");
			preferences.getString("map_x", "0");
			map.put("uid", getUid());
			// No reset here; the page was already advanced by the previous Newbest or Newbestload
			// response.
			map.put("page", page_conversation + "");
			map.put("sign", md5("page=" + page_conversation + "|uid=" + getUid() + "|YOUR_SIGN_SECRET"));
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data = jsons.getJSONArray("list");
						SharedPreferences preferences = getSharedPreferences(
								"fucos", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("donload", str);
						edit.commit();
						for (int i = 0; i < data.length(); i++) {
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data.getJSONObject(i).getString(
									"nike_name"));
							list_info.setId(data.getJSONObject(i).getString(
									"uid"));
							list_info.setOrigtext("\t\t"
									+ data.getJSONObject(i).getString(
											"contents"));
							list_info.setFrom(data.getJSONObject(i).getString(
									"title"));
							String[] pics = data.getJSONObject(i)
									.getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data.getJSONObject(i)
									.getString("is_praise"));
							list_info.setIs_focus(data.getJSONObject(i)
									.getString("is_focus"));
							list_info.setAcceptor_id(data.getJSONObject(i)
									.getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data.getJSONObject(i)
									.getString("theme_id"));
							list_info.setLogo(data.getJSONObject(i).getString(
									"logo"));
							list_info.setHead(data.getJSONObject(i).getString(
									"avatar"));
							list_info.setAge(data.getJSONObject(i).getString(
									"age"));
							list_info
									.setFrom(new GetTime_FromNow().getDate(data
											.getJSONObject(i).getString("ctime")));
							list_info.setTheme_name(data.getJSONObject(i)
									.getString("theme_name"));
							list_info.setGender(data.getJSONObject(i)
									.getString("gender"));
							list_info.setGambit_id(data.getJSONObject(i)
									.getString("gambit_id"));
							list_info.setPraise(data.getJSONObject(i)
									.getString("remark_num"));
							list_info.setCount(data.getJSONObject(i).getInt(
									"praise"));
							// Rows are appended after the existing ones, so the list grows by one
							// page per successful load.
							newest_list.add(list_info);
						}
						newbest_adapter.notifyDataSetChanged();
						// With total 25 and 20 rows loaded after this page, the page advances and
						// the footer stays so one more load fetches the rest.
						if (Integer.parseInt(total) > newest_list.size()) {
							++page_conversation;
							newest.showFootView();
						} else {
							newest.hideFootView();
						}
						newest.onLoadComplete();
						return;
					}else if (success.equals("false")) {
						try {
							String select_city = json.getString("select_city");
							Log.i("TAG", select_city + "==="
									+ select_city.equals("true"));
							if (select_city.equals("true")) {
								Intent intent = new Intent();
								intent.setClass(Conversation.this,
										CityList_Resume.class);
								intent.putExtra("mark_screen", 1);
								startActivityForResult(intent, 5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Closes the load indicator after failures or unsuccessful responses; the success path
			// closes it before returning.
			newest.onLoadComplete();
		}
	}
	
}

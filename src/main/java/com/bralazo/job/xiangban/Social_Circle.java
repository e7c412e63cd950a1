/*
 * Shows two grids of circles, the user's own ("my") and the rest ("other"), both filled from the
 * same JSON reply. onCreate first draws whatever reply was cached in shared preferences under
 * "donload". Every onResume then starts Near_Conversation, which fetches xtheme/list, rewrites
 * that cache and refills both lists in place. Tapping a grid item opens Room_Villager with that
 * entry's fields. The reply button can be dragged around the screen and, when barely moved, opens
 * New_Topic; a circle returned from Circle_Types is appended to the user's grid.
 */
package com.bralazo.job.xiangban;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.view.MyGridView;
import com.bralazo.job.xiangbandata.New_Topic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Social_Circle extends BaseActivity implements OnClickListener{

	ImageView title_circle;
	Button circle_type;
	Button btn_reply;
	GridView my_circle,all_circle;
	private Button back;
	private TextView top_title;
	/**
	 * Page number sent with each list request; nothing in this class changes it, so every request
	 * asks for page 1.
	 */
	int pages = 1;
	/**
	 * Backing lists handed to the two adapters; they are cleared and refilled in place so the
	 * adapters keep the same references, and each change must be followed by notifyDataSetChanged.
	 */
	List<HomeInfo> circle_lists = new ArrayList<HomeInfo>();
	List<HomeInfo> my_circle_lists = new ArrayList<HomeInfo>();
	/**
	 * The last constructor argument differs per grid: 2 for all circles, 1 for the user's own.
	 */
	Circle_GV_Adapter adapter,my_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_circle);
		init();
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		int screenWidth = dm.widthPixels;  
		// These bounds limit the drag in the touch listener; subtracting 50 keeps the button out
		// of the bottom 50 pixels.
		int screenHeight = dm.heightPixels-50;
		adapter = new Circle_GV_Adapter(circle_lists, Social_Circle.this, 2);
		all_circle.setAdapter(adapter);
		my_adapter = new Circle_GV_Adapter(my_circle_lists, Social_Circle.this, 1);
		my_circle.setAdapter(my_adapter);
		
		circle_type.setOnClickListener(this);
		// Same preferences file that Near_Conversation writes its reply into.
		final SharedPreferences sp = getSharedPreferences("Social_Circle", MODE_PRIVATE);
		my_circle.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(Social_Circle.this, Room_Villager.class);
				// arg2 is the clicked position, which indexes my_circle_lists directly because
				// that list backs the grid's adapter.
				intent.putExtra("theme_id",my_circle_lists.get(arg2).getId());
				intent.putExtra("head",my_circle_lists.get(arg2).getHead());
				intent.putExtra("background_pic",my_circle_lists.get(arg2).getBackground_pic());
				intent.putExtra("name",my_circle_lists.get(arg2).getName());
				intent.putExtra("user_sign",my_circle_lists.get(arg2).getUser_sign());
				intent.putExtra("sign_num",my_circle_lists.get(arg2).getSign_num());
				startActivity(intent);
			}
		});
		all_circle.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(Social_Circle.this, Room_Villager.class);
				intent.putExtra("theme_id",circle_lists.get(arg2).getId());
				intent.putExtra("head",circle_lists.get(arg2).getHead());
				intent.putExtra("background_pic",circle_lists.get(arg2).getBackground_pic());
				intent.putExtra("name",circle_lists.get(arg2).getName());
				intent.putExtra("user_sign",circle_lists.get(arg2).getUser_sign());
				intent.putExtra("sign_num",circle_lists.get(arg2).getSign_num());
				startActivity(intent);
			}
		});
		// Shows the last cached reply at once; when nothing is cached yet, parsing throws and the
		// catch leaves both grids empty until the network reply arrives.
		try {
			String download = sp.getString("donload", "");
			JSONObject json = new JSONObject(download);
			String success = json.getString("success");
			// Only "true" and "false" are handled; any other value leaves the lists untouched.
			if (success.equals("true")) {
				// Cleared before refilling so repeated loads do not duplicate entries.
				circle_lists.clear();
				my_circle_lists.clear();
				JSONObject jsons = json.getJSONObject("data");
				JSONArray data = jsons.getJSONArray("other");
				JSONArray my = jsons.getJSONArray("my");
				// Each entry needs all six keys; getString throws on a missing one, which jumps to
				// the catch with earlier entries already added but no adapter notified.
				for (int i = 0; i < data.length(); i++) {
					HomeInfo list = new HomeInfo();
					list.setId(data.getJSONObject(i).getString("id"));
					list.setHead(data.getJSONObject(i).getString("logo"));
					list.setBackground_pic(data.getJSONObject(i).getString("background_pic"));
					list.setName(data.getJSONObject(i).getString("name"));
					list.setSign_num(data.getJSONObject(i).getString("sign_num"));
					list.setUser_sign(data.getJSONObject(i).getString("user_sign"));
					circle_lists.add(list);
				}
				for (int i = 0; i < my.length(); i++) {
						HomeInfo list = new HomeInfo();
						list.setId(my.getJSONObject(i).getString("id"));
						list.setHead(my.getJSONObject(i).getString("logo"));
						list.setName(my.getJSONObject(i).getString("name"));
						list.setBackground_pic(my.getJSONObject(i).getString("background_pic"));
						list.setSign_num(my.getJSONObject(i).getString("sign_num"));
						list.setUser_sign(my.getJSONObject(i).getString("user_sign"));
						my_circle_lists.add(list);
				}
				adapter.notifyDataSetChanged();
				my_adapter.notifyDataSetChanged();
			} else if (success.equals("false")) {
				Toast.makeText(this, json.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Taps are detected in the touch listener below rather than here.
		btn_reply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Drag the button around; a touch that barely moved counts as a tap and opens New_Topic
		btn_reply.setOnTouchListener(new View.OnTouchListener() {  
			// Raw screen coordinates of the previous event, so each move shifts the button by the
			// delta since the last event rather than since the touch began.
			int lastX,lastY;  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {  
				int ea = event.getAction();
				Log.i("TAG","Touch:"+ea);
				switch (ea) {
				case MotionEvent.ACTION_DOWN:  
					// Total travel is reset at the start of each gesture.
					zx = 0;
					zy = 0;
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;  
				case MotionEvent.ACTION_MOVE:  
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					
					// Each clamp keeps the button's size: if left becomes -10 on a 100-pixel-wide
					// button, left is set to 0 and right to 100.
					if(left < 0){
					    left = 0;
					    right = left + v.getWidth();
					}
					if(right > screenWidth){
					    right = screenWidth;
					    left = right - v.getWidth();
					}
					if(top < 0){
					    top = 0;
					    bottom = top + v.getHeight();
					}
					if(bottom > screenHeight){
					    bottom = screenHeight;
					    top = bottom - v.getHeight();
					}
					// A tighter floor than the screen edge: with screenHeight 1230, bottom is
					// capped at 1230*25/29 = 1060 in integer arithmetic.
					if(bottom > screenHeight*25/29){
					    bottom = screenHeight*25/29;
					    top = bottom - v.getHeight();
					}
					// Moves the view right away by setting its bounds directly.
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// Travel is summed as absolute values, so moving away and back still counts as
					// a drag.
					zx+=Math.abs(dx);
					zy+=Math.abs(dy);
					
					v.postInvalidate();
					break;  
				case MotionEvent.ACTION_UP:  
					Log.i("URL",zx+"+++"+zy);
					// Less than 5 pixels of total travel on both axes counts as a tap, e.g. zx=3,
					// zy=2 opens New_Topic, while zx=6 is treated as a drag and does nothing.
					if(Math.abs(zx)<5&Math.abs(zy)<5){
						ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						scale.setDuration(300);
						btn_reply.startAnimation(scale);
						// Sleeping 300 ms on a separate thread lets the 300 ms scale animation
						// play out before New_Topic starts.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(300);
									Intent intent = new Intent();
									intent.setClass(Social_Circle.this, New_Topic.class);
									// If New_Topic is already in the task, the activities above it
									// are cleared instead of stacking a new copy.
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
				// Returning false leaves the event to the button's own touch handling as well.
				return false;  
			}  
		});
	}
	/**
	 * Shared with the touch listener: dx and dy hold the last move delta, while zx and zy hold the
	 * total travel of the current gesture.
	 */
	int dx,dy;
	int zx=0,zy=0;
	@Override
	public void onClick(View v) {
		// Only circle_type is registered with this listener in onCreate.
		switch (v.getId()) {
			case R.id.top_back:finish();break;
			case R.id.circle_type:
				Intent intent = new Intent();
				intent.setClass(Social_Circle.this, Circle_Types.class);
				// onActivityResult checks the result code 101, not this request code.
				startActivityForResult(intent, 101);
				break;
			default:
				break;
				}
	}

	/**
	 * 初始化
	 */
	private void init() {
		title_circle = (ImageView) findViewById(R.id.title_circle);
		circle_type = (Button) findViewById(R.id.circle_type);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		// Both grids are MyGridView instances, stored under the GridView type.
		my_circle = (MyGridView) findViewById(R.id.my_circle);
		all_circle = (MyGridView) findViewById(R.id.all_circle);
		top_title = (TextView) findViewById(R.id.top_title);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A returned circle carries only id, logo and name, so its background_pic, sign_num
			// and user_sign stay unset; a later successful refresh clears and rebuilds the list
			// anyway.
			if (resultCode == 101) {
				HomeInfo list = new HomeInfo();
				list.setId(data.getStringExtra("id"));
				list.setHead(data.getStringExtra("logo"));
				list.setName(data.getStringExtra("name"));
				my_circle_lists.add(list);
				my_adapter.notifyDataSetChanged();
			}
	}
	}
	
	// 通过设置MyGridView的高度解决联动
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		// Column count and vertical spacing come from GridView's own private fields via
		// reflection; if that fails, both stay 0.
		if (listAdapter != null) {
			int rows;
			int columns = 0;
			int horizontalBorderHeight = 0;
			Class<?> clazz = GridView.class;
			try {
				// 利用反射，取得每行显示的个数
				Field column = clazz.getDeclaredField("mRequestedNumColumns");
				column.setAccessible(true);
				columns = (Integer) column.get(gridView);
				// 利用反射，取得纵向间隔
				Field horizontalSpacing = clazz.getDeclaredField("mVerticalSpacing");
				horizontalSpacing.setAccessible(true);
				horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断数据总数除以每行个数是否整除。不能整除代表有多余，需要加一行
			if (listAdapter.getCount() % columns > 0) {
				rows = listAdapter.getCount() / columns + 1;
			} else {
				rows = listAdapter.getCount() / columns;
			}
			int totalHeight = 0;
			// Only the first item of each row's worth is measured, and each row is assumed to be
			// as tall as that item; three 100-pixel items with 10-pixel spacing give 300 + 10*2 =
			// 320.
			for (int i = 0; i < rows; i++) { // 只计算每项高度*行数
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + horizontalBorderHeight * (rows - 1);// 最后加上分割线总高度
			gridView.setLayoutParams(params);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first start right after onCreate loads the cache, so
		// fresh data replaces the cached view.
		new Near_Conversation().execute();
	}
	public class Near_Conversation extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			// The sign is the md5 of "page=…|uid=…|" followed by a fixed string, with page before
			// uid.
			String path = Constant.URL.HOST1 + "xtheme/list";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("page", pages+"");
			map.put("sign", md5("page="+pages+"|uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));
			byte[] result = null;
			try {
				// On failure result stays null, onPostExecute then skips everything, and the lists
				// shown keep their previous contents.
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
				String info = null;
				try {
					info = new String(result, "UTF-8");
					JSONObject json = new JSONObject(info);
					String success = json.getString("success");
					if (success.equals("true")) {
						circle_lists.clear();
						my_circle_lists.clear();
						JSONObject jsons = json.getJSONObject("data");
						JSONArray data = jsons.getJSONArray("other");
						JSONArray my = jsons.getJSONArray("my");

						// Cache the response so onCreate can show it before the next refresh
						SharedPreferences sp = getSharedPreferences("Social_Circle", MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("donload", info+"");
						editor.commit();
						for (int i = 0; i < data.length(); i++) {
							HomeInfo list = new HomeInfo();
							list.setId(data.getJSONObject(i).getString("id"));
							list.setHead(data.getJSONObject(i).getString("logo"));
							list.setBackground_pic(data.getJSONObject(i).getString("background_pic"));
							list.setName(data.getJSONObject(i).getString("name"));
							list.setSign_num(data.getJSONObject(i).getString("sign_num"));
							list.setUser_sign(data.getJSONObject(i).getString("user_sign"));
							circle_lists.add(list);
						}
						for (int i = 0; i < my.length(); i++) {
							HomeInfo list = new HomeInfo();
							list.setId(my.getJSONObject(i).getString("id"));
							list.setHead(my.getJSONObject(i).getString("logo"));
							list.setBackground_pic(my.getJSONObject(i).getString("background_pic"));
							list.setName(my.getJSONObject(i).getString("name"));
							list.setSign_num(my.getJSONObject(i).getString("sign_num"));
							list.setUser_sign(my.getJSONObject(i).getString("user_sign"));
							my_circle_lists.add(list);
						}
						adapter.notifyDataSetChanged();
						my_adapter.notifyDataSetChanged();
					} else if (success.equals("false")) {
						Toast.makeText(Social_Circle.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}

/*
 * Shows another user's profile: a header with avatar, counts, age and gender sits above a paged
 * list of that user's recent posts, all fetched from the member-info endpoint with an MD5-signed
 * query. onCreate wires the views, builds the progress dialog and starts the info task for page 1.
 * Pull-to-refresh and load-more call the same endpoint with a page number. The info result decides
 * whether the header sections get click listeners at all. Focus state lives in the static field i
 * and in static views with public accessors. onResume makes sure the chat service is logged in,
 * and onLogin then pulls offline messages and pushes this user's chat profile.
 */
package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorUserListener;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorSex;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.utils.Log;
import com.bralazo.job.activity.AppApplication;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.GetTime;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangbandata.AllAsyncTask;
import com.bralazo.job.xiangbandata.FansList;
import com.bralazo.job.xiangbandata.JsonUtil;
import com.bralazo.job.xiangbandata.Mydate;
import com.bralazo.job.xiangbandata.New_Topic;
import com.bralazo.job.xiangbandata.Past_topic;
import com.bralazo.job.xiangbandata.PowerPopmenu;
import com.bralazo.job.xiangbandata.Recent;
import com.bralazo.job.xiangbandata.RecentAdapter;
import com.bralazo.job.xiangbandata.ReplyList;
import com.bralazo.job.xiangbandata.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the chat SDK's login and user listeners. Only onLogin and onModifyUser have bodies;
 * the other callbacks are empty.
 */
public class Otherdate extends BaseActivity implements TaldelorLoginListener,
		TaldelorUserListener {
	private ListView listview;
	private LinearLayout my_topic;
	private LinearLayout my_attenttion;
	private LinearLayout my_fans;
	private LinearLayout my_restore;
	private LinearLayout occasionally;
	private RelativeLayout image_date;
	private LinearLayout LIN;
	private ImageView app_iv_search;
	private TextView top_title;
	private Button reply;
	private View view;
	private TextView nike_name;
	private TextView focus_num;
	private TextView fans_num;
	private TextView reply_num;
	private TextView gambit_num;
	private TextView age;
	private Button done;
	private My_ListView news;
	private List<Recent> recentList;
	private RecentAdapter adapter;
	private Context mContext;
	private AllAsyncTask asyncTask;
	private CircularImage cover_user_photo;
	String Object_id;
	String type;
	private TaldelorAPI api;
	SharedPreferences shared;
	/**
	 * Focus state handed to PowerPopmenu. It is 100 until the info task loads, then the server's
	 * is_focuss value, and 1 once the focus request's callback runs.
	 */
	public static int i = 100;
	private PopupWindow mPopupWindow;
	private PowerPopmenu popMenu;
	private Button btn_reply;
	private String img;
	private String IMAGE_FILE_NAME_SCD;
	/**
	 * Static so that the public accessors can reach the current page's focus views. onDestroy
	 * clears it when it belongs to the activity being destroyed.
	 */
	private static ImageView is_focus_pic;
	Bitmap bm;
	ProgressDialog dialogs;
	/**
	 * dx and dy hold the last drag step. zx and zy add up absolute movement since ACTION_DOWN,
	 * which tells a tap from a drag.
	 */
	int dx;
	int dy;
	int zx = 0;
	int zy = 0;
	private static LinearLayout mLayout;

	private static TextView is_focus_value;

	public static TextView getIs_focus_value() {
		return is_focus_value;
	}

	public static void setIs_focus_value(TextView is_focus_value) {
		Otherdate.is_focus_value = is_focus_value;
	}

	public static ImageView getIs_focus_pic() {
		return is_focus_pic;
	}

	public static void setIs_focus_pic(ImageView is_focus_pic) {
		Otherdate.is_focus_pic = is_focus_pic;
	}

	public static int getI() {
		return i;
	}

	public static void setI(int i) {
		Otherdate.i = i;
	}

	private LinearLayout is_focus;
	private LinearLayout to_focus;

	private Button top_back;
	private TextView sex;
	private String is_see;

	private RelativeLayout top_bar;
	private int width;
	private UserInfo userInfo;
	private Intent intent;
	private String see_uid;
	private ProgressDialog pDialog;
	/**
	 * Page of the last list request. Refresh resets it to 1, and load-more increments it before
	 * asking.
	 */
	private int page = 1;
	DisplayImageOptions options;

	/**
	 * Created during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Inflated before init() because init looks up the profile fields through this view. It is
		// added as a list header so the profile scrolls with the posts.
		view = LayoutInflater.from(this).inflate(R.layout.main_top, null); // 刷新滑动头部

		news = (My_ListView) findViewById(R.id.news);
		news.addHeaderView(view);
		cover_user_photo = (CircularImage) view.findViewById(R.id.cover_user_photo);
		cover_user_photo.setImageResource(R.drawable.myphoto);
		init();
		// Screen width, passed to PowerPopmenu when the menu is built.
		width = getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = Otherdate.this.getResources().getDisplayMetrics();

		final int screenWidth = dm.widthPixels;
		// Drag area height, 50 px less than the screen. For example, 1280 becomes 1230.
		final int screenHeight = (dm.heightPixels - 50);
		// Must run before info().execute and before any item click, since both call
		// dialogs.isShowing and would fail on a null dialog.
		proDialog();
		occasionally.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// userInfo stays null until the first response parses, so a tap before then does
				// nothing.
				if (userInfo == null) {
					return;
				}
				UserInfo chatUser = new UserInfo();
				chatUser.setUid(see_uid);
				TaldelorUser gUser = new TaldelorUser(chatUser.getUid());
				final Intent intent = new Intent(Otherdate.this,
						RoomChatActivity.class);
				intent.putExtra("extra_target", gUser);
				intent.putExtra("talk_to", chatUser.getUid());
				intent.putExtra("name", userInfo.getNike_name());
				intent.putExtra("head_pic", userInfo.getAvatar());
				startActivity(intent);
			}
		});
		top_bar.setVisibility(View.VISIBLE);
		top_title.setText("查看动态");

		done.setVisibility(View.VISIBLE);
		done.setBackgroundResource(R.drawable.ben_data);
		reply.setVisibility(View.GONE);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.myphoto) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myphoto) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myphoto) // 设置图片加载或解码过程中发生错误显示的图片。
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片解码配置
		// The launching intent must carry a see_uid extra. With no extras at all, getExtras()
		// returns null and this line throws.
		see_uid = this.getIntent().getExtras().getString("see_uid");
		// Name of a locally cached avatar. For example, see_uid 42 gives 422.jpg. Refresh looks
		// for it on external storage.
		IMAGE_FILE_NAME_SCD = see_uid + "2" + ".jpg";
		// Viewing your own profile hides the menu button. The done listener in onStart also guards
		// this case.
		if (see_uid.equals(this.getUid())) {
			done.setVisibility(View.GONE);
		}
		new info().execute();

		news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The first two positions are not recentList entries. Position 2 maps to index 0
				// and position 5 to index 3; taps on 0 and 1 are ignored.
				if ((pos - 2) >= 0) {
					Object_id = recentList.get(pos - 2)
							.getGambit_id();
					type = recentList.get(pos - 2).getType();
					if (!dialogs.isShowing()) {
						dialogs.show();
					}
					new AsyncTask<Void, Void, byte[]>() {
						@Override
						protected byte[] doInBackground(Void... param) {
							byte[] json1 = null;
							String url = Constant.URL.HOST1
									+ "xmember/get-gambit-info";
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", Otherdate.this.getUid());
							params.put("id", (Object_id) + "");
							params.put("type", (type) + "");
							// The signed text lists key=value pairs in alphabetical key order
							// joined by "|", followed by the shared secret. The paging and focus
							// requests in this class follow the same pattern.
							params.put("sign", md5("id=" + Object_id + "|type="
									+ type + "|uid=" + Otherdate.this.getUid()
									+ "|YOUR_SIGN_SECRET"));
							try {
								// A network error is printed and leaves json1 null. onPostExecute
								// then only closes the spinner.
								json1 = Tools.sendHttpGet(url, params);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return json1;
						}

						@Override
						protected void onPostExecute(byte[] result) {
							super.onPostExecute(result);
							// The spinner is dismissed before any parsing, so it closes on every
							// outcome, including a null result.
							if (dialogs.isShowing()) {
								dialogs.dismiss();
							}
							if (result != null) {
								try {

									String json = new String(result, "UTF-8");
									JSONObject object = new JSONObject(json);
									String status = object.getString("success");
									if (status.equals("true")) {
										// Cleared first so the list handed to NearByList holds
										// only this post, at index 0.
										reply_lv_list.clear();
										JSONObject data = object
												.getJSONObject("list");
										HomeInfo list_info = new HomeInfo();
										list_info.setName(data
												.getString("nike_name"));
										list_info.setId(data.getString("uid"));
										list_info.setOrigtext(data
												.getString("contents"));
										list_info.setFrom(data
												.getString("title"));
										list_info.setFrom(new GetTime()
												.getDate(data
														.getString("ctime")));
										// Splits a comma-separated picture list. For example,
										// "a.jpg,b.jpg" gives two entries, while an empty string
										// still gives one empty entry.
										String[] pic = (data.getString("pic")
												.split(","));
										List<CharSequence> imageList = new ArrayList<CharSequence>();
										for (int x = 0; x < pic.length; x++) {
											CharSequence pic_de = pic[x];
											imageList.add(pic_de);
										}
										list_info.setAge(data
												.getString("age"));
										list_info.setFrom(new GetTime()
												.getDate(data
														.getString("ctime")));
										list_info.setIs_focus("false");
										list_info.setImageList(imageList);
										list_info.setAcceptor_id(data
												.getString("uid"));
										list_info.setTheme_id(data
												.getString("theme_id"));
										list_info.setHead(data
												.getString("avatar"));
										list_info.setTheme_name(data
												.getString("theme_name"));
										list_info.setLogo(data
												.getString("logo"));
										list_info.setGender(data
												.getString("gender"));
										list_info.setGambit_id(data
												.getString("gambit_id"));
										list_info.setPraise(data
												.getString("remark_num"));
										list_info.setCount(data
												.getInt("praise"));
										reply_lv_list.add(list_info);
										Intent intent = new Intent(
												Otherdate.this,
												NearByList.class);
										Bundle bundle = new Bundle();
										// Passes the one-entry list together with 0, the index of
										// its only element.
										Topic_Info topic_info = new Topic_Info(
												reply_lv_list, 0);
										bundle.putSerializable("topic_info",
												topic_info);
										intent.putExtras(bundle);
										intent.putExtra("room_types", "");
										startActivity(intent);
									} else {
										// Only an explicit "false" status shows the server's info
										// text. Any other status value shows nothing.
										if (status.equals("false")) {
											Toast.makeText(Otherdate.this,
													object.getString("info"),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									// A missing key or malformed JSON lands here and shows a
									// generic load-failure toast.
									e.printStackTrace();
									Toast.makeText(Otherdate.this, "加载失败",
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					}.execute();

				}
			}
		});

		// 上拉加载下一页
		news.setonLoadListener(new My_ListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Incremented before the URL is built, so the first load-more after the initial
				// load asks for page 2.
				page += 1;

				String uri = Constant.URL.HOST1 + "xmember/info" + "?uid="
						+ getUid() + "&see_uid=" + see_uid + "&page=" + page
						+ "&sign="
						+ md5("page=" + page + "|see_uid=" + see_uid + "|uid="
								+ getUid() + "|YOUR_SIGN_SECRET");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(uri);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String result) {
						// Replaces userInfo with this page's parse. Its entries are appended to
						// the list the current adapter already holds, so notifyDataSetChanged is
						// enough.
						userInfo = JsonUtil.jsonUserInfo(result);
						List<Recent> list = userInfo.getRecentList();
						recentList.addAll(list);
						adapter.notifyDataSetChanged();
						Otherdate.this.news.onLoadComplete();
						// The footer hides once loaded entries reach the server's total. With a
						// total of 25, 20 loaded keeps it and 25 hides it. A non-numeric total
						// makes Integer.valueOf throw NumberFormatException.
						if (recentList.size() >= Integer.valueOf(userInfo
								.getTotal())) {
							Otherdate.this.news.hideFootView();
						}

					}
				});
			}
		});

		// 滑动刷新
		news.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from page 1, so a later load-more continues from page
				// 2.
				page = 1;
				String uri = Constant.URL.HOST1 + "xmember/info" + "?uid="
						+ getUid() + "&see_uid=" + see_uid + "&page=" + page
						+ "&sign="
						+ md5("page=" + page + "|see_uid=" + see_uid + "|uid="
								+ getUid() + "|YOUR_SIGN_SECRET");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(uri);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String result) {
						userInfo = JsonUtil.jsonUserInfo(result);
						// Each count is updated only when it is non-null and not the literal text
						// "null". Otherwise the old text stays.
						if (userInfo.getFocus_num() != null
								&& !userInfo.getFocus_num().equals("null")) {
							focus_num.setText(userInfo.getFocus_num());
						}
						if (userInfo.getFans_num() != null
								&& !userInfo.getFans_num().equals("null")) {
							fans_num.setText(userInfo.getFans_num());
						}

						if (userInfo.getReply_num() != null
								&& !userInfo.getReply_num().equals("null")) {
							reply_num.setText(userInfo.getReply_num());
						}
						if (userInfo.getGambit_num() != null
								&& !userInfo.getGambit_num().equals("null")) {
							gambit_num.setText(userInfo.getGambit_num());
						}
						if (userInfo.getNike_name().equals("null") ? false
								: true
										& userInfo.getNike_name() != null ? true
										: false) {
							nike_name.setText(userInfo.getNike_name());
						}
						if (userInfo.getAge().equals("null") ? false : true
								& userInfo.getAge() == null ? false : true) {
							age.setText(userInfo.getAge());
						}
						if (userInfo.getGender() != null) {
							// Refresh maps only gender codes 1 and 2 to drawables. Codes 3 and 4
							// are handled only by the info task.
							if (userInfo.getGender().equals("1")) {
								sex.setBackgroundResource(R.drawable.man);
							}
							if (userInfo.getGender().equals("2")) {
								sex.setBackgroundResource(R.drawable.girls);
							}
						}
						img = Environment.getExternalStorageDirectory() + "/"
								+ IMAGE_FILE_NAME_SCD;
						BitmapFactory.Options option = new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels. A
						// missing file yields null and falls through to the network avatar.
						option.inSampleSize = 2;
						Bitmap bm = BitmapFactory.decodeFile(img, option);
						if (bm != null) {
							cover_user_photo.setImageBitmap(bm);
						} else {
							String pic_url;
							if (userInfo.getAvatar() != null) {
								pic_url = userInfo.getAvatar();
								imageLoader.displayImage(
										pic_url, cover_user_photo,
										options);
							} else {
								// An empty URI makes the image loader show the myphoto drawable
								// set by showImageForEmptyUri in options.
								pic_url = "";
								imageLoader.displayImage(
										pic_url, cover_user_photo,
										options);
							}

						}

						// Takes the fresh page-1 list and builds a new adapter, so later load-more
						// calls append to this list.
						recentList = userInfo.getRecentList();
						adapter = new RecentAdapter(Otherdate.this, recentList,
								see_uid, getUid());
						news.setAdapter(adapter);
						news.onRefreshComplete();
						// The footer is shown again first because an earlier load may have hidden
						// it. The total check below can hide it once more.
						news.showFootView();
						if (recentList.size() >= Integer.valueOf(userInfo
								.getTotal())) {
							news.hideFootView();
						}
					}
				});
			}
		});

		// The tap action is handled in the touch listener's ACTION_UP branch, not here.
		btn_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btn_reply.setOnTouchListener(new View.OnTouchListener() {

			// Raw screen coordinates of the previous touch event. They are updated after every
			// move so each step is relative.
			int lastX;
			int lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int ea = event.getAction();

				Log.i("TAG", "Touch:" + ea);

				switch (ea) {
				case MotionEvent.ACTION_DOWN:
					Otherdate.this.zx = 0;
					Otherdate.this.zy = 0;
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();

					break;

				case MotionEvent.ACTION_MOVE:
					// Step since the previous event in raw screen coordinates. It is added to all
					// four edges, which moves the button without resizing it.
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;

					int l = v.getLeft() + dx;
					int b = v.getBottom() + dy;
					int r = v.getRight() + dx;
					int t = v.getTop() + dy;

					// 下面判断移动是否超出屏幕
					if (l < 0) {
						l = 0;
						r = l + v.getWidth();
					}
					if (t < 0) {
						t = 0;
						b = t + v.getHeight();
					}
					if (r > screenWidth) {
						r = screenWidth;
						l = r - v.getWidth();
					}
					if (b > screenHeight) {
						b = screenHeight;
						t = b - v.getHeight();
					}
					// The bottom edge is further capped at 25/29 of the drag height. For example,
					// 1230 * 25 / 29 = 1060 with integer division.
					if (b > screenHeight * 25 / 29) {
						b = screenHeight * 25 / 29;
						t = b - v.getHeight();
					}
					// layout() places the view directly. A later layout pass from its parent can
					// move it back to where its layout params put it.
					v.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					// Accumulates absolute movement, so moving back and forth still counts as a
					// drag.
					Otherdate.this.zx += Math.abs(dx);
					Otherdate.this.zy += Math.abs(dy);

					v.postInvalidate();
					break;

				case MotionEvent.ACTION_UP:

					Log.i("URL", zx + "+++" + zy);

					// 几乎没有移动时视为点击：放大动画后打开发布话题
					if (Math.abs(zx) < 5 & Math.abs(zy) < 5) {
						// Scales from 1.0 to 1.2 on both axes. Pivot type 1 is relative to the
						// button itself, at 0.5, its centre.
						Animation scaleAnimation = new ScaleAnimation(1.0f,
								1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
						scaleAnimation.setDuration(300);

						btn_reply.startAnimation(scaleAnimation);
						// Sleeps the same 300 ms as the animation on a separate thread, so the
						// growing button shows before New_Topic opens without blocking the UI
						// thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(300);
									Intent intent = new Intent();
									intent.setClass(Otherdate.this,
											New_Topic.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Otherdate.this.startActivity(intent);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}).start();

					}
					break;

				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;

			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the listener is replaced on every start. It reads see_uid, which
		// onCreate has already set.
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TAG", see_uid + "==============" + getUid());
				if (!see_uid.equals(getUid())) {

					// A second tap on the button closes an open menu.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						// A new menu is built on each open with the current value of i, so a focus
						// change since the last open shows up.
						popMenu = new PowerPopmenu(Otherdate.this, getUid(),
								see_uid, i, width);

						// 获取PopupWindow实例
						mPopupWindow = popMenu.getMenu();
						mPopupWindow.showAsDropDown(v);
					}
				} else {
					Toast.makeText(Otherdate.this, "当前查看的是您自己的用户信息",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Activity-layout views (top bar, focus controls, drag button) are found on the activity.
	 * Profile fields are found through the header view, so view must be inflated before this runs.
	 */
	public void init() {
		occasionally = (LinearLayout) findViewById(R.id.occasionally);
		top_title = (TextView) findViewById(R.id.top_title);
		reply = (Button) findViewById(R.id.reply);
		done = (Button) findViewById(R.id.done);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		is_focus = (LinearLayout) findViewById(R.id.is_focus);
		is_focus_pic = (ImageView) findViewById(R.id.is_focus_pic);
		is_focus_value = (TextView) findViewById(R.id.is_focus_value);
		to_focus = (LinearLayout) findViewById(R.id.to_focus);
		top_back = (Button) findViewById(R.id.top_back);
		LIN = (LinearLayout) view.findViewById(R.id.lin);
		image_date = (RelativeLayout) view.findViewById(R.id.image_date);
		my_topic = (LinearLayout) view.findViewById(R.id.my_topic);

		nike_name = (TextView) view.findViewById(R.id.myname);
		my_attenttion = (LinearLayout) view.findViewById(R.id.my_attenttion);
		focus_num = (TextView) view.findViewById(R.id.focus_num);
		fans_num = (TextView) view.findViewById(R.id.fans_num);
		reply_num = (TextView) view.findViewById(R.id.reply_num);
		gambit_num = (TextView) view.findViewById(R.id.gambit_num);
		age = (TextView) view.findViewById(R.id.age);
		sex = (TextView) view.findViewById(R.id.sex);
		my_fans = (LinearLayout) view.findViewById(R.id.my_fans);
		my_restore = (LinearLayout) view.findViewById(R.id.my_restore);
		btn_reply = (Button) findViewById(R.id.btn_reply);

		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Otherdate.this.finish();
			}
		});
	}

	/**
	 * Refilled with exactly one post on each list-item tap, then passed to NearByList.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();

	/**
	 * Loads page 1 of the viewed user's profile and posts. execute() takes no arguments because
	 * the URL is built inside from see_uid and the current uid.
	 */
	public class info extends AsyncTask<String, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialogs.isShowing()) {
				dialogs.show();
			}
		}

		@Override
		protected byte[] doInBackground(String... params) {

			byte[] result = null;
			String uri = Constant.URL.HOST1 + "xmember/info" + "?uid="
					+ getUid() + "&see_uid=" + see_uid + "&page=" + "1"
					+ "&sign="
					+ md5("page="+"1"+"|see_uid=" + see_uid + "|uid=" + getUid()
							+ "|YOUR_SIGN_SECRET");

			try {
				// The query string is already in uri, so no parameter map is passed.
				result = Tools.sendHttpGet(uri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (dialogs.isShowing()) {
				dialogs.dismiss();
			}
			if (result != null) {

				// Decoded with the platform default charset, unlike the item-click task, which
				// names UTF-8.
				String str = new String(result);

				userInfo = JsonUtil.jsonUserInfo(str);
				is_see = userInfo.getIs_see();

				// Stored before the visibility checks, so i follows the server even when the
				// profile is hidden.
				i = userInfo.getIs_focuss();
				// A null is_see shows "not open". A blacklist value other than "false" shows "no
				// permission". Only the remaining case fills the header and attaches the listeners
				// below.
				if (userInfo.getIs_see() != null) {
					if (userInfo.getIs_blacklist().equals("false")) {

						if (userInfo.getFocus_num() != null
								&& !userInfo.getFocus_num().equals("null")) {

							focus_num.setText(userInfo.getFocus_num());
						}
						if (userInfo.getFans_num() != null
								&& !userInfo.getFans_num().equals("null")) {
							fans_num.setText(userInfo.getFans_num());
						}

						if (userInfo.getReply_num() != null
								&& !userInfo.getReply_num().equals("null")) {
							reply_num.setText(userInfo.getReply_num());
						}
						if (userInfo.getGambit_num() != null
								&& !userInfo.getGambit_num().equals("null")) {
							gambit_num.setText(userInfo.getGambit_num());
						}
						if (userInfo.getNike_name().equals("null") ? false
								: true
										& userInfo.getNike_name() != null ? true
										: false) {
							nike_name.setText(userInfo.getNike_name());
						}
						String pic_url;
						// Code 1 uses the man drawables, and codes 2 and 3 both use the girls
						// drawables. Code 4 hides the sex and age views; age text is set only for
						// codes 1 to 3.
						if (userInfo.getGender() != null) {
							if (userInfo.getGender().equals("1")) {
								sex.setBackgroundResource(R.drawable.man);

								age.setBackgroundResource(R.drawable.man1);

								if (userInfo.getAge().equals("null") ? false
										: true
												& userInfo.getAge() != null ? true
												: false) {
									age.setText(userInfo.getAge());

								}
							}
							if (userInfo.getGender().equals("2")) {
								sex.setBackgroundResource(R.drawable.girls);

								age.setBackgroundResource(R.drawable.girls1);
								if (userInfo.getAge().equals("null") ? false
										: true
												& userInfo.getAge() != null ? true
												: false) {
									age.setText(userInfo.getAge());

								}
							}
							if (userInfo.getGender().equals("3")) {
								sex.setBackgroundResource(R.drawable.girls);

								age.setBackgroundResource(R.drawable.girls1);
								if (userInfo.getAge().equals("null") ? false
										: true
												& userInfo.getAge() != null ? true
												: false) {
									age.setText(userInfo.getAge());

								}
							}
							if (userInfo.getGender().equals("4")) {
								sex.setVisibility(View.GONE);
								age.setVisibility(View.GONE);

							}
						}
						if (userInfo.getAvatar() != null) {
							pic_url = userInfo.getAvatar();
							imageLoader.displayImage(pic_url,
									cover_user_photo, options);
						} else {
							pic_url = "";
							imageLoader.displayImage(pic_url,
									cover_user_photo, options);
						}
						recentList = userInfo.getRecentList();
						adapter = new RecentAdapter(Otherdate.this, recentList,
								see_uid, getUid());
						news.setAdapter(adapter);
						news.showFootView();
						if (recentList.size() >= Integer.valueOf(userInfo
								.getTotal())) {
							news.hideFootView();
						}

						// 关注
						to_focus.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Follow request signed over acceptor_id and sponsor_id in
								// alphabetical key order.
								String uri = Constant.URL.HOST1
										+ "xmember/focus" + "?sponsor_id="
										+ getUid() + "&acceptor_id=" + see_uid
										+ "&sign="
										+ md5("acceptor_id=" + see_uid
												+ "|sponsor_id=" + getUid()
												+ "|YOUR_SIGN_SECRET");
								asyncTask = new AllAsyncTask();

								asyncTask.execute(uri);
								asyncTask
										.setBackJson(new AllAsyncTask.callBackJson() {

											// The callback sets the followed label, hides the plus
											// icon and sets i to 1 without reading the response.
											@Override
											public void callBackJson(
													String result) {
												is_focus_value.setText("已关注");
												is_focus_pic
														.setVisibility(View.GONE);
												i = 1;
											}
										});

							}
						});

						// is_focuss 1 shows the followed label and 0 shows the follow prompt with
						// its icon. Any other value leaves these views as they are.
						if (userInfo.getIs_focuss() == 1) {
							is_focus.setVisibility(View.VISIBLE);
							is_focus_value.setText("已关注");
							i = 1;
						}

						if (userInfo.getIs_focuss() == 0) {
							is_focus.setVisibility(View.VISIBLE);
							is_focus_pic.setVisibility(View.VISIBLE);
							is_focus_value.setText("关注");
							i = 0;
						}

						// Alpha runs from 0 to 255, so 100 is about 39 percent opaque.
						LIN.getBackground().setAlpha(100);// 0~255透明度值
						image_date.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The detail page is gated by is_info, while the following, fans,
								// replies and topics sections use is_see. All of them also need
								// blacklist "false".
								if (userInfo.getIs_info().equals("true")) {
									if (userInfo.getIs_blacklist()
											.equals("false")) {
										Intent intent = new Intent(
												Otherdate.this, Mydate.class);
										intent.putExtra("see_uid", see_uid);
										startActivity(intent);
									} else {
										Toast.makeText(Otherdate.this,
												"您没有权限查看此用户",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(Otherdate.this,
											"此用户信息未对外开放",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

						my_attenttion.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (userInfo.getIs_see().equals("true")) {
									if (userInfo.getIs_blacklist().equals(
											"false")) {
										Intent intent = new Intent(
												Otherdate.this, FansList.class);
										intent.putExtra("see_uid", see_uid);
										// Opens the same FansList screen as my_fans. The two are
										// told apart by is_fans "false" here and "true" there.
										intent.putExtra("is_fans", "false");
										startActivity(intent);
									} else {
										Toast.makeText(Otherdate.this,
												"您没有权限查看此用户",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Otherdate.this,
											"此用户信息未对外开放",
											Toast.LENGTH_SHORT).show();
								}

							}
						});
						my_restore.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (userInfo.getIs_see().equals("true")) {
									if (userInfo.getIs_blacklist().equals(
											"false")) {
										Bundle bundle = new Bundle();
										// The key here is see_id, while the other screens receive
										// see_uid.
										bundle.putString("see_id", see_uid);

										if (userInfo.getReply_num() != null
												&& !userInfo.getReply_num().equals("null")) {
											bundle.putString("reply_num",
													userInfo.getReply_num());

										} else {
											// A missing or "null" reply count is passed as "0".
											bundle.putString("reply_num", "0");
										}
										startActivity(ReplyList.class, bundle);
									} else {
										Toast.makeText(Otherdate.this,
												"您没有权限查看此用户",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Otherdate.this,
											"此用户信息未对外开放",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						my_topic.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (userInfo.getIs_see().equals("true")) {
									if (userInfo.getIs_blacklist().equals(
											"false")) {
										Intent intent = new Intent(
												Otherdate.this, Past_topic.class);
										intent.putExtra("see_uid", see_uid);
										if (userInfo.getGambit_num() != null
												&& !userInfo.getGambit_num().equals("null")) {
											intent.putExtra("gambit_num",
													userInfo.getGambit_num());

										} else {
											intent.putExtra("gambit_num", "0");
										}
										startActivity(intent);
									} else {
										Toast.makeText(Otherdate.this,
												"您没有权限查看此用户",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Otherdate.this,
											"此用户信息未对外开放",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						my_fans.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (userInfo.getIs_see().equals("true")) {
									if (userInfo.getIs_blacklist().equals(
											"false")) {
										Intent intent = new Intent(
												Otherdate.this, FansList.class);
										intent.putExtra("see_uid", see_uid);
										intent.putExtra("is_fans", "true");
										startActivity(intent);
									} else {
										Toast.makeText(Otherdate.this,
												"您没有权限查看此用户",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Otherdate.this,
											"此用户信息未对外开放",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {

						Toast.makeText(Otherdate.this, "您没有权限查看此用户",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Otherdate.this, "此用户信息未对外开放",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 登录服务器
	private void login(String username, String pwd, String ip, String port) {
		// Port-parsing failures are swallowed. checkLastLogin passes null, so parseInt throws at
		// once and neither the port nor the IP is set, leaving earlier settings in place.
		try {
			Taldelor.getInstance().setLoginPort(Integer.parseInt(port));
			Taldelor.getInstance().setLoginIP(ip);
		} catch (Exception exception) {
		}

		// Closes the previous connection when this activity already holds an API instance.
		if (null != api) {
			TaldelorService.logout(this);// 关闭上次登录连接
		}
		api = TaldelorService.login(this, username, pwd);// 调用服务登录
		// Listeners are attached to the returned API after the login call. The login listener is
		// added last, and this activity's onLogin handles the result.
		AppApplication.clearGroup();
		api.addChatListener(OffLine.getInstance(this));
		// 用来对离线群消息处理
		api.addGroupListener(OffLineInvite.getInstance(this));
		api.addLoginListener(this);
	}

	/**
	 * Empty callbacks required by the listener interfaces.
	 */
	@Override
	public void onGagged(String arg0, String arg1, TaldelorUser arg2,
			boolean arg3, TaldelorRoom arg4, long arg5) {

	}

	@Override
	public void onGetUser(String arg0, String arg1, TaldelorUser arg2, int arg3) {

	}

	@Override
	public void onReport(String arg0, String arg1, TaldelorUser arg2, int arg3) {

	}

	/**
	 * 登录的监听
	 */
	@Override
	public void onLogin(String arg0, String arg1, int arg2) {

		// Status 0 is handled as success. Any other value logs out and shows the failure toast.
		if (arg2 == 0) {
			// Requests offline messages for both one-to-one and group targets, passing 10 to each
			// call.
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_USER, null, 10);
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_GROUP, null, 10);

			shared = getSharedPreferences("isfist",
					Context.MODE_PRIVATE);
			// Builds the path of the user's own cached avatar from the stored uid, which defaults
			// to "0" and so gives 02.jpg. decodeFile returns null when the file is missing.
			String ownFileName = shared.getString("uid", "0") + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ ownFileName;
			// Read again with a default of "", so with no saved uid the file name and the chat
			// user id differ.
			String uid = Otherdate.this.getSharedPreferences("isfist",
					Context.MODE_PRIVATE).getString("uid", "");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			TaldelorUser user = new TaldelorUser(uid);
			// The chat profile always gets the nickname prefix plus uid and the MAN sex, whatever
			// the viewed profile shows.
			user.setNickName("玩家" + uid);
			user.setSex(TaldelorSex.MAN);

			// This activity's onModifyUser only logs the code it receives.
			api.addUserListener(this);
			api.modifyUserInfo(user, bm);
		} else {
			// Posted through the main-thread handler so the logout and the toast run on the UI
			// thread.
			handler.post(new Runnable() {
				public void run() {
					TaldelorService.logout(Otherdate.this);
					Toast.makeText(Otherdate.this, R.string.toast_login_failed,
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	@Override
	public void onLogout(String arg0, String arg1, int arg2) {
	}

	/**
	 * 修改状态的监听
	 */
	@Override
	public void onModifyUser(String arg0, String arg1, TaldelorUser arg2, int arg3) {
		Log.d("Modify", "Modify = " + arg3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a dropped session is re-created when the user returns.
		checkLastLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views are cleared only when they belong to this instance. A newer instance
		// that replaced them keeps its own references.
		if (is_focus_pic != null && is_focus_pic.getContext() == this) {
			is_focus_pic = null;
		}
		if (is_focus_value != null && is_focus_value.getContext() == this) {
			is_focus_value = null;
		}
	}

	private void checkLastLogin() {
		// Logs in only when the shared service holds no API instance. It uses the current uid and
		// passes null for password, IP and port.
		if (null == TaldelorService.api) {
			this.login(getUid(), null, null, null);
		}
	}

	public void proDialog() {

		dialogs = new ProgressDialog(this);

		dialogs.setMessage("正在加载信息……");
		dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Outside taps don't close the dialog, but the back key still can. Each request's
		// onPostExecute dismisses it.
		dialogs.setCanceledOnTouchOutside(false);

	}

}

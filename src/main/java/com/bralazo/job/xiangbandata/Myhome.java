/*
 * Shows the signed-in user's own profile page: a header with counts, name, gender and age badges
 * and avatar sits above a paged list of recent posts, and a draggable floating button opens the
 * new-post screen. onCreate inflates the header into the list, binds its views through init, wires
 * the click listeners that open other screens, and sends the first profile request.
 * Pull-to-refresh, load-more and onResume send the same signed request, differing only in page
 * number and in which views they update. The fields page, recentList, adapter and userInfo are
 * shared by all these callbacks. Tapping a post row fetches that post's details in a background
 * task and forwards them to NearByList.
 */
package com.bralazo.job.xiangbandata;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.sortlist.CharacterParser;
import com.bralazo.job.xiangban.CircularImage;
import com.bralazo.job.xiangban.HomeInfo;
import com.bralazo.job.xiangban.My_ListView;
import com.bralazo.job.xiangban.NearByList;
import com.bralazo.job.xiangban.Topic_Info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile screen of the current user; every request below passes getUid() as both uid and see_uid,
 * so the page always describes its own viewer.
 */
public class Myhome extends BaseActivity {
	private Context mContext;
	private Intent intent;
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private PopupWindow mPopupWindow;
	private Button mBtn;
	private My_ListView news;
	private RecentAdapter adapter;
	private LinearLayout LIN;
	private TextView fans_num, focus_num, reply_num, gambit_num;
	private TextView nike_name, age, sex;
	private CircularImage cover_user_photo;
	private LinearLayout my_topic, my_attenttion, my_fans, my_restore;
	private RelativeLayout image_date;
	private View view;
	private boolean mIsFirst = true;
	private ScrollView scrollview;
	private UserInfo userInfo,userInfos;
	private Button btn_reply;
	private AllAsyncTask asyncTask = null;
	private CharacterParser characterParser;
	private ProgressDialog pDialog;
	private PowerPopmenu popMenu;
	private ImageView app_iv_search;
	TextView huifu_num, huati_num, fensi_num;
	private String img;
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private List<Recent> recentList;
	ProgressDialog dialog;
	String Object_id, type;
	/**
	 * One-based page of the recent-post list; onCreate and refresh set it to 1, load-more adds 1
	 * before each request, and onResume sends whatever value it currently holds.
	 */
	private int page = 1;
	/**
	 * Name of the locally stored avatar copy, built in onCreate as uid + "2" + ".jpg"; for uid
	 * "15" it becomes "152.jpg" in the external storage root.
	 */
	private String IMAGE_FILE_NAME_SCD;
	DisplayImageOptions options;
	/**
	 * Cleared before each add in the row-click handler, so it holds exactly one post when handed
	 * to NearByList.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();
	Bitmap bm;
	/**
	 * Per-move offsets in raw screen pixels between two successive ACTION_MOVE positions of the
	 * floating button.
	 */
	int dx, dy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The header is inflated without a parent so it can be attached to the list; it must exist
		// before init, which looks up most views inside it.
		view = LayoutInflater.from(this).inflate(R.layout.main_top, null);
		news = (My_ListView) findViewById(R.id.news);
		news.addHeaderView(view);// 添加headerview
		// init must run before LIN is used below and before any listener is set on the header
		// views, otherwise those fields are still null.
		init();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Drag bounds for the floating button; the height is reduced by a fixed 50 pixels and is
		// further capped in the move handler.
		int screenHeight = dm.heightPixels - 50;

		// Creates the spinner dialog that the row-click handler shows and dismisses, so it has to
		// exist before any row can be tapped.
		proDialog();
		cover_user_photo = (CircularImage) view
				.findViewById(R.id.cover_user_photo);
		cover_user_photo.setImageResource(R.drawable.myphoto);
		// Depends on getUid() at creation time; the same name is reused whenever the local avatar
		// is read back.
		IMAGE_FILE_NAME_SCD = getUid() + "2" + ".jpg";

		// 设置imageloader的 属性
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.myphoto)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myphoto) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myphoto) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Alpha runs 0 to 255, so 100 leaves the header background about 39% opaque.
		LIN.getBackground().setAlpha(100);// 设置图片的透明度(0~255)

		image_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the detail screen only after a profile response has arrived and reported
				// is_info as exactly "true"; before that, taps do nothing.
				if (userInfo != null && "true".equals(userInfo.getIs_info())) {
					Intent intent = new Intent(Myhome.this, Mydate.class);
					if (getUid() != null) {
						intent.putExtra("see_uid", getUid());
						startActivity(intent);
					}
				}
			}
		});

		news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Positions 0 and 1 are not data rows here, so position 2 maps to recentList index
				// 0; a tap at position 5 reads item 3.
				if (pos - 2 >= 0) {
					Object_id = recentList.get(pos - 2).getGambit_id();
					type = recentList.get(pos - 2).getType();
					if (!dialog.isShowing()) {
						dialog.show();
					}
					// Fetches the tapped post off the UI thread; onPostExecute then runs on the UI
					// thread, where the dialog, toast and navigation happen.
					new AsyncTask<Void, Void, byte[]>() {

						@Override
						protected byte[] doInBackground(Void... params) {
							String path = Constant.URL.HOST1
									+ "xmember/get-gambit-info";
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", Object_id + "");
							map.put("type", type + "");
							map.put("uid", getUid());
							// Signature input joins the parameters as "id=…|type=…|uid=…" plus a
							// fixed suffix, then hashes it with md5; for id 7, type 1, uid 15 the
							// text starts "id=7|type=1|uid=15|".
							map.put(
									"sign",
									md5("id=" + Object_id + "|type=" + type
											+ "|uid=" + getUid()
											+ "|SIGN_SECRET_PLACEHOLDER"));

							byte[] bs = null;
							try {
								// Any network exception is caught and printed, leaving bs null so
								// onPostExecute reports a load failure instead of crashing.
								bs = Tools.sendHttpGet(path, map);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return bs;
						}

						@Override
						protected void onPostExecute(byte[] result) {
							super.onPostExecute(result);
							// The dialog is dismissed before inspecting the result, so it closes
							// on success, failure and parse errors alike.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// A null result means the request threw or returned nothing; the
							// following non-null branch never runs in the same call.
							if (result == null) {
								Toast.makeText(Myhome.this, "加载失败，请检查网络",
										Toast.LENGTH_SHORT).show();
							}
							if (result != null) {
								try {
									String str = new String(result, "UTF-8");
									JSONObject json = new JSONObject(str);
									String success = json.getString("success");
									// Only "true" navigates and only "false" shows the server's
									// info message; any other success value ends silently.
									if (success.equals("true")) {
										reply_lv_list.clear();
										JSONObject data = json
												.getJSONObject("list");
										HomeInfo list_info = new HomeInfo();
										// setFrom is called three times below; the value that
										// remains is the last one, the ctime converted by
										// GetTime_FromNow.
										list_info.setName(data
												.getString("nike_name"));
										list_info.setId(data.getString("uid"));
										list_info.setOrigtext(data
												.getString("contents"));
										list_info.setFrom(data
												.getString("title"));
										list_info.setFrom(new GetTime_FromNow()
												.getDate(data
														.getString("ctime")));
										String pic = data.getString("pic");
										// Pictures arrive as one comma-separated string; an empty
										// string still splits into one element, giving a one-entry
										// list holding "".
										String[] pics = pic.split(",");
										List<CharSequence> imageList = new ArrayList<CharSequence>();
										for (int x = 0; x < pics.length; x++) {
											CharSequence pic_de = pics[x];
											imageList.add(pic_de);
										}
										list_info.setAge(data.getString("age"));
										list_info
												.setFrom(new GetTime_FromNow()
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
										// remark_num is stored through setPraise while the integer
										// praise value goes through setCount.
										list_info.setPraise(data
												.getString("remark_num"));
										list_info.setCount(data
												.getInt("praise"));
										reply_lv_list.add(list_info);
										Intent intent = new Intent(Myhome.this,
												NearByList.class);
										Bundle bundle = new Bundle();
										// The one-item list is wrapped with index 0, so NearByList
										// opens positioned on this single post.
										Topic_Info topic_info = new Topic_Info(
												reply_lv_list, 0);
										bundle.putSerializable("topic_info",
												topic_info);
										intent.putExtras(bundle);
										intent.putExtra("room_types", "");
										startActivity(intent);
									} else if (success.equals("false")) {
										Toast.makeText(Myhome.this,
												json.getString("info"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									// A missing key or a malformed body throws inside JSONObject,
									// and every such exception ends in the generic failure toast.
									e.printStackTrace();
									Toast.makeText(Myhome.this, "加载失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}.execute();
				}

			}
		});
		// +++++++++++++++++++++++我的话题 查看我的话题++++++++++++++++++++++++++++++++++++
		my_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Myhome.this, Past_topic.class);
				intent.putExtra("see_uid", getUid());
				// Passes the topic count to Past_topic, falling back to "0" when no profile has
				// loaded yet or the server sent the text "null".
				boolean is_status = userInfo != null
						&& userInfo.getGambit_num() != null
						&& !userInfo.getGambit_num().equals("null");
				if (is_status) {
					intent.putExtra("gambit_num", userInfo.getGambit_num());
				} else {
					intent.putExtra("gambit_num", "0");
				}
				startActivity(intent);

			}
		});
		// 关注
		my_attenttion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Myhome.this, FansList.class);
				intent.putExtra("see_uid", getUid());
				// is_fans "false" asks FansList for the people this user follows; the fans handler
				// below sends "true" for followers.
				intent.putExtra("is_fans", "false");
				startActivity(intent);
			}
		});
		// 粉丝
		my_fans.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Myhome.this, FansList.class);
				intent.putExtra("see_uid", getUid());
				intent.putExtra("is_fans", "true");
				startActivity(intent);
			}
		});
		// 回复
		my_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("see_id", getUid());
				// Same fallback as the topic count: "0" unless a loaded profile holds a real reply
				// count.
				boolean is_status = userInfo != null
						&& userInfo.getReply_num() != null
						&& !userInfo.getReply_num().equals("null");
				if (is_status) {
					bundle.putString("reply_num", userInfo.getReply_num());
				} else {
					bundle.putString("reply_num", "0");
				}
				// Uses the two-argument startActivity helper with the bundle holding see_id and
				// reply_num.
				startActivity(ReplyList.class, bundle);

			}
		});
		news.setonLoadListener(new My_ListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request is built, so the signature and the query
				// string both carry the new page.
				page += 1;
				// Signed parameters appear in the signature text in the order page, see_uid, uid;
				// for page 2 and uid 15 it begins "page=2|see_uid=15|uid=15|".
				String requestUrl = Constant.URL.HOST1 + "xmember/info"
						+ "?uid=" + getUid() + "&see_uid=" + getUid()
						+ "&page=" + page + "&sign="
						+ md5("page=" + page + "|see_uid=" + getUid() + "|uid="
								+ getUid() + "|SIGN_SECRET_PLACEHOLDER");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(requestUrl);
				// The callback is attached just after execute; whatever text AllAsyncTask passes
				// back is parsed here.
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String str) {
						// Load-more replaces userInfo but only appends its recent posts; header
						// counts, name and avatar are left as they were.
						userInfo = JsonUtil.jsonUserInfo(str);
						List<Recent> list = userInfo.getRecentList();
						if (list != null) {
							recentList.addAll(list);
						}
						// The existing adapter already wraps recentList, so appending to that list
						// and notifying is enough to show the new rows.
						adapter.notifyDataSetChanged();
						news.onLoadComplete();
						// Hides the "load more" footer when no total is given or every item is
						// loaded; with total "23", 20 rows keep the footer and 23 rows hide it.
						if (userInfo.getTotal() == null || recentList.size() >= Integer.valueOf(userInfo
								.getTotal())) {
							news.hideFootView();
						}

					}
				});

			}
		});
		// Refresh resets to page 1, redraws the header and replaces the adapter with a new one
		// over the fresh first page.
		news.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				String requestUrl = Constant.URL.HOST1 + "xmember/info"
						+ "?uid=" + getUid() + "&see_uid=" + getUid()
						+ "&page=" + page + "&sign="
						+ md5("page=" + page + "|see_uid=" + getUid() + "|uid="
								+ getUid() + "|SIGN_SECRET_PLACEHOLDER");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(requestUrl);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String str) {
						userInfo = JsonUtil.jsonUserInfo(str);
						// A flag of "0" shows the red badge; here a null flag leaves the badge as
						// it was.
						if (userInfo.getIs_gambit_new() != null) {
							if (userInfo.getIs_gambit_new().equals("0")) {
								huati_num.setVisibility(View.VISIBLE);
							} else {
								huati_num.setVisibility(View.GONE);
							}
						}
						// Unlike the topic and fans flags, a null reply flag falls into the else
						// branch and hides the badge.
						if ("0".equals(userInfo.getIs_reply_new())) {
							huifu_num.setVisibility(View.VISIBLE);

						} else {
							huifu_num.setVisibility(View.GONE);
						}
						if (userInfo.getIs_focus_new() != null) {
							if (userInfo.getIs_focus_new().equals("0")) {
								fensi_num.setVisibility(View.VISIBLE);
							} else {
								fensi_num.setVisibility(View.GONE);
							}

						}
						// Each count is written only when present and not the text "null", so
						// missing values keep the previous text.
						boolean is_focus = userInfo.getFocus_num() != null
								&& !userInfo.getFocus_num().equals("null");
						if (is_focus) {
							focus_num.setText(userInfo.getFocus_num());
						}
						boolean is_fans = userInfo.getFans_num() != null
								&& !userInfo.getFans_num().equals("null");
						if (is_fans) {
							fans_num.setText(userInfo.getFans_num());
						}
						boolean is_reply = userInfo.getReply_num() != null
								&& !userInfo.getReply_num().equals("null");
						if (is_reply) {
							reply_num.setText(userInfo.getReply_num());

						}
						boolean is_gambit = userInfo.getGambit_num() != null
								&& !userInfo.getGambit_num().equals("null");
						if (is_gambit) {
							gambit_num.setText(userInfo.getGambit_num());
						}
						boolean is_nike_name = userInfo.getNike_name() != null
								&& !userInfo.getNike_name().equals("null");
						if (is_nike_name) {
							nike_name.setText(userInfo.getNike_name());
						}
						boolean is_age = userInfo.getAge() != null
								&& !userInfo.getAge().equals("null");
						if (is_age) {
							age.setText(userInfo.getAge());
						}
						// On refresh, gender "1" picks the male badge and any other non-null value
						// the female one; the age background is not changed here.
						if (userInfo.getGender() != null) {
							if (userInfo.getGender().equals("1")) {
								sex.setBackgroundResource(R.drawable.man);
							} else {
								sex.setBackgroundResource(R.drawable.girls);
							}
						}
						// A locally saved avatar takes priority over the server one; inSampleSize
						// 2 decodes at half width and height, a quarter of the pixels.
						img = android.os.Environment
								.getExternalStorageDirectory() + "/"
								+ IMAGE_FILE_NAME_SCD;
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inSampleSize = 2;

						// decodeFile returns null when the file is absent or unreadable, which
						// sends control to the network branch.
						Bitmap bm = BitmapFactory.decodeFile(img, option);
						// 本地有图片则显示本地
						if (bm != null) {
							cover_user_photo.setImageBitmap(bm);
						} else {
							// 本地没有就从网上加载图片
							if (userInfo.getAvatar() != null) {
								String pic_url = userInfo.getAvatar();
								imageLoader.displayImage(pic_url,
										cover_user_photo, options);
							} else {
								// An empty URL makes the image loader show the myphoto drawable
								// configured through showImageForEmptyUri.
								String pic_url = "";
								imageLoader.displayImage(pic_url,
										cover_user_photo, options);
							}
						}
						// A null list is replaced by an empty one so the size check below and
						// later addAll calls have a list to work on.
						recentList = userInfo.getRecentList();
						if (recentList == null) recentList = new ArrayList<Recent>();
						adapter = new RecentAdapter(Myhome.this, recentList,
								getUid(), getUid());
						news.setAdapter(adapter);
						news.onRefreshComplete(); // 下拉刷新完成
						// The footer is shown first and then hidden again if the first page
						// already holds every item.
						news.showFootView();
						if (userInfo.getTotal() == null || recentList.size() >= Integer.valueOf(userInfo
								.getTotal())) {
							news.hideFootView();
						}
					}
				});
			}
		});
		// Initial load always starts at page 1, regardless of any earlier value.
		page = 1;
		String requestUrl = Constant.URL.HOST1 + "xmember/info" + "?uid="
				+ getUid() + "&see_uid=" + getUid() + "&page=" + page
				+ "&sign="
				+ md5("page=" + page + "|see_uid=" + getUid() + "|uid="
						+ getUid() + "|SIGN_SECRET_PLACEHOLDER");
		// Logs the full request URL, signature included, under the tag "URL".
		Log.i("URL", requestUrl);
		asyncTask = new AllAsyncTask();
		asyncTask.execute(requestUrl);
		// The first response fills the whole header and builds the first adapter; until it arrives
		// recentList and adapter stay null.
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@SuppressLint("NewApi")
			@Override
			public void callBackJson(String str) {
				userInfo = JsonUtil.jsonUserInfo(str);
				// Same badge rules as refresh: "0" shows, other values hide, null leaves topic and
				// fans badges untouched.
				if (userInfo.getIs_gambit_new() != null) {
					if (userInfo.getIs_gambit_new().equals("0")) {
						huati_num.setVisibility(View.VISIBLE);
					} else {
						huati_num.setVisibility(View.GONE);
					}
				}
				if ("0".equals(userInfo.getIs_reply_new())) {
					huifu_num.setVisibility(View.VISIBLE);

				} else {
					huifu_num.setVisibility(View.GONE);
				}
				if (userInfo.getIs_focus_new() != null) {
					if (userInfo.getIs_focus_new().equals("0")) {
						fensi_num.setVisibility(View.VISIBLE);
					} else {
						fensi_num.setVisibility(View.GONE);
					}

				}
				boolean is_focus = userInfo.getFocus_num() != null
						&& !userInfo.getFocus_num().equals("null");
				if (is_focus) {
					focus_num.setText(userInfo.getFocus_num());
				}
				boolean is_fans = userInfo.getFans_num() != null
						&& !userInfo.getFans_num().equals("null");
				if (is_fans) {
					fans_num.setText(userInfo.getFans_num());
				}
				boolean is_reply = userInfo.getReply_num() != null
						&& !userInfo.getReply_num().equals("null");
				if (is_reply) {
					reply_num.setText(userInfo.getReply_num());
				}
				boolean is_gambit = userInfo.getGambit_num() != null
						&& !userInfo.getGambit_num().equals("null");
				if (is_gambit) {
					gambit_num.setText(userInfo.getGambit_num());
				}

				boolean is_nike_name = userInfo.getNike_name() != null
						&& !userInfo.getNike_name().equals("null");
				if (is_nike_name) {
					nike_name.setText(userInfo.getNike_name());
				}

				// Gender "1" uses male styling, "2" and "3" both use female styling, "4" hides
				// both badges; other values leave their defaults and no age text.
				if (userInfo.getGender() != null) {
					if (userInfo.getGender().equals("1")) {
						sex.setBackgroundResource(R.drawable.man);
						age.setBackgroundResource(R.drawable.man1);
						boolean is_age = userInfo.getAge() != null
								&& !userInfo.getAge().equals("null");
						if (is_age) {
							age.setText(userInfo.getAge());
						}
					}
					if (userInfo.getGender().equals("2")) {
						sex.setBackgroundResource(R.drawable.girls);
						age.setBackgroundResource(R.drawable.girls1);
						boolean is_age = userInfo.getAge() != null
								&& !userInfo.getAge().equals("null");
						if (is_age) {
							age.setText(userInfo.getAge());
						}
					}
					if (userInfo.getGender().equals("3")) {
						sex.setBackgroundResource(R.drawable.girls);
						age.setBackgroundResource(R.drawable.girls1);
						boolean is_age = userInfo.getAge() != null
								&& !userInfo.getAge().equals("null");
						if (is_age) {
							age.setText(userInfo.getAge());
						}
					}
					if (userInfo.getGender().equals("4")) {
						// Nothing in this file makes these two views visible again once gender "4"
						// has hidden them.
						sex.setVisibility(View.GONE);
						age.setVisibility(View.GONE);

					}
				}

				// Local avatar check and network fallback match the refresh path exactly.
				img = android.os.Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME_SCD;// 取手机目录
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;

				Bitmap bm = BitmapFactory.decodeFile(img, option);
				// 本地有图片则显示本地
				if (bm != null) {
					cover_user_photo.setImageBitmap(bm);
				} else {
					// 本地没有就从网上加载图片
					if (userInfo.getAvatar() != null) {
						String pic_url = userInfo.getAvatar();
						imageLoader.displayImage(pic_url, cover_user_photo,
								options);
					} else {
						String pic_url = "";
						imageLoader.displayImage(pic_url, cover_user_photo,
								options);
					}
				}
				// The adapter and the list share this list object, which is the one load-more
				// later appends to.
				recentList = userInfo.getRecentList();
				if (recentList == null) recentList = new ArrayList<Recent>();
				adapter = new RecentAdapter(Myhome.this, recentList, getUid(),
						getUid());
				news.setAdapter(adapter);
				news.onRefreshComplete(); // 下拉刷新完成
				news.showFootView();

				// Integer.valueOf throws NumberFormatException if total is present but not a
				// number.
				if (userInfo.getTotal() == null || recentList.size() >= Integer.valueOf(userInfo.getTotal())) {
					news.hideFootView();
				}
			}
		});

		btn_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}

		});
		// Distinguishes a drag from a tap: movement moves the button, while an UP with little
		// accumulated movement animates it and opens New_Topic.
		btn_reply.setOnTouchListener(new View.OnTouchListener() {

			// Raw screen coordinates of the previous touch event, used to compute each move's
			// increment.
			int lastX, lastY; // 记录移动的最后的位置

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				Log.i("TAG", "Touch:" + ea);
				switch (ea) {
				case MotionEvent.ACTION_DOWN: // 当屏幕检测到第一个触点按下之后就会触发到这个事件。
					// Accumulated movement is reset on every new press so an earlier drag cannot
					// block the next tap.
					zx = 0;
					zy = 0;
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP: // 当屏幕上唯一的触点松开时触发此事件
					Log.i("URL", zx + "+++" + zy);
					// Counts as a tap only if total movement stays under 5 pixels on both axes;
					// two moves of 2 pixels each give zx 4 and still open.
					if (zx < 5 && zy < 5) {

						// Grows the button from 1.0 to 1.2 times its size around its own centre
						// over 300 ms.
						ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f,
								1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						scale.setDuration(300);
						btn_reply.startAnimation(scale);
						// The thread sleeps for the animation's 300 ms before starting New_Topic
						// with CLEAR_TOP.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(300);
									Intent intent = new Intent();
									intent.setClass(Myhome.this,
											New_Topic.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					break;

				case MotionEvent.ACTION_MOVE: // 当触点在屏幕上移动时触发此事件
					// Offsets are measured from the previous event rather than from the press
					// point, so each move shifts the button only by its increment.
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
					// Caps the bottom edge at 25/29 of the reduced height; with screenHeight 1870,
					// b stops at 1612, since integer division drops the remainder.
					if (b > screenHeight * 25 / 29) {
						b = screenHeight * 25 / 29;
						t = b - v.getHeight();
					}
					v.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// Absolute offsets are summed so that moving back and forth still counts as
					// movement for the tap test.
					zx += Math.abs(dx);
					zy += Math.abs(dy);
					v.postInvalidate();
					break;

				}

				// Returning false lets the button's own touch handling run after this listener.
				return false;
			}
		});

		
	}

	/**
	 * Total absolute drag distance in pixels on each axis since the last ACTION_DOWN.
	 */
	int zx = 0, zy = 0;// 标记移动距离

	/**
	 * Binds the header widgets from the inflated header view; btn_reply alone comes from the
	 * activity layout.
	 */
	public void init() {
		huifu_num = (TextView) view.findViewById(R.id.huifu_num);
		huati_num = (TextView) view.findViewById(R.id.huati_num);
		fensi_num = (TextView) view.findViewById(R.id.fensi_num);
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

	}

	/**
	 * Returns the display height in pixels through the deprecated Display.getHeight call.
	 */
	private int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = manager.getDefaultDisplay();
		int screenHeight = display.getHeight(); // 手机屏幕的高度
		return screenHeight;
	}

	/**
	 * Runs after onCreate and on every return to the screen, re-requesting the profile at the
	 * current page to refresh only header data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String requestUrl = Constant.URL.HOST1 + "xmember/info" + "?uid="
				+ getUid() + "&see_uid=" + getUid() + "&page=" + page
				+ "&sign="
				+ md5("page=" + page + "|see_uid=" + getUid() + "|uid="
						+ getUid() + "|SIGN_SECRET_PLACEHOLDER");
		Log.i("URL", requestUrl);
		asyncTask = new AllAsyncTask();
		asyncTask.execute(requestUrl);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
			@SuppressLint("NewApi")
			@Override
			public void callBackJson(String str) {
				// Parses into userInfos rather than userInfo, so the recent list, adapter and the
				// values used by the click handlers are not touched here.
				userInfos = JsonUtil.jsonUserInfo(str);
				if (userInfos.getIs_gambit_new() != null) {
					if (userInfos.getIs_gambit_new().equals("0")) {
						huati_num.setVisibility(View.VISIBLE);
					} else {
						huati_num.setVisibility(View.GONE);
					}
				}
				// A null reply flag hides the badge here as well, matching the other paths.
				if ("0".equals(userInfos.getIs_reply_new())) {
					huifu_num.setVisibility(View.VISIBLE);

				} else {
					huifu_num.setVisibility(View.GONE);
				}
				if (userInfos.getIs_focus_new() != null) {
					if (userInfos.getIs_focus_new().equals("0")) {
						fensi_num.setVisibility(View.VISIBLE);
					} else {
						fensi_num.setVisibility(View.GONE);
					}

				}
				boolean is_focus = userInfos.getFocus_num() != null
						&& !userInfos.getFocus_num().equals("null");
				if (is_focus) {
					focus_num.setText(userInfos.getFocus_num());
				}
				boolean is_fans = userInfos.getFans_num() != null
						&& !userInfos.getFans_num().equals("null");
				if (is_fans) {
					fans_num.setText(userInfos.getFans_num());
				}
				boolean is_reply = userInfos.getReply_num() != null
						&& !userInfos.getReply_num().equals("null");
				if (is_reply) {
					reply_num.setText(userInfos.getReply_num());
				}
				boolean is_gambit = userInfos.getGambit_num() != null
						&& !userInfos.getGambit_num().equals("null");
				if (is_gambit) {
					gambit_num.setText(userInfos.getGambit_num());
				}

				boolean is_nike_name = userInfos.getNike_name() != null
						&& !userInfos.getNike_name().equals("null");
				if (is_nike_name) {
					nike_name.setText(userInfos.getNike_name());
				}

				// Gender styling and age text follow the same four-way rules as the initial load.
				if (userInfos.getGender() != null) {
					if (userInfos.getGender().equals("1")) {
						sex.setBackgroundResource(R.drawable.man);
						age.setBackgroundResource(R.drawable.man1);
						boolean is_age = userInfos.getAge() != null
								&& !userInfos.getAge().equals("null");
						if (is_age) {
							age.setText(userInfos.getAge());
						}
					}
					if (userInfos.getGender().equals("2")) {
						sex.setBackgroundResource(R.drawable.girls);
						age.setBackgroundResource(R.drawable.girls1);
						boolean is_age = userInfos.getAge() != null
								&& !userInfos.getAge().equals("null");
						if (is_age) {
							age.setText(userInfos.getAge());
						}
					}
					if (userInfos.getGender().equals("3")) {
						sex.setBackgroundResource(R.drawable.girls);
						age.setBackgroundResource(R.drawable.girls1);
						boolean is_age = userInfos.getAge() != null
								&& !userInfos.getAge().equals("null");
						if (is_age) {
							age.setText(userInfos.getAge());
						}
					}
					if (userInfos.getGender().equals("4")) {
						sex.setVisibility(View.GONE);
						age.setVisibility(View.GONE);

					}
				}

				img = android.os.Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME_SCD;// 取手机目录
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;

				// The avatar is re-read from storage on each resume so a newly saved local image
				// replaces the network one.
				Bitmap bm = BitmapFactory.decodeFile(img, option);
				// 本地有图片则显示本地
				if (bm != null) {
					cover_user_photo.setImageBitmap(bm);
				} else {
					// 本地没有就从网上加载图片
					if (userInfos.getAvatar() != null) {
						String pic_url = userInfos.getAvatar();
						imageLoader.displayImage(pic_url, cover_user_photo,
								options);
					} else {
						String pic_url = "";
						imageLoader.displayImage(pic_url, cover_user_photo,
								options);
					}
				}
			}
		});
	}

	/**
	 * Builds the spinner shown while one post loads; touches outside it do not close it.
	 */
	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载信息……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false); // 点击提示外部，不消失
	}

}

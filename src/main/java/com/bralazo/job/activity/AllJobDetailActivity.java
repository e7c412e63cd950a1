/*
 * Shows one job posting in full and drives the actions a job seeker can take on it. onCreate
 * builds the progress dialog and its ten-second timeout, binds the views, then starts
 * JobDetailTask. That task fetches the posting, parses the JSON into the shared detailBean and
 * calls showView, which fills or hides each section. Every click handler, share method and later
 * AsyncTask (praise, call logging, apply) reads detailBean, so those paths depend on the load
 * having succeeded. The "type" extra ("daizhao" or other) picks the endpoint and whether the
 * agent-company row can show; SharedPreferences flags switch the screen into HR mode.
 */
package com.bralazo.job.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.AddressAdapter;
import com.bralazo.job.adapter.ImageAdapter;
import com.bralazo.job.adapter.JobDetailCommentAdapter;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.CommentBean;
import com.bralazo.job.bean.JobAddressBean;
import com.bralazo.job.bean.JobPositionDetailBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.FixGridLayoutThree;
import com.bralazo.job.tool.Rotate3dAnimation;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.bralazo.job.view.ListViewForScrollView;
import com.bralazo.job.view.MyGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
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
 * Screen state lives in instance fields shared by the view code, the listeners and the inner
 * AsyncTasks; all of it is touched on the main thread except the doInBackground bodies, which only
 * read detailBean, rid, jid, type and call_type.
 */
public class AllJobDetailActivity extends BaseActivity {
	
	/**
	 * The title bar's right-hand button, turned into the share button by initLogic and wired to
	 * the share dialog in initListener.
	 */
	private TextView btn_content;
	private  TextView tv_title_bar;
	/**
	 * Null until JobDetailTask parses a successful response; after that every listener and
	 * background task reads its fields.
	 */
	public JobPositionDetailBean detailBean;
	private ProgressDialog pDialog;
	private Intent intent;
	/**
	 * Job id from the launching intent; it goes into the detail request and its signature.
	 */
	private String jid = "";
	/**
	 * Intent extra; only the exact value "daizhao" changes behaviour, and all checks use
	 * "daizhao".equals(type), so a missing extra counts as a normal job.
	 */
	private String type = "";
	/**
	 * Resume id read from the "self_detail_rid" preferences just before applying; non-empty means
	 * the apply request can be sent straight away.
	 */
	private String rid = "";
	/**
	 * Set to true only on the no-apply dialog path, so JobApplyTask adds the HR call extras to the
	 * success screen; JobApplyTask resets it after use.
	 */
	private boolean hrLian = false;
	/**
	 * Sent as the "type" parameter of the call-logging request: "1" from the no-apply dialog, "2"
	 * after the user confirms a call.
	 */
	private String call_type = "";
	/**
	 * The share sheet; kept in a field so SharedListener and the cancel button can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Link put into every share; rebuilt on each share click from uids and the job id.
	 */
	private String sharedUrl = "";
	/**
	 * User id used only in the share link; "0" when an HR account is logged in.
	 */
	private String uids = "";
	
	/* Ui */
	private TextView item_detail_job_name, item_detail_salary, /** 工资上面的面议 */ item_detail_salary_reminder,item_detail_scan_num, item_detail_city_name,
			item_detail_refresh_time, item_detail_company_name,
			item_detail_comment_num, item_detail_like_num;
	private LinearLayout w1, w2,applyJob;
	private TextView hart,detail_salary,detail_district,detail_amount,
	detail_job_nature,detail_age,detail_edu,detail_experience,detail_sex,detail_job_tag,
	detail_job_relax,welfare,address_detail,food_detail_work,workreset,promotion_chance,attention_matters;
	private LinearLayout call_phone,detail_zhiwei_tag_ll,out_fuck,
	relax_gone,relax_gone2,welfare3,welfare2,address_map2,
	food_detail_work2,food_detail_work3,workreset2,workreset3,promotion_chance3,promotion_chance2;
	private View detail_zhiwei_tag_ll_line,
		relax_gone2_line,welfare3_line,address_map2_line,food_detail_work2_line,
		workreset2_line,promotion_chance2_line;
	private TextView pic_num;
	private FixGridLayoutThree yx;
	private RelativeLayout item_company_detail, jubao, address_map;
	private MyGallery gallery;
	private LinearLayout jian;
	private ListViewForScrollView detail_comment_list;
	private ListView company_addr;
	private JobDetailCommentAdapter commentAdapter;
	private AddressAdapter addressAdapter;
	private TextView item_detail_yx_comment;
	private RelativeLayout image,item_job_detail_top_rl,daizhao_company_rl;
	private RelativeLayout live_out_fst;
	private TextView daizhao_company_name_tv;
	private TextView sorct;
	private View daizhao_view;
	/**
	 * Body text for every share channel, assembled on the share click before dialog_shared runs.
	 */
	private String sharedText="";
	private String imgUrl="";
	
	/**
	 * The order matters: the progress dialog must exist before initLogic starts JobDetailTask
	 * (whose onPreExecute shows it), and the views must be bound before initLogic styles
	 * btn_content; onPostExecute runs on the main thread after onCreate returns, so listeners are
	 * in place before showView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_job_detail);
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	/**
	 * Only looks views up and stores them; each view field used elsewhere must be assigned here,
	 * since later code calls them without null checks.
	 */
	private void initView() {

		item_job_detail_top_rl = (RelativeLayout) findViewById(R.id.item_job_detail_top_rl);
		
		btn_content=(TextView) findViewById(R.id.btn_content);
		// The shared title layout hides this button by default on other screens; this screen shows
		// it for sharing.
		btn_content.setVisibility(View.VISIBLE);

		tv_title_bar =(TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("职位详情");
		/*---------------------------------头部布局-------------------------------------*/
		item_detail_job_name = (TextView) findViewById(R.id.item_detail_job_name);
		item_detail_salary = (TextView) findViewById(R.id.item_detail_salary);
		item_detail_salary_reminder = (TextView) findViewById(R.id.item_detail_salary_reminder);
		item_detail_scan_num = (TextView) findViewById(R.id.item_detail_scan_num);
		item_detail_city_name = (TextView) findViewById(R.id.item_detail_city_name);
		item_detail_refresh_time = (TextView) findViewById(R.id.item_detail_refresh_time);
		
		item_detail_company_name = (TextView) findViewById(R.id.item_detail_company_name);
		item_detail_comment_num = (TextView) findViewById(R.id.item_detail_comment_num);
		item_detail_like_num = (TextView) findViewById(R.id.item_detail_like_num);
		
		detail_salary=(TextView) findViewById(R.id.detail_salary);
		detail_district=(TextView) findViewById(R.id.detail_district);
		detail_amount=(TextView) findViewById(R.id.detail_amount);
		detail_job_nature=(TextView) findViewById(R.id.detail_job_nature);
		detail_age=(TextView) findViewById(R.id.detail_age);
 		detail_edu=(TextView) findViewById(R.id.detail_edu);
 		detail_experience=(TextView) findViewById(R.id.detail_experience);
		detail_sex=(TextView) findViewById(R.id.detail_sex);
		detail_job_tag=(TextView) findViewById(R.id.detail_job_tag);
		detail_job_relax=(TextView) findViewById(R.id.detail_job_relax);
		welfare=(TextView) findViewById(R.id.welfare);
		address_detail=(TextView) findViewById(R.id.address_detail);
	    food_detail_work=(TextView) findViewById(R.id.food_detail_work);
		workreset=(TextView) findViewById(R.id.workreset);
		promotion_chance=(TextView) findViewById(R.id.promotion_chance);
		attention_matters=(TextView) findViewById(R.id.attention_matters);
		
		 
		// Badge shown only when the posting is recommended (is_recommend "1").
		jian = (LinearLayout) findViewById(R.id.jian);
		w1 = (LinearLayout) findViewById(R.id.w1);
		w2 = (LinearLayout) findViewById(R.id.w2);
		hart = (TextView) findViewById(R.id.hart);
		// Grid that showView fills with one coloured TextView per impression entry.
		yx = (FixGridLayoutThree) findViewById(R.id.yx);
		
		detail_zhiwei_tag_ll = (LinearLayout) findViewById(R.id.detail_zhiwei_tag_ll);
		// Container hidden along with the tag row when the job has no tags.
		out_fuck=(LinearLayout) findViewById(R.id.out_fuck);
		detail_zhiwei_tag_ll_line=findViewById(R.id.detail_zhiwei_tag_ll_line);
		relax_gone = (LinearLayout) findViewById(R.id.relax_gone);
		relax_gone2 = (LinearLayout) findViewById(R.id.relax_gone2);
		relax_gone2_line=findViewById(R.id.relax_gone2_line);
		welfare3 = (LinearLayout) findViewById(R.id.welfare3);
		welfare2= (LinearLayout) findViewById(R.id.welfare2);
		welfare3_line=findViewById(R.id.welfare3_line);
		address_map2 =	(LinearLayout) findViewById(R.id.address_map2);
		address_map =	(RelativeLayout) findViewById(R.id.address_map);
		address_map2_line=findViewById(R.id.address_map2_line);
		company_addr =(ListView) findViewById(R.id.company_addr);
		food_detail_work2=(LinearLayout) findViewById(R.id.food_detail_work2);
		food_detail_work2_line=findViewById(R.id.food_detail_work2_line);
		food_detail_work3=(LinearLayout) findViewById(R.id.food_detail_work3);
		workreset2=(LinearLayout) findViewById(R.id.workreset2);
		workreset3=(LinearLayout) findViewById(R.id.workreset3);
		workreset2_line=findViewById(R.id.workreset2_line);
		promotion_chance3 =(LinearLayout) findViewById(R.id.promotion_chance3);
		promotion_chance2=(LinearLayout) findViewById(R.id.promotion_chance2);
		promotion_chance2_line=findViewById(R.id.promotion_chance2_line);
		
		
		gallery = (MyGallery) findViewById(R.id.gallery);
		pic_num = (TextView) findViewById(R.id.pic_num);
		item_company_detail = (RelativeLayout) findViewById(R.id.item_company_detail);
		jubao = (RelativeLayout) findViewById(R.id.jubao);
		detail_comment_list = (ListViewForScrollView) findViewById(R.id.detail_comment_list);
		applyJob = (LinearLayout)findViewById(R.id.apply_ll);
	    item_detail_yx_comment = (TextView) findViewById(R.id.item_detail_yx_comment);
		
		// Wrapper around the photo gallery and its counter; hidden when there are no photos.
		image = (RelativeLayout) findViewById(R.id.image);
		daizhao_company_name_tv=(TextView) findViewById(R.id.daizhao_company_name_tv);
		daizhao_view=findViewById(R.id.daizhao_view);
		daizhao_company_rl=(RelativeLayout) findViewById(R.id.daizhao_company_rl1);
		sorct=(TextView) findViewById(R.id.sorct);
		
		//底部
		live_out_fst=(RelativeLayout) findViewById(R.id.live_out_fst);
		// Call-HR button, shown only when the posting has a usable phone number and is_open is
		// "1".
		call_phone=(LinearLayout) findViewById(R.id.call_phone_ll);

	}
	/**
	 * Reads the login identity and the intent extras, styles the share button, then starts the
	 * detail load; it must run after initView and initProgressDialog.
	 */
	private void initLogic() {
		SharedPreferences sharedstart = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		uids = sharedstart.getString("uid", "");
		// Both preference flags must equal "true" for HR mode; a missing key reads as "" and fails
		// the check.
		if (sharedstart.getString("is_hr", "").equals("true")&& sharedstart.getString("hr_login_state", "").equals("true")){
			uids="0";}
		intent = getIntent();
		type = intent.getStringExtra("type");
		// May be null if the caller omitted it; it is then concatenated into the request as the
		// text "null".
		jid = intent.getStringExtra("jid");
		//分享
		btn_content.setText("分享");
		Drawable drawable2=getResources().getDrawable(R.drawable.share_white);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
		// would have zero size and stay invisible.
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		btn_content.setCompoundDrawables(null, null,drawable2, null);
		btn_content.setBackgroundResource(R.drawable.top_share);
		
		// The only place the detail load starts; everything shown on screen waits for its
		// onPostExecute.
		new JobDetailTask().execute();
	}

	/**
	 * Registers every click handler; most first call Util.checkNetWorkDialog and do nothing when
	 * it returns false.
	 */
	private void initListener() {
		findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Any row opens the same reply screen as the reply button; the clicked position is not
		// used.
		detail_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this, Company_Reply.class);
					intent.putExtra("is_xiang", "0");
					intent.putExtra("job_id", detailBean.id);
					intent.putExtra("job_name", detailBean.job_name);
					intent.putExtra("company_id",detailBean.company_id);
					startActivity(intent);
				}
			}
		});
		// Praise button: plays the heart animation at once, then sends the praise request for the
		// company, not the job.
		w1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					// The heart switches to its praised image before the server answers and stays
					// so even if the request fails.
					hart.setBackgroundResource(R.drawable.praise2);
					// Moves the view from y 0.1 to y -50 pixels, so the heart floats about 50
					// pixels upward over one second.
					Animation translateAnimation = new TranslateAnimation(
							0.1F, 0.1F, 0.1F, -50.0F);
					/* 设置动画执行的时间 */
					translateAnimation.setDuration(1000);
					/* 设置动画透明度0.1的变化 */
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
					alphaAnimation.setDuration(1000);
					/* 设置动画顺时针旋转用X轴和Y轴的中点为旋转中心 */
					float centerX = hart.getWidth() / 2.0F;
					// Centre of the heart in its own coordinates, so the 3D flip turns around the
					// middle of the icon.
					float centerY = hart.getHeight() / 2.0F;
					Rotate3dAnimation rotation = new Rotate3dAnimation(360, 0,
							centerX, centerY, 0, true);
					Rotate3dAnimation rotation1 = new Rotate3dAnimation(360, 0,
							centerX, centerY, 310.0F, true);
					Rotate3dAnimation rotation2 = new Rotate3dAnimation(360, 0,
							centerX, centerY, 310.0F, false);
					// The flip takes half a second while the move and fade take a full second; the
					// set ends when the longest child ends.
					rotation.setDuration(500);
					rotation.setFillAfter(true);/* 旋转完之后图片严格停留在结束位置 */
					/* 设置动画旋转加速运动 */
					rotation.setInterpolator(new AccelerateInterpolator());
					// Passing true makes the children share the set's interpolator.
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(rotation);
					animationSet.addAnimation(alphaAnimation);
					hart.startAnimation(animationSet);
					// Declared inside the click handler so it captures the activity; one instance
					// is created and executed per click.
					class Praise_company extends AsyncTask<Void, Void, byte[]> {
						@Override
						protected byte[] doInBackground(Void... params) {
							String path = "";
							byte[] buffer = null;
							// The signature is an MD5 of the parameters in "key=value" form joined
							// by "|" in key order (cid, then uid) plus a fixed salt; for example
							// cid 12 and uid 5 sign "cid=12|uid=5|" followed by the salt.
							path = Constant.URL.HOST1 + "job/praise" + "?uid="+ getUid() + "&cid=" + detailBean.company_id+ "&sign=" + md5("cid=" + detailBean.company_id + "|uid=" + getUid()+ "|YOUR_SIGN_SALT");
							try {
								// Any exception leaves buffer null, and onPostExecute then does
								// nothing, so a failed praise shows no message.
								buffer = Tools.sendHttpGet(path, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return buffer;
						}
						@Override
						protected void onPostExecute(byte[] result) {
							super.onPostExecute(result);
							if (result != null) {
								try {
									String str = new String(result, "UTF-8");
									JSONObject json = new JSONObject(str);
									if (json.getString("success").equals("true")) {
										Toast.makeText(AllJobDetailActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
										// Adds one to the label locally instead of reloading; it
										// relies on the label holding a plain integer as set from
										// praise_num, e.g. "7" becomes "8".
										item_detail_like_num.setText((Integer.valueOf(item_detail_like_num.getText().toString()) + 1)+ "");

									} else {
										Toast.makeText(AllJobDetailActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					new Praise_company().execute();

				}
			}

		});
		// Opens the reply screen with "is_xiang" "0" and the job and company ids; same extras as a
		// comment row click.
		w2.setOnClickListener(new View.OnClickListener() {//回复
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this, Company_Reply.class);
					intent.putExtra("is_xiang", "0");
					intent.putExtra("job_id", detailBean.id);
					intent.putExtra("job_name", detailBean.job_name);
					intent.putExtra("company_id",detailBean.company_id);
					startActivity(intent);

				}
			}

		});
		// Opens the company detail, passing the current type so that screen can use the same
		// endpoint family.
		item_company_detail.setOnClickListener(new View.OnClickListener() {//公司详情
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this, CompanyDetailActivity.class);
					intent.putExtra("cid", detailBean.company_id);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		// Collects every photo URL in order and passes the tapped position, so the viewer opens on
		// the same picture.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {//图片放大查看
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this, SeeBigImageActivity.class);
					Bundle bundle = new Bundle();
					List<String> photoList = new ArrayList<String>();
					for (Map<String, String> map : detailBean.photo) {
						photoList.add(map.get("url"));
					}
					// The cast holds because photoList was created as an ArrayList just above.
					bundle.putStringArrayList("largeImageUrl",(ArrayList<String>) photoList);
					bundle.putInt("imageId", position);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The modulo maps the gallery position into the photo count; with 3 photos,
				// position 7 shows "2/3". The gallery gets an adapter only when photos exist, so
				// size is never zero here.
				pic_num.setText((position % detailBean.photo.size()+ 1)+ "" + "/" + detailBean.photo.size());
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// Report button; hidden in HR mode by showView.
		jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this,JobReportActivity.class);
					intent.putExtra("jid", detailBean.id);
					intent.putExtra("cid", detailBean.company_id);
					startActivity(intent);
				}
			}
		});
		// With a saved resume id the application goes out at once via JobApplyTask; without one
		// the user is sent to ApplyJobActivity to fill one in.
		applyJob.setOnClickListener(new View.OnClickListener() {//申请职位
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					SharedPreferences sp = getSharedPreferences("self_detail_rid", Context.MODE_PRIVATE);
					// Read on every click rather than cached, so a resume created after this
					// screen opened is picked up.
					rid = sp.getString("my_self_detail_rid", "");
					if (!rid.equals("")) {
						new JobApplyTask().execute();
					} else {
						intent = new Intent(AllJobDetailActivity.this,ApplyJobActivity.class);
						intent.putExtra("job_name", detailBean.job_name);
						intent.putExtra("job_id", detailBean.id);
						startActivity(intent);
					}
				}
			}
		});
		// Tapping an address shows a data-usage warning; only the OK button opens the map screen
		// for that row.
		company_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					SharedPreferences sp = getSharedPreferences("cityid", Context.MODE_PRIVATE);
					// City name comes from the user's selected-city preferences, not from the
					// address row.
					final String city = sp.getString("cityname", "");
					final android.app.AlertDialog dlg = new AlertDialog.Builder(AllJobDetailActivity.this).create();
					// show() must come first: the dialog builds its own layout on first show, and
					// the setContentView call below then replaces it.
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.two_buttons_dialogs);
					TextView message = (TextView) window.findViewById(R.id.message);
					Button dialog_button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
					Button dialog_button_ok = (Button) window.findViewById(R.id.dialog_button_ok);
					message.setText("该操作可能会消耗较多流量，请确定您已连接到wifi网络。");
					dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					dialog_button_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent();
							intent.setClass(AllJobDetailActivity.this,PoiSearchDemo.class);
							intent.putExtra("city_cn", city);
							// position is final so the OK handler uses the row that opened the
							// dialog; lat and lng are passed as the strings parsed from JSON.
							intent.putExtra("addr", detailBean.address.get(position).address);
							intent.putExtra("lat", detailBean.address.get(position).lat);
							intent.putExtra("lon", detailBean.address.get(position).lng);
							startActivity(intent);
							dlg.cancel();
						}
					});
				}
			}

		});

		item_detail_yx_comment.setOnClickListener(new View.OnClickListener() {//企业印象评论
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this,CompanyYxActivity.class);
					// getYx builds an ArrayList of HashMaps, both Serializable, so the cast holds.
					intent.putExtra("yx", (Serializable) detailBean.yx);
					startActivity(intent);
				}
			}
		});

		daizhao_company_rl.setOnClickListener(new View.OnClickListener() {//代招公司详情

			@Override
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					intent = new Intent(AllJobDetailActivity.this,CompanyDetailActivity.class);
					// Opens the agent company's detail using daizhao_id, which is only filled for
					// "daizhao" postings; the "yonggong" extra marks this route.
					intent.putExtra("cid", detailBean.daizhao_id);
					intent.putExtra("type", type);
					intent.putExtra("yonggong", "yonggong");
					startActivity(intent);
				}
			}
		});
		
		
		btn_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//分享
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					// Sharing is skipped silently until a real job is loaded: a null bean or an id
					// that is empty, "0" or the text "null" stops here.
					if(detailBean==null||TextUtils.isEmpty(detailBean.id)||"0".equals(detailBean.id)||"null".equals(detailBean.id))return;
					sharedUrl="http://m.jobs.example/share/fulltime?ch=100&uid="+uids+"&jid="+detailBean.id;
					imgUrl=getResources().getString(R.string.shared_img_url);
					List<String> tagList = detailBean.tag;
					String tag_temp = "";
					String zhize="";
					// Joins the tags with commas, e.g. ["A","B"] becomes "A,B"; an empty list
					// leaves "", so the trim below is skipped.
					for (String str : tagList) {
						tag_temp += str + ",";
					}
					if (tag_temp.length() > 0) {
						tag_temp = tag_temp.substring(0, tag_temp.length() - 1);
					}
					// org.json returns the text "null" for a JSON null, which is why that string
					// is treated like an empty duty text.
					if(!TextUtils.isEmpty(detailBean.zhize)&&!"null".equals(detailBean.zhize)){
						zhize=detailBean.zhize;
					}
					// Lines are: company line, position and salary, nature and tags, then the duty
					// text.
					sharedText=detailBean.company_name+"招聘啦"+"\n"+"职位："+detailBean.job_name+"\t"
							+"工资："+detailBean.salary+"\n"
							+detailBean.nature+"\t"+tag_temp+"\n"
							+zhize;
					dialog_shared();
				}
			}

		});

		// Calling is allowed when the job was already applied for (is_apply "1") or the isPhone
		// preference is "true"; is_apply "0" offers to apply first; any other value does nothing.
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					SharedPreferences sp = getSharedPreferences("isPhone", Context.MODE_PRIVATE);
					// Only the exact text "true" enables the call path; onDestroy resets this
					// preference to "false".
					String isPhone = sp.getString("isPhone", "fasle");
					if((!TextUtils.isEmpty(detailBean.is_apply) && "1".equals(detailBean.is_apply))||isPhone.equals("true")){
						phoneDialog(detailBean.tel);//已申请过该职位，弹出联系HR对话框
					}else if(!TextUtils.isEmpty(detailBean.is_apply) && "0".equals(detailBean.is_apply)){
					
						noApplyDialog();
					}
				}
			}
		});
	}

	/**
	 * Called once, from JobDetailTask.onPostExecute after detailBean is fully parsed; it assumes
	 * every list field is non-null, as the parsers always return a list.
	 */
	private void showView() {
		
		item_detail_job_name.setText(detailBean.job_name);
		
		// For negotiable pay the reminder label above the salary is hidden; both branches show the
		// same salary text.
		if (detailBean.salary.equals("面议")) {
			item_detail_salary_reminder.setVisibility(View.GONE);
			item_detail_salary.setText(detailBean.salary);
		} else {
			item_detail_salary.setText(detailBean.salary);
		}
		
		item_detail_scan_num.setText(detailBean.click);
		item_detail_city_name.setText(detailBean.city);
		item_detail_refresh_time.setText(detailBean.refreshtime);
		// The alias replaces the real company name unless it is empty, "null" or "0".
		if (!TextUtils.isEmpty(detailBean.alias_name) && !"null".equals(detailBean.alias_name)
				&& !"0".equals(detailBean.alias_name)) {
			item_detail_company_name.setText(detailBean.alias_name);
		} else {
			item_detail_company_name.setText(detailBean.company_name);
		}
		item_detail_comment_num.setText(detailBean.reply_num);
		item_detail_like_num.setText(detailBean.praise_num);
		if (detailBean.is_recommend.equals("1")) {
			jian.setVisibility(View.VISIBLE);
		} else {
			jian.setVisibility(View.GONE);
		}
		
		// removeAllViews keeps tags from being duplicated if this runs again on the same grid.
		if (detailBean.yx.size() != 0){
			yx.setVisibility(View.VISIBLE);
			yx.removeAllViews();
			for (int i = 0; i < detailBean.yx.size(); i++) {
				TextView tx = new TextView(this);
				tx.setText(detailBean.yx.get(i).get("message"));
				tx.setTag("tx" + i);
				tx.setTextColor(Color.WHITE);
				tx.setTextSize(14.0f);
				// Fixed 32dp row height converted to pixels for the device density.
				tx.setHeight(dip2px(this, 32.0f));
				tx.setGravity(Gravity.CENTER);
				// Background by index: index 0 uses bk_6, indexes 1 to 5 use bk_1 to bk_5, and
				// anything from 6 up uses bk_7; e.g. i = 3 gets bk_3 and i = 8 gets bk_7.
				if (i == 1) {
					tx.setBackgroundResource(R.drawable.impression_bk_1);
				}
				if (i == 2) {
					tx.setBackgroundResource(R.drawable.impression_bk_2);
				}
				if (i == 3) {
					tx.setBackgroundResource(R.drawable.impression_bk_3);
				}
				if (i == 4) {
					tx.setBackgroundResource(R.drawable.impression_bk_4);
				}
				if (i == 5) {
					tx.setBackgroundResource(R.drawable.impression_bk_5);
				}
				if (i == 0) {
					tx.setBackgroundResource(R.drawable.impression_bk_6);
				}
				if (i > 5) {
					tx.setBackgroundResource(R.drawable.impression_bk_7);
				}
				yx.addView(tx);
			}
		} else {
			yx.setVisibility(View.GONE);
		}
		
		
		detail_salary.setText(detailBean.salary);
		//区域地区
		if (detailBean.address.size() != 0) {
			// Only the first address sets the district; its city field must be a numeric id, or
			// Integer.valueOf throws.
			CityModel model_city= DataUtil.getSingleCity(Integer.valueOf(detailBean.address.get(0).city));
			detail_district.setText(model_city.getCityName());
		}
		
		detail_amount.setText(detailBean.amount);
		detail_job_nature.setText(detailBean.nature);
		detail_age.setText(detailBean.age);
		detail_edu.setText(detailBean.edu);
		detail_experience.setText(detailBean.exp);
		detail_sex.setText(detailBean.sex);
		
		List<String> tagList = detailBean.tag;
		// The list is non-empty in this branch, so the substring below always removes exactly the
		// trailing comma.
		if(tagList.size() != 0){
		String tag_temp = "";
		for (String str : tagList) {
			tag_temp += str + ",";
		}
		 tag_temp = tag_temp.substring(0, tag_temp.length() - 1);
		
		 detail_job_tag.setText(tag_temp);
		
		}else{
			// With no tags the row, its divider and its outer container are all hidden.
			detail_zhiwei_tag_ll.setVisibility(View.GONE);
			detail_zhiwei_tag_ll_line.setVisibility(View.GONE);
			out_fuck.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(detailBean.timetable) && !"null".equals(detailBean.timetable)) {
			//休息时间可见
			relax_gone.setVisibility(View.VISIBLE);
			// Shown up front and hidden again below if none of the codes is recognised.
			relax_gone2.setVisibility(View.VISIBLE);
			relax_gone2_line.setVisibility(View.VISIBLE);
			
			// The timetable is a comma-separated list of numeric codes; each entry must parse as
			// an integer.
			String[] str = detailBean.timetable.split(",");
			StringBuilder relax=new StringBuilder("");
			for (int i = 0; i < str.length; i++) {
				// Only codes 105 to 113 have labels; others are skipped, so "105,120,107" yields
				// two labels joined by a comma, and "120" alone hides the section.
				switch (Integer.valueOf(str[i])) {
				case 105:
					relax.append(getResources().getString(R.string.timetable105)+",");
					break;
				case 106:
					relax.append(getResources().getString(R.string.timetable106)+",");
					break;
				case 107:
					relax.append(getResources().getString(R.string.timetable107)+",");
					break;
				case 108:
					relax.append(getResources().getString(R.string.timetable108)+",");
					break;
				case 109:
					relax.append(getResources().getString(R.string.timetable109)+",");
					break;
				case 110:
					relax.append(getResources().getString(R.string.timetable110)+",");
					break;
				case 111:
					relax.append(getResources().getString(R.string.timetable111)+",");
					break;
				case 112:
					relax.append(getResources().getString(R.string.timetable112)+",");
					break;
				case 113:
					relax.append(getResources().getString(R.string.timetable113)+",");
					break;

				default:
					break;
				}
			}
			// Removes the trailing comma; an empty builder means no code matched.
			if (relax.length() > 0) {
				detail_job_relax.setText(relax.substring(0, relax.length()-1));
			} else {
				relax_gone.setVisibility(View.GONE);
				relax_gone2.setVisibility(View.GONE);
				relax_gone2_line.setVisibility(View.GONE);
			}
		} else {
			relax_gone.setVisibility(View.GONE);
			relax_gone2.setVisibility(View.GONE);
			relax_gone2_line.setVisibility(View.GONE);
		}
		
		//根据字段是否为空 判断福利前三者是否显示
		if(TextUtils.isEmpty(detailBean.welfare)){
			//福利
			welfare3.setVisibility(View.GONE);
			// The welfare value, its container and its divider are shown or hidden together.
			welfare2.setVisibility(View.GONE);
			welfare3_line.setVisibility(View.GONE);
			
		}else{
			//福利
			welfare3.setVisibility(View.VISIBLE);
			welfare2.setVisibility(View.VISIBLE);
			welfare3_line.setVisibility(View.VISIBLE);
			
			welfare.setText(detailBean.welfare);
		}
		

		
		if (detailBean.address.size() != 0){
			// Both the address header and the list are needed; the else branch also hides
			// address_map, which this branch never re-shows.
			address_map2.setVisibility(View.VISIBLE);
			//地址
			address_map2_line.setVisibility(View.VISIBLE);
			company_addr.setVisibility(View.VISIBLE);
			addressAdapter = new AddressAdapter(this, detailBean.address);
			company_addr.setAdapter(addressAdapter);
			// Must follow setAdapter because the height is computed from the adapter's rows; the
			// list sits inside a scroll view and would otherwise not show every row.
			setListViewHeightBasedOnChildren(company_addr);
		}else{
			address_map.setVisibility(View.GONE);
			address_map2.setVisibility(View.GONE);
			address_map2_line.setVisibility(View.GONE);
			company_addr.setVisibility(View.GONE);
		}
		//任职资格
		if(TextUtils.isEmpty(detailBean.renzhi)){
			// Qualification text: label, container and divider follow whether renzhi is empty.
			food_detail_work3.setVisibility(View.GONE);
			food_detail_work2.setVisibility(View.GONE);
			food_detail_work2_line.setVisibility(View.GONE);
			
		}else{
			food_detail_work3.setVisibility(View.VISIBLE);
			food_detail_work2.setVisibility(View.VISIBLE);
			food_detail_work2_line.setVisibility(View.VISIBLE);
			
			food_detail_work.setText(detailBean.renzhi);
		}
		
		//工作职责
		if(TextUtils.isEmpty(detailBean.zhize)){
			// Duty text: the three views share one visibility.
			workreset2.setVisibility(View.GONE);
			workreset3.setVisibility(View.GONE);
			workreset2_line.setVisibility(View.GONE);
		}else{
			workreset2.setVisibility(View.VISIBLE);
			workreset3.setVisibility(View.VISIBLE);
			workreset2_line.setVisibility(View.VISIBLE);
			
			workreset.setText(detailBean.zhize);
		}
		//晋升机会
		if(TextUtils.isEmpty(detailBean.promote)){
			// Promotion text: same pattern as the sections above.
			promotion_chance3.setVisibility(View.GONE);
			promotion_chance2.setVisibility(View.GONE);
			promotion_chance2_line.setVisibility(View.GONE);
			
		}else{
			promotion_chance3.setVisibility(View.VISIBLE);
			promotion_chance2.setVisibility(View.VISIBLE);
			promotion_chance2_line.setVisibility(View.VISIBLE);
			
			promotion_chance.setText(detailBean.promote);
		}
		
		if(detailBean.photo.size() != 0){
			// The adapter gets the whole bean; the gallery selection listener divides by
			// photo.size(), so the adapter is only attached when there are photos.
			gallery.setAdapter(new ImageAdapter(this, detailBean));
			gallery.setFocusable(true);
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
		
		// With no comments no adapter is set, so the list stays empty.
		if (detailBean.comment.size() != 0) {
			commentAdapter = new JobDetailCommentAdapter(this,detailBean.comment);
			detail_comment_list.setAdapter(commentAdapter);
		}
		
		if ("daizhao".equals(type)){
			sorct.setVisibility(View.VISIBLE);
			// daizhao_id must be numeric; ids of 0 or 1 leave the agent-company row hidden.
			if(Integer.valueOf(detailBean.daizhao_id)>1){
				daizhao_company_rl.setVisibility(View.VISIBLE);
				daizhao_view.setVisibility(View.VISIBLE);
				daizhao_company_name_tv.setText(detailBean.daizhao_name);
			}
		}
		
		SharedPreferences sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		//企业版
		String is_hr = sp.getString("is_hr", "");
		String hr_login_state = sp.getString("hr_login_state", "");
		// In HR mode the bottom action bar and report button go away, and the top layout's bottom
		// margin is zeroed so content fills the freed space.
		if ("true".equals(is_hr) && "true".equals(hr_login_state)) {
			live_out_fst.setVisibility(View.GONE);
			jubao.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) item_job_detail_top_rl.getLayoutParams();
	        lp.bottomMargin  = 0;
	        item_job_detail_top_rl.setLayoutParams(lp);
		}else{
			live_out_fst.setVisibility(View.VISIBLE);
			jubao.setVisibility(View.VISIBLE);
		}
		
		// The text "0" or "null" counts as no number; is_open must be "1" as well.
		if (!TextUtils.isEmpty(detailBean.tel) && !"0".equals(detailBean.tel) && !"null".equals(detailBean.tel)
				&& "1".equals(detailBean.is_open)) {
			call_phone.setVisibility(View.VISIBLE);
		} else {
			call_phone.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a bottom-anchored share sheet; the Dialog is stored in the field so the share
	 * listener can close it.
	 */
	private void dialog_shared() {
		dialog = new Dialog(AllJobDetailActivity.this, R.style.dialog2);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_shared);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The window must be shown before its views can be looked up below.
		dialog.show();

		Button shared_wechat = (Button) window.findViewById(R.id.shared_wechat);
		Button shared_wechatmoments = (Button) window
				.findViewById(R.id.shared_wechatmoments);
		Button shared_wechatfavorite = (Button) window
				.findViewById(R.id.shared_wechatfavorite);
		Button shared_qq = (Button) window.findViewById(R.id.shared_qq);
		Button shared_qzone = (Button) window.findViewById(R.id.shared_qzone);
		Button shared_shortmessage = (Button) window
				.findViewById(R.id.shared_shortmessage);
		Button cancel = (Button) window.findViewById(R.id.shared_cancel);

		// Each button gets its own SharedListener; the listener picks the channel from the view
		// id.
		shared_wechat.setOnClickListener(new SharedListener());
		shared_wechatmoments.setOnClickListener(new SharedListener());
		shared_wechatfavorite.setOnClickListener(new SharedListener());
		shared_qq.setOnClickListener(new SharedListener());
		shared_qzone.setOnClickListener(new SharedListener());
		shared_shortmessage.setOnClickListener(new SharedListener());
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * type 0 shares to a WeChat chat, 1 to Moments, and any other value to WeChat Favorites;
	 * sharedText, sharedUrl and imgUrl must already be set by the share click.
	 */
	public void weixin(int type) {
		// ShareSDK is initialised on every share call, so no setup elsewhere is needed.
		ShareSDK.initSDK(this);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle("示例招聘");
		wechat.setText(sharedText);
		wechat.setImageUrl(imgUrl);
		wechat.setUrl(sharedUrl);
		wechat.setShareType(4);// 网页分享
		Platform weixin;
		if (type == 0) {
			weixin = ShareSDK.getPlatform(Wechat.NAME);
		} else if (type == 1) {
			weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		} else {
			weixin = ShareSDK.getPlatform(WechatFavorite.NAME);
		}
		weixin.share(wechat);
	}
	
	/**
	 * QZone needs both a title link and a site link besides the text and image.
	 */
	public void qzone() {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("示例招聘");
		sp.setTitleUrl(sharedUrl);
		sp.setText(sharedText);
		sp.setImageUrl(imgUrl);
		sp.setSite("示例招聘");
		sp.setSiteUrl("www.jobs.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	/**
	 * QQ share uses the same title, link, text and image as the other channels.
	 */
	public void qq() {
		ShareSDK.initSDK(this);
		Platform.ShareParams qq = new Platform.ShareParams();
		qq.setTitle("示例招聘");
		qq.setTitleUrl(sharedUrl);
		qq.setText(sharedText);
		qq.setImageUrl(imgUrl);
		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);
		qqq.share(qq);
	}

	/**
	 * SMS carries only the text, without the link or image.
	 */
	public void shortmessage() {
		ShareSDK.initSDK(this);
		Platform.ShareParams message = new Platform.ShareParams();
		message.setText(sharedText);
		Platform msg = ShareSDK.getPlatform(this, ShortMessage.NAME);
		msg.share(message);
	}
	
	/**
	 * Handles all six channel buttons; the sheet is dismissed first, and an unmatched id only
	 * dismisses it.
	 */
	private class SharedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(AllJobDetailActivity.this, "开始进行分享...", Toast.LENGTH_LONG)
					.show();
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.shared_wechat:
				weixin(0);
				break;
			case R.id.shared_wechatmoments:
				weixin(1);
				break;
			case R.id.shared_wechatfavorite:
				weixin(2);
				break;
			case R.id.shared_qq:
				qq();
				break;
			case R.id.shared_qzone:
				qzone();
				break;
			case R.id.shared_shortmessage:
				shortmessage();
				break;
			}
		}

	}

	/**
	 * Asks for confirmation before dialling; the number is copied to a final local for the click
	 * handler.
	 */
	private void phoneDialog(String tel_num){
		final String tel=tel_num;
		final Dialog dlg=new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
		Window window=dlg.getWindow();
		window.setContentView(R.layout.dialog_message);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView message_detail=(TextView) window.findViewById(R.id.message_detail);
		message_detail.setText("确认是否要联系HR？");
		Button ok=(Button) window.findViewById(R.id.dialog_button_ok);
		Button cancel=(Button) window.findViewById(R.id.dialog_button_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Marks this as a confirmed call before logging it with ApplyTelTask.
				call_type="2";
				// The logging request runs in the background and the call intent starts right away
				// without waiting for it.
				new ApplyTelTask().execute();
				// ACTION_CALL dials directly instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Shown when the user tries to call before applying; OK logs the attempt and then applies or
	 * opens the resume form.
	 */
	private void noApplyDialog() {
		// This local dialog hides the share-sheet field of the same name inside this method.
		final Dialog dialog =new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.dialog_phone_no_apply);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView detail = (TextView)window.findViewById(R.id.message_detail);
		detail.setText("你当前还未申请该职位，你投递简历后可以直接联系HR。");
		TextView cancel = (TextView) window.findViewById(R.id.dialog_button_cancel);
		TextView ok = (TextView) window.findViewById(R.id.dialog_button_ok);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Util.checkNetWorkDialog(AllJobDetailActivity.this)) {
					// Logged as type "1" before the application goes out, so the call attempt is
					// recorded even if applying fails.
					call_type="1";
					new ApplyTelTask().execute();
					SharedPreferences sp = getSharedPreferences("self_detail_rid", Context.MODE_PRIVATE);
					rid = sp.getString("my_self_detail_rid", "");
					if (!rid.equals("")) {
						// Tells JobApplyTask to pass the HR call extras to the success screen.
						hrLian = true;
						new JobApplyTask().execute();
					} else {
						intent = new Intent(AllJobDetailActivity.this,ApplyJobActivity.class);
						// Without a saved resume the form gets "hr" and the phone number so it can
						// offer the call after applying.
						intent.putExtra("type", "hr");
						intent.putExtra("tel", detailBean.tel);
						intent.putExtra("job_name", detailBean.job_name);
						intent.putExtra("job_id", detailBean.id);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 获取职位详情
	 */
	private class JobDetailTask extends AsyncTask<Void, Void, byte[]> {
		/**
		 * The progress dialog appears before the request; every outcome of onPostExecute dismisses
		 * it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = "";
			byte[] buffer = null;
			Map<String, String> map = new HashMap<String, String>();
			// Same signature layout as the other requests: "jid=..|uid=..|" plus the salt, hashed
			// with md5; both endpoints use it.
			String sign = "jid=" + jid + "|uid=" + getUid()+"|YOUR_SIGN_SALT";
			// Agent postings come from the daizhao endpoint, all others from the job endpoint; the
			// query parameters are identical.
			if ("daizhao".equals(type)) {
				path = Constant.URL.HOST1 + "daizhao/getone" + "?uid="
						+ getUid() + "&jid=" + jid + "&sign=" + md5(sign);
			} else {
				path = Constant.URL.HOST1 + "job/getone" + "?uid="
						+ getUid() + "&jid=" + jid + "&sign=" + md5(sign);
			}
			try {
				// A network error leaves buffer null, which onPostExecute reports as a failed load
				// and closes the screen.
				buffer = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// success arrives as a string, so it is compared with the text "true".
					if (json.getString("success").equals("true")) {
						JSONObject data = json.getJSONObject("data");
						// -------------------- 逐个赋值------------------------------

						detailBean = new JobPositionDetailBean();
						// getString throws JSONException when a key is missing, which ends in the
						// catch below; a JSON null comes back as the text "null".
						detailBean.is_apply = data.getString("is_apply");
						detailBean.tel = data.getString("job_tel");
						detailBean.is_open = data.getString("is_open");
						detailBean.id = data.getString("id");
						detailBean.job_name = data.getString("job_name");
						detailBean.company_id = data.getString("company_id");
						detailBean.company_name = data
								.getString("company_name");
						detailBean.amount = data.getString("amount");
						detailBean.age = data.getString("age");
						detailBean.refreshtime = data.getString("refreshtime");
						detailBean.praise_num = data.getString("praise_num");
						detailBean.reply_num = data.getString("reply_num");
						detailBean.click = data.getString("click");
						detailBean.is_recommend = data.getString("is_recommend");
						detailBean.emergency = data.getString("emergency");
						detailBean.highlight = data.getString("highlight");
						detailBean.stick = data.getString("stick");
						detailBean.apply_num = data.getString("apply_num");
						detailBean.stars = data.getString("stars");
						detailBean.is_hot = data.getString("is_hot");
						detailBean.is_good = data.getString("is_good");
						detailBean.is_new = data.getString("is_new");
						detailBean.is_enjoy = data.getString("is_enjoy");
						detailBean.is_hot_handed = data
								.getString("is_hot_handed");
						detailBean.timetable = data.getString("timetable");
						// The server sends line breaks as the two characters backslash and n; they
						// are turned into real newlines for display.
						detailBean.welfare = data.getString("welfare")
								.replace("\\n", "\n");
						detailBean.nature = data.getString("nature");
						detailBean.salary = data.getString("salary");
						detailBean.edu = data.getString("edu");
						detailBean.exp = data.getString("exp");
						detailBean.sex = data.getString("sex");
						detailBean.alias_name = data.getString("alias_name");
						detailBean.zhize = data.getString("zhize").replace(
								"\\n", "\n");
						detailBean.promote = data.getString("promote").replace(
								"\\n", "\n");
						detailBean.renzhi = data.getString("renzhi").replace(
								"\\n", "\n");
						// Photo, comment and tag parsers swallow their own errors and return what
						// they read; address and impression parsers throw and abort the whole
						// load.
						detailBean.photo = getPhoto(data.getJSONArray("photo"));
						detailBean.yx = getYx(data.getJSONArray("yx"));
						detailBean.comment = getComment(data
								.getJSONArray("comment"));
						detailBean.address = getAddress(data
								.getJSONArray("address"));
						detailBean.tag = getJobTag(data.getJSONArray("tag"));
						// The agent-company id and name are only read for "daizhao" postings.
						if ("daizhao".equals(type)) {
							detailBean.daizhao_id = data
									.getString("daizhao_id");
							detailBean.daizhao_name = data
									.getString("daizhao_name");
						}
						// ----------------------------------------------------------
						showView();
						
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
					} else {
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
						// The server's info message is shown before the screen closes.
						Toast.makeText(AllJobDetailActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
						// A detail without its job has nothing the buttons could act on.
						finish();
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported on Java, so this branch is not expected to run.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed or incomplete response closes the screen with a generic failure
					// message.
					pDialog.dismiss();
					Toast.makeText(AllJobDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// A null body means the request failed; the screen closes with a network message.
				pDialog.dismiss();
				Toast.makeText(AllJobDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	/**
	 * Also starts the timeout, so the ten seconds count from screen creation, not from when the
	 * dialog first shows.
	 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		timeOut();
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so messages
	 * are handled on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the timeout; it only acts if the spinner is still up, so a load that
			// finished in time makes it a no-op.
			if (msg.what == 1) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(AllJobDetailActivity.this, "服务器连接超时", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};
	private Timer timer;
	/**
	 * One-shot timer whose thread posts message 1 after 10000 ms; the handler does the UI work
	 * because the timer thread cannot.
	 */
	private void timeOut() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}
	
	/**
	 * Reads each tag as a string; a bad entry stops the loop and the tags read so far are kept.
	 */
	private List<String> getJobTag(JSONArray array) {
		List<String> list = new ArrayList<String>();
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析地址
	 * 
	 * @param array
	 * @return
	 * @throws JSONException
	 */
	private List<JobAddressBean> getAddress(JSONArray array)
			throws JSONException {
		// Every address object needs all six keys; any missing key throws out to JobDetailTask,
		// which closes the screen.
		List<JobAddressBean> list = new ArrayList<JobAddressBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			JobAddressBean addressBean = new JobAddressBean();
			addressBean.address = object.getString("address");
			addressBean.lng = object.getString("lng");
			addressBean.lat = object.getString("lat");
			addressBean.province = object.getString("province");
			addressBean.city = object.getString("city");
			addressBean.area = object.getString("area");
			list.add(addressBean);
		}
		return list;
	}

	/**
	 * 解析评论
	 * 
	 * @param array
	 * @return
	 */
	private List<CommentBean> getComment(JSONArray array) {
		// remark_num is read as an int and stored as text; an entry missing a key stops the loop,
		// keeping earlier comments.
		List<CommentBean> list = new ArrayList<CommentBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CommentBean bean = new CommentBean();
				bean.uid = object.getString("uid");
				bean.icon = object.getString("icon");
				bean.content = object.getString("content");
				bean.remark_num = object.getInt("remark_num") + "";
				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析印象Json数组
	 * 
	 * @param yx_array
	 * @return
	 * @throws JSONException
	 */

	private List<Map<String, String>> getYx(JSONArray yx_array)
			throws JSONException {
		// Each impression becomes a map with "message" and "praise"; showView reads "message" for
		// the tag text.
		List<Map<String, String>> yx_list = new ArrayList<Map<String, String>>();
		for (int j = 0; j < yx_array.length(); j++) {
			// 获取每一个Map
			JSONObject yx_object = yx_array.getJSONObject(j);
			Map<String, String> yx_map = new HashMap<String, String>();
			yx_map.put("message", yx_object.getString("message"));
			yx_map.put("praise", yx_object.getString("praise"));
			yx_list.add(yx_map);
		}
		return yx_list;
	}

	private List<Map<String, String>> getPhoto(JSONArray array) {
		// Each photo becomes a map with "url" and "title"; the gallery click reads "url". Errors
		// truncate the list.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// 获取每一个Map
				JSONObject object = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", object.getString("url"));
				map.put("title", object.getString("title"));
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param dipValue
	 *            dp 值
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest; 11dp at density 1.5 gives 16.5 + 0.5 = 17
		// pixels.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 动态设置ListViews的高度
	 *
	 *            ListView对象
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes the list to show every row, for use inside a scroll view; called here only when
		// there is at least one address.
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}

		int totalHeight = 0;
		// Each row is inflated fresh and measured with unspecified width and height, so the height
		// is its natural height.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; 3 rows of 60 px with a 2 px divider give 180
		// + 4 = 184 px.
		params.height = totalHeight
				+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending timeout so it cannot fire after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		// Drops a timeout message already queued but not yet handled.
		handler.removeMessages(1);
		SharedPreferences sp = getSharedPreferences("isPhone", Context.MODE_PRIVATE);
		// Clears the call-permission flag so it only lasts while this screen is open.
		sp.edit().putString("isPhone", "false").commit();
	}
	/**
	 * Logs a call or call attempt to the server using call_type; the reply is parsed but changes
	 * nothing on screen.
	 */
	private class ApplyTelTask extends AsyncTask<Void, Void, byte[]>{

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] buffer = null;
			Map<String, String> map = new HashMap<String, String>();
			// Signature keys are in alphabetical order: job_id, tel, type, uid, then the salt.
			String sign = "job_id=" + detailBean.id + "|tel=" + detailBean.tel + "|type=" + call_type + "|uid="
					+ getUid() + "|YOUR_SIGN_SALT";
			String path = Constant.URL.HOST1 + "job/tel" + "?uid=" + getUid() + "&job_id=" + detailBean.id
					+ "&tel=" + detailBean.tel + "&type=" + call_type + "&sign=" + md5(sign);
			try {
				buffer = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						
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
	 * 申请职位
	 * 
	 */
	private class JobApplyTask extends AsyncTask<Void, Void, byte[]> {

		/**
		 * Reuses the load spinner while the application is sent; note the timeout handler may also
		 * dismiss it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] buffer = null;
			Map<String, String> map = new HashMap<String, String>();
			// Signature over job_id, rid and uid in that order, plus the salt, matching the query
			// parameters.
			String sign = "job_id=" + detailBean.id + "|rid=" + rid + "|uid=" + getUid()+ "|YOUR_SIGN_SALT";
			String path = Constant.URL.HOST1 + "job/apply" + "?uid=" + getUid() + "&job_id=" + detailBean.id
					+ "&rid=" + rid + "&sign=" + md5(sign);
			try {
				buffer = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The spinner is dismissed before parsing, so every outcome, including a null body,
			// clears it.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						Toast.makeText(AllJobDetailActivity.this, "职位申请成功", Toast.LENGTH_SHORT).show();
						JSONObject jsons = json.getJSONObject("data");
						Intent intent = new Intent(AllJobDetailActivity.this,ApplyJobSuccessActivity.class);
						// Each contact number is forwarded only when its show flag is "1"; the
						// success screen gets no number otherwise.
						if (jsons.getString("telephone_show").equals("1")) {
							intent.putExtra("telephone",jsons.getString("telephone"));
							intent.putExtra("telephone_show", "1");
						}

						if (jsons.getString("phone_show").equals("1")) {
							intent.putExtra("phone", jsons.getString("phone"));
							intent.putExtra("phone_show", "1");
						}
						intent.putExtra("job_id", detailBean.id);

						// Only the no-apply dialog path sets hrLian; the flag is cleared here so a
						// later plain apply does not carry the HR extras.
						if (hrLian) {
							intent.putExtra("type", "hr");
							intent.putExtra("tel", detailBean.tel);
							hrLian = false;
						}
						startActivity(intent);
					} else {
						// A failed application shows the server's message and stays on this
						// screen.
						Toast.makeText(AllJobDetailActivity.this,
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Page-level analytics start here and end in onPause, so each visible period is counted as
		// one page view.
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page tracking started in onResume; the two calls must stay paired.
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}

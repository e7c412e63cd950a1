/*
 * Shows a swipeable set of job detail pages and lets the user share the page in view. onCreate
 * binds the title bar and pager, then builds one JobDetailFragment per JobPositionBean passed in
 * the launching Intent, giving each its job id and audit flag plus the shared city name and a
 * computed HR flag, and opens the pager at the requested index. The share button reads the detail
 * bean loaded by the visible fragment and builds a link and a multi-line summary into fields. It
 * then opens a bottom dialog whose buttons route through SharedListener to one ShareSDK platform
 * each. Umeng page tracking brackets onResume and onPause.
 */
package com.bralazo.job.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobDetailFragmentAdapter;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.JobPositionDetailBean;
import com.bralazo.job.fragment.JobDetailFragment;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位详情activity
 *
 */
public class JobDetailActivity extends FragmentActivity {
	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
	 * still points at this object, so an older instance being destroyed does not wipe a newer one
	 * that replaced it.
	 */
	public static JobDetailActivity instance = null;
	private Intent intent;
	private String friend_rid;
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private ViewPager viewpager;
	private Button btn_content;// 分享按钮
	private JobDetailFragmentAdapter adapter;
	private List<JobDetailFragment> fragments;
	/**
	 * Index the pager opens at, read from the "currentpage" extra and defaulting to 0.
	 */
	private int currentPage;
	private List<JobPositionBean> list;
	private String type;
	private JobPositionDetailBean jobDetailBean;
	// /////分享///////
	private Dialog dialog;
	public boolean isShare = false;
	/**
	 * Share link, summary text and image address are filled by the share button handler just
	 * before the dialog opens; the platform methods only read them, so if called earlier they
	 * would share these empty defaults.
	 */
	private String sharedUrl = "";
	/**
	 * User id read from the "isfist" preferences in initLogic and placed in the share link; empty
	 * when none is stored.
	 */
	private String uids = "";
	private String sharedText = "";
	private String imgUrl = "";// 分享图片链接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		instance = this;
		// initView must run first: initLogic sets the adapter on the pager found there, and
		// initListener wires the buttons found there.
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("职位详情");
		btn_content = (Button) findViewById(R.id.btn_content);
		btn_content.setVisibility(View.VISIBLE);
		btn_content.setText("分享");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its natural size first.
		Drawable drawable = getResources().getDrawable(R.drawable.share_white);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		btn_content.setCompoundDrawables(null, null, drawable, null);
		btn_content.setBackgroundResource(R.drawable.top_share);
		viewpager = (ViewPager) findViewById(R.id.activity_job_detail_viewpager);
	}

	private void initLogic() {
		intent = getIntent();
		friend_rid = intent.getStringExtra("friend_rid");
		// Each entry becomes one page, and the loop below walks this list by size.
		list = (List<JobPositionBean>) intent.getSerializableExtra("list");
		currentPage = intent.getIntExtra("currentpage", 0);
		type = intent.getStringExtra("type");
		SharedPreferences sp_city = getSharedPreferences("cityid", Context.MODE_PRIVATE);
		String city_name = sp_city.getString("cityname", "");
		// 获取是否为hr
		SharedPreferences user_sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		// Stays at its default unless both stored flags equal the string "true"; e.g. is_hr "true"
		// with hr_login_state "" leaves it unchanged.
		String hr_state = "fasle";
		uids = user_sp.getString("uid", "");
		String is_hr = user_sp.getString("is_hr", "");
		String hr_login_state = user_sp.getString("hr_login_state", "");
		if ("true".equals(is_hr) && "true".equals(hr_login_state)) {
			hr_state = "true";
		}
		fragments = new ArrayList<JobDetailFragment>();
		// Each page gets its own Bundle, so jid and audit differ per job while type, friend_rid,
		// city_name and hr_state are the same on every page.
		for (int i = 0; i < list.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putString("jid", list.get(i).job_id);
			bundle.putString("type", type);
			bundle.putString("audit", list.get(i).audit);
			bundle.putString("friend_rid", friend_rid);
			bundle.putString("city_name", city_name);
			bundle.putString("hr_state", hr_state);
			JobDetailFragment fragment = new JobDetailFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		adapter = new JobDetailFragmentAdapter(getSupportFragmentManager(),
				fragments, null, 2);
		viewpager.setAdapter(adapter);
		// Set after the adapter so the index refers to a populated pager.
		viewpager.setCurrentItem(currentPage);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When Util.checkNetWorkDialog returns false, nothing is built and no dialog
				// opens.
				boolean connected = Util.checkNetWorkDialog(JobDetailActivity.this);
				if (connected) {
					// Takes the fragment at the pager's current position, so the share reflects
					// the page in view; its detailBean stays null until that fragment has set it.
					jobDetailBean = fragments.get(
							viewpager.getCurrentItem()).detailBean;
					// No usable id (null bean, empty, "0" or the text "null") means no link can be
					// built, so the click does nothing.
					if (jobDetailBean == null
							|| TextUtils.isEmpty(jobDetailBean.id)
							|| "0".equals(jobDetailBean.id)
							|| "null".equals(jobDetailBean.id)) {
						return;
					}
					sharedUrl = "http://m.jobapp.example/share/fulltime?ch=100&uid="
							+ uids + "&jid=" + jobDetailBean.id;
					imgUrl = getResources()
							.getString(R.string.shared_img_url);
					String tag_temp = "";
					String zhize = "";
					List<String> tagList = jobDetailBean.tag;
					// Joins tags with commas; e.g. ["full time","weekend"] becomes "full
					// time,weekend," and the trim below drops the last comma. An empty list leaves
					// "" and the trim is skipped.
					for (String str : tagList) {
						tag_temp = tag_temp + str + ",";
					}
					// 去掉末尾的逗号
					if (tag_temp.length() > 0) {
						tag_temp = tag_temp
								.substring(0, tag_temp.length() - 1);
					}
					// A missing duty text or the literal "null" becomes an empty string, so "null"
					// never appears in the summary.
					if (TextUtils.isEmpty(jobDetailBean.zhize)
							|| "null".equals(jobDetailBean.zhize)) {
						zhize = "";
					} else {
						zhize = jobDetailBean.zhize;
					}
					// Lines are: company with the hiring phrase; job name and salary; nature and
					// tags; then the duty text.
					sharedText = jobDetailBean.company_name
							+ "招聘啦"
							+ "\n"
							+ "职位："
							+ jobDetailBean.job_name
							+ "\t"
							+ "工资："
							+ jobDetailBean.salary
							+ "\n"
							+ jobDetailBean.nature
							+ "\t"
							+ tag_temp
							+ "\n" + zhize;
					dialog_shared();
				}
			}
		});
	}

	private void dialog_shared() {
		// A new Dialog is made on each share click and replaces this field, which SharedListener
		// and the cancel button later dismiss.
		dialog = new Dialog(JobDetailActivity.this, R.style.dialog2);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		// The layout is set on the window, so the buttons below are looked up through
		// window.findViewById.
		window.setContentView(R.layout.dialog_shared);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT); // 设置横向全屏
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
		// All six target buttons use the same listener class, which tells them apart by view id.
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

	private class SharedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(JobDetailActivity.this, "开始进行分享...", Toast.LENGTH_LONG)
					.show();
			// The dialog closes before sharing starts, whichever target was picked.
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

			// An unknown id only produces the toast and the dismiss above.
			default:
				break;
			}

		}
	}

	/**
	 * @param WechatType
	 *            0代表微信聊天界面，1代表微信朋友圈，2代表微信收藏
	 */
	public void weixin(int WechatType) {
		// initSDK runs at the start of every share method; onDestroy calls stopSDK.
		ShareSDK.initSDK(JobDetailActivity.this);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle("示例招聘");
		wechat.setText(sharedText);
		wechat.setImageUrl(imgUrl);
		wechat.setUrl(sharedUrl);
		wechat.setShareType(Platform.SHARE_WEBPAGE); // 非常重要：一定要设置分享属性
		Platform weixin;
		// 0 picks chat and 1 Moments; any other value, not only 2, falls through to favorites.
		if (WechatType == 0) {
			weixin = ShareSDK.getPlatform(Wechat.NAME);
		} else if (WechatType == 1) {
			weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		} else {
			weixin = ShareSDK.getPlatform(WechatFavorite.NAME);
		}
		weixin.share(wechat);
	}

	/**
	 * qq空间
	 */
	public void qzone() {
		ShareSDK.initSDK(JobDetailActivity.this);
		// QZone gets a title link, site name and site URL on top of the text and image.
		ShareParams sp = new ShareParams();
		sp.setTitle("示例招聘");
		sp.setTitleUrl(sharedUrl); // 标题的超链接
		sp.setText(sharedText);
		sp.setImageUrl(imgUrl);
		sp.setSite("示例招聘");
		sp.setSiteUrl("www.jobapp.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	/**
	 * qq好友
	 */
	public void qq() {
		ShareSDK.initSDK(JobDetailActivity.this);
		ShareParams qq = new ShareParams();
		qq.setTitle("示例招聘");
		qq.setTitleUrl(sharedUrl); // 标题的超链接
		qq.setText(sharedText);
		qq.setImageUrl(imgUrl);
		// QQ and SMS look up their platform with the activity as context, unlike the WeChat and
		// QZone lookups.
		Platform qqq = ShareSDK.getPlatform(JobDetailActivity.this, QQ.NAME);
		qqq.share(qq);
	}

	/**
	 * 短信
	 */
	public void shortmessage() {
		ShareSDK.initSDK(JobDetailActivity.this);
		ShareParams message = new ShareParams();
		// SMS carries only the summary text; the link and image are not set.
		message.setText(sharedText);
		Platform msg = ShareSDK.getPlatform(JobDetailActivity.this,
				ShortMessage.NAME);
		msg.share(message);
	}

	/**
	 * 友盟统计初始化
	 */
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so Umeng can pair start and end of
		// this page.
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		// Stops ShareSDK before clearing the static handle and calling super.
		ShareSDK.stopSDK(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}

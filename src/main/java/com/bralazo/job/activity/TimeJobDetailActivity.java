/*
 * Shows a part-time job's details as a swipeable ViewPager, with one TimeJobDetailFragment for
 * each job in the list passed through the Intent, opened at the given page. The share button takes
 * the detail bean loaded by the visible fragment and builds a share link and text. It then opens a
 * bottom dialog whose buttons send that content through ShareSDK to WeChat, QQ, Qzone or SMS. The
 * sharedUrl, sharedText, imgUrl and dialog fields carry state from the click handler to the dialog
 * and the share methods. The static instance field holds the live activity between onCreate and
 * onDestroy.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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
import com.bralazo.job.fragment.TimeJobDetailFragment;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职详情页
 */
public class TimeJobDetailActivity extends FragmentActivity {
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private ViewPager viewpager;
	private JobDetailFragmentAdapter adapter;
	private List<TimeJobDetailFragment> fragments;
	private Intent intent;
	private List<JobPositionBean> list;
	private int currentPage;
	private String type;
	private Button btn_content;
	private Dialog dialog;
	/** 分享的url */
	private String sharedUrl = "";
	/**
	 * The uid placed in the share link, or "0" when an employer account is logged in.
	 */
	private String uids = "";
	private String sharedText = "";
	private JobPositionDetailBean jobDetailBean;
	private String imgUrl = "";

	/**
	 * Static handle to the running activity; onDestroy clears it only if it still points here, so
	 * a newer instance is not wiped.
	 */
	public static  TimeJobDetailActivity instance = null;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		instance =this;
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

		Drawable drawable = getResources().getDrawable(R.drawable.share_white);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		btn_content.setCompoundDrawables(null, null, drawable, null);
		btn_content.setBackgroundResource(R.drawable.top_share);
		viewpager = (ViewPager) findViewById(R.id.activity_job_detail_viewpager);
	}

	private void initLogic() {
		//先行获取一次用户的是否是雇主的状态值
				SharedPreferences sharedstart = getSharedPreferences("isfist", Context.MODE_PRIVATE);
				uids = sharedstart.getString("uid", "");
				// An employer session needs both is_hr and hr_login_state to be "true"; then the
				// link carries uid "0" instead of the stored uid.
				if (sharedstart.getString("is_hr", "").equals("true")
						&& sharedstart.getString("hr_login_state", "")
								.equals("true")) {
					uids = "0";
				}
		
		intent = getIntent();
		// The caller must supply this serialized list; the loop below walks it without a null
		// check.
		list = (List<JobPositionBean>) intent.getSerializableExtra("list");
		currentPage = intent.getIntExtra("currentpage", 0);
		// 得到type 为了 更新 类型的 传递给 下一页
		type = intent.getStringExtra("type");
		// 查看是否是雇主登陆
		SharedPreferences user_sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String is_hr = user_sp.getString("is_hr", "");
		String hr_login_state = user_sp.getString("hr_login_state", "");
		String hr_state = "fasle";
		if ("true".equals(is_hr) && "true".equals(hr_login_state)) {
			hr_state = "true";
		}

		fragments = new ArrayList<TimeJobDetailFragment>();
		// Builds one fragment per job, so page index i matches list index i, and the share handler
		// relies on that to read settlement_type.
		for (int i = 0; i < list.size(); i++) {
			// jid
			Bundle bundle = new Bundle();
			bundle.putString("jid", list.get(i).job_id);
			bundle.putString("type", type);
			bundle.putString("audit", list.get(i).audit);
			/**
			 * 为了判定是否是 雇主 登陆
			 */
			bundle.putString("hr_state", hr_state);
			// 把Bundle 加给 fragment 之后
			TimeJobDetailFragment fragment = new TimeJobDetailFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		adapter = new JobDetailFragmentAdapter(getSupportFragmentManager(),
				null, fragments, 1);
		viewpager.setAdapter(adapter);
		// currentpage defaults to 0 when the caller omits it.
		viewpager.setCurrentItem(currentPage);
	}

	private void initListener() {
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Util.checkNetWorkDialog(TimeJobDetailActivity.this)) {// 有网络连接
					// 获取需要的信息
					jobDetailBean = fragments.get(viewpager.getCurrentItem()).detailBean;
					imgUrl = getResources().getString(R.string.shared_img_url);
					// The id must be non-empty and not "0" or "null"; otherwise the click does
					// nothing and no dialog opens.
					if (jobDetailBean != null
							&& !TextUtils.isEmpty(jobDetailBean.id)
							&& !"0".equals(jobDetailBean.id)
							&& !"null".equals(jobDetailBean.id)) {
						sharedUrl = "http://m.jobshare.example/share/parttime?ch=100"
								+ "&uid=" + uids + "&jid=" + jobDetailBean.id;

						String tag_temp = "";
						// 职责
						String zhize = "";

						if (!TextUtils.isEmpty(list.get(viewpager
								.getCurrentItem()).settlement_type)) {
							tag_temp = list
									.get(viewpager.getCurrentItem()).settlement_type;
						}

						if (!TextUtils.isEmpty(jobDetailBean.zhize)
								&& !"null".equals(jobDetailBean.zhize)) {
							zhize = jobDetailBean.zhize;
						}
						String salary;
						// A negotiable salary is shown on its own; otherwise the amount and its
						// unit text are joined by a tab, for example "100" and its unit.
						if (jobDetailBean.salary.equals("面议")) {
							salary = "面议";
						} else {
							salary = jobDetailBean.salary + "	"
									+ jobDetailBean.salary_cn;
						}
						// Four lines: the company hiring line; job name and salary separated by a
						// tab; the part-time tag with the settlement type; and the duties, which
						// are empty when missing.
						sharedText = jobDetailBean.company_name
								+ "招聘啦"
								+ "\n"
								+ "职位："
								+ jobDetailBean.job_name
								+ "	"
								+ "工资："
								+ salary
								+ "\n"
								+ "兼职"
								+ "	"
								+ tag_temp
								+ "\n"
								+ zhize;
						dialog_shared();
					}
				}
			}
		});
	}

	private void dialog_shared() {
		// 自定义样式
		dialog = new Dialog(this, R.style.dialog2);
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_shared);
		// 宽度全屏
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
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

		// All six share buttons use the same listener class, which dispatches on the clicked
		// view's id.
		shared_wechat.setOnClickListener(new SharedListener());
		shared_wechatmoments.setOnClickListener(new SharedListener());
		shared_wechatfavorite.setOnClickListener(new SharedListener());
		shared_qq.setOnClickListener(new SharedListener());
		shared_qzone.setOnClickListener(new SharedListener());
		shared_shortmessage.setOnClickListener(new SharedListener());
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	private class SharedListener implements OnClickListener {
		public void onClick(View v) {
			Toast.makeText(TimeJobDetailActivity.this, "开始进行分享...",
					Toast.LENGTH_LONG).show();
			// The dialog is closed before the share call, so it is gone while the SDK takes over.
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.shared_wechat:// 微信好友
				weixin(0);
				break;
			case R.id.shared_wechatmoments:// 微信朋友圈
				weixin(1);
				break;
			case R.id.shared_wechatfavorite:// 微信收藏
				weixin(2);
				break;
			case R.id.shared_qq:// QQ好友
				qq();
				break;
			case R.id.shared_qzone:// QQ空间
				qzone();
				break;
			case R.id.shared_shortmessage:// 短信
				shortmessage();
				break;
			}
		}
	}

	/** 微信分享 */
	public void weixin(int weixinType) {
		// initSDK runs before every share; onDestroy calls stopSDK once when the activity ends.
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		sp.setTitle("JobShare");
		sp.setText(sharedText);
		sp.setImageUrl(imgUrl);
		sp.setUrl(sharedUrl);
		// SHARE_WEBPAGE makes WeChat show a link card built from the title, text, image and
		// sharedUrl.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform weChat = null;
		// 0 sends to a WeChat friend and 1 to Moments; any other value falls through to WeChat
		// Favorites.
		if (weixinType == 0) { // 微信好友分享
			weChat = ShareSDK.getPlatform(this, Wechat.NAME);
		} else if (weixinType == 1) { // 微信朋友圈分享
			weChat = ShareSDK.getPlatform(this, WechatMoments.NAME);
		} else { // 添加到微信收藏
			weChat = ShareSDK.getPlatform(this, WechatFavorite.NAME);
		}
		weChat.share(sp);
	}

	/** 空间分享 */
	public void qzone() {
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		sp.setTitle("JobShare");
		// On Qzone the title links to the job page, and the site name and site URL identify the
		// source.
		sp.setTitleUrl(sharedUrl); // 标题的超链接
		sp.setText(sharedText);
		sp.setImageUrl(imgUrl);
		sp.setSite("JobShare");
		sp.setSiteUrl("www.jobshare.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	/** QQ分享 */
	public void qq() {
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		sp.setTitle("JobShare");
		// For QQ the title carries the link; unlike WeChat, no share type is set.
		sp.setTitleUrl(sharedUrl); // 标题的超链接
		sp.setText(sharedText);
		sp.setImageUrl(imgUrl);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.share(sp);
	}

	/** 短信分享 */
	public void shortmessage() {
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		// An SMS share carries only the text, so the link is not included.
		sp.setText(sharedText);
		Platform sm = ShareSDK.getPlatform(this, ShortMessage.NAME);
		sm.share(sp);
	}

	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		// Clears the static handle only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}

/*
 * Fetches common comment categories from the server and shows them as four tabs, each of which
 * swaps a different fragment into the common_containt container. loadData starts a GET request; on
 * a true status the first four result names label the tabs and the health fragment is shown as the
 * default. On a false status, the server's error_num is shown as a toast. The parsed response is
 * kept in a field and exposed through getCommonComments, which returns null until a response
 * parses. Each tab click creates a new fragment instance and replaces the current one.
 */
package com.dalvetra.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.bean.CommonComments;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.EducationFragment;
import com.dalvetra.parent.ui.fragment.EntranceFragment;
import com.dalvetra.parent.ui.fragment.HealthFragment;
import com.dalvetra.parent.ui.fragment.ReportCommentAcitivityFragment;
import com.dalvetra.parent.ui.fragment.SafeFragment;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.LogUtil;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 常用点评界面
 */
public class CommonCommentActivity extends BRBaseActivity {

	private LinearLayout goback;
	private RadioButton rb_jk;
	private RadioButton rb_jy;
	private RadioButton rb_aq;
	private RadioButton rb_rx;
	private Button add_micro_button;
	/**
	 * Holds the last fragment created; a click whose id matches no tab reuses it and commits it
	 * again.
	 */
	private Fragment fragment = null;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.common_comment_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();

		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("常用评语");
		rb_jk = (RadioButton) findViewById(R.id.com_rb_jk);
		rb_jy = (RadioButton) findViewById(R.id.com_rb_jy);
		rb_aq = (RadioButton) findViewById(R.id.com_rb_aq);
		rb_rx = (RadioButton) findViewById(R.id.com_rb_rx);
		rb_jy.setOnClickListener(this);
		rb_jk.setOnClickListener(this);
		rb_aq.setOnClickListener(this);
		rb_rx.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	/**
	 * Expects result to hold at least four entries, mapped in order to the jk, jy, aq and rx tabs;
	 * fewer would throw ArrayIndexOutOfBoundsException.
	 */
	private void initFragment(CommonComments commonComments) {
		rb_jk.setText(commonComments.result[0].getName());
		rb_jy.setText(commonComments.result[1].getName());
		rb_aq.setText(commonComments.result[2].getName());
		rb_rx.setText(commonComments.result[3].getName());
		// Gives the first tab a fixed background as the default selection; onClick swaps it back
		// to the selector on any click.
		rb_jk.setBackgroundResource(R.drawable.menu_left);// 设置默认背景
		fragment = new HealthFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.common_containt, fragment);
		// commitAllowingStateLoss lets the commit go through even if the response arrives after
		// the activity saved its state, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Null until a response parses; each successful load overwrites it.
	 */
	CommonComments commonComments;

	private void loadDatas() {
		HttpUtils utils = HttpCommonUtils.getInstance();
		// Builds the "vluation?" URL with no extra parameters plus the header from MyHeader.
		String url = CommonUtils.getUrl("vluation?", null, MyHeader.getHeader(this));
		LogUtil.info(ReportCommentAcitivityFragment.class, url);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opens when the request starts; onSuccess closes it.
						PromptManager.showProgressDialog(CommonCommentActivity.this, getResources().getString(R.string.upload_info));
					}

					@Override
					public void onFailure(HttpException e, String s) {
						PromptManager.showContentFailed(CommonCommentActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						commonComments = GsonUtils.parser(responseInfo.result, CommonComments.class);
						// If parsing yields null, nothing more happens and no message is shown.
						if (commonComments != null) {
							// status is a string; parseBoolean gives true only for "true" in any
							// case, so null or any other text takes the error-toast branch.
							boolean status = Boolean.parseBoolean(commonComments.status);
							if (status) {
								initFragment(commonComments);
							} else {
								PromptManager.showToast(CommonCommentActivity.this, commonComments.error_num);
							}

						}

					}
				});

			}
		}.start();
	}

	public CommonComments getCommonComments() {
		return commonComments;
	}

	@Override
	public void onClick(View v) {
		// Every click resets the first tab to the selector background, so the fixed default
		// highlight no longer overrides the real selection.
		rb_jk.setBackgroundResource(R.drawable.menu_msgleft_selector);// 设置默认背景
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			// Returning skips the fragment replacement, so no transaction is committed while
			// finishing.
			return;
		case R.id.com_rb_jk:
			fragment = new HealthFragment();
			break;
		case R.id.com_rb_jy:
			fragment = new EducationFragment();
			break;
		case R.id.com_rb_aq:
			fragment = new SafeFragment();
			break;
		case R.id.com_rb_rx:
			fragment = new EntranceFragment();
			break;
		}
		// fragment is null only when no tab has been picked and the default fragment has not yet
		// been shown.
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.common_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

}

/*
 * Launch screen that starts push registration, fades in the splash layout, turns on analytics and
 * update checks, and then signs in automatically. onStart schedules a task 3000 ms later. If a
 * previous login succeeded, the task POSTs the saved username and hashed password to the login
 * endpoint. A successful reply stores the LoginInfo, saves the token and default class, opens
 * MainActivity and starts PhotoUploadBackgroundService. Every other path ends in LoginAct or
 * ExitTool. onStop removes the pending task, and every outcome that opens another screen also
 * finishes the splash.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.utils.BaiduUtils;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.DensityUtil;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * splash广告页面
 */
public class SplashActivity extends Activity {

	private Context mContext;
	private LinearLayout layout;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 此处建议通过meta-data标签获取到api_key的值
		PushManager.startWork(getApplicationContext(),
				0,
				BaiduUtils.getMetaValue(this, "baidu_api_key"));

		mContext = this;
		layout = (LinearLayout) findViewById(R.id.ll_splash);
		// Fade in the logo and teaser.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		// The 3000 ms fade matches the delay posted in onStart, so routing starts when the fade
		// ends.
		animation.setDuration(3000);
		layout.startAnimation(animation);

		DensityUtil.dip2px(SplashActivity.this, 88);
		DensityUtil.px2dip(SplashActivity.this, 88);

		MobclickAgent.setDebugMode(true);
		MobclickAgent.setCatchUncaughtExceptions(true);
		
		MobclickAgent.updateOnlineConfig(this);
		CommonUtils.setUpdateParams(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferencesUtils.getBoolean(mContext,
				"HAS_ENTER_GUIDE_PAGE");
		// Read fresh on each onStart and declared final so the Runnable can use it.
		final boolean hasLoginSucceed = SharedPreferencesUtils.getBoolean(
				mContext, "HAS_LOGIN_SUCCEED");


		
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if (hasLoginSucceed) {
					// 自动登录
					String userName = SharedPreferencesUtils
							.getString(mContext, "USER_NAME");
					String password = SharedPreferencesUtils
							.getString(mContext, "PASSWORD");

					final HttpUtils utils = new HttpUtils();
					String appVersion = CommonUtils.getVersionName(SplashActivity.this);
					final String loginURL = ConstantValue.BaseURL + "login";
					// The sign-in fields travel in the POST body, encoded, not in the URL.
					final RequestParams params = new RequestParams();
					params.addBodyParameter("username", userName);
					// The stored password is sent through CommonUtils.addMD5, not as read from
					// preferences.
					params.addBodyParameter("password", CommonUtils.addMD5(password));
					params.addBodyParameter("app_type", "1");
					params.addBodyParameter("device_token", CommonUtils.getdeviceToken(SplashActivity.this));
					// Push ids are read from preferences and may be absent on a first run.
					params.addBodyParameter("baidu_push_user_id", SharedPreferencesUtils.getString(mContext, "baidu_push_user_id"));
					params.addBodyParameter("baidu_push_channel_id", SharedPreferencesUtils.getString(mContext, "baidu_push_channel_id"));
					params.addBodyParameter("app_version", appVersion);
					Log.e("name", userName+"");
					new Thread() {
						public void run() {
							utils.send(HttpRequest.HttpMethod.POST, loginURL, params,
									new RequestCallBack<String>() {

										@Override
										public void onLoading(long total,
												long current,
												boolean isUploading) {

										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											Log.e("onSuccess", responseInfo.result+"----------SplashActivity");
											LoginInfo loginInfo = null;
											// A parse exception goes straight to LoginAct. A null
											// result instead reaches the status check and takes
											// the else branch.
											try {
												loginInfo = GsonUtils.parser(
														responseInfo.result,
														LoginInfo.class);
											} catch (Exception e) {
												e.printStackTrace();
												Intent intent = new Intent(
														mContext,
														LoginAct.class);
												startActivity(intent);
												finish();
												return;
											}
											Log.e("result:",
													responseInfo.result);
											
											((LSBApplication) mContext
													.getApplicationContext())
													.setLoginInfo(loginInfo);

											// setLoginInfo has already stored the response on the
											// application, even when this check fails.
											if (loginInfo != null
													&& "true"
															.equals(loginInfo.status)) {
												ConstantValue.userInfo = loginInfo;
												// An account with no class gets an empty entry: its null fields clear the saved default class.
												LoginInfo.LoginResul.SchoolInfo.ClassInfo defaultClass = loginInfo.result.school_info.class_info.length > 0
														? loginInfo.result.school_info.class_info[0] : loginInfo.result.school_info.new ClassInfo();
												SharedPreferencesUtils
														.saveString(
																getApplicationContext(),
																"token",
																loginInfo.result.token);
												SharedPreferencesUtils
														.saveString(
																mContext,
																"DEFAULT_CLASS_ID",
																defaultClass.class_id);
												SharedPreferencesUtils
														.saveString(
																mContext,
																"DEFAULT_CLASS_NAME",
																defaultClass.class_name);
												SharedPreferencesUtils
														.saveString(
																mContext,
																"DEFAULT_HEADMASTER_ID",
																defaultClass.headmaster_id);
												Intent intent = new Intent(
														mContext,
														MainActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable("info",
														loginInfo);
												intent.putExtras(bundle);

												startActivity(intent);
												finish();
												startService(new Intent(SplashActivity.this, PhotoUploadBackgroundService.class));
											} else {
												try {
													// A toast is shown only for error_num -1, -9999,
													// -9998 or -2. A null or non-numeric error_num makes
													// parseInt throw, and the catch skips the toast.
													// Either way, exit follows.
													if (loginInfo != null
															&&( Integer
															.parseInt(loginInfo.error_num) == -1 || Integer
															.parseInt(loginInfo.error_num) == -9999 
															||  Integer
															.parseInt(loginInfo.error_num) == -9998
															|| Integer
															.parseInt(loginInfo.error_num) == -2)) {

														PromptManager
																.showToast(
																		mContext,
																		loginInfo.error_msg);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Any refused sign-in leads back to the sign-in screen.
												ExitTool exitTool = new ExitTool();
												exitTool.exit(mContext);
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											// Clearing the flag makes the next launch skip
											// auto-login and go straight to LoginAct.
											SharedPreferencesUtils
													.saveBoolean(
															mContext,
															"HAS_LOGIN_SUCCEED",
															false);
											Intent intent = new Intent(
													mContext, LoginAct.class);
											startActivity(intent);
											finish();
										}
									});
						};

					}.start();

				} else {
					// No saved successful login, so the login screen opens after the same 3000 ms
					// delay.
					Intent intent = new Intent();
					intent.setClass(mContext, LoginAct.class);
					startActivity(intent);
					finish();
				}

			}
		}, 3000);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart posts the delayed sign-in again when the splash comes back.
		handler.removeCallbacksAndMessages(null);
	}
}

/*
 * Signs the user in with a username and password. onClick validates the two fields and login posts
 * them to the login endpoint. On success, signedIn saves the token, credentials and default class
 * to preferences, fills the application's shared login state, opens MainActivity, starts the
 * background upload service and closes this screen.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登录页：用户名 + 密码，发出和 SplashActivity 自动登录相同的请求。
 */
public class LoginAct extends BRBaseActivity {

	private EditText userName;
	private EditText password;

	@Override
	protected int setView() {
		return R.layout.home_login;
	}

	@Override
	protected void findViews() {
		super.findViews();
		userName = (EditText) findViewById(R.id.login_user_name);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only login_button registers this listener, so the view id is not checked; the username
		// is validated first and only one prompt is shown.
		String name = userName.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			PromptManager.showToast(this, "请输入用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			PromptManager.showToast(this, "请输入密码");
		} else {
			login(name, pwd);
		}
	}

	private void login(final String name, final String pwd) {
		// The dialog opened here is closed in both callbacks, on success and on failure alike.
		PromptManager.showProgressDialog(this, "正在登录…");
		String loginURL = ConstantValue.BaseURL + "login";
		// The sign-in fields travel in the POST body, encoded, not in the URL.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", name);
		// The server receives the output of CommonUtils.addMD5, while signedIn receives the text
		// exactly as it was entered.
		params.addBodyParameter("password", CommonUtils.addMD5(pwd));
		params.addBodyParameter("app_type", "1");
		params.addBodyParameter("device_token", CommonUtils.getdeviceToken(this));
		// Both push ids are read from preferences at the moment of sign-in.
		params.addBodyParameter("baidu_push_user_id", SharedPreferencesUtils.getString(this, "baidu_push_user_id"));
		params.addBodyParameter("baidu_push_channel_id", SharedPreferencesUtils.getString(this, "baidu_push_channel_id"));
		params.addBodyParameter("app_version", CommonUtils.getVersionName(this));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, loginURL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PromptManager.closeProgressDialog();
				// A null parse result is treated as an unreadable reply rather than a rejected
				// login.
				LoginInfo loginInfo = GsonUtils.parser(responseInfo.result, LoginInfo.class);
				// status is compared as the text "true"; any other reply that parses shows the
				// server's error_msg.
				if (loginInfo != null && "true".equals(loginInfo.status)) {
					signedIn(loginInfo, name, pwd);
				} else if (loginInfo != null) {
					PromptManager.showToast(LoginAct.this, loginInfo.error_msg);
				} else {
					PromptManager.showContentFailed(LoginAct.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				PromptManager.showErrorMessage(LoginAct.this);
			}
		});
	}

	private void signedIn(LoginInfo loginInfo, String name, String pwd) {
		// An account with no class gets an empty entry: its null fields clear the saved default class.
		LoginInfo.LoginResul.SchoolInfo.ClassInfo defaultClass = loginInfo.result.school_info.class_info.length > 0
				? loginInfo.result.school_info.class_info[0] : loginInfo.result.school_info.new ClassInfo();
		// The preferences are written before MainActivity starts, so screens that read them
		// afterwards see this account.
		SharedPreferencesUtils.saveString(this, "token", loginInfo.result.token);
		SharedPreferencesUtils.saveString(this, "USER_NAME", name);
		SharedPreferencesUtils.saveString(this, "PASSWORD", pwd);
		SharedPreferencesUtils.saveBoolean(this, "HAS_LOGIN_SUCCEED", true);
		SharedPreferencesUtils.saveString(this, "DEFAULT_CLASS_ID", defaultClass.class_id);
		SharedPreferencesUtils.saveString(this, "DEFAULT_CLASS_NAME", defaultClass.class_name);
		SharedPreferencesUtils.saveString(this, "DEFAULT_HEADMASTER_ID", defaultClass.headmaster_id);
		// The same LoginInfo is published in three places: the application instance,
		// ConstantValue.userInfo and the two static id fields.
		LSBApplication.getInstance().setLoginInfo(loginInfo);
		ConstantValue.userInfo = loginInfo;
		LSBApplication.user_id_info = loginInfo.result.user_id;
		LSBApplication.school_id_info = loginInfo.result.school_info.school_id;

		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		// The login info also travels to MainActivity in the intent extras as a Serializable.
		bundle.putSerializable("info", loginInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		startService(new Intent(this, PhotoUploadBackgroundService.class));
		// Closing the login screen keeps it from coming back on the back key.
		finish();
	}
}

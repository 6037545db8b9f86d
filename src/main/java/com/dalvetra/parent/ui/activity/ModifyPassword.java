/*
 * Screen for changing the signed-in user's password. The three fields are checked locally, and
 * both passwords are passed through CommonUtils.addMD5 before the POST to modifyPassword. On
 * success the new plain password is stored under PASSWORD and the screen closes. A server error
 * shows error_msg, and error_num "-1" leaves through ExitTool.
 */
package com.dalvetra.parent.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.common.HvHttpResponse;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPassword extends BRBaseActivity {
	private EditText oldPassword, newPassword, repeatPassword;

	@Override
	protected int setView() {
		return R.layout.modify_password;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("修改密码");
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		findViewById(R.id.modify_submit).setOnClickListener(this);
		oldPassword = (EditText) findViewById(R.id.modify_old_password);
		newPassword = (EditText) findViewById(R.id.modify_new_password);
		repeatPassword = (EditText) findViewById(R.id.modify_repeat_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		case R.id.modify_submit:
			submit();
			break;
		}
	}

	private void submit() {
		String oldStr = oldPassword.getText().toString();
		final String newStr = newPassword.getText().toString();
		// Checks run in this order and only the first failure is shown. For example, an empty old
		// password is reported even when the two new entries also differ.
		if (TextUtils.isEmpty(oldStr)) {
			PromptManager.showToast(this, "请输入原密码");
		} else if (TextUtils.isEmpty(newStr)) {
			PromptManager.showToast(this, "请输入新密码");
		} else if (!newStr.equals(repeatPassword.getText().toString())) {
			PromptManager.showToast(this, "两次输入的新密码不一致");
		} else if (newStr.equals(oldStr)) {
			PromptManager.showToast(this, "新密码不能与原密码相同");
		} else {
			RequestParams params = new RequestParams();
			// The password hashes travel in the POST body, as the sign-in's do, not in the URL.
			params.addBodyParameter("token", SharedPreferencesUtils.getString(this, "token"));
			// Requires a logged-in user, because result.user_id is read from the login info
			// without a null check.
			params.addBodyParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
			params.addBodyParameter("old_password", CommonUtils.addMD5(oldStr));
			params.addBodyParameter("new_password", CommonUtils.addMD5(newStr));
			// Closed in both callbacks before any message is shown.
			PromptManager.showProgressDialog(this, "正在提交…");
			HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "modifyPassword", params, new HvHttpResponse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					PromptManager.closeProgressDialog();
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						if ("true".equals(obj.optString("status"))) {
							// 自动登录用保存的密码，所以一并更新
							SharedPreferencesUtils.saveString(ModifyPassword.this, "PASSWORD", newStr);
							PromptManager.showToast(ModifyPassword.this, "密码修改成功");
							finish();
						} else {
							PromptManager.showToast(ModifyPassword.this, obj.optString("error_msg"));
							if ("-1".equals(obj.optString("error_num"))) {
								new ExitTool().exit(ModifyPassword.this);
							}
						}
					} catch (JSONException e) {
						// A body that is not JSON gives the content-failed prompt, while a network
						// failure gives the error prompt.
						PromptManager.showContentFailed(ModifyPassword.this);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					PromptManager.showErrorMessage(ModifyPassword.this);
				}
			});
		}
	}
}

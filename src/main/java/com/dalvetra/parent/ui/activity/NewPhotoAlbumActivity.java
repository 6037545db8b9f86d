/*
 * Screen that creates a class album. The trimmed name, token, user id and default class id go as
 * query parameters to createAlbum. A "true" status sets RESULT_OK and finishes so the caller can
 * react. Otherwise error_msg is shown, and error_num "-1" leaves through ExitTool.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a class album on the server; RESULT_OK when it is made.
 */
public class NewPhotoAlbumActivity extends BRBaseActivity {
	private EditText albumName;

	@Override
	protected int setView() {
		return R.layout.new_photo_album;
	}

	@Override
	protected void findViews() {
		super.findViews();
		View goBack = findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("新建相册");
		albumName = (EditText) findViewById(R.id.new_album_name);
		findViewById(R.id.new_album_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goBackLinear:
				finish();
				break;
			case R.id.new_album_ok:
				// Trimmed first, so a name made only of spaces counts as empty in createAlbum.
				createAlbum(albumName.getText().toString().trim());
				break;
		}
	}

	private void createAlbum(String name) {
		if ("".equals(name)) {
			PromptManager.showToast(this, "请输入相册名称");
			return;
		}
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		// With no login, the user id is sent as an empty string instead of failing here.
		params.addQueryStringParameter("user_id", info == null ? "" : info.result.user_id);
		params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		params.addQueryStringParameter("album_name", name);
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, ConstantValue.BaseURL + "createAlbum", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getString, unlike optString, throws when status is missing, which
							// sends such an answer to the JSONException branch.
							if ("true".equals(json.getString("status"))) {
								PromptManager.showToast(NewPhotoAlbumActivity.this, "相册创建成功");
								// Set before finish() so the caller receives it; every other path
								// leaves the default result.
								setResult(RESULT_OK);
								finish();
								return;
							}
							PromptManager.showToast(NewPhotoAlbumActivity.this, json.optString("error_msg"));
							if ("-1".equals(json.optString("error_num"))) {
								new ExitTool().exit(NewPhotoAlbumActivity.this);
							}
						} catch (JSONException e) {
							// Unparsable or status-less answers get the error prompt here, while a
							// network failure gets the content-failed prompt.
							PromptManager.showErrorMessage(NewPhotoAlbumActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showContentFailed(NewPhotoAlbumActivity.this);
					}
				});
	}
}

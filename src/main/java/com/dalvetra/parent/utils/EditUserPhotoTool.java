/*
 * Saves a bitmap as a JPEG in the cache directory, uploads it with the user's token and id, and
 * sends the new photo address to the caller's handler. Every failure closes the progress dialog
 * and shows a toast, so the caller is expected to have opened that dialog.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalvetra.parent.application.LSBApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像：成功后给 handler 发 what=0，obj 为新头像地址
 */
public class EditUserPhotoTool {

	public void commitPhoto(final Handler handler, final Context context, Bitmap bitmap, int type) {
		// The file name is fixed, so each upload overwrites the previous temporary file.
		File file = new File(context.getCacheDir(), "header.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			failed(context, "上传失败！");
			return;
		}
		RequestParams params = new RequestParams();
		// token and user_id go in the query string; only the file goes in the request body.
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(context, "token"));
		params.addQueryStringParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
		params.addBodyParameter("file", file);
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "uploadHeader",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// status is compared as text. optString also turns a JSON boolean true
							// into "true", so that form matches too.
							if ("true".equals(obj.optString("status"))) {
								// The handler receives what=0 with result.photo_url. If that field
								// is missing, a JSONException is thrown and the generic failure
								// toast is shown.
								handler.obtainMessage(0, obj.getJSONObject("result").getString("photo_url")).sendToTarget();
							} else {
								// The server's error_msg is shown as it is; optString gives an
								// empty string when the field is absent.
								failed(context, obj.optString("error_msg"));
							}
						} catch (JSONException e) {
							failed(context, "上传失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failed(context, "上传失败！");
					}
				});
	}

	private void failed(Context context, String msg) {
		PromptManager.closeProgressDialog();
		PromptManager.showToast(context, msg);
	}
}

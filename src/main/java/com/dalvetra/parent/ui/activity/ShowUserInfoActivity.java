/*
 * Shows one user's profile fetched from the server and offers chat and call actions for that user.
 * loadData takes user_id from the launching Intent, or falls back to the logged-in user's id, and
 * sends a GET to the selfinfo endpoint with the saved token. The success callback fills the
 * profile views and stores the name, phone, photo and role in fields that onClick reads later.
 * Until a successful response arrives, the chat extras hold null and the call button does nothing.
 * The title is set through a Handler message, and the chat button is made visible unless the shown
 * user is the current one.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.SelfInfo;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.base.DialogClickListener;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情页面
 * 
 */
public class ShowUserInfoActivity extends BRBaseActivity {
	private LinearLayout goback;
	private TextView title;

	private TextView sex;
	private TextView birthday;
	private TextView birthPlace;
	private TextView phoneNum;
	private TextView userName;
	private CircularImage headerIcon;
	private TextView sendChat;
	private TextView call;
	/**
	 * Filled in loadData from the Intent extra or the login info, then reused for the request URL,
	 * the chat Intent and the self check in isShowChatButton.
	 */
	public String user_id;
	public String nameStr; 
	public String userPhoto;
	/**
	 * Starts empty, so the call button stays inert until a contact mobile is loaded.
	 */
	private String phoneStr="";
	/**
	 * Written by the success callback and read by the handler to set the title.
	 */
	private String userNameText="";
	private Activity mContext;
	/**
	 * Shared by the chat and call branches; each branch overwrites it before use.
	 */
	private Intent intent = null;
	private Bitmap bitmap;
	private String role;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.goBackLinear:
			finish();
			break;
        //单聊
		case R.id.send_chat:
			Log.e("abc", user_id+"--- , ---" + userPhoto);
			intent = new Intent(mContext, ChatItemActivity.class);
			intent.putExtra("whereFrom", 1);
			intent.putExtra("user_id", user_id);
			intent.putExtra("user_photo", userPhoto);
			intent.putExtra("user_name", nameStr);
			//返回标记
			intent.putExtra("GO_BACK", -1);
			// Passes user_id, userPhoto and nameStr as they stand at click time, which are null if
			// the profile has not loaded yet.
			startActivity(intent, -1);
			break;
		//打电话
		case R.id.call_userinfo:
			Log.e("abc", "ShowUserInfoActivity --------phoneStr = "+phoneStr);
			// Guards against both null and the initial empty string. The dial Intent is built only
			// after the user confirms the dialog.
			if(phoneStr != null && !phoneStr.equals("")){
				CommonUtils.showDialog(ShowUserInfoActivity.this,
						"确定要拨打" + phoneStr + "？", new DialogClickListener() {
							@Override
							public void check() {
								intent = new Intent();
								// ACTION_CALL places the call directly instead of opening the
								// dialer with the number filled in.
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phoneStr));
								startActivity(intent);
							}
						});
			}
			break;
		}
	}

	@Override
	protected int setView() {
		mContext = this;
		return R.layout.show_user_info;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		
		userName=(TextView) findViewById(R.id.userName);
		sex=(TextView) findViewById(R.id.sex);
		birthday=(TextView) findViewById(R.id.birthday);
		birthPlace=(TextView) findViewById(R.id.birthPlace);
		phoneNum=(TextView) findViewById(R.id.phoneNum);
		headerIcon=(CircularImage) findViewById(R.id.head_icon);
		sendChat=(TextView) findViewById(R.id.send_chat);
		sendChat.setOnClickListener(this);
		
		call=(TextView) findViewById(R.id.call_userinfo);
		call.setOnClickListener(this);
		
	}
	@Override
	protected void loadData() {
		super.loadData();
		// Both onSuccess and onFailure close this dialog, so every response dismisses it.
		PromptManager.showProgressDialog(mContext,getResources().getString(R.string.loading_info));
		final HttpUtils utils = new HttpUtils();
		String token = SharedPreferencesUtils.getString(
				getApplicationContext(), "token");
		((LSBApplication)(getApplication())).getLoginInfo();
		Intent intent=getIntent();
		user_id=intent.getStringExtra("user_id");
		// With no extra or an empty extra, the page shows the logged-in user. In that case
		// isShowChatButton normally finds the same id and leaves the chat button as laid out.
		if (user_id==null || "".equals(user_id)) {
			user_id=LSBApplication.getInstance().getLoginInfo().result.user_id;
		}
		final String selfInfoUrl = ConstantValue.BaseURL + "selfinfoV3_1?" + "token="
				+ token+"&user_id="+user_id;
		new Thread() {
			public void run() {
			
			
			
				utils.send(HttpRequest.HttpMethod.GET, selfInfoUrl,
						new RequestCallBack<String>() {
    
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								PromptManager.closeProgressDialog();
								SelfInfo selfInfoBean = GsonUtils.parser(
										responseInfo.result, SelfInfo.class);
								Log.e("onSuccess", (selfInfoBean+"----------ShowUserInfoActivity"));
								if (selfInfoBean != null) {
									// Status is compared as the string "true". Any other value
									// falls through to the error_num check.
									if ("true".equals(selfInfoBean.getStatus())) {
										userNameText = selfInfoBean.getResult().getUser_name();
										userName.setText(userNameText);
										sex.setText(selfInfoBean.getResult()
												.getUser_sex());
										
										birthday.setText(selfInfoBean.getResult().getBirthday());
										birthPlace.setText(selfInfoBean.getResult().getBirthplace());
										
										role = selfInfoBean.getResult().getRole();
										
										SelfInfo.SelfInfoResult.Contacts[] contacts = selfInfoBean.getResult().getContacts();
										// Only the first contact's mobile is used. A null or empty
										// contacts array leaves phoneNum and phoneStr unchanged.
										if(contacts !=null && contacts.length>0) {
											phoneNum.setText(selfInfoBean.getResult().getContacts()[0].getMobile()); 
											phoneStr = selfInfoBean.getResult().getContacts()[0].getMobile();
										}
										
										nameStr = selfInfoBean.getResult().getUser_name();
										//判断是否显示聊天按钮
										isShowChatButton(role);
										BitmapCommonUtil.DisplayhandleNormalServerImage(
												mContext,
												headerIcon,
												selfInfoBean
														.getResult() 
														.getUser_header());

										// Code 291 is matched in the handler below, which copies
										// userNameText into the title.
										handler.sendEmptyMessage(291);
										userPhoto = selfInfoBean
												.getResult()
												.getUser_header();
									} else {
										// Re-parses the raw response to read error_num. For -1 it
										// shows the server's error_msg and exits through ExitTool.
										// Other codes are ignored, and a missing error_num throws
										// JSONException, which is only printed.
										try {
											JSONObject jso = new JSONObject(
													responseInfo.result);
											if (jso.getInt("error_num") == -1) {
												PromptManager
														.showToast(
																mContext,
																selfInfoBean
																		.getError_msg());
												ExitTool exitTool = new ExitTool();
												exitTool.exit(mContext);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								PromptManager.closeProgressDialog();
								PromptManager.showErrorMessage(mContext);

							}
						});

			};

		}.start();
		
	}

	

	/**
	 * Created while the activity is constructed, so it is bound to the looper of that thread, and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				title.setText(userNameText);
				break;
			}
		}
	};

	/**
	 * 是否显示聊天按钮
	 * @param role
	 */
	private void isShowChatButton(String role) {
		// Returns early when both ids are non-empty and equal. For example, "12" and "12" leave
		// the button unchanged. If user_id_info is null, the button is shown even on one's own
		// profile.
		if (user_id != null && !(user_id.equals("")) 
				&& LSBApplication.user_id_info != null && !(LSBApplication.user_id_info.equals(""))) {
			if (user_id.equals(LSBApplication.user_id_info)) {
				return;
			}
		}
		
		sendChat.setVisibility(View.VISIBLE);
		
	}
}

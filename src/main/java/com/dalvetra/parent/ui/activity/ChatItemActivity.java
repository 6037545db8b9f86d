/*
 * Shows a one-to-one conversation between the signed-in user and the contact user_id, and sends
 * text to that contact. refresh is the only path that updates the screen: it marks the contact's
 * messages read, reloads them from MessageInfoService, redraws and publishes the new count. It
 * runs at start, on each chat-received notification, and after a send the server accepted. A sent
 * message is stored locally only once the server returns its id and createTime.
 */
package com.dalvetra.parent.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.database.entity.MessageInfo;
import com.dalvetra.parent.database.service.MessageInfoService;
import com.dalvetra.parent.notification.internal.E_NotifyCategoryDefine;
import com.dalvetra.parent.notification.internal.NotiInteRunnable;
import com.dalvetra.parent.notification.internal.NotifyInternal;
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
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊：与 user_id 的消息记录，发送文字；显示出来的消息即为已读
 */
public class ChatItemActivity extends BRBaseActivity {
	/**
	 * The other party, taken from the "user_id" extra; with myId it selects the conversation in
	 * both directions.
	 */
	private String userId;
	private String myId;
	private EditText input;
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	private MessageInfoService service;
	private BaseAdapter adapter;
	/** MessageService 收到新消息时在主线程刷新 */
	private NotiInteRunnable receiver = new NotiInteRunnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	protected int setView() {
		return R.layout.chat_item;
	}

	@Override
	protected void findViews() {
		super.findViews();
		userId = getIntent().getStringExtra("user_id");
		// Compared with each message's sender to decide which side the message sits on.
		myId = LSBApplication.getInstance().getLoginInfo().result.user_id;
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("user_name"));
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ChatItemActivity.this).inflate(R.layout.chat_message_item, parent, false);
				}
				MessageInfo info = messages.get(position);
				((LinearLayout) convertView).setGravity(myId.equals(info.getFromUserId()) ? Gravity.RIGHT : Gravity.LEFT);
				((TextView) convertView.findViewById(R.id.chat_message_time))
						.setText(CommonUtils.getSpecialDate(Long.parseLong(info.getCreateTime()) * 1000));
				((TextView) convertView.findViewById(R.id.chat_message_content)).setText(info.getContent());
				return convertView;
			}
		};
		((ListView) findViewById(R.id.chat_message_list)).setAdapter(adapter);
	}

	@Override
	protected void init() {
		super.init();
		service = new MessageInfoService(this);
		// The first load runs before registration, and service already exists by then, so the
		// receiver never reaches a null service.
		refresh();
		NotifyInternal.getAppFacade().regist(this, E_NotifyCategoryDefine.NOTIFY_CHAT_MESSAGE_RECEIVE_SUCCESS, receiver);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown, so no notification reaches this screen after it
		// is destroyed.
		NotifyInternal.getAppFacade().unregist(this, E_NotifyCategoryDefine.NOTIFY_CHAT_MESSAGE_RECEIVE_SUCCESS);
		super.onDestroy();
	}

	private void refresh() {
		// Marking read comes before the reload and the publish, so the published count already
		// excludes this contact's messages.
		service.setRead(userId);
		messages.clear();
		messages.addAll(service.getMessages(myId, userId));
		adapter.notifyDataSetChanged();
		MessageService.publishCount(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		case R.id.chat_send:
			send();
			break;
		}
	}

	private void send() {
		// Trimmed first, so input made only of whitespace counts as empty and is never sent.
		final String content = input.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			PromptManager.showToast(this, "请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		// The token and both user ids go in the query string; only the message text goes in the
		// POST body.
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("user_id", myId);
		params.addQueryStringParameter("to_user_id", userId);
		params.addBodyParameter("content", content);
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "sendChat", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// status is compared as the text "true"; a missing status gives an
							// empty string and falls into the error branch.
							if ("true".equals(obj.optString("status"))) {
								JSONObject result = obj.getJSONObject("result");
								// The stored copy uses the server's id and createTime, so it sorts
								// and displays like messages that arrive later.
								service.saveMessage(new MessageInfo(result.getString("id"), myId, userId, content,
										result.getString("createTime"), true));
								// The input is cleared only on success, so text from a failed send
								// stays in the field to try again.
								input.setText("");
								refresh();
							} else {
								PromptManager.showToast(ChatItemActivity.this, obj.optString("error_msg"));
								// An error_num of "-1" also runs ExitTool after the server's
								// message has been shown.
								if ("-1".equals(obj.optString("error_num"))) {
									new ExitTool().exit(ChatItemActivity.this);
								}
							}
						} catch (JSONException e) {
							// Missing result fields land here too, and in that case nothing is
							// saved and the input is kept.
							PromptManager.showErrorMessage(ChatItemActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showErrorMessage(ChatItemActivity.this);
					}
				});
	}
}

/*
 * Polls the server for chat messages while the service runs, with one request in flight at a time.
 * onCreate posts the poll at once, and check() picks which request to send. Every success or
 * failure ends in next(), which posts the next poll PERIOD later. When the default class id in
 * preferences differs from loadedClassId, the class members are fetched and saved first, and chat
 * is fetched right after. New messages are stored locally, the unread count goes out through the
 * static chartCommon, and the new messages are sent as a notification.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.ChartEntity;
import com.dalvetra.parent.database.entity.ContactInfoEntity;
import com.dalvetra.parent.database.entity.MessageInfo;
import com.dalvetra.parent.database.service.ContactInfoService;
import com.dalvetra.parent.database.service.MessageInfoService;
import com.dalvetra.parent.notification.internal.E_NotifyCategoryDefine;
import com.dalvetra.parent.notification.internal.NotifyInternal;
import com.dalvetra.parent.ui.base.ChartCommon;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息服务：运行期间定时取新消息存入本地，更新首页未读数并通知打开的聊天页；
 * 默认班级变了就先取这个班级的联系人
 */
public class MessageService extends Service {
	/**
	 * Static and assigned from outside this service; publishCount returns at once while it is
	 * null.
	 */
	public static ChartCommon chartCommon;
	/**
	 * 10 * 1000 = 10000 ms, measured from the end of one request to the next poll, not between
	 * request starts.
	 */
	private static final long PERIOD = 10 * 1000;
	private Handler handler = new Handler();
	/**
	 * Cleared in onDestroy so a request that finishes later does not schedule another poll.
	 */
	private boolean running;
	/**
	 * Class whose contacts were last saved; it starts null, so the first poll always fetches
	 * contacts.
	 */
	private String loadedClassId;
	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			check();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		handler.post(poll);
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	/**
	 * Stops the service when nobody is logged in. This guard also keeps params(), which reads the
	 * login info without a null check, from running without a login.
	 */
	private void check() {
		if (LSBApplication.getInstance().getLoginInfo() == null) {
			stopSelf();
			return;
		}
		String classId = SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID");
		// A changed default class makes this cycle fetch contacts instead; that request then
		// chains straight into fetchChat.
		if (classId.equals(loadedClassId)) {
			fetchChat();
		} else {
			fetchContacts(classId);
		}
	}

	private void fetchContacts(final String classId) {
		RequestParams params = params();
		params.addQueryStringParameter("class_id", classId);
		send("classMembers", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj = answer(responseInfo.result);
				if (obj == null) {
					// loadedClassId keeps its old value, so the next poll tries the contacts
					// again.
					next();
					return;
				}
				JSONArray array = obj.optJSONArray("result");
				List<ContactInfoEntity> contacts = new ArrayList<ContactInfoEntity>();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					contacts.add(new ContactInfoEntity(o.optString("user_id"), classId, o.optString("user_name"),
							o.optString("user_header"), o.optString("role")));
				}
				new ContactInfoService(MessageService.this).saveContacts(classId, contacts);
				// Set only after the save, so later polls go straight to fetchChat for this class.
				loadedClassId = classId;
				publishCount(MessageService.this);
				fetchChat();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				next();
			}
		});
	}

	private void fetchChat() {
		send("newChat", params(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// answer() checks status and error_num first; only then is the same body mapped
				// onto ChartEntity.
				ChartEntity entity = answer(responseInfo.result) == null ? null
						: GsonUtils.parser(responseInfo.result, ChartEntity.class);
				if (entity != null && entity.result != null && entity.result.length > 0) {
					MessageInfoService service = new MessageInfoService(MessageService.this);
					List<MessageInfo> messages = new ArrayList<MessageInfo>();
					for (ChartEntity.ChartInfo c : entity.result) {
						MessageInfo info = new MessageInfo(c.id, c.createUserId, c.toUserId, c.content, c.createTime, false);
						service.saveMessage(info);
						messages.add(info);
					}
					publishCount(MessageService.this);
					NotifyInternal.getAppFacade().sendNotification(
							E_NotifyCategoryDefine.NOTIFY_CHAT_MESSAGE_RECEIVE_SUCCESS, messages);
				}
				// Reached whether or not messages arrived, so the polling cycle continues.
				next();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				next();
			}
		});
	}

	/**
	 * The only place that schedules a poll after the first. A callback that skipped it would end
	 * the loop.
	 */
	private void next() {
		if (running) {
			handler.postDelayed(poll, PERIOD);
		}
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
		return params;
	}

	private void send(String path, RequestParams params, RequestCallBack<String> callBack) {
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, ConstantValue.BaseURL + path, params, callBack);
	}

	/** 成功时返回整个应答；登录过期时停止服务 */
	private JSONObject answer(String body) {
		try {
			JSONObject obj = new JSONObject(body);
			if ("true".equals(obj.optString("status"))) {
				return obj;
			}
			// A "-1" error number stops the service. onDestroy then clears running and removes the
			// poll that next() has already queued.
			if ("-1".equals(obj.optString("error_num"))) {
				stopSelf();
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/** 把默认班级联系人发来的未读消息数告诉首页 */
	static void publishCount(Context context) {
		if (chartCommon == null) {
			return;
		}
		List<ContactInfoEntity> contacts = new ContactInfoService(context)
				.getContactList(SharedPreferencesUtils.getString(context, "DEFAULT_CLASS_ID"));
		// Contacts of the current default class only; an empty contact list gives an empty id
		// array.
		String[] ids = new String[contacts.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contacts.get(i).getContactId();
		}
		chartCommon.notifyCount((int) new MessageInfoService(context).getUnReadableMessage(ids));
	}
}

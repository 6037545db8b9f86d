/*
 * Runs the settings screen. init fills the profile, default class, data-network toggle and cache
 * size from the logged-in LoginInfo and shared preferences. initEvent attaches one listener per
 * row, and onResume refreshes the pending-upload badge from the upload database. A class picked in
 * ChooseClass comes back through onActivityResult and is saved under DEFAULT_CLASS_NAME,
 * DEFAULT_CLASS_ID and DEFAULT_HEADMASTER_ID, which init reads first on the next visit. Logout
 * sends a GET request whose reply, through httpResponse and closeValue, clears the login flag and
 * returns to LoginAct.
 */
package com.dalvetra.parent.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.common.HvHttpRequest;
import com.dalvetra.parent.common.HvHttpResponse;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.DataCleanManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BRBaseActivity implements View.OnClickListener {
	private CircularImage usericon;
	private TextView name;
	private TextView mobile_num;
	private TextView school_name;
	private TextView class_name;
	private TextView titleMenu;
	private ToggleButton togglePic;
	private TextView curentVersion;
	private TextView cacheNum;// 缓存数目
	private RelativeLayout mySelf;// 我的信息
	private RelativeLayout classLayout;// 班级
	private RelativeLayout clean;// 清理缓存
	private RelativeLayout feedback;// 意见反馈
	private RelativeLayout checkupdata;
	private RelativeLayout about_hv;// 关于
	private RelativeLayout exit;
	private LinearLayout backBtn;
	private FeedbackAgent agent;// 友盟反馈
	/**
	 * Read from the application in init; when it or its result is null, the profile fields keep
	 * their layout defaults and the class row opens nothing.
	 */
	LoginInfo loginInfo;// 保存登录信息
	private ImageView goRight;// 类的箭头
	/**
	 * Request code under which onActivityResult expects a bundle holding the chosen class's name
	 * and id.
	 */
	private final int REQUESTCODE_CLASS = 2;
	private String directory1;// 缓存路径
	private String directory2;// 缓存路径
	private String directory3;// 缓存路径
	private String directory4;// 缓存路径
	/**
	 * Number of pending upload rows found at the last onResume, shown in taskImage.
	 */
	private int taskCount = 0;
	private TextView taskImage;
	private RelativeLayout task;

	@Override
	protected int setView() {
		return R.layout.settings_fragment;
	}

	/**
	 * Looks up every view that init, onResume and the row listeners later dereference, so it has
	 * to run before them. Only the back row uses this activity as its click listener.
	 */
	@Override
	public void findViews() {
		super.findViews();
		Log.e("findViews", "findViews");
		backBtn = (LinearLayout) findViewById(R.id.goBackLinear);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		usericon = (CircularImage) findViewById(R.id.myinfos_user_icon);
		name = (TextView) findViewById(R.id.myinfo_name);
		mobile_num = (TextView) findViewById(R.id.mobile);
		school_name = (TextView) findViewById(R.id.set_school_name);
		class_name = (TextView) findViewById(R.id.class_name);
		titleMenu = (TextView) findViewById(R.id.title);
		togglePic = (ToggleButton) findViewById(R.id.toggle_pic);
		curentVersion = (TextView) findViewById(R.id.curentVersion);
		cacheNum = (TextView) findViewById(R.id.cacheNum);
		taskImage = (TextView) findViewById(R.id.taskImage);

		mySelf = (RelativeLayout) findViewById(R.id.my_self);
		classLayout = (RelativeLayout) findViewById(R.id.class_layout);
		task = (RelativeLayout) findViewById(R.id.task);
		clean = (RelativeLayout) findViewById(R.id.clean);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		checkupdata = (RelativeLayout) findViewById(R.id.checkupdata);
		about_hv = (RelativeLayout) findViewById(R.id.about_hv);
		exit = (RelativeLayout) findViewById(R.id.exit);

		goRight = (ImageView) findViewById(R.id.setting_class_goright);
	}

	/**
	 * Reads the login info first because every profile field and the class arrow depend on it.
	 * Without a login, only the title, version, toggle and cache size are filled.
	 */
	@Override
	public void init() {
		super.init();
		agent = new FeedbackAgent(this);
		loginInfo = ((LSBApplication) getApplication()).getLoginInfo();
		titleMenu.setText("设置");
		new BitmapUtils(this);

		curentVersion.setText("当前版本:" + CommonUtils.getAppVersionName(this));
		if (loginInfo != null && loginInfo.result != null) {
			BitmapCommonUtil.DisplayhandleSmartServerImage(this, usericon,
					loginInfo.result.photo_url, 50, 50);
			mobile_num.setText(loginInfo.result.user_login_mobile);
			name.setText(loginInfo.result.user_name);
			// Once result is present, school_info and its class_info are read without null checks,
			// so both must be set.
			school_name.setText(loginInfo.result.school_info.school_name);
			// 设置默认的班级名字
			String className = SharedPreferencesUtils.getString(this,
					"DEFAULT_CLASS_NAME");
			// A saved default class name takes priority. The fallback reads class_info[0], when
			// the account has a class.
			if (TextUtils.isEmpty(className) && loginInfo.result.school_info.class_info.length > 0)
				className = loginInfo.result.school_info.class_info[0].class_name;
			class_name.setText(className);
			// Only exactly one class hides the arrow. With three classes it shows; with none the
			// label stays empty and the arrow still shows, because 0 is not 1.
			if (loginInfo.result.school_info.class_info.length == 1) {
				goRight.setVisibility(View.GONE);
			} else {
				goRight.setVisibility(View.VISIBLE);
			}
		}
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the same value back. After that, each flip is stored under ALOW_23G at once.
		togglePic.setChecked(SharedPreferencesUtils.getBoolean(this,
				"ALOW_23G"));
		togglePic
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferencesUtils.saveBoolean(SettingActivity.this,
								"ALOW_23G", isChecked);
					}
				});
		cacheNum.setText(DataCleanManager.getFileSize(this));
	}

	/**
	 * Runs on every return to the screen, so the badge follows changes made while another screen
	 * was on top. For example, three queued rows give a visible badge reading 3, while an empty or
	 * null list hides it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PhotoUploadInfoService service = new PhotoUploadInfoService(this);
		List<PhotoUploadInfo> info = service.queryData();
		if (info != null && info.size() > 0) {
			taskImage.setVisibility(View.VISIBLE);
			taskCount = info.size();
			Log.e("taskCount", taskCount + "");
			taskImage.setText(String.valueOf(taskCount));
		} else {
			taskImage.setVisibility(View.GONE);
		}

	}

	/**
	 * 事件监听
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		// Opens profile editing with GO_BACK -1 and fromwhere 0, then finishes this screen, so
		// going back from the editor skips settings.
		mySelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SettingActivity.this,
						EditMyInfoActivity.class);
				intent.putExtra("GO_BACK", -1);
				intent.putExtra("fromwhere", 0);
				startActivity(intent);
				finish();
			}
		});
		classLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The class row only opens ChooseClass when a login exists and lists other than
				// exactly one class; otherwise the click just hides the arrow.
				if (loginInfo == null || loginInfo.result == null
						|| loginInfo.result.school_info.class_info.length == 1) {
					goRight.setVisibility(View.GONE);
				} else {
					goRight.setVisibility(View.VISIBLE);
					Intent intent = new Intent(SettingActivity.this,
							ChooseClass.class);
					startActivityForResult(intent, REQUESTCODE_CLASS, -1);
				}

			}
		});
		task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						TaskListActivity.class);
				// Reuses the class request code, so a RESULT_OK from the task list also passes
				// through the class-saving branch of onActivityResult.
				startActivityForResult(intent, REQUESTCODE_CLASS, -1);

			}
		});
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CleanCache1 deletes at once, with no confirmation dialog.
				CleanCache1();
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The feedback screen starts first, and init_feedback then makes sure the agent
				// holds a UserInfo with a contact map.
				agent.startFeedbackActivity();
				init_feedback();
			}
		});
		checkupdata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("checkupdate", "checkupdate");
				// The listener is registered after forceUpdate is called. Statuses other than 0, 1
				// and 3 show nothing.
				UmengUpdateAgent.forceUpdate(SettingActivity.this);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int status,
									UpdateResponse updateInfo) {
								switch (status) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(
											SettingActivity.this, updateInfo);
									break;
								case 1: // has no update
									Toast.makeText(SettingActivity.this,
											"当已经是最新版本！", Toast.LENGTH_LONG)
											.show();
									break;
								case 3: // time out
									Toast.makeText(SettingActivity.this,
											"连接超时，请稍候重试!", Toast.LENGTH_LONG)
											.show();
									break;
								}
							}
						});
			}
		});
		about_hv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, About.class);
				startActivity(intent, -1);

			}
		});
		// 退出登录
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling clears nothing. On OK, the logout GET carries the application's user
				// id and the saved token as query parameters, and httpResponse decides the
				// outcome.
				MessageBox.showConfirmDialog(SettingActivity.this, "",
						"确定要退出登录吗？",
						new MessageBox.ConfirmDialogListener() {
							@Override
							public void onOK(DialogInterface dialog, int which) {
								String user_id = LSBApplication.user_id_info;
								String token = SharedPreferencesUtils.getString(
										SettingActivity.this, "token");
								String url = ConstantValue.BaseURL
										+ "logout?user_id=" + user_id
										+ "&token=" + token;
								HvHttpRequest.doGetRequest(
										SettingActivity.this, url,
										httpResponse, null);
							}

							@Override
							public void onCancel(DialogInterface dialog,
									int which) {

							}
						});

			}
		});
	}

	/**
	 * Handles the logout reply. A true status, an error_num of -1, an unparsable body or missing
	 * key, and any network failure all end in closeValue. A false status with any other error_num
	 * leaves the user logged in on this screen.
	 */
	HvHttpResponse httpResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				if (obj.getBoolean("status") == true) {
					closeValue();
				} else {
					if (obj.getInt("error_num") == -1) {
						closeValue();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				closeValue();
			}

		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
			closeValue();
		}

	};

	/**
	 * Clears HAS_LOGIN_SUCCEED, then opens LoginAct with FLAG_ACTIVITY_CLEAR_TOP, which closes the
	 * activities above an existing LoginAct in the task. This method does not call finish itself.
	 */
	private void closeValue() {
		SharedPreferencesUtils.saveBoolean(SettingActivity.this,
				"HAS_LOGIN_SUCCEED", false);
		Intent intent = new Intent(this, LoginAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Only RESULT_OK results are read, so backing out of ChooseClass keeps the current class. The
	 * headmaster id is looked up by the returned class id in the application's login info, which
	 * must hold a class with that id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_CLASS:
				Bundle bundle = data.getExtras();
				String className = bundle.getString("name");
				String classId = bundle.getString("id");
				class_name.setText(className);

				SharedPreferencesUtils.saveString(SettingActivity.this,
						"DEFAULT_CLASS_NAME", className);
				SharedPreferencesUtils.saveString(SettingActivity.this,
						"DEFAULT_CLASS_ID", classId);
				SharedPreferencesUtils.saveString(SettingActivity.this,
						"DEFAULT_HEADMASTER_ID", LSBApplication
								.getInstance().getLoginInfo().result.school_info
								.getClassInfoByClassId(classId)
								.getHeadmaster_id());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks for confirmation first. On OK it empties the four directory paths, shows the done
	 * toast, and then deletes the app's databases.
	 */
	public void CleanCache() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定清理缓存吗？清理后语音留言中的聊天记录也会被删除！！请谨慎");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.cleanCustomCache(directory1);
				DataCleanManager.cleanCustomCache(directory2);
				DataCleanManager.cleanCustomCache(directory3);
				DataCleanManager.cleanCustomCache(directory4);
				Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT)
						.show();
				DataCleanManager.cleanDatabases(SettingActivity.this);// 会导致应用数据库被删除
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	/**
	 * Clears the internal cache, external cache and files directory without asking. It prints the
	 * size measured afterwards, but sets the label to the fixed "0k" instead of that measured
	 * value.
	 */
	public void CleanCache1() {
		DataCleanManager.cleanInternalCache(SettingActivity.this);
		DataCleanManager.cleanExternalCache(SettingActivity.this);
		DataCleanManager.cleanFiles(SettingActivity.this);
		System.out.println("清理后文件的大小-------------"
				+ DataCleanManager.getFileSize(SettingActivity.this));
		cacheNum.setText("0k");
		Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
	}

	/**
	 * In this class only backBtn registers this activity as its click listener, so a click here
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Makes sure the feedback agent has a UserInfo with a non-null contact map, creating empty
	 * ones when absent. Existing contact entries are kept.
	 */
	public void init_feedback() {
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		info.setContact(contact);
		agent.setUserInfo(info);
	}

}

/*
 * Holds two main tabs in main_content and reloads them when the user comes back. The home fragment
 * is added in init, and the message fragment is created the first time its tab is opened and is
 * only shown or hidden after that. onResume acts on and resets the LSBApplication refresh flags,
 * and onActivityResult applies detail-page results to a single home item. Network changes and
 * upload completion are forwarded to homeFragment.refreshData.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.receiver.NetworkStateReceiver;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.HomeFragment;

/**
 * 主页：“首页”（HomeFragment）和“消息”（EvaluationAvtivity）两个标签，以及传照片、写日记、设置。
 */
public class MainActivity extends BRBaseActivity implements NetworkStateReceiver.NetWorkStateListener {

	private HomeFragment homeFragment;
	private EvaluationAvtivity messageFragment;
	/**
	 * False until the first onResume, so the resume right after init reloads nothing and only
	 * later returns can.
	 */
	private boolean resumedOnce;

	@Override
	protected int setView() {
		return R.layout.home_main;
	}

	@Override
	protected void findViews() {
		super.findViews();
		findViewById(R.id.main_tab_home).setOnClickListener(this);
		findViewById(R.id.main_tab_message).setOnClickListener(this);
		findViewById(R.id.main_photo).setOnClickListener(this);
		findViewById(R.id.main_diary).setOnClickListener(this);
		findViewById(R.id.main_setting).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		homeFragment = new HomeFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, homeFragment).commit();
		// Added to NetworkStateReceiver's static listener list here and removed in onDestroy.
		NetworkStateReceiver.networkStateListListener.add(this);
		// MessageService is started each time init runs.
		startService(new Intent(this, MessageService.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tab_home:
				showTab(false);
				break;
			case R.id.main_tab_message:
				showTab(true);
				break;
			case R.id.main_photo:
				startActivity(new Intent(this, AlbumRecentlyActivity.class), -1);
				break;
			case R.id.main_diary:
				startActivity(new Intent(this, WriteDiaryActivity.class), -1);
				break;
			case R.id.main_setting:
				startActivity(new Intent(this, SettingActivity.class), -1);
				break;
		}
	}

	/** 消息标签第一次打开时才建立（它一建立就加载）。 */
	private void showTab(boolean messages) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (messages) {
			if (messageFragment == null) {
				messageFragment = new EvaluationAvtivity();
				ft.add(R.id.main_content, messageFragment);
			}
			// Hide and show keep both fragments alive with their state, rather than replacing one
			// with the other.
			ft.hide(homeFragment).show(messageFragment);
		} else {
			ft.show(homeFragment);
			// Still null if the message tab has never been opened; there is nothing to hide then.
			if (messageFragment != null) {
				ft.hide(messageFragment);
			}
		}
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到主页时：isReash（上传/日记页退出时置 false）或 isHomeFragmentNeedRefresh 要求时重新加载；
		// 之后 isReash 复位为 true，否则 HomeFragment.loadDatas（包括下拉刷新）再也不会请求。
		if (resumedOnce && (LSBApplication.isReash || LSBApplication.isHomeFragmentNeedRefresh)) {
			LSBApplication.isReash = true;
			homeFragment.loadDatas("0");
		}
		// Reloads the message tab only when it already exists; otherwise the flag is just cleared
		// below.
		if (resumedOnce && LSBApplication.isMessageFragmentNeedRefresh && messageFragment != null) {
			messageFragment.loadDatas("0");
		}
		resumedOnce = true;
		// Every flag is reset on each resume, so a flag raised while the user was away causes
		// exactly one reload.
		LSBApplication.isReash = true;
		LSBApplication.isHomeFragmentNeedRefresh = false;
		LSBApplication.isMessageFragmentNeedRefresh = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页 goBack() 交回的结果：删除了就去掉这一条，否则更新它的赞、转、评数
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String messageId = data.getStringExtra("messageId");
			if (data.getBooleanExtra("hasDeleteSucceed", false)) {
				homeFragment.deleteSingleMessage(messageId);
			} else {
				// Counts missing from the intent default to 0.
				homeFragment.refreshSingleMessage(messageId, data.getIntExtra("zanNum", 0),
						data.getIntExtra("shareNum", 0), data.getIntExtra("commentNum", 0));
			}
		}
	}

	/** 后台上传全部完成时调用（PhotoUploadBackgroundService）。 */
	public void onSuccess(String msg) {
		// msg is not used; the home list is always refreshed with true and "4".
		homeFragment.refreshData(true, "4");
	}

	@Override
	public void onNetWorkChanged(boolean isConnected) {
		// The first argument is true when the connection was lost and false when it came back.
		homeFragment.refreshData(!isConnected, "1");
	}

	@Override
	protected void onDestroy() {
		// Removed from the static list so that the list no longer holds this destroyed activity.
		NetworkStateReceiver.networkStateListListener.remove(this);
		super.onDestroy();
	}
}

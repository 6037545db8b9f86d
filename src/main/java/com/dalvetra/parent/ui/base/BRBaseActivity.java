/*
 * Base of the screens. onCreate registers the activity with LSBApplication, shows setView()'s
 * layout, then calls findViews, init, initEvent and loadData in that order. onResume records the
 * activity as the current one, which services such as PhotoUploadService look up.
 */
package com.dalvetra.parent.ui.base;

import android.os.Bundle;
import android.view.View;

import com.dalvetra.parent.application.LSBApplication;
import com.huivo.libs.ui.BRLibsBaseActivity;

/**
 * Base of the app's screens: registers itself with the application, shows the layout of setView()
 * and then runs findViews(), init(), initEvent() and loadData() in that order.
 */
public abstract class BRBaseActivity extends BRLibsBaseActivity implements View.OnClickListener {

	protected abstract int setView();

	protected void findViews() {
	}

	protected void init() {
	}

	protected void initEvent() {
	}

	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LSBApplication.getInstance().addActivity(this);
		// The layout is set first so findViews() can find its views; subclasses rely on findViews
		// running before init and loadData.
		setContentView(setView());
		findViews();
		init();
		initEvent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LSBApplication.getInstance().setCurrentActivity(this);
	}
}

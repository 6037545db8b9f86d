/*
 * Shows a grid of the image paths passed in the intent's "data" list through ChildAdapter, which
 * is also handed the confirm button and the diary flag. The intent flags isFromDiary (default
 * false) and isNeedFinish (default true) choose both where the confirm text comes from and what
 * confirm does. onResume rebuilds the adapter and relabels the button each time the screen
 * returns.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.ChildAdapter;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;

import java.util.List;

public class ShowImageActivity extends BRBaseActivity {
	private Button confirmButton;// 确定按钮
	private LinearLayout goBack;
	private GridView mGridView;
	private ChildAdapter adapter;
	private List<String> list;
	private TextView title;
	private boolean isFromDiary;
	private boolean isNeedFinish;

	@Override
	protected int setView() {
		return R.layout.show_image_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		mGridView = (GridView) findViewById(R.id.child_grid);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

	}

	@Override
	protected void init() {
		super.init();
		isFromDiary = getIntent().getBooleanExtra("isFromDiary", false);
		isNeedFinish = getIntent().getBooleanExtra("isNeedFinish", true);

		list = getIntent().getStringArrayListExtra("data");
		adapter = new ChildAdapter(this, list, mGridView, confirmButton,
				isFromDiary);
		mGridView.setAdapter(adapter);
		Log.e("title", "***" + getIntent().getStringExtra("title"));
		title.setText(getIntent().getStringExtra("title"));
	}

	/**
	 * Recreating the adapter replaces the one built in init, so the grid is redrawn from the same
	 * list after another screen was on top. The button text comes from the diary helper or the
	 * regular picture-status helper.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFromDiary)
			confirmButton.setText(RestoreDiaryPictureStatusUtil
					.getConfirmText());
		else
			confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
		adapter = new ChildAdapter(this, list, mGridView, confirmButton,
				isFromDiary);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:

			// Diary selections and the default isNeedFinish=true just close; only
			// isNeedFinish=false opens PhotoUploadActivity before closing.
			if (isFromDiary) {
				finish();
			} else {
				if (isNeedFinish) {
					finish();
				} else {
					Intent intent = new Intent(this,
							PhotoUploadActivity.class);
					startActivity(intent, -1);
					finish();
				}

			}
			break;
		case R.id.goBackLinear:
			finish();
			break;
		}
	}

}

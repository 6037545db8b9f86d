/*
 * Builds the student selection screen. findViews points the back row and the "完成" button at this
 * activity as their click listener, and init swaps a SelectStudentFragment into the
 * select_containt frame. Nothing in this class reads the fragment's selection.
 */
package com.dalvetra.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.SelectStudentFragment;

/**
 * Shows SelectStudentFragment under a title bar whose right button reads "完成". Clicks on that
 * button and on back both reach onClick, which closes the screen on back.
 */
public class SelectStudentActivity extends BRBaseActivity {
	private Button add_image_arrow;
	private LinearLayout goback;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.selectstu_acitivity;
	}

	@Override
	protected void findViews() {
		super.findViews();

		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);

		add_image_arrow = (Button) findViewById(R.id.add_micro_button);
		add_image_arrow.setVisibility(View.VISIBLE);
		add_image_arrow.setOnClickListener(this);
		add_image_arrow.setText("完成");

		title = (TextView) findViewById(R.id.title);
		title.setText("选择学生");
	}

	@Override
	protected void init() {
		super.init();
		SelectStudentFragment fragment = new SelectStudentFragment();
		if (null != fragment) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (null != ft) {
				// replace drops any fragment already in select_containt, so repeat calls leave a
				// single SelectStudentFragment; commitAllowingStateLoss still commits after state
				// has been saved.
				ft.replace(R.id.select_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 按钮点击调用方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		// Clicks on the "完成" button arrive here with id add_micro_button and take no action.
		default:
			break;
		}

	}
}

/*
 * Hosts StudentSignDetailFragment under a fixed attendance-detail title. findViews binds the title
 * and back bar, and init places a new fragment in stu_containt. Any click finishes the activity.
 */
package com.dalvetra.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.StudentSignDetailFragment;

public class StudentSignDetailActivity extends BRBaseActivity {
	private LinearLayout goBack;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.student_signdetail_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		title.setText("考勤明细");
		
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fragment = new StudentSignDetailFragment();
		transaction.replace(R.id.stu_containt, fragment);
		// commitAllowingStateLoss does not throw if the activity state is already saved. In that
		// case, the fragment change can be dropped on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * goBack is the only view wired to this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Hosts a SchoolDetailFragment in the school_containt frame under a title bar reading "详情", with a
 * back row that closes the screen. findViews must assign the view fields before anything reads
 * them, and each init call places one fresh detail fragment.
 */
package com.dalvetra.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.SchoolDetailFragment;

public class SchoolAcitivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private FrameLayout contait;
	private LinearLayout goback;
	private TextView title;
	@Override
	protected int setView() {
		return R.layout.school_activity;
	}

	@Override
	protected void findViews() {
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("详情");
		contait = (FrameLayout) findViewById(R.id.school_containt);
	}

	@Override
	protected void init() {
		SchoolDetailFragment school_detail_fragment = new SchoolDetailFragment();
		if (null != school_detail_fragment) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (null != ft) {
				// replace removes whatever fragment already sits in school_containt, so calling
				// init again swaps in a new detail fragment instead of stacking a second one.
				// commitAllowingStateLoss lets the commit go through even after the activity has
				// saved its state.
				ft.replace(R.id.school_containt, school_detail_fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

}

/*
 * Hosts SignInFragment under a fixed attendance-record title. findViews sets the title, shows the
 * back bar and commits a transaction that places a new SignInFragment in frag_primary. Any click
 * finishes the activity.
 */
package com.dalvetra.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.SignInFragment;

public class SignInActivity extends BRBaseActivity {
	private LinearLayout goBack;
	private TextView title;

	
	
	
	@Override
	protected int setView() {
		return R.layout.activity_sign_in;
	}

	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView)findViewById(R.id.title);
		title.setText("考勤记录");
		
		goBack = (LinearLayout)findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		
		// The fragment is added in the same pass that binds the views. replace swaps out whatever
		// already sits in frag_primary.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		replacePrimaryFragment(ft);
		ft.commit();
	}
	
	private void replacePrimaryFragment(FragmentTransaction ft){
		Fragment newFragment = new SignInFragment();
		ft.replace(R.id.frag_primary, newFragment);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Only goBack registers this listener here, so every click means going back.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}

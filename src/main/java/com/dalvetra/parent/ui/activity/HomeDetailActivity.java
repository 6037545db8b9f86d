/*
 * Hosts HomeDetailFragment in home_detail_container and sends both ways out, the title-bar button
 * and the base activity's GoBackListener, to the fragment's goBack.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.fragment.HomeDetailFragment;
import com.huivo.libs.i.GoBackListener;

/**
 * 信息详情页：承载 HomeDetailFragment；返回栏和返回键都走它的 goBack()，把新的计数或删除交回列表。
 */
public class HomeDetailActivity extends BRBaseActivity {

	private HomeDetailFragment fragment;

	@Override
	protected int setView() {
		return R.layout.home_detail_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText(R.string.home_detail_title);
		findViewById(R.id.goBackLinear).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		// Kept in a field so that both back handlers reach the same instance.
		fragment = new HomeDetailFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.home_detail_container, fragment).commit();
		setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				fragment.goBack();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			// No finish here; leaving the screen is entirely up to fragment.goBack.
			fragment.goBack();
		}
	}
}

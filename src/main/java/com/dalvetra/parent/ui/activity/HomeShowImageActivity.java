/*
 * Shows one server image at a time from the "images" extra and tracks the current index in
 * position. show is the only method that changes that index, and its bounds check makes previous
 * and next do nothing at the ends.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.BitmapCommonUtil;

/**
 * 看大图：extra "images"（String[]）从 "position" 那张开始，上一张 / 下一张翻看。
 */
public class HomeShowImageActivity extends BRBaseActivity {

	private String[] images;
	private int position;
	private ImageView image;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.home_show_image;
	}

	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		image = (ImageView) findViewById(R.id.show_image);
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		findViewById(R.id.show_prev).setOnClickListener(this);
		findViewById(R.id.show_next).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		images = getIntent().getStringArrayExtra("images");
		// The start index defaults to 0 when no "position" extra is given.
		show(getIntent().getIntExtra("position", 0));
	}

	private void show(int index) {
		// Out-of-range requests are ignored, e.g. previous at index 0 asks for -1 and nothing
		// changes; a bad start index leaves the title blank and position at 0.
		if (index < 0 || index >= images.length) {
			return;
		}
		position = index;
		// The counter is 1-based, e.g. index 2 of 5 images shows "3/5".
		title.setText((position + 1) + "/" + images.length);
		BitmapCommonUtil.DisplayhandleNormalServerImage(this, image, images[position]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goBackLinear:
				finish();
				break;
			case R.id.show_prev:
				show(position - 1);
				break;
			case R.id.show_next:
				show(position + 1);
				break;
		}
	}
}

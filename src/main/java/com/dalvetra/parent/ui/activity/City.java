/*
 * Builds a region screen titled "地区" from the citys layout, with a ListView and a back header that
 * finishes the activity when clicked.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;

public class City extends BRBaseActivity {
	private ListView listView;
	private TextView title;
	private LinearLayout back;

	@Override
	protected int setView() {
		return R.layout.citys;
	}

	@Override
	protected void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.city);
		back = (LinearLayout) findViewById(R.id.goBackLinear);
		// The activity is the listener, so back-header clicks reach onClick.
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void init() {
		super.init();
		title.setText("地区");
	}

	@Override
	protected void initEvent() {
		super.initEvent();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		}
	}

	/**
	 * Serves a fixed array of province names; getCount, getItem and getItemId all derive from the
	 * array index, so each item's id equals its position.
	 */
	class MyAdapter extends BaseAdapter {
		String[] sCitys = new String[] { "安徽", "北京", "重庆", "广东", "甘肃", "广西",
				"贵州", "湖北", "河南", "福建", "湖北" };

		@Override
		public int getCount() {
			return sCitys.length;
		}

		@Override
		public Object getItem(int position) {
			return sCitys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}

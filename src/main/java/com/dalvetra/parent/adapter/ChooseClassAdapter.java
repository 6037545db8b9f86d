/*
 * Adapts a fixed array of class records to a list, one row per element, each row showing that
 * record's class name; the array is read directly, so its length is the row count.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.bean.LoginInfo;

/**
 * 班级列表：第 i 行显示 classInfo[i] 的班级名
 */
public class ChooseClassAdapter extends BaseAdapter {

	private Context context;
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo;

	public ChooseClassAdapter(Context context, LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo) {
		this.context = context;
		this.classInfo = classInfo;
	}

	@Override
	public int getCount() {
		// classInfo must not be null; an empty array gives no rows.
		return classInfo.length;
	}

	@Override
	public Object getItem(int position) {
		return classInfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout's root is cast to TextView below, so it must be a TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_class_item, parent, false);
		}
		((TextView) convertView).setText(classInfo[position].getClass_name());
		return convertView;
	}
}

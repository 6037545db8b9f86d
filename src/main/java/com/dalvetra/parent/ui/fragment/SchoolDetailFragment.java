/*
 * Shows the signed-in user's school name and one list row per class. Both come from the login info
 * held by the application object.
 */
package com.dalvetra.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The school of the signed-in user and its classes with their headmasters.
 */
public class SchoolDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_detail_fragment, container, false);
		// The code assumes a completed login: getLoginInfo(), its result and school_info are used
		// without null checks.
		LoginInfo.LoginResul.SchoolInfo school = LSBApplication.getInstance().getLoginInfo().result.school_info;
		((TextView) view.findViewById(R.id.school_name)).setText(school.school_name);
		List<String> rows = new ArrayList<String>();
		for (LoginInfo.LoginResul.SchoolInfo.ClassInfo c : school.class_info) {
			// Each row is two lines: the class name, then 班主任： followed by the headmaster's name,
			// two spaces and the headmaster's mobile number.
			rows.add(c.class_name + "\n班主任：" + c.headmaster_name + "  " + c.headmaster_mobile);
		}
		((ListView) view.findViewById(R.id.school_classes))
				.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lists_row, rows));
		return view;
	}
}

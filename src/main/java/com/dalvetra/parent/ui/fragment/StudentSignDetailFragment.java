/*
 * Inflates the student_sign_detail_fragment layout and adds no logic, so the screen is exactly
 * what that layout declares; passing false leaves attaching to the fragment manager.
 */
package com.dalvetra.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetra.parent.R;

public class StudentSignDetailFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.student_sign_detail_fragment, container, false);
	}
}

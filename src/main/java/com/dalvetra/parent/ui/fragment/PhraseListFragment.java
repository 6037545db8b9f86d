/*
 * Builds a read-only list of one category's phrases. The phrases are read straight from the host
 * activity's loaded comments each time the view is created.
 */
package com.dalvetra.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.activity.CommonCommentActivity;

/**
 * Lists the phrases of one comment category of the host CommonCommentActivity.
 */
public abstract class PhraseListFragment extends Fragment {
	private final int category;

	/**
	 * The constructor is package-private, so only the category subclasses in this package create
	 * the fragment, each with a fixed index.
	 */
	PhraseListFragment(int category) {
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.lists_list, container, false);
		// The cast requires the host to be a CommonCommentActivity whose comments are already
		// loaded, and category must be a valid index into result.
		String[] phrases = ((CommonCommentActivity) getActivity()).getCommonComments().result[category].comments;
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lists_row, phrases));
		return list;
	}
}

package com.dalvetra.parent.ui.fragment;

/**
 * The phrases of comment category result[2] (tab 3 of CommonCommentActivity).
 */
public class SafeFragment extends PhraseListFragment {
	public SafeFragment() {
		super(2);
	}
}

/*
 * Ties PhraseListFragment to category index 1 and adds no behaviour of its own.
 */
package com.dalvetra.parent.ui.fragment;

/**
 * The phrases of comment category result[1] (tab 2 of CommonCommentActivity).
 */
public class EducationFragment extends PhraseListFragment {
	public EducationFragment() {
		super(1);
	}
}

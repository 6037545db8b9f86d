/*
 * Ties PhraseListFragment to category index 3 and adds no behaviour of its own.
 */
package com.dalvetra.parent.ui.fragment;

/**
 * The phrases of comment category result[3] (tab 4 of CommonCommentActivity).
 */
public class EntranceFragment extends PhraseListFragment {
	public EntranceFragment() {
		super(3);
	}
}

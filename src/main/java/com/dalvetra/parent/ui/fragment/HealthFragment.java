/*
 * Ties PhraseListFragment to category index 0 and adds nothing else.
 */
package com.dalvetra.parent.ui.fragment;

/**
 * The phrases of comment category result[0] (tab 1 of CommonCommentActivity).
 */
public class HealthFragment extends PhraseListFragment {
	public HealthFragment() {
		super(0);
	}
}

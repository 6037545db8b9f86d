/*
 * A plain View with the two standard constructors and no drawing of its own here, carrying a
 * public selectedGrid index that other code reads and sets.
 */
package com.draneto.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The split-screen video view; selectedGrid is the pane chosen by the user.
 */
public class JVMatrixView extends View {
	public int selectedGrid;

	public JVMatrixView(Context context) {
		super(context);
	}

	public JVMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

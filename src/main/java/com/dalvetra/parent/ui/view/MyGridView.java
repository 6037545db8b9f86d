/*
 * Replaces the height spec with AT_MOST and the largest size a MeasureSpec's 30-bit size field can
 * hold, so GridView measures every row and the scrolling parent does the scrolling.
 */
package com.dalvetra.parent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (for use inside a scrolling parent): it measures itself as tall as
 * its content.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

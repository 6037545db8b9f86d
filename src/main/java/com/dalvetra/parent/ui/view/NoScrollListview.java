/*
 * Passes AT_MOST with the largest size a MeasureSpec's 30-bit size field allows as the height, so
 * ListView measures all rows and reports their total height.
 */
package com.dalvetra.parent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows (for use inside a scrolling parent): it measures itself as tall as
 * its content.
 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

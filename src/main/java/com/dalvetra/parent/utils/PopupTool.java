/*
 * Builds a full-width popup sized to its content and shows it at the bottom of the window;
 * initPopup configures the window, then openPopUPWindow displays it over the anchor's window.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口
 */
public class PopupTool {

	public PopupWindow initPopup(View view, Context context) {
		// The final true makes the popup focusable, so it takes key input while shown.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the popup go to it, so such a tap dismisses it.
		pop.setOutsideTouchable(true);
		return pop;
	}

	public void openPopUPWindow(View anchor, PopupWindow pop) {
		pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}

// Stand-in for the BadgeView library (com.readystatesoftware.viewbadger): a small count badge shown over a corner of its target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private final View target;
	private int position = 2;
	private int horizontalMargin;
	private int verticalMargin;

	/**
	 * Goes over the target: beside it in a RelativeLayout parent (aligned to it, so siblings'
	 * rules naming the target still hold), else together with it in a FrameLayout in its place.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(View.GONE);

		ViewParent parent = target.getParent();
		// A RelativeLayout parent keeps the target where it is here, while the BadgeView library
		// always moves the target into a new FrameLayout together with the badge.
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			((ViewGroup) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			FrameLayout box = new FrameLayout(context);
			group.removeViewAt(index);
			group.addView(box, index, lp);
			int w = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
			int h = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
			box.addView(target, new FrameLayout.LayoutParams(w, h));
			box.addView(this);
		}
		place();
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
	public void setBadgePosition(int position) {
		this.position = position;
		place();
	}

	/** Margins in dip from the target's edges. */
	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		horizontalMargin = (int) (horizontal * density);
		verticalMargin = (int) (vertical * density);
		place();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void place() {
		boolean top = position <= 2;
		boolean left = position % 2 == 1;
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.MarginLayoutParams lp;
		if (getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(wrap, wrap);
			rlp.addRule(top ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, target.getId());
			rlp.addRule(left ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, target.getId());
			lp = rlp;
		} else if (getParent() instanceof FrameLayout) {
			lp = new FrameLayout.LayoutParams(wrap, wrap,
					(top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT));
		} else {
			return;
		}
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(lp);
	}
}

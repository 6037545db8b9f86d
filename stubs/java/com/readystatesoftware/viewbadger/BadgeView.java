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
import android.widget.TextView;

public class BadgeView extends TextView {

	private int position = 2;
	private int horizontalMargin;
	private int verticalMargin;

	/** Puts the target and this badge together in a FrameLayout, in the target's place. */
	public BadgeView(Context context, View target) {
		super(context);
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
		if (parent instanceof ViewGroup) {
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
			place();
		}
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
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
		if (!(getParent() instanceof FrameLayout)) {
			return;
		}
		int[] gravities = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravities[position - 1]);
		if (position != 5) {
			lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		}
		setLayoutParams(lp);
	}
}

/*
 * Lets ImageView measure normally, then replaces the height with the measured width, so the width
 * alone decides the square's size. CENTER_CROP fills the square and trims the longer side of the
 * picture.
 */
package com.dalvetra.parent.ui.view.smoothimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square ImageView (as tall as it is wide) showing the centre of its picture.
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

/*
 * Text field whose length cap is set at run time through setMAX_LENGTH rather than in layout XML.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose input can be limited to a number of characters.
 */
public class MyEdittext extends EditText {

	public MyEdittext(Context context) {
		super(context);
	}

	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMAX_LENGTH(int maxLength) {
		// Replaces every input filter set before with this single LengthFilter, so earlier filters
		// are dropped rather than kept alongside it.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}
}

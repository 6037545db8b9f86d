/*
 * A plain Dialog with no content of its own; it only wraps the framework constructor.
 */
package com.dalvetra.parent.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 年月选择对话框（仅作字段类型）
 */
public class SelectYMDialog extends Dialog {

	public SelectYMDialog(Context context) {
		super(context);
	}
}

/*
 * Single-method callback that a confirm dialog invokes.
 */
package com.dalvetra.parent.ui.base;

/**
 * The confirm action of a dialog shown by CommonUtils.showDialog.
 */
public interface DialogClickListener {
	void check();
}

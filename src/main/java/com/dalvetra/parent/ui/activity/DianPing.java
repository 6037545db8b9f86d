/*
 * A bare activity that only forwards onCreate to the base class and sets no layout.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class DianPing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

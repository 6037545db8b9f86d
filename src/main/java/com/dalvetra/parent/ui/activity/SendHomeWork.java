/*
 * Bare activity whose onCreate only calls super and sets no layout.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class SendHomeWork extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

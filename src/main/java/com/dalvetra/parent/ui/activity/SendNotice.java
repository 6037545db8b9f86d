/*
 * Activity that shows the send_notice layout and attaches no listeners or data to it.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalvetra.parent.R;

public class SendNotice extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_notice);
	}
}

// Stand-in for the maker's library base screen (com.huivo.libs): a support FragmentActivity with start helpers and a back listener.
package com.huivo.libs.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.huivo.libs.i.GoBackListener;

public class BRLibsBaseActivity extends FragmentActivity {

	private GoBackListener goBackListener;

	/** backFlag names a back transition; screens open without animation here. */
	public void startActivity(Intent intent, int backFlag) {
		startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode, int backFlag) {
		startActivityForResult(intent, requestCode);
	}

	public void setGoBackListener(GoBackListener listener) {
		goBackListener = listener;
	}

	@Override
	public void onBackPressed() {
		if (goBackListener != null) {
			goBackListener.goBack();
		} else {
			finish();
		}
	}
}

/*
 * Gives tab fragments a two-step setup hook and starts screens from the host activity.
 * onActivityCreated calls init() and then loadData(), so loading code can rely on whatever init
 * prepared.
 */
package com.dalvetra.parent.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments: once the host activity exists, init() and then loadData() run.
 * Screens are started from the host activity, so a result comes back to the host.
 */
public class TPBaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity() is non-null by this point, so both hooks may use it.
		init();
		loadData();
	}

	public void init() {
	}

	public void loadData() {
	}

	/** backFlag is the library's back-transition flag; no transition is played. */
	public void startActivity(Intent intent, int backFlag) {
		getActivity().startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode, int backFlag) {
		getActivity().startActivityForResult(intent, requestCode);
	}
}

/*
 * Fetches the default class's students from the server and lists them by name. Picking a student
 * stores that student's id on the host activity's intent and replaces this fragment with
 * InfoAcitivityFragment in the select_containt container. The list view is returned empty and is
 * filled later, when the GET request answers.
 */
package com.dalvetra.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The students of the default class; a tap shows that student's info in place of the list.
 */
public class SelectStudentFragment extends Fragment {

	/** Answer of classMembers?. */
	static class Members {
		/**
		 * Read with Boolean.parseBoolean, so only a case-insensitive "true" counts as success.
		 */
		String status;
		Member[] result;
	}

	static class Member {
		String user_id;
		String user_name;

		/**
		 * ArrayAdapter shows each item's toString() in its row, so returning user_name puts the
		 * name in the row.
		 */
		@Override
		public String toString() {
			return user_name;
		}
	}

	/**
	 * Kept in a field so the network callback can set the adapter after onCreateView has returned.
	 */
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = (ListView) inflater.inflate(R.layout.lists_list, container, false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds Member objects, so the tapped item can be cast back directly.
				Member student = (Member) parent.getItemAtPosition(position);
				// InfoAcitivityFragment reads the student from the host's intent.
				getActivity().getIntent().putExtra("student_id", student.user_id);
				// commitAllowingStateLoss lets the swap go ahead even after the activity's state
				// has been saved; if that state is later restored, the swap is lost.
				getFragmentManager().beginTransaction()
						.replace(R.id.select_containt, new InfoAcitivityFragment()).commitAllowingStateLoss();
			}
		});
		// The request starts before the view is attached, and its answer arrives later on the
		// callback.
		loadStudents();
		return list;
	}

	private void loadStudents() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
		// class_id comes from the saved DEFAULT_CLASS_ID preference, so the list follows that
		// stored value.
		params.put("class_id", SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID"));
		params.put("role", "student");
		String url = CommonUtils.getUrl("classMembers?", params, MyHeader.getHeader(getActivity()));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Members members = GsonUtils.parser(responseInfo.result, Members.class);
				// A null parse, meaning JSON that does not read as Members, and a status other
				// than true both show the content-failed prompt.
				if (members != null && Boolean.parseBoolean(members.status)) {
					list.setAdapter(new ArrayAdapter<Member>(getActivity(), R.layout.lists_row, members.result));
				} else {
					PromptManager.showContentFailed(getActivity());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network or HTTP failure shows the general error prompt instead.
				PromptManager.showErrorMessage(getActivity());
			}
		});
	}
}

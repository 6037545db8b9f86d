package com.dalvetra.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.bean.SelfInfo;
import com.dalvetra.parent.utils.AsyncImageLoader;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.LogUtil;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class InfoAcitivityFragment extends Fragment {

	@ViewInject(R.id.user_icon)
	private CircularImage user_icon;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.user_phone)
	private TextView user_phone;
	@ViewInject(R.id.user_sex)
	private TextView user_sex;
	@ViewInject(R.id.user_birthday)
	private TextView user_birthday;
	@ViewInject(R.id.user_address)
	private TextView user_address;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_activity_fragment, container,
				false);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String student_id = getActivity().getIntent().getStringExtra("student_id");
		if(student_id!=null){
			loadDatas(student_id);
		}
	}
	
	// 获取个人信息
	private void loadDatas(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		final String url = CommonUtils.getUrl("selfinfo?", params, MyHeader.getHeader(getActivity()));

		LogUtil.info(InfoAcitivityFragment.class, url);
		final HttpUtils utils = HttpCommonUtils.getInstance();
		PromptManager.showProgressDialog(getActivity(),
				getResources().getString(R.string.loading_info));
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						if (getActivity() == null) {
							return;
						}
						SelfInfo selfInfo = null;
						try {
							selfInfo = GsonUtils.parser(responseInfo.result,
									SelfInfo.class);
						} catch (Exception e) {
							selfInfo = null;
							e.printStackTrace();
							Log.e("error", "error:" + e.getMessage());
							PromptManager.showErrorMessage(getActivity());
							return;
						}
						if (selfInfo == null) {
							PromptManager.showErrorMessage(getActivity());
							return;
						}

						boolean issucces = Boolean.parseBoolean(selfInfo
								.getStatus());
						if (!issucces) {
							PromptManager.showToast(getActivity(), selfInfo.getError_msg());
							return;
						}
						if (selfInfo != null) {
							initView(selfInfo);
						}
		
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						if (getActivity() == null) {
							return;
						}
						PromptManager.showErrorMessage(getActivity());

					}
				});
			};
		}.start();
	}
	
	//初始化相关数据
	private void initView(SelfInfo selfInfo) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.getImageView(getActivity(),
				selfInfo.getResult().getUser_header(), user_icon);
		user_name.setText(selfInfo.getResult().getUser_name());
		SelfInfo.SelfInfoResult.Contacts[] contacts = selfInfo.getResult().getContacts();
		if (contacts != null && contacts.length > 0) {
			user_phone.setText(contacts[0].getMobile());
		}
		user_sex.setText(selfInfo.getResult().getUser_sex());
		user_birthday.setText(selfInfo.getResult().getBirthday());
		user_address.setText(selfInfo.getResult().getBirthplace());
	}
}

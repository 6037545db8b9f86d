/*
 * Shows a paged list of comment messages for the user's default class, with pull to refresh and
 * load more. onActivityCreated loads the first page once login info exists, and init wires the
 * list's refresh, load-more and item-click listeners. loadDatas sends refresh_id "0" to start
 * over, or the last loaded comment_queue_id to fetch the next page. Results collect in moreComs,
 * which the adapter shares, and initView switches between the list and the empty view. Tapping an
 * item opens HomeDetailActivity with that comment.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.MessageCommonAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.MessageComment;
import com.dalvetra.parent.bean.MessageCommentResult;
import com.dalvetra.parent.ui.base.TPBaseFragment;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.huivo.libs.widget.MMListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价
 */
public class EvaluationAvtivity extends TPBaseFragment {

	/**
	 * Filled by ViewUtils.inject in onCreateView, like noMessage below.
	 */
	@ViewInject(R.id.pj_listview)
	private MMListView listview;

	@ViewInject(R.id.no_message)
	private RelativeLayout noMessage;

	LoginInfo info = null;

	MessageCommonAdapter adapter = null;

	/**
	 * All comments loaded so far, in arrival order. The adapter is built over this same list, so
	 * it only needs notifyDataSetChanged after a change.
	 */
	List<MessageCommentResult> moreComs = new ArrayList<MessageCommentResult>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.evaluation_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
		// The first load waits for login info; without it a refresh sends an empty user_id.
		if (info != null)
			loadDatas("0");
	}

	@Override
	public void init() {
		super.init();
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped comment is passed to HomeDetailActivity as a Serializable extra named
				// "result".
				MessageCommentResult commentResult = (MessageCommentResult) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
				bundle.putSerializable("result", commentResult);
				intent.putExtras(bundle);
				startActivity(intent, -1);
			}
		});
		listview.setListViewListener(new MMListView.ICWListViewListener() {
			@Override
			public void onRefresh() {
				loadDatas("0");
			}

			@Override
			public void onLoadMore() {
				// The next page is keyed by the last item's comment_queue_id; an empty list falls
				// back to "0", which acts as a full refresh and clears the list.
				String topId = "0";
				if (!(null == moreComs) && moreComs.size() > 0) {
					topId = moreComs.get(moreComs.size() - 1).getComment_queue_id();
				}
				loadDatas(topId);
			}
		});
	}

	public void loadDatas(final String fpage) {
		PromptManager.showProgressDialog(getActivity(), getResources().getString(R.string.loading_info));
		Map<String, String> params = new HashMap<String, String>();
		// A missing login info sends an empty user_id.
		params.put("user_id", info == null ? "" : info.result.user_id);
		String classId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
		params.put("class_id", classId);
		params.put("type", "comment");
		params.put("refresh_id", fpage);
		final String url = CommonUtils.getUrl("messageList?", params, MyHeader.getHeader(getActivity()));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// Zero cache expiry and cache size keep xUtils from serving an earlier page from its HTTP
		// cache, so each refresh reaches the server.
		utils.configDefaultHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both list indicators are stopped on every reply, since the request may
						// have come from either gesture.
						PromptManager.closeProgressDialog();
						listview.stopLoadMore();
						listview.stopRefresh();
						MessageComment minfo = null;
						try {
							String str = responseInfo.result.trim();

							// A parse failure, including a null body, closes the dialog, shows the
							// generic error and ends without changing the list.
							minfo = GsonUtils.parser(str, MessageComment.class);
						} catch (Exception e) {
							e.printStackTrace();
							PromptManager.closeProgressDialog();
							PromptManager.showErrorMessage(getActivity());
							return;
						}
						// Boolean.parseBoolean counts only "true", in any case, as success; null
						// and other values take the error branch.
						if (minfo != null && Boolean.parseBoolean(minfo.getStatus())) {
							// A refresh replaces the list and load more appends to it, e.g. 20
							// loaded plus a next page of 10 gives 30.
							if ("0".equals(fpage)) {
								moreComs.clear();
							}
							for (int i = 0; i < minfo.result.length; i++) {
								moreComs.add(minfo.result[i]);
							}
							if ("0".equals(fpage)) {
								// Only a refresh jumps back to the top; load more keeps the scroll
								// position.
								listview.setSelection(0);
							}
							initView();
						} else {
							PromptManager.closeProgressDialog();
							if (minfo != null) {
								try {
									PromptManager.showToast(getActivity(), minfo.getError_msg());

									// error_num is compared as the string "-1"; a match runs
									// ExitTool after the toast.
									if ("-1".equals(minfo.getError_num())) {
										new ExitTool().exit(getActivity());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						listview.stopLoadMore();
						listview.stopRefresh();
						PromptManager.showErrorMessage(getActivity());
					}
				});
			}
		}.start();
	}

	/**
	 * An empty list shows noMessage and hides the list. Otherwise the list is shown, the adapter
	 * is created on the first non-empty result and only refreshed after that.
	 */
	private void initView() {
		if (moreComs.size() == 0) {
			noMessage.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			if (moreComs.size() > 0) {
				noMessage.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			if (null == adapter) {
				adapter = new MessageCommonAdapter(getActivity(), "评论", moreComs);
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
}

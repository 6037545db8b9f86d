/*
 * Shows one module's messages from the home endpoint in a pull-to-refresh list. BRBaseActivity
 * calls findViews, then init, then loadData. That order means module is read from the extras
 * before init picks the adapter, and the adapter exists before the first response. The first load
 * and a refresh request refresh_id "0" and replace the rows; load-more sends the last row's
 * content_queue_id and appends. The message detail screen, started with request code 1, reports
 * counts or a deletion, which onActivityResult applies to the matching row.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.NurseryListAdapter;
import com.dalvetra.parent.adapter.NurseryPhotoRecentAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.DetailInfo;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.huivo.libs.widget.MMListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one module ("module" extra, notices "2,14" when none), paged like the home feed.
 * The class album module "10,20" has its own row layout.
 */
public class NurseryListActivity extends BRBaseActivity {

	private MMListView listView;
	private String module;
	private BaseAdapter adapter;
	/**
	 * The adapters receive this same list object, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private List<Result> results = new ArrayList<Result>();

	@Override
	protected int setView() {
		return R.layout.nursery_list_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		module = getIntent().getStringExtra("module");
		if (module == null) {
			module = "2,14";
		}
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title)).setText(name == null ? "通知" : name);
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		listView = (MMListView) findViewById(R.id.nursery_list);
	}

	@Override
	protected void init() {
		super.init();
		// Only the album module gets the photo adapter. The flag passed to the list adapter is
		// true only for the default notices module "2,14".
		if ("10,20".equals(module)) {
			adapter = new NurseryPhotoRecentAdapter(this, results);
		} else {
			adapter = new NurseryListAdapter(this, results, module, "2,14".equals(module));
		}
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setListViewListener(new MMListView.ICWListViewListener() {
			@Override
			public void onRefresh() {
				loadDatas("0");
			}

			@Override
			public void onLoadMore() {
				// For example, when the rows end with id "587", load-more sends refresh_id "587".
				// An empty list falls back to "0", which is a full reload.
				loadDatas(results.isEmpty() ? "0" : results.get(results.size() - 1).getContent_queue_id());
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas("0");
	}

	private void loadDatas(final String refreshId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LSBApplication.user_id_info);
		params.put("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		params.put("school_id", LSBApplication.school_id_info);
		params.put("refresh_id", refreshId);
		params.put("module", module);
		String url = CommonUtils.getUrl("home?", params, MyHeader.getHeader(this));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both list indicators are stopped first, whatever the outcome.
				listView.stopRefresh();
				listView.stopLoadMore();
				DetailInfo info = GsonUtils.parser(responseInfo.result, DetailInfo.class);
				if (info != null && Boolean.parseBoolean(info.status)) {
					// Only a "0" request clears, so load-more rows are added after those already
					// shown.
					if ("0".equals(refreshId)) {
						results.clear();
					}
					for (Result r : info.result) {
						results.add(r);
					}
					adapter.notifyDataSetChanged();
				} else if (info != null && "-1".equals(info.error_num)) {
					PromptManager.showToast(NurseryListActivity.this, info.error_msg);
					new ExitTool().exit(NurseryListActivity.this);
				} else {
					PromptManager.showContentFailed(NurseryListActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listView.stopRefresh();
				listView.stopLoadMore();
				PromptManager.showErrorMessage(NurseryListActivity.this);
			}
		});
	}

	/**
	 * The message detail (request 1) hands back the row's new counts or its deletion.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored.
		if (requestCode != 1 || resultCode != RESULT_OK) {
			return;
		}
		String messageId = data.getStringExtra("messageId");
		for (int i = 0; i < results.size(); i++) {
			Result r = results.get(i);
			// Only the first row with that id is changed. Counts missing from the result default
			// to 0.
			if (r.getContent_queue_id().equals(messageId)) {
				if (data.getBooleanExtra("hasDeleteSucceed", false)) {
					results.remove(i);
				} else {
					r.setZan_num(String.valueOf(data.getIntExtra("zanNum", 0)));
					r.setShare_num(String.valueOf(data.getIntExtra("shareNum", 0)));
					r.setComments_num(String.valueOf(data.getIntExtra("commentNum", 0)));
				}
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}
}

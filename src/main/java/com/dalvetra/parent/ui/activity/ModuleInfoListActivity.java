/*
 * Lists the message modules of the default class from moduleList and opens NurseryListActivity for
 * the tapped one. loadData builds the GET URL with CommonUtils.getUrl and MyHeader's header, and
 * Gson maps the answer onto Modules. The ArrayAdapter shows each Module through its toString(),
 * which returns module_name.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.ui.base.BRBaseActivity;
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
 * The message modules of the class (notices, class album, ...); a tap lists that module's messages.
 */
public class ModuleInfoListActivity extends BRBaseActivity {

	/** Answer of moduleList?. */
	static class Modules {
		/**
		 * Kept as text and tested with Boolean.parseBoolean, so only "true" in any letter case
		 * counts; null counts as false.
		 */
		String status;
		Module[] result;
	}

	static class Module {
		/**
		 * Passed to NurseryListActivity as the "module" extra, where it selects which messages are
		 * loaded.
		 */
		String module;
		String module_name;

		/**
		 * ArrayAdapter writes this value into each row, so it decides what the list shows.
		 */
		@Override
		public String toString() {
			return module_name;
		}
	}

	private ListView list;

	@Override
	protected int setView() {
		return R.layout.module_info_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("通知");
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		list = (ListView) findViewById(R.id.module_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the Module objects themselves, so the tapped item can be cast
				// back.
				Module module = (Module) parent.getItemAtPosition(position);
				Intent intent = new Intent(ModuleInfoListActivity.this, NurseryListActivity.class);
				intent.putExtra("module", module.module);
				intent.putExtra("name", module.module_name);
				startActivity(intent, -1);
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		Map<String, String> params = new HashMap<String, String>();
		// Requires a login, because the login info is read without a null check.
		params.put("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
		params.put("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		String url = CommonUtils.getUrl("moduleList?", params, MyHeader.getHeader(this));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Modules modules = GsonUtils.parser(responseInfo.result, Modules.class);
				if (modules != null && Boolean.parseBoolean(modules.status)) {
					list.setAdapter(new ArrayAdapter<Module>(ModuleInfoListActivity.this, R.layout.lists_row, modules.result));
				} else {
					PromptManager.showContentFailed(ModuleInfoListActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showErrorMessage(ModuleInfoListActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}
}

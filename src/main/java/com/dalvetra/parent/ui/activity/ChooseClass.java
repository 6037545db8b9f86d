/*
 * Lists the classes in the logged-in user's school info. When one is tapped, it asks the server to
 * save that class as the default, using a GET request that carries the token, user id and class
 * id. The tapped class's name and id go into an Intent before the request is sent. The activity
 * returns that Intent with RESULT_OK and finishes only if the JSON reply has a true "status". A
 * failed request, an empty or unparsable body, or a false status closes the progress dialog and
 * shows a failure toast, leaving the list open for another pick.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.ChooseClassAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ChooseClass extends BRBaseActivity{
	
	private ListView choose_list;
	private Context mContext;
	private LinearLayout goBack;
	private TextView title;
	private ChooseClassAdapter chooseClassAdapter;
	/**
	 * Shared by the adapter and the click handler; a clicked list position is used directly as an
	 * index into this array.
	 */
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo;
	
	@Override
	protected int setView() {
		return R.layout.choose;
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		this.goBack = (LinearLayout)findViewById(R.id.goBackLinear);
		this.goBack.setVisibility(View.VISIBLE);
		// Registering the activity as listener routes back-header clicks to onClick below.
		this.goBack.setOnClickListener(this);
		this.choose_list=(ListView) findViewById(R.id.choose_list);
		title = (TextView) findViewById(R.id.title);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		title.setText("班级");
	}
	@Override
	protected void init() {
		super.init();
		this.mContext = this;
		// Uses choose_list, so findViews must already have run; result, school_info and class_info
		// must be non-null or this throws NullPointerException.
		LoginInfo loginInfo =((LSBApplication)getApplication()).getLoginInfo();
		classInfo = loginInfo.result.school_info.class_info;
		// The adapter gets the same array, which keeps list positions and classInfo indexes
		// aligned.
		chooseClassAdapter = new ChooseClassAdapter(mContext, classInfo);
		choose_list.setAdapter(chooseClassAdapter);
		choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Intent is built before the request so handleSuccess can return it; the
				// caller reads the extras "name" and "id".
				Intent i=new Intent();
				Bundle b = new Bundle();
				String name = classInfo[position].getClass_name();
				b.putString("name", name);
				b.putString("id",classInfo[position].getClass_id());
				i.putExtras(b);

				// No result is set here; the activity returns only after the server confirms the
				// switch.
				postingSwitchingClass(loginInfo.result.user_id,
						classInfo[position].getClass_id(),loginInfo.result.token,i);
				
				
			}
		});
		
	}

	/**
	 * 切换班级接口
	 * 
	 * @param uid
	 * @param classId
	 * @param i 
	 */
	private void postingSwitchingClass(String uid, String classId, String token, final Intent i) {
		// The dialog appears before the arguments are checked, so the early return below must
		// close it.
		PromptManager.showProgressDialog(this, "正在切换班级，请稍候...");
		// If any argument is blank, the switch is dropped with no toast or result.
		if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
			PromptManager.closeProgressDialog();
			return;
		}
		final String url = ConstantValue.BaseURL + "save_default_class?"+"token="+token+"&user_id=" + uid + "&class_id="+ classId;
		new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            // A null response or empty body is thrown as NullPointerException so
                            // the catch sends it to handleError, the same as malformed JSON.
                            if (stringResponseInfo == null) {
                                throw new NullPointerException();
                            }
                            String result = stringResponseInfo.result;
                            if (TextUtils.isEmpty(result)) {
                                throw new NullPointerException();
                            }
                            JSONObject jo = new JSONObject(result);
                            // optBoolean gives false when "status" is missing or not a boolean, so
                            // a reply without it counts as a failure.
                            final boolean status = jo.optBoolean("status");
                            if (status) {
                                handleSuccess();
                            } else {
                                handleError();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error", e);
                            handleError();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG, s, e);
                        handleError();
                    }
                    
                    private void handleSuccess() {
                        PromptManager.closeProgressDialog();
                        showToast("班级切换成功");
                        // RESULT_OK with the Intent holding the chosen class's name and id is what
                        // the calling screen receives.
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }

                    // On error the activity stays open, so the user can tap the same or another
                    // class again.
                    private void handleError() {
                        PromptManager.closeProgressDialog();
                        showToast("切换班级失败，请检查网络");
                    }
                });
            }
        }).start();
	}

    private void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Tag for the Log.e calls in the request callback.
	 */
	private static final String TAG = "ChooseClass";
	
	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		// Only the back header is handled; clicks on any other view are ignored.
		switch (v.getId()) {
			case R.id.goBackLinear:
				this.finish();
				break;
		}
	}

}

/*
 * Shows the signed-in user's profile and lets them change the birthday and avatar. findViews wires
 * the views and builds the photo popup; loadData fetches the profile and fills the text fields,
 * also moving calendar to the stored birthday. A birthday picked in DateTimePicker goes through
 * dateTimePickerListener, which rejects future instants, shows the date and sends it to
 * edit_self_info, with httpResponse handling the reply. The camera avatar path is: popup, camera
 * (request 2), crop (request 3), setPicToView, then editPhotoTool.commitPhoto, whose messages
 * reach handler. calendar, bitmap and photoName are shared across these steps.
 */
package com.dalvetra.parent.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.SelfInfo;
import com.dalvetra.parent.common.HvHttpRequest;
import com.dalvetra.parent.common.HvHttpResponse;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.dialog.SelectYMDialog;
import com.dalvetra.parent.ui.view.SelectPhotoView;
import com.dalvetra.parent.ui.widget.DateTimePicker;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.EditUserPhotoTool;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.PopupTool;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料
 *
 */
public class EditMyInfoActivity extends BRBaseActivity {
	LoginInfo loginInfo;
	private Activity mContext;
	private LinearLayout editBirthdayLinear;
	private TextView 	title;
	private RelativeLayout passwordLayout;
	private TextView userName,sex,birthday,birthPlace,phoneNum;
	private LinearLayout goback;
	/**
	 * Reused by the click handlers for each Intent they start.
	 */
	private Intent intent = null;
	private PopupTool pTool;
	private CircularImage headerIcon;
	private PopupWindow pop;
	private SelectPhotoView view;
	/**
	 * Set in clickCamera and read again in onActivityResult to find the captured file, so it must
	 * not change between the two calls.
	 */
	private String photoName="";
	/**
	 * Holds the latest decoded or cropped image; it is set before commitPhoto so handler can show
	 * it once the upload reports back.
	 */
	private Bitmap bitmap;
	public SelectYMDialog		selDialog;
	/**
	 * Day the picker opens on: now from findViews, then the server birthday from loadData, then
	 * each accepted pick from onSureClick.
	 */
	private Calendar calendar;
	public String birthdayFormat = "yyyy-MM-dd";
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat			sdf		= new SimpleDateFormat(birthdayFormat);
	EditUserPhotoTool editPhotoTool = new EditUserPhotoTool();
	/**
	 * 选择时间返回的监听器
	 */
	public DateTimePicker.DateTimePickerListener dateTimePickerListener = new DateTimePicker.DateTimePickerListener() {
		// 确定
		@Override
		public void onSureClick(Calendar c) {
			// Any instant after the current moment is rejected, and calendar and the shown text
			// keep their old values.
			if (c.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
				PromptManager.showToast(mContext, "不能选择将来的时间！");
			} else {
				calendar = c;
				birthday.setText(sdf.format(c.getTime()));
				// Query values are joined by plain concatenation; the user id comes from
				// LSBApplication.user_id_info and the token from shared preferences.
				String url = ConstantValue.MainUrl+"v1/api/app/student/edit_self_info?"+"user_id="+LSBApplication.user_id_info+"&token="+SharedPreferencesUtils.getString(mContext,"token")+"&birthday="+sdf.format(calendar.getTime());
				HvHttpRequest.doGetRequest(mContext, url,httpResponse,null);
			}

		}

		// 取消
		@Override
		public void onCancelClick() {
		}

	};
	/**
	 * Shared reply handler: status true shows result.msg; status false with error_num -1 runs
	 * ExitTool and then shows error_msg; other error numbers show nothing, and a JSONException is
	 * only printed.
	 */
	HvHttpResponse httpResponse = new HvHttpResponse(){
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				if(obj.getBoolean("status")){
					JSONObject resultObj = obj.getJSONObject("result");
					PromptManager.showToast(mContext, resultObj.getString("msg"));
				}
				else{
					if (obj.getInt("error_num") == -1) {
						new ExitTool().exit(mContext);
						PromptManager.showToast(mContext, obj.getString("error_msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
			PromptManager.showToast(mContext, "上传失败！");
		}
	};
	/**
	 * Callbacks from the SelectPhotoView shown inside pop; each one dismisses the popup if it is
	 * still showing.
	 */
	private SelectPhotoView.viewClick mViewClick = new SelectPhotoView.viewClick() {

		@Override
		public void clickCancle() {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}

		@Override
		public void clickCamera() {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is the current time in milliseconds plus ".jpg", so each capture gets a new
			// file in camera_temp.
			photoName = Calendar.getInstance().getTimeInMillis()+".jpg";
            File file = new File(Environment.getExternalStorageDirectory()+File.separator+"camera_temp");
            // mkdir creates only the last directory level; the external storage root must already
            // exist.
            if(!file.exists()){
                file.mkdir();
            }
			// EXTRA_OUTPUT makes the camera write the full image to this file, and request code 2
			// sends the result to onActivityResult.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator+"camera_temp"+File.separator+photoName)));
			startActivityForResult(intent, 2);
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}

		@Override
		public void clickAlbum()
        {
            // The album path starts Edit_AlbumListActivity and finishes this activity instead of
            // waiting for a result.
            intent = new Intent(mContext, Edit_AlbumListActivity.class);
            startActivity(intent, -1);
            finish();
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Avatar taps open the photo popup, birthday taps open the picker, the password row opens
		// ModifyPassword and the back bar finishes.
		switch (v.getId()) {
		case R.id.head_icon:
			pTool.openPopUPWindow(v, pop);
			break;
			case R.id.editbirthday:
				// The picker is seeded with calendar, so it opens on the birthday loaded from the
				// server or the last accepted pick.
				DateTimePicker dtp = new DateTimePicker(mContext, dateTimePickerListener,
						calendar);
				dtp.showDateTimePicker();
				break;
		case R.id.modify_password_layout:
			intent = new Intent(mContext, com.dalvetra.parent.ui.activity.ModifyPassword.class);
			startActivity(intent, -1);
			break;
		case R.id.goBackLinear: finish(); break;
		}
		
	}

	@Override
	protected int setView() {
		// mContext is assigned here, and every later toast, dialog and request uses it.
		mContext = this;
		return R.layout.edit_my_info;
	}

	@Override
	protected void findViews() {
		super.findViews();
		Intent intent = getIntent();
		// When started with fromwhere equal to 1, the byte array in "bitmap" is decoded and
		// uploaded at once; the progress dialog shown here is closed by handler case 0.
		if(intent!=null&&intent.getIntExtra("fromwhere", -1)==1){
			byte [] bitmapBytes = intent.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			editPhotoTool.commitPhoto(handler, mContext, bitmap, 0);
			PromptManager.showProgressDialog(mContext, "正在上传，请稍候……");
		}
		calendar =  Calendar.getInstance();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的资料");
		
		userName = (TextView) findViewById(R.id.userName);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		birthPlace = (TextView) findViewById(R.id.birthPlace);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		
		headerIcon = (CircularImage) findViewById(R.id.head_icon);
		headerIcon.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
		passwordLayout.setOnClickListener(this);
		editBirthdayLinear = (LinearLayout) findViewById(R.id.editbirthday);
		editBirthdayLinear.setOnClickListener(this);
		// The popup is built around the SelectPhotoView, and mViewClick is attached so its buttons
		// reach the camera and album code above.
		pTool = new PopupTool();
		view = new SelectPhotoView(mContext);
		pop = pTool.initPopup(view, mContext);
		view.setmViewClick(mViewClick);
	}

	@Override
	protected void loadData() {
		super.loadData();
		HttpUtils utils =  new HttpUtils();	
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token");
		LoginInfo info = ((LSBApplication)getApplication()).getLoginInfo();
		// userId stays empty when login info or its result is missing, and the request is still
		// sent.
		String userId = "";
		if(info!= null && info.result != null){
			userId = info.result.user_id;
		}
		
		String selfInfoUrl = ConstantValue.BaseURL + "selfinfo?token="+token+"&user_id="+userId;
		
		new Thread(){
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, selfInfoUrl, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("onSuccess", responseInfo.result+"------------EditMyInfoActivity");
						
						try {
							// The raw JSON is kept next to the Gson bean so error_num and
							// error_msg can be read when status is not "true".
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							SelfInfo selfInfo = GsonUtils.parser(responseInfo.result, SelfInfo.class);
							// status is compared as the string "true"; any other value takes the
							// error branch.
							if("true".equals(selfInfo.getStatus())){
								userName.setText(selfInfo.getResult().getUser_name());
								sex.setText(selfInfo.getResult().getUser_sex());
								birthday.setText(selfInfo.getResult().getBirthday());
								// This moves calendar to the server birthday so the picker opens
								// there. A missing value or one that does not parse leaves calendar
								// unchanged.
								formatDataType(calendar,sdf,selfInfo.getResult().getBirthday());
								birthPlace.setText(selfInfo.getResult().getBirthplace());
								SelfInfo.SelfInfoResult.Contacts[] contacts = selfInfo.getResult().getContacts();
								// Only the first contact's mobile is shown; with no contacts the
								// phone field is left as it is.
								if (contacts != null && contacts.length > 0) {
									phoneNum.setText(selfInfo.getResult().getContacts()[0].getMobile());
								}

								BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, headerIcon, selfInfo.getResult().getUser_header(), 50, 50);
							}else{
								// Here error_msg is shown before ExitTool runs, the reverse of
								// httpResponse.
								if(jsonObject.getInt("error_num")==-1){
									PromptManager.showToast(mContext, jsonObject.getString("error_msg"));
									new ExitTool().exit(mContext);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showErrorMessage(mContext);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the camera capture started in clickCamera; 3 is the crop started by
		// startPhotoZoom.
		switch (requestCode) {
		case 2:
			// A cancelled camera wrote no file, so there is nothing to crop.
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()+File.separator+"camera_temp"+File.separator+photoName);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			// A null data intent means no crop result, and the avatar is left unchanged.
			if (null != data) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Crops a square 250 by 250 image; return-data true makes the crop result carry the bitmap in
	 * the "data" extra that setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	/**
	 * Receives the outcome of commitPhoto. what 0 stores msg.obj as the new photo_url, flags the
	 * home, message and baby fragments to refresh, shows bitmap and closes the progress dialog;
	 * what 291 only shows bitmap and leaves the dialog open.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LSBApplication.getInstance().getLoginInfo().result.photo_url = (String) msg.obj;
				LSBApplication.isHomeFragmentNeedRefresh = true;
				LSBApplication.isMessageFragmentNeedRefresh = true;
				LSBApplication.isBabyFragmentNeedRefresh = true;
				headerIcon.setImageBitmap(bitmap);
				PromptManager.closeProgressDialog();
				break;
			case 291:
				headerIcon.setImageBitmap(bitmap);
				break;
			}
		};
	};
	private void setPicToView(Intent picdata) {
		// The cropped bitmap is read from extras under "data" and uploaded; missing extras skip
		// the upload and the progress dialog.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			 bitmap = extras.getParcelable("data");
			 //编辑头像
			editPhotoTool.commitPhoto(handler, mContext, bitmap, 0);
			PromptManager.showProgressDialog(mContext, "正在上传，请稍候……");
		}
	}
	/**
	 * This mutates and returns the same Calendar it is given. For a null birthday or on a
	 * ParseException, c keeps its previous time.
	 */
	private Calendar formatDataType(Calendar c,SimpleDateFormat sdf,String birthday){
  		if (birthday == null) {
  			return c;
  		}
  		try {
		// Parsing "2015-03-05" sets c to local midnight of that day, so the time fields are reset
		// as well.
		Date date = sdf.parse(birthday);
			c.setTime(date);
			} catch (ParseException e) {
			e.printStackTrace();
			}
		return c;
  	}
}

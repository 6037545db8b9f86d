/*
 * Collects a description, a target album and the selected pictures, then saves the upload as a
 * task in the local database. The task is either handed to an upload service at once or left
 * waiting. The album list is fetched from the server on a worker thread; a successful answer is
 * stored in the album field and posted to handler, which fills in the first album as the default.
 * The picture selection lives in RestorePictureStatusUtil and is shared with the grid adapter and
 * the preview screens. The commit paths and the confirmed-abandon paths clear it.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.PhotoUploadGridViewAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.AlbumInfo;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.MyEdittext;
import com.dalvetra.parent.utils.NetworkUtil;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.huivo.libs.i.GoBackListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交照片
 */
public class PhotoUploadActivity extends BRBaseActivity {
	private TextView add_micro_button;
	private MyEdittext albumDes;
	private Activity mContext;
	private ImageView goback;
	private RelativeLayout chooseClassDiv;
	private GridView photoGrid;
	private TextView photoName;// 相册名字
	/**
	 * Id of the album chosen for the upload. It is set from the first album in the server's list
	 * or from the chooser dialog, and an empty value blocks commit.
	 */
	private String albumId;
	/**
	 * Last successful album-list answer. The request callback writes it, and handler and
	 * openDialog read it; it stays null until a request succeeds.
	 */
	private AlbumInfo album;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Unlike the back key and the go-back listener, this path leaves without a dialog and
			// without clearing the picture selection.
			case R.id.goback : {
				LSBApplication.isReash = false;
				Intent intent = new Intent(this, MainActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
				break;
			case R.id.upload_photo :
				commit();
				break;
			case R.id.choose_class_div :
				openDialog();
				break;
			default :
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		// init runs again on each resume, so the grid gets a fresh adapter whenever the screen
		// comes back, for example from AlbumListActivity.
		init();
	}
	@Override
	protected int setView() {
		mContext = this;
		return R.layout.photo_upload;
	}

	/**
	 * The checks run in a fixed order and only the first failure is shown as a toast. The order
	 * is: blank description, description over 140 characters, no selected pictures, no network, no
	 * album. The method returns true only when all of them pass.
	 */
	private boolean checkBeforeCommit() {
		boolean result = false;
		String albumDescText = albumDes.getText().toString();
		if (albumDescText == null || albumDescText.trim().equals("")) {
			PromptManager.showToast(mContext, "请输入照片描述");
		} else if (albumDescText.length() > 140) {
			PromptManager.showToast(mContext, "照片描述不能超过140个字");
		} else if (RestorePictureStatusUtil.getSelectedSize() == 0) {
			PromptManager.showToast(mContext, "请选择照片");
		} else if (!NetworkUtil.isNetworkConnected(this)) {
			PromptManager.showToast(mContext, "网络连接不可用");
		} else if (albumId == null || "".equals(albumId)) {
			PromptManager.showToast(mContext, "请选择相册");
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * 保存到本地
	 */
	public void commit() {
		if (checkBeforeCommit()) {
			if (NetworkUtil.getNetworkType(this) != 1) {//当前的网络不是WIFI的
				// Off Wi-Fi, the stored ALOW_23G flag decides what happens. If it is set, the
				// upload starts directly. Otherwise the user is asked: accepting starts it, and
				// declining saves the task through restoreData without starting anything.
				boolean flag = SharedPreferencesUtils.getBoolean(this,
						"ALOW_23G");

				if (!flag) {
					String info = "要开启2g/3g网络上传吗？";
					MessageBox.showConfirmDialog(this, "温馨提示", info,
							new MessageBox.ConfirmDialogListener() {

								@Override
								public void onOK(DialogInterface dialog,
										int which) {

									sendMessage();

								}

								@Override
								public void onCancel(DialogInterface dialog,
										int which) {
									restoreData();
									PromptManager.showToast(PhotoUploadActivity.this,"已添加至任务列表，等待WI-FI网络自动上传。");

								}
							}, R.string.button_open, R.string.button_close);
				} else {
					// 发送网络请求
					sendMessage();
				}
			} else {// 网络是wifi的
				sendMessage();
			}
		}
	}
	/**
	 * 保存数据到数据库
	 */
    public void restoreData(){
    	// Writes the task with status "4" plus one row per picture, all sharing a new random task
    	// id. Unlike sendMessage it starts no service. The selection is then cleared and
    	// MainActivity opened.
    	String taskId = UUID.randomUUID().toString();
		List<String> selectedPic = RestorePictureStatusUtil.getSelectedPic();
		LSBApplication.isReash=true;
		PhotoUploadInfoService infoService = new PhotoUploadInfoService(this);
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setAlbumId(albumId);
		info.setAlbumName(photoName.getText().toString());
		info.setAlbumDescription(albumDes.getText().toString());
		// The first selected picture becomes the task's default image. When reached through
		// commit, checkBeforeCommit has already made sure the list is not empty.
		info.setDefaultImagePath(selectedPic.get(0));
		info.setPhotoCount(selectedPic.size());
		info.setStatus("4");
		info.setTaskId(taskId);
		infoService.insertData(info);
		if (selectedPic != null) {
			for (int i = 0; i < selectedPic.size(); i++) {
				SingleImageInfoService singleService = new SingleImageInfoService(
						this);
				SingleImageInfo singleInfo = new SingleImageInfo();
				singleInfo.setImagePath(selectedPic.get(i));
				singleInfo.setImageStatus("0");// 默认是0，表示失败
				// Position keeps the picture's index in the selection list, so the stored rows
				// record the order the user picked.
				singleInfo.setPosition(i);
				singleInfo.setTaskId(taskId);
				singleService.insertData(singleInfo);
			}
		}
		// Clearing the shared selection ends this upload, so the next screen that reads it starts
		// with nothing selected.
		if (RestorePictureStatusUtil.pictureStatus != null)
			RestorePictureStatusUtil.pictureStatus.clear();
		
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
    }
	/**
	 * 保存数据到数据库
	 */
	public void sendMessage() {
		// Writes the same rows as restoreData but with status "1", then starts PhotoUploadService
		// with the new id as the "taskId" extra. The rows are stored before the service is
		// started.
		String taskId = UUID.randomUUID().toString();
		List<String> selectedPic = RestorePictureStatusUtil.getSelectedPic();
		LSBApplication.isReash=true;
		System.out.println("----------------isReash = " + LSBApplication.isReash);
		PhotoUploadInfoService infoService = new PhotoUploadInfoService(this);
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setAlbumId(albumId);
		info.setAlbumName(photoName.getText().toString());
		info.setAlbumDescription(albumDes.getText().toString());
		info.setDefaultImagePath(selectedPic.get(0));
		info.setPhotoCount(selectedPic.size());
		info.setStatus("1");
		info.setTaskId(taskId);
		infoService.insertData(info);
		if (selectedPic != null) {
			for (int i = 0; i < selectedPic.size(); i++) {
				SingleImageInfoService singleService = new SingleImageInfoService(
						this);
				SingleImageInfo singleInfo = new SingleImageInfo();
				singleInfo.setImagePath(selectedPic.get(i));
				singleInfo.setImageStatus("0");// 默认是0，表示失败
				singleInfo.setPosition(i);
				singleInfo.setTaskId(taskId);
				singleService.insertData(singleInfo);
			}
		}
		if (RestorePictureStatusUtil.pictureStatus != null)
			RestorePictureStatusUtil.pictureStatus.clear();
		
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
		// This still runs after finish(), because finish only asks for the activity to end and
		// does not stop the method.
		Intent startServiceIntent=new Intent(PhotoUploadActivity.this,PhotoUploadService.class);
		startServiceIntent.putExtra("taskId", taskId);
		startService(startServiceIntent);
	}
  
	@Override
	protected void findViews() {
		super.findViews();
		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		add_micro_button = (TextView) findViewById(R.id.upload_photo);
		add_micro_button.setOnClickListener(this);
		chooseClassDiv = (RelativeLayout) findViewById(R.id.choose_class_div);
		photoGrid = (GridView) findViewById(R.id.photoGrid);
		photoName = (TextView) findViewById(R.id.photoName);
		albumDes = (MyEdittext) findViewById(R.id.albumDes);
	}
	/**
	 * The Handler is created on the main thread when the activity is constructed, so the album
	 * request changes views only through it. Message 0 picks the first album as the default, and
	 * only when the answer holds at least one album.
	 */
	Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0 : {
						if (album != null && album.result!=null&&album.result.length>0) {
							photoName.setText(album.result[0].getAlbum_name());
							albumId = album.result[0].getAlbum_id();
						}
					}
						break;
					default :
						break;
				}
			};
		};
	@Override
	protected void init() {
		super.init();
		// The field accepts up to 200 characters, while checkBeforeCommit rejects anything over
		// 140.
		albumDes.setMAX_LENGTH(200);
		chooseClassDiv.setOnClickListener(this);
		PhotoUploadGridViewAdapter adapter = new PhotoUploadGridViewAdapter(
				getApplicationContext(), photoGrid, handlerClickListener);
		photoGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// On the base activity's go-back action the user must confirm. Confirming opens
		// MainActivity, clears the shared selection and closes this screen; cancelling keeps the
		// user editing.
		GoBackListener listener = new GoBackListener() {
			
			@Override
			public void goBack() {
				MessageBox.showConfirmDialog(PhotoUploadActivity.this, "",
						"确定要放弃本次照片上传吗？",
						new MessageBox.ConfirmDialogListener() {
					
							@Override
							public void onOK(DialogInterface dialog,
									int which) {
							    Intent intent = new Intent(
										PhotoUploadActivity.this,
										MainActivity.class);
								startActivity(intent, -1);
								if (RestorePictureStatusUtil.pictureStatus != null) {
									RestorePictureStatusUtil.pictureStatus
											.clear();
								}
								finish();
					  }
					
						@Override
						public void onCancel(DialogInterface dialog,
										int which) {
					   }
						}
				);
		
			}
		};
		setGoBackListener(listener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the dialog is
		// confirmed. On confirm, isReash is cleared, RESULT_OK is set, the selection is cleared
		// and the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageBox.showConfirmDialog(this, "", "确定要放弃本次照片上传吗？",
					new MessageBox.ConfirmDialogListener() {

						@Override
						public void onOK(DialogInterface dialog, int which) {
							LSBApplication.isReash = false;
							Intent intent = new Intent(PhotoUploadActivity.this,
									MainActivity.class);
							PhotoUploadActivity.this.setResult(
									Activity.RESULT_OK, intent);
							if (RestorePictureStatusUtil.pictureStatus != null) {
								RestorePictureStatusUtil.pictureStatus.clear();
							}
							PhotoUploadActivity.this.finish();
						}

						@Override
						public void onCancel(DialogInterface dialog, int which) {

						}

					});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Requests the album list for the logged-in user. The token comes from shared preferences, and
	 * user_id stays empty when no login info is held.
	 */
	public void getAlbumList() {
		HttpUtils utils = new HttpUtils();

		String token = SharedPreferencesUtils.getString(getApplicationContext(),
				"token");
		LoginInfo info = ((LSBApplication) getApplication()).getLoginInfo();
		String userId = "";
		if (info != null && info.result != null) {
			userId = info.result.user_id;
		}
		SharedPreferencesUtils.getString(mContext,
				"DEFAULT_CLASS_ID");

		final String albumListUrl = ConstantValue.BaseURL + "baoBeiAlbumList?"
				+ "token=" + token + "&user_id=" + userId;
		Log.e("getList", albumListUrl + "");
		// The request is issued from a new thread, and a good answer reaches the views only by
		// posting message 0 to handler.
		Thread taskThread = new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, albumListUrl,
						new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								Log.e("onSuccess", responseInfo.result
										+ "----------PhotoUploadActivity");
								AlbumInfo albumInfo = null;
								// A body that cannot be parsed shows an error and returns, leaving
								// album unchanged.
								try {
									albumInfo = GsonUtils
										.parser(responseInfo.result,
												AlbumInfo.class);

								} catch (Exception e) {
									PromptManager.showErrorMessage(mContext);
									return;
								}
								// Only a status of "true" stores the answer. Otherwise error_num
								// is read from the raw JSON: -1 shows the server's message and
								// exits through ExitTool. Any other number is ignored, and a
								// missing field only prints the JSONException.
								if ("true".equals(albumInfo.getStatus())) {
									album = albumInfo;

									handler.sendEmptyMessage(0);
									Log.e("请求成功", "请求成功");
								} else {
									try {
										JSONObject json = new JSONObject(
												responseInfo.result);
										int error_num = json.getInt("error_num");
										if (error_num == -1) {
											PromptManager.showToast(mContext,
													albumInfo.getError_msg());
											// 用户信息不一致重新登陆
											ExitTool exit = new ExitTool();
											exit.exit(mContext);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {

								PromptManager.showContentFailed(PhotoUploadActivity.this);

							}
						});
			};
		};
		taskThread.start();
	}

	/**
	 * 点击GirdView上的事件
	 */
	private PhotoUploadGridViewAdapter.HandlerClickListener handlerClickListener = new PhotoUploadGridViewAdapter.HandlerClickListener() {
		@Override
		public void handlerClickPhotoPic(int positon, View imageView) {
			Intent intent = new Intent(PhotoUploadActivity.this,
					ImagePreviewActivity.class);
			intent.putExtra("images",
					(ArrayList<String>) RestorePictureStatusUtil.getSelectedPic());

			intent.putExtra("position", positon);
			int[] location = new int[2];

			imageView.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);// 必须
			intent.putExtra("locationY", location[1]);// 必须

			intent.putExtra("width", imageView.getWidth());// 必须
			intent.putExtra("height", imageView.getHeight());// 必须

			startActivity(intent, -1);
			PhotoUploadActivity.this.overridePendingTransition(0, 0);

		}

		@Override
		public void handlerClickAdd() {

			// The grid is rebuilt when this screen resumes after AlbumListActivity.
			Intent intent = new Intent(PhotoUploadActivity.this,
					AlbumListActivity.class);
			startActivity(intent, -1);

		}
	};

	@Override
	protected void loadData() {
		super.loadData();
		getAlbumList();
	}
	private void openDialog(){
		// With no album list loaded (or an answer without one), the only option is to create an
		// album, so the dialog is skipped.
		if(album!=null&&album.result!=null){
		AlbumInfo.Album[] albumItem=album.result;
		// Index 0 is the new-album entry, so album i sits at i+1. With two albums the array has
		// three items, and tapping item 2 picks album.result[1].
		String[] items = new String[albumItem.length+1];
		items[0]="新建相册";
		for(int i=0;i<albumItem.length;i++){
			items[i+1]=albumItem[i].getAlbum_name();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {		    	
		    	if(which==0){
		    		//点击了新建相册
		    		Intent intent = new Intent(
							PhotoUploadActivity.this,
							NewPhotoAlbumActivity.class);
		    		intent.putExtra("GO_BACK", Activity.RESULT_OK);
					// Started for a result, so a RESULT_OK return reloads the album list in
					// onActivityResult.
					startActivityForResult(intent, 0);
		    	}else{
		    		//点击了其他相册
		    		albumId=album.result[which-1].getAlbum_id();
		    		photoName.setText(album.result[which-1].getAlbum_name());
		    	}
		        
		    }
		});
		builder.create().show();
		}
		else{
		    Intent intent = new Intent(
				PhotoUploadActivity.this,
				NewPhotoAlbumActivity.class);
		    intent.putExtra("GO_BACK", Activity.RESULT_OK);
		   startActivityForResult(intent, 0);
		}
		
	} 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK reloads the album list. handler then makes the first
		// album in the new list the chosen one, replacing any earlier choice.
		switch (resultCode) {
		case Activity.RESULT_OK:	
		 Log.e("onActivityResult", "onActivityResult");
		 getAlbumList();
			break;

		default:
			break;
		}
		
	}
}

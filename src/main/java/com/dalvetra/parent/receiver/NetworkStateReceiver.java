/*
 * On each connectivity broadcast, tells every registered listener whether the device is connected.
 * Then, on network type 1, it starts uploading each photo task stored as waiting for wifi. All
 * uploads report to one listener, which writes status "3" on success or "2" on failure through
 * PhotoUploadInfoService. That listener also refreshes the task list when it is the current
 * activity.
 */
package com.dalvetra.parent.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.activity.TaskListActivity;
import com.dalvetra.parent.ui.base.PhotoUploadCommon;
import com.dalvetra.parent.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * This is a static list that callers add to and remove from directly, and each listener is
	 * called on every broadcast in list order.
	 */
	public static List<NetWorkStateListener> networkStateListListener = new ArrayList<NetWorkStateListener>();

	@Override
	public void onReceive(final Context context, Intent intent) {

		boolean isConnected = NetworkUtil.isNetworkConnected(context);
		if (networkStateListListener != null) {
			for (int i = 0; i < networkStateListListener.size(); i++) {
				networkStateListListener.get(i).onNetWorkChanged(isConnected);
			}
		}
		int netType = NetworkUtil.getNetworkType(context);
		// A single listener instance is built for each broadcast and shared by every upload
		// started below.
		PhotoUploadCommon.PhotoUploadListener photoUploadListener=new PhotoUploadCommon.PhotoUploadListener(){

			@Override
			public void success(String msg) {

				Log.e("success",""+msg);
				try {
					// The message from the upload code is passed unchanged to changeData, together
					// with status "3".
					new PhotoUploadInfoService(context).changeData("3",msg);
					Activity  activity=LSBApplication.getInstance().getCurrentActivity();
					// The refresh happens only when the current activity is a TaskListActivity;
					// instanceof is false for null.
					if(activity instanceof  TaskListActivity){
						TaskListActivity listActivity=(TaskListActivity)activity;
						if(listActivity!=null){
							listActivity.refresh();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void failed(String msg) {
				try {
					// The same path as success, but it records status "2".
					new PhotoUploadInfoService(context).changeData("2",msg);
					Activity  activity=LSBApplication.getInstance().getCurrentActivity();
					if(activity instanceof  TaskListActivity){
						TaskListActivity listActivity=(TaskListActivity)activity;
						if(listActivity!=null){
							listActivity.refresh();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onStart(String msg) {

			}
		};

		// 1 表示当前为wifi网络
		if (1 == netType) {
			//上传图片
			//获取需要上传的数据，不再wifi下并没有执行上传，wifi下自动上传
			try {
				PhotoUploadInfoService photoUploadInfoService=new PhotoUploadInfoService(context);
				List<PhotoUploadInfo> listInfo=photoUploadInfoService.queryWaitWifiData();
				if(listInfo!=null&&listInfo.size()>0){
					for(int i=0;i<listInfo.size();i++){
						PhotoUploadInfo photoUploadInfo=listInfo.get(i);
						SingleImageInfoService imageInfoService=new SingleImageInfoService(context);
						List<SingleImageInfo> singleImageInfoList= imageInfoService.queryData(photoUploadInfo.getTaskId());
						String uploadComeForm="";
						// uploadComeForm is "1" when the task has no album id, whether null or
						// empty, and "2" otherwise; for example, an album id of "" gives "1".
						if(photoUploadInfo.getAlbumId()==null||"".equals(photoUploadInfo.getAlbumId())){
							uploadComeForm="1";
						}
						else {
							uploadComeForm="2";
						}
						// Each task gets its own PhotoUploadCommon, built from that task's image
						// rows and its album, description and browse values.
						PhotoUploadCommon photoUploadCommon = new PhotoUploadCommon(context, singleImageInfoList, photoUploadInfo.getAlbumId(), photoUploadInfo.getAlbumDescription(),
								photoUploadInfo.getTaskId(), photoUploadListener, photoUploadInfo.getBrowse(),uploadComeForm);
						photoUploadCommon.commitPhotoOneByOne();

					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	// 网络变化监听
	public interface NetWorkStateListener {

		void onNetWorkChanged(boolean isConnected);
	}

}

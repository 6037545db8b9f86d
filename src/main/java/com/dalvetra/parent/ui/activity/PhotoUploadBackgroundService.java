/*
 * Runs stored photo-upload tasks in the background each time the service is started. Each task's
 * pictures are loaded from SingleImageInfoService and handed to a PhotoUploadCommon that sends
 * them one by one. Results come back through photoUploadListener: success writes status "3" and
 * failure writes "2" for that task id. Either result refreshes the task list screen if it is in
 * front, and success can also notify the main screen.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.base.PhotoUploadCommon;
import com.dalvetra.parent.utils.NetworkUtil;

import java.util.List;

/**
 * 后台上传
 */
public class PhotoUploadBackgroundService extends Service {
	/**
	 * Application context set in onCreate. The listener uses it, and Android always calls onCreate
	 * before onStart.
	 */
	private Context context;
	private PhotoUploadCommon.PhotoUploadListener photoUploadListener = new PhotoUploadCommon.PhotoUploadListener() {
		
		@Override
		public void success(String taskId) {
			// 上传成功
			Log.e("success", "" + taskId);
			try {

				PhotoUploadInfoService service = new PhotoUploadInfoService(
						context);

				service.changeData("3", taskId);
				Activity currentActivity = LSBApplication.getInstance()
						.getCurrentActivity();// 获取当前的activity
				if (currentActivity instanceof TaskListActivity) {
					TaskListActivity activity = (TaskListActivity) currentActivity;
					if (activity != null) {
						activity.refresh();
					}
				}
				// Checked after this task's status has been written. When queryNormalData then
				// returns nothing, MainActivity, if it is in front, is told through onSuccess("").
				List<PhotoUploadInfo> photoUploadInfo = service.queryNormalData();
				
				if (photoUploadInfo == null || photoUploadInfo.size() == 0) {//数据库数据传送完毕就通知主页
					if (currentActivity instanceof MainActivity) {
						MainActivity activity = (MainActivity) currentActivity;
						if (activity != null) {
							activity.onSuccess("");
						}
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onStart(String taskId) {
		}
		
		@Override
		public void failed(String taskId) {
			// 上传失败
			try {
				PhotoUploadInfoService service = new PhotoUploadInfoService(
						context);
				// A database error or a cast problem here is only printed, so the upload result is
				// then lost without the task being updated.
				service.changeData("2", taskId);
				Activity currentActivity = LSBApplication.getInstance()
						.getCurrentActivity();// 获取当前的activity
				if (currentActivity instanceof TaskListActivity) {
					TaskListActivity activity = (TaskListActivity) currentActivity;
					if (activity != null) {
						activity.refresh();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("PhotoUploadBackgroundService",
				"PhotoUploadBackgroundService onCreate");
		context = getApplicationContext();

	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			PhotoUploadInfoService infoService = new PhotoUploadInfoService(
					getApplicationContext());
			List<PhotoUploadInfo> listInfo;
			// On network type 1 the tasks come from queryData, and on any other type from
			// queryNormalData, so which tasks are sent depends on the current connection.
			if (NetworkUtil.getNetworkType(getApplicationContext()) == 1) {
				
				listInfo = infoService.queryData();
			} else {
				listInfo = infoService.queryNormalData();
			}

			if (listInfo != null && listInfo.size() > 0) {
				// 有未完成任务
				for (int i = 0; i < listInfo.size(); i++) {
					PhotoUploadInfo info = listInfo.get(i);
					SingleImageInfoService singleInfoService = new SingleImageInfoService(
							context);
					List<SingleImageInfo> singleImageInfoList = singleInfoService
							.queryData(info.getTaskId());
					String type;
					// An empty album id selects type "1" and any other id selects "2"; the id,
					// description, browse value and task id are passed on unchanged.
					if ((info.getAlbumId() == null)
							|| "".equals(info.getAlbumId())) {
						type = "1";//创建相册并上传照片
					} else {
						type = "2";//直接上传照片
					}
					
					Log.e("backgroundService", "backgroundService");
					// Each task gets its own PhotoUploadCommon, started in list order from this
					// loop. An exception anywhere in the loop skips the remaining tasks and is
					// only printed.
					PhotoUploadCommon common = new PhotoUploadCommon(context,
							singleImageInfoList, info.getAlbumId(),
							info.getAlbumDescription(), info.getTaskId(),
							photoUploadListener, info.getBrowse(),type);
					common.commitPhotoOneByOne();

				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}

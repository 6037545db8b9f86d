/*
 * Runs the upload for the task id given in the start intent. It finds that task among the
 * PhotoUploadInfoService rows and hands the task's images to PhotoUploadCommon. The listener
 * writes the outcome to the task row, "3" on success or "2" on failure, and refreshes a
 * TaskListActivity that is in front. It then ends this start with stopSelf(startId).
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.base.PhotoUploadCommon;

/**
 * Uploads the task "taskId" just saved by PhotoUploadActivity or WriteDiaryActivity; the task
 * becomes "3" (done) or "2" (failed).
 */
public class PhotoUploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent yields a null id, which matches no task, so nothing is uploaded.
		String taskId = intent == null ? null : intent.getStringExtra("taskId");
		final PhotoUploadInfoService infoService = new PhotoUploadInfoService(this);
		PhotoUploadCommon.PhotoUploadListener listener = new PhotoUploadCommon.PhotoUploadListener() {
			@Override
			public void onStart(String taskId) {
			}

			@Override
			public void success(String taskId) {
				infoService.changeData("3", taskId);
				Activity current = refreshTaskList();
				// Checked after the row is set to "3", so the query already sees this task's new
				// state.
				if (infoService.queryNormalData().isEmpty() && current instanceof MainActivity) {
					((MainActivity) current).onSuccess("");
				}
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// uploads started after this one keep it running.
				stopSelf(startId);
			}

			@Override
			public void failed(String taskId) {
				infoService.changeData("2", taskId);
				refreshTaskList();
				stopSelf(startId);
			}
		};
		for (PhotoUploadInfo info : infoService.queryData()) {
			if (info.getTaskId().equals(taskId)) {
				// Type "1" when the task has no album id (null or empty), otherwise "2". For
				// example, albumId "" gives "1".
				String type = info.getAlbumId() == null || "".equals(info.getAlbumId()) ? "1" : "2";
				new PhotoUploadCommon(getApplicationContext(), new SingleImageInfoService(this).queryData(taskId),
						info.getAlbumId(), info.getAlbumDescription(), taskId, listener, info.getBrowse(), type)
						.commitPhotoOneByOne();
			}
		}
		// Not recreated by the system after being killed.
		return START_NOT_STICKY;
	}

	private Activity refreshTaskList() {
		Activity current = LSBApplication.getInstance().getCurrentActivity();
		if (current instanceof TaskListActivity) {
			((TaskListActivity) current).refresh();
		}
		return current;
	}
}

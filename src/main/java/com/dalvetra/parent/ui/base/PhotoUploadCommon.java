/*
 * Sends a task's images to uploadPhoto one request at a time, as multipart POST bodies.
 * commitNext() picks the first image whose status is not "1". After a successful answer it marks
 * that image "1" in memory and through SingleImageInfoService, then calls itself again. The chain
 * ends either in listener.success once no images are left, or in listener.failed at the first bad
 * answer. Images marked on an earlier run are skipped.
 */
package com.dalvetra.parent.ui.base;

import android.content.Context;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.BaseInfo;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * Uploads one task's pictures that are not uploaded yet, one after another, to uploadPhoto. Each
 * picture sent is marked uploaded, so a task that failed part-way resumes where it stopped.
 * type "1": a diary (no album id) or a new album; "2": an existing album.
 */
public class PhotoUploadCommon {
	private Context context;
	private List<SingleImageInfo> images;
	private String albumId;
	private String albumDescription;
	private String taskId;
	private PhotoUploadListener listener;
	private int browse;
	private String type;

	public PhotoUploadCommon(Context context, List<SingleImageInfo> images, String albumId,
			String albumDescription, String taskId, PhotoUploadListener listener, int browse, String type) {
		this.context = context;
		this.images = images;
		this.albumId = albumId;
		this.albumDescription = albumDescription;
		this.taskId = taskId;
		this.listener = listener;
		this.browse = browse;
		this.type = type;
	}

	/**
	 * The entry point: it reports onStart before the first request.
	 */
	public void commitPhotoOneByOne() {
		listener.onStart(taskId);
		commitNext();
	}

	private void commitNext() {
		SingleImageInfo next = null;
		// Scans from the start every time. For example, with statuses "1","0","0" the second image
		// is sent next.
		for (SingleImageInfo image : images) {
			if (!"1".equals(image.getImageStatus())) {
				next = image;
				break;
			}
		}
		// Also reached at once for an empty image list, so such a task reports success without any
		// request.
		if (next == null) {
			listener.success(taskId);
			return;
		}
		final SingleImageInfo image = next;
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferencesUtils.getString(context, "token"));
		params.addBodyParameter("user_id", info == null ? "" : info.result.user_id);
		params.addBodyParameter("class_id", SharedPreferencesUtils.getString(context, "DEFAULT_CLASS_ID"));
		params.addBodyParameter("task_id", taskId);
		// A null album id is sent as an empty string.
		params.addBodyParameter("album_id", albumId == null ? "" : albumId);
		params.addBodyParameter("description", albumDescription);
		params.addBodyParameter("browse", String.valueOf(browse));
		params.addBodyParameter("type", type);
		params.addBodyParameter("file", new File(image.getImagePath()));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "uploadPhoto", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseInfo result = GsonUtils.parser(responseInfo.result, BaseInfo.class);
						if (result != null && "true".equals(result.getStatus())) {
							// Marked in the list as well, so the next scan skips this image
							// without rereading the database.
							image.setImageStatus("1");
							new SingleImageInfoService(context).markUploaded(image.getId());
							commitNext();
						} else {
							// Ends the chain, while images already sent stay marked. For example,
							// a failure on the 2nd of 3 leaves the 1st done, and a rerun starts at
							// the 2nd.
							listener.failed(taskId);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.failed(taskId);
					}
				});
	}

	public interface PhotoUploadListener {
		void onStart(String taskId);

		void success(String taskId);

		void failed(String taskId);
	}
}

/*
 * Mutable bean mirroring photo_upload_info column by column, with a getter and setter per field.
 */
package com.dalvetra.parent.database.entity;

/**
 * One upload task (a row of photo_upload_info). status: "1" send now, "2" failed, "3" done,
 * "4" waiting for Wi-Fi.
 */
public class PhotoUploadInfo {
	/**
	 * Maps to task_id, the table's primary key, so two tasks cannot share one id in the table.
	 */
	private String taskId;
	private String albumId;
	private String albumName;
	private String albumDescription;
	private String defaultImagePath;
	/**
	 * Maps to the INTEGER column photo_count; the picture rows themselves live in
	 * single_image_info under the same task_id.
	 */
	private int photoCount;
	/**
	 * A String, matching the TEXT column, so the codes are the strings "1" to "4", not ints.
	 */
	private String status;
	private int browse;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumDescription() {
		return albumDescription;
	}

	public void setAlbumDescription(String albumDescription) {
		this.albumDescription = albumDescription;
	}

	public String getDefaultImagePath() {
		return defaultImagePath;
	}

	public void setDefaultImagePath(String defaultImagePath) {
		this.defaultImagePath = defaultImagePath;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getBrowse() {
		return browse;
	}

	public void setBrowse(int browse) {
		this.browse = browse;
	}
}

/*
 * Mutable bean mirroring one single_image_info row; several rows share a taskId, which ties them
 * to their photo_upload_info task.
 */
package com.dalvetra.parent.database.entity;

/**
 * One picture of an upload task (a row of single_image_info). imageStatus: "0" not uploaded,
 * "1" uploaded.
 */
public class SingleImageInfo {
	/**
	 * The AUTOINCREMENT _id is assigned by SQLite on insert, so a new object's id means nothing
	 * until it is read back.
	 */
	private int id;
	private String taskId;
	private String imagePath;
	private String imageStatus;
	private int position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageStatus() {
		return imageStatus;
	}

	public void setImageStatus(String imageStatus) {
		this.imageStatus = imageStatus;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

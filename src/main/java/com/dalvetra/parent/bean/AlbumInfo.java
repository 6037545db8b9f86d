/*
 * Holds the parsed album-list answer: status and error fields, plus result with one Album per
 * album carrying its id and name.
 */
package com.dalvetra.parent.bean;

/**
 * Answer of baoBeiAlbumList: the albums of the class.
 */
public class AlbumInfo {

	public String status;
	public String error_num;
	public String error_msg;
	public Album[] result;

	public String getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}

	public static class Album {
		public String album_id;
		public String album_name;

		public String getAlbum_id() {
			return album_id;
		}

		public String getAlbum_name() {
			return album_name;
		}
	}
}

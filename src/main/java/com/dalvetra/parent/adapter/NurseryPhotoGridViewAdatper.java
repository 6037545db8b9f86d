/*
 * Inherits everything from GridViewAdatper, including the tap that opens HomeShowImageActivity.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;

/**
 * 班级相册列表条目里的图片九宫格。
 */
public class NurseryPhotoGridViewAdatper extends GridViewAdatper {

	public NurseryPhotoGridViewAdatper(String[] images, Context context) {
		super(images, context);
	}
}

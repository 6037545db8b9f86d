/*
 * Adds nothing to GridViewAdatper; all cell building and tap handling come from the parent class.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;

/**
 * 首页列表条目里的图片九宫格。
 */
public class HomeGridViewAdatper extends GridViewAdatper {

	public HomeGridViewAdatper(String[] images, Context context) {
		super(images, context);
	}
}

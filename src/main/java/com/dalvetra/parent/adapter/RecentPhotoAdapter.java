/*
 * Extends ChildAdapter in upload mode: position 0 is a camera cell that calls
 * onClickInvokingCamera, and every later position is drawn and toggled by ChildAdapter. getCount
 * is inherited, so list must hold a placeholder at index 0 that is never shown as a picture.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.dalvetra.parent.R;

import java.util.List;

/**
 * The recent camera photos; cell 0 ("default") opens the camera, the others select or drop a
 * picture of the upload selection.
 */
public class RecentPhotoAdapter extends ChildAdapter {
	private HandlerInvokingCamera invokingCamera;

	public RecentPhotoAdapter(Context context, List<String> list, GridView gridView, Button confirmButton,
			HandlerInvokingCamera invokingCamera) {
		super(context, list, gridView, confirmButton, false);
		this.invokingCamera = invokingCamera;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			return super.getView(position, convertView, parent);
		}
		// Inflated fresh each time and left without a tag, so ChildAdapter will not reuse it for a
		// picture cell.
		View camera = LayoutInflater.from(context).inflate(R.layout.photo_camera_item, parent, false);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokingCamera.onClickInvokingCamera();
			}
		});
		return camera;
	}

	public interface HandlerInvokingCamera {
		void onClickInvokingCamera();
	}
}

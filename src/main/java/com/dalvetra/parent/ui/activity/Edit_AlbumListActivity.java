/*
 * Shows every MediaStore image, newest added first, in a grid and turns the tapped one into a
 * downscaled JPEG. The JPEG bytes go to EditMyInfoActivity with fromwhere set to 1, and this
 * screen then closes. Grid cells load thumbnails through LocalImageLoader, while decode reads the
 * full file in two passes so that only a reduced bitmap is ever allocated.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.LocalImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选一张图片作头像，选中后带着图片字节回到编辑资料页
 */
public class Edit_AlbumListActivity extends BRBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The target shorter side used to pick the sample size in decode.
	 */
	private static final int HEADER_SIZE = 250;
	private List<String> paths = new ArrayList<String>();

	@Override
	protected int setView() {
		return R.layout.edit_album_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("选择头像");
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty, so the grid just shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.edit_album_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because this grid only ever receives views that this method
				// created.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(Edit_AlbumListActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Cell height is a third of the screen width, e.g. 360 px on a screen 1080 px
					// wide.
					image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDisplayMetrics().widthPixels / 3));
				}
				LocalImageLoader.show(image, paths.get(position), 200);
				return image;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bitmap bitmap = decode(paths.get(position), HEADER_SIZE);
		// decode yields null when the file cannot be decoded; the tap is then ignored and the
		// screen stays open.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; the byte array, not a path, is what EditMyInfoActivity receives.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Intent intent = new Intent(this, EditMyInfoActivity.class);
		intent.putExtra("fromwhere", 1);
		intent.putExtra("bitmap", out.toByteArray());
		startActivity(intent, -1);
		// Closing here means going back from EditMyInfoActivity does not return to the grid.
		finish();
	}

	/** 按边长缩小解码，避免大图占满内存 */
	private Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, with no pixel memory allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Shorter side divided by size, with a floor of 1. A 3000x4000 photo gives 3000/250 = 12,
		// which the decoder rounds down to 8, for about 375x500. An unreadable file reports -1
		// sizes, giving 0 and therefore 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}
}

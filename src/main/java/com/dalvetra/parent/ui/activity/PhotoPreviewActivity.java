/*
 * Shows the selected pictures in a Gallery, opened at the index from the intent, with a
 * "position/total" title and a delete button. A delete clears that picture's status in
 * RestorePictureStatusUtil, the selection store shared with other screens. The adapter is then
 * rebuilt from that store, so the gallery and the count follow the shorter list.
 */
package com.dalvetra.parent.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.PhotoPreviewAdapter;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BRBaseActivity {
private Gallery gallery;
	private List<String> imgPaths=new ArrayList<String>();
	private LinearLayout goBack;
	private int position;
	private TextView title;
	private Button add_micro_button;
	private PhotoPreviewAdapter adapter;
	@Override
	protected void init() {
		super.init();
		gallery=(Gallery)findViewById(R.id.gallery1);
		goBack=(LinearLayout)findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		// The "position" extra is the Gallery selection index, 0 (the first picture) when none is
		// passed; the title counts from 1 as "position+1/total".
		position=getIntent().getIntExtra("position", 0);
		title=(TextView)findViewById(R.id.title);
		title.setText((position+1)+"/"+RestorePictureStatusUtil.getSelectedSize());
		add_micro_button=(Button)findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setOnClickListener(this);
		add_micro_button.setText("删除");
		imgPaths=RestorePictureStatusUtil.getSelectedPic();
		adapter = new PhotoPreviewAdapter(this, imgPaths,gallery);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
	}
	/**
	 * Unselects the picture in the shared store and moves the title back one place. For example,
	 * at "3/5" a delete leaves position 1 and the title "2/4", because the size is read after the
	 * status change.
	 */
	private void changeStatus(String imgPath){
		//更改照片状态
		RestorePictureStatusUtil.changePictureStatus(imgPath, false);
		position--;
		title.setText((position+1)+"/"+RestorePictureStatusUtil.getSelectedSize());
	}
	@Override
	protected int setView() {
		return R.layout.photo_preview;
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.e("resume", "resume");
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		case R.id.add_micro_button:
			String imgPath=(String) gallery.getSelectedItem();
			changeStatus(imgPath);
			// The list is read again from the store after changeStatus, so the deleted path is
			// gone, and the gallery gets a new adapter built on it.
			gallery.setAdapter(adapter = new PhotoPreviewAdapter(this, imgPaths = RestorePictureStatusUtil.getSelectedPic(), gallery));
			break;
		default:
			break;
		}
	}

}

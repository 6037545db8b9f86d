/*
 * Shows the local paths in the "images" extra in a Gallery through PhotoPreviewAdapter. The title
 * holds an "n/total" counter that stays in step with the selected item.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.PhotoPreviewAdapter;
import com.dalvetra.parent.ui.base.BRBaseActivity;

import java.util.ArrayList;

/**
 * Preview of the chosen pictures ("images", local paths), starting at "position".
 */
public class ImagePreviewActivity extends BRBaseActivity {
	private TextView title;
	private Gallery gallery;

	@Override
	protected int setView() {
		return R.layout.photo_preview;
	}

	@Override
	protected void findViews() {
		super.findViews();
		View goBack = findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		gallery = (Gallery) findViewById(R.id.gallery1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		super.init();
		// The extra must be an ArrayList of String paths; any other type makes the cast fail here.
		final ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("images");
		gallery.setAdapter(new PhotoPreviewAdapter(this, images, gallery));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Runs on every change of selection, including swipes, so the counter follows the
				// visible picture.
				title.setText((position + 1) + "/" + images.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		gallery.setSelection(position);
		// The counter is also written directly, so it shows the start position before any
		// selection callback arrives.
		title.setText((position + 1) + "/" + images.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}
}

/*
 * Decodes the file named by the intent's extra into a bitmap and shows it in a bare ImageView that
 * is built in code, with no layout, and fills the whole screen.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture at the "filepath" extra, which GridViewGalleryActivity1 passes.
 */
public class PhotoViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filepath")));
		setContentView(imageView);
	}
}

/*
 * Shows one image decoded from the file path passed in the launching intent. The title bar button
 * labelled delete only reports RESULT_OK back to the caller and closes the screen; no file is
 * removed here.
 */
package com.eltenex.pkuie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

public class ImageTouchActivity extends BaseActivity {

	private String filePath = null;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleView(R.string.service_image_title, R.string.delete,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(Activity.RESULT_OK);
						finishWithAnimation();
					}
				});
		addContentView(R.layout.activity_image_touch);
		imageView = (ImageView) findViewById(R.id.image);
		getExtras();
		setBitmap();
	}

	private void getExtras() {
		Intent intent = getIntent();
		filePath = intent.getStringExtra("extra.file.path");
	}

	private void setBitmap() {
		// decodeFile yields null when the path cannot be decoded, and the view is then left
		// without an image.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Full-screen image viewer with a back title bar. The image URL comes from the "extra.image.url"
 * extra and the title from "extra.title".
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

public class GestureImageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String imageUrl = intent.getStringExtra("extra.image.url");
		String title = intent.getStringExtra("extra.title");
		addTitleViewWithBack(title);
		// The content view must be added before findViewById can find the image view.
		addContentView(R.layout.activity_gesture_image);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageUtils.displayImage(this, imageUrl , imageView, 0 ,0);
	}
}

/*
 * Runs the screen for filing a complaint about a service. It reads a ServiceInfo and an image URL
 * from the launching Intent, shows the service name, and collects a text plus up to
 * MAX_PICTURE_COUNT pictures. The submit button in the title bar is enabled only while the text is
 * non-empty. The inherited picture callbacks add or remove thumbnail views in mPictureLayout and
 * entries in mViewMap, then call setViewChanged to update the add buttons. submit sends the text
 * and picture files as one multipart request, and a true OPERATE_COMPLAIN result returns RESULT_OK
 * and closes the screen.
 */
package com.eltenex.pkuie.ui.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseSelectPictureActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends BaseSelectPictureActivity implements OnClickListener, TextWatcher {

	/**
	 * Returned by getMaxPicCount and compared in setViewChanged, where reaching it disables the
	 * left add button.
	 */
	private static final int MAX_PICTURE_COUNT = 15;

	private Button mPictureAddCenterButton;
	private Button mPictureAddLeftButton;
	private LinearLayout mPictureLayout;
	private View mPictureView;
	
	private TextView mServiceTextView;
	private EditText mEditText;

	/**
	 * Stays null unless the Intent carries "extra.service.info". initView, onClick and submit
	 * dereference it without a check.
	 */
	private ServiceInfo serviceInfo = null;
	private String serviceItemImageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.connect_eltenex, R.string.submit, new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The text field starts empty, so submit starts disabled until afterTextChanged sees some
		// text.
		setTitleRightTextButtonEnabled(false);
		addContentView(R.layout.activity_complain);

		// getExtras must run before initView, because initView reads serviceInfo.name.
		getExtras();
		initView();
		initSelectPictureView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.service_layout:
		case R.id.service_item:
			// Both the service row and the item open the same detail screen. serviceItemImageUrl
			// is null when that extra was absent.
			startServiceDetailActivity(serviceInfo.id, serviceItemImageUrl);
			break;
		default:
			break;
		}
	}

	private void submit() {
		String content = mEditText.getText().toString();
		if (StringUtils.isEmpty(content)) {
			UIUtils.showToast(R.string.complain_toast);
		} else {
			// pictureFiles stays null rather than an empty list when no picture was added.
			List<File> pictureFiles = null;// 投诉图片
			if (mViewMap != null && !mViewMap.isEmpty()) {
				pictureFiles = new ArrayList<File>();
				for (FileInfo file : mViewMap.keySet()) {
					// Each picture is sent from its uploadPath, taken from the FileInfo keys of
					// mViewMap.
					pictureFiles.add(new File(file.uploadPath));
				}
			}
			httpRequest(RequestFactory.operateComplain(serviceInfo.ownID, content, pictureFiles));
		}
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			serviceInfo = (ServiceInfo) intent.getSerializableExtra("extra.service.info");
			serviceItemImageUrl = intent.getStringExtra("extra.service.item.image.url");
		}
	}

	private void initView() {
		mServiceTextView=(TextView)findViewById(R.id.service_name);
		mEditText=(EditText)findViewById(R.id.edittext);
		// Both add buttons get the same label, and initSelectPictureView looks up the same two
		// views again.
		Button textbtnL=((Button)findViewById(R.id.add_picture_btn_left));
		Button textbtnC=((Button)findViewById(R.id.add_picture_btn_center));
		textbtnL.setText(R.string.add_image);
		textbtnC.setText(R.string.add_image);
		
		mServiceTextView.setText(serviceInfo.name);
		findViewById(R.id.service_layout).setOnClickListener(this);
		
		mEditText.addTextChangedListener(this);
	}

	private void initSelectPictureView() {
		mPictureAddCenterButton = (Button) findViewById(R.id.add_picture_btn_center);
		mPictureView = findViewById(R.id.add_picture_view);
		mPictureAddLeftButton = (Button) findViewById(R.id.add_picture_btn_left);
		mPictureLayout = (LinearLayout) findViewById(R.id.layout);

		TextViewUtils.setBold(mPictureAddCenterButton);
		TextViewUtils.setBold(mPictureAddLeftButton);
		mPictureAddCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});
		mPictureAddLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field instead of s, which holds the same text. Whitespace-only text counts as
		// non-empty only if StringUtils.isEmpty does not trim.
		setTitleRightTextButtonEnabled(!StringUtils.isEmpty(mEditText.getText().toString()));
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case OPERATE_COMPLAIN:
			// Unboxes data as Boolean. A false result leaves the screen open and shows no message.
			if((Boolean)data){
				UIUtils.showToast(R.string.complain_success);
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isMultipart() {
		// Multipart lets the picture files travel with the complaint text.
		return true;
	}

	@Override
	protected int getMaxPicCount() {
		return MAX_PICTURE_COUNT;
	}

	@Override
	protected void onPhotoWallChanged(List<FileInfo> deletedList, List<FileInfo> addedList) {
		for (final FileInfo file : deletedList) {
			// The view is looked up before the map entry is removed. In the other order,
			// removeView would receive null.
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}
		for (final FileInfo file : addedList) {
			addSingleImage(file);
		}
		setViewChanged();
	}

	@Override
	protected void onPhotoWallClear(List<FileInfo> files) {
		for (final FileInfo file : files) {
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}
		setViewChanged();
	}

	@Override
	protected void onTakePictureEnd(final FileInfo file) {
		addSingleImage(file);
		setViewChanged();
	}

	@Override
	protected void onPictureDeleted(FileInfo file) {
		mPictureLayout.removeView(mViewMap.get(file));
		mViewMap.remove(file);
		deletePicFile(file);
		setViewChanged();
	}

	protected void setViewChanged() {
		// One child of mPictureLayout is not a thumbnail, so it is left out of the count. For
		// example, 3 thumbnails give 4 children and a count of 3. At 15 the left button is
		// disabled and selected. At 0 only the center button shows.
		int count = mPictureLayout.getChildCount() - 1;
		if (count > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);
			if (count == MAX_PICTURE_COUNT) {
				mPictureAddLeftButton.setEnabled(false);
				mPictureAddLeftButton.setSelected(true);
			} else {
				mPictureAddLeftButton.setEnabled(true);
				mPictureAddLeftButton.setSelected(false);
			}
		} else {
			mPictureAddCenterButton.setVisibility(View.VISIBLE);
			mPictureView.setVisibility(View.GONE);
		}
	}

	protected void addSingleImage(final FileInfo file) {
		View singleView = getLayoutInflater().inflate(R.layout.publish_view_select_picture_item, null);
		ImageView imageView = (ImageView) singleView.findViewById(R.id.image);
		// An empty path means the image exists only at uploadPath, so it is shown via a file URI.
		// Otherwise a thumbnail is loaded by file.id.
		if (StringUtils.isEmpty(file.path))
			imageView.setImageURI(Uri.parse("file://" + file.uploadPath));
		else
			imageView.setImageBitmap(BitmapUtils.getThumbnail(ComplainActivity.this, file.id));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startImageActivity(file);
			}
		});
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.select_picture_item_width),
				getResources().getDimensionPixelSize(R.dimen.select_picture_item_height));
		para.leftMargin = getResources().getDimensionPixelSize(R.dimen.select_picture_item_marginleft);
		mPictureLayout.addView(singleView, para);
		// The map entry is what submit and the removal callbacks later use to find this file and
		// its view.
		mViewMap.put(file, singleView);
	}

	private void deletePicFile(final FileInfo file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a separate upload copy is deleted. When uploadPath equals path, the file is
				// kept. The delete runs on a new thread, off the UI thread, and its result is
				// ignored.
				if (!file.uploadPath.equals(file.path)) {
					new File(file.uploadPath).delete();
				}
			}
		}).start();
	}
}

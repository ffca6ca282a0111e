/*
 * Lets a user apply for teacher verification by writing a resume and attaching up to five
 * pictures, then sends both in one request. Pictures arrive through callbacks from the
 * picture-selection base class. Each picture gets a thumbnail view in the picture row and an entry
 * in mViewMap that links its FileInfo to that view. Removals take out the view and the map entry
 * and delete the upload copy on a background thread. Each change ends in setViewChanged, which
 * toggles the add buttons. On submit, the map's keys supply the upload files.
 */
package com.eltenex.pkuie.ui.user;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerifyTeacherActivity extends BaseSelectPictureActivity {

	private EditText mPersonContent;
	private Button mPictureAddLeftButton;
	private Button mPictureAddCenterButton;
	private LinearLayout mPictureLayout;
	private TextView topTip;
	private Button mSubmitButton;
	protected View mPictureView;

	/**
	 * Returned from getMaxPicCount and compared in setViewChanged; the left add button is disabled
	 * once the row holds exactly this many pictures.
	 */
	private static final int MAX_PICTURE_COUNT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addImageButtonTitleViewWithBack(R.string.verify_teacher_title, 0, 0, null, null, null);
		addContentView(R.layout.activity_teacher_verify);
		initView();
	}

	private void initView() {
		topTip = (TextView) findViewById(R.id.top_tip);
		mPersonContent = (EditText) findViewById(R.id.verify_edit);
		mPictureView = findViewById(R.id.add_picture_view);
		mPictureAddCenterButton = (Button) findViewById(R.id.add_picture_btn_center);
		mPictureAddLeftButton = (Button) findViewById(R.id.add_picture_btn_left);
		mPictureLayout = (LinearLayout) findViewById(R.id.layout);
		mSubmitButton = (Button) findViewById(R.id.verify_bt);

		SpannableString spanString = new SpannableString(getString(R.string.verify_teacher_top_tip));
		// Colors everything from index 28 to the end of the tip text red.
		spanString.setSpan(new ForegroundColorSpan(Color.RED), 28, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		topTip.setText(spanString);
		TextViewUtils.setBold(mPictureAddCenterButton);
		TextViewUtils.setBold(mPictureAddLeftButton);

		mPictureAddCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});

		mPictureAddLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rejects an empty resume first, then any resume shorter than 10 characters; only
				// text passing both checks is submitted.
				if (StringUtils.isEmpty(mPersonContent.getText().toString())) {
					UIUtils.showNormalToast("请输入个人简历");
				} else if (mPersonContent.getText().toString().length() < 10) {
					UIUtils.showNormalToast("个人简历不能太简单哦");
				} else {
					// Stays null when no picture was added, so the request is built with text
					// only.
					List<File> files = null;
					if (null != mViewMap && !mViewMap.isEmpty()) {
						files = new ArrayList<File>();
						for (FileInfo fileInfo : mViewMap.keySet())
							files.add(new File(fileInfo.uploadPath));
					}

					// Each file is the FileInfo's uploadPath, not its original path, so the copies
					// that deletePicFile may remove are the ones sent.
					httpRequest(RequestFactory.getVerifyTeacherResult(mPersonContent.getText().toString(), files), R.string.request_submiting);
				}
			}
		});
	}

	@Override
	protected boolean isMultipart() {
		return true;
	}

	protected void addSingleImage(final FileInfo info) {
		View view = getLayoutInflater().inflate(R.layout.publish_view_select_picture_item, null);

		ImageView iv = (ImageView) view.findViewById(R.id.image);
		// With no original path, the image loads from the upload file as a file URI; otherwise a
		// thumbnail is fetched by the FileInfo's id.
		if (StringUtils.isEmpty(info.path)) {
			iv.setImageURI(Uri.parse("file://" + info.uploadPath));
		} else {
			iv.setImageBitmap(BitmapUtils.getThumbnail(this, info.id));
		}

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示大图
				startImageActivity(info);
			}
		});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.select_picture_item_width), getResources().getDimensionPixelSize(R.dimen.select_picture_item_height));

		lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.select_picture_item_marginleft);

		mPictureLayout.addView(view, lp);
		// Registering the view here is what lets removals find it and lets submit collect the
		// file.
		mViewMap.put(info, view);
	}

	@Override
	protected void onTakePictureEnd(FileInfo file) {
		addSingleImage(file);
		// 更新有无按钮
		setViewChanged();
	}

	@Override
	protected int getMaxPicCount() {

		return MAX_PICTURE_COUNT;
	}

	@Override
	protected void onPhotoWallChanged(List<FileInfo> delList, List<FileInfo> addList) {
		for (FileInfo info : delList) {
			// The view is looked up before the map entry is removed, because after removal the
			// lookup would return null.
			mPictureLayout.removeView(mViewMap.get(info));
			mViewMap.remove(info);

			deletePicFile(info);
		}

		for (FileInfo info : addList) {
			addSingleImage(info);
		}

		// 更新有无按钮
		setViewChanged();
	}

	@Override
	protected void onPhotoWallClear(List<FileInfo> clearList) {
		for (FileInfo info : clearList) {
			mPictureLayout.removeView(mViewMap.get(info));
			mViewMap.remove(info);

			deletePicFile(info);
		}

		setViewChanged();
	}

	protected void setViewChanged() {
		// one child of the layout is the add button itself
		int size = mPictureLayout.getChildCount() - 1;
		if (size > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);

			if (size == MAX_PICTURE_COUNT) {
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

	private void deletePicFile(final FileInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Deletes only a separate upload copy; when uploadPath equals path, the user's
				// original file is left in place.
				if (!info.uploadPath.equals(info.path)) {
					File file = new File(info.uploadPath);
					file.delete();
				}
			}
		}).start();
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_VERIFY_TEACHER_RESULT:
			// On a false result nothing happens, and the screen stays open for another try.
			boolean isSuccess = (Boolean) data;
			if (isSuccess) {
				// Sets the session user's validation state to 2 before the toast and finish.
				getSession().mUser.isTeacherValidated = 2;
				UIUtils.showToast("提交成功");
				finish();
			}
			break;
		default:
			break;
		}
	}

}

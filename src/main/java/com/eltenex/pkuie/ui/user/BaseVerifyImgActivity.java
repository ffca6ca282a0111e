/*
 * Base screen for submitting a user, company or qualification verification with one attached
 * picture. Subclasses pick the variant through verifyType() and may add form fields through
 * addEditView. onCreate reads the intent extras, inflates the shared layout, binds views and fills
 * the labels, in that order. Picture callbacks from the superclass add or remove thumbnail views
 * in mPictureLayout, keep mViewMap in step and delete upload copies on a background thread.
 * setViewChanged then toggles the add buttons. On a successful VERIFY response the session user is
 * updated, a follow-up activity is started and this screen finishes.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.NoticeActivity;
import com.eltenex.pkuie.ui.base.BaseSelectPictureActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.request.URL;

import java.io.File;
import java.util.List;

public abstract class BaseVerifyImgActivity extends BaseSelectPictureActivity {

	/**
	 * Values verifyType() returns; they choose the texts and images in setView and the session
	 * fields set in onHttpSuccess.
	 */
	protected static final int VERIFY_USER = 0;
	protected static final int VERIFY_COMPANY = 1;
	protected static final int VERIFY_QUALIFICATION = 2;

	/**
	 * Handed to the superclass through getMaxPicCount, so at most one picture can be attached.
	 */
	private static final int MAX_PICTURE_COUNT = 1;

	/**
	 * Read from "extra.from" with a default of 0; only the value 1 makes back navigation and a
	 * successful submit set an activity result.
	 */
	private int mFrom;
	/**
	 * Set once a VERIFY response reports success, so a later back press returns RESULT_OK instead
	 * of RESULT_CANCELED.
	 */
	private boolean mSubmitIdentitySuccess = false;
	public boolean isTeacherVerify = false;

	private TextView mTopLabelTextView;
	private TextView mNameTextView;
	private ImageView mNameIconImageView;
	private TextView mBottomLabelTextView;

	private ImageView mExampleImageView;
	private Button verifyTeacherNextStep;
	private LinearLayout mEditView;

	private Button mPictureAddCenterButton;
	private View mPictureView;
	private Button mPictureAddLeftButton;
	private LinearLayout mPictureLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which reads isTeacherVerify to decide whether the next-step
		// button is shown.
		getExtras();
		addContentView(R.layout.activity_verify_base);
		initView();
		setView();
	}

	@Override
	public void onBackPressed() {
		// With mFrom == 1 the caller learns whether the submission succeeded; for other callers no
		// result is set before finishing.
		if (mFrom == 1) {
			if (mSubmitIdentitySuccess) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		finishWithAnimation();
	}

	private void getExtras() {
		Intent intent = getIntent();
		mFrom = intent.getIntExtra("extra.from", 0);
		isTeacherVerify = intent.getBooleanExtra(
				"extra.teacher.certificate", false);
	}

	private void initView() {
		mTopLabelTextView = (TextView) findViewById(R.id.top_label);
		mNameTextView = (TextView) findViewById(R.id.name);
		mNameIconImageView = (ImageView) findViewById(R.id.name_icon);
		mBottomLabelTextView = (TextView) findViewById(R.id.bottom_label);

		mExampleImageView = (ImageView) findViewById(R.id.image_example);

		verifyTeacherNextStep = (Button) findViewById(R.id.next_bt);

		mEditView = (LinearLayout) findViewById(R.id.edittext_layout);

		// In the teacher flow the next-step button calls setNextStepSubmit, which does nothing
		// here unless a subclass overrides it.
		if (isTeacherVerify) {
			verifyTeacherNextStep.setVisibility(View.VISIBLE);
			verifyTeacherNextStep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setNextStepSubmit();
				}
			});
		} else {
			verifyTeacherNextStep.setVisibility(View.GONE);
		}

		initSelectPictureView();
	}

	private void initSelectPictureView() {
		mPictureAddCenterButton = (Button) findViewById(R.id.add_picture_btn_center);
		mPictureView = findViewById(R.id.add_picture_view);
		mPictureAddLeftButton = (Button) findViewById(R.id.add_picture_btn_left);
		mPictureLayout = (LinearLayout) findViewById(R.id.layout);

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
	}

	private void setView() {
		// For VERIFY_QUALIFICATION the name text is left as the layout sets it; a value matching
		// no case leaves every view as inflated.
		switch (verifyType()) {
		case VERIFY_USER:
			if (isTeacherVerify) {
				mTopLabelTextView
						.setText(R.string.verify_identity_teacher_label);
			} else {
				mTopLabelTextView.setText(R.string.verify_identity_label);
			}
			mNameTextView.setText(R.string.verify_user_name_example);
			mNameIconImageView
					.setBackgroundResource(R.drawable.ic_verify_person);
			mBottomLabelTextView.setText(R.string.verify_user_bottom_label);

			mExampleImageView
					.setBackgroundResource(R.drawable.verify_user_picture_example);
			break;
		case VERIFY_COMPANY:
			mTopLabelTextView.setText(R.string.verify_identity_label);
			mNameTextView.setText(R.string.verify_company_name_example);
			mNameIconImageView
					.setBackgroundResource(R.drawable.ic_verify_company);
			mBottomLabelTextView.setText(R.string.verify_company_bottom_label);

			mExampleImageView
					.setBackgroundResource(R.drawable.verify_company_picture_example);
			break;
		case VERIFY_QUALIFICATION:
			mTopLabelTextView.setText(R.string.verify_qualification_label);
			mNameIconImageView
					.setBackgroundResource(R.drawable.qualification_icon);
			mBottomLabelTextView.setText(R.string.verify_qualification_bottom_label);

			mExampleImageView
					.setBackgroundResource(R.drawable.verify_qualification_picture_example);
			break;
		}
	}

	protected abstract int verifyType();

	/**
	 * The view is inflated with no parent, so its size comes from the params given here, which
	 * fill the edit container in both directions.
	 */
	protected void addEditView(int layoutResId) {
		mEditView.addView(getLayoutInflater().inflate(layoutResId, null),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		// Only VERIFY responses are handled; responses for other URLs are ignored.
		switch (url) {
		case VERIFY:
			boolean success = (Boolean) data;
			if (success) {
				if (verifyType() == VERIFY_QUALIFICATION) {
					// Writes 2 into the session field that matches the type; user verification
					// also caches getRealName(), which is null unless a subclass overrides it.
					getSession().mUser.qualificationVerify = 2;
				} else if (verifyType() == VERIFY_USER) {
					getSession().mUser.identityVerify = 2;
					getSession().mVerifyUserRealName = getRealName();
				} else if (verifyType() == VERIFY_COMPANY) {
					getSession().mUser.identityVerify = 2;
					getSession().mVerifyCompany = true;
				}
				Intent intent = null;
				// The teacher flow sets identityVerify to 2 whatever the type and opens
				// VerifyTeacherActivity; otherwise NoticeActivity gets "extra.from" 3 for
				// qualification and 2 for user or company.
				if (isTeacherVerify) {
					getSession().mUser.identityVerify = 2;
					intent = new Intent(this, VerifyTeacherActivity.class);
				} else {
					intent = new Intent(this, NoticeActivity.class);
					intent.putExtra("extra.from",
							verifyType() == VERIFY_QUALIFICATION ? 3 : 2);
				}
				startActivity(intent);
				// The result is set before finish() so a caller that passed mFrom 1 receives
				// RESULT_OK.
				if (mFrom == 1) {
					setResult(RESULT_OK);
				}
				finish();
				mSubmitIdentitySuccess = true;
			}
			break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		// The error code is ignored; only the server's message is shown as a toast.
		UIUtils.showToast(errorMessage);
	}

	@Override
	protected boolean isMultipart() {
		return true;
	}

	@Override
	protected int getMaxPicCount() {
		return MAX_PICTURE_COUNT;
	}

	@Override
	protected void onPhotoWallChanged(List<FileInfo> deletedList,
			List<FileInfo> addedList) {
		// Each view is looked up in mViewMap and removed from the layout before its map entry is
		// dropped, since the view cannot be found once the entry is gone.
		for (FileInfo file : deletedList) {
			// 删除
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}
		for (FileInfo file : addedList) {
			// 添加
			addSingleImage(file);
		}

		setViewChanged();
	}

	@Override
	protected void onPhotoWallClear(List<FileInfo> files) {
		for (FileInfo file : files) {
			// 删除
			mPictureLayout.removeView(mViewMap.get(file));
			mViewMap.remove(file);
			deletePicFile(file);
		}

		setViewChanged();
	}

	@Override
	protected void onTakePictureEnd(FileInfo file) {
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
		// Subtracts one child of the layout that is not a thumbnail. With 2 children the count is
		// 1, so the centre button is hidden, the picture row shown, and the left add button
		// disabled and selected because the one-picture limit is reached.
		int count = mPictureLayout.getChildCount() - 1;
		if (count > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);
			if (count == 1) {
				mPictureAddLeftButton.setEnabled(false);
				mPictureAddLeftButton.setSelected(true);
			}
		} else {
			mPictureAddCenterButton.setVisibility(View.VISIBLE);
			mPictureView.setVisibility(View.GONE);
		}
	}

	protected void addSingleImage(final FileInfo file) {
		View view = getLayoutInflater().inflate(
				R.layout.publish_view_select_picture_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// With no path the picture is loaded from uploadPath as a file URI; otherwise a thumbnail
		// is fetched by the file's id.
		if (StringUtils.isEmpty(file.path)) {
			image.setImageURI(Uri.parse("file://" + file.uploadPath));
		} else {
			image.setImageBitmap(BitmapUtils.getThumbnail(this, file.id));
		}
		// 单个图片点击事件
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImageActivity(file);
			}
		});
		// Every thumbnail gets the same size and left margin from the dimension resources.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.select_picture_item_width),
				getResources().getDimensionPixelSize(
						R.dimen.select_picture_item_height));
		param.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.select_picture_item_marginleft);
		mPictureLayout.addView(view, param);
		// Keyed by FileInfo so the deletion callbacks can find and remove this view later.
		mViewMap.put(file, view);
	}

	/**
	 * Runs on its own thread and removes only the upload copy. When uploadPath equals path,
	 * nothing is deleted, so the picture at its original location is kept.
	 */
	private void deletePicFile(final FileInfo file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!file.uploadPath.equals(file.path)) {
					new File(file.uploadPath).delete();
				}
			}
		}).start();
	}

	/**
	 * Hook for subclasses to supply the name cached in the session after a successful user
	 * verification.
	 */
	protected String getRealName() {
		return null;
	}

	/**
	 * Hook called by the teacher next-step button; empty by default.
	 */
	protected void setNextStepSubmit() {
		
	}
}

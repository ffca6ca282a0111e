/*
 * Fills the publish form with an existing service so the user can edit it, using the widgets and
 * fields of the base publish activity. onCreate sets the title and calls setViewData, which copies
 * mServiceInfo into the widgets and into base-class state. Each existing picture goes through
 * addSingleImage, which saves a local copy and records it in mViewMap once its load completes.
 * When the update request returns true, the edited title is passed back to the caller and the
 * screen closes.
 */
package com.eltenex.pkuie.ui.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;

import java.util.ArrayList;

public class EditServiceActivity extends BasePublishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText(R.string.edit_service_title);
		setViewData();
	}

	@SuppressLint("InflateParams")
	protected void addSingleImage(final String imageUrl) {
		final View itemView = getLayoutInflater().inflate(
				R.layout.publish_view_select_picture_item, null);
		final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

		ImageUtils.displayImage(EditServiceActivity.this, URL.NEW_IMAGE_URL.getUrl() + imageUrl + "@500w", imageView,
				R.drawable.loading_default_small, R.drawable.loading_default_small, new ImageUtils.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(String imageUri, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						// Takes the third "/" segment as the file name, e.g. "a/b/c.jpg" gives
						// "c.jpg". A path with fewer than three segments throws
						// ArrayIndexOutOfBoundsException.
						String fileName = imageUrl.split("/")[2];
						BitmapUtils.saveBitmap(mPicturePath, fileName, loadedImage);
						final FileInfo file = new FileInfo();
						file.id = System.currentTimeMillis();
						// uploadPath points at the local copy just saved, while url keeps the
						// server path.
						file.uploadPath = mPicturePath + fileName;
						file.url = imageUrl;
						mViewMap.put(file, itemView);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startImageActivity(file);
							}
						});
					}
				});

		// The item is added to the set and the layout at once, before the load finishes, so
		// pictures appear in the order setViewData passes them.
		mItemViewSet.add(imageView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
				R.dimen.select_picture_item_width), getResources().getDimensionPixelSize(
				R.dimen.select_picture_item_height));
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.select_picture_item_marginleft);
		mPictureLayout.addView(itemView, params);
	}

	@Override
	protected boolean isOperateService() {
		return true;
	}

	@Override
	protected int getOperateType() {
		return 2;
	}

	private void setViewData() {
		// With pictures, the list is rebuilt from picUrls and setViewChanged runs only after every
		// picture item is added.
		if (mServiceInfo.picUrls != null && mServiceInfo.picUrls.length > 0) {
			mPictureAddCenterButton.setVisibility(View.GONE);
			mPictureView.setVisibility(View.VISIBLE);
			mServiceImageUrls = new ArrayList<String>();
			for (String serviceImageUrl : mServiceInfo.picUrls) {
				mServiceImageUrls.add(serviceImageUrl);
				addSingleImage(serviceImageUrl);
			}
			setViewChanged();
		} else {
			mPictureAddCenterButton.setVisibility(View.VISIBLE);
			mPictureView.setVisibility(View.GONE);
		}

		mTitleEditText.setText(mServiceInfo.name);
		// Places the cursor at the end of the title; a null name throws here.
		mTitleEditText.setSelection(mServiceInfo.name.length());

		mCategory = getCategoryByID(mServiceInfo.categoryID);
		mCategoryTextView.setText(mCategory == null ? "" : mCategory.name);

		if (mServiceInfo.tagList != null && !mServiceInfo.tagList.isEmpty()) {
			// The cast needs tagList to be an ArrayList; otherwise the user's own tags are used
			// instead.
			mSelectTagList = (ArrayList<String>) mServiceInfo.tagList;

		} else {
			mSelectTagList = LocalUtils.parseTagList2StringList(mServiceInfo.userInfo.tagList);
		}

		mSelectTagList = (ArrayList<String>) LocalUtils.getTagsByPKUIE(EditServiceActivity.this, mSelectTagList);
		mSelectTags = getSelectTags();
		mTagTextView.setText(mSelectTags);

		// whole prices are shown without the trailing ".0"
		String price = mServiceInfo.price + "";
		// For example, 12.0 becomes "12", while 12.5 stays "12.5".
		mPriceEditText.setText(price.endsWith(".0") ? price.substring(0, price.length() - 2) : price);
		if (!StringUtils.isEmpty(mServiceInfo.unit)) {
			mUnitEditText.setText(mServiceInfo.unit);
		}

		if (!StringUtils.isEmpty(mServiceInfo.contectContent)) {
			mTelEditText.setText(mServiceInfo.contectContent);
		}

		// A non-empty contactPhone is shown only when contectContent is empty.
		if (StringUtils.isEmpty(mServiceInfo.contectContent)
				&& !StringUtils.isEmpty(mServiceInfo.userInfo.contactPhone)) {
			mTelEditText.setText(mServiceInfo.userInfo.contactPhone);
		}

		// 注意type的取值
		if (mServiceInfo.contectType != -1) {
			if (mServiceInfo.contectType == 0) {
				contentType = 0;
				mShowContent.setText(getString(R.string.new_publish_tel));
			} else if (mServiceInfo.contectType == 1) {
				contentType = 1;
				mShowContent.setText(getString(R.string.new_publish_email));
			} else {
				contentType = 2;
				mShowContent.setText(getString(R.string.new_publish_wxnum));
			}
		}

		if (!StringUtils.isEmpty(mServiceInfo.time)) {
			mTimeTextView.setText(mServiceInfo.time);
		}

		if (!StringUtils.isEmpty(mServiceInfo.address)) {
			mAddressEditText.setText(mServiceInfo.address);
		}

		if (!StringUtils.isEmpty(mServiceInfo.description)) {
			// mDescription is always the stored text. mDescriptionWithLink holds it only when it
			// has a link and is cleared to null otherwise.
			if (LocalUtils.hasLink(mServiceInfo.description)) {
				mDescriptionWithLink = mServiceInfo.description;
				mDescription = mServiceInfo.description;
			} else {
				mDescriptionWithLink = null;
				mDescription = mServiceInfo.description;
			}
			mDescriptionTextView.setText(mDescription);
			mDescriptionHintTextView.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(mServiceInfo.voiceUrl) && mServiceInfo.voiceLength > 0) {
			mVoiceLength = mServiceInfo.voiceLength;
			// The voice file name comes from the same third-segment split as picture names.
			mVoiceName = mServiceInfo.voiceUrl.split("/")[2];
			mVoiceUrl = mServiceInfo.voiceUrl;

			showVoicePlayView();
		}

		if (!session.isResponseFlag) {
			// Any nonzero onlyGroup checks the box.
			mExtraClassMateChectBox.setChecked(mServiceInfo.onlyGroup != 0);
		}

	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		// A false result leaves the screen open with no toast.
		if (url == URL.UPDATE_SERVICE) {
			if ((Boolean) data) {
				UIUtils.showToast(R.string.edit_success);
				Intent intent = new Intent();
				intent.putExtra("extra.service.name", mTitleEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finishWithAnimation();
			}
		}
	}

}

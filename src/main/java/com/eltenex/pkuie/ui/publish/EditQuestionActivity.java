/*
 * Shows an edit screen for an existing requirement by filling the inherited publish form from
 * mRequirement: title, category, tags, unit, price, description, the group-only flag and any
 * existing pictures. Each picture is loaded from the image server, cached under mPicturePath and
 * registered in mViewMap with a click handler. When the update request reports success, the edited
 * title and price are copied back into mRequirement, which is returned to the launching activity
 * before the screen closes.
 */
package com.eltenex.pkuie.ui.publish;

import android.app.Activity;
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

public class EditQuestionActivity extends BasePublishActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitleMiddleText(R.string.edit_question_title);
        // setViewData reads the inherited views and mRequirement, so it runs after super.onCreate.
        this.setViewData();
    }

    /**
     * 新增图片的布局
     * 
     * @param imageUrl 图片的相对路径
     */
    protected void addSingleImage(final String imageUrl)
    {
        // 加载布局
        final View itemView = this.getLayoutInflater().inflate(
                R.layout.publish_view_select_picture_item, null);
        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.image);

        // The request address is the server base URL, then the relative path, then a fixed "@500w"
        // suffix; the loading drawable doubles as the failure drawable.
        ImageUtils.displayImage(
                this,
                URL.NEW_IMAGE_URL.getUrl() + imageUrl + "@500w",
                imageView,
                R.drawable.loading_default_small,
                R.drawable.loading_default_small,
                new ImageUtils.OnLoadCompleteListener() {

                    @Override
                    public void onLoadComplete(String imageUri,
                            Bitmap loadedImage)
                    {
                        imageView.setImageBitmap(loadedImage);
                        // The file name is the third "/" segment, so "a/b/c.jpg" gives "c.jpg". A
                        // path with fewer than three segments throws
                        // ArrayIndexOutOfBoundsException.
                        String fileName = imageUrl.split("/")[2];
                        BitmapUtils.saveBitmap(mPicturePath, fileName,
                                loadedImage);

                        final FileInfo file = new FileInfo();
                        file.id = System.currentTimeMillis();
                        file.uploadPath = mPicturePath + fileName;
                        file.url = imageUrl;
                        // The FileInfo entry and click handler exist only after a successful load,
                        // so an image that fails to load has no mViewMap entry and cannot be
                        // clicked.
                        mViewMap.put(file, itemView);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {
                                startImageActivity(file);
                            }
                        });
                    }
                });
        // Unlike mViewMap, mItemViewSet receives the image view at once, whether or not its load
        // later succeeds.
        mItemViewSet.add(imageView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                this.getResources().getDimensionPixelSize(
                        R.dimen.select_picture_item_width), this
                        .getResources().getDimensionPixelSize(
                                R.dimen.select_picture_item_height));
        params.leftMargin = this.getResources().getDimensionPixelSize(
                R.dimen.select_picture_item_marginleft);
        mPictureLayout.addView(itemView, params);
    }

    private void setViewData()
    {
        // A null or empty picUrl hides the picture strip and shows the centred add button instead.
        if (mRequirement.picUrl != null && mRequirement.picUrl.length > 0)
        {
            mPictureAddCenterButton.setVisibility(View.GONE);
            mPictureView.setVisibility(View.VISIBLE);
            // A fresh list keeps the server-relative paths in their original order, one per
            // inflated item.
            mServiceImageUrls = new ArrayList<String>();
            for (String url : mRequirement.picUrl)
            {
                mServiceImageUrls.add(url);
                this.addSingleImage(url);
            }
            this.setViewChanged();
        }
        else
        {
            mPictureAddCenterButton.setVisibility(View.VISIBLE);
            mPictureView.setVisibility(View.GONE);
        }

        mTitleEditText.setText(mRequirement.name);
        // Puts the cursor after the title; a null name would throw here.
        mTitleEditText.setSelection(mRequirement.name.length());
        mCategory = this.getCategoryByID(mRequirement.categoryID);
        mCategoryTextView.setText(mCategory != null ? mCategory.name : "");
        // Starts as the category name and is replaced by the joined tags only when the tag lookup
        // returns a non-empty list.
        mSelectTags = mCategoryTextView.getText().toString();
        mSelectTagList = (ArrayList) LocalUtils.getTagsByPKUIE(
                EditQuestionActivity.this, mRequirement.tagList);
        if (mSelectTagList != null && !mSelectTagList.isEmpty())
        {
            mSelectTags = this.getSelectTags();
            mTagTextView.setText(mSelectTags);
        }

        String price = mRequirement.price + "";
        if (!StringUtils.isEmpty(mRequirement.unit))
        {
            mUnitEditText.setText(mRequirement.unit);
        }
        // Double-to-string drops a trailing ".0" for display, so 12.0 shows as "12" while 12.5
        // stays "12.5".
        mPriceEditText.setText(price.endsWith(".0") ? price.substring(0,
                price.length() - 2) : price);
        if (!StringUtils.isEmpty(mRequirement.description))
        {
            // Both branches set mDescription the same way; only mDescriptionWithLink differs,
            // holding the text when it contains a link and null otherwise.
            if (LocalUtils.hasLink(mRequirement.description))
            {
                mDescriptionWithLink = mRequirement.description;
                mDescription = mRequirement.description;
            }
            else
            {
                mDescriptionWithLink = null;
                mDescription = mRequirement.description;
            }
            mDescriptionTextView.setText(mDescription);
            mDescriptionHintTextView.setVisibility(View.GONE);
        }
        // The group-only box is synced only when isResponseFlag is false, and any non-zero
        // onlyGroup checks it.
        if (!session.isResponseFlag)
        {
            mExtraClassMateChectBox.setChecked(mRequirement.onlyGroup != 0);
        }
    }

    @Override
    protected int getOperateType()
    {
        // Fixed operate type that this edit screen reports to the base class.
        return 2;
    }

    @Override
    protected boolean isOperateService()
    {
        return false;
    }

    @Override
    protected void onHttpSuccess(URL url, Object data)
    {
        super.onHttpSuccess(url, data);
        switch (url)
        {
        case UPDATE_REQUIREMENT:
            // A false result leaves the screen open without setting a result.
            if ((Boolean) data)
            {
                // The later setResult call with the intent is the one the caller receives.
                this.setResult(Activity.RESULT_OK);
                UIUtils.showToast(R.string.edit_success);
                Intent intent = new Intent();
                // 回写编辑后的标题和价格
                mRequirement.name = mTitleEditText.getText().toString();
                // Only title and price are written back. Empty or non-numeric price text throws
                // NumberFormatException before the result is set.
                mRequirement.price = Double.valueOf(mPriceEditText.getText().toString());
                intent.putExtra("extra.requirement", mRequirement);
                this.setResult(Activity.RESULT_OK, intent);
                this.finishWithAnimation();
            }
            break;
        default:
            break;
        }
    }
}

/*
 * Lets the user write an answer to a requirement, attach up to nine pictures, and submit it with
 * the session location. onCreate reads the location and the intent extras, then builds the views.
 * The picture buttons open the inherited selection dialog. Its callbacks keep the children of
 * mPictureLayout and the entries of mViewMap in step, then call setViewChanged to toggle the add
 * buttons. Submitting builds the file list from the mViewMap keys and sends an addAnswer request.
 * A true result in onHttpSuccess finishes the screen with RESULT_OK.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.utils.BitmapUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseSelectPictureActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 回答页面
 */

public class MyAnswerDetailActivity extends BaseSelectPictureActivity {

    /**
     * Its checked state is sent as 1, and unchecked as 0, in the request's second argument.
     */
    private CheckBox mIsGuest;
    private EditText mAnswerContent;

    private Button mPictureAddCenterButton;
    private Button mPictureAddLeftButton;
    protected View mPictureView;
    private LinearLayout mPictureLayout;
    /**
     * Returned by getMaxPicCount and compared in setViewChanged to disable the left add button
     * once the limit is reached.
     */
    private static final int MAX_PICTURE_COUNT = 9;

    private Button mAnswerButton;
    private TextView mAnswerTitle;

    private String requirementName;

    /**
     * Zero means no id extra was given, so submission falls back to mRequirement.id.
     */
    private long requirementId;

    private Requirement mRequirement;

    /**
     * A snapshot taken in onCreate; when null, the request carries null place names and zero
     * coordinates.
     */
    private LocationInfo mLocationInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addImageButtonTitleViewWithBack(R.string.publish_answer_title, 0, 0, null, null, null);
        addContentView(R.layout.activity_my_answer);
        mLocationInfo = getSession().mLocation;
        // Must run before initView, because initView reads requirementName and mRequirement to set
        // the title.
        getExtras();
        initView();
    }

    private void getExtras() {
        Intent i = getIntent();
        mRequirement = (Requirement) i.getSerializableExtra("extra.requirement");
        // The default of 0 marks the extra as absent.
        requirementId = i.getLongExtra("extra.requirement.id", 0);
        requirementName = i.getStringExtra("requirementName");
    }

    private void initView() {
        mAnswerTitle = (TextView) findViewById(R.id.answer_title_tv);
        // When the name extra is missing or empty, mRequirement must have been passed, or reading
        // its name fails.
        if (!StringUtils.isEmpty(requirementName)) {
            mAnswerTitle.setText(requirementName);
        } else {
            mAnswerTitle.setText(mRequirement.name);
        }
        mIsGuest = (CheckBox) findViewById(R.id.answer_checkbox);
        mAnswerContent = (EditText) findViewById(R.id.answer_edit);
        mPictureView = findViewById(R.id.add_picture_view);
        mPictureAddCenterButton = (Button) findViewById(R.id.add_picture_btn_center);
        mPictureAddLeftButton = (Button) findViewById(R.id.add_picture_btn_left);
        mPictureLayout = (LinearLayout) findViewById(R.id.layout);
        mAnswerButton = (Button) findViewById(R.id.answer_bt);

        TextViewUtils.setBold(mPictureAddCenterButton);
        TextViewUtils.setBold(mPictureAddLeftButton);

        mPictureAddCenterButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showSelectPictureDialog();
            }
        });

        mPictureAddLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showSelectPictureDialog();
            }
        });


        mAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These defaults are what gets sent when no location is available.
                String city = null;
                String district = null;
                String business = null;
                double latitude = 0;
                double longitude = 0;
                if (mLocationInfo != null) {
                    city = mLocationInfo.city;
                    district = mLocationInfo.district;
                    business = mLocationInfo.business;
                    latitude = mLocationInfo.latitude;
                    longitude = mLocationInfo.longitude;
                }

                // With empty text, only a toast is shown and no request is made.
                if (StringUtils.isEmpty(mAnswerContent.getText().toString())) {
                    UIUtils.showNormalToast("请输入答案");
                } else {
                    // Stays null rather than an empty list when no picture has been attached.
                    List<File> list = null;
                    if (mViewMap != null && !mViewMap.isEmpty()) {
                        list = new ArrayList<File>();
                        for (FileInfo key : mViewMap.keySet()) {
                            // Each attachment is the uploadPath of a FileInfo key, so only
                            // pictures registered in mViewMap are sent.
                            list.add(new File(key.uploadPath));
                        }
                    }
                    // A nonzero id extra takes precedence over the id of the passed Requirement.
                    if (requirementId != 0) {
                        httpRequest(RequestFactory.addAnswer(requirementId,
                                        mIsGuest.isChecked() ? 1 : 0,
                                        mAnswerContent.getText().toString(),
                                        list,
                                        city, district, business, latitude, longitude),
                                R.string.request_responding);
                    } else {
                        httpRequest(RequestFactory.addAnswer(mRequirement.id,
                                        mIsGuest.isChecked() ? 1 : 0,
                                        mAnswerContent.getText().toString(),
                                        list,
                                        city, district, business, latitude, longitude),
                                R.string.request_responding);
                    }
                }
            }
        });
    }

    protected void addSingleImage(final FileInfo file) {
        View view = getLayoutInflater().inflate(R.layout.publish_view_select_picture_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // With no path, the picture is shown from its uploadPath as a file URI; otherwise a
        // thumbnail is loaded by the file id.
        if (StringUtils.isEmpty(file.path)) {
            imageView.setImageURI(Uri.parse("file://" + file.uploadPath));
        } else {
            imageView.setImageBitmap(BitmapUtils.getThumbnail(this, file.id));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImageActivity(file);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.select_picture_item_width),
                getResources()
                        .getDimensionPixelSize(R.dimen.select_picture_item_height)
        );
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.select_picture_item_marginleft);
        mPictureLayout.addView(view, lp);
        // Registering the view lets removal find it and lets submission find the file.
        mViewMap.put(file, view);
    }

    @Override
    protected boolean isMultipart() {
        return true;
    }

    @Override
    protected void onTakePictureEnd(FileInfo file) {
        addSingleImage(file);
        setViewChanged();
    }

    @Override
    protected int getMaxPicCount() {
        return MAX_PICTURE_COUNT;
    }

    @Override
    protected void onPhotoWallChanged(List<FileInfo> deletedList, List<FileInfo> addList) {
        for (final FileInfo file : deletedList) {
            // The view is looked up before the map entry is removed, because the lookup needs that
            // entry.
            mPictureLayout.removeView(mViewMap.get(file));
            mViewMap.remove(file);
            // Deletion runs after the map entry is removed, so a submitted answer never refers to
            // a deleted file.
            deletePicFile(file);
        }
        for (final FileInfo file : addList) {
            addSingleImage(file);
        }
        setViewChanged();
    }

    @Override
    protected void onPhotoWallClear(List<FileInfo> originalList) {
        // Does the same as the deletion loop above, for every picture in the original list.
        for (final FileInfo file : originalList) {
            mPictureLayout.removeView(mViewMap.get(file));
            mViewMap.remove(file);
            deletePicFile(file);
        }
        setViewChanged();
    }

    protected void setViewChanged() {
        // One child of the layout is not a picture, so it is left out of the count. For example,
        // 10 children give 9 pictures, which equals MAX_PICTURE_COUNT and disables the left
        // button. 1 child gives 0 pictures, which shows the centre button and hides the picture
        // row.
        int viewCount = mPictureLayout.getChildCount() - 1;
        if (viewCount > 0) {
            mPictureAddCenterButton.setVisibility(View.GONE);
            mPictureView.setVisibility(View.VISIBLE);
            if (viewCount == MAX_PICTURE_COUNT) {
                // It is also marked as selected so the button can be drawn differently while the
                // limit is reached.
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

    private void deletePicFile(final FileInfo file) {
        // The delete runs on a new thread so file I/O stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a separate upload copy is deleted. When uploadPath equals path, the file is
                // the picture's own source and is kept.
                if (!file.uploadPath.equals(file.path)) {
                    new File(file.uploadPath).delete();
                }
            }
        }).start();
    }


    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case ADD_ANSWER:
                // A false result leaves the screen open with no message.
                boolean success = (Boolean) data;
                if (success) {
                    setResult(RESULT_OK);
                    UIUtils.showToast("回答成功");
                    finish();
                }
                break;
        }
    }
}

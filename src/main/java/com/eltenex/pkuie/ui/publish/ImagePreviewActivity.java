/*
 * Shows a list of picked images one per page in a ViewFlow, with a title giving position and
 * total, and lets the user delete the current one. Each delete removes the image from the list the
 * adapter shows, records it, and removes its upload copy on a background thread. Going back, by
 * the title button or the back key, returns the deleted files if there were any. Deleting the last
 * image closes the screen the same way.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.service.adapter.ImagePreviewAdapter;
import com.eltenex.service.bean.FileInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements ViewFlow.ViewSwitchListener {
    private ViewFlow mViewFlow;
    private ImagePreviewAdapter mAdapter;
    private List<FileInfo> mFiles = null;
    /**
     * Created on the first delete; it stays null if nothing was deleted, which is how setResult
     * knows whether to return a list.
     */
    private List<FileInfo> mDeletedFiles = null;
    private int mCurrentItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTextButtonTitleViewWithBack(R.string.image_preview_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        }, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDelete();
            }
        });

        addContentView(R.layout.activity_image_preview);

        getExtras();
        initView();

        setCurrentTitle(1);
    }

    @Override
    public void onBackPressed() {
        setResult();
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentItem = position;
        setCurrentTitle(position + 1);
    }

    /**
     * With no deletions, no result is set before finishing.
     */
    private void setResult() {
        if (mDeletedFiles != null) {
            Intent intent = new Intent();
            intent.putExtra("extra.deleted.file.list", (Serializable) mDeletedFiles);
            setResult(RESULT_OK, intent);
        }
        finishWithAnimation();
    }

    private void pressDelete() {
        // count is the size before removal. Example: with 3 images, viewing the third (index 2),
        // the index moves back to 1 after removal and the title reads 2 of 2. Viewing index 0
        // keeps the index, which now shows the next image.
        int count = mFiles.size();
        FileInfo file = mFiles.get(mCurrentItem);
        mFiles.remove(mCurrentItem);
        mAdapter.notifyDataSetChanged();
        if (mDeletedFiles == null) {
            mDeletedFiles = new ArrayList<FileInfo>();
        }
        mDeletedFiles.add(file);

        deletePicFile(file);

        // Deleting the only image leaves nothing to show, so the screen closes and returns the
        // list.
        if (count == 1) {
            setResult();
        } else {
            if (mCurrentItem == count - 1) {
                mCurrentItem--;
                mViewFlow.setSelection(mCurrentItem);

            }
            setCurrentTitle(mCurrentItem + 1);
        }
    }

    private void deletePicFile(final FileInfo file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a separate upload copy is deleted. When uploadPath equals path, as the
                // picture wall sets it when compression fails, the original file is kept.
                if (!file.uploadPath.equals(file.path)) {
                    File saveFile = new File(file.uploadPath);
                    saveFile.delete();
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void getExtras() {
        Intent intent = getIntent();
        // The same list object is handed to the adapter in initView, so removals in pressDelete
        // are what the adapter shows.
        mFiles = (List<FileInfo>) intent.getSerializableExtra("extra.file.list");
    }

    private void setCurrentTitle(int index) {
        setTitleMiddleText(getString(R.string.image_preview_title, index, mFiles.size()));
    }

    private void initView() {
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);

        mAdapter = new ImagePreviewAdapter(this, mFiles);
        mViewFlow.setAdapter(mAdapter);
        mViewFlow.setOnViewSwitchListener(this);
    }
}

/*
 * Shows the device's images in a grid for the user to pick from, adding to a selection passed in
 * by the caller. A worker thread reads images from MediaStore, newest first, and keeps only files
 * that exist and can be read. The handler then builds the grid on the main thread and marks files
 * already in the selection by id. Taps toggle selection within remainPicCount. Submit compresses
 * each chosen picture into the session picture folder on another worker thread, then returns the
 * list through the handler with uploadPath set; an empty selection returns result code 8738 with
 * no data.
 */
package com.eltenex.pkuie.ui.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.PhotoWallAdapter;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.utils.PictureUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoWallActivity extends BaseTaskActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Message codes posted by the worker threads; the handler acts on them on the main thread,
     * where views may be touched.
     */
    private static final int MESSAGE_HANDLE_DATA_COMPLETE = 0x00000100;
    private static final int MESSAGE_INIT_DATA_COMPLETE = 0x00000200;

    private PhotoWallAdapter mAdapter;
    private GridView mGridView;
    private TextView mNumberTextView;
    private TextView mSubmitButton;

    /**
     * Every image found on the device, filled by the worker thread and read by the grid only after
     * MESSAGE_INIT_DATA_COMPLETE.
     */
    private List<FileInfo> data = null;
    /**
     * The selection, received from the caller and returned with uploadPath set; its entries may be
     * the caller's objects rather than the grid's items.
     */
    private List<FileInfo> files = null;
    /**
     * Most pictures that may be selected at once, from the caller; 0 when the extra is absent.
     */
    private int remainPicCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_HANDLE_DATA_COMPLETE:
                hideLoading();
                // Sends the selection back after compression has filled each uploadPath.
                final Intent data = new Intent();
                data.putExtra("extra.file.list", (Serializable) files);
                setResult(RESULT_OK, data);
                finish();
                break;
            case MESSAGE_INIT_DATA_COMPLETE:
                hideLoading();
                // Views are bound only now, after the file list is complete.
                initView();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleViewWithBack(R.string.picture_wall_title);

        // Created before initData starts the worker that fills it.
        data = new ArrayList<FileInfo>();
        getExtras();

        addContentView(R.layout.activity_picture_wall);
        initData();
    }

    @SuppressWarnings("unchecked")
    private void getExtras() {
        final Intent intent = getIntent();
        files = (List<FileInfo>) intent.getSerializableExtra("extra.file.list");
        remainPicCount = intent.getIntExtra("extra.remain.picture.count", 0);
    }

    private void initData() {
        // The loading view stays until the handler receives MESSAGE_INIT_DATA_COMPLETE.
        showTextLoading(R.string.process_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getFileList();
                mHandler.sendEmptyMessage(MESSAGE_INIT_DATA_COMPLETE);
            }
        }).start();
    }

    private void getFileList() {
        // Asks only for id and file path, sorted by last-modified time, newest first.
        final Cursor cr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
        }, null, null, "date_modified desc");

        if (cr != null && cr.getCount() > 0) {
            while (cr.moveToNext()) {
                FileInfo mediaInfo = new FileInfo();
                mediaInfo.id = cr.getLong(cr.getColumnIndex(MediaStore.Images.Media._ID));
                mediaInfo.path = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
                final File file = new File(mediaInfo.path);
                // Rows whose file is missing or unreadable are left out, so the grid shows only
                // images that can be opened.
                if (file.exists() && file.canRead()) {
                    data.add(mediaInfo);
                }
            }
        }
        // The cursor is closed whether or not it had rows.
        if (cr != null) {
            cr.close();
        }
    }

    private void getFileList(File f) {
        final File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (file.isDirectory()) {
                    getFileList(file);
                } else {
                    String path = file.getAbsolutePath().toLowerCase(Locale.getDefault());
                    if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif")
                            || path.endsWith(".bmp")) {
                        FileInfo mediaInfo = new FileInfo();
                        // 文件名没去掉后缀
                        mediaInfo.name = getNameFromFilepath(path);
                        mediaInfo.path = path;
                        mediaInfo.lastModified = file.lastModified();
                        if (new File(mediaInfo.path).canRead()) {
                            data.add(mediaInfo);
                        }
                    }
                }
            }
        }
    }

    private String getNameFromFilepath(String filepath) {
        int position = filepath.lastIndexOf('/');
        if (position != -1) {
            return filepath.substring(position + 1);
        }
        return "";
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mSubmitButton = (TextView) findViewById(R.id.submit);
        mNumberTextView = (TextView) findViewById(R.id.number);

        mAdapter = new PhotoWallAdapter(this, data);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // Grid items whose id matches a selected file are marked; each item stops at its first
        // match.
        if (!files.isEmpty()) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                FileInfo file = mAdapter.getItem(i);
                for (FileInfo selectedFile : files) {
                    if (file.id == selectedFile.id) {
                        file.isSelected = true;
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        mSubmitButton.setOnClickListener(this);
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        if (files == null || files.isEmpty()) {
            mNumberTextView.setVisibility(View.INVISIBLE);
        } else {
            mNumberTextView.setVisibility(View.VISIBLE);
            // Shows the count of selected pictures; INVISIBLE keeps the label's space when nothing
            // is selected.
            mNumberTextView.setText(files.size() + "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Once the selection equals remainPicCount, a tap on an unselected picture shows the limit
        // toast; a selected one can still be deselected. With remainPicCount 0 and nothing
        // selected, all taps are refused.
        if (files.size() == remainPicCount && !mAdapter.getItem(position).isSelected) {
            UIUtils.showToast(R.string.picture_wall_already_max_count);
        } else {
            final FileInfo fileInfo = mAdapter.getItem(position);
            fileInfo.isSelected = !fileInfo.isSelected;
            mAdapter.notifyDataSetChanged();

            // A deselected item is removed by id, since the matching entry in files may be a
            // different object from the grid item; the last match found is removed.
            if (!fileInfo.isSelected) {
                FileInfo selectedFile = null;
                for (FileInfo file : files) {
                    if (file.id == fileInfo.id) {
                        selectedFile = file;
                    }
                }
                files.remove(selectedFile);
            } else if (!files.contains(fileInfo)) {
                files.add(fileInfo);
            }
            updateSubmitButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            // With no selection, result code 8738 is returned with no data and nothing is
            // compressed.
            if (files == null || files.isEmpty()) {
                setResult(8738);
                finish();
                break;
            }
            showTextLoading(R.string.process_saving);
            // Compress the selected pictures off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (FileInfo fileInfo : files) {
                        // Each picture gets a new path under the session picture folder, named by
                        // the current time in milliseconds.
                        String path = getSession().mPicturePath + System.currentTimeMillis() + ".jpg";
                        if (PictureUtils.compressBmpToFile(fileInfo.path, new File(path))) {
                            fileInfo.uploadPath = path;
                        } else {
                            // If compression fails, the original path is used for upload. The
                            // image preview's delete skips files whose uploadPath equals path, so
                            // the original stays in place.
                            fileInfo.uploadPath = fileInfo.path;
                        }
                    }
                    // Posted after every file is processed; the handler then finishes with the
                    // result.
                    mHandler.sendEmptyMessage(MESSAGE_HANDLE_DATA_COMPLETE);
                }
            }).start();

            break;
        }
    }
}

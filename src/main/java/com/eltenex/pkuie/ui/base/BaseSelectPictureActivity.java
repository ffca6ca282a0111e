/*
 * Lets a subclass activity collect pictures from the camera or from a photo wall, shrink or
 * stretch them to 800 pixels wide, and keep them in photoFiles. The select-picture dialog calls
 * onCameraClick or onAlbumClick, which start the camera or PhotoWallActivity for a result.
 * onActivityResult then rewrites the image files in place through scale and toFile and reports
 * changes through overridable hooks. cameraPhotoCount and photoFiles together limit how many
 * pictures the wall may still offer, and startImageActivity must record its file before the
 * viewer's result arrives.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.ImageTouchActivity;
import com.eltenex.pkuie.ui.publish.ImagePreviewActivity;
import com.eltenex.pkuie.ui.publish.PhotoWallActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSelectPictureActivity extends BaseShareActivity
		implements DialogUtils.OnDialogPictureSelectListener {
	private static final int REQUESTCODE_CAMERA = 0x3001;
	private static final int REQUESTCODE_START_IMAGE_ACTIVITY = 0x3002;
	private static final int REQUESTCODE_PICTURE_WALL = 0x3003;

	/**
	 * Set to a temp.jpg file URI in single mode and replaced with a timestamped URI on each camera
	 * start; the camera itself writes to cameraPicPath.
	 */
	protected Uri mImageUri = null;
	/**
	 * Created only when isMultipart returns true, otherwise it stays null; the linked map keeps
	 * insertion order.
	 */
	protected Map<FileInfo, View> mViewMap = null;
	/**
	 * Pictures chosen through the photo wall; replaced wholesale by the list the wall returns.
	 */
	protected List<FileInfo> photoFiles = new ArrayList<FileInfo>();

	private String cameraPicPath = null;
	/**
	 * Camera shots, counted apart from photoFiles: raised on each camera result and lowered when
	 * the viewer removes a camera shot.
	 */
	protected int cameraPhotoCount = 0;
	/**
	 * Remembered by startImageActivity so the viewer's result knows which picture to drop.
	 */
	private FileInfo currImageTouchFile = null;
	/**
	 * Directory prefix read from the session in init; file names are appended to it with no
	 * separator added.
	 */
	protected String mPicturePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads the session's picture path, which every file path built in this class depends
		// on.
		init();
	}

	@Override
	public void onCameraClick() {
		startCameraForResult();
	}

	@Override
	public void onAlbumClick() {
		startPictureWall();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picture wall result: files missing from the returned list are deleted, new ones are
        // added, and touched files are rewritten in place.
        if (requestCode == REQUESTCODE_PICTURE_WALL) {
            if (resultCode == RESULT_OK) {
                // The wall returns its full selection under the same key that startPictureWall
                // used to send photoFiles.
                List<FileInfo> newFiles = (List<FileInfo>) data.getSerializableExtra("extra.file.list");
                List<FileInfo> deleteList = new ArrayList<FileInfo>();
                // First pass: each current file the wall no longer returns is queued for deletion;
                // contains matches by FileInfo equality.
                for (FileInfo file : photoFiles) {
                    if (newFiles.contains(file) == false) {
                        // 压缩过后的原图，替换原来的
                        if (file.uploadPath != null) {
                            // An undecodable file makes decodeFile return null; such a file is
                            // left as it is.
                            Bitmap bmp = BitmapFactory.decodeFile(file.uploadPath);
                            if (bmp != null) {
                                int wid = bmp.getWidth();
                                // The factor makes the width exactly 800 for any width: 1600 px
                                // gives 0.5 and 400 px gives 2.0. The height gets the same factor,
                                // so a 1600x1200 image becomes 800x600.
                                float scf = 800f / wid;
                                try {
                                    Bitmap dst = scale(bmp, scf, scf);
                                    File targetFile = new File(file.uploadPath);
                                    if (toFile(dst, targetFile)) {
                                        file.uploadPath = file.uploadPath;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        deleteList.add(file);
                    }
                }

                // 删除的图
                for (FileInfo file : deleteList) {
                    // 压缩过后的原图，替换原来的
                    if (file.uploadPath != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(file.uploadPath);
                        int wid = bmp == null ? 0 : bmp.getWidth();
                        // Unlike the other passes, this one only shrinks images that are wider
                        // than 800 px, and skips a file that does not decode.
                        if (wid > 800) {
                            float scf = 800f / wid;
                            try {
                                Bitmap dst = scale(bmp, scf, scf);
                                File targetFile = new File(file.uploadPath);
                                if (toFile(dst, targetFile)) {
                                    file.uploadPath = file.uploadPath;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Removal happens in a second loop because removing from photoFiles while
                    // iterating it in the first loop would throw a
                    // ConcurrentModificationException.
                    photoFiles.remove(file);
                }

                // Third pass: files in the returned list but not yet in photoFiles are new.
                List<FileInfo> addList = new ArrayList<FileInfo>();
                for (FileInfo file : newFiles) {
                    if (photoFiles.contains(file) == false) {
                        if (file.uploadPath != null) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.uploadPath);
                            if (bmp != null) {
                                int wid = bmp.getWidth();
                                float scf = 800f / wid;
                                try {
                                    Bitmap dst = scale(bmp, scf, scf);
                                    File targetFile = new File(file.uploadPath);
                                    if (toFile(dst, targetFile)) {
                                        file.uploadPath = file.uploadPath;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        addList.add(file);
                    }
                }
                // Must come after all three passes, which compare against the old list.
                photoFiles = newFiles;
                // Subclasses receive the difference between the old and new selections.
                onPhotoWallChanged(deleteList, addList);
            } else if ((resultCode == 8738)){
                // A result code of 8738 passes the current list to onPhotoWallClear without
                // changing photoFiles.
                onPhotoWallClear(photoFiles);
            }
		}
        // This also runs for the wall's request code, but no case below matches it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_CAMERA:
                    // The camera wrote to cameraPicPath; compressing into a new timestamped file
                    // gives each shot its own file while temp.jpg is overwritten by the next
                    // capture.
                    String path = mPicturePath + System.currentTimeMillis() + ".jpg";
                    PictureUtils.compressBmpToFile(cameraPicPath, new File(path));
                    FileInfo file = new FileInfo();
                    file.isFromCamera = true;
                    file.id = System.currentTimeMillis();
                    if (path != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        if (bmp != null) {
                            int wid = bmp.getWidth();
                            float scf = 800f / wid;
                            try {
                                Bitmap dst = scale(bmp, scf, scf);
                                File targetFile = new File(path);
                                if (toFile(dst, targetFile)) {
                                    // uploadPath is set only when the rescaled image was written;
                                    // otherwise onTakePictureEnd gets a file whose path this code
                                    // never set.
                                    file.uploadPath = path;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    onTakePictureEnd(file);
                    // Counted even when the rescale or write failed.
                    cameraPhotoCount++;
                    break;

                case REQUESTCODE_START_IMAGE_ACTIVITY:
                    // A camera shot is not kept in photoFiles, so only the counter drops; a wall
                    // picture is taken out of the list instead.
                    if (currImageTouchFile.isFromCamera == true) {
                        cameraPhotoCount--;
                    } else {
                        photoFiles.remove(currImageTouchFile);
                    }

                    onPictureDeleted(currImageTouchFile);
                    break;
            }
        }
	}

	/**
	 * Opening the viewer through this method matters, because it stores the file that the
	 * REQUESTCODE_START_IMAGE_ACTIVITY result removes.
	 */
	protected void startImageActivity(FileInfo file) {
		currImageTouchFile = file;
		Intent intent = new Intent(this, ImageTouchActivity.class);
		intent.putExtra("extra.file.path", file.uploadPath);
		startActivityForResult(intent, REQUESTCODE_START_IMAGE_ACTIVITY);
	}

	/**
	 * 查看所有选择的图片（未上传）
	 */
	protected void startImagePreviewActivity() {
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("extra.file.list", (Serializable) photoFiles);
		startActivity(intent);
	}

	protected void startCameraForResult() {
		mImageUri = Uri.parse("file://" + mPicturePath + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture targets the same temp.jpg.
		cameraPicPath = mPicturePath + "temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicPath));
		startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	protected void showSelectPictureDialog() {
		// This activity is the listener, so the dialog's choices come back to onCameraClick and
		// onAlbumClick.
		DialogUtils.showSelectPictureDialog(this, R.string.picture_service_title, this);
	}

	private void init() {
		mPicturePath = getSession().mPicturePath;
		if (isMultipart()) {
			mViewMap = new LinkedHashMap<FileInfo, View>();
		} else {
			mImageUri = Uri.parse("file://" + mPicturePath + "temp.jpg");
		}
	}

	private void startPictureWall() {
		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("extra.file.list", (Serializable) photoFiles);
		// Remaining slots for the wall: with a maximum of 9 and 2 camera shots it may select 7.
		intent.putExtra("extra.remain.picture.count", getMaxPicCount() - cameraPhotoCount);
		startActivityForResult(intent, REQUESTCODE_PICTURE_WALL);
	}

	/**
	 * 是否多选模式
	 */
	protected boolean isMultipart() {
		// Subclasses return true to get multi-select mode, which creates mViewMap.
		return false;
	}

	/**
	 * 获取最大选取照片数
	 */
	protected abstract int getMaxPicCount();

	/**
	 * 照片墙发生改变
	 */
	protected void onPhotoWallChanged(List<FileInfo> deletdList, List<FileInfo> addedList) {
	}

    /**
     * 照片墙清空
     */
    protected void onPhotoWallClear(List<FileInfo> files) {

    }

	/**
	 * 拍照完成
	 */
	protected void onTakePictureEnd(FileInfo file) {
	}

	/**
	 * 删除图片
	 * 
	 * @param file
	 */
	@Deprecated
	protected void onPictureDeleted(FileInfo file) {
	}

	protected void onPictureDeleted(List<FileInfo> files) {
	}

    /**
     * Applies the factors through a Matrix over the whole source with filtering on, giving a
     * bitmap of about width*scaleWidth by height*scaleHeight.
     */
    public Bitmap scale(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Writes the bitmap as JPEG at quality 50, overwriting the file. Returns true only if the
     * bitmap is non-null, the parent directory already exists and nothing threw; the directory is
     * never created. In this class the target is the same file the bitmap was decoded from.
     */
    public boolean toFile(Bitmap bitmap, File file) {
        boolean isSaveSuccess = false;
        FileOutputStream out = null;

        if (bitmap != null) {
            try {
                if (file.getParentFile().exists()) {
                    out = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    isSaveSuccess = true;
                }
            } catch (Exception e) {
                // A failure is logged with the target path and reported through the false return.
                Log.e("TOFile", file.getPath(), e);
            } finally {
                // The stream is closed in finally whether or not compress threw.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return isSaveSuccess;
    }
}

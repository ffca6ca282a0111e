/*
 * Fixes the path of a default share image and makes sure a PNG exists there. The constructor picks
 * external storage when it is mounted, or else the app's files directory. It appends a fixed
 * subfolder and the given name plus ".png". If no file is there yet, it decodes the drawable
 * resource on a new thread and writes it out. getDefaultImagePath returns the path at once, so the
 * file may not be written yet when the path is first read.
 */
package com.eltenex.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BaseSocial {
    /** 分享的图片 */
    private String mDefaultImagePath = null;

    public BaseSocial(final Context context, final int defaultImageResId, String defaultImageName) {
        String directory = null;
        // When external storage is not mounted, the app's files directory is used instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = Environment.getExternalStorageDirectory().getPath();
        } else {
            directory = context.getFilesDir().getPath();
        }

        // Example: the name "logo" gives <dir>/eltenex/share/logo.png.
        directory += "/eltenex/share/";
        defaultImageName += ".png";

        mDefaultImagePath = directory + defaultImageName;
        
        final File file = new File(directory, defaultImageName);
        if (!file.exists()) {
            // The decode and write run off the calling thread. Nothing waits for them, so the
            // constructor returns before the file exists.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageResId);
                    saveBitmap(file, bitmap);
                }
            }).start();
        }
    }
    
    /**
     * 获取默认分享图片的地址
     * 
     * @return
     */
    public final String getDefaultImagePath() {
        return mDefaultImagePath;
    }
    
    /**
     * Any failure, such as a directory that cannot be made or a write error, is printed and
     * swallowed. The caller learns nothing of it.
     */
    private void saveBitmap(File file, Bitmap bitmap) {
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            file.createNewFile();

            FileOutputStream file_out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file_out);
                file_out.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws.
                file_out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the device camera (not available here): instead of live preview frames it gives one
// frame, on the main looper, read from the picture file that the system property
// pkuie.camera.picture names (PNG/JPEG/BMP, read with javax.imageio), as luminance bytes laid out
// like the Y plane of an NV21 preview frame. No property or an unreadable file gives a null frame.
package com.eltenex.lib.camera;

import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public final class CameraManager {

    public static final String PICTURE_PROPERTY = "pkuie.camera.picture";

    /** Receives a preview frame: luminance bytes, width and height; data is null when there is none. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private CameraManager() {
    }

    public static void requestPreviewFrame(final PreviewCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BufferedImage image = null;
                String path = System.getProperty(PICTURE_PROPERTY);
                try {
                    image = path == null ? null : ImageIO.read(new File(path));
                } catch (Exception e) {
                    image = null;
                }
                if (image == null) {
                    callback.onPreviewFrame(null, 0, 0);
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                byte[] data = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int rgb = image.getRGB(x, y);
                        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                        data[y * width + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
                    }
                }
                callback.onPreviewFrame(data, width, height);
            }
        });
    }
}

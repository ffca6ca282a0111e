// Stand-in for the WeChat SDK: a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    public interface IMediaObject {
    }

    public WXMediaMessage(IMediaObject object) {
        this.mediaObject = object;
    }

    /**
     * This stub keeps the bitmap itself, while the WeChat SDK compresses it into thumbData bytes.
     */
    public final void setThumbImage(Bitmap bitmap) {
        this.thumb = bitmap;
    }
}

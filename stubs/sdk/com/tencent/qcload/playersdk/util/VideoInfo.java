// Stand-in for the Tencent qcload player SDK: one video source.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        MP4
    }

    public VideoType type;
    public String url;
    public String description;
}

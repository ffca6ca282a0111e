// Stand-in for the Tencent qcload player SDK (a native video player, not available here): it
// plays nothing but keeps the player's state (status, position in seconds, full screen) and
// reports status changes to the listener. A tap on the frame is the SDK's full-screen toggle.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
    private static final int RELEASED = 0, PREPARING = 2, PAUSED = 4, PLAYING = 5;

    private PlayerListener listener;
    private UiChangeInterface fullScreenHandler;
    private List<VideoInfo> videos;
    private int status = RELEASED;
    private int position;
    private long playingSince;
    private boolean fullScreen;

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenHandler != null) {
                    fullScreenHandler.OnChange();
                }
                fullScreen = !fullScreen;
            }
        });
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        this.fullScreenHandler = handler;
    }

    public void play(List<VideoInfo> videos) {
        this.videos = videos;
        position = 0;
        setStatus(PREPARING);
        play();
    }

    public void play() {
        if (videos != null && status != PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            setStatus(PLAYING);
        }
    }

    public void pause() {
        if (status == PLAYING) {
            position = getCurrentTime();
            setStatus(PAUSED);
        }
    }

    public void seekTo(int seconds) {
        position = seconds;
        playingSince = SystemClock.uptimeMillis();
    }

    public void release() {
        videos = null;
        position = 0;
        setStatus(RELEASED);
    }

    public int getCurrentTime() {
        if (status != PLAYING) {
            return position;
        }
        // The position is the uptime elapsed since the last play or seek, with no end at the
        // video's length, whereas a real player reports where playback actually is.
        return position + (int) ((SystemClock.uptimeMillis() - playingSince) / 1000);
    }

    public int getCurrentStatus() {
        return status;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onStateChanged(newStatus);
            }
        }
    }
}

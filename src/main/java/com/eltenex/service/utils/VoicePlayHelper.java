/*
 * Plays a voice clip, either from a local file or after downloading it from a URL to local
 * storage. Each start() call toggles between playing and stopping. While it plays, a TextView
 * counts down the seconds and an optional ImageView cycles through wave frames. mHandler carries
 * all of this work, and for URL clips the download thread sets the MediaPlayer data source before
 * it posts to mHandler. stopVoice() rebuilds the player so the same clip can be prepared again.
 * destory() cancels pending messages and releases the player.
 */
package com.eltenex.service.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.FileUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.request.URL;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class VoicePlayHelper {
    /**
     * Message codes handled by mHandler: download finished, one-second countdown tick, and wave
     * frame switch.
     */
    private static final int MESSAGE_DOWNLOAD_VOICE_COMPLETE = 1;
    private static final int MESSAGE_PLAY_VOICE_COUNTDOWN = 2;
    private static final int MESSAGE_VOICE_PLAY_SWITCH_WAVE = 3;
    /**
     * Delay in milliseconds between wave frames; the next line is the delay between countdown
     * ticks.
     */
    private static final int VOICE_PLAY_SWITCH_WAVE_DELAY = 500;
    private static final int PLAY_DELAY_MILLIS = 1000;
    private ImageView mVoiceWaveImageView = null;
    private int[] mVoiceWaveImgResIds = null;
    private int mCurrWaveImgIndex = 0;
    /**
     * Volatile because the download thread writes these flags and start() reads them.
     */
    private volatile boolean mIsdownloading = false;
    private volatile boolean mIsDownloadComplete = false;
    /**
     * Decides whether start() stops the clip or plays it.
     */
    private boolean mIsPlaying = false;
    private MediaPlayer mMediaPlayer = null;
    private String mSecondSign = null;
    private String mVoiceUrl;
    private int mVoiceLength;
    private ImageView mVoiceIndicatorImageView;
    private TextView mVoiceTimeTextView;
    /**
     * Seconds still to show; it is reset to mVoiceLength whenever playback stops.
     */
    private int mCurrTime = 0;
    private String mVoiceAbsolutePath;
    /**
     * Used only in local-file mode, so that setDataSource runs once per player.
     */
    private boolean mInitComplete = false;

    /**
     * only use for play local file
     */
    public VoicePlayHelper(Context context, TextView voiceTimeTextView, ImageView voiceIndicatorImageView,
	    int voiceLength, String voiceAbsolutePath) {
	// A null URL sends start() down the local-file branch.
	mVoiceUrl = null;
	mVoiceTimeTextView = voiceTimeTextView;
	mVoiceIndicatorImageView = voiceIndicatorImageView;
	mVoiceLength = voiceLength;
	mVoiceAbsolutePath = voiceAbsolutePath;
	mSecondSign = context.getString(R.string.second_sign);
	mCurrTime = voiceLength;
	initMediaPlayer();
    }

    public VoicePlayHelper(Context context, TextView voiceTimeTextView, ImageView voiceIndicatorImageView,
	    String voiceUrl, int voiceLength, String rootPath) {
	mVoiceTimeTextView = voiceTimeTextView;
	mVoiceIndicatorImageView = voiceIndicatorImageView;
	mVoiceUrl = voiceUrl;
	mVoiceLength = voiceLength;
	// Takes the third "/"-separated segment, e.g. "/voice/a.amr" gives ["", "voice", "a.amr"], so
	// "a.amr" is appended to rootPath as it stands; fewer than three segments throws.
	mVoiceAbsolutePath = rootPath + mVoiceUrl.split("/")[2];
	mSecondSign = context.getString(R.string.second_sign);
	mCurrTime = voiceLength;
	initMediaPlayer();
    }

    public VoicePlayHelper(Context context, ImageView voiceWaveImageView, String voiceUrl, int voiceLength,
	    String rootPath) {
	// Passes no time or indicator views, so only the wave image reacts to playback.
	this(context, null, null, voiceUrl, voiceLength, rootPath);
	mVoiceWaveImageView = voiceWaveImageView;
	mVoiceWaveImgResIds = new int[] { R.drawable.chat_voice_wave_1, R.drawable.chat_voice_wave_2,
		R.drawable.chat_voice_wave_3 };
    }

    /**
     * 开始播放
     */
    public void start() {
	// URL mode: the first call starts a download, calls made during the download are ignored, and
	// only after completion does control reach the play/stop toggle.
	if (!StringUtils.isEmpty(mVoiceUrl)) {
	    if (mIsdownloading) {
		return;
	    }
	    if (!mIsDownloadComplete) {
		download();
		return;
	    }
	} else {
	    // If setDataSource fails, the flag stays false and the next start() tries again.
	    if (!mInitComplete){
		try {
		    mMediaPlayer.setDataSource(mVoiceAbsolutePath);
		    mInitComplete = true;
		} catch (Exception e) {
		    mInitComplete = false;
		    e.printStackTrace();
		}
	    }
	}
	if (mIsPlaying) {
	    // Resets the counter before stopping so that the next play shows the full length.
	    mCurrTime = mVoiceLength;
	    stopVoice();
	    mHandler.removeMessages(MESSAGE_PLAY_VOICE_COUNTDOWN);
	} else {
	    playVoice();
	}
    }

    /**
     * Removing every message first keeps queued handler work from running against a released
     * player.
     */
    public void destory() {
	mHandler.removeMessages(MESSAGE_PLAY_VOICE_COUNTDOWN);
	mHandler.removeMessages(MESSAGE_DOWNLOAD_VOICE_COMPLETE);
	mHandler.removeMessages(MESSAGE_VOICE_PLAY_SWITCH_WAVE);
	if (mMediaPlayer != null) {
	    try {
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
	    } catch (Exception e) {
	    }
	}
    }

    private void initMediaPlayer() {
	mMediaPlayer = new MediaPlayer();
	// Playback end is detected by the countdown reaching zero, not by this listener.
	mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    @Override
	    public void onCompletion(MediaPlayer mp) {
	    }
	});
    }

    private void playVoice() {
	try {
	    mMediaPlayer.prepare();
	} catch (Exception e) {
	    e.printStackTrace();
	    // A player that could not be prepared cannot start, so nothing plays.
	    return;
	}
	mMediaPlayer.start();
	mIsPlaying = true;
	// The first tick runs at once and shows the full length, then repeats every second.
	mHandler.sendEmptyMessage(MESSAGE_PLAY_VOICE_COUNTDOWN);
	if (mVoiceIndicatorImageView != null) {
	    mVoiceIndicatorImageView.setImageResource(R.drawable.voice_stop);
	}
	if (mVoiceWaveImageView != null) {
	    mHandler.sendEmptyMessage(MESSAGE_VOICE_PLAY_SWITCH_WAVE);
	}
    }

    @SuppressWarnings("unused")
    private void PauseVoice() {
	if (mIsPlaying) {
	    mMediaPlayer.pause();
	    mIsPlaying = false;
	    if (mVoiceIndicatorImageView != null) {
		mVoiceIndicatorImageView.setImageResource(R.drawable.voice_play);
	    }
	    mHandler.removeMessages(MESSAGE_PLAY_VOICE_COUNTDOWN);
	}
    }

    /**
     * The player is released and recreated with the same data source, so a later playVoice() can
     * prepare it again.
     */
    public void stopVoice() {
	mMediaPlayer.stop();
	mMediaPlayer.release();
	initMediaPlayer();
	try {
	    mMediaPlayer.setDataSource(mVoiceAbsolutePath);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	mIsPlaying = false;
	if (mVoiceTimeTextView != null) {
	    mVoiceTimeTextView.setText(mVoiceLength + mSecondSign);
	}
	if (mVoiceIndicatorImageView != null) {
	    mVoiceIndicatorImageView.setImageResource(R.drawable.voice_play);
	}
	if (mHandler.hasMessages(MESSAGE_VOICE_PLAY_SWITCH_WAVE)) {
	    mHandler.removeMessages(MESSAGE_VOICE_PLAY_SWITCH_WAVE);
	}
    }

    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case MESSAGE_DOWNLOAD_VOICE_COMPLETE:
		if (mMediaPlayer != null) {
		    playVoice();
		}
		break;
	    case MESSAGE_PLAY_VOICE_COUNTDOWN:
		// With a length of 3 the text shows 3, 2, 1 at 0, 1 and 2 seconds, and at 3 seconds the
		// counter is 0 and playback stops, whatever the real clip duration.
		if (mCurrTime > 0) {
		    if (mVoiceTimeTextView != null) {
			mVoiceTimeTextView.setText(new StringBuilder(String.valueOf(mCurrTime)).append(mSecondSign)
				.toString());
		    }
		    mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_VOICE_COUNTDOWN, PLAY_DELAY_MILLIS);
		    mCurrTime--;
		} else {
		    mCurrTime = mVoiceLength;
		    stopVoice();
		    mHandler.removeMessages(MESSAGE_PLAY_VOICE_COUNTDOWN);
		}
		break;
	    case MESSAGE_VOICE_PLAY_SWITCH_WAVE:
		// The modulo cycles frames 0, 1, 2, 0, and so on; this case is only posted when a wave
		// view was given.
		mVoiceWaveImageView.setImageResource(mVoiceWaveImgResIds[mCurrWaveImgIndex % mVoiceWaveImgResIds.length]);
		mCurrWaveImgIndex++;
		// Reschedules itself until stopVoice() or destory() removes the message.
		mHandler.sendEmptyMessageDelayed(MESSAGE_VOICE_PLAY_SWITCH_WAVE, VOICE_PLAY_SWITCH_WAVE_DELAY);
		break;
	    }
	}
    };

    /**
     * Runs the download on a new thread; mIsdownloading blocks repeat requests until the download
     * ends.
     */
    private void download() {
	mIsdownloading = true;
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		File downloadFile = new File(mVoiceAbsolutePath);
		// Any earlier file at the target path is replaced by a fresh empty one.
		if (downloadFile.exists()) {
		    downloadFile.delete();
		}
		try {
		    downloadFile.createNewFile();
		} catch (IOException e1) {
		    e1.printStackTrace();
		}
		FileUtils.downloadFile(URL.VOICE_URL.getUrl() + mVoiceUrl, downloadFile, new FileUtils.OnDownloadListener() {
		    @Override
		    public void onDownloadProgress(int progress) {
		    }

		    @Override
		    public void onDownloadFailed() {
			// Only the downloading flag is cleared, so the next start() retries the download.
			mIsdownloading = false;
		    }

		    @Override
		    public void onDownloadCompleted() {
			mIsdownloading = false;
			mIsDownloadComplete = true;

			// The data source is set on the download thread; the message below hands playback over
			// to mHandler's thread.
			try {
			    mMediaPlayer.setDataSource(mVoiceAbsolutePath);
			} catch (Exception e) {
			    e.printStackTrace();
			}

			mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_VOICE_COMPLETE);
		    }

		    @Override
		    public void onConnected(double fileSize) {
		    }
		});
	    }
	}).start();
    }

}

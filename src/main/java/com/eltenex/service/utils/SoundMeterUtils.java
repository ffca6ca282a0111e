/*
 * Wraps one MediaRecorder that records microphone audio as 3GPP/AMR-NB and exposes a scaled
 * loudness reading. The recorder field is non-null only between a successful start and the next
 * stop; a failed start releases it again.
 */
package com.eltenex.service.utils;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音并读取音量，供录音动画使用。
 */
public class SoundMeterUtils {
	/** getMaxAmplitude最大约32767，除以此值后约为0到12 */
	private static final double AMPLITUDE_SCALE = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音
	 * 
	 * @param dir 目录，不存在时创建
	 * @param name 文件名
	 */
	public void start(String dir, String name) {
		// A second start while already recording is ignored.
		if (mRecorder != null) {
			return;
		}
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// dir and name are joined as-is, so dir must end with a path separator.
			mRecorder.setOutputFile(dir + name);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				// 录音时间过短时stop会抛异常
				e.printStackTrace();
			}
			release();
		}
	}

	/**
	 * @return 当前音量，约0到12；未在录音时为0
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// Scales the peak since the last call; for example, a peak of 13500 gives 5.0.
		return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
	}

	/**
	 * Requires mRecorder to be non-null; both callers check this first.
	 */
	private void release() {
		mRecorder.release();
		mRecorder = null;
	}
}

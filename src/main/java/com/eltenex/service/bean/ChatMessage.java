/*
 * Chat message holding server fields plus local display flags. Its time string is parsed with one
 * shared pattern, so messages can be ordered by time.
 */
package com.eltenex.service.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessage implements Serializable, Comparable<ChatMessage> {

	private static final long serialVersionUID = 1L;

	public long id;

	public long talkId;

	public long userId;

	public String content;
	
	public String time;

	public int voiceLength;

	public String voiceUrl;

	/**
	 * One static instance serves every message for both parsing and formatting, so text from
	 * toStringTime parses back through getLongTime.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat mToDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 本地数据 */
	public boolean from = false;

	/**
	 * Local state flags, each false until set by the caller.
	 */
	public boolean showTime = false;

	public boolean requesting = false;
	
	public boolean failed = false;

	/**
	 * Parses time with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A null or
	 * malformed time throws inside the try and yields 0.
	 */
	public long getLongTime() {
		long timeMillis = 0;
		try {
			timeMillis = mToDateFormat.parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeMillis;
	}
	
	/**
	 * Formats milliseconds with the same pattern as getLongTime. For example, 0 gives the epoch
	 * start in the device time zone.
	 */
	public String toStringTime(long timeMillis) {
		return  mToDateFormat.format(new Date(timeMillis));
	}

	/**
	 * Sorts ascending by time, and an unparseable time counts as 0. Each time is parsed on its
	 * own, so one failure does not affect the other.
	 */
	@Override
	public int compareTo(ChatMessage another) {
		long myTime = 0, otherTime = 0;
		try {
			myTime = getLongTime();
			otherTime = another.getLongTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (myTime < otherTime) {
			return -1;
		} else if (myTime > otherTime) {
			return 1;
		} else {
			return 0;
		}
	}
}

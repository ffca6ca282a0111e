/*
 * Serializable message record whose type holds one of the int constants below and whose time is
 * text in yyyy-MM-dd HH:mm:ss form. getLongTime turns that text into epoch milliseconds through
 * the shared formatter, and parseLongTime turns milliseconds back into text, so the two round-trip
 * for well-formed times. The two identity-verify helpers classify a message only by comparing
 * type.
 */
package com.eltenex.service.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Values for type are plain ints, so a value outside this set matches none of the helpers
	 * below.
	 */
	public static final int TYPE_NONE = 0;
	
	public static final int TYPE_GOTO_FRIEND_LIST = 1;
	
	public static final int TYPE_ORDER_DETAIL_SELLER_COMMENT = 2;
	public static final int TYPE_ORDER_DETAIL_BUYER = 3;
	public static final int TYPE_SOLD_LIST = 4;
	public static final int TYPE_ORDER_DETAIL_SELLER_COMPLETE = 5;
	
	public static final int TYPE_ABOUT_RECOMMENT_PERSON = 6;
	public static final int TYPE_MY_FRIEND = 7;
	public static final int TYPE_SERVICE_DETAIL = 8;
	public static final int TYPE_USER_DETAIL = 9;
	
	public static final int TYPE_PUBLISH_SERVICE = 10;
	public static final int TYPE_IDENTITY_VERIFY = 11;
	
	public static final int TYPE_WITHDRAW = 12;
	public static final int TYPE_BALANCE_DETAIL_LIST = 13;
	public static final int TYPE_PUBLISHED_SERVICE = 14;
	public static final int TYPE_PUBLISHED_REQUIREMENT = 15;
	public static final int TYPE_SERVICE_DETAIL_OTHER = 16;
	public static final int TYPE_REQUIREMENT_DETAIL = 17;
	public static final int TYPE_COURSE_DETAIL = 18;
	public static final int TYPE_PERSON_DETAIL = 19;
	public static final int TYPE_QUESTION_DETAIL=20;
	public static final int TYPE_MY_DETAIL=21;
	
	public static final int ACTIVITY_PUBLISH_QUESTION=22;
	public static final int ACTIVITY_PUBLISH_ACTIVITY=23;
	public static final int ACTIVITY_QUESTION_LIST=24;
	public static final int ACTIVITY_PERSON_SERACH=25;
	public static final int ACTIVITY_INNOVATE=26;
	public static final int ACTIVITY_PUBLISH_FUNING=27;
	public static final int ACTIVITY_CERTIFICATE_LIST=28;

    public static final int TYPE_TEACHER_INVITE = 30;
    public static final int TYPE_TEAM_INVITE = 31;
	
	
	public static final int TYPE_DEFAULT_NONE = -1;
	
	/**
	 * Shared by getLongTime and parseLongTime so that parsing and formatting use the same pattern.
	 */
	@SuppressLint("SimpleDateFormat") private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public long id;
	public String time;
	public String title;
	public String content;
	public int type;
	public long relatedId;
	
	/**
	 * Only ParseException is caught, so malformed text returns 0 instead of throwing.
	 */
	public long getLongTime() {
		long messageTime = 0;
		try {
			Date d = format.parse(time);
			messageTime = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return messageTime;
	}
	
	/**
	 * A non-positive time gives "", so the 0 that getLongTime returns on failure comes back as an
	 * empty string. Any positive value is boxed and formatted.
	 */
	public String parseLongTime(long time) {
		if (time <= 0) {
			return "";
		}
		return format.format(time);
	}
	
	/**
	 * Returns true only for type 10, TYPE_PUBLISH_SERVICE.
	 */
	public boolean isAboutIdentityVerifySuccess() {
		return type == TYPE_PUBLISH_SERVICE;
	}
	
	/**
	 * Returns true only for type 11, TYPE_IDENTITY_VERIFY.
	 */
	public boolean isAboutIdentityVerifyFail() {
		return type == TYPE_IDENTITY_VERIFY;
	}

}

/*
 * Serializable chat summary with the sender, the latest content and time, and a new-message count.
 * The latest time is kept as text and converted through one shared yyyy-MM-dd HH:mm:ss formatter.
 */
package com.eltenex.service.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TalkMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public User fromUser;
    public String latestContent;
    public String latestTime;
    public int newNumber;

    @SuppressLint("SimpleDateFormat") private final static SimpleDateFormat mToDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Every exception is caught, so a null or malformed latestTime yields 0.
     */
    public long getLongLatestTime() {
        long time = 0;
        try {
            time = mToDateFormat.parse(latestTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Unlike MessageInfo.parseLongTime, a zero or negative time is still formatted rather than
     * blanked.
     */
    public String toStringLatestTime(long time) {
        String latest = mToDateFormat.format(new Date(time));
        return latest;
    }

}

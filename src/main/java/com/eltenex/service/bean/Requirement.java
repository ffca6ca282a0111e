/*
 * Serializable purchase-request record, together with the user and service that responded to it,
 * filled from JSON. status takes one of the STATUS constants, and the collect flag is stored as an
 * int that isCollect and setCollect convert to and from a boolean. responseUserList is read from
 * the JSON key responseUsers.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Requirement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 求购中
     */
    public static final int STATUS_SEEKING = 0;

    /**
     * 已锁定供应商
     */
    public static final int STATUS_LOCKED = 1;

    /**
     * 求购关闭
     */
    public static final int STATUS_CLOSE = 2;

    /**
     * 求购成功
     */
    public static final int STATUS_FOUND = 3;

    public long id;
    public long subCategoryId;
    public long userId;
    public String userName;
    public long responseUserId;
    public String responseUserName;
    public String userHead;
    public String responseUserImageUrl;
    public int responseSex;
    public String cagetoryName;
    public String name;
    public String description;
    public String[] picUrl;
    public String voiceUrl;
    public int voiceLength;
    public double newPrice;
    public int onlyGroup;
    /**
     * Holds one of the STATUS constants 0 to 3; other values match none of them.
     */
    public int status;
    public int isAccepted;
    public String distance;
    public String publishTime;
    public String responseServiceDesc;
    public String responseTime;
    public String unit;
    public long responseServiceId;
    public double price;
    public String responseServiceName;
    @JSONField(name = "responseNumber")
    public int responseNumber;
    public long categoryID;
    public String imageUrl;
    public List<String> tagList;
    public User userInfo;
    /** PR 值 */
    public int prValue;

    @JSONField(name = "responseUsers")
    public List<User> responseUserList;

    /**
     * Kept as an int so it maps directly to the JSON value; the two methods below are its boolean
     * view.
     */
    public int collect;

    /**
     * Only exactly 1 counts as collected, so any other int reads as false.
     */
    public boolean isCollect() {
        return collect == 1;
    }

    /**
     * Writes back only 1 or 0, which keeps the stored value within what isCollect tests.
     */
    public void setCollect(boolean collect) {
        this.collect = collect ? 1 : 0;
    }

}

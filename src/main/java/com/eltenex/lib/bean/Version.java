/*
 * Serializable record describing an app version and its download. The int type field is checked
 * against three private codes, 1, 2 and 3, by the three predicate methods. Any other value makes
 * all three return false.
 */
package com.eltenex.lib.bean;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final int TYPE_FORCE = 1;
	private static final int TYPE_NOTICE = 2;
	private static final int TYPE_MANUAL = 3;
	
	/** {@link #TYPE_FORCE} | {@link #TYPE_NOTICE} | {@link #TYPE_MANUAL} */
	public int type;
	/** 软件版本号 */
	public int versionCode;
	/** 版本显示名称, 如: 1.0.0 */
    public String versionName;
    /** 版本更新时间 */
    public String updateTime;
    /** 版本描述 */
    public String description;
    /** 版本下载链接 */
    public String downloadUrl;
    
    public boolean isForce() {
    	return type == TYPE_FORCE;
    }
    
    public boolean isNotice() {
    	return type == TYPE_NOTICE;
    }

    public boolean isManual() {
    	return type == TYPE_MANUAL;
    }
}

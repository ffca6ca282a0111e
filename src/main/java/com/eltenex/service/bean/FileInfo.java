/*
 * Serializable file record with server fields plus local flags; isSelected, isFromCamera and
 * isDeleted start false.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String name;

	public String path;

	public String url;

	public long size;

	public long lastModified;

	public String uploadPath;

	/** 本地数据 */
	public boolean isSelected = false;

	public boolean isFromCamera = false;
	
	public boolean isDeleted = false;

}

/*
 * Serializable pair of a video id string and a stream URL.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	public String videoID;
	public String streamUrl;
}

/*
 * Serializable wrapper holding a list of ScrollBarInfo items.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class ScrollBarListInfo implements Serializable{
	
	public List<ScrollBarInfo> mBarInfos;

}

/*
 * One group of search results for a type and a category, holding the group total plus item hits
 * and user hits.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class SearchKeyWordInfo implements Serializable{
	
	public int type;
	public int dataTotal;
	public String cagetoryName;
	public long cagetoryId;
	public List<SearchKeyWordChildInfo> childInfos;
    public List<User> userInfos;

}

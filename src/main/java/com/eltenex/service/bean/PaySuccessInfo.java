/*
 * Serializable payment result carrying an id, a picture URL and a state flag that starts false.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class PaySuccessInfo implements Serializable{
	
	public long id;
	public boolean state=false;
	public String picUrl;

}

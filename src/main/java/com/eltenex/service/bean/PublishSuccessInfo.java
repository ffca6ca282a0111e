/*
 * Serializable publish result with an id and a state flag that starts false.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class PublishSuccessInfo implements Serializable{
	
	public long id;
	public boolean state=false;

}

/*
 * Serializable schedule entry with a date, start time and address. subCategory and activeType
 * default to 0.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {

    public long id;
	public String serviceName;
    public String date;
    public long subCategory = 0;
    public String startTime;

    public int activeType = 0;
	public String address;
}

/*
 * Serializable plain holder of a certificate entry's counts, sold money, rank and labels;
 * certificteType starts at 0 unless the data sets it.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class UserCertificateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public int wantCount;
	public int certificteType = 0;
	public String imgUrl;
	public String userName;
	public int interactionCourseCount;
	public int onlineCourseCount;
	public int questionCount;
	public int serviceCount;
	public int answerCount;
	public double soldMoney;
	public String time;
	public int rank;
	public String teacherName;
	public int orderCount;
}

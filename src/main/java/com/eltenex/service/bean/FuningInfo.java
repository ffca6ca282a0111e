/*
 * Crowdfunding item with prices, buyer counts, stock, progress updates and owner. The integer
 * codes in status and collect are read through the boolean helpers.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class FuningInfo implements Serializable {

	/**
	 * The two stored values of collect. isCollect is true only for 1, so a server value such as 2
	 * reads as not collected.
	 */
	private static final int NOT_COLLECTED = 0;
	private static final int COLLECTED = 1;

	public long id;

	public String imageUrl;

	public String[] imgUrls;

	public String remainDay;

	public String name;

	public String completeRate;

	public String buyPerson;

	public double price;

	public List<FuningPerson> personList;

	public List<FuningProgress> progressList;

	public String describe;

	public int completeTotalMoney;

	public int buyerNum;

	/** 本次购买数量 */
	public int buyNumber;

	public String endTime;

	public int supportPersonNum;

	public long subCategoryId;
	
	public long categoryPattnerID;
	
	/** 0-筹款中   1-未达到最低众筹人数,筹款结束    2-最低众筹人数达到，筹款结束  */
	public int status;
	
	/** 是否限制只有达到最低筹款人数达才能买 ,1-限制  0-不限制 */
	public int onlyGroup;
	
	public User userInfo;
	
	/** 总共购买数  完成购买数+参团购买数 */
	public int totalBuyNum;
	
	/** 最大单次购买数量  */
	public int maxSingleSaleCount;
	
	/** 最小单次购买数量  */
	public int minSingleSaleCount;
	
	public int totalMoney;
	/** 隐藏的额外信息，格式为json串 */
	public String hideInfo;
	/** 是否收藏 */
	public int collect;
	
	public long cartID;

	public long serviceVersionId;
	
	public int contactType;

	public String contactContent;
	
	/** 已售数量  */
	public int soldNum;
	
	public int currStock;
	
	public int realViewCount;
	
	/** 众筹购买人数  */
	public int totalBuyer;
	
	public int worth;
	
	public boolean isCollect() {
		return collect == COLLECTED;
	}

	/**
	 * Writes 1 for true and 0 for false, so a value read back through isCollect gives the same
	 * boolean.
	 */
	public void setCollect(boolean collect) {
		this.collect = collect ? COLLECTED : NOT_COLLECTED;
	}
	
	/** 是否可以购买  */
	public boolean isCanBuy() {
		return status == 0;
	}
	
	/** 是否未达到最低众筹人数,筹款结束  */
	public boolean isPersonOff() {
		return status == 1;
	}
	
	/** 是否成功 */
	public boolean isFinished() {
		return status == 2;
	}

	/**
	 * Serializable buyer entry: name, head image URL and amount.
	 */
	public static class FuningPerson implements Serializable {

		public String personName;

		public String personHeadUrl;

		public double personPrice;

	}

	/**
	 * Serializable progress update with date, text, id and a list of images.
	 */
	public static class FuningProgress implements Serializable {

		public String progressDate;

		public String progressContent;

		public long progressId;
		
		public List<FuningProgressImg> progressImgList;
		
		/**
		 * Image entry of a progress update with a caption string and a URL string.
		 */
		public static class FuningProgressImg implements Serializable {
			public String picContent;

			public String picUrls;
		}
		
	}
}

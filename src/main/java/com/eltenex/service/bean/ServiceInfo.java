/*
 * Serializable service, order and course record filled from JSON. Order state lives in status and
 * listing review state in verifyStatus, each matched against the int constants below. Course state
 * is spread over courseType, courseStatus, applyStatus, enterStatus and myApplyCourseStatues. Each
 * boolean helper compares one of these ints to a fixed value, and the enterStatus helpers are
 * first gated on applyStatus. Chapter is the nested lesson type held in chapterList.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.eltenex.lib.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 服务信息
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * 该服务尚未被审核
     */
	public static final int VERIFY_STATUS_ON_MARKET = 1;

	/**
     * 该服务被删除，但尚未下架
     */
	public static final int VERIFY_STATUS_OUT_MARKET = 2;

	/**
     * 该服务审核未通过，被锁定
     */
	public static final int VERIFY_STATUS_LOCKED = 3;

	/**
     * 该服务被删除并下架
     */
	public static final int VERIFY_STATUS_OUT_MARKET_CLOSE = 4;

	/**
     * 未使用，等待用户确认
     */
	public static final int STATUS_UNUSED_WAIT_CONFIRM = 1;

	/**
     * 未使用，最后一天
     */
	public static final int STATUS_UNUSED_REMAIN_ONE_DAY = 2;

	/**
     * 未使用，等待使用
     */
	public static final int STATUS_UNUSED_WAIT = 3;

	/**
     * 未使用，可退款
     */
	public static final int STATUS_UNUSED_WAIT_CAN_REFUND = 4;

	/**
     * 未使用，已退款
     */
	public static final int STATUS_UNUSED_ALREADY_REFUND = 5;

	/**
     * 未使用，已过期
     */
	public static final int STATUS_UNUSED_OUT_DATE = 6;

	/**
     * 已使用，待评论
     */
	public static final int STATUS_USED_WAIT_COMMENT = 7;

	/**
     * 已使用，已点评
     */
	public static final int STATUS_USED_ALREADY_COMMENT = 8;

	/**
     * 已出售，等待消费者确认
     */
	public static final int STATUS_SOLD_WAIT_BUYER_CONFIRM = 9;

	/**
     * 已出售，等待接单
     */
	public static final int STATUS_SOLD_WAIT_ACCEPT = 10;

	/**
     * 已出售，待点评
     */
	public static final int STATUS_SOLD_WAIT_COMMENT = 11;

	/**
     * 已出售，已点评
     */
	public static final int STATUS_SOLD_ALREADY_COMMENT = 12;

	public long id;
	public long ownID;
	public String name;
	public String description;
	public String city;
	public String business;
	public String area;
	public String address;
	public String distance;
	public String[] picUrls;
	public double price;
	public String tel;
	public String publishTime;
	public String time;
	public User userInfo;
	/** 购买者 */
	public User buyUser;
	public String unit;
	public int voiceLength;
	public String voiceUrl;
	public String videoid;

	public int onlyGroup;
	public int soldNumber;

	public long categoryID;
	/**
     * 分类id
     */
	public long subCategoryId;
	/** 父分类id */
	public long categoryPattnerID;
	public String imageUrl;
	public List<String> tagList;
	/**
	 * Holds one of the STATUS constants 1 to 12; cannotComplain reads it.
	 */
	public int status;
	/**
	 * Holds one of the VERIFY_STATUS constants 1 to 4.
	 */
	public int verifyStatus;

	public String orderCode;
	public int buyNum;
	public int buyNumber;
	public int[] commentNumbers;

	public long relatedId;

    public long orderId;
    public long secondUserId;
    public String secondUserName;
    public String secondUserPhone;
    public String secondHeadImg;
    public long threeUserId;
    public String threeUserName;
    public String threeUserPhone;
    public String threeHeadImg;

    public double useBalance;

	/**
     * 服务版本id
     */
	public long versionID;
	/**
     * 用户购买该服务的购物车id
     */
	public long cartID;
	/**
     * 订单版本商户地址
     */
	public String hideInfo;

	/**
	 * 购买成功时间
	 */
	public String buyTime;
	/**
	 * 完成率
	 */
	public String completeRate;


	public boolean online;

	public Comment buyerComment;

	public Comment sellerComment;

	public String nextChapterTime;

	public int leftChapter;

	public List<Chapter> chapterList;

	/**
     * 最新订单状态
     */
	public int newOrderStatus;

	/**
     * 最新订单状态对应时间
     */
	public String newOrderDate;

	public double totalPrice;

	public String streamUrl;

	public String liveTime = null;

	public String liveEndTime = null;

 /**
  * 时间
  */
  public String startTime;

  /**
   * 结束时间
   */
  public String endTime;
	
   public String liveId;
  
   /**
    * 教学的老师详细信息
    */
   public TeacherInfo teacherInfo;
  
   /**
    * 当前用户报名的状态 0，未报名。1，审核中。2，审核通过。3，审核未通过
    */
   public int myApplyCourseStatues;
   
   public List<Requirement> requirementList;
   /**
    * 课程的类型:0为网络课程 1为自营课程(面授培训)
    */
   public int courseType;
   /**
    * 是否需要报名
    */
   public int applyStatus;
   /**
    * 是否报名中   报名的当前状态    0可以报名  1 已经报名 2审核中 3 已经满员 4 报名截止  5 已买过
    */
   public int enterStatus;
   
   public int watchNumber;
   
   /**
    * 是否已经开课课程的状态
    */
   public int courseStatus;
	
   /**
    * 联系方式
    */
   public int contectType;
   public String contectContent;

    /**
     * Read from the JSON keys alipayId and unionpayTn; isCanChangePrice checks that both are
     * empty.
     */
    @JSONField(name = "alipayId")
    public String alipayId;

	@JSONField(name = "unionpayTn")
	public String unionpayTn;

	/**
	 * A boxed Boolean, so it stays null when no value is set, and unboxing it in that state would
	 * throw.
	 */
	public Boolean isvirtualcurr;
   
	/**
	 * courseStatus 0, 1 and 2 each have a helper; any other value makes all three false.
	 */
	public boolean noAttendClass() {
		return courseStatus==0;
	}
	public boolean attendClass() {
		return courseStatus==1;
	}
	public boolean finishClass() {
		return courseStatus==2;
	}
	
	/**
	 * courseType 0, 1, 2 and 4 each have a helper; 3 or any other value makes all four false.
	 */
	public boolean netClass() {
		return courseType ==0;
	}
	
	/**
	 * 面授课程
	 * @return
	 */
	public boolean publicClass() {
		return courseType ==1;
	}
	
	public boolean trainClass() {
		return courseType ==2;
	}
	
	public boolean innovateClass() {
		return courseType == 4;
	}
	
	/**
	 * Every enterStatus helper below requires applyStatus 1, so with any other applyStatus they
	 * all return false whatever enterStatus holds.
	 */
	public boolean isNeedApplyCourse() {
		return applyStatus == 1;
	}
	
	/**
	 * Example: applyStatus 1 with enterStatus 0 gives true, while applyStatus 0 with enterStatus 0
	 * gives false.
	 */
	public boolean isCanEnterApply() {
		return isNeedApplyCourse() && enterStatus==0;
	}
	
	public boolean isCanBuy() {
		return isNeedApplyCourse() && enterStatus==1;
	}
	
	public boolean isAuditIng() {
		return isNeedApplyCourse() && enterStatus==2;
	}
	
	public boolean isApplyFull() {
		return isNeedApplyCourse() && enterStatus==3;
	}
	
	public boolean isApplyEnd() {
		return isNeedApplyCourse() && enterStatus==4;
	}
	
	public boolean isApplyYetBuy() {
		return isNeedApplyCourse() && enterStatus==5;
	}
	
	/**
	 * 审核中
	 * @return
	 */
	public boolean isMyApplyStatuesAuditIng() {
		return myApplyCourseStatues ==1;
	}
	/**
	 * 审核通过
	 * @return
	 */
	public boolean isMyApplyStatuesSuccess() {
		return myApplyCourseStatues ==2;
	}
	
	public boolean isMyApplyStatuesReject() {
		return myApplyCourseStatues==3;
	}
	/**
	 * 购买
	 * @return
	 */
	public boolean isMyApplyStatuesBuy() {
		// Tests value 4, beyond the 0 to 3 listed on the field.
		return myApplyCourseStatues==4;
	}
	
	/**
     * 0：未收藏
     * 1：已收藏
     */
	public int collect;

    /**
     * Only exactly 1 counts as collected.
     */
    public boolean isCollect() {
        return collect == 1;
    }

    public void setCollect(boolean collect) {
        this.collect = collect ? 1 : 0;
    }


	/**
	 * 已退款、待点评或已点评的订单不能申诉
	 * @return
	 */
	public boolean cannotComplain() {
		// Covers statuses 5, 7, 8, 11 and 12, including both the buyer and seller comment states.
		// Statuses 9 and 10 still allow a complaint.
		return status==STATUS_UNUSED_ALREADY_REFUND||status==STATUS_USED_WAIT_COMMENT||status==STATUS_USED_ALREADY_COMMENT||status==STATUS_SOLD_WAIT_COMMENT||status==STATUS_SOLD_ALREADY_COMMENT;
	}
	
	/**
	 * One lesson in chapterList. It is Serializable so it can be serialized along with the
	 * enclosing ServiceInfo.
	 */
	public static class Chapter implements Serializable{
		
		public long id;
		public String videoId;
		public String title;
		/**
		 * 是否免费观看
		 */
		public boolean free;
		public String content;
		/**
		 * 上课时间
		 */
		public String time;
		/**
		 * 第几节课
		 */
		public int position;
	}

	/**
	 * 可以改变、设置价格
	 * @return
     */
	public boolean isCanChangePrice() {
		// Example: a price of 50 with both payment ids empty per StringUtils.isEmpty gives true. A
		// price of 0, or either id present, gives false.
		return price!=0&& StringUtils.isEmpty(alipayId)&&StringUtils.isEmpty(unionpayTn);
	}
}

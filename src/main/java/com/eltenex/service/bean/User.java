/*
 * Holds one user's profile, account, bank, verification and notification data as public fields
 * that fastjson fills from JSON, with @JSONField mapping differing keys such as "profileImageUrl",
 * "realname", "sex" and "type" onto the fields. Most status flags are ints: the is* helpers either
 * treat 1 as on or compare the value with the VERIFY_*, GENDER_* and TYPE_* constants, and the
 * set* helpers write 1 or 0 back. Tags travel as a String[] that getTags and parseTags2Array turn
 * into and out of one string joined by the localized comma resource.
 */
package com.eltenex.service.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.eltenex.lib.bean.Tag;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values of userType, which is read from the JSON key "type"; isUser, isCompany and isTeacher
	 * compare against them, and any other value makes all three false.
	 */
	public final static int TYPE_USER = 1;
	public final static int TYPE_COMPANY = 2;
	public final static int TYPE_TEACHER = 3;

	public final static int MESSAGE_SETTING_STATUS_ON = 1;
	public final static int MESSAGE_SETTING_STATUS_OFF = 0;

	/**
	 * States that the verification helpers below compare against identityVerify and
	 * isTeacherValidated.
	 */
	public final static int VERIFY_NOT = 0;
	public final static int VERIFY_SUCCESS = 1;
	public final static int VERIFY_WAIT = 2;
	public final static int VERIFY_FAIL = 3;

	/**
	 * isFriend() counts only 1, which matches FRIEND_ALREADY; the APPLY and NOT values both read
	 * as false there.
	 */
	public final static int FRIEND_ALREADY = 1;
	public final static int FRIEND_APPLY = 2;
	public final static int FRIEND_NOT = 3;

	public final static int FOLLOW_ALREADY = 1;
	public final static int FOLLOW_NOT = 3;

	/**
	 * A gender of 0, or any value other than these two, makes hasGender() false.
	 */
	public final static int GENDER_MALE = 1;
	public final static int GENDER_FEMALE = 2;

	public final static int TYPE_GROUP = 1;

	@JSONField(name = "id")
	public long id;

	public String mail;
	public String mobile;

	public String pushUserId;
	public String pushChannelId;
	public String neteaseToken;


	@JSONField(name = "profileImageUrl")
	public String headImageUrl;
	@JSONField(name = "realname")
	public String name;
	public String province;
	public String area;
	public String city;
	@JSONField(name = "sex")
	public int gender;
	@JSONField(name = "birthday")
	public String birthday;

	//讲师公开电话
	public String contactPhone;
	//讲师公开微信号
	public String wechat;
	//在职单位
	public String company;
	//行业
	public String business;

	//当前用户提交的认证公司邀请
	public int applyInstitutionStatus; //0表示取消认证，1表示申请认证, 2 接受
	public int applyGroupStatus;
	//讲师对认证公司的认证状态
	public int identityVerify;


	//关注状态
	public int isFollow;


	public double balance;
	public double balanceLable;

	/**
	 * This field and the two status fields below use 1 for on; their setters write 1 or 0, the
	 * same values as MESSAGE_SETTING_STATUS_ON and OFF.
	 */
	public int vibrateNotifyStatus;

	public int soundNotifyStatus;

	public int daytimeNotifyStatus;


	/**
	 * 开通提现时间点明细
	 */
	public int withdrawDetail;

	/**
	 * 提现的金额 ,扩充余额,用户页显示用
	 */
	public double withdrawMoney;
	/**
	 * 最大金额,扩充余额,用户页显示用
	 */
	public double maxPrice;

	/**
	 * 最大金额,扩充余额,用户页显示用
	 */
	public int maxIncome;

	/**
	 * 提现的银行账号,扩充余额,用户页显示用
	 */
	public String withdrawBankNum;

	/**
	 * 讲师相关数据: 马值
	 */
	public int horse;

	/**
	 * 讲师相关数据: 伯乐值
	 */
	public int bole;


	public String distance;



	@JSONField(name = "description")
	public String description;

    /*学生特有信息*/
	public String job;
	public String requirement;
	public String school;

	/**
	 * 讲师登记类型
	 */
	public String rank;
	/**
	 * 讲师技能名
	 */
	public String subject;
	/**
	 * 机构老师此标签必须大于0
	 */
	public int isTeacherValidated;

	/**
	 * 机构老师认证邮箱
	 */
	public String institutionUser;
	/**
	 * 机构老师认证机构名称
	 */
	public String institutionUserName;
	/**
	 * 机构老师认证机构头像
	 */
	public String institutionUserImg;

	//资质认证状态
	public int qualificationVerify;

	/**
	 * 用户标签信息
	 */
	public String[] tagArray;

	/**
	 * 机构标签信息
	 */
	public List<Tag> tagList;

	/**
	 * 服务信息
	 */
	public List<ServiceInfo> serviceList;

	/**
	 * 需求信息
	 */
	public List<Requirement> requirementList;


	public int prValue; //查看用户提现权限
	public int crValue;
	public int virtualGold;//临时马币 每周收入之和
	public int bankCardVerify;//用户银行卡信息
	public String bankCardName;
	public String bankCardNumber;
	public String bankCity;
	public String bankBranch;


	public int[] commentNumbers; //点评数量

	public int isGroup;
	public long projectApplyId;//群组管理相关信息

	public String address;
	public String serviceName;

	/**
	 * 1 means the location is shown; enableLocationPublic and disableLocationPublic write 1 and 0.
	 */
	public int locationPublic;


	/**
	 * The field and the isFriend() method share a name, which Java allows; the method is true only
	 * for 1.
	 */
	public int isFriend;


	public int requirementNumber;

	//共接到讲师信息个数
	public int serviceNumber;

	//讲座开创数量
	public int groupCount;

	//讲座辅导老师数目
	public int institutionTeacherCount;

	public List<User> institutionTeacherList;

	//用户收藏讲师-关注数目
	public int fansNumber;

	/**
	 * 是否支持接受讲座请求
	 */
	public int requirementRecommendStatus;

	/**
	 * 是否支持接受服务请求
	 */
	public int serviceRecommendStatus;


	///////////////////////////////  设置项   ///////////////////////////////

	public boolean isOpenSoundNotify(){
		// Gives the same result as isSoundNotifyOpen; isOpenVibrateNotify likewise matches
		// isVibrateNotifyOpen.
		return soundNotifyStatus==1;
	}

	public boolean isOpenVibrateNotify(){
		return vibrateNotifyStatus==1;
	}

	public boolean isOpenNotify(){
		// With the daytime flag on, notifications are off from 22:00 through 08:59 in the device's
		// default time zone. Hour 8 still passes showHours<=8, so 08:30 gives false while 09:00
		// gives true. With the flag off the result is always true.
		if(daytimeNotifyStatus==1){
			Calendar calendar = Calendar.getInstance();
			int  showHours = calendar.get(Calendar.HOUR_OF_DAY);
			if(showHours>=22||showHours<=8)return false;
		}
		return true;
	}

	public boolean isLocationPublic() {
		return locationPublic == 1;
	}

	public void enableLocationPublic() {
		locationPublic = 1;
	}

	public void disableLocationPublic() {
		locationPublic = 0;
	}


	public boolean isBankCardVerifySuccess() {
		// Only 1 means verified; any other value, including the default 0, gives false.
		return bankCardVerify == 1 ? true : false;
	}

	public boolean hasBankBranch() {
		return StringUtils.isEmpty(bankBranch) ? false : true;
	}


	public boolean isBankICBC(Context context) {
		// Compares the name with the R.string.icbc resource text, so the match follows the current
		// locale's resources; a null or empty name gives false before equals is reached.
		return (!StringUtils.isEmpty(bankCardName) && bankCardName.equals(context.getString(R.string.icbc))) ? true : false;
	}

	public boolean isUser() {
		return userType == TYPE_USER;
	}

	public boolean isCompany() {
		return userType == TYPE_COMPANY;
	}

	public boolean isTeacher() {
		return userType == TYPE_TEACHER;
	}

	public boolean isGroup() {
		return isGroup == 1;
	}

	public boolean isQualificationVerifySuccess() {
		return qualificationVerify == 1 ? true : false;
	}


	public boolean isIdentityVerifySuccess() {
		return identityVerify == VERIFY_SUCCESS;
	}

	public boolean isIdentityVerifyNot() {
		return identityVerify == VERIFY_NOT;
	}

	public boolean isIdentityVerifyWaiting() {
		return identityVerify == VERIFY_WAIT;
	}

	public boolean isIdentityVerifyFailed() {
		return identityVerify == VERIFY_FAIL;
	}

	/**
	 * These read identityVerify, the same field as the isIdentityVerify helpers, so each pair
	 * returns the same answer for any value.
	 */
	public boolean isCompanyVerifySuccess() {
		return identityVerify == VERIFY_SUCCESS;
	}

	public boolean isCompanyVerifyNot() {
		return identityVerify == VERIFY_NOT;
	}

	public boolean isCompanyVerifyWaiting() {
		return identityVerify == VERIFY_WAIT;
	}

	public boolean isCompanyVerifyFailed() {
		return identityVerify == VERIFY_FAIL;
	}

	/**
	 * Uses the VERIFY_* states, so 1 is success and 0 is not verified.
	 */
	public boolean isTeacherValidatedSuccess() {
		return isTeacherValidated == VERIFY_SUCCESS;
	}

	public boolean isTeacherValidatedNot() {
		return isTeacherValidated == VERIFY_NOT;
	}

	public boolean isTeacherValidatedWaiting() {
		return isTeacherValidated == VERIFY_WAIT;
	}

	public boolean isTeacherValidatedFailed() {
		return isTeacherValidated == VERIFY_FAIL;
	}

	/**
	 * Only success and failure have setters; other states must be written to the field directly.
	 */
	public void setIdentityVerifySuccess() {
		this.identityVerify = VERIFY_SUCCESS;
	}

	public void setIdentityVerifyFailed() {
		this.identityVerify = VERIFY_FAIL;
	}


	public boolean isFriend() {
		return isFriend == 1;
	}

	/**
	 * Only 1 counts, so any other bole or horse value, such as 2, gives false.
	 */
	public boolean isBole() {
		return bole == 1;
	}

	public boolean isHorse() {
		return horse == 1;
	}

	public boolean isFollow() {
		return isFollow == 1;
	}

	public boolean isMale() {
		return gender == GENDER_MALE;
	}

	public boolean isFemale() {
		return gender == GENDER_FEMALE;
	}

	public boolean hasGender() {
		return this.gender == GENDER_MALE || this.gender == GENDER_FEMALE;
	}

	public boolean isServiceRecommendOpen() {
		return serviceRecommendStatus == 1;
	}

	public boolean isRequirementRecommendOpen() {
		return requirementRecommendStatus == 1;
	}


	public boolean isSoundNotifyOpen() {
		return soundNotifyStatus == 1;
	}

	public boolean isVibrateNotifyOpen() {
		return vibrateNotifyStatus == 1;
	}

	public boolean isDaytimeNotifyOpen() {
		return daytimeNotifyStatus == 1;
	}


	public void setServiceRecommendOpen(boolean isOpen) {
		serviceRecommendStatus = isOpen ? 1 : 0;
	}

	public void setRequirementRecommendOpen(boolean isOpen) {
		requirementRecommendStatus = isOpen ? 1 : 0;
	}


	public void setSoundNotifyOpen(boolean isOpen) {
		soundNotifyStatus = isOpen ? 1 : 0;
	}

	public void setVibrateNotifyOpen(boolean isOpen) {
		vibrateNotifyStatus = isOpen ? 1 : 0;
	}

	public void setDaytimeNotifyOpen(boolean isOpen) {
		daytimeNotifyStatus = isOpen ? 1 : 0;
	}

	/**
	 * Joins tagArray with the localized comma and places it only between items, so ["a","b","c"]
	 * gives "a", comma, "b", comma, "c". A null or empty array gives an empty string.
	 */
	public String getTags(Context context) {
		String tagsStr = "";
		if (tagArray != null && tagArray.length != 0) {
			int tagSize = tagArray.length;
			StringBuffer tagsBuffer = new StringBuffer();
			String tagSplit = context.getString(R.string.comma_zh);
			for (int j = 0; j < tagSize; j++) {
				tagsBuffer.append(tagArray[j]);
				if (j != (tagSize - 1))
					tagsBuffer.append(tagSplit);
			}
			tagsStr = tagsBuffer.toString();
		}
		return tagsStr;
	}

	/**
	 * Splits on the same comma resource, so it reverses getTags; an empty or null string gives
	 * null instead of an empty array.
	 */
	public String[] parseTags2Array(Context context, String tagsStr) {
		String[] tags;
		if (StringUtils.isEmpty(tagsStr)) {
			tags = null;
		} else {
			String tagSplit = context.getString(R.string.comma_zh);
			// String.split treats the separator as a regular expression and drops trailing empty
			// strings, so "a" + comma + "b" + comma gives two items.
			tags = tagsStr.split(tagSplit);
		}
		return tags;
	}


	/**
	 * Declared last but bound like the other fields; the JSON key "type" fills it, and isUser and
	 * the other type checks read it.
	 */
	@JSONField(name = "type")
	public int userType;

}

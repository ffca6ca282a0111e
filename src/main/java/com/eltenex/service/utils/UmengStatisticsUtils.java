/*
 * Sends user-action analytics events through the Umeng MobclickAgent SDK; most methods pack their
 * text argument into a one-entry map whose key and value are both that text. The Calculate methods
 * call onEventValue with a value of 1 and the Count methods call onEvent, so each action has a
 * valued and a plain variant. Detail, order and payment methods choose the event ID from an
 * integer type code: 3 is course, 4 activity, 5 question, 2 requirement, and any other value
 * service. The buy methods route only 3 and 4 separately. The Context they pass is a static field
 * that only the constructor sets, so an instance must be created before any static call.
 */
package com.eltenex.service.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.service.Constants;

import java.util.HashMap;
import java.util.Map;

public class UmengStatisticsUtils implements Constants {

	/**
	 * Shared by every static call; each new instance overwrites it, so the most recently
	 * constructed context is the one passed to the SDK.
	 */
	private static Context mContext;

	/**
	 * Only stores the context; the reporting methods never use the instance itself.
	 */
	public UmengStatisticsUtils(Context context) {
		mContext = context;
	}
	
	// 首页展示
	// 当用户点击Banner时，统计打开的Banner名字和进入的类型。
	public static void homeBannerCalculate(String bannerName, String bannerType){
		// Banner name and type go under the fixed keys homeBannerName and homeBannerType; these
		// two banner methods are the only ones with named keys.
		Map<String,String> map = new HashMap<String, String>();
		map.put("homeBannerName", bannerName);
		map.put("homeBannerType", bannerType);
		MobclickAgent.onEventValue(mContext, "homeBannerCalculate", map, 1);
	}
	
	public static void homeBannerCount(String bannerName, String bannerType){
		// Same map as homeBannerCalculate, sent through onEvent without a value.
		Map<String,String> map = new HashMap<String, String>();
		map.put("homeBannerName", bannerName);
		map.put("homeBannerType", bannerType);
		MobclickAgent.onEvent(mContext, "homeBannerCount", map);
	}
	
	// 当用户点击进入不同功能版块时，统计点击的版块名称。
	public static void homeCourseCalculate(String title){
		Map<String,String> map = new HashMap<String, String>();
		// The section title serves as the event ID as well as the map key and value, so each
		// distinct title is counted as its own event.
		map.put(title, title);
		MobclickAgent.onEventValue(mContext, title, map, 1);
	}
	
	public static void homeCourseCount(String title){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		MobclickAgent.onEvent(mContext, title, map);
	}
	
	public static void homeListCalculate(String name){
		Map<String,String> map = new HashMap<String, String>();
		map.put(name, name);
		// Reports under the event ID homeListCount, the same ID homeListCount uses, but with the
		// value 1 through onEventValue.
		MobclickAgent.onEventValue(mContext, "homeListCount", map, 1);
	}
	
	public static void homeListCount(String name){
		Map<String,String> map = new HashMap<String, String>();
		map.put(name, name);
		MobclickAgent.onEvent(mContext, "homeListCount", map);
	}
	
	// 详情页面
	// 购买
	public static void detailBuyCalculate(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Only codes 3 and 4 have their own buy events; 2, 5 and any other code are reported under
		// the service event.
		if(type == 3){
			//课程
			MobclickAgent.onEventValue(mContext, "courseDetailBuyCalculate", map, 1);
		}else if(type == 4){
			//活动
			MobclickAgent.onEventValue(mContext, "activityDetailBuyCalculate", map, 1);
		}else{
			//服务
			MobclickAgent.onEventValue(mContext, "serviceDetailBuyCalculate", map, 1);
		}
	}
	
	public static void detailBuyCount(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Same routing as detailBuyCalculate, through the plain onEvent call.
		if(type == 3){
			//课程
			MobclickAgent.onEvent(mContext, "courseDetailBuyCount", map);
		}else if(type == 4){
			//活动
			MobclickAgent.onEvent(mContext, "activityDetailBuyCount", map);
		}else{
			//服务
			MobclickAgent.onEvent(mContext, "serviceDetailBuyCount", map);
		}
	}
	
	// 分享
	public static void detailShareCalculate(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Five-way routing: for example, type 5 goes to questionDetailShareCalculate, while type 0
		// or 1 falls through to serviceDetailShareCalculate.
		if(type == 3){
			//课程
			MobclickAgent.onEventValue(mContext, "courseDetailShareCalculate", map, 1);
		}else if(type == 4){
			//活动
			MobclickAgent.onEventValue(mContext, "activityDetailShareCalculate", map, 1);
		}else if(type == 5){
			//问答
			MobclickAgent.onEventValue(mContext, "questionDetailShareCalculate", map, 1);
		}else if(type == 2){
			//需求
			MobclickAgent.onEventValue(mContext, "requirementDetailShareCalculate", map, 1);
		}else{	
			//服务
			MobclickAgent.onEventValue(mContext, "serviceDetailShareCalculate", map, 1);
		}
	}
	
	public static void detailShareCount(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Same routing as detailShareCalculate, without the value.
		if(type == 3){
			//课程
			MobclickAgent.onEvent(mContext, "courseDetailShareCount", map);
		}else if(type == 4){
			//活动
			MobclickAgent.onEvent(mContext, "activityDetailShareCount", map);
		}else if(type == 5){
			//问答
			MobclickAgent.onEvent(mContext, "questionDetailShareCount", map);
		}else if(type == 2){
			//需求
			MobclickAgent.onEvent(mContext, "requirementDetailShareCount", map);
		}else{	
			//服务
			MobclickAgent.onEvent(mContext, "serviceDetailShareCount", map);
		}
	}
	
	// 收藏
	public static void detailCollectCalculate(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Collect events use the same five-way type routing as the share events.
		if(type == 3){
			//课程
			MobclickAgent.onEventValue(mContext, "courseDetailCollectCalculate", map, 1);
		}else if(type == 4){
			//活动
			MobclickAgent.onEventValue(mContext, "activityDetailCollectCalculate", map, 1);
		}else if(type == 5){
			//问答
			MobclickAgent.onEventValue(mContext, "questionDetailCollectCalculate", map, 1);
		}else if(type == 2){
			//需求
			MobclickAgent.onEventValue(mContext, "requirementDetailCollectCalculate", map, 1);
		}else{	
			//服务
			MobclickAgent.onEventValue(mContext, "serviceDetailCollectCalculate", map, 1);
		}
	}
	
	public static void detailCollectCount(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Plain-count counterpart of detailCollectCalculate with identical routing.
		if(type == 3){
			//课程
			MobclickAgent.onEvent(mContext, "courseDetailCollectCount", map);
		}else if(type == 4){
			//活动
			MobclickAgent.onEvent(mContext, "activityDetailCollectCount", map);
		}else if(type == 5){
			//问答
			MobclickAgent.onEvent(mContext, "questionDetailCollectCount", map);
		}else if(type == 2){
			//需求
			MobclickAgent.onEvent(mContext, "requirementDetailCollectCount", map);
		}else{	
			//服务
			MobclickAgent.onEvent(mContext, "serviceDetailCollectCount", map);
		}
	}
	
	// 提交订单
	public static void submitOrderCalculate(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Order submissions follow the same type codes, so a new type needs a matching branch here
		// and in submitOrderCount.
		if(type == 3){
			//课程
			MobclickAgent.onEventValue(mContext, "courseSubmitOrderCalculate", map, 1);
		}else if(type == 4){
			//活动
			MobclickAgent.onEventValue(mContext, "activitySubmitOrderCalculate", map, 1);
		}else if(type == 5){
			//问答
			MobclickAgent.onEventValue(mContext, "questionSubmitOrderCalculate", map, 1);
		}else if(type == 2){
			//需求
			MobclickAgent.onEventValue(mContext, "requirementSubmitOrderCalculate", map, 1);
		}else{	
			//服务
			MobclickAgent.onEventValue(mContext, "serviceSubmitOrderCalculate", map, 1);
		}
	}
	
	public static void submitOrderCount(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Same routing as submitOrderCalculate, through onEvent.
		if(type == 3){
			//课程
			MobclickAgent.onEvent(mContext, "courseSubmitOrderCount", map);
		}else if(type == 4){
			//活动
			MobclickAgent.onEvent(mContext, "activitySubmitOrderCount", map);
		}else if(type == 5){
			//问答
			MobclickAgent.onEvent(mContext, "questionSubmitOrderCount", map);
		}else if(type == 2){
			//需求
			MobclickAgent.onEvent(mContext, "requirementSubmitOrderCount", map);
		}else{	
			//服务
			MobclickAgent.onEvent(mContext, "serviceSubmitOrderCount", map);
		}
	}
	
	// 支付成功
	public static void paySucCalculate(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Payment success follows the five-way routing; any code outside 2 to 5 is counted as
		// service.
		if(type == 3){
			//课程
			MobclickAgent.onEventValue(mContext, "coursePaySucCalculate", map, 1);
		}else if(type == 4){
			//活动
			MobclickAgent.onEventValue(mContext, "activityPaySucCalculate", map, 1);
		}else if(type == 5){
			//问答
			MobclickAgent.onEventValue(mContext, "questionPaySucCalculate", map, 1);
		}else if(type == 2){
			//需求
			MobclickAgent.onEventValue(mContext, "requirementPaySucCalculate", map, 1);
		}else{	
			//服务
			MobclickAgent.onEventValue(mContext, "servicePaySucCalculate", map, 1);
		}
	}
	
	public static void paySucCount(String title, int type){
		Map<String,String> map = new HashMap<String, String>();
		map.put(title, title);
		// Same routing as paySucCalculate, without the value.
		if(type == 3){
			//课程
			MobclickAgent.onEvent(mContext, "coursePaySucCount", map);
		}else if(type == 4){
			//活动
			MobclickAgent.onEvent(mContext, "activityPaySucCount", map);
		}else if(type == 5){
			//问答
			MobclickAgent.onEvent(mContext, "questionPaySucCount", map);
		}else if(type == 2){
			//需求
			MobclickAgent.onEvent(mContext, "requirementPaySucCount", map);
		}else{	
			//服务
			MobclickAgent.onEvent(mContext, "servicePaySucCount", map);
		}
	}
	
	// 付款方式
	public static void payStyleCalculate(String payStyle){
		Map<String,String> map = new HashMap<String, String>();
		// The payment method string is the event ID itself, so each distinct method string is
		// tracked as a separate event.
		map.put(payStyle, payStyle);
		MobclickAgent.onEventValue(mContext, payStyle, map, 1);
	}
	
	public static void payStyleCount(String payStyle){
		Map<String,String> map = new HashMap<String, String>();
		map.put(payStyle, payStyle);
		// Same event ID and map as payStyleCalculate, sent through onEvent.
		MobclickAgent.onEvent(mContext, 	payStyle, map);
	}
}

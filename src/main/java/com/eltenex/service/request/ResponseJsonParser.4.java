package com.eltenex.service.request;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into bean objects. Keys read with get* are required: if one is
 * absent or has the wrong type, org.json throws JSONException and the whole parse is abandoned.
 * Keys guarded by has() or read with opt* are optional, and when absent the bean keeps its
 * default.
 */
public class ResponseJsonParser {

	/**
	 * 获取服务搜索列表
	 */
	private ResultData<ServiceInfo> parseSearchServiceList(JSONObject obj) throws JSONException {
		ResultData<ServiceInfo> listData = new ResultData<ServiceInfo>();
		// "hasNext", "datas" and every item's userID, id, serviceName, newPrice, unit, soldNum and
		// username are required. Unlike the other search lists, total is not read here.
		listData.hasMore = obj.getBoolean("hasNext");
		JSONArray arr = obj.getJSONArray("datas");
		// For an empty "datas" array, dataList is never assigned, so callers see whatever
		// ResultData starts with instead of an empty list.
		if (arr != null && arr.length() > 0) {
			List<ServiceInfo> dataList = new ArrayList<ServiceInfo>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject service = arr.getJSONObject(i);
				ServiceInfo info = new ServiceInfo();
				info.ownID = service.getLong("userID");
				info.id = service.getLong("id");
				info.name = service.getString("serviceName");
				info.price = service.getDouble("newPrice");
				info.unit = service.getString("unit");
				info.soldNumber = service.getInt("soldNum");
				if (service.has("realViewCount")) {
					info.watchNumber = service.getInt("realViewCount");
				}
				// optString yields "" when the key is absent, so distance and imageUrl are never
				// left unset for a parsed item.
				info.distance = service.optString("distance");
				info.imageUrl = service.optString("picUrl");
				// The list response only carries the owner's display name, so a fresh User holds
				// just that name.
				info.userInfo = new User();
				info.userInfo.name = service.getString("username");
				if (service.has("isvirtualcurr")) {
					info.isvirtualcurr = service.optBoolean("isvirtualcurr");
				}

				if (service.has("categoryParentId")) {
					info.categoryPattnerID = service.optInt("categoryParentId");
				}
				dataList.add(info);
			}
			listData.dataList = dataList;
		}
		return listData;
	}

	/**
	 * 获取众筹搜索列表
	 */
	private ResultData<FuningInfo> parseSearchFuningList(JSONObject obj) throws JSONException {
		ResultData<FuningInfo> listData = new ResultData<FuningInfo>();
		// Only the paging fields and "datas" are required. Every item field is optional.
		listData.hasMore = obj.getBoolean("hasNext");
		listData.total = obj.getInt("total");
		JSONArray arr = obj.getJSONArray("datas");
		if (arr != null && arr.length() > 0) {
			List<FuningInfo> dataList = new ArrayList<FuningInfo>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject service = arr.getJSONObject(i);
				FuningInfo info = new FuningInfo();

				if (service.has("id")) {
					info.id = service.getLong("id");
				}

				if (service.has("name")) {
					info.name = service.getString("name");
				}

				if (service.has("buyerCount")) {
					info.buyPerson = service.getString("buyerCount");
				}

				if (service.has("endTime")) {
					// The end time string is stored in remainDay unchanged. No day count is
					// computed here.
					info.remainDay = service.getString("endTime");
				}

				if (service.has("completeTotalMoney")) {
					info.completeTotalMoney = service.getInt("completeTotalMoney");
				}

				if (service.has("completionRate")) {
					info.completeRate = service.getString("completionRate");
				}

				if (service.has("realViewCount")) {
					info.supportPersonNum = service.getInt("realViewCount");
				}

				if (service.has("picUrl")) {
					info.imageUrl = service.getString("picUrl");
				}
				dataList.add(info);
			}
			listData.dataList = dataList;
		}
		return listData;
	}

	/**
	 * 需求搜索
	 */
	private ResultData<Requirement> parseSearchRequirementList(JSONObject obj) throws JSONException {
		ResultData<Requirement> listData = new ResultData<Requirement>();
		listData.hasMore = obj.getBoolean("hasNext");
		listData.total = obj.getInt("total");
		JSONArray arr = obj.getJSONArray("datas");
		if (arr != null && arr.length() > 0) {
			List<Requirement> dataList = new ArrayList<Requirement>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject requirement = arr.getJSONObject(i);
				Requirement rent = new Requirement();
				rent.id = requirement.getLong("id");
				// A missing count is stored as 0, so callers can treat it as "no responses yet".
				if (requirement.has("responseNumber")) {
					rent.responseNumber = requirement.getInt("responseNumber");
				} else {
					rent.responseNumber = 0;
				}
				rent.unit = requirement.getString("unit");
				rent.name = requirement.getString("wantName");
				rent.userName = requirement.getString("username");
				rent.price = requirement.getDouble("price");
				rent.userHead = requirement.getString("profileImageUrl");
				if (requirement.has("distance")) {
					rent.distance = requirement.getString("distance");
				}
				if (requirement.has("creTime")) {
					rent.publishTime = requirement.getString("creTime");
				}
				if (requirement.has("categoryName")) {
					rent.cagetoryName = requirement.getString("categoryName");
				}
				if (requirement.has("userID")) {
					rent.userId = requirement.getLong("userID");
				}

				dataList.add(rent);
			}
			listData.dataList = dataList;
		}
		return listData;
	}

	/**
	 * 获取众筹详情
	 */
	private FuningInfo parseGetFuningDetail(JSONObject obj) throws JSONException {
		FuningInfo result = new FuningInfo();
		// The funding fields sit under "detail". The progress list and buyer list are read from
		// the top-level object, not from "detail".
		JSONObject crowdFunding = obj.getJSONObject("detail");
		if (crowdFunding.has("id")) {
			result.id = crowdFunding.getLong("id");
		}
		if (crowdFunding.has("serviceVersionID")) {
			result.serviceVersionId = crowdFunding.getLong("serviceVersionID");
		}
		if (crowdFunding.has("store")) {
			result.collect = crowdFunding.getInt("store");
		}
		if (crowdFunding.has("selfTotalNum")) {
			result.currStock = crowdFunding.getInt("selfTotalNum");
		}
		if (crowdFunding.has("status")) {
			result.status = crowdFunding.getInt("status");
		}
		// "category" holds the sub-category, and its nested "category" holds the parent. Once the
		// outer key is present, both levels and both ids are required.
		if (crowdFunding.has("category")) {
			JSONObject category = crowdFunding.getJSONObject("category");
			JSONObject categoryPattner = category.getJSONObject("category");
			result.categoryPattnerID = categoryPattner.getLong("id");
			result.subCategoryId = category.getLong("id");
		}
		if (crowdFunding.has("name")) {
			result.name = crowdFunding.getString("name");
		}
		if (crowdFunding.has("hideInfo")) {
			result.hideInfo = crowdFunding.getString("hideInfo");
		}
		if (crowdFunding.has("completeTotalMoney")) {
			result.completeTotalMoney = crowdFunding.getInt("completeTotalMoney");
		}
		if (crowdFunding.has("completionRate")) {
			result.completeRate = crowdFunding.getString("completionRate");
		}
		if (crowdFunding.has("contactContent")) {
			result.contactContent = crowdFunding.getString("contactContent");
		}
		if (crowdFunding.has("contactType")) {
			result.contactType = crowdFunding.getInt("contactType");
		}
		if (crowdFunding.has("describe")) {
			result.describe = crowdFunding.getString("describe");
		}
		if (crowdFunding.has("endTime")) {
			result.endTime = crowdFunding.getString("endTime");
		}
		if (crowdFunding.has("maxBuyerCount")) {
			result.totalBuyer = crowdFunding.getInt("maxBuyerCount");
		}
		if (crowdFunding.has("buyerCount")) {
			result.buyerNum = crowdFunding.getInt("buyerCount");
		}

		if (crowdFunding.has("maxSingleSaleCount")) {
			result.maxSingleSaleCount = crowdFunding.getInt("maxSingleSaleCount");
		}
		if (crowdFunding.has("minSingleSaleCount")) {
			result.minSingleSaleCount = crowdFunding.getInt("minSingleSaleCount");
		}

		if (crowdFunding.has("onlyGroup")) {
			result.onlyGroup = crowdFunding.getInt("onlyGroup");
		}

		if (crowdFunding.has("picUrl")) {
			String picUrlStr = crowdFunding.getString("picUrl");
			result.imgUrls = convertStringWithCommaToStringArray(picUrlStr);
		}
		if (crowdFunding.has("price")) {
			result.price = crowdFunding.getDouble("price");
		}
		if (crowdFunding.has("soldNum")) {
			result.soldNum = crowdFunding.getInt("soldNum");
		}
		if (crowdFunding.has("realViewCount")) {
			result.realViewCount = crowdFunding.getInt("realViewCount");
		}
		if (crowdFunding.has("totalMoney")) {
			result.totalMoney = crowdFunding.getInt("totalMoney");
		}
		if (crowdFunding.has("totalNum")) {
			result.totalBuyNum = crowdFunding.getInt("totalNum");
		}
		User user = new User();
		// "user" is required inside "detail". Its id, realname, rank, isMoneyGuaranteed and
		// isIdcardValidated must all be present.
		JSONObject userObject = crowdFunding.getJSONObject("user");
		user.id = userObject.getLong("id");
		user.name = userObject.getString("realname");
		user.rank = userObject.getString("rank");
		user.bankCardVerify = userObject.getInt("isMoneyGuaranteed");
		user.identityVerify = userObject.getInt("isIdcardValidated");
		if (userObject.has("isTeacherValidated")) {
			user.isTeacherValidated = userObject.getInt("isTeacherValidated");
		}
		user.identityVerify = userObject.getInt("isIdcardValidated");
		if (userObject.has("profileImageUrl")) {
			user.headImageUrl = userObject.getString("profileImageUrl");
		}
		if (userObject.has("contactContent")) {
			user.contactPhone = userObject.getString("contactContent");
		}
		if (userObject.has("sex")) {
			user.gender = userObject.getInt("sex");
		}
		if (userObject.has("type")) {
			user.userType = userObject.getInt("type");
		}
		result.userInfo = user;
		if (crowdFunding.has("worth")) {
			result.worth = crowdFunding.getInt("worth");
		}

		// 遍历众筹进度
		JSONArray crowdFundingProgressList = obj.optJSONArray("crowdfundingProgressList");
		List<FuningInfo.FuningProgress> list = null;
		FuningInfo.FuningProgress itme = null;
		if (crowdFundingProgressList != null && crowdFundingProgressList.length() > 0) {
			list = new ArrayList<FuningInfo.FuningProgress>();
			for (int i = 0; i < crowdFundingProgressList.length(); i++) {
				JSONObject pro = crowdFundingProgressList.getJSONObject(i);
				itme = new FuningInfo.FuningProgress();
				itme.progressId = pro.getLong("id");
				itme.progressDate = pro.getString("progressDate");
				itme.progressContent = pro.getString("progressContent");
				// Images are optional per progress entry. An entry without them keeps
				// progressImgList unassigned.
				JSONArray picUrls = pro.optJSONArray("crowdfundingProgressImageList");
				if (picUrls != null && picUrls.length() > 0) {
					List<FuningInfo.FuningProgress.FuningProgressImg> piclist = new ArrayList<FuningInfo.FuningProgress.FuningProgressImg>();
					for (int j = 0; j < picUrls.length(); j++) {
						JSONObject picInfo = picUrls.getJSONObject(j);
						FuningInfo.FuningProgress.FuningProgressImg img = new FuningInfo.FuningProgress.FuningProgressImg();
						if(picInfo.has("content")){
							img.picContent = picInfo.getString("content");
						}
						if(picInfo.has("url")){
							img.picUrls = picInfo.getString("url");
							System.out.println(img.picUrls);
						}
						
						piclist.add(img);
					}
					itme.progressImgList = piclist;
				}
				list.add(itme);
			}
			result.progressList = list;
		}

		// 遍历最后谁买了

		JSONArray ownList = obj.optJSONArray("ownList");
		List<FuningInfo.FuningPerson> HisPersonlist = null;
		FuningInfo.FuningPerson bbItme = null;

		if (ownList != null && ownList.length() > 0) {
			HisPersonlist = new ArrayList<FuningInfo.FuningPerson>();
			for (int k = 0; k < ownList.length(); k++) {
				JSONObject person = ownList.getJSONObject(k);
				bbItme = new FuningInfo.FuningPerson();
				if (person.has("realname")) {
					bbItme.personName = person.getString("realname");

				}
				if (person.has("profileImageUrl")) {
					bbItme.personHeadUrl = person.getString("profileImageUrl");

				}
				if (person.has("price")) {
					bbItme.personPrice = person.getDouble("price");

				}
				HisPersonlist.add(bbItme);
			}
			result.personList = HisPersonlist;
		}
		return result;
	}

	/**
	 * 根据服务ID获取ServiceInfo
	 */
	private ServiceInfo parseGetServiceByID(JSONObject obj) throws JSONException {
		ServiceInfo service = new ServiceInfo();
		// "store" and "service" are required at the top level. "courseLive" and "courseEnterInfo"
		// are optional blocks.
		service.collect = obj.getInt("store");

		if (obj.has("courseLive")) {
			JSONObject courseObj = obj.getJSONObject("courseLive");
			if (courseObj.has("liveTime")) {
				service.liveTime = courseObj.getString("liveTime");
			}
			if (courseObj.has("endTime")) {
				service.liveEndTime = courseObj.getString("endTime");
			}
			if (courseObj.has("liveID")) {
				service.liveId = courseObj.getString("liveID");
			}
			if (courseObj.has("relatedId")) {
				service.relatedId = courseObj.getLong("relatedId");
			}
		}

		if (obj.has("courseEnterInfo")) {
			JSONObject courseEnterObj = obj.getJSONObject("courseEnterInfo");
			if (courseEnterObj.has("needEnter")) {
				service.applyStatus = courseEnterObj.getInt("needEnter");
			}
			if (courseEnterObj.has("enterStatus")) {
				service.enterStatus = courseEnterObj.getInt("enterStatus");
			}

		}

		JSONObject serviceObj = obj.getJSONObject("service");
		service.id = serviceObj.getInt("id");
		service.soldNumber = serviceObj.getInt("soldNum");
		if (serviceObj.has("realViewCount")) {
			service.watchNumber = serviceObj.getInt("realViewCount");
		}
		service.publishTime = serviceObj.getString("creTime");

		if (serviceObj.has("isvirtualcurr")) {
			service.isvirtualcurr = serviceObj.getBoolean("isvirtualcurr");
		}

		// "reviewNumbers" is a comma-separated string and is required. It is split into an int
		// array of counts.
		String commentNumberStr = serviceObj.getString("reviewNumbers");
		service.commentNumbers = convertStringWithCommaToIntArray(commentNumberStr);
		// "serviceVersion" carries most of the displayed data. Its id, category (both levels),
		// userByUserId, type, serviceName, serviceDesc, newPrice and verifyStatus are all
		// required.
		JSONObject serviceVersionObj = serviceObj.getJSONObject("serviceVersion");
		if (serviceVersionObj.has("startTime")) {
			service.startTime = serviceVersionObj.getString("startTime");
		}
		if (serviceVersionObj.has("endTime")) {
			service.endTime = serviceVersionObj.getString("endTime");
		}
		if (serviceVersionObj.has("unit")) {
			service.unit = serviceVersionObj.getString("unit");
		}

		if (serviceVersionObj.has("contactContent")) {
			service.tel = serviceVersionObj.getString("contactContent");
		}
		if (serviceVersionObj.has("contactType")) {
			service.contectType = serviceVersionObj.getInt("contactType");
		}
		if (serviceVersionObj.has("address")) {
			service.address = serviceVersionObj.getString("address");
		}
		// Reads the same startTime value a second time, into the separate time field.
		if (serviceVersionObj.has("startTime")) {
			service.time = serviceVersionObj.getString("startTime");
		}

		if (serviceVersionObj.has("hideInfo")) {
			service.hideInfo = serviceVersionObj.getString("hideInfo");
		}
		if (serviceVersionObj.has("online")) {
			service.online = serviceVersionObj.getBoolean("online");
		}
		if (serviceVersionObj.has("onlyGroup")) {
			service.onlyGroup = serviceVersionObj.getInt("onlyGroup");
		}

		// If "teacherUser" is present, it must be a JSON object, and each of its fields is
		// optional.
		if (serviceVersionObj.has("teacherUser")
				&& serviceVersionObj.getJSONObject("teacherUser") != null) {
			TeacherInfo teacherInfo = new TeacherInfo();
			JSONObject complexUser = serviceVersionObj.getJSONObject("teacherUser");
			if (complexUser.has("rank")) {
				teacherInfo.rank = complexUser.getString("rank");
			}
			if (complexUser.has("id")) {
				teacherInfo.id = complexUser.getLong("id");
			}
			if (complexUser.has("realname")) {
				teacherInfo.name = complexUser.getString("realname");
			}
			if (complexUser.has("sex")) {
				teacherInfo.gender = complexUser.getInt("sex");
			}
			if (complexUser.has("isIdcardValidated")) {
				teacherInfo.identityVerify = complexUser.getInt("isIdcardValidated");
			}
			if (complexUser.has("isMoneyGuaranteed")) {
				teacherInfo.bankCardVerify = complexUser.getInt("isMoneyGuaranteed");
			}
			if (complexUser.has("description")) {
				teacherInfo.description = complexUser.getString("description");
			}

			if (complexUser.has("userTags")) {
				teacherInfo.tagList = parseTagList(complexUser.getJSONArray("userTags"));
			}

			if (complexUser.has("prvalue")) {
				teacherInfo.prValue = complexUser.getInt("prvalue");
			}

			if (complexUser.has("profileImageUrl")) {
				teacherInfo.headImageUrl = complexUser.getString("profileImageUrl");
			}

			if (complexUser.has("type")) {
				teacherInfo.userType = complexUser.getInt("type");
			}

			if (complexUser.has("isTeacherValidated")) {
				teacherInfo.isTeacherValidated = complexUser.getInt("isTeacherValidated");
			}
			service.teacherInfo = teacherInfo;
		}

		service.versionID = serviceVersionObj.getLong("id");
		service.categoryID = serviceVersionObj.getJSONObject("category").getLong("id");
		service.categoryPattnerID = serviceVersionObj.getJSONObject("category").getJSONObject("category").getLong("id");
		JSONObject user = serviceVersionObj.getJSONObject("userByUserId");
		User u = new User();
		// This is the fallback: when userByUserId has its own "type", the assignment further down
		// overwrites it, so the user's value takes precedence.
		u.userType = serviceVersionObj.getInt("type");// 返回好多个type 具体不知道咋回事
		if (user.has("userTags")) {
			JSONArray userTags = user.getJSONArray("userTags");
			u.tagList = parseTagList(userTags);
		}
		u.id = user.getLong("id");
		u.name = user.getString("realname");
		u.rank = user.getString("rank");
		u.bankCardVerify = user.getInt("isMoneyGuaranteed");
		u.identityVerify = user.getInt("isIdcardValidated");
		if (user.has("isTeacherValidated")) {
			u.isTeacherValidated = user.getInt("isTeacherValidated");
		}
		u.identityVerify = user.getInt("isIdcardValidated");
		if (user.has("profileImageUrl")) {
			u.headImageUrl = user.getString("profileImageUrl");
		}
		// The contact phone comes from the service version, not from the user object.
		if (serviceVersionObj.has("contactContent")) {
			u.contactPhone = serviceVersionObj.getString("contactContent");
		}
		if (user.has("sex")) {
			u.gender = user.getInt("sex");
		}
		if (user.has("type")) {
			u.userType = user.getInt("type");
		}
		service.userInfo = u;
		service.name = serviceVersionObj.getString("serviceName");
		service.description = serviceVersionObj.getString("serviceDesc");
		service.price = serviceVersionObj.getDouble("newPrice");
		service.verifyStatus = serviceVersionObj.getInt("verifyStatus");

		if (serviceVersionObj.has("picUrl")) {
			String picUrls = serviceVersionObj.getString("picUrl");
			service.picUrls = convertStringWithCommaToStringArray(picUrls);
		}
		if (serviceVersionObj.has("voiceUrl")) {
			service.voiceUrl = serviceVersionObj.getString("voiceUrl");
		}
		if (serviceVersionObj.has("voiceLength")) {
			service.voiceLength = serviceVersionObj.getInt("voiceLength");
		}
		// buyNum, videoid and streamUrl are optional and default to 0 and "" through opt*.
		service.buyNum = obj.optInt("buyNum");
		service.videoid = serviceObj.optString("videoid");
		service.streamUrl = serviceObj.optString("streamUrl");

		// 章节
		JSONArray chaptersArr = obj.optJSONArray("chapters");
		if (chaptersArr != null && chaptersArr.length() > 0) {
			List<ServiceInfo.Chapter> list = new ArrayList<ServiceInfo.Chapter>();
			for (int i = 0; i < chaptersArr.length(); i++) {
				JSONObject chapterObj = chaptersArr.getJSONObject(i);
				ServiceInfo.Chapter chapter = new ServiceInfo.Chapter();
				chapter.id = chapterObj.getLong("id");
				chapter.title = chapterObj.getString("title");
				chapter.content = chapterObj.optString("content");
				// Every chapter needs id, title and a boolean "free". A chapter missing any of
				// these aborts the whole service parse.
				chapter.free = chapterObj.getBoolean("free");
				if (chapterObj.has("videoid")) {
					chapter.videoId = chapterObj.getString("videoid");

				}
				if (chapterObj.has("effectivetime")) {
					chapter.time = chapterObj.getString("effectivetime");
				}
				list.add(chapter);
			}
			service.chapterList = list;
		}

		JSONObject categoryObject = serviceVersionObj.getJSONObject("category");
		JSONObject subCategoryObj = categoryObject.optJSONObject("category");
		if (subCategoryObj != null) {
			service.subCategoryId = subCategoryObj.getLong("id");
		}

		// Recommended requirements carry the poster's id and name as flat fields, which are moved
		// into a nested User.
		JSONArray recommendWants = obj.optJSONArray("recommendWants");
		if (recommendWants != null && recommendWants.length() > 0) {
			List<Requirement> dataList = new ArrayList<Requirement>();
			for (int i = 0; i < recommendWants.length(); i++) {
				JSONObject requirement = recommendWants.getJSONObject(i);
				Requirement rent = new Requirement();
				rent.id = requirement.getLong("id");
				rent.name = requirement.getString("wantName");
				rent.price = requirement.getDouble("price");
				rent.userInfo = new User();
				rent.userInfo.id = requirement.getLong("userID");
				rent.userInfo.name = requirement.getString("username");
				dataList.add(rent);
			}
			service.requirementList = dataList;
		}

		return service;
	}

	// 根据视频id获取流地址
	private Video parseGetVideoID(JSONObject obj) throws JSONException {
		Video vid = new Video();
		vid.videoID = obj.optString("videoID");
		vid.streamUrl = obj.optString("streamUrl");
		return vid;
	}

	/**
	 * 根据ownID获取服务
	 */
	private ServiceInfo parseGetServiceByOwnID(JSONObject obj) throws JSONException {
		// "serviceOwn" is the order record. Its id, status, code, price, serviceVersion, service
		// and userByUserId are required.
		JSONObject serviceOwnObj = obj.getJSONObject("serviceOwn");
		long ownID = serviceOwnObj.getLong("id");
		int status = serviceOwnObj.getInt("status");
		String code = serviceOwnObj.getString("code");
		double price = serviceOwnObj.getDouble("price");
		JSONObject serviceVersionObj = serviceOwnObj.getJSONObject("serviceVersion");

		// The base ServiceInfo is built from the service version first. The order-level fields
		// assigned below overwrite whatever it set for the same fields.
		ServiceInfo service = parseServiceVersion(serviceVersionObj, false);
		// 二级好友
		if (serviceVersionObj.has("userByUserId")) {
			service.secondHeadImg = serviceVersionObj.getJSONObject("userByUserId").optString("profileImageUrl");
			service.secondUserName = serviceVersionObj.getJSONObject("userByUserId").optString("realname");
			service.secondUserId = serviceVersionObj.getJSONObject("userByUserId").optLong("id");
		}
		// 三级朋友
		if (serviceOwnObj.has("userByUserId")) {
			service.threeHeadImg = serviceOwnObj.getJSONObject("userByUserId").optString("profileImageUrl");
			service.threeUserName = serviceOwnObj.getJSONObject("userByUserId").optString("realname");
			service.threeUserId = serviceOwnObj.getJSONObject("userByUserId").optLong("id");
			service.threeUserPhone = serviceOwnObj.getJSONObject("userByUserId").optString("contactPhone");
		}

		JSONObject serviceObj = serviceOwnObj.getJSONObject("service");
		long serviceID = serviceObj.getLong("id");
		// The buyer is taken from the order's userByUserId and must be present.
		JSONObject userObj = serviceOwnObj.getJSONObject("userByUserId");
		User user = new User();
		user.id = userObj.getLong("id");
		user.name = userObj.getString("realname");
		user.contactPhone = userObj.optString("contactPhone");

		service.buyUser = user;

		// Buyer and seller reviews are optional and are parsed only when their keys are present.
		if (obj.has("serviceReviewByBuyer")) {
			JSONObject serviceReviewByBuyerObj = obj.getJSONObject("serviceReviewByBuyer");
			service.buyerComment = parseComment(serviceReviewByBuyerObj);
		}

		if (obj.has("serviceReviewBySeller")) {
			JSONObject serviceReviewBySellerObj = obj.getJSONObject("serviceReviewBySeller");
			service.sellerComment = parseComment(serviceReviewBySellerObj);

		}

		// These must stay after parseServiceVersion so the order's own id, service id and status
		// win over values from the version.
		service.ownID = ownID;
		service.id = serviceID;
		service.status = status;
		service.orderCode = code;
		// totalPrice is the order's price. The unit price is replaced below only when a
		// serviceCart is present.
		service.totalPrice = price;// 服务总价
		service.buyNumber = serviceOwnObj.optInt("num");
		service.newOrderDate = serviceOwnObj.optString("creTime");
		// newOrderStatus reads the same "status" key as status, through optInt instead of getInt.
		service.newOrderStatus = serviceOwnObj.optInt("status");
		if (serviceOwnObj.has("serviceCart")) {
			service.cartID = serviceOwnObj.optJSONObject("serviceCart").optLong("id");
			service.price = serviceOwnObj.optJSONObject("serviceCart").optDouble("price");
		}
		return service;
	}

}

package com.eltenex.service.request;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.bean.BalanceDetail;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.BindCard;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.CourseCategory;
import com.eltenex.service.bean.CourseCategory.HotTag;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.NewHomeData;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.RequirementHomeData;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserCertificateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 网络请求结果的解析类。这个类的方法，根据相应的请求结果，解析请求收到的结果为相应的返回类型。
 * 
 */
public class ResponseJsonParser {
	/** 处理服务首页数据 */
	private NewHomeData parseGetIndexHomePage(JSONObject object) throws JSONException{
		// Any missing required key or wrong value type throws JSONException and discards the whole
		// page, not just the bad item.
		NewHomeData homeData = new NewHomeData();
		// getJSONArray throws when the key is absent or not an array, so "advertisement" is
		// required. "services" uses optJSONArray and may be absent.
		JSONArray banners = object.getJSONArray("advertisement");
		
		JSONArray serviceArray = object.optJSONArray("services");
		// When the array is absent or empty, the list field is not assigned and keeps the bean's
		// default.
		if(banners != null && banners.length() > 0){
			List<Banner> bannerList = new ArrayList<Banner>();
			for(int i=0; i<banners.length(); i++){
				JSONObject banner = banners.getJSONObject(i);
				Banner bannerObj = new Banner();
				bannerObj.id = banner.getLong("id");
				bannerObj.imageUrl = banner.optString("picUrl");
				bannerObj.type = banner.getInt("type");
				bannerObj.title = banner.optString("title");
				// data keeps the raw JSON value, whatever its type, or null when the key is
				// absent. picUrl and title fall back to an empty string.
				bannerObj.data = banner.opt("data");
				bannerList.add(bannerObj);
			}
			homeData.banners = bannerList;
		}
		if(serviceArray != null && serviceArray.length() > 0){
			List<ServiceInfo> list = new ArrayList<ServiceInfo>();
			for(int i=0; i<serviceArray.length(); i++){
				JSONObject serviceObj = serviceArray.getJSONObject(i);
				ServiceInfo serviceInfo = new ServiceInfo();
				serviceInfo.id = serviceObj.getLong("id");
				serviceInfo.soldNumber = serviceObj.getInt("soldNum");
                // realViewCount is optional. Without it, watchNumber keeps its default.
                if (serviceObj.has("realViewCount"))
				serviceInfo.watchNumber = serviceObj.getInt("realViewCount");
				serviceInfo.name = serviceObj.getString("serviceName");
				serviceInfo.price = serviceObj.getDouble("newPrice");
				serviceInfo.imageUrl = serviceObj.optString("picUrl");
				serviceInfo.userInfo = new User();
				serviceInfo.userInfo.id = serviceObj.getLong("userID");
				serviceInfo.userInfo.name = serviceObj.getString("username");
				// categoryParentId is optional. Without it, categoryPattnerID keeps its default.
				if(serviceObj.has("categoryParentId")){
					serviceInfo.categoryPattnerID = serviceObj.getLong("categoryParentId");
				}

				list.add(serviceInfo);
			}
			homeData.services= list;
		}
		return homeData;
	}
	
	/**解析服务精选页面数据*/
	private ServiceHomeData getServiceHomePage(JSONObject object) throws JSONException{
		ServiceHomeData data = new ServiceHomeData();
		JSONArray advertisements = object.getJSONArray("advertisement");
		// categories is required like advertisement. Only services may be absent.
		JSONArray categoriesData = object.getJSONArray("categories");
		JSONArray serviceArray = object.optJSONArray("services");
		if(advertisements != null && advertisements.length() > 0){
			List<Banner> bannerList = new ArrayList<Banner>();
			for(int i=0; i<advertisements.length(); i++){
				JSONObject banner = advertisements.getJSONObject(i);
				Banner bannerObj = new Banner();
				bannerObj.id = banner.getLong("id");
				bannerObj.imageUrl = banner.optString("picUrl");
				bannerObj.type = banner.getInt("type");
				bannerObj.title = banner.optString("title");
				bannerObj.data = banner.opt("data");
				bannerList.add(bannerObj);
			}
			data.banners = bannerList;
		}
		if(categoriesData != null && categoriesData.length() > 0){
			List<Category> categoryList = new ArrayList<Category>();
			for(int i=0; i<categoriesData.length(); i++){
				JSONObject category = categoriesData.getJSONObject(i);
				Category categoryobj = new Category();
				// All category fields are optional. An entry with none still adds a Category, so
				// list positions match the array.
				if (category.has("id")) {
					categoryobj.id = category.getLong("id");
				}
				if (category.has("categoryName")) {
					categoryobj.name = category.getString("categoryName");
				}
				if (category.has("imageUrl")) {
					categoryobj.imageUrl = category.getString("imageUrl");
				}
				categoryList.add(categoryobj);
			}
			data.categories = categoryList;
		}
		if(serviceArray != null && serviceArray.length() > 0){
			List<ServiceInfo> list = new ArrayList<ServiceInfo>();
			for(int i=0; i<serviceArray.length(); i++){
				JSONObject serviceObj = serviceArray.getJSONObject(i);
				ServiceInfo serviceInfo = new ServiceInfo();
				serviceInfo.id = serviceObj.getLong("id");
				serviceInfo.soldNumber = serviceObj.getInt("soldNum");
				if(serviceObj.has("realViewCount")){
					serviceInfo.watchNumber = serviceObj.getInt("realViewCount");
				}
				serviceInfo.name = serviceObj.getString("serviceName");
				serviceInfo.price = serviceObj.getDouble("newPrice");
				serviceInfo.imageUrl = serviceObj.optString("picUrl");
				// The has() check means unit stays unassigned, not an empty string, when the key
				// is missing.
				if(serviceObj.has("unit")){
					serviceInfo.unit = serviceObj.optString("unit");
				}
				serviceInfo.userInfo = new User();
				serviceInfo.userInfo.id = serviceObj.getLong("userID");
				serviceInfo.userInfo.name = serviceObj.getString("username");
				list.add(serviceInfo);
			}
			data.services= list;
		}
		return data;
	}
	
	/** 获取需求精选页面数据 */
	private RequirementHomeData getWantHomePage(JSONObject object) throws JSONException{
		RequirementHomeData result = new RequirementHomeData();
		JSONArray advertisements = object.getJSONArray("advertisement");
		// categories is required like advertisement. Only wants may be absent.
		JSONArray categoriesData = object.getJSONArray("categories");
		JSONArray wantsArray = object.optJSONArray("wants");
		if(advertisements != null && advertisements.length() > 0){
			List<Banner> bannerList = new ArrayList<Banner>();
			for(int i=0; i<advertisements.length(); i++){
				JSONObject banner = advertisements.getJSONObject(i);
				Banner bannerObj = new Banner();
				bannerObj.id = banner.getLong("id");
				bannerObj.imageUrl = banner.optString("picUrl");
				bannerObj.type = banner.getInt("type");
				bannerObj.title = banner.optString("title");
				bannerObj.data = banner.opt("data");
				bannerList.add(bannerObj);
			}
			result.banners = bannerList;
		}
		if(categoriesData != null && categoriesData.length() > 0){
			List<Category> categoryList = new ArrayList<Category>();
			for(int i=0; i<categoriesData.length(); i++){
				JSONObject category = categoriesData.getJSONObject(i);
				Category categoryobj = new Category();
				if (category.has("id")) {
					categoryobj.id = category.getLong("id");
				}
				if (category.has("categoryName")) {
					categoryobj.name = category.getString("categoryName");
				}
				if (category.has("imageUrl")) {
					categoryobj.imageUrl = category.getString("imageUrl");
				}
				categoryList.add(categoryobj);
			}
			result.categories = categoryList;
		}
		if(wantsArray != null && wantsArray.length() > 0){
			List<Requirement> list = new ArrayList<Requirement>();
			for(int i=0; i<wantsArray.length(); i++){
				JSONObject wantObj = wantsArray.getJSONObject(i);
				Requirement requirement = new Requirement();
				requirement.id = wantObj.getLong("id");
				requirement.name = wantObj.getString("wantName");
				requirement.price = wantObj.getDouble("price");
				requirement.userInfo = new User();
				requirement.userInfo.id = wantObj.getLong("userID");
				requirement.userInfo.name = wantObj.getString("username");
				list.add(requirement);
			}
			result.requirements = list;
		}
		return result;
	}
	
	/**
	 * 解析 获取课程分类 的返回数据
	 */
	private List<CourseCategory> parseGetCourseCategory(JSONObject object) throws JSONException{
		List<CourseCategory> result = new ArrayList<CourseCategory>();
		// hotTags is required at the top level and in each category.
		JSONArray hotTagArray = object.getJSONArray("hotTags");
		List<HotTag> hotTags = new ArrayList<HotTag>();
		if(hotTagArray != null && hotTagArray.length()>0){
			for(int i = 0 ; i < hotTagArray.length(); i ++){
				JSONObject tagObj = hotTagArray.getJSONObject(i);
				HotTag tag = new HotTag();
				tag.id =tagObj.getLong("id");
				tag.title = tagObj.getString("title");
				tag.content  = tagObj.getString("content");
				tag.picurl = tagObj.optString("picurl");
				hotTags.add(tag);
			}
		}
		
		// Index 0 always holds the hot tags alone, with no id or name, even when the hot tag array
		// is empty. With 3 server categories the result has 5 entries: this one, the 3 categories,
		// then the -100 entry. With no categories it has just this one.
		CourseCategory courseCategory = new CourseCategory();
		courseCategory.hotTagList = hotTags;
		result.add(courseCategory);
		JSONArray categoryArray = object.getJSONArray("categories");
		if(categoryArray != null && categoryArray.length() > 0 ){
			for(int i = 0; i < categoryArray.length(); i++){
				JSONObject obj  = categoryArray.getJSONObject(i);
				CourseCategory course = new CourseCategory();
				course.id = obj.getLong("id");
				course.categoryName = obj.getString("categoryName");
				List<HotTag> hotTagList = new ArrayList<CourseCategory.HotTag>();
				// Each category must carry its own hotTags array, even an empty one.
				JSONArray tagArray = obj.getJSONArray("hotTags");
				if(tagArray != null && tagArray.length() > 0){
					for(int j = 0 ; j < tagArray.length(); j ++){
						JSONObject tagObj = tagArray.getJSONObject(j);
						HotTag tag = new HotTag();
						tag.id =tagObj.getLong("id");
						tag.title = tagObj.getString("title");
						tag.content  = tagObj.getString("content");
						tag.picurl = tagObj.optString("picurl");
						hotTagList.add(tag);
					}
				}
				course.hotTagList = hotTagList;
				result.add(course);
			}
			
			// Appends a made-up entry with id -100 after the server categories. It is added only
			// when the server returned at least one category, so it never appears alone.
			CourseCategory course = new CourseCategory();
            course.categoryName = "金币专区";
            course.id = -100;
            result.add(course);
		}
		return result;
		
	}
	
	private String parseGetSmsVerifyCode(JSONObject object) throws JSONException{
		// tempAccessToken is required. parseGetCode reads "tempToken" instead.
		String verifyCode = object.getString("tempAccessToken");
		
		return verifyCode;
	}
	
	private String parseGetCode(JSONObject object) throws JSONException{
		String verifyCode = object.getString("tempToken");
		return verifyCode;
	}
	
	private boolean parseLogout(JSONObject object) throws JSONException{
		// Only the exact text "true" yields true, and any other value yields false. A missing key
		// throws.
		String flag = object.getString("logout");
		if("true".equals(flag)){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean parseResetPassword(JSONObject object) throws JSONException{
		// getBoolean accepts a JSON boolean or the strings "true"/"false" in any case. Anything
		// else throws.
		return object.getBoolean("reset");
	}
	
	private boolean parseValidateMobile(JSONObject object) throws JSONException{
		// This reads the key "exsit" exactly as spelled, unlike "exist" in parseValidateAccount.
		return object.getBoolean("exsit");
	}
	
	private boolean parseValidateAccount(JSONObject object) throws JSONException{
		return object.getBoolean("exist");
	}
	
	private LoginSuccessData parseUserAndToken(JSONObject object) throws JSONException {
		JSONObject userObject = object.getJSONObject("user");
		User user = parseUser(userObject);
		LoginSuccessData result = new LoginSuccessData();
		// accessToken is optional. Without it the result carries only the user.
		if(object.has("accessToken")){
			String accessToken = object.getString("accessToken");
			result.accessToken = accessToken;
		}
		result.user = user;
		return result;
	}
	
	private User parseUpdateUserInfo(JSONObject object)throws JSONException{
		JSONObject usetObject = object.getJSONObject("user");
		// An empty user object yields null rather than a User, so callers must handle null. A
		// missing "user" key throws before this check is reached.
		if(usetObject != null  && usetObject.length() > 0){
			return parseUser(usetObject);
		}else{
			return null;
		}
	}
	
	private User parseGetUserDetail(JSONObject object)throws JSONException{
		JSONObject userObj = object.getJSONObject("user");
		User userInfo = parseUser(userObj);
		// These four counts are required. teacherCount below is optional and may be replaced by
		// the groupList length.
		userInfo.requirementNumber = object.getInt("userWantNum");
		userInfo.serviceNumber = object.getInt("userServiceNum");
		userInfo.isFollow = object.getInt("isFollowing");
		userInfo.fansNumber = object.getInt("followedNumber");
        if (object.has("teacherCount"))
		userInfo.institutionTeacherCount = object.getInt("teacherCount");
        if (object.has("teacherList"))
        {
            JSONArray teacherList = object.getJSONArray("teacherList");
            List<User> getTeacherList= new ArrayList<User>();
            if(teacherList != null && teacherList.length() > 0){
                for(int i = 0; i < teacherList.length(); i++){
                    JSONObject object2 = teacherList.getJSONObject(i);
                    User user = new User();
                    user = parseUser(object2);
                    getTeacherList.add(user);
                }
                userInfo.institutionTeacherList = getTeacherList;
            }
        }
        // This runs after teacherList, so groupList wins when both are present and non-empty. Its
        // users replace the teacher list and its length replaces teacherCount: teacherCount 5 with
        // 3 groups gives a count of 3. An empty groupList leaves both untouched.
        if (object.has("groupList"))
        {
            JSONArray teacherList = object.getJSONArray("groupList");
            List<User> getTeacherList= new ArrayList<User>();
            if(teacherList != null && teacherList.length() > 0){
                for(int i = 0; i < teacherList.length(); i++){
                    JSONObject object2 = teacherList.getJSONObject(i);
                    User user = new User();
                    user = parseUser(object2);
                    getTeacherList.add(user);
                }
                userInfo.institutionTeacherList = getTeacherList;
                userInfo.institutionTeacherCount = teacherList.length();
            }
        }
        
		
		// userServices and userWants are required keys even when empty, unlike the optional
		// teacher and group lists.
		JSONArray serviceArray = object.getJSONArray("userServices");
		if(serviceArray != null && serviceArray.length() > 0){
			List<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
			for(int i=0; i<serviceArray.length(); i++){
				JSONObject serviceObj = serviceArray.getJSONObject(i);
				// The version object supplies the base ServiceInfo. The outer object then
				// overwrites id, soldNumber and watchNumber, so these three always come from the
				// outer level.
				JSONObject versionObj = serviceObj.getJSONObject("serviceVersion");
				ServiceInfo serviceInfo = parseServiceVersion(versionObj,false);
				ServiceInfo info = parseServiceInfo(serviceObj);
				serviceInfo.id = info.id;
				serviceInfo.soldNumber = info.soldNumber;
				serviceInfo.watchNumber = info.watchNumber;
				serviceList.add(serviceInfo);
			}
			userInfo.serviceList = serviceList;
		}
		
		JSONArray requirementArray = object.getJSONArray("userWants");
		if(requirementArray != null && requirementArray.length() > 0){
			List<Requirement> requirementList = new ArrayList<Requirement>();
			for(int i=0; i<requirementArray.length(); i++){
				JSONObject requirementObj = requirementArray.getJSONObject(i);
				Requirement requirement = new Requirement();
				requirement.id = requirementObj.getLong("id");
				requirement.name = requirementObj.getString("wantName");
				requirement.status = requirementObj.getInt("status");
				requirement.price = requirementObj.getDouble("price");
				requirement.publishTime = requirementObj.getString("creTime");
				// 解析出subCategoryId
				JSONObject categoryObject = requirementObj.getJSONObject("category");
				// subCategoryId comes from the nested category.category.id. Both levels and the id
				// are required.
				JSONObject categoryNameObj = categoryObject.getJSONObject("category");
				requirement.subCategoryId = categoryNameObj.getLong("id");
				requirementList.add(requirement);
			}
			userInfo.requirementList = requirementList;
		}
		return userInfo;
	}
	
	private ResultData<Comment> parseGetUserCommentList(JSONObject object)throws JSONException{
		ResultData<Comment> resultData = new ResultData<Comment>();
		// total is stored as sent and is never compared with the number of parsed items.
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("userReviews");
		List<Comment> commentList = parseCommentList(array);
		resultData.dataList = commentList;
		return resultData;
	}
	
	private ResultData<Requirement> parseGetMoreRequirementList(JSONObject object) throws JSONException{
		ResultData<Requirement> resultData = new ResultData<Requirement>();
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("userWants");
		if(array != null && array.length() > 0){
			List<Requirement> requirementList = new ArrayList<Requirement>();
			for(int i=0; i<array.length(); i++){
				JSONObject requirementObj = array.getJSONObject(i);
				Requirement requirement = new Requirement();
				requirement.id = requirementObj.getLong("id");
				requirement.name = requirementObj.getString("wantName");
				requirement.status = requirementObj.getInt("status");
				requirement.price = requirementObj.getDouble("price");
				requirement.publishTime = requirementObj.getString("creTime");
				JSONObject sourceUserObject = requirementObj.getJSONObject("user");
				// Each want must carry a user object with realname, or the whole page fails.
				requirement.userName = sourceUserObject.getString("realname");
				// 解析出subCategoryId
				JSONObject categoryObject = requirementObj.getJSONObject("category");
				JSONObject categoryNameObj = categoryObject.getJSONObject("category");
				requirement.subCategoryId = categoryNameObj.getLong("id");
				requirementList.add(requirement);
			}
			resultData.dataList = requirementList;
		}
		return resultData;
	}
	
	/**解析响应需求列表*/
	private ResultData<Requirement> parseResponseRuirementList(JSONObject object) throws JSONException{
		ResultData<Requirement> resultData = new ResultData<Requirement>();
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("data");
		if(array != null && array.length() > 0){
			List<Requirement> requirementlist = new ArrayList<Requirement>();
			for(int i=0; i<array.length(); i++){
				JSONObject requirementObj = array.getJSONObject(i);
				Requirement requirement = new Requirement();
				requirement.responseServiceId = requirementObj.getLong("id");
				requirement.responseUserId = requirementObj.getLong("userID");
				requirement.responseUserName = requirementObj.getString("username");
				// profileImageUrl is the only optional field in each response item.
				if(requirementObj.has("profileImageUrl")){
					requirement.responseUserImageUrl = requirementObj.getString("profileImageUrl");
				}
				requirement.prValue = requirementObj.getInt("prTotal");
				requirement.newPrice = requirementObj.getDouble("newPrice");
				requirement.responseTime = requirementObj.getString("creTime");
				requirement.responseServiceDesc = requirementObj.getString("serviceDesc");
				requirement.responseServiceName = requirementObj.getString("serviceName");
				requirement.responseSex = requirementObj.getInt("userSex");
				requirement.isAccepted = requirementObj.getInt("isAccepted");
				requirementlist.add(requirement);
			}
			resultData.dataList = requirementlist;
		}
		return resultData;
	}
	
	/**解析服务列表*/
	private ResultData<ServiceInfo> parseGetMoreServiceList(JSONObject object) throws JSONException{
		ResultData<ServiceInfo> resultData = new ResultData<ServiceInfo>();
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("userServices");
		if(array != null && array.length() > 0){
			List<ServiceInfo> list = new ArrayList<ServiceInfo>();
			for(int i=0; i<array.length(); i++){
				JSONObject serviceObj = array.getJSONObject(i);
				JSONObject versionObj = serviceObj.getJSONObject("serviceVersion");
				ServiceInfo serviceInfo = parseServiceVersion(versionObj,false);
				// Only id and soldNumber are copied from the outer object here. watchNumber keeps
				// whatever the version parse set.
				ServiceInfo info = parseServiceInfo(serviceObj);
				serviceInfo.id = info.id;
				serviceInfo.soldNumber = info.soldNumber;
				list.add(serviceInfo);
			}
			resultData.dataList = list;
		}
		return resultData;
	}
	
	/**解析金币余额列表*/
	private ResultData<BalanceDetail> parseGetBalanceDetailList(JSONObject object) throws JSONException{
		int total = object.getInt("total");
		JSONArray array = object.getJSONArray("balanceDetails");
		ResultData<BalanceDetail> resultData = new ResultData<BalanceDetail>();
		resultData.total = total;
		if(array != null && array.length() > 0){
			List<BalanceDetail> list = new ArrayList<BalanceDetail>();
			for(int i=0; i<array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				BalanceDetail balanceDetail = new BalanceDetail();
				balanceDetail.id = obj.getLong("id");
				balanceDetail.title = obj.getString("title");
				balanceDetail.status = obj.getString("status");
				balanceDetail.balance = obj.getDouble("balance");
				balanceDetail.money = obj.getDouble("money");
				balanceDetail.time = obj.getString("creTime");
				balanceDetail.type=obj.getInt("type");
				list.add(balanceDetail);
			}
			resultData.dataList = list;
		}
		return resultData;
	}
	
	/**解析用户证书列表*/
	private ResultData<UserCertificateInfo> parseGetCertificateList(JSONObject object) throws JSONException{
		int total = object.getInt("total");
		// All certificate fields are optional. Missing ones keep the bean defaults.
		JSONArray array = object.getJSONArray("datas");
		ResultData<UserCertificateInfo> resultData = new ResultData<UserCertificateInfo>();
		resultData.total = total;
		if(array != null && array.length() > 0){
			List<UserCertificateInfo> list = new ArrayList<UserCertificateInfo>();
			for(int i=0; i<array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				UserCertificateInfo certificateInfo = new UserCertificateInfo();
				
				if(obj.has("id")){
					certificateInfo.id = obj.getLong("id");
				}
				if(obj.has("picUrl")){
					certificateInfo.imgUrl =obj.getString("picUrl");
				}
				if(obj.has("serviceName")){
					certificateInfo.name = obj.getString("serviceName");
				}
				if(obj.has("endTime")){
					certificateInfo.time = obj.getString("endTime");
				}
				if(obj.has("userName")){
					certificateInfo.userName = obj.getString("userName");
				}
				if(obj.has("teacherName")){
					certificateInfo.teacherName = obj.getString("teacherName");
				}
				if(obj.has("rank")){
					certificateInfo.rank = obj.getInt("rank");
				}
				if(obj.has("onlineCourseCount")){
					certificateInfo.onlineCourseCount = obj.getInt("onlineCourseCount");
				}
				if(obj.has("interactionCourseCount")){
					certificateInfo.interactionCourseCount =  obj.getInt("interactionCourseCount");
				}
				if(obj.has("serviceCount")){
					certificateInfo.serviceCount = obj.getInt("serviceCount");
				}
				if(obj.has("wantCount")){
					certificateInfo.wantCount = obj.getInt("wantCount");
				}
				if(obj.has("questionCount")){
					certificateInfo.questionCount = obj.getInt("questionCount");
				}
				if(obj.has("answerCount")){
					certificateInfo.answerCount = obj.getInt("answerCount");
				}
				if(obj.has("orderCount")){
					certificateInfo.orderCount = obj.getInt("orderCount");
				}
				if(obj.has("soldMoney")){
					certificateInfo.soldMoney = obj.getDouble("soldMoney");
				}
				if(obj.has("type")){
					certificateInfo.certificteType =obj.getInt("type");
				}
				list.add(certificateInfo);
			}
			resultData.dataList = list;
		}
		return resultData;
	}
	
	private boolean parseUpdateLocation(JSONObject object) throws JSONException{
		// This returns false only when "user" is absent. A "user" value that is not an object
		// throws JSONException rather than returning false.
		boolean success = object.has("user") && object.getJSONObject("user") != null;
		return success;
	}
	
	/**解析访客列表*/
	private ResultData<User> parseGetUserVisitorList(JSONObject object) throws JSONException{
		ResultData<User> resultData = new ResultData<User>();
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("users");
		if(array != null && array.length() > 0){
			List<User> list = new ArrayList<User>();
			for(int i=0; i<array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				User userInfo = parseUser(obj);
				list.add(userInfo);
			}
			resultData.dataList = list;
		}
		return resultData;
	}
	
	/**解析返回的绑定的银行卡数据*/
	private BindCard parseBindBankCard(JSONObject object) throws JSONException{
		BindCard data = new BindCard();
		data.status = object.getString("status");
		// bankCardVerify takes the integer isMoneyGuaranteed. A non-numeric value throws.
		data.bankCardVerify = object.getInt("isMoneyGuaranteed");
		return data;
	}
	 
	/**解析返回的单条余额明细数据*/
	private BalanceDetail parseGetBalanceDetailById(JSONObject object) throws JSONException{
		BalanceDetail data = new BalanceDetail();
		// Every field is optional here. Each if is independent even though it follows the previous
		// closing brace, and absent keys leave the bean defaults.
		if(object.has("status")){
			data.status = object.getString("status");
		}if(object.has("creTime")){
			data.time = object.getString("creTime");
		}if(object.has("money")){
			data.money = object.getDouble("money");
		}if(object.has("totalMoney")){
			data.totalMoney = object.getDouble("totalMoney");
		}if(object.has("charge")){
			data.fee = object.getDouble("charge");
		}if (object.has("serviceOwnId"))
		{
			data.serviceOwnId = object.getLong("serviceOwnId");
		}if (object.has("title"))
		{
			data.serviceName = object.getString("title");
		}if (object.has("category"))
		{
			// A present "category" must hold a nested "category" object, or this throws. A missing
			// nested id gives 0.
			data.categoryPattnerID = object.getJSONObject("category").getJSONObject("category").optLong("id");
		}if (object.has("picUrl"))
		{
			data.serviceImageUrl = object.getString("picUrl");
		}
		return data;
	}
}

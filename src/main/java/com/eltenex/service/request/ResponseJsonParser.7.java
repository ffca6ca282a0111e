package com.eltenex.service.request;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.bean.ApplyCourseInfo;
import com.eltenex.service.bean.AroundHintsInfo;
import com.eltenex.service.bean.DiscoverInfo;
import com.eltenex.service.bean.HomeDynamics;
import com.eltenex.service.bean.InviteCompanyInfo;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.PersonRankTip;
import com.eltenex.service.bean.ScheduleInfo;
import com.eltenex.service.bean.SearchKeyWordChildInfo;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.SocialLoginData;
import com.eltenex.service.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into the service beans. Keys read with getX must be present, or
 * org.json throws JSONException. Keys guarded by has() or read with optX may be absent.
 */
public class ResponseJsonParser {

    /**
     * The presence of "tempPwdToken" picks the branch. With it, only the temp token is filled and
     * loginSuccessData stays unset. Without it, the same object is parsed as a full user-and-token
     * login.
     */
    private SocialLoginData parseLoginByWechat(JSONObject object) throws JSONException {
        SocialLoginData result = new SocialLoginData();
        if (object.has("tempPwdToken")) {
            result.tempToken = object.getString("tempPwdToken");
        } else {
            result.loginSuccessData = parseUserAndToken(object);
        }
        return result;
    }

    /**
     * "nickname" picks the branch, but that branch also reads "tempToken". A response with a
     * nickname and no tempToken throws instead of falling back to the login parse.
     */
    private SocialLoginData parseLoginByWechatCode(JSONObject object) throws JSONException {
        SocialLoginData result = new SocialLoginData();
        // The temp token and nickname are kept together so both travel with the result;
        // loginSuccessData is left unset on this path.
        if (object.has("nickname")) {
            result.tempToken = object.getString("tempToken");
            result.nickName = object.getString("nickname");
        } else {
            result.loginSuccessData = parseUserAndToken(object);
        }
        return result;
    }

    /**
     * "datas" maps each date key to an array of schedule entries. The result is a list of per-date
     * lists.
     */
    private ResultData<List<ScheduleInfo>> parseGetCalendarList(JSONObject object) throws JSONException {

        ResultData<List<ScheduleInfo>> resultData = new ResultData<>();
        List<List<ScheduleInfo>> listInfos = new ArrayList<>();
        List<String> strList = new ArrayList<>();
        // Each date key is copied into every ScheduleInfo it yields, so callers read the date from
        // the entry, not from the position of the inner list.
        JSONObject jsonObject = object.getJSONObject("datas");
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            strList.add(key);
            JSONArray array = jsonObject.getJSONArray(key);
            // A date whose array is empty adds no inner list. The outer list can therefore be
            // shorter than the number of keys.
            if (array != null && array.length() > 0) {
                List<ScheduleInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ScheduleInfo scheduleInfo = new ScheduleInfo();
                    scheduleInfo.date = key;
                    if (obj.has("id")) {
                        scheduleInfo.id = obj.getLong("id");
                    }
                    // "category" and its nested "category" are required. Only the inner id is
                    // optional. A flat or missing category throws for the whole response.
                    if (obj.getJSONObject("category").getJSONObject("category").has("id")) {
                        scheduleInfo.subCategory = obj.getJSONObject("category").getJSONObject("category").getLong("id");
                    }
                    if (obj.has("serviceName")) {
                        scheduleInfo.serviceName = obj.getString("serviceName");
                    }
                    if (obj.has("startTime")) {
                        scheduleInfo.startTime = obj.getString("startTime");
                    }
                    if (obj.has("address")) {
                        scheduleInfo.address = obj.getString("address");
                    }
                    if (obj.has("type")) {
                        scheduleInfo.activeType = obj.getInt("type");
                    }
                    list.add(scheduleInfo);
                }
                listInfos.add(list);
            }
        }
        resultData.dataList = listInfos;
        return resultData;
    }

    /**
     * "hasNext", "total" and "datas" are required. If "datas" is empty, dataList is not assigned
     * here.
     */
    private ResultData<DiscoverInfo> parseGetServiceList(JSONObject object) throws JSONException {

        JSONArray array = object.getJSONArray("datas");
        ResultData<DiscoverInfo> resultData = new ResultData<>();
        resultData.hasMore = object.getBoolean("hasNext");
        resultData.total = object.getInt("total");
        if (array != null && array.length() > 0) {
            List<DiscoverInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DiscoverInfo info = new DiscoverInfo();
                if (obj.has("id")) {
                    info.id = obj.getLong("id");
                }
                // "categoryParentId" is required on every item, unlike the guarded fields around
                // it.
                info.subCategoryId = obj.getLong("categoryParentId");
                if (obj.has("serviceName")) {
                    info.name = obj.getString("serviceName");
                }
                // This runs after "serviceName", so an item carrying both keys ends up named by
                // "wantName".
                if (obj.has("wantName")) {
                    info.name = obj.getString("wantName");
                }
                if (obj.has("picUrl")) {
                    info.imgUrl = obj.getString("picUrl");
                }
                if (obj.has("newPrice")) {
                    info.price = obj.getDouble("newPrice");
                }
                // This runs after "newPrice", so "price" wins when both are sent.
                if (obj.has("price")) {
                    info.price = obj.getDouble("price");
                }
                if (obj.has("realViewCount")) {
                    info.viewNum = obj.getString("realViewCount");
                }
                if (obj.has("categoryName")) {
                    info.cagetoryName = obj.getString("categoryName");
                }
                if (obj.has("wantDesc")) {
                    info.requirementDesc = obj.getString("wantDesc");
                }
                if (obj.has("username")) {
                    info.userName = obj.getString("username");
                }
                if (obj.has("profileImageUrl")) {
                    info.headUrl = obj.getString("profileImageUrl");
                }
                list.add(info);
            }
            resultData.dataList = list;
        }
        return resultData;
    }

    /**
     * Each array element is itself the user object, not a wrapper holding one.
     */
    private ResultData<DiscoverInfo> parseGetUserList(JSONObject object) throws JSONException {

        JSONArray array = object.getJSONArray("datas");
        ResultData<DiscoverInfo> resultData = new ResultData<>();
        resultData.hasMore = object.getBoolean("hasNext");
        resultData.total = object.getInt("total");
        if (array != null && array.length() > 0) {
            List<DiscoverInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DiscoverInfo info = new DiscoverInfo();
                info.user = parseUser(obj);
                list.add(info);
            }
            resultData.dataList = list;
        }
        return resultData;
    }

    /**
     * Unlike the other list parsers, "total" is optional here. "datas" is still required.
     */
    private ResultData<User> parseGetProjectMemberList(JSONObject object) throws JSONException {

        JSONArray array = object.getJSONArray("datas");
        ResultData<User> resultData = new ResultData<>();
        if (object.has("total")) {
            resultData.total = object.getInt("total");
        }
        if (array != null && array.length() > 0) {
            List<User> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                User user = new User();
                // When an element has neither "user" nor "groupUser", a blank User is kept. That
                // blank User still receives the id, count and status below.
                if (obj.has("user")) {
                    user = parseUser(obj.getJSONObject("user"));
                }
                // Runs after the "user" branch, so "groupUser" wins when both are present.
                if (obj.has("groupUser")) {
                    user = parseUser(obj.getJSONObject("groupUser"));
                }
                // optLong yields 0 when "id" is absent, so projectApplyId is 0 rather than an
                // error.
                user.projectApplyId = obj.optLong("id");
                if (obj.has("groupCount")) {
                    user.groupCount = obj.optInt("groupCount");
                }
                if (obj.has("status")) {
                    user.applyGroupStatus = obj.optInt("status");
                }
                list.add(user);
            }
            resultData.dataList = list;
        }
        return resultData;
    }

    /**
     * Returns null when "data" is an empty object. A non-empty "data" must carry all seven fields
     * below, or the parse throws.
     */
    protected PersonRankTip parseRank(JSONObject object) throws JSONException {

        PersonRankTip tip = null;
        JSONObject jsonObject = object.getJSONObject("data");
        if (jsonObject != null && jsonObject.length() > 0) {
            tip = new PersonRankTip();
            tip.serviceCount = jsonObject.getInt("serviceCount");
            tip.requirementCount = jsonObject.getInt("wantCount");
            tip.questionCount = jsonObject.getInt("questionCount");
            tip.answerCount = jsonObject.getInt("answerCount");
            tip.orderCount = jsonObject.getInt("orderCount");
            tip.soldMoney = jsonObject.getDouble("soldMoney");
            tip.rank = jsonObject.getInt("rank");
        }
        return tip;
    }

    /**
     * Returns null when "data" is an empty object. In that case "teacherCount", though read first,
     * is discarded with the result.
     */
    protected InviteCompanyInfo parseInviteTeacherDetail(JSONObject object) throws JSONException {

        InviteCompanyInfo result = new InviteCompanyInfo();
        if (object.has("teacherCount")) {
            result.memberCount = object.getInt("teacherCount");
        }
        JSONObject jsonObject = object.getJSONObject("data");
        if (jsonObject != null && jsonObject.length() > 0) {
            if (jsonObject.has("invitecontent")) {
                result.inviteContent = jsonObject.getString("invitecontent");
            }
            // "status" is required whenever "data" has any content.
            result.inviteState = jsonObject.getInt("status");
            if (jsonObject.has("institutionUser")) {
                result.inviteCompany = parseUser(jsonObject.getJSONObject("institutionUser"));
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Same shape as the teacher detail, but the count comes from "groupCount".
     */
    protected InviteCompanyInfo parseInviteTeamDetail(JSONObject object) throws JSONException {

        InviteCompanyInfo result = new InviteCompanyInfo();
        if (object.has("groupCount")) {
            result.memberCount = object.getInt("groupCount");
        }
        JSONObject jsonObject = object.getJSONObject("data");
        if (jsonObject != null && jsonObject.length() > 0) {
            if (jsonObject.has("invitecontent")) {
                result.inviteContent = jsonObject.getString("invitecontent");
            }
            result.inviteState = jsonObject.getInt("status");
            if (jsonObject.has("institutionUser")) {
                result.inviteCompany = parseUser(jsonObject.getJSONObject("institutionUser"));
            }
            // Runs after "institutionUser", so a group user replaces the institution as
            // inviteCompany when both are sent.
            if (jsonObject.has("groupUser")) {
                result.inviteCompany = parseUser(jsonObject.getJSONObject("groupUser"));
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * The list sits one level down, under "data". Returns null for an empty "data" object. A
     * non-empty one must contain "datas".
     */
    protected ResultData<User> parseInstitutionUserList(JSONObject object) throws JSONException {

        ResultData<User> data = null;
        JSONObject jsonObject = object.getJSONObject("data");
        if (jsonObject != null && jsonObject.length() > 0) {
            data = new ResultData<>();
            JSONArray array = jsonObject.getJSONArray("datas");
            if(jsonObject.has("total")){
                data.total = jsonObject.getInt("total");
            }
            if (array != null && array.length() > 0) {
                List<User> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    User userInfo = parseUser(obj);
                    list.add(userInfo);
                }
                data.dataList = list;
            }
        }
        return data;
    }

    /**
     * "total" and "datas" are required. Item fields are all optional.
     */
    private ResultData<HomeDynamics> parseHomeDymnicsList(JSONObject object) throws JSONException {

        JSONArray array = object.getJSONArray("datas");
        ResultData<HomeDynamics> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        if (array != null && array.length() > 0) {
            List<HomeDynamics> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                HomeDynamics homeDynamics = new HomeDynamics();
                if (jsonObject.has("id")) {
                    homeDynamics.id = jsonObject.getLong("id");
                }
                if (jsonObject.has("title")) {
                    // The item's "title" is stored as the description, not as a name.
                    homeDynamics.desc = jsonObject.getString("title");
                }
                if (jsonObject.has("realname")) {
                    homeDynamics.name = jsonObject.getString("realname");
                }
                if (jsonObject.has("categoryParentName")) {
                    homeDynamics.cagetory = jsonObject.getString("categoryParentName");
                }
                if (jsonObject.has("creTime")) {
                    homeDynamics.time = jsonObject.getString("creTime");
                }
                if (jsonObject.has("profileImageUrl")) {
                    homeDynamics.headImg = jsonObject.getString("profileImageUrl");
                }
                if (jsonObject.has("categoryParentId")) {
                    homeDynamics.categoryParentId = jsonObject.getInt("categoryParentId");
                }
                list.add(homeDynamics);
            }
            resultData.dataList = list;
        }
        return resultData;
    }

    /**
     * Returns null, not an empty list, when "hotTags" is empty. Callers must handle null.
     */
    private List<String> parseGetHotSearchList(JSONObject object) throws JSONException {

        List<String> list = null;
        JSONArray array = object.getJSONArray("hotTags");
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    /**
     * Returns null when "datas" is empty.
     */
    private List<ApplyCourseInfo> parseGetApplyCourseList(JSONObject object) throws JSONException {

        List<ApplyCourseInfo> list = null;
        JSONArray array = object.getJSONArray("datas");
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ApplyCourseInfo applyCourseInfo = new ApplyCourseInfo();
                if (jsonObject.has("id")) {
                    applyCourseInfo.id = jsonObject.getLong("id");
                }
                if (jsonObject.has("description")) {
                    applyCourseInfo.description = jsonObject.getString("description");
                }
                if (jsonObject.has("type")) {
                    applyCourseInfo.type = jsonObject.getString("type");
                }
                if (jsonObject.has("allowNull")) {
                    applyCourseInfo.allowNull = jsonObject.getInt("allowNull");
                }
                if (jsonObject.has("configurationContent")) {
                    applyCourseInfo.configurationContent = jsonObject.getString("configurationContent");
                }
                if (jsonObject.has("defaultValue")) {
                    applyCourseInfo.defaultValue = jsonObject.getString("defaultValue");
                }
                list.add(applyCourseInfo);
            }
        }
        return list;
    }

    /**
     * Returns null when the outer "datas" is empty. Every group inside it must carry its own
     * "datas" array, or the parse throws.
     */
    private List<SearchKeyWordInfo> parseGetSearchKeywordList(JSONObject object) throws JSONException {

        List<SearchKeyWordInfo> list = null;
        JSONArray array = object.getJSONArray("datas");
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                SearchKeyWordInfo info = new SearchKeyWordInfo();
                if (jsonObject.has("type")) {
                    info.type = jsonObject.getInt("type");
                }
                if (jsonObject.has("categoryID")) {
                    info.cagetoryId = jsonObject.getLong("categoryID");
                }
                if (jsonObject.has("categoryName")) {
                    info.cagetoryName = jsonObject.getString("categoryName");
                }
                if (jsonObject.has("total")) {
                    info.dataTotal = jsonObject.getInt("total");
                }
                JSONArray dataArray = jsonObject.getJSONArray("datas");
                // Type 3 groups hold user objects and fill userInfos. Every other type holds
                // content items and fills childInfos. Only one of the two lists is set per group.
                // If "type" is absent, info.type keeps the bean's default and that value decides
                // the branch.
                if (info.type == 3) {
                    if (dataArray != null && dataArray.length() > 0) {
                        List<User> list1 = new ArrayList<>();
                        for (int k = 0; k < dataArray.length(); k++) {
                            JSONObject obj = dataArray.getJSONObject(k);
                            User userInfo = parseUser(obj);
                            list1.add(userInfo);
                        }
                        info.userInfos = list1;
                    }
                } else {
                    if (dataArray != null && dataArray.length() > 0) {
                        List<SearchKeyWordChildInfo> result = new ArrayList<>();
                        for (int j = 0; j < dataArray.length(); j++) {
                            SearchKeyWordChildInfo info2 = new SearchKeyWordChildInfo();
                            JSONObject jsonObject2 = dataArray.getJSONObject(j);
                            if (jsonObject2.has("id")) {
                                info2.itemId = jsonObject2.getLong("id");
                            }
                            if (jsonObject2.has("picUrl")) {
                                info2.imageUrl = jsonObject2.getString("picUrl");
                            }
                            if (jsonObject2.has("realname")) {
                                info2.publishName = jsonObject2.getString("realname");
                            }
                            if (jsonObject2.has("userID")) {
                                info2.userId = jsonObject2.getLong("userID");
                            }
                            if (jsonObject2.has("watchNum")) {
                                info2.soldNum = jsonObject2.getString("watchNum");
                            }
                            if (jsonObject2.has("title")) {
                                info2.title = jsonObject2.getString("title");
                            }
                            if (jsonObject2.has("money")) {
                                info2.price = jsonObject2.getDouble("money");
                            }
                            if (jsonObject2.has("unit")) {
                                info2.unit = jsonObject2.getString("unit");
                            }
                            if (jsonObject2.has("creTime")) {
                                info2.publishTime = jsonObject2.getString("creTime");
                            }
                            if (jsonObject2.has("content")) {
                                info2.description = jsonObject2.getString("content");
                            }
                            if (jsonObject2.has("categoryName")) {
                                info2.cagetoryName = jsonObject2.getString("categoryName");
                            }
                            if (jsonObject2.has("responseNumber")) {
                                info2.responseNumber = jsonObject2.getInt("responseNumber");
                            }
                            if (jsonObject2.has("profileImageUrl")) {
                                info2.userHead = jsonObject2.getString("profileImageUrl");
                            }
                            result.add(info2);
                        }
                        info.childInfos = result;
                    }
                }
                list.add(info);
            }
        }
        return list;
    }

    /**
     * All five hint flags are required. A response missing any of them throws.
     */
    private AroundHintsInfo parseGetAroundHints(JSONObject object) throws JSONException {

        AroundHintsInfo result = new AroundHintsInfo();
        result.activityHint = object.getBoolean("activityHint");
        result.courseHint = object.getBoolean("courseHint");
        result.questionHint = object.getBoolean("questionHint");
        result.serviceHint = object.getBoolean("serviceHint");
        result.wantHint = object.getBoolean("wantHint");
        return result;
    }

    /**
     * "total" and "orders" are required. Each order must have "serviceVersion" with a nested
     * "userByUserId", and a "service" object.
     */
    private ResultData<ServiceInfo> parseGetNewOrderList(JSONObject object) throws JSONException {

        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("orders");
        if (array != null && array.length() > 0) {
            List<ServiceInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject serviceObj = array.getJSONObject(i);
                JSONObject versionObj = serviceObj.getJSONObject("serviceVersion");
                // The version parse sets base fields first. Order-level values assigned below
                // overwrite any that overlap, such as id.
                ServiceInfo serviceInfo = parseServiceVersion(versionObj, false);
                User user = parseUser(versionObj.getJSONObject("userByUserId"));
                serviceInfo.userInfo = user;
                // With optX, absent keys become defaults rather than errors. Ints and longs become
                // 0, strings become "", and doubles become NaN.
                serviceInfo.newOrderStatus = serviceObj.optInt("status");
                serviceInfo.id = serviceObj.getJSONObject("service").optLong("id");
                serviceInfo.ownID = serviceObj.optLong("id");
                serviceInfo.orderCode = serviceObj.optString("code");
                serviceInfo.newOrderDate = serviceObj.optString("creTime");
                serviceInfo.totalPrice = serviceObj.optDouble("price");
                serviceInfo.buyNumber = serviceObj.optInt("num");
                // Cart values are applied after the order values. When a cart is present, its id,
                // price and quantity override the order's, and its "num" replaces buyNumber.
                if (serviceObj.has("serviceCart")) {
                    JSONObject cartObject = serviceObj.getJSONObject("serviceCart");
                    serviceInfo.cartID = cartObject.optLong("id");
                    serviceInfo.alipayId = cartObject.optString("alipayId");
                    serviceInfo.unionpayTn = cartObject.optString("unionpayTn");
                    serviceInfo.price = cartObject.optDouble("price");
                    serviceInfo.buyNumber = cartObject.optInt("num");
                    serviceInfo.useBalance = cartObject.optDouble("useBalance");
                    serviceInfo.buyTime = cartObject.optString("creTime");
                    // The cart's service id replaces the id taken from the order's "service".
                    serviceInfo.id = cartObject.optJSONObject("service").optLong("id");
                    if (cartObject.optJSONObject("service").has("isvirtualcurr")){
                        serviceInfo.isvirtualcurr = cartObject.optJSONObject("service").optBoolean("isvirtualcurr");
                    }
                    JSONObject cartversionObj = cartObject.getJSONObject("serviceVersion");
                    // The partner category id comes from the nested category.category of the
                    // cart's version.
                    serviceInfo.categoryPattnerID = cartversionObj.optJSONObject("category").optJSONObject("category").optLong("id");
                    serviceInfo.name = cartversionObj.optString("serviceName");
                    if (cartversionObj.has("picUrl")) {
                        serviceInfo.imageUrl = cartversionObj.optString("picUrl");
                    }
                    JSONObject userObj = cartObject.optJSONObject("user");
                    // The full user parsed from the version publisher is replaced by a minimal
                    // User. It holds only the cart user's id and real name.
                    serviceInfo.userInfo = new User();
                    serviceInfo.userInfo.id = userObj.optLong("id");
                    serviceInfo.userInfo.name = userObj.optString("realname");
                }
                // The version's publisher is copied into the "second" user fields whether or not a
                // cart was present. The userInfo replacement above does not affect them.
                if (versionObj.has("userByUserId")) {
                    serviceInfo.secondHeadImg = versionObj.getJSONObject("userByUserId").optString("profileImageUrl");
                    serviceInfo.secondUserName = versionObj.getJSONObject("userByUserId").optString("realname");
                    serviceInfo.secondUserId = versionObj.getJSONObject("userByUserId").optLong("id");
                }
                // The order's own "userByUserId", when present, fills the "three" user fields,
                // including its contact phone.
                if (serviceObj.has("userByUserId")) {
                    serviceInfo.threeHeadImg = serviceObj.getJSONObject("userByUserId").optString("profileImageUrl");
                    serviceInfo.threeUserName = serviceObj.getJSONObject("userByUserId").optString("realname");
                    serviceInfo.threeUserId = serviceObj.getJSONObject("userByUserId").optLong("id");
                    serviceInfo.threeUserPhone = serviceObj.getJSONObject("userByUserId").optString("contactPhone");
                }
                list.add(serviceInfo);
            }
            resultData.dataList = list;
        }
        return resultData;
    }

    /**
     * The three token-based WeChat responses share the plain user-and-token shape. Each parser
     * simply delegates.
     */
    private LoginSuccessData parseAssociateAndLoginByWechatToken(JSONObject object) throws JSONException {

        return parseUserAndToken(object);
    }

    private LoginSuccessData parseRegisterByWechatToken(JSONObject object) throws JSONException {

        return parseUserAndToken(object);
    }

    private LoginSuccessData parseLoginByWechatToken(JSONObject object) throws JSONException {

        return parseUserAndToken(object);
    }

}

package com.eltenex.service.request;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.bean.Version;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.HomeData;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.bean.ScrollBarInfo;
import com.eltenex.service.bean.ScrollBarListInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonParser {

    /**
     * Parses owned services from "serviceOwns". A required field missing from any one entry throws
     * JSONException and fails the whole list, not just that entry. Keys guarded by has() are
     * optional and leave the field at its default.
     */
    private ResultData<ServiceInfo> parseServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceOwns");
        // A missing "serviceOwns" key already throws from getJSONArray. For an empty array, total
        // is still set but dataList is never assigned.
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.ownID = obj.getLong("id");
            // creTime is required here, so the has("creTime") check below always passes. The same
            // timestamp ends up in both publishTime and buyTime.
            info.publishTime = obj.getString("creTime");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            if (versionObj.has("category")) {
                // Takes the id of the category nested inside the version's category, not the outer
                // one. Once "category" is present, both levels and the inner id are required.
                info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                        "category").getLong("id");
            }
            if (obj.has("service")) {
                info.id = obj.getJSONObject("service").getLong("id");
            }

            JSONObject userObj = obj.getJSONObject("userByUserId");
            info.userInfo = new User();
            if (userObj.has("id")) {
                info.userInfo.id = userObj.getLong("id");
            }
            if (userObj.has("realname")) {
                info.userInfo.name = userObj.getString("realname");
            }
            if (userObj.has("crvalue")) {
                info.userInfo.crValue = userObj.getInt("crvalue");
            }
            if (userObj.has("profileImageUrl")) {
                info.userInfo.headImageUrl = userObj.getString("profileImageUrl");
            }

            if (obj.has("status")) {
                info.status = obj.getInt("status");
            }
            if (obj.has("price")) {
                info.price = obj.getDouble("price");
            }
            if (obj.has("creTime")) {
                info.buyTime = obj.getString("creTime");
            }
            if (obj.has("code")) {
                info.orderCode = obj.getString("code");
            }
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Parses the course list from "datas". total is required, but no field inside an entry is.
     */
    private ResultData<ServiceInfo> parseNewCourseList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("datas");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            // In this response "serviceID" becomes id and the entry's own "id" becomes orderId,
            // the reverse of the pairing other parsers use. Every field is optional, so an empty
            // object still yields a ServiceInfo.
            if (obj.has("serviceID")) {
                info.id = obj.getLong("serviceID");
            }
            if (obj.has("id")) {
                info.orderId = obj.getLong("id");
            }
            if (obj.has("completeRate")) {
                info.completeRate = obj.getString("completeRate");
            }
            if (obj.has("courseStatus")) {
                info.courseStatus = obj.getInt("courseStatus");
            }
            if (obj.has("nextChapterTime")) {
                info.nextChapterTime = obj.getString("nextChapterTime");
            }
            if (obj.has("courseType")) {
                info.courseType = obj.getInt("courseType");
            }
            if (obj.has("status")) {
                info.status = obj.getInt("status");
            }
            if (obj.has("leftChapter")) {
                info.leftChapter = obj.getInt("leftChapter");
            }
            if (obj.has("serviceName")) {
                info.name = obj.getString("serviceName");
            }
            if (obj.has("picUrl")) {
                info.imageUrl = obj.getString("picUrl");
            }
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Applied courses from "datas". Entries carry flat fields rather than a nested serviceVersion.
     */
    private ResultData<ServiceInfo> parseApplyCourseList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("datas");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            if (obj.has("id")) {
                info.id = obj.getLong("id");
            }
            if (obj.has("name")) {
                info.name = obj.getString("name");
            }
            // A User is always attached, even when realname is absent, so userInfo is never null
            // for these entries.
            info.userInfo = new User();
            if (obj.has("realname")) {
                info.userInfo.name = obj.getString("realname");
            }
            if (obj.has("status")) {
                // Status goes into myApplyCourseStatues, not status, so code reading info.status
                // sees nothing from this response.
                info.myApplyCourseStatues = obj.getInt("status");
            }
            if (obj.has("picUrl")) {
                info.imageUrl = obj.getString("picUrl");
            }
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Parses services on sale. id, serviceVersion, its id, serviceName, verifyStatus, newPrice and
     * the outer soldNum are required; everything else is optional.
     */
    private ResultData<ServiceInfo> parseGetWaitSellServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("services");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.id = obj.getLong("id");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.versionID = versionObj.getLong("id");
            info.name = versionObj.getString("serviceName");
            info.verifyStatus = versionObj.getInt("verifyStatus");
            info.price = versionObj.getDouble("newPrice");
            // This User is attached only when contactContent exists; otherwise userInfo stays
            // unset unless userByUserId sets it below.
            User user = new User();
            if (versionObj.has("contactContent")) {
                info.contectContent = versionObj.getString("contactContent");
                user.contactPhone = versionObj.getString("contactContent");
                info.userInfo = user;
            }
            if (versionObj.has("contactType")) {
                info.contectType = versionObj.getInt("contactType");
            }
            if (versionObj.has("contactType")) {
                info.contectType = versionObj.getInt("contactType");
            }
            if (versionObj.has("unit")) {
                info.unit = versionObj.getString("unit");
            }
            if (versionObj.has("mobile")) {
                info.tel = versionObj.getString("mobile");
            }
            if (versionObj.has("address")) {
                info.address = versionObj.getString("address");
            }
            if (versionObj.has("startTime")) {
                info.time = versionObj.getString("startTime");
            }
            if (versionObj.has("online")) {
                info.online = versionObj.getBoolean("online");
            }
            if (versionObj.has("onlyGroup")) {
                info.onlyGroup = versionObj.getInt("onlyGroup");
            }
            // When userByUserId is present, this replaces the User built from contactContent
            // above, so contactPhone is dropped; contectContent on the service itself is kept.
            if (versionObj.has("userByUserId")) {
                JSONObject userObj = versionObj.getJSONObject("userByUserId");
                info.userInfo = new User();
                info.userInfo.id = userObj.getLong("id");
                info.userInfo.name = userObj.getString("realname");
            }
            info.soldNumber = obj.getInt("soldNum");
            if (obj.has("realViewCount")) {
                info.watchNumber = obj.getInt("realViewCount");
            }
            if (versionObj.has("serviceDesc")) {
                info.description = versionObj.getString("serviceDesc");
            }
            if (versionObj.has("tags")) {
                String tags = versionObj.getString("tags");
                // Tags arrive as one comma-separated string and are split into a list.
                info.tagList = convertStringWithCommaToStringList(tags);
            }
            if (versionObj.has("picUrl")) {
                String urls = versionObj.getString("picUrl");
                info.picUrls = convertStringWithCommaToStringArray(urls);
                // the first picture serves as the cover image
                if (info.picUrls != null) {
                    info.imageUrl = info.picUrls[0];
                }
            }
            if (versionObj.has("voiceUrl")) {
                info.voiceUrl = versionObj.getString("voiceUrl");
            }
            if (versionObj.has("voiceLength")) {
                info.voiceLength = versionObj.getInt("voiceLength");
            }
            if (versionObj.has("category")) {
                info.categoryID = versionObj.getJSONObject("category").getLong("id");
                // categoryID is the outer category id, while categoryPattnerID is the id of the
                // category nested inside it.
                info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                        "category").getLong("id");
            }
            // optString tolerates a missing hideInfo instead of throwing, and gives the library's
            // default value rather than null.
            info.hideInfo = versionObj.optString("hideInfo");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Cart entries awaiting payment. service.id, serviceVersion with id, serviceName and the
     * nested category id are required.
     */
    private ResultData<ServiceInfo> parseWaitPayServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceCarts");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            // Every entry from "serviceCarts" in this response gets applyStatus 1, whatever the
            // server sends.
            info.applyStatus = 1;
            info.cartID = obj.getLong("id");
            info.publishTime = obj.getString("creTime");
            info.buyNumber = obj.getInt("num");
            info.price = obj.getDouble("price");
            // num, price and useBalance are all required; a cart entry without useBalance fails
            // the whole parse.
            info.useBalance = obj.getDouble("useBalance");

            JSONObject serviceObj = obj.getJSONObject("service");
            info.id = serviceObj.getLong("id");
            if (serviceObj.has("isvirtualcurr")) {
                info.isvirtualcurr = serviceObj.getBoolean("isvirtualcurr");
            }

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.versionID = versionObj.getLong("id");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            // Unlike parseServiceList, category and its nested category are required here, so a
            // version without a category throws.
            info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                    "category").getLong("id");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Completed owned services. creTime, id, price, serviceVersion.serviceName and the nested
     * category id are required.
     */
    private ResultData<ServiceInfo> parseGetCompletedServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceOwns");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.publishTime = obj.getString("creTime");
            info.ownID = obj.getLong("id");
            info.price = obj.getDouble("price");
            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                    "category").getLong("id");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Refund entries. Unlike the other owned-service parsers, status is required here and no
     * category is read.
     */
    private ResultData<ServiceInfo> parseGetRefundServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceOwns");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.ownID = obj.getLong("id");
            info.status = obj.getInt("status");
            info.price = obj.getDouble("price");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    private ResultData<ServiceInfo> parseGetWaitBuyerPayServiceList(JSONObject object) throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceCarts");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.cartID = obj.getLong("id");
            // The payment ids use optString, so an entry with neither still parses. Every other
            // field read here is required.
            info.alipayId = obj.optString("alipayId");
            info.unionpayTn = obj.optString("unionpayTn");
            info.price = obj.getDouble("price");
            info.buyNumber = obj.getInt("num");
            info.useBalance = obj.getDouble("useBalance");
            info.buyTime = obj.getString("creTime");
            info.id = obj.getJSONObject("service")
                    .getLong("id");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.categoryPattnerID = versionObj.getJSONObject("category")
                    .getJSONObject("category").getLong("id");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            // Buyer data comes from "user" on the cart entry, not from serviceVersion.userByUserId
            // as in the seller-side parsers.
            JSONObject userObj = obj.getJSONObject("user");
            info.userInfo = new User();
            info.userInfo.id = userObj.getLong("id");
            info.userInfo.name = userObj.getString("realname");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Collected or private services from "services", read with the same layout as
     * parseGetWaitSellServiceList but fewer fields.
     */
    private ResultData<ServiceInfo> parseCollectAndPrivateServiceList(JSONObject object)
            throws JSONException {
        ResultData<ServiceInfo> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("services");
        if (array == null || array.length() <= 0) {
            return resultData;
        }

        List<ServiceInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            ServiceInfo info = new ServiceInfo();

            info.id = obj.getLong("id");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.name = versionObj.getString("serviceName");
            // Category, nested category and userByUserId with realname are all required for each
            // entry.
            info.categoryPattnerID = versionObj.getJSONObject("category").
                    getJSONObject("category").getLong("id");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            // Price comes from the version's newPrice, not from a price on the outer object.
            info.price = versionObj.getDouble("newPrice");
            info.soldNumber = obj.getInt("soldNum");
            if (obj.has("realViewCount")) {
                info.watchNumber = obj.getInt("realViewCount");
            }
            info.userInfo = new User();
            info.userInfo.name = versionObj.getJSONObject("userByUserId").
                    getString("realname");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    private boolean parseOperate(JSONObject object) throws JSONException {
        // Returns true only for an exact, case-sensitive "suc". Any other value gives false, while
        // a missing status throws.
        return "suc".equals(object.getString("status"));
    }

    private ResponseData<String> parseOperateComment(JSONObject object) throws JSONException {
        ResponseData<String> result = new ResponseData<>();
        result.status = object.getString("status");
        // Both status and reviewTime are required, even when the status reports failure.
        result.data = object.getString("reviewTime");
        return result;
    }

    /**
     * The array goes to parseCommentList without the empty check the other list parsers do.
     */
    private ResultData<Comment> parseGetServiceCommentList(JSONObject object) throws JSONException {
        ResultData<Comment> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceReviews");
        resultData.dataList = parseCommentList(array);
        return resultData;
    }

    /**
     * Returns null, not an empty list, when "categories" is empty, so callers must check for null.
     */
    private List<Category> parseGetCategoryList(JSONObject object) throws JSONException {
        JSONArray categoryArray = object.getJSONArray("categories");
        if (categoryArray != null && categoryArray.length() > 0) {
            List<Category> list = new ArrayList<>();
            for (int j = 0; j < categoryArray.length(); ++j) {
                JSONObject categoryObj = categoryArray.getJSONObject(j);
                long categoryId = categoryObj.getLong("id");
                String categoryName = categoryObj.getString("categoryName");
                int show = categoryObj.getInt("isShow");
                long parentId = 0;
                // The nested "category" object is required, but its id is not. Without an id,
                // parentId stays 0.
                if (categoryObj.getJSONObject("category").has("id")) {
                    parentId = categoryObj.getJSONObject("category")
                            .getLong("id");
                }
                Category category = new Category(categoryId, categoryName, show, parentId);
                list.add(category);
            }
            return list;
        }

        return null;
    }

    /**
     * 根据从网络请求返回的json对象解析输入分类的子类标签
     *
     * @param object 从网络请求返回的json对象
     * @return 返回标签列表，为null，则表示字节对象为null或字节数组为0
     * @throws JSONException
     */
    private List<String> parseGetCategoryTagListFromObject(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("tags");
        if (array != null && array.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getString(i));
            }
            return list;
        }

        return null;
    }

    /**
     * 根据从网络请求返回的json数组解析输入分类的子类标签
     *
     * @param array 从网络请求返回的json数组
     * @return 返回标签列表，为null，则表示字节数组为null或字节数组为0
     * @throws JSONException
     */
    private List<String> parseGetCategoryTagListFromArray(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getString(i));
            }
            return list;
        }

        return null;
    }

    /**
     * The "version" object and its updateType are required, while the other fields are optional.
     * versionCode is filled from the server's "id".
     */
    private Version parseUpdateApplication(JSONObject object) throws JSONException {
        Version version = new Version();
        JSONObject versionObject = object.getJSONObject("version");
        if (versionObject.has("id")) {
            version.versionCode = versionObject.getInt("id");
        }
        if (versionObject.has("versionName")) {
            version.versionName = versionObject.getString("versionName");
        }
        if (versionObject.has("downloadUrl")) {
            version.downloadUrl = versionObject.getString("downloadUrl");
        }
        if (versionObject.has("description")) {
            version.description = versionObject.getString("description");
        }
        if (versionObject.has("updateTime")) {
            version.updateTime = versionObject.getString("updateTime");
        }
        // updateType is read last, so a response without it throws only after the optional fields
        // have already been read.
        version.type = versionObject.getInt("updateType");

        return version;
    }

    /**
     * Gives null for an empty "subBranch" array and a list of strings otherwise.
     */
    private List<String> parseGetBranchBank(JSONObject object)
            throws JSONException {
        List<String> result = null;
        JSONArray branchArray = object.getJSONArray("subBranch");
        if (branchArray != null && branchArray.length() > 0) {
            result = new ArrayList<String>();
            for (int i = 0; i < branchArray.length(); ++i) {
                String branch = branchArray.getString(i);
                result.add(branch);
            }
            return result;
        }

        return result;
    }

    /**
     * "advertisement" and "categories" must be present or getJSONArray throws. "services" and
     * "users" use optJSONArray, which returns null when the key is absent, so the home page can
     * lack them. Each list in HomeData is left unassigned when its array is empty.
     */
    private HomeData parseGetHome(JSONObject object) throws JSONException {
        HomeData home = new HomeData();
        JSONArray bannerArray = object.getJSONArray("advertisement");
        JSONArray categoryArray = object.getJSONArray("categories");
        JSONArray serviceArray = object.optJSONArray("services");
        JSONArray userArray = object.optJSONArray("users");

        // 解析首页banner
        if (bannerArray != null && bannerArray.length() > 0) {
            List<Banner> list = new ArrayList<>();
            for (int i = 0; i < bannerArray.length(); ++i) {
                JSONObject obj = bannerArray.getJSONObject(i);
                Banner banner = new Banner();
                banner.id = obj.getLong("id");
                banner.imageUrl = obj.getString("picUrl");
                banner.type = obj.getInt("type");
                if (obj.has("data")) {
                    // data is stored as the raw JSON value (object, array, string or number)
                    // without conversion, so readers must check its type.
                    banner.data = obj.get("data");
                }
                list.add(banner);
            }
            home.banners = list;
        }

        // 解析首页分类
        if (categoryArray != null && categoryArray.length() > 0) {
            List<Category> list = new ArrayList<>();
            for (int i = 0; i < categoryArray.length(); ++i) {
                JSONObject obj = categoryArray.getJSONObject(i);
                Category category = new Category();
                category.id = obj.getLong("id");
                category.name = obj.getString("categoryName");
                // imageUrl is required for home categories, though parseGetCategoryList never
                // reads it.
                category.imageUrl = obj.getString("imageUrl");
                list.add(category);
            }
            home.categories = list;
        }

        // 解析首页服务
        if (serviceArray != null && serviceArray.length() > 0) {
            List<ServiceInfo> list = new ArrayList<>();
            for (int i = 0; i < serviceArray.length(); ++i) {
                JSONObject obj = serviceArray.getJSONObject(i);
                ServiceInfo service = new ServiceInfo();
                service.id = obj.getLong("id");
                // soldNum and serviceVersion.userByUserId.realname are required for each home
                // service, while realViewCount and distance are optional.
                service.soldNumber = obj.getInt("soldNum");
                if (obj.has("realViewCount")) {
                    service.watchNumber = obj.getInt("realViewCount");
                }
                JSONObject versionObj = obj.getJSONObject("serviceVersion");
                service.name = versionObj.getString("serviceName");
                service.price = versionObj.getDouble("newPrice");
                if (versionObj.has("picUrl")) {
                    service.imageUrl = versionObj.getString("picUrl");
                }
                if (versionObj.has("distance")) {
                    service.distance = versionObj.getString("distance");
                }
                JSONObject userObj = versionObj.getJSONObject("userByUserId");
                service.userInfo = new User();
                service.userInfo.name = userObj.getString("realname");

                list.add(service);
            }
            home.services = list;
        }

        // 解析首页代理人
        if (userArray != null && userArray.length() > 0) {
            List<User> list = new ArrayList<>();
            for (int i = 0; i < userArray.length(); ++i) {
                JSONObject obj = userArray.getJSONObject(i);
                // Agent users are built by parseUser, so its rules on required fields apply to
                // every entry here.
                User user = parseUser(obj);
                list.add(user);
            }
            home.users = list;
        }

        return home;
    }

    //解析滚动栏
    private ScrollBarListInfo parseGetScrollBarData(JSONObject object)
            throws JSONException {
        ScrollBarListInfo scrollBarListInfo = new ScrollBarListInfo();
        // Gives a ScrollBarListInfo whose mBarInfos is left unassigned when "newlyPosts" is empty.
        // A missing key throws.
        JSONArray barArray = object.getJSONArray("newlyPosts");
        if (barArray != null && barArray.length() > 0) {
            List<ScrollBarInfo> list = new ArrayList<>();
            for (int i = 0; i < barArray.length(); i++) {
                JSONObject jsonObject = barArray.getJSONObject(i);
                ScrollBarInfo mBarInfo = new ScrollBarInfo();
                mBarInfo.id = jsonObject.getLong("id");
                mBarInfo.title = jsonObject.getString("title");
                mBarInfo.creTime = jsonObject.getString("creTime");
                // The category, its name and id, and its nested category with an id are all
                // required for each post.
                JSONObject jsonObject2 = jsonObject.getJSONObject("category");
                mBarInfo.categoryName = jsonObject2.getString("categoryName");
                mBarInfo.categoryId = jsonObject2.getLong("id");
                // subCategoryId takes the id of the category nested inside "category", while
                // categoryId takes the outer one.
                mBarInfo.subCategoryId = jsonObject2.getJSONObject("category")
                        .getLong("id");
                list.add(mBarInfo);
            }
            scrollBarListInfo.mBarInfos = list;

        }
        return scrollBarListInfo;
    }

}

package com.eltenex.service.request;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.bean.ChatMessage;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.bean.ResponseInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Reads JSON objects and arrays from the service and fills bean objects such as services,
 * comments, messages, chats and requirements.
 */
public class ResponseJsonParser {

    /**
     * searchList decides where "id" lands: in id for search results, otherwise in versionID. Only
     * "id" and "serviceName" are required.
     */
    @Deprecated
    protected ServiceInfo parseServiceVersion(JSONObject object, boolean searchList) throws JSONException {
        ServiceInfo info = new ServiceInfo();
        if (searchList) {
            info.id = object.getLong("id");
        } else {
            info.versionID = object.getLong("id");
        }
        info.name = object.getString("serviceName");

        if (object.has("userByUserId")) {
            JSONObject teacher = object.getJSONObject("userByUserId");
            User user = this.parseUser(teacher);
            info.userInfo = user;
        }

        if (object.has("contactContent")) {
            info.contectContent = object.getString("contactContent");
        }
        if (object.has("contactType")) {
            info.contectType = object.getInt("contactType");
        }
        if (object.has("serviceDesc")) {
            info.description = object.getString("serviceDesc");
        }
        if (object.has("picUrl")) {
            info.imageUrl = object.getString("picUrl");
        }
        if (object.has("soldNum")) {
            int number = object.getInt("soldNum");
            info.soldNumber = number;
        }
        if (object.has("realViewCount")) {
            info.watchNumber = object.getInt("realViewCount");
        }
        if (object.has("city")) {
            info.city = object.getString("city");
        }
        if (object.has("area2")) {
            info.area = object.getString("area2");
        }
        if (object.has("area3")) {
            info.business = object.getString("area3");
        }
        if (object.has("verifyStatus")) {
            info.verifyStatus = object.getInt("verifyStatus");
        }
        if (object.has("newPrice")) {
            info.price = object.getDouble("newPrice");
        }
        if (object.has("distance")) {
            info.distance = object.getString("distance");
        }
        // When "category" is present, its nested "category" must be present too, or this throws.
        if (object.has("category")) {
            info.categoryID = object.getJSONObject("category").getLong("id");
            info.categoryPattnerID = object.getJSONObject("category").getJSONObject("category")
                    .getLong("id");
        }
        if (object.has("voiceUrl")) {
            info.voiceUrl = object.getString("voiceUrl");
        }
        if (object.has("voiceLength")) {
            info.voiceLength = object.getInt("voiceLength");
        }
        if (object.has("startTime")) {
            info.startTime = object.getString("startTime");
        }
        if (object.has("endTime")) {
            info.endTime = object.getString("endTime");
        }
        // Every teacher field is optional; a teacher object with no known keys still yields an
        // empty TeacherInfo.
        if (object.has("teacherUser") && object.getJSONObject("teacherUser") != null) {
            TeacherInfo teacherUser = new TeacherInfo();
            JSONObject teacher = object.getJSONObject("teacherUser");
            if (teacher.has("id")) {
                teacherUser.id = teacher.getLong("id");
            }
            if (teacher.has("rank")) {
                teacherUser.rank = teacher.getString("rank");
            }
            if (teacher.has("realname")) {
                teacherUser.name = teacher.getString("realname");
            }
            if (teacher.has("sex")) {
                teacherUser.gender = teacher.getInt("sex");
            }
            if (teacher.has("isIdcardValidated")) {
                teacherUser.identityVerify = teacher.getInt("isIdcardValidated");
            }
            if (teacher.has("isMoneyGuaranteed")) {
                teacherUser.bankCardVerify = teacher.getInt("isMoneyGuaranteed");
            }
            if (teacher.has("description")) {
                teacherUser.description = teacher.getString("description");
            }
            if (teacher.has("userTags")) {
                teacherUser.tagList = this.parseTagList(teacher.getJSONArray("userTags"));
            }
            if (teacher.has("prvalue")) {
                teacherUser.prValue = teacher.getInt("prvalue");
            }
            if (teacher.has("profileImageUrl")) {
                teacherUser.headImageUrl = teacher.getString("profileImageUrl");
            }
            info.teacherInfo = teacherUser;

        }
        // optString keeps this from throwing when the value is not a string.
        if (object.has("hideInfo")) {
            info.hideInfo = object.optString("hideInfo");
        }
        return info;
    }

    protected List<Comment> parseCommentList(JSONArray commentArray) throws JSONException {
        // Returns null, not an empty list, for a null or empty array, so callers must check for
        // null.
        if (commentArray != null && commentArray.length() > 0) {
            List<Comment> commentList = new ArrayList<Comment>();
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject object = commentArray.getJSONObject(i);
                // parseComment returns null for an empty object, and that null is still added to
                // the list.
                Comment comment = this.parseComment(object);
                commentList.add(comment);
            }
            return commentList;
        }
        return null;
    }

    /**
     * Returns null for a null or empty object. "id", "reviewContent", "reviewTime",
     * "userByFromUserId" and its "realname" are required; any of them missing throws
     * JSONException.
     */
    protected Comment parseComment(JSONObject object) throws JSONException {
        if (object != null && object.length() > 0) {
            Comment comment = new Comment();
            comment.id = object.getLong("id");
            comment.content = object.getString("reviewContent");
            comment.time = object.getString("reviewTime");
            if (object.has("value1")) {
                comment.rating = object.getInt("value1");
            }
            JSONObject fromUser = object.getJSONObject("userByFromUserId");
            // The author id is optional, but the author name on the line after this block is
            // required.
            if (fromUser.has("id")) {
                comment.userId = fromUser.getLong("id");
            }
            comment.userName = fromUser.getString("realname");
            if (object.has("serviceName")) {
                comment.serviceName = object.getString("serviceName");
            }
            if (object.has("price")) {
                comment.servicePrice = object.getDouble("price");
            }
            return comment;
        }
        return null;
    }

    /**
     * "hasNext" and "datas" are required; an empty "datas" leaves dataList unset while hasMore is
     * still filled in.
     */
    protected ResultData<User> parseUserList(JSONObject object) throws JSONException {
        ResultData<User> data = new ResultData<User>();
        data.hasMore = object.getBoolean("hasNext");
        JSONArray userArray = object.getJSONArray("datas");
        if (userArray != null && userArray.length() > 0) {
            List<User> userList = new ArrayList<User>();
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject userObject = userArray.getJSONObject(i);
                User user = this.parseUser(userObject);
                userList.add(user);
            }
            data.dataList = userList;
            return data;
        }
        return data;
    }

    private ResultData<User> parseGetFriendList(JSONObject object) throws JSONException {
        ResultData<User> data = new ResultData<User>();
        // total is read before the array so it is kept even when "users" is empty.
        int total = object.getInt("total");
        JSONArray userArray = object.getJSONArray("users");
        if (userArray != null && userArray.length() > 0) {
            List<User> userList = new ArrayList<User>();
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject userObject = userArray.getJSONObject(i);
                User user = this.parseUser(userObject);
                userList.add(user);
            }
            data.dataList = userList;
        }
        data.total = total;
        return data;
    }

    /**
     * The array order is fixed: talkId, messageId, creTime. Ids become decimal strings, for
     * example talkId 42 becomes "42".
     */
    private ResponseData<String[]> parseSendMessage(JSONObject object) throws JSONException {
        ResponseData<String[]> data = new ResponseData<String[]>();
        data.status = object.getString("status");
        String[] array = {
                new StringBuilder().append(object.getLong("talkId")).toString(),
                new StringBuilder().append(object.getLong("messageId")).toString(),
                object.getString("creTime")
        };
        data.data = array;
        return data;
    }

    /**
     * Returns null when "message" is empty; a missing "message" key throws instead.
     */
    private List<ChatMessage> parseGetChatNewMessage(JSONObject object) throws JSONException {
        JSONArray messageArray = object.getJSONArray("message");
        if (messageArray != null && messageArray.length() > 0) {
            List<ChatMessage> dataList = new ArrayList<ChatMessage>();
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.id = messageObject.getLong("id");
                message.content = messageObject.getString("content");
                message.time = messageObject.getString("creTime");
                dataList.add(message);
            }
            return dataList;
        }
        return null;
    }

    /**
     * Returns null for an empty "notify" array. type and relatedId default to 0 when absent, so 0
     * also means "not sent".
     */
    private List<MessageInfo> parseGetSystemNewMessage(JSONObject object) throws JSONException {
        JSONArray messageArray = object.getJSONArray("notify");
        if (messageArray != null && messageArray.length() > 0) {
            List<MessageInfo> dataList = new ArrayList<MessageInfo>();
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);

                long id = messageObject.getLong("id");
                String title = messageObject.getString("title");
                String content = messageObject.getString("content");
                String time = messageObject.getString("creTime");
                int type = 0;
                long relatedId = 0;
                if (messageObject.has("type")) {
                    type = messageObject.getInt("type");
                }
                if (messageObject.has("relatedId")) {
                    relatedId = messageObject.getLong("relatedId");
                }
                MessageInfo message = new MessageInfo();
                message.id = id;
                message.title = title;
                message.content = content;
                message.time = time;
                message.type = type;
                message.relatedId = relatedId;
                dataList.add(message);
            }
            return dataList;
        }
        return null;
    }

    /**
     * notifyNumber is set even when "talk" is empty; in that case data stays unset.
     */
    private ResponseData<List<TalkMessage>> parseGetNewChat(JSONObject object) throws JSONException {
        ResponseData<List<TalkMessage>> data = new ResponseData<List<TalkMessage>>();
        data.number = object.getInt("notifyNumber");
        JSONArray messageArray = object.getJSONArray("talk");
        if (messageArray != null && messageArray.length() > 0) {
            List<TalkMessage> dataList = new ArrayList<TalkMessage>();
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);

                TalkMessage message = new TalkMessage();
                message.id = messageObject.getLong("id");
                message.latestContent = messageObject.getString("lastContent");
                message.latestTime = messageObject.getString("lastTime");
                message.newNumber = messageObject.getInt("newNumber");
                // The sender object and its "id" and "realname" are required; only the head image
                // is optional.
                JSONObject userObject = messageObject.getJSONObject("userByFromUserId");
                User user = new User();
                user.id = userObject.getLong("id");
                user.name = userObject.getString("realname");
                if (userObject.has("profileImageUrl")) {
                    user.headImageUrl = userObject.getString("profileImageUrl");
                }
                message.fromUser = user;
                dataList.add(message);
            }
            data.data = dataList;
            return data;
        }
        return data;
    }

    /**
     * total is set before the array is checked, so it survives an empty "notify" array. type and
     * relatedId default to 0 when absent.
     */
    private ResultData<MessageInfo> parseGetMessageList(JSONObject object) throws JSONException {
        int total = object.getInt("total");
        JSONArray messageArray = object.getJSONArray("notify");
        ResultData<MessageInfo> data = new ResultData<MessageInfo>();
        data.total = total;
        if (messageArray != null && messageArray.length() > 0) {
            List<MessageInfo> dataList = new ArrayList<MessageInfo>();
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);

                long id = messageObject.getLong("id");
                String title = messageObject.getString("title");
                String content = messageObject.getString("content");
                String time = messageObject.getString("creTime");
                int type = 0;
                long relatedId = 0;
                if (messageObject.has("type")) {
                    type = messageObject.getInt("type");
                }
                if (messageObject.has("relatedId")) {
                    relatedId = messageObject.getLong("relatedId");
                }
                MessageInfo message = new MessageInfo();
                message.id = id;
                message.title = title;
                message.content = content;
                message.time = time;
                message.type = type;
                message.relatedId = relatedId;
                dataList.add(message);
            }
            data.dataList = dataList;
            return data;
        }
        return data;
    }

    /**
     * "new" is required; a missing key throws rather than returning 0.
     */
    private int parseGetNewMessageNumber(JSONObject object) throws JSONException {
        int newNumber = object.getInt("new");
        return newNumber;
    }

    /**
     * "total" and "wants" are required; an empty "wants" leaves dataList unset.
     */
    private ResultData<Requirement> parseGetCollectRequirementList(JSONObject object)
            throws JSONException {

        ResultData<Requirement> data = new ResultData<Requirement>();
        data.total = object.getInt("total");
        JSONArray requirementArray = object.getJSONArray("wants");
        if (requirementArray != null && requirementArray.length() > 0) {
            List<Requirement> dataList = new ArrayList<Requirement>();
            for (int i = 0; i < requirementArray.length(); i++) {
                JSONObject requirementObject = requirementArray.getJSONObject(i);
                Requirement requirement = new Requirement();
                requirement.id = requirementObject.getLong("id");
                requirement.name = requirementObject.getString("wantName");
                requirement.price = requirementObject.getDouble("price");
                // Unlike parseGetSeekingRequirementList, both "category" levels are required here,
                // so an item without a sub-category makes the whole list fail with a
                // JSONException.
                requirement.subCategoryId = requirementObject.getJSONObject("category")
                        .getJSONObject("category").getLong("id");
                dataList.add(requirement);
            }
            data.dataList = dataList;
            return data;
        }
        return data;
    }

    /**
     * "services" and "want" are both required; see parseGetQuestionByID for the fields read from
     * "want".
     */
    private ResultData<ResponseInfo> parseGetMoreQuestionList(JSONObject object)
            throws JSONException {
        ResultData<ResponseInfo> data = new ResultData<ResponseInfo>();

        JSONArray responseDetail = object.getJSONArray("services");
        if (responseDetail != null && responseDetail.length() > 0) {
            // Here total is the number of answers in this response, not a server-side count as in
            // the other list parsers.
            data.total = responseDetail.length();
            List<ResponseInfo> responseList = new ArrayList<ResponseInfo>();
            for (int i = 0; i < responseDetail.length(); i++) {
                JSONObject versionObject = responseDetail.getJSONObject(i);
                ResponseInfo responseInfo = new ResponseInfo();
                if (versionObject.has("picUrl")) {
                    String picUrlStr = versionObject.getString("picUrl");
                    // Picture URLs arrive as one comma-separated string and are split into an
                    // array.
                    responseInfo.responsePicUrl = this
                            .convertStringWithCommaToStringArray(picUrlStr);
                }
                if (versionObject.has("creTime")) {
                    responseInfo.responseTime = versionObject
                            .getString("creTime");
                }
                if (versionObject.has("id")) {
                    responseInfo.responseId = versionObject.getLong("id");
                }
                if (versionObject.has("isAnonymousAnswer")) {
                    responseInfo.isAnonymousAnswer = versionObject
                            .getInt("isAnonymousAnswer");
                }
                if (versionObject.has("isBest")) {
                    responseInfo.isBest = versionObject.getInt("isBest");
                }
                if (versionObject.has("realName")) {
                    responseInfo.responseName = versionObject
                            .getString("realName");
                }
                if (versionObject.has("serviceDesc")) {
                    responseInfo.responseDesc = versionObject
                            .getString("serviceDesc");
                }
                if (versionObject.has("serviceVersionId")) {
                    responseInfo.serviceVersionId = versionObject
                            .getLong("serviceVersionId");
                }
                if (versionObject.has("profileImageUrl")) {
                    responseInfo.userHeadImg = versionObject
                            .getString("profileImageUrl");
                }
                // The requirement is read from the top-level "want" object, not from the current
                // service item, so every item gets its own freshly parsed Requirement built from
                // the same data.
                Requirement requirement = this.parseGetQuestionByID(object);
                responseInfo.requirement = requirement;
                // isEmpty separates real answers from the single placeholder built when "services"
                // is empty.
                responseInfo.isEmpty = false;
                responseList.add(responseInfo);
            }
            data.dataList = responseList;
        }

        else {
            ResponseInfo responseInfo = new ResponseInfo();
            List<ResponseInfo> responseList = new ArrayList<ResponseInfo>();
            Requirement requirement = this.parseGetQuestionByID(object);
            responseInfo.requirement = requirement;
            responseInfo.isEmpty = true;
            responseList.add(responseInfo);
            data.dataList = responseList;
        }
        return data;
    }

    /**
     * Parses the requirement from the "want" object plus the sibling keys "store" and
     * "responseUsers" on the outer object.
     */
    private Requirement parseGetQuestionByID(JSONObject object) throws JSONException {
        Requirement result = new Requirement();
        JSONObject requirementObject = object.getJSONObject("want");
        result.id = requirementObject.getLong("id");
        result.name = requirementObject.getString("wantName");
        result.price = requirementObject.getDouble("price");
        if (requirementObject.has("unit")) {
            result.unit = requirementObject.getString("unit");
        }
        // "store" is read from the outer object, beside "want", not from inside it.
        result.collect = object.getInt("store");
        result.publishTime = requirementObject.getString("creTime");
        result.categoryID = requirementObject.getJSONObject("category").getLong("id");
        // "user" is required here and getJSONObject throws when it is missing, so the check below
        // only makes the head image optional.
        result.userInfo = this.parseUser(requirementObject.getJSONObject("user"));
        if (requirementObject.has("user")
                && requirementObject.getJSONObject("user").has("profileImageUrl")) {
            result.userHead = requirementObject.getJSONObject("user")
                    .getString("profileImageUrl");
        }
        if (requirementObject.has("onlyGroup")) {
            result.onlyGroup = requirementObject.getInt("onlyGroup");
        }
        // optInt gives 0 when the key is absent, so 0 responses and a missing count look the same.
        result.responseNumber = requirementObject.optInt("responseNumber");
        result.status = requirementObject.optInt("status");
        // "picUrls" is a single comma-separated string split into an array.
        if (requirementObject.has("picUrls")) {
            String picUrlStr = requirementObject.getString("picUrls");
            result.picUrl = this.convertStringWithCommaToStringArray(picUrlStr);
        }
        result.description = requirementObject.optString("wantDesc");
        // "responseUsers" sits beside "want"; when it is absent or empty, responseUserList is left
        // unset rather than set to an empty list.
        JSONArray responseUserArray = object.optJSONArray("responseUsers");
        if (responseUserArray != null && responseUserArray.length() > 0) {
            List<User> responseUserList = new ArrayList<User>();
            for (int i = 0; i < responseUserArray.length(); i++) {
                JSONObject userObject = responseUserArray.getJSONObject(i);
                User user = new User();
                user.id = userObject.getLong("id");
                user.name = userObject.getString("realname");
                user.headImageUrl = userObject.optString("profileImageUrl");
                responseUserList.add(user);
            }
            result.responseUserList = responseUserList;
        }
        // The top-level "category" is required, but its nested "category" is optional and only
        // fills subCategoryId when present.
        final JSONObject subCateObj =
                requirementObject.getJSONObject("category").optJSONObject("category");
        if (subCateObj != null) {
            result.subCategoryId = subCateObj.getLong("id");
        }
        return result;
    }

    /**
     * Like parseGetQuestionByID, but it also reads voice fields and the author's tag names, and it
     * skips picture URLs and status.
     */
    private Requirement parseGetRequirementByID(JSONObject object) throws JSONException {
        Requirement result = new Requirement();
        JSONObject requirementObject = object.getJSONObject("want");
        result.id = requirementObject.getLong("id");
        result.name = requirementObject.getString("wantName");
        result.price = requirementObject.getDouble("price");
        if (requirementObject.has("unit")) {
            result.unit = requirementObject.getString("unit");
        }
        // As in parseGetQuestionByID, "store" comes from the outer object.
        result.collect = object.getInt("store");
        result.publishTime = requirementObject.getString("creTime");
        result.categoryID = requirementObject.getJSONObject("category").getLong("id");
        result.userInfo = this.parseUser(requirementObject.getJSONObject("user"));
        result.responseNumber = requirementObject.optInt("responseNumber");
        if (requirementObject.has("onlyGroup")) {
            result.onlyGroup = requirementObject.getInt("onlyGroup");
        }
        result.description = requirementObject.optString("wantDesc");
        result.voiceUrl = requirementObject.optString("voiceUrl");
        result.voiceLength = requirementObject.optInt("voiceLength");

        JSONArray responseUserArray = object.optJSONArray("responseUsers");
        if (responseUserArray != null && responseUserArray.length() > 0) {
            List<User> responseUserList = new ArrayList<User>();
            for (int i = 0; i < responseUserArray.length(); i++) {
                JSONObject userObject = responseUserArray.getJSONObject(i);
                User user = new User();
                user.id = userObject.getLong("id");
                user.name = userObject.getString("realname");
                user.headImageUrl = userObject.optString("profileImageUrl");
                responseUserList.add(user);
            }
            result.responseUserList = responseUserList;
        }

        // "user" and its "userTags" array are both required here; an empty array leaves tagList
        // unset.
        JSONArray arrayTags = requirementObject.getJSONObject("user").getJSONArray("userTags");
        if (arrayTags.length() != 0) {
            ArrayList<String> tagList = new ArrayList<String>();
            for (int i = 0; i < arrayTags.length(); i++) {
                tagList.add(arrayTags.getJSONObject(i).getString("tagName"));
            }
            result.tagList = tagList;
        }

        final JSONObject subCateObj =
                requirementObject.getJSONObject("category").optJSONObject("category");
        if (subCateObj != null) {
            result.subCategoryId = subCateObj.getLong("id");
        }
        return result;
    }

    /**
     * "total" and "datas" are required; each item needs "username" and "categoryId" as well as the
     * core fields.
     */
    private ResultData<Requirement> parseGetSeekingQuestionList(JSONObject object) throws JSONException {
        ResultData<Requirement> data = new ResultData<Requirement>();
        data.total = object.getInt("total");
        JSONArray requirementArray = object.getJSONArray("datas");
        if (requirementArray != null && requirementArray.length() > 0) {
            List<Requirement> dataList = new ArrayList<Requirement>();
            for (int i = 0; i < requirementArray.length(); i++) {
                JSONObject requirementObject = requirementArray.getJSONObject(i);
                Requirement requirement = new Requirement();
                requirement.id = requirementObject.getLong("id");
                requirement.name = requirementObject.getString("wantName");
                requirement.price = requirementObject.getDouble("price");
                requirement.publishTime = requirementObject.getString("creTime");
                // "responseNumber" is required in this list, while parseGetSeekingRequirementList
                // treats it as optional.
                requirement.responseNumber = requirementObject.getInt("responseNumber");
                requirement.userName = requirementObject.getString("username");
                requirement.userName = requirementObject.getString("username");
                requirement.description = requirementObject.optString("wantDesc");
                // This list gives the category as a flat "categoryId" field rather than a nested
                // "category" object.
                requirement.categoryID = requirementObject.getLong("categoryId");
                if (requirementObject.has("onlyGroup")) {
                    requirement.onlyGroup = requirementObject.getInt("onlyGroup");
                }
                if (requirementObject.has("picUrls")) {
                    String picUrlStr = requirementObject.getString("picUrls");
                    requirement.picUrl = this.convertStringWithCommaToStringArray(picUrlStr);
                }
                dataList.add(requirement);

            }
            data.dataList = dataList;
            return data;
        }
        return data;
    }

    /**
     * Each item needs "id", "wantName", "price" and "status"; every other field is optional.
     */
    private ResultData<Requirement> parseGetSeekingRequirementList(JSONObject object) throws JSONException {
        ResultData<Requirement> data = new ResultData<Requirement>();
        data.total = object.getInt("total");
        JSONArray requirementArray = object.getJSONArray("wants");
        if (requirementArray != null && requirementArray.length() > 0) {
            List<Requirement> dataList = new ArrayList<Requirement>();
            for (int i = 0; i < requirementArray.length(); i++) {
                JSONObject requirementObject = requirementArray.getJSONObject(i);
                Requirement requirement = new Requirement();
                requirement.id = requirementObject.getLong("id");
                requirement.name = requirementObject.getString("wantName");
                if (requirementObject.has("responseNumber")) {
                    requirement.responseNumber = requirementObject.getInt("responseNumber");
                }
                requirement.price = requirementObject.getDouble("price");

                if (requirementObject.has("unit")) {
                    requirement.unit = requirementObject.getString("unit");
                }
                if (requirementObject.has("onlyGroup")) {
                    requirement.onlyGroup = requirementObject.getInt("onlyGroup");
                }

                // "status" is required; a missing key fails the whole list.
                requirement.status = requirementObject.getInt("status");
                requirement.description = requirementObject.optString("wantDesc");
                requirement.voiceUrl = requirementObject.optString("voiceUrl");
                requirement.voiceLength = requirementObject.optInt("voiceLength");
                // Tags arrive as one comma-joined string and are split into a list; optString
                // keeps a missing key from throwing.
                requirement.tagList = this.convertStringWithCommaToStringList(requirementObject.optString("tags"));

                // Both category levels are optional here, so an item may end up with only
                // categoryID or with neither.
                JSONObject categoryObject = requirementObject.optJSONObject("category");
                if (categoryObject != null) {
                    requirement.categoryID = categoryObject.getLong("id");
                    JSONObject subCategoryObject = categoryObject.optJSONObject("category");
                    if (subCategoryObject != null) {
                        requirement.subCategoryId = subCategoryObject.getLong("id");
                    }
                }
                dataList.add(requirement);
            }
            data.dataList = dataList;
            return data;
        }
        return data;
    }

    /**
     * Only id, name, price and status are read; all four are required for every item.
     */
    private ResultData<Requirement> parseGetFoundRequirementList(JSONObject object)
            throws JSONException {
        ResultData<Requirement> data = new ResultData<Requirement>();
        data.total = object.getInt("total");
        JSONArray requirementArray = object.getJSONArray("wants");
        if (requirementArray != null && requirementArray.length() > 0) {
            List<Requirement> dataList = new ArrayList<Requirement>();
            for (int i = 0; i < requirementArray.length(); i++) {
                JSONObject requirementObject = requirementArray.getJSONObject(i);
                Requirement requirement = new Requirement();
                requirement.id = requirementObject.getLong("id");
                requirement.name = requirementObject.getString("wantName");
                requirement.price = requirementObject.getDouble("price");
                requirement.status = requirementObject.getInt("status");
                dataList.add(requirement);
            }
            data.dataList = dataList;
            return data;
        }
        return data;
    }
}

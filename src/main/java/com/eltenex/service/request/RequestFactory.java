/*
 * Builds the HTTP requests the client sends to its server, as static factory methods that each
 * pair a URL constant with a RequestParams map of form keys. Most methods start from
 * getRequestParams. That helper adds the Version value and, when asked and when one exists, the
 * session access token read fresh from UMApplication; its offset overload also fixes pageSize at
 * 20. Private builders assemble the shared field sets for requirements, services, activities,
 * Funing items, registration, payment and order lists, and the public methods add their own keys
 * before wrapping the map in a Request. No state is kept between calls, so the methods can be
 * called in any order; the only shared inputs are the session token and the Session mIsPKU flag,
 * both read at call time. A group of methods near the end create a bare RequestParams instead, so
 * their requests carry no Version key.
 */
package com.eltenex.service.request;

import android.content.Context;

import com.eltenex.lib.UMApplication;
import com.eltenex.lib.asynchttp.RequestParams;
import com.eltenex.lib.utils.MD5;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.service.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so callers invoke RequestFactory methods directly and never need an
 * instance. The only field is the OS_ANDROID constant, so nothing carries over from one built
 * request to the next.
 */
public class RequestFactory extends SplashActivity {

    /**
     * Sent as systemType by getLatestVersion, getHome and the three home-page builders.
     * loginByWechatCode writes the literal 1 rather than this constant, so changing the value here
     * would not reach that method.
     */
    private static final int OS_ANDROID = 1;

    /**
     * Base map for nearly every request in the class. It starts empty, may add the current access
     * token, and always adds Version. Callers then put their own keys on top. A later put with the
     * same key replaces the earlier value, as with the explicit accessToken puts further down.
     */
    private static RequestParams getRequestParams(boolean withToken) {
        RequestParams params = new RequestParams();
        // The token is added only when the caller asks for it and the session actually holds one.
        // A logged-out user therefore sends no accessToken key at all rather than an empty one.
        // getAccessToken is read twice here, and each read goes back to the session.
        if (withToken && getAccessToken() != null) {
            params.put("accessToken", getAccessToken());
        }
        // Version is added whether or not withToken is set, so anonymous and authenticated
        // requests both identify the client build.
        params.put("Version", getVersion());
        return params;
    }

    /**
     * Paging variant used by the list and search calls that accept the default page size. It
     * layers offset and a fixed pageSize on the base map built with the same token choice.
     */
    private static RequestParams getRequestParams(boolean withToken, int offset) {
        RequestParams params = getRequestParams(withToken);
        params.put("offset", offset);
        // The page size is hard-wired to 20 here. Every method built on this overload asks for at
        // most 20 items, and methods that need another size put offset and pageSize themselves
        // instead of calling it.
        params.put("pageSize", 20);
        return params;
    }

    /**
     * Reads the token straight from the application session on every call and does not cache it. A
     * token set by login or cleared by logout is therefore picked up by the very next request
     * built.
     */
    private static String getAccessToken() {
        return UMApplication.getContext().mBaseSession.mAccessToken;
    }

    /**
     * Maps the device locale to the server's two-value lang code used by getCategoryList. The
     * match is on the full language-country pair, so a locale such as en-US or zh-HK fails both
     * tests and falls through to chs.
     */
    private static String getLocalLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lan = locale.getLanguage() + "-" + locale.getCountry();
        // Only zh-TW yields cht; zh-CN and every other pair yield chs. For example, a device set
        // to zh-TW sends lang=cht, while one set to fr-FR sends lang=chs.
        if (lan.equals("zh-CN")) {
            return "chs";
        } else if (lan.equals("zh-TW")) {
            return "cht";
        } else {
            return "chs";
        }
    }

    /**
     * Unfiltered invite list. It reuses searchInvite with a null keyword, so both methods share
     * one path to URL.GET_INVITES with token, Version, offset and pageSize 20.
     */
    public static Request getInviteList(int offset) {
        return searchInvite(offset, null);
    }

    /**
     * The keyword is added only when StringUtils.isEmpty reports it non-empty. An empty search is
     * therefore sent exactly like the plain list request.
     */
    public static Request searchInvite(int offset, String keyword) {
        RequestParams params = getRequestParams(true, offset);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        return new Request(URL.GET_INVITES, params);
    }

    /**
     * Same pattern as the invite list: a null keyword delegates to searchFans so one builder
     * serves both the plain and the filtered fan list.
     */
    public static Request getFansList(int offset) {
        return searchFans(offset, null);
    }

    /**
     * Authenticated and paged at 20. The keyword key appears only when a non-empty keyword was
     * given.
     */
    public static Request searchFans(int offset, String keyword) {
        RequestParams params = getRequestParams(true, offset);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        return new Request(URL.GET_FANS, params);
    }

    /**
     * Delegates to searchFollow with a null keyword, mirroring the invite and fan lists.
     */
    public static Request getFollowList(int offset) {
        return searchFollow(offset, null);
    }

    /**
     * Paged follow list with the optional keyword filter; the server endpoint is URL.GET_FOLLOWS.
     */
    public static Request searchFollow(int offset, String keyword) {
        RequestParams params = getRequestParams(true, offset);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        return new Request(URL.GET_FOLLOWS, params);

    }

    /**
     * The four friend and follow actions below are built the same way: the token-bearing base map
     * plus the target user's id under the key userID. Only the URL constant differs between them.
     */
    public static Request addFriend(long userId) {
        RequestParams params = getRequestParams(true);
        params.put("userID", userId);
        return new Request(URL.ADD_FRIEND, params);
    }

    public static Request deleteFriend(long userId) {
        RequestParams params = getRequestParams(true);
        params.put("userID", userId);
        return new Request(URL.DELETE_FRIEND, params);
    }

    public static Request addFollow(long userId) {
        RequestParams params = getRequestParams(true);
        params.put("userID", userId);
        return new Request(URL.ADD_FOLLOW, params);
    }

    public static Request cancelFollow(long userId) {
        RequestParams params = getRequestParams(true);
        params.put("userID", userId);
        return new Request(URL.CANCEL_FOLLOW, params);
    }

    /**
     * Unlike the invite, fan and follow lists, the page size here comes from the caller rather
     * than the fixed 20. Offset and pageSize are therefore put directly instead of through the
     * paging overload.
     */
    public static Request getMessageList(int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("accessToken", getAccessToken());
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_MESSAGE_LIST, params);
    }

    /**
     * Deletes one notification, identified by notifyID.
     */
    public static Request deleteMessageById(long notifyId) {
        RequestParams params = getRequestParams(true);
        params.put("notifyID", notifyId);
        return new Request(URL.DELETE_MESSAGE_BY_ID, params);
    }

    /**
     * Sends the caller's last message id under the same notifyID key that deleteMessageById uses.
     * Only the URL constant tells the server to treat it as a bound for deleting all messages.
     */
    public static Request deleteAllMessage(long lastMessageId) {
        RequestParams params = getRequestParams(true);
        params.put("notifyID", lastMessageId);
        return new Request(URL.DELETE_ALL_MESSAGE, params);
    }

    /**
     * The three message-count and message-list calls below carry only the token and Version. The
     * server works out the user from the token alone.
     */
    public static Request getNewMessageNumber() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_NEW_MESSAGE_NUMBER, params);
    }

    public static Request getNewTalkMessageList() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_NEW_TALK_MESSAGE_LIST, params);
    }

    public static Request getSystemNewMessage() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_SYSTEM_NEW_MESSAGE, params);
    }

    /**
     * Fetches new chat messages for one conversation, identified by talkID.
     */
    public static Request getChatNewMessage(long talkId) {
        RequestParams params = getRequestParams(true);
        params.put("talkID", talkId);
        return new Request(URL.GET_CHAT_NEW_MESSAGE, params);
    }

    /**
     * A direct message: the recipient goes under toUserID and the text is sent unchanged as
     * content.
     */
    public static Request sendMessage(long toUserId, String text) {
        RequestParams params = getRequestParams(true);
        params.put("toUserID", toUserId);
        params.put("content", text);
        return new Request(URL.SEND_MESSAGE, params);
    }

    /**
     * Posts a new requirement without a unit. The shared 12-argument helper builds the body, and
     * only onlyGroup is added here. The unit overload below differs by one extra key.
     */
    public static Request addRequirement(String requirementName, long categoryId, String tags, String requirementContent,
            String price, File requirementAudioFile, int voiceDuring, String city, String area1, String area2,
            double latitude, double longitude, int onlyGroup) {
        RequestParams params = getAddOrUpdateRequirementParams(requirementName, categoryId, tags, requirementContent,
                price, requirementAudioFile, voiceDuring, city, area1, area2, latitude, longitude);
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.ADD_REQUIREMENT, params);
    }

    /**
     * Same as the previous overload but routed through the helper variant that also sends unit
     * when it is non-empty.
     */
    public static Request addRequirement(String requirementName, long categoryId, String tags, String requirementContent,
            String price, File requirementAudioFile, int voiceDuring, String city, String area1, String area2,
            double latitude, double longitude, String unit, int onlyGroup) {
        RequestParams params = getAddOrUpdateRequirementParams(requirementName, categoryId, tags, requirementContent,
                price, requirementAudioFile, voiceDuring, city, area1, area2, latitude, longitude, unit);
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.ADD_REQUIREMENT, params);
    }

    /**
     * Updates an existing requirement. It reuses the add helper and then names the record with
     * wantID. The voice file is still attached whenever it exists; isOldVoice only tells the
     * server whether to keep the stored recording.
     */
    public static Request updateRequirement(String requirementName, long categoryId, String tags,
            String requirementContent, String requirementPrice, File requirementAudioFile, int voiceDuring, String city,
            String area1, String area2, double latitude, double longitude, long wantId, boolean isOldVoice, int onlyGroup) {
        RequestParams params = getAddOrUpdateRequirementParams(requirementName, categoryId, tags, requirementContent,
                requirementPrice, requirementAudioFile, voiceDuring, city, area1, area2, latitude, longitude);
        params.put("wantID", wantId);
        // The boolean is sent as 1 or 0 rather than as text. For example, isOldVoice true gives
        // isOldVoice=1.
        params.put("isOldVoice", isOldVoice ? 1 : 0);
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.UPDATE_REQUIREMENT, params);
    }

    /**
     * Unit-carrying form of updateRequirement; it differs from the previous overload only in which
     * helper builds the body.
     */
    public static Request updateRequirement(String requirementName, long categoryId, String tags,
            String requirementContent, String requirementPrice, File requirementAudioFile, int voiceDuring, String city,
            String area1, String area2, double latitude, double longitude, long wantId, boolean isOldVoice,
            String unit, int onlyGroup) {
        RequestParams params = getAddOrUpdateRequirementParams(requirementName, categoryId, tags, requirementContent,
                requirementPrice, requirementAudioFile, voiceDuring, city, area1, area2, latitude, longitude, unit);
        params.put("wantID", wantId);
        params.put("isOldVoice", isOldVoice ? 1 : 0);
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.UPDATE_REQUIREMENT, params);
    }

    /**
     * Shared body for adding and updating a requirement. Name, categoryID, tags and price are
     * always put, even when empty. Description, place, voice and coordinates are included only
     * when present.
     */
    private static RequestParams getAddOrUpdateRequirementParams(String requirementName, long categoryId, String tags,
            String requirementContent, String requirementPrice, File requirementAudioFile, int voiceDuring, String city,
            String area1, String area2, double latitude, double longitude) {
        RequestParams params = getRequestParams(true);
        params.put("wantName", requirementName);
        params.put("categoryID", categoryId);
        params.put("tags", tags);
        // An empty description is left out entirely, so the server sees no wantDesc key rather
        // than a blank value.
        if (!StringUtils.isEmpty(requirementContent)) {
            params.put("wantDesc", requirementContent);
        }
        params.put("price", requirementPrice);
        try {
            // The recording is attached only if the File is non-null and exists on disk, and
            // voiceLength travels only together with it. A missing file therefore sends neither
            // key.
            if (requirementAudioFile != null && requirementAudioFile.exists()) {
                params.put("voiceFile", requirementAudioFile);
                params.put("voiceLength", voiceDuring);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        // The caller's area1 is sent under the key area2 and area2 under area3. The keys are
        // shifted by one level relative to the parameter names.
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        // Coordinates are sent only as a pair, and only when both are non-zero. For example,
        // latitude 39.9 with longitude 0 sends neither key.
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return params;
    }

    /**
     * Identical to the 12-argument helper except for the optional unit key. Any change to the
     * shared keys has to be made in both copies.
     */
    private static RequestParams getAddOrUpdateRequirementParams(String requirementName, long categoryId, String tags,
            String requirementContent, String requirementPrice, File requirementAudioFile, int voiceDuring, String city,
            String area1, String area2, double latitude, double longitude, String unit) {
        RequestParams params = getRequestParams(true);
        params.put("wantName", requirementName);
        params.put("categoryID", categoryId);
        params.put("tags", tags);
        if (!StringUtils.isEmpty(requirementContent)) {
            params.put("wantDesc", requirementContent);
        }
        params.put("price", requirementPrice);
        try {
            if (requirementAudioFile != null && requirementAudioFile.exists()) {
                params.put("voiceFile", requirementAudioFile);
                params.put("voiceLength", voiceDuring);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        // unit is omitted when empty, so requests from the non-unit add and update paths look the
        // same on the wire as a blank unit here.
        if (!StringUtils.isEmpty(unit)) {
            params.put("unit", unit);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return params;
    }

    /**
     * Loads one requirement, identified by wantID.
     */
    public static Request getRequirementById(long requirementId) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementId);
        return new Request(URL.GET_REQUIREMENT_BY_ID, params);
    }

    /**
     * Questions on one requirement, paged at the fixed 20 per request and carrying the token.
     */
    public static Request getQuestionById(int offset, long wantId) {
        RequestParams params = getRequestParams(true, offset);
        params.put("wantID", wantId);
        return new Request(URL.GET_QUESTION_BY_ID, params);
    }

    /**
     * The caller's own requirement list, paged at 20.
     */
    public static Request getSeekingRequirementList(int offset) {
        RequestParams params = getRequestParams(true, offset);
        return new Request(URL.GET_SEEKING_REQUIREMENT_LIST, params);
    }

    /**
     * The status value is passed through unchanged, and the request goes to
     * URL.GET_USER_QUESTION_LIST, not to a requirement URL.
     */
    public static Request getSeekingQuestionList(int offset, int status) {
        RequestParams params = getRequestParams(true, offset);
        params.put("status", status);
        return new Request(URL.GET_USER_QUESTION_LIST, params);
    }

    /**
     * Builds by hand the same keys the paging overload would produce: token, offset and pageSize
     * 20.
     */
    public static Request getFoundRequirementList(int offset) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", 20);
        return new Request(URL.GET_FOUND_REQUIREMENT_LIST, params);
    }

    /**
     * The requirement actions from here to respondRequirement all send the id under wantID; only
     * the URL constant distinguishes find, collect, cancel-collect, report, reopen and respond.
     */
    public static Request findRequirement(long requirementID) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        return new Request(URL.FIND_REQUIREMENT, params);
    }

    public static Request collectRequirement(long requirementID) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        return new Request(URL.COLLECT_REQUIREMENT, params);
    }

    public static Request cancelCollectRequirement(long requirementID) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        return new Request(URL.CANCEL_COLLECT_REQUIREMENT, params);
    }

    /**
     * Collected requirements, with a caller-chosen page size instead of the fixed 20.
     */
    public static Request getCollectRequirementList(int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_COLLECT_REQUIREMENT_LIST, params);
    }

    /**
     * The report text is sent as content alongside the requirement's wantID.
     */
    public static Request reportRequirement(long requirementID, String requirementReportText) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        params.put("content", requirementReportText);
        return new Request(URL.REPORT_REQUIREMENT, params);
    }

    public static Request operateReopen(long requirementID) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        return new Request(URL.REOPEN_REQUIREMENT, params);
    }

    public static Request respondRequirement(long requirementID) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", requirementID);
        return new Request(URL.RESPOND_REQUIREMENT, params);
    }

    /**
     * User search. The base map is built without the token, yet accessToken is put explicitly
     * further down, so the session token is still sent. Most filters are added only when they pass
     * their own validity test; type, offset, pageSize, onlyGroup and isGroup are always put.
     */
    public static Request searchUserList(String keyword, int isPublished, String city, String area1, String area2,
            String categoryName, String tagName, int orderType, double longitude, double latitude, int distance,
            int offset, int pageSize, int type, int isTeacherValidated, int onlyGroup, int isGroup) {
        RequestParams params = getRequestParams(false);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // Only 1 or 2 are forwarded. Any other value, such as 0, drops the isPublished filter
        // entirely.
        if (isPublished == 1 || isPublished == 2) {
            params.put("isPublished", isPublished);
        }
        // city is always sent, under area1, with no emptiness check. The two sub-areas shift one
        // key level as in the requirement helpers: area1 goes to area2 and area2 to area3.
        params.put("area1", city);
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (!StringUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        // A negative orderType means no ordering is sent; 0 and above are passed through.
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        // Longitude and latitude are tested separately and must be strictly positive. For example,
        // longitude 116.3 with latitude 0 sends only longitude, and a negative coordinate is never
        // sent.
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        if (distance > 0) {
            params.put("distance", distance);
        }
        // -1 is the value that leaves the teacher-validation filter out; every other value,
        // including 0, is forwarded.
        if (isTeacherValidated != -1) {
            params.put("isTeacherValidated", isTeacherValidated);
        }
        params.put("type", type);
        params.put("offset", offset);
        params.put("pageSize", pageSize);

        // Put directly from the session, bypassing the withToken flag. The key is set even though
        // getRequestParams was called with false.
        params.put("accessToken", getAccessToken());

        params.put("onlyGroup", onlyGroup);

        params.put("isGroup", isGroup);

        return new Request(URL.SEARCH_USER_LIST, params);
    }

    /**
     * Service search. Its filter rules match searchUserList, but the token comes from the base map
     * and category ids are added by the parent-versus-child rule below.
     */
    public static Request searchServiceList(String keyword, String city, String area1, String area2,
            long categoryParentId, long categoryId, String categoryName, String tagName, int orderType,
            double longitude, double latitude, int distance, int offset, int pageSize, int onlyGroup) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("area1", city);
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        // The parent id is sent only when no child id is chosen. For example, parent 3 with child
        // 0 sends categoryParentId=3, while parent 3 with child 17 sends only categoryId=17.
        if (categoryParentId > 0 && categoryId == 0) {
            params.put("categoryParentId", categoryParentId);
        }
        if (categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (!StringUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        if (distance > 0) {
            params.put("distance", distance);
        }

        params.put("offset", offset);
        params.put("pageSize", pageSize);

        // The token is put again after the base map has added it. The value comes from the same
        // session read, so the key ends up holding that token either way.
        params.put("accessToken", getAccessToken());
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.SEARCH_SERVICE_LIST, params);
    }

    /**
     * 众筹搜索列表
     */
    public static Request searchFuningList(int crowdfundingStatus, long categoryParentId, long categoryId,
            String categoryName, int orderType, double longitude, double latitude, int offset, int pageSize,
            int onlyGroup) {
        // Funing search. It has no keyword, area or distance filters. crowdfundingStatus, offset,
        // pageSize and onlyGroup are always sent, while category, order and coordinates follow the
        // same tests as the service search.
        RequestParams params = getRequestParams(true);
        // The status is forwarded unchanged with no range check, so any int the caller passes
        // reaches the server.
        params.put("crowdfundingStatus", crowdfundingStatus);
        if (categoryParentId > 0 && categoryId == 0) {
            params.put("categoryParentId", categoryParentId);
        }
        if (categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.GET_FUNING_SEARCH_LIST_DATA, params);
    }

    /**
     * Variant of the service search that has no onlyGroup parameter. In its place it sends a fixed
     * virtualcurr flag; otherwise the filters behave as in the other searchServiceList.
     */
    public static Request searchServiceList(String keyword, String city, String area1, String area2,
            long categoryParentId, long categoryId, String categoryName, String tagName, int orderType,
            double longitude, double latitude, int distance, int offset, int pageSize, boolean isvirural) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("area1", city);
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        if (categoryParentId > 0 && categoryId == 0) {
            params.put("categoryParentId", categoryParentId);
        }
        if (categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (!StringUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        if (distance > 0) {
            params.put("distance", distance);
        }

        // The flag is always the string "true", whatever the boolean argument holds.
        params.put("virtualcurr", "true");

        params.put("offset", offset);
        params.put("pageSize", pageSize);

        params.put("accessToken", getAccessToken());

        return new Request(URL.SEARCH_SERVICE_LIST, params);
    }

    /**
     * Question search, posted to the requirement search URL with a status filter. Unlike
     * searchRequirementList, a child category is forwarded only when a parent is also given.
     */
    public static Request searchQuestionList(String keyword, String city, String area1, String area2,
            long categoryParentId, long categoryId, String categoryName, String tagName, int orderType,
            double longitude, double latitude, int distance, int offset, int pageSize, int status, int onlyGroup) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("area1", city);
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        if (categoryParentId > 0 && categoryId == 0) {
            params.put("categoryParentId", categoryParentId);
        }
        // Parent 0 with child 17 matches neither branch, so no category key at all is sent. Parent
        // 5 with child 17 sends only categoryId=17.
        if (categoryParentId > 0 && categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (!StringUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        if (distance > 0) {
            params.put("distance", distance);
        }

        // status is sent unconditionally, so callers must always supply a meaningful value.
        params.put("status", status);

        params.put("offset", offset);
        params.put("pageSize", pageSize);

        params.put("accessToken", getAccessToken());
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.SEARCH_REQUIREMENT_LIST, params);
    }

    /**
     * Requirement search on the same URL as searchQuestionList, but without a status key. The
     * category rules accept a child id on its own.
     */
    public static Request searchRequirementList(String keyword, String city, String area1, String area2,
            long categoryParentId, long categoryId, String categoryName, String tagName, int orderType,
            double longitude, double latitude, int distance, int offset, int pageSize, int onlyGroup) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("area1", city);
        if (!StringUtils.isEmpty(area1)) {
            params.put("area2", area1);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area3", area2);
        }
        // Taken together, the three branches send categoryParentId only when the parent is
        // positive and the child is 0, and categoryId whenever the child is positive and the
        // parent is 0 or more. A negative parent with a positive child matches no branch and sends
        // neither.
        if (categoryParentId > 0 && categoryId == 0) {
            params.put("categoryParentId", categoryParentId);
        }
        if (categoryParentId > 0 && categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (categoryParentId == 0 && categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            params.put("categoryName", categoryName);
        }
        if (!StringUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        if (orderType >= 0) {
            params.put("orderType", orderType);
        }
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        if (distance > 0) {
            params.put("distance", distance);
        }

        params.put("offset", offset);
        params.put("pageSize", pageSize);

        params.put("accessToken", getAccessToken());
        params.put("onlyGroup", onlyGroup);
        return new Request(URL.SEARCH_REQUIREMENT_LIST, params);
    }

    /**
     * 获取推荐服务接口
     */
    public static Request getRecommendService(double longitude, double latitude, int offset) {
        // Recommended services. Page size is fixed at 20, but offset is put by hand because
        // coordinates are tested individually before it.
        RequestParams params = getRequestParams(true);
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        params.put("offset", offset);
        params.put("pageSize", 20);
        return new Request(URL.GET_RECOMMEND_SERVICE_LIST, params);
    }

    /**
     * Hot services are fetched without the token, paged at 20. Each coordinate is sent only when
     * positive.
     */
    public static Request getHotServiceList(double longitude, double latitude, int offset) {
        RequestParams params = getRequestParams(false, offset);
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        return new Request(URL.GET_HOT_SERVICE_LIST, params);
    }

    /**
     * Same shape as getHotServiceList, pointed at the hot-user URL.
     */
    public static Request getHotUserList(double longitude, double latitude, int offset) {
        RequestParams params = getRequestParams(false, offset);
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        return new Request(URL.GET_HOT_USER_LIST, params);
    }

    /**
     * Matching services and matching requirements share getMatchParams, so a change to the match
     * filters affects both URLs.
     */
    public static Request getMatchServiceList(String keyword, String categoryName, String tagName, double longitude,
            double latitude, int offset) {

        return new Request(URL.MATCH_SERVICE_LIST, getMatchParams(keyword, categoryName, tagName, longitude, latitude,
                offset));
    }

    public static Request getMatchRequirementList(String keyword, String categoryName, String tagName,
            double longitude, double latitude, int offset) {

        return new Request(URL.MATCH_REQUIREMENT_LIST, getMatchParams(keyword, categoryName, tagName, longitude,
                latitude, offset));
    }

    /**
     * Anonymous paged map for the two match lookups. keyword, categoryName and tagName are put
     * without the emptiness checks used elsewhere; only the coordinates are filtered.
     */
    private static RequestParams getMatchParams(String keyword, String categoryName, String tagName, double longitude,
            double latitude, int offset) {
        RequestParams params = getRequestParams(false, offset);
        params.put("keyword", keyword);
        params.put("categoryName", categoryName);
        params.put("tagName", tagName);
        if (longitude > 0) {
            params.put("longitude", longitude);
        }
        if (latitude > 0) {
            params.put("latitude", latitude);
        }
        return params;
    }

    /**
     * Keyword suggestions are requested without the token; the keyword is sent as given.
     */
    public static Request getSearchKeywordTipList(String keyword) {
        RequestParams params = getRequestParams(false);
        params.put("keyword", keyword);
        return new Request(URL.GET_SEARCH_KEYWORD_TIP_LIST, params);
    }

    /**
     * 添加服务或特长
     */
    public static Request addService(String serviceName, long categoryId, String tags, String price,
            String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city, String area2,
            String area3, double latitude, double longitude, long wantId, String hideInfo, int onlyGroup) {
        // Creates a service through the 13-argument helper. The service id is passed as -1, so no
        // serviceID key is produced. Pictures and voice are attached afterwards inside one try
        // block.
        RequestParams params = generateServiceParams(serviceName, -1, categoryId, tags, price, serviceDesc, city,
                area2, area3, latitude, longitude, wantId, hideInfo);
        params.put("onlyGroup", onlyGroup);
        try {
            // An empty or null picture list adds nothing. A FileNotFoundException from putList
            // ends the try block, so the audio step after it is skipped as well and the request is
            // built without both attachments.
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
            if (audioFile != null && audioFile.exists()) {
                params.put("voiceFile", audioFile);
                params.put("voiceLength", audioDuration);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_SERVICE, params);
    }

    /**
     * 需求直接回答的方式
     */
    public static Request addServiceAndResponseRequirement(String serviceName, long categoryId, String price,
            String serviceDesc, List<File> picturesFiles, String city, String area2, String area3, double latitude,
            double longitude, long wantId, String hideInfo, String unit, String tel, int online, int contactType) {
        // Answers a requirement by creating a service. The contactType argument lands in the
        // helper's contentType slot and is sent as contactType. This path has no tags and no
        // audio.
        RequestParams params = generateResponseRequirementParams(serviceName, categoryId, price, serviceDesc, city,
                area2, area3, latitude, longitude, wantId, hideInfo, unit, tel, online, contactType);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.RESPONSE_REQUIREMENT, params);
    }

    /**
     * An answer to a question. The answer text goes under serviceDesc, not wantDesc, and photos
     * are sent as servicePicFile. Place and coordinates follow the usual present-only rules.
     */
    public static Request addAnswer(long wantID, int isAnonymousAnswer, String wantDesc, List<File> photoFiles,
            String city, String area2, String area3, double latitude, double longitude) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", wantID);
        params.put("isAnonymousAnswer", isAnonymousAnswer);
        if (!StringUtils.isEmpty(wantDesc)) {
            params.put("serviceDesc", wantDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        // Both coordinates must be non-zero for either to be sent, the same pair rule as in the
        // requirement helpers.
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        try {
            if (photoFiles != null && !photoFiles.isEmpty()) {
                params.putList("servicePicFile", photoFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_ANSWER, params);
    }

    /**
     * Posts a question to the same ADD_REQUIREMENT URL used by addRequirement. Photos are sent
     * under wantPicFile and there is no voice file. categoryID, tags and price are always put.
     */
    public static Request addQuestion(String wantName, long categoryID, String tags, String price, String wantDesc,
            List<File> photoFiles, String city, String area2, String area3, double latitude, double longitude,
            int onlyGroup) {
        RequestParams params = getRequestParams(true);
        // The name is optional here, unlike getAddOrUpdateRequirementParams, which always sends
        // wantName.
        if (!StringUtils.isEmpty(wantName)) {
            params.put("wantName", wantName);
        }
        params.put("onlyGroup", onlyGroup);
        params.put("categoryID", categoryID);
        params.put("tags", tags);
        params.put("price", price);
        if (!StringUtils.isEmpty(wantDesc)) {
            params.put("wantDesc", wantDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        try {
            if (photoFiles != null && !photoFiles.isEmpty()) {
                params.putList("wantPicFile", photoFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_REQUIREMENT, params);
    }

    /**
     * Updates a question through UPDATE_REQUIREMENT, naming it by wantID. It carries the same
     * optional rules as addQuestion.
     */
    public static Request updateQuestion(long wantID, String wantName, long categoryID, String tags, String price,
            String wantDesc, List<File> photoFiles, String isOldPic, String city, String area2, String area3,
            double latitude, double longitude, int onlyGroup) {
        RequestParams params = getRequestParams(true);
        params.put("wantID", wantID);

        if (!StringUtils.isEmpty(wantName)) {
            params.put("wantName", wantName);
        }
        params.put("categoryID", categoryID);
        params.put("tags", tags);
        params.put("price", price);
        if (!StringUtils.isEmpty(wantDesc)) {
            params.put("wantDesc", wantDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        // isOldPic is sent as the caller's string without conversion, unlike the boolean
        // isOldVoice keys that become 1 or 0.
        params.put("isOldPic", isOldPic);
        params.put("onlyGroup", onlyGroup);

        try {
            if (photoFiles != null && !photoFiles.isEmpty()) {
                params.putList("wantPicFile", photoFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.UPDATE_REQUIREMENT, params);
    }

    /**
     * 添加活动课程
     */
    public static Request addActivityService(String serviceName, long categoryId, String tags, String price,
            String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city, String area2,
            String area3, double latitude, double longitude, long wantId, String hideInfo, String unit, String tel,
            String startTime, String address, int contentType, int onlyGroup) {
        // Creates an activity through generateActivityServiceParams. The service id of -1 keeps
        // serviceID out. Pictures and audio share one try block, as in addService.
        RequestParams params = generateActivityServiceParams(serviceName, -1, categoryId, tags, price, serviceDesc,
                city, area2, area3, latitude, longitude, wantId, hideInfo, unit, tel, startTime, address, contentType);
        params.put("onlyGroup", onlyGroup);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
            if (audioFile != null && audioFile.exists()) {
                params.put("voiceFile", audioFile);
                params.put("voiceLength", audioDuration);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_SERVICE, params);
    }

    /**
     * 添加普通课程
     */
    public static Request addService(String serviceName, long categoryId, String tags, String price,
            String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city, String area2,
            String area3, double latitude, double longitude, long wantId, String hideInfo, String unit, String tel,
            int contentType, int onlyGroup) {
        // Service creation with unit and contact fields. The 16-argument helper always sends
        // categoryID, tags and newPrice, and the id of -1 again suppresses serviceID.
        RequestParams params = generateServiceParams(serviceName, -1, categoryId, tags, price, serviceDesc, city,
                area2, area3, latitude, longitude, wantId, hideInfo, unit, tel, contentType);
        params.put("onlyGroup", onlyGroup);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
            if (audioFile != null && audioFile.exists()) {
                params.put("voiceFile", audioFile);
                params.put("voiceLength", audioDuration);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_SERVICE, params);
    }

    /**
     * 添加众筹项目
     */
    public static Request addFuningService(String serviceName, long categoryId, String tags, String price,
            String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city, String area2,
            String area3, double latitude, double longitude, String hideInfo, String tel, int contentType,
            String maxBuyerCount, String totalNum, String minSingleSaleCount, String maxSingleSaleCount, String worth,
            String time) {
        // Funing creation. The helper writes the common fields and sends time as endTime; the five
        // count and worth values are then put here as the caller's strings. It has no onlyGroup
        // key and no wantID.
        RequestParams params = generateFuningServiceParams(serviceName, categoryId, tags, price, totalNum,
                minSingleSaleCount, maxSingleSaleCount, serviceDesc, city, area2, area3, latitude, longitude, hideInfo,
                tel, contentType, time);
        // These puts run after the helper returns. A key here that the helper had also written
        // would take this value, because the later put replaces the earlier one.
        params.put("worth", worth);
        params.put("maxBuyerCount", maxBuyerCount);
        params.put("maxSingleSaleCount", maxSingleSaleCount);
        params.put("minSingleSaleCount", minSingleSaleCount);
        params.put("totalNum", totalNum);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
            if (audioFile != null && audioFile.exists()) {
                params.put("voiceFile", audioFile);
                params.put("voiceLength", audioDuration);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.ADD_SERVICE, params);
    }

    /**
     * 更新活动服务
     */
    public static Request updateActivityService(String serviceName, long serviceId, long categoryId, String tags,
            String price, String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city,
            String area2, String area3, double latitude, double longitude, String oldPic, boolean isOldAudio,
            String hideInfo, String unit, String tel, String startTime, String address, int contentType, int onlyGroup) {
        // Updates an activity. The real serviceId is passed, so serviceID is sent, while -1 for
        // wantId keeps wantID out. Pictures are attached in their own try block, so a picture
        // failure no longer blocks the audio.
        RequestParams params = generateActivityServiceParams(serviceName, serviceId, categoryId, tags, price,
                serviceDesc, city, area2, area3, latitude, longitude, -1, hideInfo, unit, tel, startTime, address,
                contentType);
        params.put("isOldPic", oldPic);
        params.put("onlyGroup", onlyGroup);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // When isOldAudio is true, only isOldVoice=1 is sent and any audioFile argument is
        // ignored. When it is false, isOldVoice=0 is sent and the new file follows only if it
        // exists.
        if (isOldAudio) {
            params.put("isOldVoice", 1);
        } else {
            params.put("isOldVoice", 0);
            if (audioFile != null) {
                try {
                    if (audioFile.exists()) {
                        params.put("voiceFile", audioFile);
                        params.put("voiceLength", audioDuration);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return new Request(URL.UPDATE_SERVICE, params);
    }

    /**
     * 更新服务或特长
     */
    public static Request updateService(String serviceName, long serviceId, long categoryId, String tags,
            String price, String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city,
            String area2, String area3, double latitude, double longitude, String oldPic, boolean isOldAudio,
            String hideInfo, int onlyGroup) {
        // Update counterpart of the first addService, using the 13-argument helper, so tags and
        // price are sent only when non-empty. The audio rules match updateActivityService.
        RequestParams params = generateServiceParams(serviceName, serviceId, categoryId, tags, price, serviceDesc,
                city, area2, area3, latitude, longitude, -1, hideInfo);
        params.put("isOldPic", oldPic);
        params.put("onlyGroup", onlyGroup);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (isOldAudio) {
            params.put("isOldVoice", 1);
        } else {
            params.put("isOldVoice", 0);
            if (audioFile != null) {
                try {
                    if (audioFile.exists()) {
                        params.put("voiceFile", audioFile);
                        params.put("voiceLength", audioDuration);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return new Request(URL.UPDATE_SERVICE, params);
    }

    /**
     * Update with unit and contact, using the 16-argument helper. There categoryID, tags and
     * newPrice are sent unconditionally, even when empty.
     */
    public static Request updateService(String serviceName, long serviceId, long categoryId, String tags,
            String price, String serviceDesc, List<File> picturesFiles, File audioFile, int audioDuration, String city,
            String area2, String area3, double latitude, double longitude, String oldPic, boolean isOldAudio,
            String hideInfo, String unit, String tel, int contentType, int onlyGroup) {
        RequestParams params = generateServiceParams(serviceName, serviceId, categoryId, tags, price, serviceDesc,
                city, area2, area3, latitude, longitude, -1, hideInfo, unit, tel, contentType);
        params.put("isOldPic", oldPic);
        params.put("onlyGroup", onlyGroup);
        try {
            if (picturesFiles != null && !picturesFiles.isEmpty()) {
                params.putList("servicePicFile", picturesFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (isOldAudio) {
            params.put("isOldVoice", 1);
        } else {
            params.put("isOldVoice", 0);
            if (audioFile != null) {
                try {
                    if (audioFile.exists()) {
                        params.put("voiceFile", audioFile);
                        params.put("voiceLength", audioDuration);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return new Request(URL.UPDATE_SERVICE, params);
    }

    /**
     * Body for answering a requirement with a service. The price goes under newPrice. tel is sent
     * as contactContent and the contact kind as contactType on every call. The requirement is
     * named by wantID only when wantId is positive.
     */
    private static RequestParams generateResponseRequirementParams(String serviceName, long categoryId, String price,
            String serviceDesc, String city, String area2, String area3, double latitude, double longitude,
            long wantId, String hideInfo, String unit, String tel, int online, int contentType) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(serviceName)) {
            params.put("serviceName", serviceName);
        }
        // A category of 0 is treated as none chosen and left out, while negative ids are still
        // sent.
        if (categoryId != 0) {
            params.put("categoryID", categoryId);
        }
        if (!StringUtils.isEmpty(price)) {
            params.put("newPrice", price);
        }
        if (!StringUtils.isEmpty(serviceDesc)) {
            params.put("serviceDesc", serviceDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        if (wantId > 0) {
            params.put("wantID", wantId);
        }
        if (!StringUtils.isEmpty(hideInfo)) {
            params.put("hideInfo", hideInfo);
        }
        if (!StringUtils.isEmpty(unit)) {
            params.put("unit", unit);
        }
        // Unlike the optional fields above, these three keys are put unconditionally, so a null
        // tel still produces a put for contactContent.
        params.put("contactContent", tel);
        params.put("contactType", contentType);
        params.put("online", online);

        return params;
    }

    /**
     * The most permissive service body: every field, including tags and price, is optional. The -1
     * sentinels for serviceId and wantId fall under the positive checks and are omitted.
     */
    private static RequestParams generateServiceParams(String serviceName, long serviceId, long categoryId,
            String tags, String price, String serviceDesc, String city, String area2, String area3, double latitude,
            double longitude, long wantId, String hideInfo) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(serviceName)) {
            params.put("serviceName", serviceName);
        }
        // Creation calls pass -1 here, so the server sees no serviceID; update calls pass the real
        // id. For example, serviceId 42 sends serviceID=42.
        if (serviceId > 0) {
            params.put("serviceID", serviceId);
        }
        if (categoryId != 0) {
            params.put("categoryID", categoryId);
        }
        if (!StringUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }
        if (!StringUtils.isEmpty(price)) {
            params.put("newPrice", price);
        }
        if (!StringUtils.isEmpty(serviceDesc)) {
            params.put("serviceDesc", serviceDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        if (wantId > 0) {
            params.put("wantID", wantId);
        }
        if (!StringUtils.isEmpty(hideInfo)) {
            params.put("hideInfo", hideInfo);
        }
        return params;
    }

    /**
     * Activity body. It differs from the 13-argument service body in always sending categoryID,
     * tags and newPrice, and in adding unit, contact, startTime and address.
     */
    private static RequestParams generateActivityServiceParams(String serviceName, long serviceId, long categoryId,
            String tags, String price, String serviceDesc, String city, String area2, String area3, double latitude,
            double longitude, long wantId, String hideInfo, String unit, String tel, String startTime, String address,
            int contentType) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(serviceName)) {
            params.put("serviceName", serviceName);
        }
        if (serviceId > 0) {
            params.put("serviceID", serviceId);
        }
        // Sent even when 0, unlike the 13-argument helper, which skips a zero category.
        params.put("categoryID", categoryId);
        params.put("tags", tags);
        params.put("newPrice", price);
        if (!StringUtils.isEmpty(serviceDesc)) {
            params.put("serviceDesc", serviceDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        if (wantId > 0) {
            params.put("wantID", wantId);
        }
        if (!StringUtils.isEmpty(hideInfo)) {
            params.put("hideInfo", hideInfo);
        }
        if (!StringUtils.isEmpty(unit)) {
            params.put("unit", unit);
        }
        params.put("contactContent", tel);
        params.put("contactType", contentType);
        params.put("startTime", startTime);
        params.put("address", address);
        return params;
    }

    /**
     * Service body with unit and contact. It shares the always-sent category, tags and price of
     * the activity body but has no start time or address.
     */
    private static RequestParams generateServiceParams(String serviceName, long serviceId, long categoryId,
            String tags, String price, String serviceDesc, String city, String area2, String area3, double latitude,
            double longitude, long wantId, String hideInfo, String unit, String tel, int contentType) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(serviceName)) {
            params.put("serviceName", serviceName);
        }
        if (serviceId > 0) {
            params.put("serviceID", serviceId);
        }
        params.put("categoryID", categoryId);
        params.put("tags", tags);
        params.put("newPrice", price);
        if (!StringUtils.isEmpty(serviceDesc)) {
            params.put("serviceDesc", serviceDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        if (wantId > 0) {
            params.put("wantID", wantId);
        }
        if (!StringUtils.isEmpty(hideInfo)) {
            params.put("hideInfo", hideInfo);
        }
        if (!StringUtils.isEmpty(unit)) {
            params.put("unit", unit);
        }
        params.put("contactContent", tel);
        params.put("contactType", contentType);
        return params;
    }

    /**
     * Funing body. It has no serviceID or wantID keys. The caller's time goes under endTime, and
     * contact details are sent unconditionally.
     */
    private static RequestParams generateFuningServiceParams(String serviceName, long categoryId, String tags,
            String price, String totalNum, String minSingleSaleCount, String maxSingleSaleCount, String serviceDesc,
            String city, String area2, String area3, double latitude, double longitude, String hideInfo, String tel,
            int contentType, String time) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(serviceName)) {
            params.put("serviceName", serviceName);
        }
        params.put("categoryID", categoryId);
        params.put("tags", tags);
        params.put("newPrice", price);
        if (!StringUtils.isEmpty(serviceDesc)) {
            params.put("serviceDesc", serviceDesc);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(area2)) {
            params.put("area2", area2);
        }
        if (!StringUtils.isEmpty(area3)) {
            params.put("area3", area3);
        }
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }

        if (!StringUtils.isEmpty(hideInfo)) {
            params.put("hideInfo", hideInfo);
        }
        params.put("contactContent", tel);
        params.put("contactType", contentType);
        // The caller's time string is forwarded unchanged under endTime.
        params.put("endTime", time);

        return params;
    }

    /**
     * Plain detail lookup. The overload below adds coordinates without any zero checks.
     */
    public static Request getServiceByID(long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.GET_SERVICE_BY_ID, params);
    }

    /**
     * Latitude and longitude are always put, even when 0, unlike the pair-checked home requests.
     */
    public static Request getServiceByID(long serviceID, double lat, double lng) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        params.put("latitude", lat);
        params.put("longitude", lng);
        return new Request(URL.GET_SERVICE_BY_ID, params);
    }

    /**
     * 订单详情
     */
    public static Request getServiceByOwnID(long serviceOwnID, int type) {
        // The serviceOwnID identifies the owned order, and type is forwarded unchanged.
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        params.put("type", type);
        return new Request(URL.GET_SERVICE_BY_OWN_ID, params);
    }

    /**
     * Places an order for one version of a service. buyNumber carries the quantity requested.
     */
    public static Request order(long serviceId, long versionID, int buyCount) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceId);
        params.put("serviceVersionID", versionID);
        params.put("buyNumber", buyCount);
        return new Request(URL.ORDER, params);
    }

    /**
     * Pays from balance. The order id is sent as serviceCartID and the amount as price.
     */
    public static Request payByBalance(long serviceId, double balance) {
        RequestParams params = getRequestParams(true);
        params.put("serviceCartID", serviceId);
        params.put("price", balance);
        return new Request(URL.PAY_BY_BALANCE, params);
    }

    /**
     * The balance part goes under useBalance and the remainder under price. For example, 10.0 from
     * balance with 25.5 still due sends useBalance=10.0 and price=25.5.
     */
    public static Request payByWxpay(long serviceId, double balance, double needPayMoneny) {
        return generateWxPayRequest(serviceId, balance, needPayMoneny, URL.PAY_BY_WXPAY, 3);
    }

    /**
     * APP(阿里账号支付宝)
     */
    public static Request payByAlipayApp(long serviceId, double balance, double needPayMoneny) {
        return generatePayRequest(serviceId, balance, needPayMoneny, URL.PAY_BY_ALIPAY_APP, 3);
    }

    /**
     * 浏览器手机支付宝
     */
    public static Request payByAlipayWeb(long serviceId, double balance, double needPayMoneny) {
        // Uses response value 2 where the other generatePayRequest callers pass 3; the value is
        // handed unchanged to the Request constructor.
        return generatePayRequest(serviceId, balance, needPayMoneny, URL.PAY_BY_ALIPAY_WEB, 2);
    }

    /**
     * 银联
     */
    public static Request payByUnionpay(long serviceId, double balance, double needPayMoneny) {
        return generatePayRequest(serviceId, balance, needPayMoneny, URL.PAY_BY_UNIONPAY, 3);
    }

    /**
     * Payment body for payByWxpay. It has the same three amount keys as generatePayRequest plus
     * two fixed keys, code and project, and passes response through to the Request.
     */
    private static Request generateWxPayRequest(long serviceId, double balance, double needPayMoneny, URL url,
            int response) {
        RequestParams params = getRequestParams(true);
        params.put("code", "");
        params.put("serviceCartID", serviceId);
        params.put("useBalance", balance);
        params.put("price", needPayMoneny);
        params.put("project", "1");
        return new Request(url, params, response);
    }

    /**
     * Shared payment body for the Alipay and Unionpay calls. Only the URL and the response value
     * differ between them.
     */
    private static Request generatePayRequest(long serviceId, double balance, double needPayMoneny, URL url,
            int response) {
        RequestParams params = getRequestParams(true);
        params.put("serviceCartID", serviceId);
        params.put("useBalance", balance);
        params.put("price", needPayMoneny);
        return new Request(url, params, response);
    }

    /**
     * Funing variant of the order-list builder. It always adds parentCategoryId 8, whatever the
     * URL.
     */
    private static Request getServiceFuningListRequest(URL url, int offset, int pageSize, int type) {

        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // type is sent only when it is 0 or more. Every caller of this builder passes -1, so no
        // type key is produced on these lists.
        if (type >= 0) {
            params.put("type", type);
        }
        params.put("parentCategoryId", 8);

        return new Request(url, params);
    }

    /**
     * General order-list builder. It adds parentCategoryId only for the wait-sell URL, so every
     * other list here is unfiltered by parent category.
     */
    private static Request getServiceListRequest(URL url, int offset, int pageSize, int type) {

        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        if (type >= 0) {
            params.put("type", type);
        }

        // The test compares the url argument with the GET_WAIT_SELL_SERVICE_LIST constant. Only
        // getWaitSellServiceList therefore gets parentCategoryId 1.
        if (url == URL.GET_WAIT_SELL_SERVICE_LIST) {
            params.put("parentCategoryId", 1);
        }
        return new Request(url, params);
    }

    /**
     * The list wrappers from here down pass -1 as type, which suppresses the type key, except the
     * used and not-used lists, which forward the caller's type.
     */
    public static Request getWaitSellServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_WAIT_SELL_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getWaitSellFuningServiceList(int offset, int pageSize) {

        // Same URL as getWaitSellServiceList, but built by the Funing builder, so parentCategoryId
        // is 8 instead of 1.
        return getServiceFuningListRequest(URL.GET_WAIT_SELL_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getSoldFuningServiceList(int offset, int pageSize) {

        return getServiceFuningListRequest(URL.GET_SOLD_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getSoldServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_SOLD_SERVICE_LIST, offset, pageSize, -1);
    }

    /**
     * Forwards the caller's type, which is sent only when it is 0 or more.
     */
    public static Request getNotUsedServiceList(int offset, int pageSize, int type) {
        return getServiceListRequest(URL.GET_NOT_USED_SERVICE_LIST, offset, pageSize, type);
    }

    public static Request getUsedServiceList(int offset, int pageSize, int type) {
        return getServiceListRequest(URL.GET_USED_SERVICE_LIST, offset, pageSize, type);
    }

    public static Request getWaitPayServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_WAIT_PAY_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getWaitUseServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_WAIT_USE_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getWaitCommentServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_WAIT_COMMENT_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getCompletedServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_COMPLETED_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getRefundServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_REFUND_SERVICE_LIST, offset, pageSize, -1);
    }

    // 未付款
    public static Request getWaitBuyerPayFuningServiceList(int offset, int pageSize) {
        return getServiceFuningListRequest(URL.GET_WAIT_BUYER_PAY_SERVICE_LIST, offset, pageSize, -1);
    }

    public static Request getWaitBuyerPayServiceList(int offset, int pageSize) {
        return getServiceListRequest(URL.GET_WAIT_BUYER_PAY_SERVICE_LIST, offset, pageSize, -1);
    }

    /**
     * Collecting and un-collecting a service differ only in the URL constant; both send serviceID.
     */
    public static Request collectService(long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.COLLECT_SERVICE, params);
    }

    public static Request cancelCollectService(long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.CANCEL_COLLECT_SERVICE, params);
    }

    /**
     * 使用服务
     */
    public static Request operateUse(long serviceOwnID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        return new Request(URL.OPERATE_USE, params);
    }

    /**
     * 退款服务
     */
    public static Request operateRefund(long serviceOwnID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        return new Request(URL.OPERATE_REFUND, params);
    }

    /**
     * The parameter names map to other keys on the wire: starts becomes score, priceLeval becomes
     * type and Anonymous becomes isAnonymous.
     */
    public static Request operateComment(long serviceOwnID, String commentText, int starts, int priceLeval,
            int Anonymous) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        params.put("reviewContent", commentText);
        params.put("score", starts);
        params.put("type", priceLeval);
        params.put("isAnonymous", Anonymous);
        return new Request(URL.OPERATE_COMMENT, params);
    }

    public static Request operateAccept(long serviceOwnID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        return new Request(URL.OPERATE_ACCEPT, params);
    }

    /**
     * Taking a service off and putting it back on the market both identify it by serviceID, not by
     * serviceOwnID.
     */
    public static Request operateOutMarket(long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.OPERATE_OUT_MARKET, params);
    }

    public static Request operateOnMarket(long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.OPERATE_ON_MARKET, params);
    }

    /**
     * The resale price is sent as a double under resellPrice.
     */
    public static Request operateResell(long serviceOwnID, double price) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        params.put("resellPrice", price);
        return new Request(URL.OPERATE_RESELL, params);
    }

    /**
     * number is sent as a string and type is forwarded unchanged for the transfer.
     */
    public static Request operateTransfer(long serviceOwnID, String number, int type) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        params.put("number", number);
        params.put("type", type);
        return new Request(URL.OPERATE_TRANSFER, params);
    }

    /**
     * Reports a listing by serviceID, whereas operateComplain targets an owned order by
     * serviceOwnID and can carry photos.
     */
    public static Request reportService(long serviceID, String contentText) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        params.put("content", contentText);
        return new Request(URL.OPERATE_REPORT, params);
    }

    /**
     * Photos are optional. A FileNotFoundException is printed and the complaint is still sent
     * without them.
     */
    public static Request operateComplain(long serviceOwnID, String contentText, List<File> photoFiles) {
        RequestParams params = getRequestParams(true);
        params.put("serviceOwnID", serviceOwnID);
        params.put("content", contentText);
        try {
            if (photoFiles != null && !photoFiles.isEmpty()) {
                params.putList("servicePicFile", photoFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.OPERATE_COMPLAIN, params);
    }

    /**
     * Collected services, with a caller-chosen page size.
     */
    public static Request getCollectServiceList(int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_COLLECT_SERVICE, params);
    }

    /**
     * Private services, paged at the fixed 20.
     */
    public static Request getPrivateService(int offset) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", 20);
        return new Request(URL.GET_PRIVATE_SERVICE, params);
    }

    /**
     * Fetched without the token. The paging overload fixes pageSize at 20, so the page size sent
     * is 20.
     */
    public static Request getServiceCommentList(long serviceId, int offset, int pageSize) {
        RequestParams params = getRequestParams(false, offset);
        params.put("serviceID", serviceId);
        return new Request(URL.GET_SERVICE_COMMENT_LIST, params);
    }

    /**
     * Sends the order id as serviceCartID and the new amount as newPrice.
     */
    public static Request modifyOrderPrice(long serviceID, double price) {
        RequestParams params = getRequestParams(true);
        params.put("serviceCartID", serviceID);
        params.put("newPrice", price);
        return new Request(URL.MODIFY_ORDER_PRICE, params);
    }

    /**
     * The lang value comes from getLocalLanguage and is either chs or cht.
     */
    public static Request getCategoryList(Context context) {
        RequestParams params = getRequestParams(false);
        params.put("lang", getLocalLanguage(context));
        return new Request(URL.GET_CATEGORY_LIST, params);
    }

    /**
     * Tag lookup for one category, without the token.
     */
    public static Request getCategoryTagList(long categoryID) {
        RequestParams params = getRequestParams(false);
        params.put("categoryID", categoryID);
        return new Request(URL.GET_CATEGORY_TAG_LIST, params);
    }

    /**
     * Identifies the client as Android through OS_ANDROID and forwards the caller's version name
     * for the server to compare.
     */
    public static Request getLatestVersion(String versionName) {
        RequestParams params = getRequestParams(false);
        params.put("systemType", OS_ANDROID);
        params.put("versionName", versionName);
        return new Request(URL.GET_LATEST_VERSION, params);
    }

    /**
     * Bank branch lookup, sent without the token.
     */
    public static Request getBranchBank(String city, String bankName) {
        RequestParams params = getRequestParams(false);
        params.put("areaName", city);
        params.put("bank", bankName);
        return new Request(URL.GET_BRANCH_BANK_LIST, params);
    }

    /**
     * Home data. Coordinates follow the both-non-zero pair rule, so a device without a location
     * fix sends only systemType.
     */
    public static Request getHome(double latitude, double longitude) {
        RequestParams params = getRequestParams(false);
        params.put("systemType", OS_ANDROID);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return new Request(URL.GET_HOME, params);
    }

    /**
     * The captcha answer goes under verifyCode and its id under tempCode, alongside the mobile
     * number.
     */
    public static Request getSmsVerifyCode(String mobile, String badgeVerifyCode, String captchaId) {
        RequestParams params = getRequestParams(false);
        params.put("mobile", mobile);
        params.put("verifyCode", badgeVerifyCode);
        params.put("tempCode", captchaId);
        return new Request(URL.GET_SMS_VERIFY_CODE, params);
    }

    /**
     * Personal registration. The three third-party token slots are passed as null, so only
     * tempAccessToken can add an extra key.
     */
    public static Request register(int type, String name, String newPassword, String verifyCode, String tempAccessToken) {
        return new Request(URL.REGISTER, getRegisterRequestParams(type, name, newPassword, verifyCode, tempAccessToken,
                null, null, null));
    }

    /**
     * Institution registration through the company builder, with isGroup forwarded and third-party
     * tokens again null.
     */
    public static Request registerCompany(String account, String name, String contactRealname, String newPassword,
            String verifyCode, int isGroup, String tempAccessToken) {
        return new Request(URL.REGISTER_FOR_INSTITUTION, getRegisterCompanyRequestParams(account, name,
                contactRealname, newPassword, verifyCode, isGroup, tempAccessToken, null, null, null));
    }

    /**
     * Company registration body. The core fields are always put, and each optional token is added
     * only when non-empty.
     */
    private static RequestParams getRegisterCompanyRequestParams(String account, String name, String contactRealname,
            String newPassword, String verifyCode, int isGroup, String tempAccessToken, String weiboAccessToken,
            String renrenAccessToken, String qqAccessToken) {
        RequestParams params = getRequestParams(false);
        params.put("account", account);
        params.put("realname", name);
        params.put("contactRealname", contactRealname);
        params.put("password", newPassword);
        params.put("verifyCode", verifyCode);
        params.put("isGroup", isGroup);
        if (!StringUtils.isEmpty(tempAccessToken)) {
            params.put("tempAccessToken", tempAccessToken);
        }
        if (!StringUtils.isEmpty(weiboAccessToken)) {
            params.put("weiboAccessToken", weiboAccessToken);
        }
        if (!StringUtils.isEmpty(renrenAccessToken)) {
            params.put("renrenAccessToken", renrenAccessToken);
        }
        if (!StringUtils.isEmpty(qqAccessToken)) {
            params.put("qqAccessToken", qqAccessToken);
        }
        return params;
    }

    /**
     * Personal registration body. It mirrors the company builder but sends type instead of
     * account, contactRealname and isGroup.
     */
    private static RequestParams getRegisterRequestParams(int type, String name, String newPassword, String verifyCode,
            String tempAccessToken, String weiboAccessToken, String renrenAccessToken, String qqAccessToken) {
        RequestParams params = getRequestParams(false);
        params.put("type", type);
        params.put("realname", name);
        params.put("password", newPassword);
        params.put("verifyCode", verifyCode);
        if (!StringUtils.isEmpty(tempAccessToken)) {
            params.put("tempAccessToken", tempAccessToken);
        }
        if (!StringUtils.isEmpty(weiboAccessToken)) {
            params.put("weiboAccessToken", weiboAccessToken);
        }
        if (!StringUtils.isEmpty(renrenAccessToken)) {
            params.put("renrenAccessToken", renrenAccessToken);
        }
        if (!StringUtils.isEmpty(qqAccessToken)) {
            params.put("qqAccessToken", qqAccessToken);
        }
        return params;
    }

    /**
     * Login request without the token. The password form depends on the session flag read below.
     */
    public static Request login(String loginName, String password) {
        RequestParams params = getRequestParams(false);
        params.put("loginName", loginName);
        // When Session.getInstance().mIsPKU is set, the password is sent as its lowercased MD5
        // digest; otherwise it is sent as typed. The flag is read at call time, so it must be set
        // before login is built.
        password = Session.getInstance().mIsPKU ? MD5.encode(password).toLowerCase() : password;
        params.put("password", password);
        return new Request(URL.LOGIN, params);
    }

    /**
     * Logout carries only the token and Version, which tells the server which session to end.
     */
    public static Request logout() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.LOGOUT, params);
    }

    public static Request verifyMobile(String mobile) {
        RequestParams params = getRequestParams(false);
        params.put("mobile", mobile);
        return new Request(URL.VERIFY_MOBILE, params);
    }

    /**
     * Account-name check. The name is sent under account to URL.VALIDATE_ACCOUNT_DETAIL.
     */
    public static Request verifyUserName(String userName) {
        RequestParams params = getRequestParams(false);
        params.put("account", userName);
        return new Request(URL.VALIDATE_ACCOUNT_DETAIL, params);
    }

    /**
     * 找回密码
     */
    public static Request resetPassword(String newPassword, String verifyCode, String tempAccessToken) {
        // Password reset sent without the session token. It depends instead on the verifyCode and
        // tempAccessToken from the SMS step.
        RequestParams params = getRequestParams(false);
        params.put("password", newPassword);
        params.put("verifyCode", verifyCode);
        params.put("tempAccessToken", tempAccessToken);
        return new Request(URL.FIND_PASSWORD, params);
    }

    /**
     * Profile update that sends only the fields with content, so blank inputs leave the stored
     * values untouched as far as this request is concerned. district is sent as area2, summary as
     * description, special as want, college as school and title as academicTitle.
     */
    public static Request updateUserInfo(String name, String phone, String skills, int gender, String birthday,
            String province, String city, String district, String summary, String special, String Email,
            String weChat, String college, String company, String subject, String title) {
        RequestParams params = getRequestParams(true);
        if (!StringUtils.isEmpty(name)) {
            params.put("realname", name);
        }
        if (!StringUtils.isEmpty(phone)) {
            params.put("contactPhone", phone);
        }
        if (!StringUtils.isEmpty(skills)) {
            params.put("tags", skills);
        }
        // A gender of 0 or less is treated as not chosen and left out.
        if (gender > 0) {
            params.put("sex", gender);
        }
        if (!StringUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        if (!StringUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!StringUtils.isEmpty(district)) {
            params.put("area2", district);
        }
        if (!StringUtils.isEmpty(summary)) {
            params.put("description", summary);
        }
        if (!StringUtils.isEmpty(special)) {
            params.put("want", special);
        }
        if (!StringUtils.isEmpty(Email)) {
            params.put("email", Email);
        }
        if (!StringUtils.isEmpty(weChat)) {
            params.put("wechat", weChat);
        }
        if (!StringUtils.isEmpty(college)) {
            params.put("school", college);
        }
        if (!StringUtils.isEmpty(company)) {
            params.put("company", company);
        }
        if (!StringUtils.isEmpty(subject)) {
            params.put("subject", subject);
        }
        if (!StringUtils.isEmpty(title)) {
            params.put("academicTitle", title);
        }
        return new Request(URL.UPDATE_USER_INFO, params);
    }

    /**
     * 修改密码
     */
    public static Request changePassword(String oldPassword, String newPassword) {
        RequestParams params = getRequestParams(true);
        // Only oldPassword goes through the mIsPKU hashing; newPassword is sent exactly as passed
        // in.
        oldPassword = Session.getInstance().mIsPKU ? MD5.encode(oldPassword).toLowerCase() : oldPassword;
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return new Request(URL.CHANGE_PASSWORD, params);
    }

    /**
     * The head image is sent as a stream under portraitImage rather than as a File.
     */
    public static Request uploadUserHeadImage(InputStream inputStream) {
        RequestParams params = getRequestParams(true);
        params.put("portraitImage", inputStream);
        return new Request(URL.UPLOAD_HEAD_IMAGE_BY_FILE, params);
    }

    /**
     * User detail, sent with the token. The two list calls after the next one go out without it.
     */
    public static Request getUserDetail(long userId) {
        RequestParams params = getRequestParams(true);
        params.put("userId", userId);
        return new Request(URL.GET_USER_DETAIL, params);
    }

    public static Request getMoreServiceList(long userId, int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("userId", userId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_MORE_SERVICE_LIST, params);
    }

    /**
     * Built with getRequestParams(false), so no token is sent, unlike getMoreServiceList just
     * above.
     */
    public static Request getMoreRequirementList(long userId, int offset, int pageSize) {
        RequestParams params = getRequestParams(false);
        params.put("userId", userId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_MORE_REQUIREMENT_LIST, params);
    }

    public static Request getUserCommentList(long userId, int offset, int pageSize) {
        RequestParams params = getRequestParams(false);
        params.put("userId", userId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_USER_COMMENT_LIST, params);
    }

    /**
     * Withdrawal request. Card, bank, city and amount are always sent, and the sub-branch only
     * when non-empty.
     */
    public static Request withdraw(String accountNumber, String accountCorporation, String accountArea,
            double accountMoney, String accountSubBranch) {
        RequestParams params = getRequestParams(true);
        params.put("creditCardNumber", accountNumber);
        params.put("bank", accountCorporation);
        params.put("bankCity", accountArea);
        params.put("money", accountMoney);
        if (!StringUtils.isEmpty(accountSubBranch)) {
            params.put("subBranch", accountSubBranch);
        }
        return new Request(URL.WITHDRAW, params);
    }

    public static Request getBalanceDetailList(int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_BALANCE_DETAIL_LIST, params);
    }

    public static Request getBalanceDetail(long detailId) {
        RequestParams params = getRequestParams(true);
        params.put("balanceDetailId", detailId);
        return new Request(URL.GET_BALANCE_DETAIL_BY_ID, params);
    }

    public static Request feedback(String feedback, String contacts) {
        RequestParams params = getRequestParams(true);
        params.put("content", feedback);
        params.put("contactInfo", contacts);
        return new Request(URL.FEEDBACK, params);
    }

    /**
     * Identity verification with type 1. putList is called without a null or empty check, and any
     * exception from it is printed so the request still goes out.
     */
    public static Request verifyUser(String realName, String idNumber, List<File> files) {
        RequestParams params = getRequestParams(true);
        params.put("name1", realName);
        params.put("num1", idNumber);
        try {
            params.putList("verifyImage", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("type", 1);
        return new Request(URL.VERIFY, params);
    }

    /**
     * Same shape as verifyUser but with type 2, and with the company name and number in the name1
     * and num1 slots.
     */
    public static Request verifyCompany(String companyName, String companyNumber, List<File> files) {
        RequestParams params = getRequestParams(true);
        params.put("name1", companyName);
        params.put("num1", companyNumber);
        try {
            params.putList("verifyImage", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("type", 2);
        return new Request(URL.VERIFY, params);
    }

    /**
     * Teacher verification with text fields only and no files, each put unconditionally.
     */
    public static Request verifyTeacherNew(String name, String number, String institution, String duties,
            String workingLife, String content) {
        RequestParams params = getRequestParams(true);
        params.put("name", name);
        params.put("number", number);
        params.put("institution", institution);
        params.put("duties", duties);
        params.put("workingLife", workingLife);
        params.put("content", content);
        return new Request(URL.VERIFY_TEACHER_NEW, params);
    }

    public static Request verifyCompanyNew(String name, String verifyNumber, String contactRealname,
            String contactEmail, String contactAddress, String content, String tempAccessToken, String verifyCode) {
        // 机构（企业）绑定和认证接口
        RequestParams params = getRequestParams(true);
        params.put("name", name);
        params.put("institutionProperty", verifyNumber);
        params.put("contactRealname", contactRealname);
        params.put("contactEmail", contactEmail);
        params.put("contactAddress", contactAddress);
        params.put("content", content);
        params.put("tempAccessToken", tempAccessToken);
        params.put("verifyCode", verifyCode);
        return new Request(URL.VERIFY_COMPANY_NEW, params);
    }

    /**
     * Sends type 2, the same value verifyCompany uses, with the same name1, num1 and verifyImage
     * keys.
     */
    public static Request verifyQualification(String realName, String idNumber, List<File> files) {
        RequestParams params = getRequestParams(true);
        params.put("name1", realName);
        params.put("num1", idNumber);
        try {
            params.putList("verifyImage", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("type", 2);
        return new Request(URL.VERIFY, params);
    }

    /**
     * The four public getUserData-style calls below differ only in the type value passed to the
     * private builder: 1, 2, 4 and 3.
     */
    public static Request getOrderDataNumber() {
        return getUserData(1);
    }

    public static Request getUserData() {
        return getUserData(2);
    }

    /**
     * The access argument is not placed in the map; the token comes from the session through
     * getRequestParams, and type is 4.
     */
    public static Request getUserData(String access) {
        return getUserData(4);
    }

    public static Request isUserBindMobile() {
        return getUserData(3);
    }

    /**
     * Built on a bare RequestParams, so no Version is sent. The caller's access string is used as
     * accessToken in place of the session token.
     */
    public static Request getFromWeChatUserData(String access) {
        RequestParams params = new RequestParams();
        params.put("type", 2);
        params.put("accessToken", access);
        return new Request(URL.GET_USER_DATA, params);
    }

    /**
     * Private builder behind the user-data calls, sending the session token and the chosen type to
     * URL.GET_USER_DATA.
     */
    private static Request getUserData(int type) {
        RequestParams params = getRequestParams(true);
        params.put("type", type);
        return new Request(URL.GET_USER_DATA, params);
    }

    /**
     * Both coordinates are sent unconditionally, including zeros.
     */
    public static Request uploadLocation(double longitude, double latitude) {
        RequestParams params = getRequestParams(true);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        return new Request(URL.UPLOAD_LOCATION, params);
    }

    /**
     * Visitor list, paged at a fixed 20 without using the paging overload.
     */
    public static Request getUserVisitorList(int offset) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", 20);
        return new Request(URL.GET_USER_VISITOR_LIST, params);
    }

    /**
     * Binds a bank card. It needs the SMS verifyCode and tempAccessToken and always sends isNew as
     * the string "1".
     */
    public static Request bindBankCard(String tempAccessToken, String verifyCode, String bankCardNumber,
            String bankName, String bankCity, String bankRealName, String branchBankName) {
        RequestParams params = getRequestParams(true);
        params.put("tempAccessToken", tempAccessToken);
        params.put("verifyCode", verifyCode);
        params.put("creditCardNumber", bankCardNumber);
        params.put("bank", bankName);
        params.put("bankCity", bankCity);
        params.put("realname", bankRealName);
        params.put("subBranch", branchBankName);
        params.put("isNew", "1");
        return new Request(URL.BIND_BANK_CARD, params);
    }

    /**
     * Sends the two push identifiers unchanged under baiduUserId and baiduChannelId.
     */
    public static Request updatePushId(String baiduUserId, String baiduChannelId) {
        RequestParams params = getRequestParams(true);
        params.put("baiduUserId", baiduUserId);
        params.put("baiduChannelId", baiduChannelId);
        return new Request(URL.UPDATE_PUSH_ID, params);
    }

    /**
     * The boolean is encoded as 1 or 0.
     */
    public static Request setLocationPublic(boolean isPublic) {
        RequestParams params = getRequestParams(true);
        params.put("isLocationPublic", isPublic ? 1 : 0);
        return new Request(URL.SET_LOCATION_PUBLIC, params);
    }

    /**
     * Sends systemType as the literal 1, the same value as OS_ANDROID, next to the authorization
     * code.
     */
    public static Request loginByWechatCode(String code) {
        RequestParams params = getRequestParams(false);
        params.put("wechatCode", code);
        params.put("systemType", 1);
        return new Request(URL.LOGIN_BY_WECHAT_CODE, params);
    }

    /**
     * Links an existing account to the temporary token and logs in. The password follows the same
     * mIsPKU hashing rule as login, and tempAccessToken is sent as tempToken.
     */
    public static Request associateAndLoginByWechatToken(String loginName, String password, String tempAccessToken) {
        RequestParams params = getRequestParams(false);
        params.put("loginName", loginName);
        password = Session.getInstance().mIsPKU ? MD5.encode(password).toLowerCase() : password;
        params.put("password", password);
        params.put("tempToken", tempAccessToken);
        return new Request(URL.ASSOCIATE_AND_LOGIN_BY_WECHAT_TOKEN, params);
    }

    /**
     * Registers and logs in with only the temporary token, under the key tempToken and without the
     * session token.
     */
    public static Request registerByWechatToken(String tempAccessToken) {
        RequestParams params = getRequestParams(false);
        params.put("tempToken", tempAccessToken);
        return new Request(URL.REGISTER_BY_WECHAT_TOKEN, params);
    }

    public static Request loginByWechatToken(String tempAccessToken) {
        RequestParams params = getRequestParams(false);
        params.put("tempToken", tempAccessToken);
        return new Request(URL.LOGIN_BY_WECHAT_TOKEN, params);
    }

    /**
     * Binds a mobile to the logged-in account. Note that the key here is tempAccessToken, while
     * the other Wechat calls use tempToken.
     */
    public static Request bindMobile(String code, String tempToken) {
        RequestParams params = getRequestParams(true);
        params.put("verifyCode", code);
        params.put("tempAccessToken", tempToken);
        return new Request(URL.BIND_MOIBLE, params);
    }

    /**
     * Updates the company contact name. It needs the SMS code and temporary token as well as the
     * session token.
     */
    public static Request modifyContentInfo(String realName, String verifyCode, String tempAccessToken) {
        RequestParams params = getRequestParams(true);
        params.put("contactRealname", realName);
        params.put("verifyCode", verifyCode);
        params.put("tempAccessToken", tempAccessToken);
        return new Request(URL.MODIFY_COMPANY_INFO, params);

    }

    /**
     * 获得用户绩效
     */
    public static Request getUserPerformanceIndicator() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_USER_KPI, params);
    }

    /**
     * 验证银行卡
     */
    public static Request submitMoney(int money) {
        // Sends the amount as an int to the URL.VERIFY_BANK_CARD endpoint.
        RequestParams params = getRequestParams(true);
        params.put("money", money);
        return new Request(URL.VERIFY_BANK_CARD, params);
    }

    /**
     * 消息中心设置
     */
    public static Request updateMessageSetting(boolean serviceRecommendStatus, boolean wantRecommendStatus,
            boolean soundNotifyStatus, boolean vibrateNotifyStatus, boolean daytimeNotifyStatus) {
        // Every setting is encoded as 1 or 0.
        RequestParams params = getRequestParams(true);
        params.put("serviceRecommendStatus", serviceRecommendStatus ? 1 : 0);
        // The recommendation setting for wants is sent under the key wandRecommendStatus, as
        // written.
        params.put("wandRecommendStatus", wantRecommendStatus ? 1 : 0);
        params.put("soundNotifyStatus", soundNotifyStatus ? 1 : 0);
        params.put("vibrateNotifyStatus", vibrateNotifyStatus ? 1 : 0);
        params.put("daytimeNotifyStatus", daytimeNotifyStatus ? 1 : 0);
        return new Request(URL.UPLOAD_MESSAGE_NOTIFY_SETTING, params);
    }

    /**
     * 现金转美陌
     */
    public static Request cardRecharge(String card, String mima) {
        // card goes under cardId and mima under secretKey; goldRecharge builds the same map for
        // URL.GOLD_RECHARGE.
        RequestParams params = getRequestParams(true);
        params.put("cardId", card);
        params.put("secretKey", mima);
        return new Request(URL.CARD_RECHARGE, params);
    }

    /**
     * 金陌转美陌
     */
    public static Request goldRecharge(String card, String mima) {
        RequestParams params = getRequestParams(true);
        params.put("cardId", card);
        params.put("secretKey", mima);
        return new Request(URL.GOLD_RECHARGE, params);
    }

    public static Request getUserFiveColorThinking() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_USER_FIVE_COLOR_THINKING, params);
    }

    /**
     * Card recharge without an order. The overload below adds the order as serviceCartID for the
     * same URL.
     */
    public static Request rechargeCourseByCard(String card, String mima) {
        RequestParams params = getRequestParams(true);
        params.put("cardId", card);
        params.put("secretKey", mima);
        return new Request(URL.RECHARGE_COURSE_BY_CARD, params);
    }

    // 课程充值
    public static Request rechargeCourseByCard(String card, String mima, long serviceID) {
        RequestParams params = getRequestParams(true);
        params.put("cardId", card);
        params.put("secretKey", mima);
        params.put("serviceCartID", serviceID);
        return new Request(URL.RECHARGE_COURSE_BY_CARD, params);
    }

    /**
     * 获取首页滚动信息接口
     */
    public static Request getScrollTopBarData() {
        // Scroll-bar data is fetched without the token.
        RequestParams params = getRequestParams(false);
        return new Request(URL.GET_SCROLL_BAR_DATA, params);
    }

    /**
     * 首页接口
     */
    public static Request getIndexHomePage(double latitude, double longitude) {
        // The home-page builders here and below share the same body, systemType plus the
        // both-non-zero coordinate pair, and differ only in URL.
        RequestParams params = getRequestParams(false);
        params.put("systemType", OS_ANDROID);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return new Request(URL.GET_INDEX_HOME_PAGE, params);
    }

    /**
     * 专题服务
     */
    public static Request getServiceHomePage(double latitude, double longitude) {
        RequestParams params = getRequestParams(false);
        params.put("systemType", OS_ANDROID);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return new Request(URL.GET_SERVICE_HOME_PAGE, params);
    }

    /**
     * 师陌圈
     */
    public static Request getWantHomePage(double latitude, double longitude) {
        RequestParams params = getRequestParams(false);
        params.put("systemType", OS_ANDROID);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        return new Request(URL.GET_WANT_HOME_PAGE, params);
    }

    /**
     * Order lists for one category family. It always sends parentCategoryId 3; the activity
     * builder below sends 4 and the service builder sends 1, on the same shared list URLs.
     */
    private static Request getMyCourseListRequest(URL url, int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("parentCategoryId", 3);
        return new Request(url, params);
    }

    public static Request getMyCourseCompletedList(int offset, int pageSize) {
        return getMyCourseListRequest(URL.GET_COMPLETED_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyCourseRefundList(int offset, int pageSize) {
        return getMyCourseListRequest(URL.GET_REFUND_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyCourseWaitCommentList(int offset, int pageSize) {
        return getMyCourseListRequest(URL.GET_WAIT_COMMENT_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyCourseWaitUseList(int offset, int pageSize) {
        return getMyCourseListRequest(URL.GET_WAIT_USE_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyCourseWaitPayList(int offset, int pageSize) {
        return getMyCourseListRequest(URL.GET_WAIT_PAY_SERVICE_LIST, offset, pageSize);
    }

    /**
     * Same as getMyCourseListRequest but with parentCategoryId 4. The seven activity wrappers
     * below route the shared list URLs through it.
     */
    private static Request getMyActivityListRequest(URL url, int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("parentCategoryId", 4);
        return new Request(url, params);
    }

    /**
     * parentCategoryId 1 variant, used only by the wait-buyer-pay and sold wrappers.
     */
    private static Request getMyServiceListRequest(URL url, int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("parentCategoryId", 1);
        return new Request(url, params);
    }

    public static Request getMyActivityCompletedList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_COMPLETED_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityRefundList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_REFUND_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityWaitCommentList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_WAIT_COMMENT_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityWaitUseList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_WAIT_USE_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityWaitPayList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_WAIT_PAY_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityWaitSellList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_WAIT_SELL_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivityWaitBuyerPayList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_WAIT_BUYER_PAY_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyServiceWaitBuyerPayList(int offset, int pageSize) {
        return getMyServiceListRequest(URL.GET_WAIT_BUYER_PAY_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyActivitySoldList(int offset, int pageSize) {
        return getMyActivityListRequest(URL.GET_SOLD_SERVICE_LIST, offset, pageSize);
    }

    public static Request getMyServiceSoldList(int offset, int pageSize) {
        return getMyServiceListRequest(URL.GET_SOLD_SERVICE_LIST, offset, pageSize);
    }

    /**
     * 获取视频ID
     */
    public static Request getVideoID(long chapterId) {
        // The token is put a second time after the base map has added it, and the chapter id goes
        // under the key chaterID as written.
        RequestParams params = getRequestParams(true);
        params.put("accessToken", getAccessToken());
        params.put("chaterID", chapterId);
        // The current time in milliseconds makes every call's parameters differ, even for the same
        // chapter.
        params.put("random", System.currentTimeMillis());
        return new Request(URL.GET_VIDEO_ID, params);
    }

    /**
     * 添加章节学习进度
     */
    public static Request addChapterProgress(long chapterId) {
        // Records progress for one chapter, sent under chapterID.
        RequestParams params = getRequestParams(true);
        params.put("chapterID", chapterId);
        return new Request(URL.ADD_CHAPTER_PROGRESS, params);
    }

    /**
     * 获取课程热门标签
     */
    public static Request getCourseHotTag() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.GET_COURSE_HOT_TAG, params);
    }

    /**
     * 我的学习数量接口
     */
    public static Request getMyCourseNumber() {
        // Uses the user-data URL with type 1 like getMyOrderNumber, adding parentCategoryId 3 to
        // narrow the counts.
        RequestParams params = getRequestParams(true);
        params.put("type", 1);
        params.put("parentCategoryId", 3);
        return new Request(URL.GET_USER_DATA, params);
    }

    /**
     * 服务订单接口（我的订单入口）
     */
    public static Request getMyOrderNumber() {
        // Same keys as getOrderDataNumber: token, Version and type 1.
        RequestParams params = getRequestParams(true);
        params.put("type", 1);
        return new Request(URL.GET_USER_DATA, params);

    }

    public static Request queryBancleLable() {
        RequestParams params = getRequestParams(true);
        return new Request(URL.BALANCELABLE, params);
    }

    /**
     * 金陌购买课程(扣金币)
     */
    public static Request goldBuyCourse(long serviceCartID) {
        // Identifies the order to pay with coins by serviceCartID.
        RequestParams params = getRequestParams(true);
        params.put("serviceCartID", serviceCartID);
        return new Request(URL.GOLD_BUY_COURSE, params);
    }

    /**
     * 免费课程下单
     */
    public static Request buyFreeCourse(long serviceID, long serviceVersionID) {
        // The free course and free service calls send identical keys and differ only in URL.
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        params.put("serviceVersionID", serviceVersionID);
        return new Request(URL.BUY_FREE_COURSE, params);
    }

    /**
     * 免费服务下单
     */
    public static Request buyFreeService(long serviceID, long serviceVersionID) {
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        params.put("serviceVersionID", serviceVersionID);
        return new Request(URL.BUY_FREE_SERVICE, params);
    }

    /**
     * 微信登录注册返回
     */
    public static Request registerByTempToken(String token, String pwd) {
        // Unlike login, the password is always hashed to lowercase MD5 here, without checking
        // mIsPKU.
        RequestParams params = getRequestParams(false);
        params.put("tempPwdToken", token);
        params.put("password", MD5.encode(pwd).toLowerCase());
        return new Request(URL.WECHAT_LOGINANDBIND, params);
    }

    /**
     * 绑定账户
     */
    public static Request bindMobileAndLoginByWechatTempToken(String verifyCode, String tempAccessToken,
            String tempToken) {
        // Sent without the session token. The two temporary tokens go under tempAccessToken and
        // tempToken.
        RequestParams params = getRequestParams(false);
        params.put("verifyCode", verifyCode);
        params.put("tempAccessToken", tempAccessToken);
        params.put("tempToken", tempToken);
        return new Request(URL.WECHAT_BIND, params);
    }

    /**
     * 需求的回应服务列表
     */
    public static Request getResponseServiceList(long wantId, int offset, int pageSize, int orderType) {
        // Responses to one requirement. The ordering is always sent, with no check on its range.
        RequestParams params = getRequestParams(true);
        params.put("wantID", wantId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("orderType", orderType);
        return new Request(URL.RESPOND_SERVICE_LIST, params);
    }

    /**
     * 资质荣誉列表
     */
    public static Request getCertifitateList(int offset, int pageSize) {
        // Certificate list with a caller-chosen page size.
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_CERTIFICATE_LIST, params);
    }

    /**
     * 获取指定月份的日期列表
     */
    public static Request getCalendarList(int year, int month) {
        // year and month are forwarded as given, with no range check.
        RequestParams params = getRequestParams(true);
        params.put("year", year);
        params.put("month", month);
        return new Request(URL.GET_CALENDAR_LIST, params);

    }

    public static Request getRankTip(long userID) {
        // Anonymous lookup that sends the user id under the generic key id.
        RequestParams params = getRequestParams(false);
        params.put("id", userID);
        return new Request(URL.GET_USER_CERTIFICATE, params);
    }

    /**
     * 创新实验
     */
    public static Request getInnovationActivityTip(long userID) {
        // Same shape as getRankTip, pointed at a different URL.
        RequestParams params = getRequestParams(false);
        params.put("id", userID);
        return new Request(URL.GET_INNOVATION_EVALUATION_DETAIL, params);
    }

    /**
     * 加入机构
     */
    public static Request getUserJionInstitutionState(long userID) {
        // The join and exit requests both send the target under institutionUserID.
        RequestParams params = getRequestParams(true);
        params.put("institutionUserID", userID);
        return new Request(URL.USER_JION_INSTITUTION, params);
    }

    /**
     * 退出机构
     */
    public static Request getUserExitInstitutionState(long userID) {
        RequestParams params = getRequestParams(true);
        params.put("institutionUserID", userID);
        return new Request(URL.USER_EXIT_INSTITUTION, params);
    }

    /**
     * 获取用户教师认证结果
     */
    public static Request getVerifyTeacherResult(String contentText, List<File> picFiles) {
        // Pictures are optional. A FileNotFoundException is printed and the text is still sent.
        RequestParams params = getRequestParams(true);

        params.put("content", contentText);
        try {
            if (picFiles != null && !picFiles.isEmpty()) {
                params.putList("picFiles", picFiles);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.GET_VERIFY_TEACHER_RESULT, params);

    }

    public static Request getTempCodeStepOne() {
        // Bare map with no token and no Version.
        RequestParams params = new RequestParams();
        return new Request(URL.GET_TEMP_CODE_STEP_ONE, params);
    }

    /**
     * 获取机构 被邀请老师的详情
     */
    public static Request getInviteTeacherDetail(long companyId) {
        // The invite detail, agree and reject calls from here down all send the id under id and
        // differ only in URL.
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.USER_INVITE_TEACHER_DATAIL, params);
    }
    /**
     * 获取机构邀请部门详情
     */
    public static Request getInviteTeamDetail(long companyId) {
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.USER_INVITE_TEAM_DATAIL, params);
    }
    /**
     * 同意加入机构
     */
    public static Request agreeInviteTeacherDetail(long companyId) {
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.AGREE_INVITE_TEACHER_DATAIL, params);
    }
    /**
     * 拒绝加入机构
     */
    public static Request rejectInviteTeacherDetail(long companyId) {
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.REJECT_INVITE_TEACHER_DATAIL, params);
    }
    /**
     * 同意加入机构部门
     */
    public static Request agreeInviteTeamDetail(long companyId) {
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.AGREE_INVITE_TEAM_DATAIL, params);
    }
    /**
     * 拒绝加入机构部门
     */
    public static Request rejectInviteTeamDetail(long companyId) {
        RequestParams params = getRequestParams(true);
        params.put("id", companyId);
        return new Request(URL.REJECT_INVITE_TEAM_DATAIL, params);
    }

    /**
     * 机构中老师列表
     */
    public static Request getInstitutionUserList(long masterId, int offset, int pageSize) {
        // Anonymous paged list of an institution's teachers.
        RequestParams params = getRequestParams(false);
        params.put("id", masterId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_INSTITUTION_USER_LIST, params);
    }

    /**
     * 机构下部门列表
     */
    public static Request getInstitutionTeamList(long masterId) {
        // Anonymous team list, not paged.
        RequestParams params = getRequestParams(false);
        params.put("id", masterId);
        return new Request(URL.GET_INSTITUTION_TEAM_LIST, params);
    }

    /**
     * 获取热门搜索关链接
     */
    public static Request getHotSearchList() {
        // Hot-search lookup, sent without the token.
        RequestParams params = getRequestParams(false);
        return new Request(URL.GET_HOT_SEARCH_LIST, params);
    }

    /**
     * 搜索关键字列表
     */
    public static Request getSearchListNew(String message) {
        // Keyword search on the same URL that getNearSearchListNew uses.
        RequestParams params = getRequestParams(false);
        params.put("keyword", message);
        return new Request(URL.GET_SEARCH_KEYWORD_LIST_NEW, params);
    }

    /**
     * 搜索附近关键字的列表
     */
    public static Request getNearSearchListNew(double latitude, double longitude) {
        // Nearby variant of the keyword search. It has no keyword, the coordinates follow the pair
        // rule, and distance is fixed at 5000.
        RequestParams params = getRequestParams(false);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        params.put("distance", 5000);
        return new Request(URL.GET_SEARCH_KEYWORD_LIST_NEW, params);

    }

    /**
     * 个人中心我的课程列表接口
     */
    public static Request getNewMyCourseListData(int offset, int pageSize) {
        // Course list for the personal center, with parentCategoryId fixed at 3.
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("parentCategoryId", 3);
        return new Request(URL.GET_NEW_COURSE_LIST, params);
    }

    /**
     * Apply-course list without a parentCategoryId key.
     */
    public static Request getNewMyApplyCourseListData(int offset, int pageSize) {
        RequestParams params = getRequestParams(true);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new Request(URL.GET_APPLY_COURSE_LIST_DATA, params);
    }

    /**
     * 申请结课页面接口
     */
    public static Request getApplyCourseLayout(long serviceID) {
        // Loads the apply-course page for one service.
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.GET_APPLY_COURSE_DATA, params);
    }

    /**
     * 提交申请结课数据
     */
    public static Request upApplyCourseData(long serviceId, String content) {
        // Submits the apply-course text for one serviceID.
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceId);
        params.put("content", content);
        return new Request(URL.UPLOAD_APPLY_COURSE_DATA, params);
    }

    /**
     * 微信登录设置密码
     */
    public static Request wxSetPwd(String password) {
        // The password is sent as passed in, without MD5 encoding.
        RequestParams params = getRequestParams(true);
        params.put("password", password);
        return new Request(URL.WX_SET_PASSWORD, params);
    }

    /**
     * 获取众筹详情页面接口
     */
    public static Request getFuningDetailData(long serviceID) {
        // Detail page for one Funing item, identified by serviceID.
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        return new Request(URL.GET_FUNING_DETAIL_DATA, params);
    }

    /**
     * 删除项目进程(众筹)
     */
    public static Request deleteFuningProgress(long progressId) {
        // Deletes one progress entry, sent under id.
        RequestParams params = getRequestParams(true);
        params.put("id", progressId);
        return new Request(URL.DELETE_FUNING_PROGRESS, params);
    }

    /**
     * 添加进程(众筹)
     */
    public static Request addFuningProgress(long serviceID, String progressTime, String content, String progressDetails) {
        // The progress date, content and details are sent as the caller's strings.
        RequestParams params = getRequestParams(true);
        params.put("serviceID", serviceID);
        params.put("progressDate", progressTime);
        params.put("progressContent", content);
        params.put("progressDetails", progressDetails);
        return new Request(URL.ADD_FUNING_PROGRESS, params);
    }

    public static Request addFuningProgressImg(File picFile) {
        RequestParams params = getRequestParams(true);
        try {
            // Only a null check is made here, not the exists check used for audio. The request is
            // built even if no picture key was added.
            if (picFile != null) {
                params.put("picFile", picFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Request(URL.UPLOAD_IMG_URL, params);
    }

    public static Request getDiscoverCourseList(double latitude, double longitude, int type, int offset, int pageSize) {
        // Bare map with the token read directly from the session, so no Version is sent.
        // Coordinates are always put, including zeros.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("distance", 5000);
        // distance 5000 and orderType 4 are fixed for every discover type.
        params.put("orderType", 4);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        URL url = null;
        // Types 1 to 3 query the service search with parents 3, 1 and 4. Types 4 and 5 query the
        // requirement search with parents 2 and 5. Type 6 queries the user search with no parent
        // id.
        switch (type) {
            case 1:// 课程
                params.put("categoryParentId", 3);
                url = URL.SEARCH_SERVICE_LIST;
                break;
            case 2:// 服务
                params.put("categoryParentId", 1);
                url = URL.SEARCH_SERVICE_LIST;
                break;
            case 3:// 活动
                params.put("categoryParentId", 4);
                url = URL.SEARCH_SERVICE_LIST;
                break;
            case 4:
                params.put("categoryParentId", 2);
                url = URL.SEARCH_REQUIREMENT_LIST;
                break;
            case 5:
                params.put("categoryParentId", 5);
                url = URL.SEARCH_REQUIREMENT_LIST;
                break;

            case 6:// 附近
                url = URL.SEARCH_USER_LIST;
                break;
        }

        return new Request(url, params);
    }

    /**
     * 获取成员列表(组织或企业)
     */
    public static Request getMyMemberList(int offset, int pageSize) {
        // Bare map with no Version key. The member list and getMyMemberApplyList share one URL and
        // are told apart only by status.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("status", 1); // status为1是成员列表，status为0是申请列表
        return new Request(URL.GET_PROJECT_MEMBER_LIST, params);
    }

    /**
     * 获取项目列表
     */
    public static Request getMyProjectList() {
        // Project list with only the session token and no Version key.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        return new Request(URL.GET_MY_PROJECT_LIST, params);
    }

    /**
     * 设置申请状态
     */
    public static Request getProjectApplyStatus(long memberId, int status) {
        // The caller's status is forwarded unchanged for the member entry named by id.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("id", memberId);
        params.put("status", status);
        return new Request(URL.SET_PROJECT_APPLY_STATUS, params);
    }

    /**
     * 移除组织
     */
    public static Request removeRelationShip(long memberId) {
        // Removes the member relation named by id.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("id", memberId);
        return new Request(URL.REMOVE_RELATION_SHIP, params);
    }

    /**
     * 获取企业加入申请列表
     */
    public static Request getMyMemberApplyList(int offset, int pageSize) {
        // Same URL as getMyMemberList, but the status key selects the apply list.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("status", 0); // status为1是成员列表，status为0是申请列表
        return new Request(URL.GET_PROJECT_MEMBER_LIST, params);
    }

    /**
     * 订单列表数据
     */
    public static Request getNewOrderList(int offset, int pageSize , String keyword , int status , int userType) {
        // Bare map with no Version key. keyword is put without an emptiness check.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        // The caller's status argument is sent under the key type, and userType is forwarded
        // unchanged.
        params.put("type", status);
        params.put("userType", userType);
        return new Request(URL.NEW_ORDER_LIST_DATA, params);
    }

    /**
     * 用户取消订单接口
     */
    public static Request getUserCancelOrderData(long orderId) {
        // The order id is sent as serviceCartID.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("serviceCartID", orderId);
        return new Request(URL.USER_CANCEL_ORDER_URL, params);
    }

    /**
     * 获取红点接口
     */
    public static Request getRedHint(double latitude, double longitude) {
        // The coordinates follow the both-non-zero pair rule, and distance is fixed at 5000, as in
        // getNearSearchListNew.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        if (latitude != 0 && longitude != 0) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        params.put("distance", 5000);
        return new Request(URL.GET_AROUND_HINTS, params);
    }

    /**
     * 我的动态
     */
    public static Request getMyHomeDynamics(int offset, int pagesize) {
        // The caller's pagesize is sent under pageSize, with the token taken directly from the
        // session.
        RequestParams params = new RequestParams();
        params.put("accessToken", UMApplication.getContext().mBaseSession.mAccessToken);
        params.put("offset", offset);
        params.put("pageSize", pagesize);
        return new Request(URL.GET_HOME_DYMNICS_DATA, params);
    }

}

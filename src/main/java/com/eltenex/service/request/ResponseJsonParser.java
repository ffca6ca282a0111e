/*
 * Picks a parse routine for each server JSON reply by the position of the request's URL constant,
 * and builds the matching bean, list, string or flag. A caller creates one parser for a URL and
 * then passes either a decoded object to parseJSONObject or an array to parseJSONArray. Each of
 * these wraps the outcome in a ParseResult and turns a JSONException into isJsonError.
 * parseObjectData and parseArrayData look up a lazily built table that maps a URL ordinal to a
 * case number, switch on it, and return null for positions with no case. The per-reply methods
 * share helpers such as parseUser, parseServiceVersion, parseComment and the comma-splitting
 * converters. A few branches also read a flag on the Session singleton, so for those URLs the
 * result type depends on state held outside the reply.
 */
package com.eltenex.service.request;

import com.alibaba.fastjson.JSON;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.bean.Tag;
import com.eltenex.lib.bean.Version;
import com.eltenex.lib.utils.L;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.service.Session;
import com.eltenex.service.bean.AlipayInfo;
import com.eltenex.service.bean.ApplyCourseInfo;
import com.eltenex.service.bean.AroundHintsInfo;
import com.eltenex.service.bean.BalanceDetail;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.BindCard;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.ChangePasswordData;
import com.eltenex.service.bean.ChatMessage;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.CourseCategory;
import com.eltenex.service.bean.CourseCategory.HotTag;
import com.eltenex.service.bean.DiscoverInfo;
import com.eltenex.service.bean.FiveColorThinking;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.bean.HomeData;
import com.eltenex.service.bean.HomeDynamics;
import com.eltenex.service.bean.InviteCompanyInfo;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.MatchedKeyword;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.bean.NewHomeData;
import com.eltenex.service.bean.OrderResult;
import com.eltenex.service.bean.PaySuccessInfo;
import com.eltenex.service.bean.PerformanceIndicator;
import com.eltenex.service.bean.PersonRankTip;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.RequirementHomeData;
import com.eltenex.service.bean.ResponseData;
import com.eltenex.service.bean.ResponseInfo;
import com.eltenex.service.bean.ScheduleInfo;
import com.eltenex.service.bean.ScrollBarInfo;
import com.eltenex.service.bean.ScrollBarListInfo;
import com.eltenex.service.bean.SearchKeyWordChildInfo;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.SocialLoginData;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.UnionpayInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserCertificateInfo;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.bean.Video;
import com.eltenex.service.bean.WxpayInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns decoded JSON responses into result objects, chosen by the request URL.
 * 网络请求结果的解析类。这个类的方法，根据相应的请求结果，解析请求收到的结果为相应的返回类型。
 * Reads JSON objects and arrays from the service and fills bean objects such as services,
 * comments, messages, chats and requirements.
 * Turns server JSON responses into bean objects. Keys read with get* are required: if one is
 * absent or has the wrong type, org.json throws JSONException and the whole parse is abandoned.
 * Keys guarded by has() or read with opt* are optional, and when absent the bean keeps its
 * default.
 * Turns server JSON responses into the service beans. Keys read with getX must be present, or
 * org.json throws JSONException. Keys guarded by has() or read with optX may be absent.
 */
public class ResponseJsonParser {
	
	/**
	 * Cache for the ordinal-to-case table. It stays null until the first parse. Because it is
	 * static, every parser instance then reuses the same array whatever its URL.
	 */
	private static int[] $SWITCH_TABLE$com$eltenex$service$request$URL;
	/**
	 * The request whose replies this parser decodes. The constructor sets it and every parse reads
	 * it to choose the switch branch, so an instance should only be given replies to that one URL.
	 * It is protected so subclasses can read it.
	 */
	protected URL mUrl ;
	
	/**
	 * There is no null check here. A null url only fails at the first parse, where mUrl.ordinal()
	 * throws NullPointerException; that is not a JSONException, so the handlers in parseJSONObject
	 * and parseJSONArray let it through.
	 */
	public ResponseJsonParser(URL url){
		mUrl = url;
	}
	
	/**
	 * 分支号表：第 k 个声明的 URL 常量对应 case k（URL 的声明顺序与各分支一一对应）。
	 */
	private static int[] $SWITCH_TABLE$com$eltenex$service$request$URL() {
		// The table is built only on first use. If two threads arrive together, each may build its
		// own table, but both hold identical values, so whichever assignment lands last changes no
		// mapping.
		if ($SWITCH_TABLE$com$eltenex$service$request$URL == null) {
			int[] table = new int[URL.values().length];
			for (URL url : URL.values()) {
				// Each slot holds the ordinal plus one: the constant with ordinal 0 maps to case 1
				// and ordinal 27 maps to case 28. Inserting or reordering URL constants therefore
				// shifts every later case label, and replies would reach a different parser with
				// no error raised.
				table[url.ordinal()] = url.ordinal() + 1;
			}
			$SWITCH_TABLE$com$eltenex$service$request$URL = table;
		}
		return $SWITCH_TABLE$com$eltenex$service$request$URL;
	}
	
	/**
	 * Returns a new ParseResult on every call and never returns null. The server marks a failed
	 * request with an error_code key, and only replies without that key reach the URL-specific
	 * parser.
	 */
	public ParseResult parseJSONObject(JSONObject jsonObject){
		ParseResult result = new ParseResult();
		
		try {
			// A reply carrying error_code counts as a failure whatever other keys it holds. Its
			// payload is never parsed, so result.data keeps its default and only errorCode is
			// filled.
			if (jsonObject.has("error_code")) {
				result.isParseSuccess = false;
				result.errorCode = jsonObject.getString("error_code");
			} else {
				// isParseSuccess is set before parseObjectData runs. If that call throws a
				// JSONException, the result comes back with isParseSuccess true and isJsonError
				// true, so callers must test isJsonError first.
				result.isParseSuccess = true;
				result.data = parseObjectData(jsonObject);
			}
			// This is reached only when no JSONException occurred, whether the reply was a server
			// error or a parsed payload. Both of those outcomes report isJsonError false.
			result.isJsonError = false;
		} catch (JSONException e) {
			e.printStackTrace();
			L.i("parseJSONObject() error:" + e.toString());
			result.isJsonError = true;
		}
		
		return result;
	}
	
	/**
	 * Array replies get no error_code check. Any array counts as a successful parse, and what
	 * lands in data depends entirely on parseArrayData having a case for this URL.
	 */
	public ParseResult parseJSONArray(JSONArray jsonArray){
		ParseResult result = new ParseResult();
		
		try {
			// As in parseJSONObject, the success flag is set before parsing, so a JSONException
			// leaves isParseSuccess true alongside isJsonError true.
			result.isParseSuccess = true;
			// For any URL without an array case, this is null while isParseSuccess is still true.
			// Callers cannot tell that apart from an array that parsed to nothing.
			result.data = parseArrayData(jsonArray);
			result.isJsonError = false;
		} catch (JSONException e) {
			e.printStackTrace();
			L.i("parseJSONArray() error:" + e.toString());
			result.isJsonError = true;
		}
		
		return result;
	}
	
	/**
	 * The runtime type returned differs per URL: Boolean, String, Integer, a bean, a List or a
	 * ResultData, and null for positions with no case. Callers must cast by the same URL they gave
	 * the constructor.
	 */
	public Object parseObjectData(JSONObject jsonObject) throws JSONException {
		Object object = null;
		// The reply is serialized once up front because the fastjson branches bind from text
		// rather than from the org.json tree. Branches that use org.json never read this string.
		String jsonString = jsonObject.toString();
		// case labels are positions in the URL switch table
		switch ($SWITCH_TABLE$com$eltenex$service$request$URL()[mUrl.ordinal()]) {
		case 1:
			object = parseGetSmsVerifyCode(jsonObject);
			break;
		case 2:
			object = parseValidateMobile(jsonObject);
			break;
		// Five URL positions share one reply shape: a required user object plus an optional
		// accessToken, which parseUserAndToken turns into LoginSuccessData.
		case 3:
		case 4:
		case 58:
		case 61:
			object = parseUserAndToken(jsonObject);
			break;
		case 5:
			object = parseLogout(jsonObject);
			break;
		case 6:
			object = parseResetPassword(jsonObject);
			break;
		// fastjson binds the whole reply text, so ChangePasswordData receives whichever of its
		// field names appear at the top level. fastjson ignores unknown keys by default, so extra
		// keys in the reply do not fail the parse.
		case 7:
			object = JSON.parseObject(jsonString, ChangePasswordData.class);
			break;
		case 8:
			object = parseUpdateUserInfo(jsonObject);
			break;
		// The user object is taken directly. If the reply has no user key, getJSONObject throws
		// and the whole parse fails.
		case 9:
			object = parseUser(jsonObject.getJSONObject("user"));
			break;
		case 10:
			object = parseGetUserDetail(jsonObject);
			break;
		case 11:
			object = parseGetMoreServiceList(jsonObject);
			break;
		case 12:
			object = parseGetMoreRequirementList(jsonObject);
			break;
		case 13:
			object = parseGetUserCommentList(jsonObject);
			break;
		// This status check serves many positions below. It yields true only when status is
		// exactly the text suc, and a missing status key throws rather than yielding false.
		case 14:
			object = parseStatus(jsonObject);
			break;
		// The result is a fresh User holding only the withdraw amount. None of the other user
		// fields are filled, so this object must not replace a full user.
		case 15:
			object = parseUserBalance(jsonObject);
			break;
		case 16:
		case 17:
		case 24:
		case 27:
		case 59:
		case 60:
			object = parseStatus(jsonObject);
			break;
		// Both bank-card positions reply with a status string and an isMoneyGuaranteed number,
		// which together become a BindCard.
		case 18:
		case 19:
			object = parseBindBankCard(jsonObject);
			break;
		// Two reply shapes are accepted. One has a nested user plus three counters and is built by
		// hand; the other is flat and is bound by fastjson to UserData by field name.
		case 20:
			if (jsonObject.has("user")) {
				UserData userData = new UserData();

				JSONObject userJsonObject = jsonObject.getJSONObject("user");
				userData.user = parseUser(userJsonObject);

				// followingNumber becomes followNumber and followedNumber becomes fansNumber. All
				// three counters are required whenever user is present.
				userData.followNumber = jsonObject.getInt("followingNumber");
				userData.fansNumber = jsonObject.getInt("followedNumber");
				userData.storeNumber = jsonObject.getInt("storeNumber");

				object = userData;
			} else {
				object = JSON.parseObject(jsonString, UserData.class);
			}
			break;
		// The result is a Boolean that is true when the reply holds a user object.
		case 21:
			object = parseUpdateLocation(jsonObject);
			break;
		// The result is a paged user list with total, and each entry goes through the full
		// parseUser.
		case 22:
			object = parseGetUserVisitorList(jsonObject);
			break;
		// The result is a ResultData of BalanceDetail carrying total. It is followed by a
		// single-detail position whose fields are all optional.
		case 25:
			object = parseGetBalanceDetailList(jsonObject);
			break;
		case 26:
			object = parseGetBalanceDetailById(jsonObject);
			break;
		// Positions 28 to 31 are the social sign-in steps. Positions 29 to 31 all reduce to
		// parseUserAndToken, while 28 may instead return a temporary token and a nickname.
		case 28:
			object = parseLoginByWechatCode(jsonObject);
			break;
		case 29:
			object = parseAssociateAndLoginByWechatToken(jsonObject);
			break;
		case 30:
			object = parseRegisterByWechatToken(jsonObject);
			break;
		case 31:
			object = parseLoginByWechatToken(jsonObject);
			break;
		case 32:
		case 48:
			object = parseStatus(jsonObject);
			break;
		// PerformanceIndicator here, and FiveColorThinking below, are bound by fastjson from the
		// reply text.
		case 33:
			object = JSON.parseObject(jsonString, PerformanceIndicator.class);
			break;
		// Three recharge positions share CardRechargeResult, which fastjson binds from the reply
		// text.
		case 34:
		case 35:
		case 37:
			object = JSON.parseObject(jsonString, CardRechargeResult.class);
			break;
		case 36:
			object = JSON.parseObject(jsonString, FiveColorThinking.class);
			break;
		// This has the same user-and-token shape as the positions grouped under case 3, handled as
		// a separate case.
		case 40:
			object = parseUserAndToken(jsonObject);
			break;
		// The result is SocialLoginData, holding either a temporary password token or a completed
		// login.
		case 41:
			object = parseLoginByWechat(jsonObject);
			break;
		// The result is a certificate page with total; every field of an item is optional.
		case 42:
			object = parseGetCertificateList(jsonObject);
			break;
		// Both rank positions return null when the data object is empty, so callers must check
		// before reading the tip.
		case 43:
		case 44:
			object = parseRank(jsonObject);
			break;
		case 45:
			object = parseStatus(jsonObject);
			break;
		// Both institution-list positions return null, not an empty ResultData, when the data
		// object is empty.
		case 46:
		case 47:
			object = parseInstitutionUserList(jsonObject);
			break;
		case 49:
		case 50:
			object = parseStatus(jsonObject);
			break;
		// Teacher and team invitations differ in their counter key and in whether a groupUser may
		// replace the institution user.
		case 51:
			object = parseInviteTeacherDetail(jsonObject);
			break;
		case 52:
			object = parseInviteTeamDetail(jsonObject);
			break;
		case 53:
		case 54:
		case 55:
		case 56:
			object = parseStatus(jsonObject);
			break;
		// The result is a Boolean read from the exist key.
		case 57:
			object = parseValidateAccount(jsonObject);
			break;
		// Each member may come wrapped under user or groupUser, and each entry also carries its
		// application id.
		case 62:
		case 65:
			object = parseGetProjectMemberList(jsonObject);
			break;
		case 63:
			object = parseStatus(jsonObject);
			break;
		case 64:
			object = parseStatus(jsonObject);
			break;
		// The result is a Version whose only required field is updateType.
		case 66:
			object = parseUpdateApplication(jsonObject);
			break;
		// The result is the category list, or null when the reply lists none.
		case 67:
			object = parseGetCategoryList(jsonObject);
			break;
		// The category-tag reply can come either as an object holding a tags array or, through
		// parseArrayData, as a bare array. Both forms yield a List of String, or null when empty.
		case 68:
			object = parseGetCategoryTagListFromObject(jsonObject);
			break;
		// The advertisement and categories arrays are required; services and users may be absent.
		case 69:
			object = parseGetHome(jsonObject);
			break;
		// The result is a List of branch names, or null when the list is empty.
		case 70:
			object = parseGetBranchBank(jsonObject);
			break;
		// Three home-page variants follow, each with its own bean: NewHomeData here, then
		// ServiceHomeData and RequirementHomeData.
		case 72:
			object = parseGetIndexHomePage(jsonObject);
			break;
		case 73:
			object = parseGetScrollBarData(jsonObject);
			break;
		case 74:
			object = getServiceHomePage(jsonObject);
			break;
		case 75:
			object = getWantHomePage(jsonObject);
			break;
		// The result is a List of CourseCategory whose first element always holds the top-level
		// hot tags.
		case 76:
			object = parseGetCourseCategory(jsonObject);
			break;
		// The result is the code string found inside the data object.
		case 77:
			object = parseTempCode(jsonObject);
			break;
		case 78:
			object = parseGetHotSearchList(jsonObject);
			break;
		case 80:
			object = parseUrl(jsonObject);
			break;
		case 81:
			object = parseGetAroundHints(jsonObject);
			break;
		case 82:
			object = parseHomeDymnicsList(jsonObject);
			break;
		// The result type follows Session's isFoundRequestFlag at the moment of parsing. With the
		// flag set it is a ResultData of DiscoverInfo; otherwise it is a ResultData of User. A
		// caller that checks the flag later may cast to the wrong type if the flag changed in
		// between.
		case 83:
		case 87:
			if (Session.getInstance().isFoundRequestFlag) {
				object = parseGetUserList(jsonObject);
			} else {
				object = parseUserList(jsonObject);
			}
			break;
		// The same flag split applies: when set, the result is a DiscoverInfo list; when clear, it
		// is the ServiceInfo search list, which records hasMore but not total.
		case 84:
		case 86:
		case 88:
		case 89:
			if (Session.getInstance().isFoundRequestFlag) {
				object = parseGetServiceList(jsonObject);
			} else {
				object = parseSearchServiceList(jsonObject);
			}
			break;
		// With the flag set, the DiscoverInfo list is reused; with it clear, the requirement
		// search list is built, carrying both hasMore and total.
		case 85:
		case 90:
			if (Session.getInstance().isFoundRequestFlag) {
				object = parseGetServiceList(jsonObject);
			} else {
				object = parseSearchRequirementList(jsonObject);
			}
			break;
		case 92:
			object = parseGetSearchKeywordList(jsonObject);
			break;
		case 93:
			object = parseStatus(jsonObject);
			break;
		case 94:
			object = parseStatus(jsonObject);
			break;
		// Without a data object the result stays null. Unlike the publish positions below, this
		// branch does not fall back to a status flag.
		case 95:
			if (jsonObject.has("data")) {
				object = paySuccess(jsonObject);
			}
			break;
		// A reply with data yields PublishSuccessInfo carrying the new id; a reply without it
		// yields only the status Boolean. Callers therefore see two result types for one URL.
		case 96:
		case 182:
			if (jsonObject.has("data")) {
				object = publishSuccess(jsonObject);
			} else {
				object = parseStatus(jsonObject);
			}
			break;
		// The result is a full service detail; the reply's store, service and serviceVersion
		// objects are all required.
		case 97:
			object = parseGetServiceByID(jsonObject);
			break;
		case 98:
			object = parseGetVideoID(jsonObject);
			break;
		case 99:
			object  = parseStatus(jsonObject);
			break;
		case 100:
			object = parseGetServiceByOwnID(jsonObject);
			break;
		// The order position and the three payment positions below are bound by fastjson from the
		// reply text into their info beans.
		case 101:
			object = JSON.parseObject(jsonString, OrderResult.class);
			break;
		case 103:
			object = JSON.parseObject(jsonString, WxpayInfo.class);
			break;
		case 104:
			object = JSON.parseObject(jsonString, AlipayInfo.class);
			break;
		case 106:
			object = JSON.parseObject(jsonString, UnionpayInfo.class);
			break;
		case 107:
			object = parseGetWaitSellServiceList(jsonObject);
			break;
		// Five order-list positions share the serviceOwns shape read by parseServiceList.
		case 108:
		case 109:
		case 110:
		case 121:
		case 122:
			object = parseServiceList(jsonObject);
			break;
		case 111:
			object = parseWaitPayServiceList(jsonObject);
			break;
		case 112:
			object = parseGetCompletedServiceList(jsonObject);
			break;
		case 113:
			object = parseGetRefundServiceList(jsonObject);
			break;
		case 114:
			object = parseGetWaitBuyerPayServiceList(jsonObject);
			break;
		case 115:
		case 119:
			object = parseStatus(jsonObject);
			break;
		// Both positions reduce, through parseOperate, to the same suc comparison as parseStatus.
		case 116:
		case 117:
			object = parseOperate(jsonObject);
			break;
		case 118:
		case 120:
			object = parseCollectAndPrivateServiceList(jsonObject);
			break;
		case 123:
			object = parseGetServiceCommentList(jsonObject);
			break;
		case 124:
		case 125:
		case 126:
		case 127:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
			object = parseOperate(jsonObject);
			break;
		// The result holds the status text and the reviewTime, so the caller gets the recorded
		// time in the same reply.
		case 128:
			object = parseOperateComment(jsonObject);
			break;
		case 135:
			object = parseResponseRuirementList(jsonObject);
			break;
		case 136:
			object = parseGetCalendarList(jsonObject);
			break;
		case 137:
			object = parseNewCourseList(jsonObject);
			break;
		case 138:
			object = parseGetApplyCourseList(jsonObject);
			break;
		case 139:
			object = parseStatus(jsonObject);
			break;
		case 140:
			object = parseApplyCourseList(jsonObject);
			break;
		case 141:
			object = parseGetFuningDetail(jsonObject);
			break;
		case 142:
			object = parseSearchFuningList(jsonObject);
			break;
		case 143:
			object = parseStatus(jsonObject);
			break;
		case 144:
			object = parseStatus(jsonObject);
			break;
		case 145:
			object = parseGetNewOrderList(jsonObject);
			break;
		case 146:
			object = parseStatus(jsonObject);
			break;
		case 147:
			object = parseGetMessageList(jsonObject);
			break;
		case 148:
		case 149:
			object = parseStatus(jsonObject);
			break;
		case 150:
			object = parseGetNewMessageNumber(jsonObject);
			break;
		// The result is a ResponseData holding notifyNumber and the talk list.
		case 151:
			object = parseGetNewChat(jsonObject);
			break;
		case 152:
			object = parseGetSystemNewMessage(jsonObject);
			break;
		case 153:
			object = parseGetChatNewMessage(jsonObject);
			break;
		// The result is three strings: the talk id, the message id and creTime.
		case 154:
			object = parseSendMessage(jsonObject);
			break;
		// Five friend-list positions read total and users through parseGetFriendList.
		case 155:
		case 156:
		case 165:
		case 166:
		case 167:
			object = parseGetFriendList(jsonObject);
			break;
		case 157:
		case 158:
		case 159:
		case 160:
		case 161:
		case 163:
		case 164:
			object = parseStatus(jsonObject);
			break;
		// This is handled as in case 96: PublishSuccessInfo when data is present, otherwise the
		// status Boolean.
		case 168:
			if (jsonObject.has("data")) {
				object = publishSuccess(jsonObject);
			} else {
				object = parseStatus(jsonObject);
			}
			break;
		case 169:
		case 175:
		case 176:
		case 178:
		case 179:
		case 180:
			object = parseStatus(jsonObject);
			break;
		case 170:
			object = parseGetRequirementByID(jsonObject);
			break;
		case 171:
			object = parseGetMoreQuestionList(jsonObject);
			break;
		// Both seeking positions read the wants array, in which each item's status is required.
		case 172:
		case 173:
			object = parseGetSeekingRequirementList(jsonObject);
			break;
		case 174:
			object = parseGetCollectRequirementList(jsonObject);
			break;
		case 181:
			object = parseGetSeekingQuestionList(jsonObject);
			break;
		case 183:
		case 184:
		case 185:
		case 186:
		// These five positions always use the DiscoverInfo service list, whatever the Session flag
		// holds.
		case 187:
			object = parseGetServiceList(jsonObject);
			break;
		// Unlike positions 83 and 87, this position always returns the DiscoverInfo user list.
		case 188:
			object = parseGetUserList(jsonObject);
			break;
		// Any position without a case, such as 23, 38 or 71, returns null. A newly added URL
		// constant therefore needs a case here, or its replies parse to null.
		default:
			break;
		}
		
		return object;
	}
	
	/**
	 * Only two positions accept a top-level array; for every other URL the result is null.
	 */
	public Object parseArrayData(JSONArray jsonArray) throws JSONException{
		Object object = null;
		
		switch ($SWITCH_TABLE$com$eltenex$service$request$URL()[mUrl.ordinal()]) {
		case 68:
			object = parseGetCategoryTagListFromArray(jsonArray);
			break;
		// fastjson binds the keyword array into a List of MatchedKeyword, one element per array
		// entry.
		case 91:
			object = JSON.parseArray(jsonArray.toString(), MatchedKeyword.class);
			break;
		default:
			break;
		}
		
		return object;
	}
	
	/**
	 * The reply must hold a data object containing code; if either is missing, a JSONException is
	 * thrown.
	 */
	protected String parseTempCode(JSONObject jsonObject) throws JSONException{
		JSONObject dataObject = jsonObject.getJSONObject("data");
		return dataObject.getString("code");
	}
	
	/**
	 * The comparison is exact, so Suc, SUC or suc with a trailing space all count as false. A
	 * missing status key throws instead of returning false.
	 */
	protected boolean parseStatus(JSONObject jsonObject) throws JSONException{
		return "suc".equals(jsonObject.getString("status"));
	}
	
	/**
	 * The url key is required at the top level of the reply.
	 */
	protected String parseUrl(JSONObject jsonObject) throws JSONException{
		return jsonObject.getString("url");
	}
	
	/**
	 * state keeps the bean default unless status is exactly suc. The id inside data is required,
	 * so a data object without id throws even when status is suc.
	 */
	protected PublishSuccessInfo publishSuccess(JSONObject jsonObject) throws JSONException{
		PublishSuccessInfo info = new PublishSuccessInfo();
		if ("suc".equals(jsonObject.getString("status"))) {
			info.state = true;
		}
		info.id = jsonObject.getJSONObject("data").getLong("id");
		
		return info;
	}
	
	/**
	 * This is called only when data is present. Inside it, id and picUrl are each optional and
	 * keep the bean defaults when absent; a missing status key still throws.
	 */
	protected PaySuccessInfo paySuccess(JSONObject jsonObject) throws JSONException{
		PaySuccessInfo info = new PaySuccessInfo();
		if ("suc".equals(jsonObject.getString("status"))) {
			info.state = true;
		}
		if (jsonObject.getJSONObject("data").has("id")) {
			info.id = jsonObject.getJSONObject("data").getLong("id");
		}
		if (jsonObject.getJSONObject("data").has("picUrl")) {
			info.picUrl = jsonObject.getJSONObject("data").getString("picUrl");
		}
		
		return info;
	}
	
	/**
	 * This is the central user mapper used by most list and detail parsers, and only id is
	 * required. The other readers fall back on their own: optString gives an empty string, optInt
	 * gives 0, and optDouble without a fallback gives NaN. So balance and maxPrice are NaN, not 0,
	 * when the server omits them.
	 */
	protected User parseUser(JSONObject jsonObject) throws JSONException{
		User userInfo = new User();
		userInfo.id = jsonObject.getInt("id");
		
		userInfo.name = jsonObject.optString("realname");
		userInfo.rank = jsonObject.optString("rank");
		// userType prefers the userType key and falls back to type. With {"userType":1,"type":2}
		// the result is 1, with only {"type":2} it is 2, and with neither it is 0.
		if (jsonObject.has("userType")) {
			userInfo.userType = jsonObject.optInt("userType");
		} else {
			userInfo.userType = jsonObject.optInt("type");
		}
		
		// The head image likewise prefers picUrl and otherwise reads profileImageUrl. It ends up
		// as an empty string when both keys are absent.
		if (jsonObject.has("picUrl")) {
			userInfo.headImageUrl = jsonObject.optString("picUrl");
		} else {
			userInfo.headImageUrl = jsonObject.optString("profileImageUrl");
		}
		
		userInfo.gender = jsonObject.optInt("sex");
		userInfo.description = jsonObject.optString("description");
		userInfo.birthday = jsonObject.optString("birthday");
		// The value may arrive as a decimal string and is truncated, so "87.9" becomes 87. An
		// absent, null, empty or non-numeric value counts as 0.
		float prValue = (float) jsonObject.optDouble("prvalue", 0);
		userInfo.prValue = (int) prValue;
		float crValue = (float) jsonObject.optDouble("crvalue", 0);
		userInfo.crValue = (int) crValue;
		userInfo.distance = jsonObject.optString("distance");
		
		userInfo.province = jsonObject.optString("province");
		userInfo.city = jsonObject.optString("city");
		userInfo.area = jsonObject.optString("area2");
		userInfo.business = jsonObject.optString("area3");
		userInfo.mobile = jsonObject.optString("mobile");
		userInfo.address = jsonObject.optString("address");
		userInfo.balance = jsonObject.optDouble("balance");
		userInfo.virtualGold = jsonObject.optInt("virtualcurr");
		userInfo.identityVerify = jsonObject.optInt("isIdcardValidated");
		userInfo.isTeacherValidated = jsonObject.optInt("isTeacherValidated");
		userInfo.qualificationVerify = jsonObject.optInt("isQualificationValidated");
		// The institution and group fields are guarded by has(). When absent they keep whatever a
		// new User holds, rather than being forced to an empty string or 0 as the unguarded fields
		// are.
		if (jsonObject.has("institutionUserId")) {
			userInfo.institutionUser = jsonObject.optString("institutionUserId");
		}
		if (jsonObject.has("institutionUserName")) {
			userInfo.institutionUserName = jsonObject.optString("institutionUserName");
		}
		if (jsonObject.has("institutionProfileImageUrl")) {
			userInfo.institutionUserImg = jsonObject.optString("institutionProfileImageUrl");
		}
		if (jsonObject.has("applyInstitutionStatus")) {
			userInfo.applyInstitutionStatus = jsonObject.optInt("applyInstitutionStatus");
		}
		if (jsonObject.has("isGroup")) {
			userInfo.isGroup = jsonObject.optInt("isGroup");
		}
		
		userInfo.requirement = jsonObject.optString("want");
		userInfo.mail = jsonObject.optString("email");
		userInfo.wechat = jsonObject.optString("wechat");
		userInfo.maxPrice = jsonObject.optDouble("maxPrice");
		userInfo.locationPublic = jsonObject.optInt("isLocationPublic");
		userInfo.bankCardVerify = jsonObject.optInt("isMoneyGuaranteed");
		userInfo.bankCardNumber = jsonObject.optString("creditCardNumber");
		userInfo.bankCardName = jsonObject.optString("bank");
		userInfo.bankCity = jsonObject.optString("bankCity");
		userInfo.bankBranch = jsonObject.optString("subBranch");
		userInfo.pushUserId = jsonObject.optString("baiduUserId");
		userInfo.pushChannelId = jsonObject.optString("baiduChannelId");
		userInfo.serviceRecommendStatus = jsonObject.optInt("serviceRecommendStatus");
		userInfo.requirementRecommendStatus = jsonObject.optInt("wantRecommendStatus");
		userInfo.daytimeNotifyStatus = jsonObject.optInt("daytimeNotifyStatus");
		userInfo.soundNotifyStatus = jsonObject.optInt("soundNotifyStatus");
		userInfo.vibrateNotifyStatus = jsonObject.optInt("vibrateNotifyStatus");
		userInfo.school = jsonObject.optString("school");
		// userTags holds objects with a tagName, while tags holds plain strings. Each converter
		// returns null, not an empty collection, for an absent or empty array, so callers must
		// null-check both fields.
		userInfo.tagList = parseTagList(jsonObject.optJSONArray("userTags"));
		userInfo.tagArray = parseTagArray(jsonObject.optJSONArray("tags"));
		userInfo.contactPhone = jsonObject.optString("contactPhone");
		userInfo.isFriend = jsonObject.optInt("isFriend");
		userInfo.horse = jsonObject.optInt("isHorse");
		userInfo.bole = jsonObject.optInt("isBole");
		// reviewNumbers is a comma-separated string: "3,1,0" becomes {3, 1, 0}. An absent key
		// yields an empty string through optString, and the converter turns that into null.
		userInfo.commentNumbers = convertStringWithCommaToIntArray(jsonObject.optString("reviewNumbers"));
		userInfo.company = jsonObject.optString("company");
		userInfo.subject = jsonObject.optString("subject");
		userInfo.job = jsonObject.optString("academicTitle");
		
		if (jsonObject.has("isWithdrawing")) {
			userInfo.withdrawDetail = jsonObject.optInt("isWithdrawing");
		}
		if (jsonObject.has("withdrawCardNo")) {
			userInfo.withdrawBankNum = jsonObject.optString("withdrawCardNo");
		}
		if (jsonObject.has("withdrawMoney")) {
			userInfo.withdrawMoney = jsonObject.optDouble("withdrawMoney");
		}
		if (jsonObject.has("neteaseToken")) {
			userInfo.neteaseToken = jsonObject.optString("neteaseToken");
		}
		
		return userInfo;
	}
	
	/**
	 * The result holds only balanceLable. If withdraw is missing, optDouble gives NaN rather than
	 * 0.
	 */
	protected User parseUserBalance(JSONObject jsonObject) throws JSONException{
		User userInfo = new User();
		userInfo.balanceLable = jsonObject.optDouble("withdraw");
		
		return userInfo;
	}
	
	/**
	 * Returns null, not an empty list, for an absent or empty array, so callers must null-check.
	 * Each element must be an object with a tagName, or the whole parse fails.
	 */
	protected List<Tag> parseTagList(JSONArray jsonArray) throws JSONException{
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		
		List<Tag> tagList = new ArrayList<Tag>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			String name = jsonObject.getString("tagName");
			int prValue = 0;
			if (jsonObject.has("prvalue")) {
				// prvalue is truncated toward zero: 12.7 becomes 12 and -0.5 becomes 0. A tag
				// without the key gets 0.
				prValue = (int) jsonObject.getDouble("prvalue");
			}
			Tag tag = new Tag(name, prValue);
			tagList.add(tag);
		}
		return tagList;
	}
	
	/**
	 * Returns null for an absent or empty array. Otherwise it returns one string per element, in
	 * array order.
	 */
	protected String[] parseTagArray(JSONArray jsonArray) throws JSONException{
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		
		String[] strings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			String tag = jsonArray.getString(i);
			strings[i] = tag;
		}
		
		return strings;
	}
	
	/**
	 * Turns text such as "3,1,0" into {3, 1, 0}, and an empty source into null. The declared
	 * JSONException is never thrown here. A piece that is not a whole number, including the empty
	 * middle piece of "3,,0", makes Integer.valueOf throw NumberFormatException instead.
	 */
	protected int[] convertStringWithCommaToIntArray(String source) throws JSONException{
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		
		// split drops trailing empty pieces, so "3,1," gives {3, 1}, while a leading comma leaves
		// an empty first piece that fails to convert.
		String[] strings = source.split(",");
		int[] result = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			result[i] = Integer.valueOf(strings[i]);
		}
		
		return result;
	}
	
	/**
	 * "a.jpg,b.jpg" gives two elements, "a.jpg" gives a one-element array, and an empty source
	 * gives null. split drops a trailing comma, so "a.jpg," also gives a single element.
	 */
	protected String[] convertStringWithCommaToStringArray(String source) throws JSONException{
		String[] result = null;
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		// The contains test only skips split for a single item. split would have produced the same
		// one-element array.
		if (source.contains(",")) {
			result = source.split(",");
		} else {
			result = new String[]{source};
		}
		
		return result;
	}
	
	/**
	 * This is the List form of the same split, used for tag strings. "x,y" gives [x, y], a single
	 * value gives a one-element list, and an empty source gives null. The result is a new
	 * ArrayList, so callers may add to it.
	 */
	protected List<String> convertStringWithCommaToStringList(String source){
		List<String> result = null;
		
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		
		if (source.contains(",")) {
			String[] strings = source.split(",");
			result = new ArrayList<String>();
			for (String string : strings) {
				result.add(string);
			}
		} else {
			result = new ArrayList<String>();
			result.add(source);
		}
		
		return result;
	}
	
	/**
	 * Reads only id, plus the optional soldNum and realViewCount, from a service wrapper. Callers
	 * copy these values onto a bean built from the nested serviceVersion.
	 */
	@Deprecated
	protected ServiceInfo parseServiceInfo(JSONObject jsonObject) throws JSONException{
		ServiceInfo service = new ServiceInfo();
		
		service.id = jsonObject.getLong("id");
		if (jsonObject.has("soldNum")) {
			service.soldNumber = jsonObject.getInt("soldNum");
		}
		if (jsonObject.has("realViewCount")) {
			service.watchNumber = jsonObject.getInt("realViewCount");
		}
		
		return service;
	}


    /**
     * Maps a serviceVersion object. With searchList true the id goes to info.id, otherwise to
     * versionID. Every caller in this class passes false, so info.id is later set from the
     * wrapping object. serviceName is required and every other key is optional.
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

        // The owner goes through the full parseUser, so the nested object must contain an id or
        // the parse fails.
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
        // Once category is present, its nested category must also exist with an id, or the whole
        // parse fails. The outer id becomes categoryID and the inner one categoryPattnerID.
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
        // The teacher is copied field by field into a TeacherInfo, with each field optional. It is
        // kept apart from userInfo, so a version can carry both an owner and a teacher.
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
                // getInt truncates a decimal prvalue, so a value of 87.9 becomes 87.
                teacherUser.prValue = teacher.getInt("prvalue");
            }
            if (teacher.has("profileImageUrl")) {
                teacherUser.headImageUrl = teacher.getString("profileImageUrl");
            }
            info.teacherInfo = teacherUser;

        }
        if (object.has("hideInfo")) {
            info.hideInfo = object.optString("hideInfo");
        }
        return info;
    }

    /**
     * Returns null for an absent or empty array, so an empty review page leaves dataList null
     * rather than an empty list. An element that is an empty object becomes a null entry in the
     * list.
     */
    protected List<Comment> parseCommentList(JSONArray commentArray) throws JSONException {
        if (commentArray != null && commentArray.length() > 0) {
            List<Comment> commentList = new ArrayList<Comment>();
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject object = commentArray.getJSONObject(i);
                Comment comment = this.parseComment(object);
                commentList.add(comment);
            }
            return commentList;
        }
        return null;
    }

    /**
     * Returns null for a null or empty object. The review id, content, time and a reviewer object
     * with realname are required; the reviewer id, rating value1, serviceName and price are
     * optional.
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
     * hasNext and datas are both required. dataList is filled only when datas is non-empty, so an
     * empty page returns hasMore with dataList left at its default. total is not read here.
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

    /**
     * total is recorded even when the users array is empty, and each user goes through the full
     * parseUser.
     */
    private ResultData<User> parseGetFriendList(JSONObject object) throws JSONException {
        ResultData<User> data = new ResultData<User>();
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
     * Both ids become decimal strings: talkId 15 and messageId 302 give {"15", "302", creTime}.
     * The element order is fixed, and callers index into the array, so the order must not change.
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
     * Returns null for an empty message array. Each message needs an id, content and creTime.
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
     * Returns null for an empty notify array. type and relatedId default to 0 when absent; the
     * other four fields are required.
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
     * notifyNumber is required and recorded even when the talk list is empty. Each talk carries a
     * minimal sender User holding an id, a realname and an optional image.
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
     * The entry mapping is the same as in parseGetSystemNewMessage, but the result is wrapped in a
     * ResultData carrying the server total, and dataList stays unset for an empty notify array.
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
     * Returns the count stored under the key new; callers receive it as an Integer through
     * parseObjectData.
     */
    private int parseGetNewMessageNumber(JSONObject object) throws JSONException {
        int newNumber = object.getInt("new");
        return newNumber;
    }

    /**
     * total and wants are required. Each requirement's subCategoryId comes from the category
     * nested inside category, and both levels are required for every entry.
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
     * dataList is never empty. Answers give one entry each, and a reply with no answers gives a
     * single placeholder marked isEmpty that carries only the question. total here counts the
     * answers in this reply rather than coming from the server, and it keeps its default when
     * there are none.
     */
    private ResultData<ResponseInfo> parseGetMoreQuestionList(JSONObject object)
            throws JSONException {
        ResultData<ResponseInfo> data = new ResultData<ResponseInfo>();

        JSONArray responseDetail = object.getJSONArray("services");
        if (responseDetail != null && responseDetail.length() > 0) {
            data.total = responseDetail.length();
            List<ResponseInfo> responseList = new ArrayList<ResponseInfo>();
            for (int i = 0; i < responseDetail.length(); i++) {
                JSONObject versionObject = responseDetail.getJSONObject(i);
                ResponseInfo responseInfo = new ResponseInfo();
                if (versionObject.has("picUrl")) {
                    String picUrlStr = versionObject.getString("picUrl");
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
                // The question is parsed again for each answer from the same top-level want, so
                // three answers yield three equal but separate Requirement objects.
                Requirement requirement = this.parseGetQuestionByID(object);
                responseInfo.requirement = requirement;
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
     * The question is read from the want object, but store and responseUsers are taken from the
     * top level. The poster must be a full user object with an id, because parseUser is called on
     * it unconditionally.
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
        result.collect = object.getInt("store");
        result.publishTime = requirementObject.getString("creTime");
        result.categoryID = requirementObject.getJSONObject("category").getLong("id");
        result.userInfo = this.parseUser(requirementObject.getJSONObject("user"));
        // The same poster object also supplies userHead when it has a profileImageUrl.
        if (requirementObject.has("user")
                && requirementObject.getJSONObject("user").has("profileImageUrl")) {
            result.userHead = requirementObject.getJSONObject("user")
                    .getString("profileImageUrl");
        }
        if (requirementObject.has("onlyGroup")) {
            result.onlyGroup = requirementObject.getInt("onlyGroup");
        }
        result.responseNumber = requirementObject.optInt("responseNumber");
        result.status = requirementObject.optInt("status");
        if (requirementObject.has("picUrls")) {
            String picUrlStr = requirementObject.getString("picUrls");
            result.picUrl = this.convertStringWithCommaToStringArray(picUrlStr);
        }
        result.description = requirementObject.optString("wantDesc");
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
        // The sub-category is optional here. optJSONObject returns null when the nested category
        // is absent, which leaves subCategoryId at its default.
        final JSONObject subCateObj =
                requirementObject.getJSONObject("category").optJSONObject("category");
        if (subCateObj != null) {
            result.subCategoryId = subCateObj.getLong("id");
        }
        return result;
    }

    /**
     * This works like parseGetQuestionByID, but it also reads the voice fields and the poster's
     * tag names, and it does not read picUrls or status.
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

        // userTags is required on the poster object. An empty array leaves tagList at its default,
        // and each element must be an object with a tagName.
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
     * Entries are flat: categoryId sits directly on each element rather than in a nested category
     * object. username, responseNumber and creTime are all required.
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
                requirement.responseNumber = requirementObject.getInt("responseNumber");
                requirement.userName = requirementObject.getString("username");
                requirement.userName = requirementObject.getString("username");
                requirement.description = requirementObject.optString("wantDesc");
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
     * status is required per entry. The tags string is split into a list, which is null when tags
     * is absent or empty. Unlike most list parsers here, category and its nested category are
     * optional.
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

                requirement.status = requirementObject.getInt("status");
                requirement.description = requirementObject.optString("wantDesc");
                requirement.voiceUrl = requirementObject.optString("voiceUrl");
                requirement.voiceLength = requirementObject.optInt("voiceLength");
                requirement.tagList = this.convertStringWithCommaToStringList(requirementObject.optString("tags"));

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


	/**
	 * 获取服务搜索列表
	 */
	private ResultData<ServiceInfo> parseSearchServiceList(JSONObject obj) throws JSONException {
		ResultData<ServiceInfo> listData = new ResultData<ServiceInfo>();
		// Only hasMore is recorded; this reply's total is not read.
		listData.hasMore = obj.getBoolean("hasNext");
		JSONArray arr = obj.getJSONArray("datas");
		if (arr != null && arr.length() > 0) {
			List<ServiceInfo> dataList = new ArrayList<ServiceInfo>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject service = arr.getJSONObject(i);
				ServiceInfo info = new ServiceInfo();
				// The userID value is stored in ownID. The poster's name goes to a fresh User
				// below, and no user id is set on that User.
				info.ownID = service.getLong("userID");
				info.id = service.getLong("id");
				info.name = service.getString("serviceName");
				info.price = service.getDouble("newPrice");
				info.unit = service.getString("unit");
				info.soldNumber = service.getInt("soldNum");
				if (service.has("realViewCount")) {
					info.watchNumber = service.getInt("realViewCount");
				}
				info.distance = service.optString("distance");
				info.imageUrl = service.optString("picUrl");
				info.userInfo = new User();
				info.userInfo.name = service.getString("username");
				// optBoolean sits under a has() guard, so a value that is not a boolean yields
				// false rather than throwing.
				if (service.has("isvirtualcurr")) {
					info.isvirtualcurr = service.optBoolean("isvirtualcurr");
				}

				// A non-numeric categoryParentId yields 0 through optInt instead of failing the
				// page.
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
		// hasNext and total are required. Every per-item field is optional, so an item may keep
		// all of its bean defaults.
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

				// endTime is stored unchanged as remainDay; no day count is computed here.
				if (service.has("endTime")) {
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
				// responseNumber defaults to 0 explicitly. unit, wantName, username, price and
				// profileImageUrl are required, so one item lacking any of them fails the whole
				// page.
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
		// Everything about the campaign sits under detail, while the progress and buyer lists are
		// read from the top level of the reply.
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
		// When category is present it must contain a nested category. The inner id goes to
		// categoryPattnerID and the outer id to subCategoryId.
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

		// picUrl is a comma-separated list, so "p1.jpg,p2.jpg" becomes a two-element imgUrls.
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
		// The owner object is required and mapped by hand. Its id, realname, rank,
		// isMoneyGuaranteed and isIdcardValidated are mandatory, and its contactContent becomes
		// the contact number.
		User user = new User();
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
				JSONArray picUrls = pro.optJSONArray("crowdfundingProgressImageList");
				if (picUrls != null && picUrls.length() > 0) {
					List<FuningInfo.FuningProgress.FuningProgressImg> piclist = new ArrayList<FuningInfo.FuningProgress.FuningProgressImg>();
					for (int j = 0; j < picUrls.length(); j++) {
						JSONObject picInfo = picUrls.getJSONObject(j);
						FuningInfo.FuningProgress.FuningProgressImg img = new FuningInfo.FuningProgress.FuningProgressImg();
						// Both image fields are optional, so an image entry may be added with
						// neither content nor url set.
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
		// store is required at the top level and is read before anything else, so a reply without
		// it fails immediately.
		service.collect = obj.getInt("store");

		// The course-live and enrollment blocks are optional and fill only their own fields.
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

		// The service object and its serviceVersion are required. soldNum and creTime on the
		// service must be present as well.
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

		// reviewNumbers is required. "5,2,0" becomes {5, 2, 0}, and an empty string gives null.
		String commentNumberStr = serviceObj.getString("reviewNumbers");
		service.commentNumbers = convertStringWithCommaToIntArray(commentNumberStr);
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

		// The version's contactContent is stored here as tel and again, further down, as the
		// owner's contactPhone.
		if (serviceVersionObj.has("contactContent")) {
			service.tel = serviceVersionObj.getString("contactContent");
		}
		if (serviceVersionObj.has("contactType")) {
			service.contectType = serviceVersionObj.getInt("contactType");
		}
		if (serviceVersionObj.has("address")) {
			service.address = serviceVersionObj.getString("address");
		}
		// startTime fills both startTime and time, so the two fields always hold the same text.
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

		// The teacher is copied field by field into a TeacherInfo, with every field optional. It
		// is kept apart from the owner built from userByUserId below.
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

		// versionID, categoryID and the parent category id are all required, and category must
		// contain a nested category.
		service.versionID = serviceVersionObj.getLong("id");
		service.categoryID = serviceVersionObj.getJSONObject("category").getLong("id");
		service.categoryPattnerID = serviceVersionObj.getJSONObject("category").getJSONObject("category").getLong("id");
		// The owner object userByUserId is required. Its id, realname, rank, isMoneyGuaranteed and
		// isIdcardValidated are mandatory.
		JSONObject user = serviceVersionObj.getJSONObject("userByUserId");
		User u = new User();
		// userType starts from the version's type, which is required, and is replaced by the
		// owner's own type when the owner object has one.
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
		// The name, description, price and verifyStatus are all required on the version.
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
		// buyNum is read from the top level, while videoid and streamUrl sit on the service
		// object. All three are optional, giving 0 or empty strings.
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

		// The parent id was already read above, and this optional inner lookup reads the same id
		// into subCategoryId. So subCategoryId equals categoryPattnerID here.
		JSONObject categoryObject = serviceVersionObj.getJSONObject("category");
		JSONObject subCategoryObj = categoryObject.optJSONObject("category");
		if (subCategoryObj != null) {
			service.subCategoryId = subCategoryObj.getLong("id");
		}

		// Recommended requirements are optional. Each one needs an id, wantName, price, userID and
		// username.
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
		// optString leaves both fields as empty strings, not null, when the keys are absent.
		vid.videoID = obj.optString("videoID");
		vid.streamUrl = obj.optString("streamUrl");
		return vid;
	}

	/**
	 * 根据ownID获取服务
	 */
	private ServiceInfo parseGetServiceByOwnID(JSONObject obj) throws JSONException {
		// The serviceOwn order object is required, along with its id, status, code, price and
		// serviceVersion.
		JSONObject serviceOwnObj = obj.getJSONObject("serviceOwn");
		long ownID = serviceOwnObj.getLong("id");
		int status = serviceOwnObj.getInt("status");
		String code = serviceOwnObj.getString("code");
		double price = serviceOwnObj.getDouble("price");
		JSONObject serviceVersionObj = serviceOwnObj.getJSONObject("serviceVersion");

		// Version fields come from parseServiceVersion with searchList false. The version id lands
		// in versionID, and id is set from the service object further down.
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
		JSONObject userObj = serviceOwnObj.getJSONObject("userByUserId");
		User user = new User();
		user.id = userObj.getLong("id");
		user.name = userObj.getString("realname");
		user.contactPhone = userObj.optString("contactPhone");

		service.buyUser = user;

		// Buyer and seller reviews are optional. parseComment returns null for an empty review
		// object, so either comment may be null.
		if (obj.has("serviceReviewByBuyer")) {
			JSONObject serviceReviewByBuyerObj = obj.getJSONObject("serviceReviewByBuyer");
			service.buyerComment = parseComment(serviceReviewByBuyerObj);
		}

		if (obj.has("serviceReviewBySeller")) {
			JSONObject serviceReviewBySellerObj = obj.getJSONObject("serviceReviewBySeller");
			service.sellerComment = parseComment(serviceReviewBySellerObj);

		}

		// These values are set last, so ownID, id and status come from the order and service
		// objects. The order status is stored both here and as newOrderStatus.
		service.ownID = ownID;
		service.id = serviceID;
		service.status = status;
		service.orderCode = code;
		service.totalPrice = price;// 服务总价
		service.buyNumber = serviceOwnObj.optInt("num");
		service.newOrderDate = serviceOwnObj.optString("creTime");
		service.newOrderStatus = serviceOwnObj.optInt("status");
		// With a serviceCart, cartID and price come from the cart, while totalPrice keeps the
		// order's own price.
		if (serviceOwnObj.has("serviceCart")) {
			service.cartID = serviceOwnObj.optJSONObject("serviceCart").optLong("id");
			service.price = serviceOwnObj.optJSONObject("serviceCart").optDouble("price");
		}
		return service;
	}


    /**
     * Reads the serviceOwns page, and an empty array returns early with only total set. Each entry
     * needs an id, creTime, a serviceVersion with serviceName, and userByUserId; the other fields
     * are optional.
     */
    private ResultData<ServiceInfo> parseServiceList(JSONObject object) throws JSONException {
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
            // creTime is stored here as publishTime and again below as buyTime, so both fields
            // hold the same text.
            info.publishTime = obj.getString("creTime");

            JSONObject versionObj = obj.getJSONObject("serviceVersion");
            info.name = versionObj.getString("serviceName");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
            // Once category is present, the nested category id is required and becomes
            // categoryPattnerID; the outer id is not kept.
            if (versionObj.has("category")) {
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
            // crvalue is read with getInt, so a decimal value is truncated toward zero.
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
     * Every per-item field is optional. The item's own id is kept as orderId, and serviceID
     * becomes id.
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
     * Every entry gets a User even without a realname, so userInfo is never null in this list. The
     * item's status goes to myApplyCourseStatues.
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
            info.userInfo = new User();
            if (obj.has("realname")) {
                info.userInfo.name = obj.getString("realname");
            }
            if (obj.has("status")) {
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
     * Reads services, whose entries need an id, soldNum and a serviceVersion holding id,
     * serviceName, verifyStatus and newPrice.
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
            // userInfo becomes the contact-only User when contactContent is present. A later
            // userByUserId replaces it with a User holding only id and realname. With neither key,
            // userInfo keeps the bean default.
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
            // tags is a comma string, so "a,b" gives the list [a, b].
            if (versionObj.has("tags")) {
                String tags = versionObj.getString("tags");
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
            // With category present, both its id and the nested category id are required.
            if (versionObj.has("category")) {
                info.categoryID = versionObj.getJSONObject("category").getLong("id");
                info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                        "category").getLong("id");
            }
            // hideInfo becomes an empty string when absent, unlike the has()-guarded fields above,
            // which keep their bean defaults.
            info.hideInfo = versionObj.optString("hideInfo");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Reads serviceCarts. Each entry needs an id, creTime, num, price, useBalance, a service with
     * an id, and a serviceVersion with an id, a serviceName and a two-level category.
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

            // Every cart entry in this list is given applyStatus 1.
            info.applyStatus = 1;
            info.cartID = obj.getLong("id");
            info.publishTime = obj.getString("creTime");
            info.buyNumber = obj.getInt("num");
            info.price = obj.getDouble("price");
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
            info.categoryPattnerID = versionObj.getJSONObject("category").getJSONObject(
                    "category").getLong("id");
            list.add(info);
        }
        resultData.dataList = list;
        return resultData;
    }

    /**
     * Each completed order needs creTime, an id, a price and a serviceVersion with a serviceName
     * and a two-level category; no user is read.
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
     * Refund entries carry no category and no user. Their id, status, price and serviceName are
     * required.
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

    /**
     * Each cart needs an id, price, num, useBalance, creTime, a service id, a two-level category,
     * a serviceName and a user with an id and realname. The two payment identifiers are optional
     * and become empty strings when absent.
     */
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
     * Collections and private services share one shape. The owner's realname is read from the
     * version's userByUserId, which is required.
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
            info.categoryPattnerID = versionObj.getJSONObject("category").
                    getJSONObject("category").getLong("id");
            if (versionObj.has("picUrl")) {
                info.imageUrl = versionObj.getString("picUrl");
            }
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

    /**
     * This uses the same exact suc comparison as parseStatus and serves the operation replies.
     */
    private boolean parseOperate(JSONObject object) throws JSONException {
        return "suc".equals(object.getString("status"));
    }

    /**
     * Both status and reviewTime are required. status is kept as text rather than reduced to a
     * Boolean.
     */
    private ResponseData<String> parseOperateComment(JSONObject object) throws JSONException {
        ResponseData<String> result = new ResponseData<>();
        result.status = object.getString("status");
        result.data = object.getString("reviewTime");
        return result;
    }

    /**
     * total is required. dataList is null when serviceReviews is empty, because parseCommentList
     * returns null in that case.
     */
    private ResultData<Comment> parseGetServiceCommentList(JSONObject object) throws JSONException {
        ResultData<Comment> resultData = new ResultData<>();
        resultData.total = object.getInt("total");
        JSONArray array = object.getJSONArray("serviceReviews");
        resultData.dataList = parseCommentList(array);
        return resultData;
    }

    /**
     * Returns null when categories is empty. Each entry needs an id, categoryName, isShow and a
     * nested category object, and the parent id is 0 when that nested object has no id.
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
     * Only updateType is required. The other fields keep the Version defaults when absent, and the
     * server's id is stored as versionCode.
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
        version.type = versionObject.getInt("updateType");

        return version;
    }

    /**
     * Returns null when subBranch is empty; otherwise it returns the branch names in order.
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
     * The banner and category arrays are required, while services and users may be absent and then
     * leave their fields unset.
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
                    // data is copied as the raw org.json value, so it may be a string, a number, a
                    // JSONObject or a JSONArray, and callers must check its type before use.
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
                // The owner name comes from the version's userByUserId, which is required for each
                // service.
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
                // Agents go through the full parseUser, so each one needs an id.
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
        // Every post needs an id, title, creTime and a category holding categoryName, an id and a
        // nested category whose id becomes subCategoryId.
        ScrollBarListInfo scrollBarListInfo = new ScrollBarListInfo();
        JSONArray barArray = object.getJSONArray("newlyPosts");
        if (barArray != null && barArray.length() > 0) {
            List<ScrollBarInfo> list = new ArrayList<>();
            for (int i = 0; i < barArray.length(); i++) {
                JSONObject jsonObject = barArray.getJSONObject(i);
                ScrollBarInfo mBarInfo = new ScrollBarInfo();
                mBarInfo.id = jsonObject.getLong("id");
                mBarInfo.title = jsonObject.getString("title");
                mBarInfo.creTime = jsonObject.getString("creTime");
                JSONObject jsonObject2 = jsonObject.getJSONObject("category");
                mBarInfo.categoryName = jsonObject2.getString("categoryName");
                mBarInfo.categoryId = jsonObject2.getLong("id");
                mBarInfo.subCategoryId = jsonObject2.getJSONObject("category")
                        .getLong("id");
                list.add(mBarInfo);
            }
            scrollBarListInfo.mBarInfos = list;

        }
        return scrollBarListInfo;
    }

	/** 处理服务首页数据 */
	private NewHomeData parseGetIndexHomePage(JSONObject object) throws JSONException{
		// Only advertisement is required; services may be absent.
		NewHomeData homeData = new NewHomeData();
		JSONArray banners = object.getJSONArray("advertisement");
		
		JSONArray serviceArray = object.optJSONArray("services");
		if(banners != null && banners.length() > 0){
			List<Banner> bannerList = new ArrayList<Banner>();
			for(int i=0; i<banners.length(); i++){
				JSONObject banner = banners.getJSONObject(i);
				Banner bannerObj = new Banner();
				bannerObj.id = banner.getLong("id");
				bannerObj.imageUrl = banner.optString("picUrl");
				bannerObj.type = banner.getInt("type");
				bannerObj.title = banner.optString("title");
				// opt returns null when data is absent, so a banner's data is null here rather
				// than being left unset.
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
                if (serviceObj.has("realViewCount"))
				serviceInfo.watchNumber = serviceObj.getInt("realViewCount");
				serviceInfo.name = serviceObj.getString("serviceName");
				serviceInfo.price = serviceObj.getDouble("newPrice");
				serviceInfo.imageUrl = serviceObj.optString("picUrl");
				serviceInfo.userInfo = new User();
				// The poster is flat on each service. userID and username are required, and
				// categoryParentId is read only when present.
				serviceInfo.userInfo.id = serviceObj.getLong("userID");
				serviceInfo.userInfo.name = serviceObj.getString("username");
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
		// Banners are mapped the same way as in parseGetIndexHomePage. categories must be present
		// as an array, but every field inside a category is optional.
		ServiceHomeData data = new ServiceHomeData();
		JSONArray advertisements = object.getJSONArray("advertisement");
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
		// Banners and categories are mapped the same way as in getServiceHomePage, with wants in
		// place of services. Each want needs an id, wantName, price, userID and username.
		RequirementHomeData result = new RequirementHomeData();
		JSONArray advertisements = object.getJSONArray("advertisement");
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
		// The first element of the result is always a holder for the top-level hot tags, with no
		// id or name set, followed by one element per category.
		List<CourseCategory> result = new ArrayList<CourseCategory>();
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
				// hotTags is required on every category. An empty array gives an empty list, not
				// null.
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
			
			// A fixed extra entry with id -100 is appended only when categories is non-empty.
			// Three categories therefore give five elements: the hot-tag holder, the three
			// categories and this entry.
			CourseCategory course = new CourseCategory();
            course.categoryName = "金币专区";
            course.id = -100;
            result.add(course);
		}
		return result;
		
	}
	
	/**
	 * The reply's tempAccessToken is returned as the result string.
	 */
	private String parseGetSmsVerifyCode(JSONObject object) throws JSONException{
		String verifyCode = object.getString("tempAccessToken");
		
		return verifyCode;
	}
	
	private String parseGetCode(JSONObject object) throws JSONException{
		String verifyCode = object.getString("tempToken");
		return verifyCode;
	}
	
	/**
	 * Returns true only when the logout value reads exactly true. Any other text, including True,
	 * gives false, and a missing key throws.
	 */
	private boolean parseLogout(JSONObject object) throws JSONException{
		String flag = object.getString("logout");
		if("true".equals(flag)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * reset is required and must be a boolean or the text true or false.
	 */
	private boolean parseResetPassword(JSONObject object) throws JSONException{
		return object.getBoolean("reset");
	}
	
	private boolean parseValidateMobile(JSONObject object) throws JSONException{
		return object.getBoolean("exsit");
	}
	
	private boolean parseValidateAccount(JSONObject object) throws JSONException{
		return object.getBoolean("exist");
	}
	
	/**
	 * Shared by every login and registration position. The user is required and parsed in full,
	 * while accessToken is optional and leaves the field at its default when absent.
	 */
	private LoginSuccessData parseUserAndToken(JSONObject object) throws JSONException {
		JSONObject userObject = object.getJSONObject("user");
		User user = parseUser(userObject);
		LoginSuccessData result = new LoginSuccessData();
		if(object.has("accessToken")){
			String accessToken = object.getString("accessToken");
			result.accessToken = accessToken;
		}
		result.user = user;
		return result;
	}
	
	/**
	 * An empty user object yields null instead of a User, and a missing user key throws.
	 */
	private User parseUpdateUserInfo(JSONObject object)throws JSONException{
		JSONObject usetObject = object.getJSONObject("user");
		if(usetObject != null  && usetObject.length() > 0){
			return parseUser(usetObject);
		}else{
			return null;
		}
	}
	
	/**
	 * The four counters are required, while teacherCount, teacherList and groupList are optional.
	 * A non-empty groupList replaces any teacherList and sets the count to its own length, so
	 * teacherCount 5 with three groups gives 3.
	 */
	private User parseGetUserDetail(JSONObject object)throws JSONException{
		JSONObject userObj = object.getJSONObject("user");
		User userInfo = parseUser(userObj);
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
        
		
		// userServices and userWants are required arrays, even when they are empty.
		JSONArray serviceArray = object.getJSONArray("userServices");
		if(serviceArray != null && serviceArray.length() > 0){
			List<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
			for(int i=0; i<serviceArray.length(); i++){
				JSONObject serviceObj = serviceArray.getJSONObject(i);
				JSONObject versionObj = serviceObj.getJSONObject("serviceVersion");
				// Each service combines the version fields with the id, soldNum and realViewCount
				// taken from the wrapper.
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
				JSONObject categoryNameObj = categoryObject.getJSONObject("category");
				requirement.subCategoryId = categoryNameObj.getLong("id");
				requirementList.add(requirement);
			}
			userInfo.requirementList = requirementList;
		}
		return userInfo;
	}
	
	/**
	 * total is required, and dataList is null when userReviews is empty.
	 */
	private ResultData<Comment> parseGetUserCommentList(JSONObject object)throws JSONException{
		ResultData<Comment> resultData = new ResultData<Comment>();
		int total = object.getInt("total");
		resultData.total = total;
		JSONArray array = object.getJSONArray("userReviews");
		List<Comment> commentList = parseCommentList(array);
		resultData.dataList = commentList;
		return resultData;
	}
	
	/**
	 * Each requirement also needs a user object, of which only realname is kept, plus a two-level
	 * category.
	 */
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
	
	/**
	 * Returns true exactly when user is present and holds an object. getJSONObject throws rather
	 * than returning null, so a user value that is not an object fails the parse instead of
	 * returning false.
	 */
	private boolean parseUpdateLocation(JSONObject object) throws JSONException{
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
		data.bankCardVerify = object.getInt("isMoneyGuaranteed");
		return data;
	}
	 
	/**解析返回的单条余额明细数据*/
	private BalanceDetail parseGetBalanceDetailById(JSONObject object) throws JSONException{
		BalanceDetail data = new BalanceDetail();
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
			data.categoryPattnerID = object.getJSONObject("category").getJSONObject("category").optLong("id");
		}if (object.has("picUrl"))
		{
			data.serviceImageUrl = object.getString("picUrl");
		}
		return data;
	}


    /**
     * A tempPwdToken in the reply means only that token is returned, with no login data. Otherwise
     * the reply must carry a user and is parsed as a login.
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
     * The nickname key decides the branch. With it, tempToken is also required and no user is
     * read; without it, the reply is treated as a completed login.
     */
    private SocialLoginData parseLoginByWechatCode(JSONObject object) throws JSONException {
        SocialLoginData result = new SocialLoginData();
        if (object.has("nickname")) {
            result.tempToken = object.getString("tempToken");
            result.nickName = object.getString("nickname");
        } else {
            result.loginSuccessData = parseUserAndToken(object);
        }
        return result;
    }

    /**
     * datas is an object whose keys label groups. Each non-empty array becomes one group, in the
     * order keys() yields them, and every ScheduleInfo records its key in date so the grouping can
     * be recovered.
     */
    private ResultData<List<ScheduleInfo>> parseGetCalendarList(JSONObject object) throws JSONException {

        ResultData<List<ScheduleInfo>> resultData = new ResultData<>();
        List<List<ScheduleInfo>> listInfos = new ArrayList<>();
        List<String> strList = new ArrayList<>();
        JSONObject jsonObject = object.getJSONObject("datas");
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            strList.add(key);
            JSONArray array = jsonObject.getJSONArray(key);
            // A key whose array is empty produces no group, so the number of groups can be smaller
            // than the number of keys.
            if (array != null && array.length() > 0) {
                List<ScheduleInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ScheduleInfo scheduleInfo = new ScheduleInfo();
                    scheduleInfo.date = key;
                    if (obj.has("id")) {
                        scheduleInfo.id = obj.getLong("id");
                    }
                    // category and its nested category are required on every entry, although the
                    // id inside may be absent.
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
     * Shared by the service and requirement discovery lists. hasNext, total and each item's
     * categoryParentId are required; the rest is optional.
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
                info.subCategoryId = obj.getLong("categoryParentId");
                if (obj.has("serviceName")) {
                    info.name = obj.getString("serviceName");
                }
                // wantName overrides serviceName, and price overrides newPrice, when both appear,
                // so requirement fields win.
                if (obj.has("wantName")) {
                    info.name = obj.getString("wantName");
                }
                if (obj.has("picUrl")) {
                    info.imgUrl = obj.getString("picUrl");
                }
                if (obj.has("newPrice")) {
                    info.price = obj.getDouble("newPrice");
                }
                if (obj.has("price")) {
                    info.price = obj.getDouble("price");
                }
                if (obj.has("realViewCount")) {
                    // realViewCount is kept as text in viewNum.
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
     * Each full parseUser result is wrapped in a DiscoverInfo, so every item needs an id.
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
     * total is optional here. Each item's person comes from user, or from groupUser when that is
     * also present, since groupUser is read second; with neither, a blank User is used.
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
                if (obj.has("user")) {
                    user = parseUser(obj.getJSONObject("user"));
                }
                if (obj.has("groupUser")) {
                    user = parseUser(obj.getJSONObject("groupUser"));
                }
                // projectApplyId is the item's own id and reads 0 when absent.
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
     * Returns null when data is empty. Otherwise all seven values are required, and wantCount
     * fills requirementCount.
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
     * memberCount is read first, but the whole result becomes null when data is empty, so the
     * count is lost in that case. status is required inside data.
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
     * Works like parseInviteTeacherDetail but reads groupCount, and a groupUser, when present,
     * replaces the institution user.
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
            if (jsonObject.has("groupUser")) {
                result.inviteCompany = parseUser(jsonObject.getJSONObject("groupUser"));
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns null for an empty data object. Otherwise datas inside data is required, total is
     * optional, and dataList is set only when datas is non-empty.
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
     * total and datas are required. Every item field is optional, and title goes to desc.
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
     * Returns null for an empty hotTags array; otherwise it returns the tags in order.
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
     * Returns null for an empty datas array. Every field of a form item is optional, and type is
     * kept as text.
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
     * Each group needs its own datas array. Groups whose type is 3 hold users parsed in full; any
     * other type, including an absent one that keeps the bean default, holds lighter child items.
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
                            // watchNum is kept as text in soldNum, and money becomes price.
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
     * All five flags are required.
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
     * total and orders are required. Each order starts from parseServiceVersion on its
     * serviceVersion, which must also carry userByUserId, parsed in full as the initial userInfo.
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
                ServiceInfo serviceInfo = parseServiceVersion(versionObj, false);
                User user = parseUser(versionObj.getJSONObject("userByUserId"));
                serviceInfo.userInfo = user;
                serviceInfo.newOrderStatus = serviceObj.optInt("status");
                serviceInfo.id = serviceObj.getJSONObject("service").optLong("id");
                serviceInfo.ownID = serviceObj.optLong("id");
                serviceInfo.orderCode = serviceObj.optString("code");
                serviceInfo.newOrderDate = serviceObj.optString("creTime");
                serviceInfo.totalPrice = serviceObj.optDouble("price");
                serviceInfo.buyNumber = serviceObj.optInt("num");
                // With a serviceCart, the cart's values replace the order's id, buyNumber, name
                // and userInfo. price and useBalance then hold the cart's amounts, while
                // totalPrice keeps the order's price. For example, an order with num 2 whose cart
                // has num 3 ends with buyNumber 3.
                if (serviceObj.has("serviceCart")) {
                    JSONObject cartObject = serviceObj.getJSONObject("serviceCart");
                    serviceInfo.cartID = cartObject.optLong("id");
                    serviceInfo.alipayId = cartObject.optString("alipayId");
                    serviceInfo.unionpayTn = cartObject.optString("unionpayTn");
                    serviceInfo.price = cartObject.optDouble("price");
                    serviceInfo.buyNumber = cartObject.optInt("num");
                    serviceInfo.useBalance = cartObject.optDouble("useBalance");
                    serviceInfo.buyTime = cartObject.optString("creTime");
                    serviceInfo.id = cartObject.optJSONObject("service").optLong("id");
                    if (cartObject.optJSONObject("service").has("isvirtualcurr")){
                        serviceInfo.isvirtualcurr = cartObject.optJSONObject("service").optBoolean("isvirtualcurr");
                    }
                    JSONObject cartversionObj = cartObject.getJSONObject("serviceVersion");
                    serviceInfo.categoryPattnerID = cartversionObj.optJSONObject("category").optJSONObject("category").optLong("id");
                    serviceInfo.name = cartversionObj.optString("serviceName");
                    if (cartversionObj.has("picUrl")) {
                        serviceInfo.imageUrl = cartversionObj.optString("picUrl");
                    }
                    JSONObject userObj = cartObject.optJSONObject("user");
                    serviceInfo.userInfo = new User();
                    serviceInfo.userInfo.id = userObj.optLong("id");
                    serviceInfo.userInfo.name = userObj.optString("realname");
                }
                // The second- and third-level fields are filled as in parseGetServiceByOwnID: from
                // the user on the version and from the user on the order.
                if (versionObj.has("userByUserId")) {
                    serviceInfo.secondHeadImg = versionObj.getJSONObject("userByUserId").optString("profileImageUrl");
                    serviceInfo.secondUserName = versionObj.getJSONObject("userByUserId").optString("realname");
                    serviceInfo.secondUserId = versionObj.getJSONObject("userByUserId").optLong("id");
                }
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
     * Delegates to the shared user-and-token mapper, as parseRegisterByWechatToken and
     * parseLoginByWechatToken also do.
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

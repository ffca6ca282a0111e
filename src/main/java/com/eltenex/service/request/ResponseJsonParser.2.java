package com.eltenex.service.request;

import com.alibaba.fastjson.JSON;
import com.eltenex.lib.bean.Tag;
import com.eltenex.lib.utils.L;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.service.Session;
import com.eltenex.service.bean.AlipayInfo;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.bean.ChangePasswordData;
import com.eltenex.service.bean.FiveColorThinking;
import com.eltenex.service.bean.MatchedKeyword;
import com.eltenex.service.bean.OrderResult;
import com.eltenex.service.bean.PaySuccessInfo;
import com.eltenex.service.bean.PerformanceIndicator;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.UnionpayInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.bean.WxpayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns decoded JSON responses into result objects, chosen by the request URL.
 */
public class ResponseJsonParser {
	
	private static int[] $SWITCH_TABLE$com$eltenex$service$request$URL;
	protected URL mUrl ;
	
	public ResponseJsonParser(URL url){
		mUrl = url;
	}
	
	public ParseResult parseJSONObject(JSONObject jsonObject){
		ParseResult result = new ParseResult();
		
		try {
			// The presence of "error_code" alone marks a server error, whatever its value. The
			// body is then not parsed for data.
			if (jsonObject.has("error_code")) {
				result.isParseSuccess = false;
				result.errorCode = jsonObject.getString("error_code");
			} else {
				result.isParseSuccess = true;
				// isParseSuccess is set before parsing, so it stays true if parseObjectData throws
				// a JSONException. Callers must check isJsonError first. A URL with no matching
				// case leaves data null while isParseSuccess is true.
				result.data = parseObjectData(jsonObject);
			}
			result.isJsonError = false;
		} catch (JSONException e) {
			e.printStackTrace();
			L.i("parseJSONObject() error:" + e.toString());
			result.isJsonError = true;
		}
		
		return result;
	}
	
	/**
	 * An array carries no error marker, so any array that reads without a JSONException counts as
	 * success. Only the URLs mapped in parseArrayData produce data; every other URL gives null.
	 */
	public ParseResult parseJSONArray(JSONArray jsonArray){
		ParseResult result = new ParseResult();
		
		try {
			result.isParseSuccess = true;
			result.data = parseArrayData(jsonArray);
			result.isJsonError = false;
		} catch (JSONException e) {
			e.printStackTrace();
			L.i("parseJSONArray() error:" + e.toString());
			result.isJsonError = true;
		}
		
		return result;
	}
	
	public Object parseObjectData(JSONObject jsonObject) throws JSONException {
		Object object = null;
		// Only the fastjson cases use the string form, and they bind the whole response body
		// rather than a nested object.
		String jsonString = jsonObject.toString();
		// case labels are positions in the URL switch table
		switch ($SWITCH_TABLE$com$eltenex$service$request$URL()[mUrl.ordinal()]) {
		case 1:
			object = parseGetSmsVerifyCode(jsonObject);
			break;
		case 2:
			object = parseValidateMobile(jsonObject);
			break;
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
		case 7:
			object = JSON.parseObject(jsonString, ChangePasswordData.class);
			break;
		case 8:
			object = parseUpdateUserInfo(jsonObject);
			break;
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
		case 14:
			object = parseStatus(jsonObject);
			break;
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
		case 18:
		case 19:
			object = parseBindBankCard(jsonObject);
			break;
		case 20:
			// This case accepts two response shapes. When a "user" object is present, the three
			// counts beside it must all be present, because getInt throws on a missing key.
			// Otherwise the whole body is bound to UserData by field name.
			if (jsonObject.has("user")) {
				UserData userData = new UserData();

				JSONObject userJsonObject = jsonObject.getJSONObject("user");
				userData.user = parseUser(userJsonObject);

				// The server names run the other way round from ours: "followingNumber" feeds
				// followNumber and "followedNumber" feeds fansNumber.
				userData.followNumber = jsonObject.getInt("followingNumber");
				userData.fansNumber = jsonObject.getInt("followedNumber");
				userData.storeNumber = jsonObject.getInt("storeNumber");

				object = userData;
			} else {
				object = JSON.parseObject(jsonString, UserData.class);
			}
			break;
		case 21:
			object = parseUpdateLocation(jsonObject);
			break;
		case 22:
			object = parseGetUserVisitorList(jsonObject);
			break;
		case 25:
			object = parseGetBalanceDetailList(jsonObject);
			break;
		case 26:
			object = parseGetBalanceDetailById(jsonObject);
			break;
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
		case 33:
			object = JSON.parseObject(jsonString, PerformanceIndicator.class);
			break;
		case 34:
		case 35:
		case 37:
			object = JSON.parseObject(jsonString, CardRechargeResult.class);
			break;
		case 36:
			object = JSON.parseObject(jsonString, FiveColorThinking.class);
			break;
		case 40:
			object = parseUserAndToken(jsonObject);
			break;
		case 41:
			object = parseLoginByWechat(jsonObject);
			break;
		case 42:
			object = parseGetCertificateList(jsonObject);
			break;
		case 43:
		case 44:
			object = parseRank(jsonObject);
			break;
		case 45:
			object = parseStatus(jsonObject);
			break;
		case 46:
		case 47:
			object = parseInstitutionUserList(jsonObject);
			break;
		case 49:
		case 50:
			object = parseStatus(jsonObject);
			break;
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
		case 57:
			object = parseValidateAccount(jsonObject);
			break;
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
		case 66:
			object = parseUpdateApplication(jsonObject);
			break;
		case 67:
			object = parseGetCategoryList(jsonObject);
			break;
		case 68:
			object = parseGetCategoryTagListFromObject(jsonObject);
			break;
		case 69:
			object = parseGetHome(jsonObject);
			break;
		case 70:
			object = parseGetBranchBank(jsonObject);
			break;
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
		case 76:
			object = parseGetCourseCategory(jsonObject);
			break;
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
		case 83:
		case 87:
			// The same URL yields a different result type depending on this session flag. The flag
			// is read at parse time, so it must still match the request that produced this
			// response.
			if (Session.getInstance().isFoundRequestFlag) {
				object = parseGetUserList(jsonObject);
			} else {
				object = parseUserList(jsonObject);
			}
			break;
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
		case 95:
			// Without "data" this case returns null rather than a status flag.
			if (jsonObject.has("data")) {
				object = paySuccess(jsonObject);
			}
			break;
		case 96:
		case 182:
			// The result type varies: PublishSuccessInfo when "data" exists, otherwise a Boolean
			// from parseStatus. Callers must check which one they received.
			if (jsonObject.has("data")) {
				object = publishSuccess(jsonObject);
			} else {
				object = parseStatus(jsonObject);
			}
			break;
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
		case 151:
			object = parseGetNewChat(jsonObject);
			break;
		case 152:
			object = parseGetSystemNewMessage(jsonObject);
			break;
		case 153:
			object = parseGetChatNewMessage(jsonObject);
			break;
		case 154:
			object = parseSendMessage(jsonObject);
			break;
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
		case 187:
			object = parseGetServiceList(jsonObject);
			break;
		case 188:
			object = parseGetUserList(jsonObject);
			break;
		default:
			break;
		}
		
		return object;
	}
	
	public Object parseArrayData(JSONArray jsonArray) throws JSONException{
		Object object = null;
		
		switch ($SWITCH_TABLE$com$eltenex$service$request$URL()[mUrl.ordinal()]) {
		case 68:
			object = parseGetCategoryTagListFromArray(jsonArray);
			break;
		case 91:
			object = JSON.parseArray(jsonArray.toString(), MatchedKeyword.class);
			break;
		default:
			break;
		}
		
		return object;
	}
	
	protected String parseTempCode(JSONObject jsonObject) throws JSONException{
		JSONObject dataObject = jsonObject.getJSONObject("data");
		return dataObject.getString("code");
	}
	
	/**
	 * Only the exact string "suc" counts as success. A missing "status" throws JSONException.
	 */
	protected boolean parseStatus(JSONObject jsonObject) throws JSONException{
		return "suc".equals(jsonObject.getString("status"));
	}
	
	protected String parseUrl(JSONObject jsonObject) throws JSONException{
		return jsonObject.getString("url");
	}
	
	/**
	 * state keeps its default unless status is "suc". "data.id" is required, and a missing one
	 * throws.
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
	 * Unlike publishSuccess, id and picUrl are optional here. The caller has already checked that
	 * "data" exists.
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
	 * Only "id" is required. Every other unguarded field falls back to the optString, optInt or
	 * optDouble default: an empty string, 0 or NaN.
	 */
	protected User parseUser(JSONObject jsonObject) throws JSONException{
		User userInfo = new User();
		userInfo.id = jsonObject.getInt("id");
		
		userInfo.name = jsonObject.optString("realname");
		userInfo.rank = jsonObject.optString("rank");
		// When a response carries both keys, "userType" wins over "type", and "picUrl" wins over
		// "profileImageUrl".
		if (jsonObject.has("userType")) {
			userInfo.userType = jsonObject.optInt("userType");
		} else {
			userInfo.userType = jsonObject.optInt("type");
		}
		
		if (jsonObject.has("picUrl")) {
			userInfo.headImageUrl = jsonObject.optString("picUrl");
		} else {
			userInfo.headImageUrl = jsonObject.optString("profileImageUrl");
		}
		
		userInfo.gender = jsonObject.optInt("sex");
		userInfo.description = jsonObject.optString("description");
		userInfo.birthday = jsonObject.optString("birthday");
		// The value may arrive as a decimal string and is truncated, so "87.9" becomes 87. An
		// absent key counts as "0", but a non-numeric value throws NumberFormatException.
		float prValue = Float.valueOf(jsonObject.optString("prvalue", "0"));
		userInfo.prValue = (int) prValue;
		float crValue = Float.valueOf(jsonObject.optString("crvalue", "0"));
		userInfo.crValue = (int) crValue;
		userInfo.distance = jsonObject.optString("distance");
		
		userInfo.province = jsonObject.optString("province");
		userInfo.city = jsonObject.optString("city");
		userInfo.area = jsonObject.optString("area2");
		userInfo.business = jsonObject.optString("area3");
		userInfo.mobile = jsonObject.optString("mobile");
		userInfo.address = jsonObject.optString("address");
		// optDouble yields NaN when the key is absent. balance, maxPrice and withdrawMoney
		// therefore need a Double.isNaN check before arithmetic or display.
		userInfo.balance = jsonObject.optDouble("balance");
		userInfo.virtualGold = jsonObject.optInt("virtualcurr");
		userInfo.identityVerify = jsonObject.optInt("isIdcardValidated");
		userInfo.isTeacherValidated = jsonObject.optInt("isTeacherValidated");
		userInfo.qualificationVerify = jsonObject.optInt("isQualificationValidated");
		// Fields guarded by has() keep the User default when the key is absent. Unguarded fields
		// are always overwritten with the opt default.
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
		userInfo.tagList = parseTagList(jsonObject.optJSONArray("userTags"));
		userInfo.tagArray = parseTagArray(jsonObject.optJSONArray("tags"));
		userInfo.contactPhone = jsonObject.optString("contactPhone");
		userInfo.isFriend = jsonObject.optInt("isFriend");
		userInfo.horse = jsonObject.optInt("isHorse");
		userInfo.bole = jsonObject.optInt("isBole");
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
	 * Only the withdrawable amount is filled, read from "withdraw". It is NaN when the key is
	 * absent.
	 */
	protected User parseUserBalance(JSONObject jsonObject) throws JSONException{
		User userInfo = new User();
		userInfo.balanceLable = jsonObject.optDouble("withdraw");
		
		return userInfo;
	}
	
	/**
	 * Returns null, not an empty list, for a missing or empty array. Each entry needs "tagName".
	 * "prvalue" is optional and truncated to an int, so 12.8 becomes 12.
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
				prValue = (int) jsonObject.getDouble("prvalue");
			}
			Tag tag = new Tag(name, prValue);
			tagList.add(tag);
		}
		return tagList;
	}
	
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
	 * "3,0,12" gives {3, 0, 12}. Pieces are not trimmed, so "1, 2" or ",1" throws
	 * NumberFormatException. split drops trailing empty pieces, so "1,2," gives {1, 2}. An empty
	 * source returns null.
	 */
	protected int[] convertStringWithCommaToIntArray(String source) throws JSONException{
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		
		String[] strings = source.split(",");
		int[] result = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			result[i] = Integer.valueOf(strings[i]);
		}
		
		return result;
	}
	
	/**
	 * "a" gives {"a"} and "a,b" gives {"a", "b"}. An empty source returns null, and trailing empty
	 * pieces are dropped by split.
	 */
	protected String[] convertStringWithCommaToStringArray(String source) throws JSONException{
		String[] result = null;
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		if (source.contains(",")) {
			result = source.split(",");
		} else {
			result = new String[]{source};
		}
		
		return result;
	}
	
	/**
	 * This works like convertStringWithCommaToStringArray but returns a new ArrayList. "x,y" gives
	 * [x, y], and an empty source returns null rather than an empty list.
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
	
}

/*
 * Base activity for network screens: it posts a Request through HttpsUtils, picks a JSON or text
 * callback from the request's responseType, shows a loading view while the request runs, and
 * routes the outcome to the overridable hooks onHttpSuccess, onHttpError and onHttpFailure. JSON
 * bodies go through ResponseJsonParser, and error codes are turned into messages through the
 * session's error map, which is built locally if the session has none. Error code 20001 from any
 * URL other than logout or get-user-data logs the session out and opens LoginActivity for a
 * result; a RESULT_OK return then calls the no-argument httpRequest() so a subclass can resend its
 * work. The httpRequest overloads set mLoadingTextResId, and showLoadingView reads it.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.lib.asynchttp.JsonHttpResponseHandler;
import com.eltenex.lib.asynchttp.ResponseHandlerInterface;
import com.eltenex.lib.asynchttp.TextHttpResponseHandler;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.bean.Version;
import com.eltenex.lib.utils.HttpsUtils;
import com.eltenex.lib.utils.L;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.UpdateDialogHelper;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.request.ParseResult;
import com.eltenex.service.request.Request;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.ResponseJsonParser;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseTaskActivity extends BaseNetActivity {
	
	/**
	 * Request code that links the login started for an expired token to the check in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 0x1111;
	
	/**
	 * Code-to-message table taken from the session in onCreate; onJsonParse fills it if it is
	 * still null.
	 */
	private Map<String, String> mErrorMap = null;
	
	/**
	 * Loading text resource chosen by the last httpRequest overload; 0 means the plain loading
	 * view.
	 */
	private int mLoadingTextResId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mErrorMap = getSession().mErrorMap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login replays work through the no-argument httpRequest(), which subclasses
		// override. Any other result, or any other request code, gets only the super call above.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			httpRequest();
		}
	}
	
	/**
	 * Hook that runs again after a successful re-login; it is empty here, so a subclass must
	 * override it to get the replay.
	 */
	protected void httpRequest() { }
	
	protected void showUpdateDialog(Version versionInfo) {
		UpdateDialogHelper updateHelper = new UpdateDialogHelper();
		updateHelper.showUpdateNoticeDialog(this, versionInfo, getSession().mAPKName, 
				R.drawable.ic_launcher, R.string.app_name);
	}
	
	/**
	 * Sends the push ids without a loading view, and only when the user is logged in and both ids
	 * are non-empty.
	 */
	public void updatePushId() {
		if (isLogin() && !StringUtils.isEmpty(getSession().mPushUserId) && 
				!StringUtils.isEmpty(getSession().mPushChannelId)) {
			httpRequest(RequestFactory.updatePushId(getSession().mPushUserId, getSession().mPushChannelId), false);
		}
	}
	
	/**
	 * Uploads the session's stored location without a loading view; does nothing when no location
	 * is stored.
	 */
	public void updateUserLocation() {
		LocationInfo locationInfo = getSession().mLocation;
		if (locationInfo != null) { 
			httpRequest(RequestFactory.uploadLocation(locationInfo.longitude, locationInfo.latitude), false);
		}
	}
	
	private void showResponseLog(Request request, int statusCode, String content) {
		L.i( "--------------------------------------------------");
		L.i("URL:       " + request.url.getUrl());
		L.i("PARAMS:    " + request.requestParams.toString());
		L.i("STATUSCODE:" + statusCode);
		L.i("RESPONSE:  " + content);
	}
	
	/**
	 * A positive resource id shows that text; 0, which httpRequest(Request) sets, gives the plain
	 * loader.
	 */
	protected void showLoadingView() {
		if (mLoadingTextResId > 0) {
			showTextLoading(mLoadingTextResId);
		} else {
			showLoading();
		}
	}
	
	/**
	 * The text id is stored before delegating so that showLoadingView in the three-argument
	 * overload picks it up; since the field is shared, each later call overwrites it.
	 */
	protected void httpRequest(Request request, int loadingTextResId) {
		mLoadingTextResId = loadingTextResId;
		httpRequest(request, true);
	}
	
	/**
	 * Resets the text id so that loading text from an earlier call is not reused.
	 */
	protected void httpRequest(Request request) {
		mLoadingTextResId = 0;
		httpRequest(request, true);
	}
	
	/**
	 * With no network a toast is shown and nothing is sent, so no hook runs; responseType 3
	 * selects JSON handling and 2 plain text.
	 */
	protected void httpRequest(Request request, boolean isShowLoading) {
		if (!SystemUtils.isNetworkAvailable(this)) {
			System.out.println("basetaskactivity===");
			UIUtils.showToast(R.string.net_connect_failed_retry);
			return;
		}
		ResponseHandlerInterface handler = null;
		if (request.responseType == 3) {
			handler = new JsonResponseHandler(request);
		} else if (request.responseType == 2) {
			handler = new TextResponseHandler(request);
		}
		
		if (isShowLoading) {
			showLoadingView();
		}
		
		HttpsUtils.post(BaseTaskActivity.this, request.url.getUrl(), request.requestParams, handler);
	}
	
	/**
	 * Turns a JSON body into a ParseResult and picks one outcome: isJsonError goes to
	 * onHttpFailure, isParseSuccess goes to onHttpSuccess with the parsed data, and anything else
	 * goes to the error-code branch.
	 */
	private void onJsonParse(Object object, final URL url) {
		ResponseJsonParser jsonParser = new ResponseJsonParser(url);
		ParseResult parseResultModel = null;
		
		if (object instanceof JSONObject) {
			parseResultModel = jsonParser.parseJSONObject((JSONObject) object);
		} else if (object instanceof JSONArray) {
			parseResultModel = jsonParser.parseJSONArray((JSONArray) object);
		}
		
		if (parseResultModel.isJsonError) {
			onHttpFailure(url);
		} else if (parseResultModel.isParseSuccess) {
			onHttpSuccess(url, parseResultModel.data);
		} else {
			// 首次使用时初始化错误码表
			if (mErrorMap == null) {
				mErrorMap = LocalUtils.initErrorMap(this);
			}
			
			String message = mErrorMap.get(parseResultModel.errorCode);
			// Code 20001 forces a re-login, except on the logout and get-user-data URLs, which
			// take the ordinary error path. For example, 20001 from any other URL toasts the
			// mapped message, clears the session and starts LoginActivity; a RESULT_OK return then
			// triggers httpRequest().
			if (parseResultModel.errorCode.equals("20001") &&
					!url.getUrl().equals(URL.LOGOUT.getUrl()) && !url.getUrl().equals(URL.GET_USER_DATA.getUrl())) {
				UIUtils.showToast(message);
				getSession().logout();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("extra.token.expired.to.login", true);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				// Codes missing from the map, or mapped to an empty message, produce no callback.
				if (!StringUtils.isEmpty(message)) {
					onHttpError(url, parseResultModel.errorCode, message);
				}
			}
		}
	}
	
	protected void onHttpSuccess(URL url, Object result) { }
	/**
	 * By default the mapped message is only toasted; subclasses may override this.
	 */
	protected void onHttpError(URL url, String code, String message) {
		UIUtils.showToast(message);
	}
	protected void onHttpFailure(URL url) { }
	
	/**
	 * Callback for responseType 3; the object and array overloads both log the response, hide
	 * loading and pass the body to onJsonParse.
	 */
	private class JsonResponseHandler extends JsonHttpResponseHandler {
		
		private Request request;
		
		public JsonResponseHandler(Request request) {
			this.request = request;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			showResponseLog(request, statusCode, response.toString());
			hideLoading();
			onJsonParse(response, request.url);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			showResponseLog(request, statusCode, response.toString());
			hideLoading();
			onJsonParse(response, request.url);
		}
		
		/**
		 * Failure does not hide loading itself; on this path only onFinish and onCancel do.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			showResponseLog(request, statusCode, responseString);
			onHttpFailure(request.url);
		}
		
		@Override
		public void onFinish() {
			hideLoading();
		}
		
		@Override
		public void onCancel() {
			hideLoading();
		}
	}
	
	/**
	 * Callback for responseType 2; the raw string goes to onHttpSuccess with no parsing and no
	 * error-code check.
	 */
	private class TextResponseHandler extends TextHttpResponseHandler {
		
		private Request request;
		
		public TextResponseHandler(Request request) {
			this.request = request;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			showResponseLog(request, statusCode, response);
			hideLoading();
			onHttpSuccess(request.url, response);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
			showResponseLog(request, statusCode, errorResponse);
			onHttpFailure(request.url);
		}
		
		@Override
		public void onFinish() {
			hideLoading();
		}
		
		@Override
		public void onCancel() {
			hideLoading();
		}
	}
}

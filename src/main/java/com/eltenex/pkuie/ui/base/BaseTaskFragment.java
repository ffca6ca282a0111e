/*
 * Fragment version of the request base: it posts a Request through HttpsUtils with the host
 * activity, picks a JSON or text callback by responseType, and reports results to onHttpSuccess,
 * onHttpError and onHttpFailure. Unlike the activity version, no error code triggers a re-login. A
 * successful JSON parse also passes the raw body text to onHttpCacheData so subclasses can store
 * it. The error map comes from the Session singleton in onCreateView and is built locally on first
 * need. The httpRequest overloads set mLoadingTextResId, and showLoadingView reads it.
 */
package com.eltenex.pkuie.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.lib.asynchttp.JsonHttpResponseHandler;
import com.eltenex.lib.asynchttp.ResponseHandlerInterface;
import com.eltenex.lib.asynchttp.TextHttpResponseHandler;
import com.eltenex.lib.utils.HttpsUtils;
import com.eltenex.lib.utils.L;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ServiceApplication;
import com.eltenex.service.Constants;
import com.eltenex.service.Session;
import com.eltenex.service.request.ParseResult;
import com.eltenex.service.request.Request;
import com.eltenex.service.request.ResponseJsonParser;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTaskFragment extends BaseFragment implements Constants {

	private Map<String, String> mErrorMap = null;
	
	private int mLoadingTextResId = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Read when the view is created, so it is taken from the session again each time the view
		// is rebuilt.
		mErrorMap = Session.getInstance().mErrorMap;
		return rootView;
	}
	
	/**
	 * A positive text id shows text loading; 0 shows the plain loader.
	 */
	private void showLoadingView() {
		if (mLoadingTextResId > 0) {
			showTextLoading(mLoadingTextResId);
		} else {
			showLoading();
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
	 * Shared field: it is set here and read by showLoadingView during the delegated call.
	 */
	protected void httpRequest(Request request, int loadingTextResId) {
		mLoadingTextResId = loadingTextResId;
		httpRequest(request, true);
	}
	
	/**
	 * Clears any text id left by an earlier call.
	 */
	protected void httpRequest(Request request) {
		mLoadingTextResId = 0;
		httpRequest(request, true);
	}
	
	protected void httpRequest(Request request, boolean isShowLoading) {
		// Network state is checked with the application context rather than the activity; with no
		// network a toast is shown and no callback runs.
		if (!SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
			System.out.println("basetaskfragment===");
			UIUtils.showToast(R.string.net_connect_failed_retry);
			
			return;
		}
		ResponseHandlerInterface handler = null;
		// 3 selects JSON parsing and 2 plain text.
		if (request.responseType == 3) {
			handler = new JsonResponseHandler(request);
		} else if (request.responseType == 2) {
			handler = new TextResponseHandler(request);
		}
		
		if (isShowLoading) {
			showLoadingView();
		}
		
		HttpsUtils.post(getActivity(), request.url.getUrl(), request.requestParams, handler);
		
	}
	
	/**
	 * Picks the outcome as the activity version does: a JSON error goes to onHttpFailure, a parse
	 * success to onHttpSuccess, and anything else to an error-code lookup.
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
			// Runs after onHttpSuccess and receives the unparsed JSON text, the same object or
			// array string that was logged.
			onHttpCacheData(url, object.toString());
		} else {
			if (mErrorMap == null) {
				// Built from the host activity when the session supplied no map.
				mErrorMap = LocalUtils.initErrorMap(getActivity());
			}
			
			String message = mErrorMap.get(parseResultModel.errorCode);
			// Unknown codes and empty messages are dropped without a callback; this class has no
			// re-login branch.
			if (!StringUtils.isEmpty(message)) {
				onHttpError(url, parseResultModel.errorCode, message);
			}
		}
	}
	
	protected void onHttpSuccess(URL url, Object result) { }
	protected void onHttpError(URL url, String code, String message) {
		UIUtils.showToast(message);
	}
	protected void onHttpFailure(URL url) { }
	/**
	 * Cache hook, empty by default; it is called only after a successful JSON parse and never for
	 * text responses.
	 */
	protected void onHttpCacheData(URL url, String response) { }
	
	/**
	 * Handles responseType 3; both success overloads hide loading before parsing, so the hooks run
	 * after the loader is gone.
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
		 * Failure does not hide loading here; onFinish and onCancel do.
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
	 * Handles responseType 2; the string goes straight to onHttpSuccess, skipping parsing, error
	 * codes and the cache hook.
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

package com.eltenex.pkuie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltenex.lib.asynchttp.JsonHttpResponseHandler;
import com.eltenex.lib.utils.HttpsUtils;
import com.eltenex.service.Session;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.request.ParseResult;
import com.eltenex.service.request.Request;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.ResponseJsonParser;

import org.apache.http.Header;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * What every test needs: the backend stand-in on 127.0.0.1 with the app pointed at it, a fresh
 * session as the app's start makes it, a logged-in user, and a way to wait for replies on the main
 * looper.
 */
public final class TestSupport {

	public interface Condition {
		boolean holds();
	}

	private TestSupport() {
	}

	/** Starts a fresh server on a free port and gives the application a fresh session. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		freshSession();
		return server;
	}

	/** The session as a new process of the app finds it: not yet made. */
	public static void freshSession() throws Exception {
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		((ServiceApplication) RuntimeEnvironment.getApplication()).mBaseSession = Session.getInstance();
	}

	/** Runs the main looper until the condition holds; false when it still fails after 10 s. */
	public static boolean await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Sends a request as the screens do and parses the reply as they do. */
	public static ParseResult send(final Request request) throws Exception {
		final ParseResult[] result = new ParseResult[1];
		HttpsUtils.post(RuntimeEnvironment.getApplication(), request.url.getUrl(), request.requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						result[0] = new ResponseJsonParser(request.url).parseJSONObject(response);
					}
				});
		assertTrue("no reply to " + request.url, await(new Condition() {
			public boolean holds() {
				return result[0] != null;
			}
		}));
		return result[0];
	}

	/** Logs in through LOGIN and keeps the user and token in the session, as the login screen does. */
	public static LoginSuccessData login(String loginName, String password) throws Exception {
		LoginSuccessData data = (LoginSuccessData) send(RequestFactory.login(loginName, password)).data;
		Session session = Session.getInstance();
		session.mUser = data.user;
		session.mAccessToken = data.accessToken;
		session.mCurrentLoginName = loginName;
		return data;
	}
}

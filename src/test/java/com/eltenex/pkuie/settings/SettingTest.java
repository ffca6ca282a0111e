/*
 * Logs in against the stub server and checks the settings screen. The location switch is checked
 * both in the session and in the server's user record, and four rows must open the web-view screen
 * with distinct extra.from values. The version label and the environment line, which shows only in
 * debug mode, are checked as well. setUp writes the application into SplashActivity's static
 * mContext by reflection before any settings screen is built.
 */
package com.eltenex.pkuie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.setting.SettingActivity;
import com.eltenex.service.Session;
import com.eltenex.service.request.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The settings screen: location switch, web pages, the version shown, the host switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
		// SplashActivity, the app's first screen, keeps the context that the shown version is read with
		Field context = SplashActivity.class.getDeclaredField("mContext");
		// The field is private and static, so access is opened and null is passed as the target.
		context.setAccessible(true);
		context.set(null, RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int storedLocationPublic() {
		// The server record holds the flag as 1 or 0.
		return server.store.userByLoginName("13800000002").getIntValue("isLocationPublic");
	}

	@Test
	public void locationSwitchIsStoredAndShownAgain() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.location_button).performClick();
		// The session flag changes after the server replies, hence the wait, and only then is the
		// stored value checked.
		assertTrue(TestSupport.await(() -> Session.getInstance().mUser.isLocationPublic()));
		assertEquals(1, storedLocationPublic());
		activity.findViewById(R.id.location_button).performClick();
		assertTrue(TestSupport.await(() -> !Session.getInstance().mUser.isLocationPublic()));
		assertEquals(0, storedLocationPublic());

		// a new screen shows it closed again: the next switch opens it
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.location_button).performClick();
		assertTrue(TestSupport.await(() -> storedLocationPublic() == 1));
	}

	@Test
	public void pagesVersionAndHostSwitch() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The two arrays run in parallel: terms 1, help 2, about 3, reward 5.
		int[] ids = { R.id.terms, R.id.help, R.id.about, R.id.reward };
		int[] froms = { 1, 2, 3, 5 };
		Intent intent = null;
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(froms[i], intent.getIntExtra("extra.from", 0));
		}
		// The intent left over from the last loop pass is the reward row's, so the web screen
		// loads host + "page/reward".
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The expected host uses the stub server's port on 127.0.0.1.
		String host = "http://127.0.0.1:" + server.port() + "/";
		assertEquals(host + "page/reward", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.tv_show_version)).getText().toString());
		// The debug area is empty while mDebug is false.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.linearlayout)).getChildCount());
		// Set before the second screen is built, since the first screen stays as it was created.
		Session.getInstance().mDebug = true;
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView environment = (TextView) activity.findViewById(R.id.environment);
		assertEquals("当前服务环境：测试环境", environment.getText().toString());
	}
}

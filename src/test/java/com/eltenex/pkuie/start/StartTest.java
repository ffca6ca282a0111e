/*
 * Drives the app's start screen by screen under Robolectric against a stub server that each test
 * starts fresh, checking which screen the splash hands off to and what each one shows. The splash
 * helper builds the splash screen and waits for the intent it starts, and pickCityOnFirstStart
 * chains the guide, the city list and the pick of 北京, returning the main screen's intent unopened.
 * Later tests run that first start before their own, so the saved city, the category cache and the
 * Session singleton carry over. The pkuie.location.city property is empty only during the first
 * start.
 */
package com.eltenex.pkuie.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.GuideActivity;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.SelectCityActivity;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.db.NewCategoryService;
import com.eltenex.service.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The start, screen by screen, against the stub server; each screen's visible texts are printed
 * (the README's start command runs {@link #firstStart}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StartTest {

	/**
	 * Started anew in setUp and stopped in tearDown; its store is what the assertions compare the
	 * app's state against.
	 */
	private StubServer server;
	private PreferenceUtils preferences;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		preferences = new PreferenceUtils(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared here too, so a test that fails between setting and clearing the property does
		// not leave the next test with no located city.
		System.clearProperty("pkuie.location.city");
	}

	/** Splash, then the screen it starts once its 3 s have passed. */
	private Intent splash(Class<?> expected) throws Exception {
		// Built directly rather than through Screens.open, because no intent names the splash
		// screen.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.print(splash);
		Intent next = Screens.next(splash);
		// Compared by class name, because the started intent names only a component and no
		// activity exists yet.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A new user's first start with no located city: the guide, 立即体验, then 北京 from the city list;
	 * gives the main screen's intent. (A main screen left open keeps its ticker running, which
	 * a later start's wait would spin on.)
	 */
	private Intent pickCityOnFirstStart() throws Exception {
		// The empty value stands for no located city, which this flow expects to send the splash
		// to the guide rather than the main screen.
		System.setProperty("pkuie.location.city", "");
		Activity guide = Screens.open(splash(GuideActivity.class));
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2, false);
		// Idled so the jump to the pager's third page has taken effect before its texts are
		// printed and 立即体验 is searched for; find skips views that are not visible.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.print(guide);
		Screens.click(guide, "立即体验");

		Intent next = Screens.next(guide);
		// 0 is the default here, so the assert also fails when the guide sends no extra.from at
		// all.
		assertEquals(1, next.getIntExtra("extra.from", 0));
		final Activity city = Screens.open(next);
		// 北京 can only be clicked once the city list has rows, and the list is filled
		// asynchronously.
		TestSupport.await(() -> ((ListView) city.findViewById(R.id.listview)).getChildCount() > 0);
		assertEquals(SelectCityActivity.class, city.getClass());
		Screens.print(city);
		Screens.click(city, "北京");
		Intent main = Screens.next(city);
		// Located again on the next start.
		System.clearProperty("pkuie.location.city");
		return main;
	}

	@Test
	public void firstStart() throws Exception {
		final MainActivity main = (MainActivity) Screens.open(pickCityOnFirstStart());
		// The feed and the ticker come in separate replies.
		assertTrue(TestSupport.await(() -> Screens.find(main.getWindow().getDecorView(), "创业咨询辅导") != null
				&& Screens.find(main.getWindow().getDecorView(), "创业服务季：精选服务上新") != null));
		List<String> home = Screens.print(main);
		assertTrue(home.contains("创业服务季：精选服务上新"));
		assertTrue(home.contains("课程中心"));
		assertEquals("北京", preferences.getCity());
		// Every category the stub server holds must have reached the session.
		assertEquals(server.store.categories.size(), Session.getInstance().mAllCategories.size());
		assertNotNull(Session.getInstance().mAreas);

		// Home comes last, so the loop leaves the main screen on the home tab.
		for (int tab : new int[] {R.id.main_tab_found, R.id.main_tab_message, R.id.main_tab_user, R.id.main_tab_home}) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Screens.print(main);
		}
		main.findViewById(R.id.main_tab_publish).performClick();
		// Read without waiting, because the publish tab starts the login screen straight from the
		// click when no one is logged in.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondStartWithSavedLoginLandsOnMainWithTheCitysAreasLoggedIn() throws Exception {
		pickCityOnFirstStart();
		TestSupport.freshSession();
		preferences.saveLoginNamePassword("13800000002", "123456");

		// With a city saved by the first start, the splash skips the guide and goes straight to
		// the main screen.
		final MainActivity main = (MainActivity) Screens.open(splash(MainActivity.class));
		assertEquals("北京", Session.getInstance().mCity);
		assertTrue(Session.getInstance().mAreas.contains("海淀区"));
		assertTrue(Session.getInstance().isLogin());
		main.findViewById(R.id.main_tab_user).performClick();
		assertTrue(TestSupport.await(() -> Screens.find(main.getWindow().getDecorView(), "李同学") != null));
		Screens.print(main);
		// UPLOAD_LOCATION went out after the login with the location stand-in's place
		assertEquals(39.99, server.store.userByLoginName("13800000002").getDoubleValue("latitude"), 0.001);
	}

	@Test
	public void offlineStartUsesCachedCategories() throws Exception {
		pickCityOnFirstStart();
		final NewCategoryService cache = new NewCategoryService(RuntimeEnvironment.getApplication());
		// Waits until the first start's categories are in the local cache, which this offline
		// start then has to read.
		assertTrue(TestSupport.await(() -> cache.getCategories() != null && !cache.getCategories().isEmpty()));
		// Recorded while online, so the cached copy can be checked against it.
		String parents = parentIds(Session.getInstance().mAllCategories);

		// The server is stopped, the session's categories are dropped and the network is reported
		// absent, so the categories can only come back from the cache.
		server.stop();
		Session.getInstance().mAllCategories = null;
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		splash(MainActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_connect_failed),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(server.store.categories.size(), Session.getInstance().mAllCategories.size());
		// each cached category keeps its parent, as the ones loaded online have it
		assertEquals(parents, parentIds(Session.getInstance().mAllCategories));
	}

	private static String parentIds(List<Category> categories) {
		// Sorted so the order categories are loaded in doesn't matter; ids 2 (parent 1) and 10
		// (parent 1) give "10:1,2:1", since the sort is by string.
		return categories.stream().map(category -> category.id + ":" + category.parentId).sorted().collect(Collectors.joining(","));
	}
}

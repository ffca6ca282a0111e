package com.eltenex.pkuie.integration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.service.Session;

/** What the flows share beside PublishTests: a started session, screens started for a result, list items. */
final class Flows {

	private Flows() {
	}

	/** Logs in and gives the session the start's settings, all categories and the city. */
	static Session login(String loginName) throws Exception {
		Session session = PublishTests.login(loginName);
		session.mAllCategories = session.mCategories;
		session.mCity = "北京";
		return session;
	}

	/** Clicks the row and runs the screen it starts for a result. */
	static <T extends Activity> T pick(Activity form, String label, Class<T> screen) {
		PublishTests.row(form.getWindow().getDecorView(), label).performClick();
		return PublishTests.runForResult(form, screen);
	}

	/** The next screen the activity starts (skipping none), waiting for it. */
	static Intent next(Activity activity, Class<?> screen) throws Exception {
		Intent[] intent = new Intent[1];
		assertTrue(TestSupport.await(() -> {
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(screen.getName())) {
					intent[0] = i;
				}
			}
			return intent[0] != null;
		}));
		return intent[0];
	}

	/** The position in the list (with its headers) of the first item the predicate accepts, waiting for it. */
	static int await(ListView list, java.util.function.Predicate<Object> accepts) throws Exception {
		int[] position = {-1};
		assertTrue(TestSupport.await(() -> {
			ListAdapter adapter = list.getAdapter();
			int headers = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0;
			for (int i = headers; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) != null && accepts.test(adapter.getItem(i))) {
					position[0] = i;
					return true;
				}
			}
			return false;
		}));
		return position[0];
	}
}

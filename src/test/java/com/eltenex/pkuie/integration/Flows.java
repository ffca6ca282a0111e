package com.eltenex.pkuie.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.RequestFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the flows share: a started session, form rows, screens started for a result, list items. */
final class Flows {

	private static Intent started;

	private Flows() {
	}

	/** Logs in and gives the session the start's settings and categories. */
	@SuppressWarnings("unchecked")
	static Session login(String loginName) throws Exception {
		TestSupport.login(loginName, "123456");
		Session session = Session.getInstance();
		session.init(Robolectric.buildActivity(Activity.class).setup().get());
		session.mAllCategories = (List<Category>) TestSupport.send(RequestFactory.getCategoryList(RuntimeEnvironment.getApplication())).data;
		session.mCategories = session.mAllCategories;
		session.mCity = "北京";
		return session;
	}

	/** The form row whose label reads so. */
	static View row(View root, String label) {
		if (root instanceof TextView && root.getId() == R.id.label && label.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = row(((ViewGroup) root).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void type(Activity form, String label, int id, String text) {
		((TextView) row(form.getWindow().getDecorView(), label).findViewById(id)).setText(text);
	}

	/** Clicks the row and runs the screen it starts for a result. */
	static <T extends Activity> T pick(Activity form, String label, Class<T> screen) {
		row(form.getWindow().getDecorView(), label).performClick();
		started = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Waits for the screen to finish and hands its result back to the form. */
	static void returnResult(Activity form, Activity screen) throws Exception {
		assertTrue(TestSupport.await(screen::isFinishing));
		shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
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

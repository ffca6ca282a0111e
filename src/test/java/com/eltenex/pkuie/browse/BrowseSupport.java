package com.eltenex.pkuie.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.service.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A start with a saved city, which leaves the session as the app makes it, and list helpers. */
final class BrowseSupport {

	/** The ids the search lists give their dropdown lists. */
	static final int DISTRICTS = 1, BUSINESSES = 2, CATEGORIES = 3, SORTS = 4, DISTANCES = 5;

	private BrowseSupport() {
	}

	/** A returning user's start: the guide seen and 北京 saved, then Splash until it opens MainActivity. */
	static void startedSession() throws Exception {
		PreferenceUtils preferences = new PreferenceUtils(RuntimeEnvironment.getApplication());
		preferences.saveGuide();
		preferences.saveCity("北京");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(splash).peekNextStartedActivity();
			return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}

	/** The items of a list, without its header and footer. */
	static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Opens a search list's dropdown by its button, lays it out as the screen would and taps the row drawn at the position. */
	static void pick(Activity activity, int button, int list, int position) throws Exception {
		assertTrue(TestSupport.await(() -> ((android.widget.TextView) activity.findViewById(R.id.sort_text)).length() > 0
				|| ((android.widget.TextView) activity.findViewById(R.id.location_text)).length() > 0));
		activity.findViewById(button).performClick();
		ListView options = shown(list);
		View row = options.getChildAt(position - options.getFirstVisiblePosition());
		assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
		options.performItemClick(row, position, position);
	}

	/** The list of the dropdown that is open, laid out as the screen would. */
	static ListView shown(int list) {
		View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return listIn(root, list);
	}

	/** The popup's root may carry the same id as its list. */
	private static ListView listIn(View view, int id) {
		if (view instanceof ListView && view.getId() == id) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

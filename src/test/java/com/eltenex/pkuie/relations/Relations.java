package com.eltenex.pkuie.relations;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the relation tests share: opening a screen, waiting for a list's rows, passing a result back. */
final class Relations {

	private Relations() {
	}

	/** The text of the latest toast; UIUtils shows its own text view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the list shows the number of rows (header and footer not counted). */
	static ListView awaitRows(View view, final int rows) throws InterruptedException {
		final ListView list = ((RefreshLoadmoreListView) view).getRefreshableView();
		assertTrue("rows: " + rows, TestSupport.await(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows));
		return list;
	}

	/** Clicks the row (0 = the first under the header). */
	static void click(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** Opens the screen the caller started for a result, lets the test act on it, and hands its result back. */
	static <T extends Activity> T next(Activity caller, Class<T> type) {
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void giveBack(Activity caller, Activity finished) {
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}

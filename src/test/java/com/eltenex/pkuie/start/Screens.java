package com.eltenex.pkuie.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.TestSupport;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Walks the start's screens: starts the activity an intent names and prints what a screen shows. */
final class Screens {

	private Screens() {
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (and the app's worker threads) until the activity starts another one. */
	static Intent next(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The texts of the visible text views under the view, in tree order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The first visible text view under the view that shows the text, or null. */
	static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the visible text view of the screen that shows the text. */
	static void click(Activity activity, String text) {
		TextView view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
		}
		view.performClick();
	}

	/** Prints the screen's name and visible texts. */
	static List<String> print(Activity activity) {
		List<String> texts = texts(activity.getWindow().getDecorView());
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts);
		return texts;
	}
}

package com.eltenex.pkuie.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.SelectTagActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.RequestFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** What the publish and integration tests share: a logged-in session set up as the app's start sets it up, form rows. */
@SuppressWarnings("unchecked")
public final class PublishTests {

	private PublishTests() {
	}

	/** Logs in and gives the session the start's settings (Session.init). */
	public static Session login(String loginName) throws Exception {
		TestSupport.login(loginName, "123456");
		Session session = Session.getInstance();
		session.init(Robolectric.buildActivity(Activity.class).setup().get());
		session.mCategories = (List<Category>) TestSupport.send(
				RequestFactory.getCategoryList(RuntimeEnvironment.getApplication())).data;
		return session;
	}

	/** The form row whose label reads so (the label's parent). */
	public static View row(View root, String label) {
		if (root instanceof TextView && root.getId() == R.id.label && label.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the row's field of that id. */
	public static void type(Activity activity, String label, int id, String text) {
		((TextView) row(activity.getWindow().getDecorView(), label).findViewById(id)).setText(text);
	}

	/** The text of the latest toast (UIUtils shows it in its own view). */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Clicks a view of the latest dialog. */
	static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}

	/**
	 * Holds the form's record button for about 2.5 s; the recorder stand-in writes no file, so this
	 * writes the one the recorder was given. The recorded file.
	 */
	static File recordVoice(Activity form) throws Exception {
		View record = form.findViewById(R.id.record_layout);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		File voice = new File(ReflectionHelpers.getField(form, "voicePath") + (String) ReflectionHelpers.getField(form, "mVoiceName"));
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
		}
		record.dispatchTouchEvent(MotionEvent.obtain(0, 2600, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, form.findViewById(R.id.play_layout).getVisibility());
		return voice;
	}

	/** Opens the form's tag picker and picks its first tag once the tags have come. */
	public static void pickFirstTag(Activity form) throws Exception {
		row(form.getWindow().getDecorView(), "标签").performClick();
		SelectTagActivity tags = runForResult(form, SelectTagActivity.class);
		final ViewPager pager = (ViewPager) tags.findViewById(R.id.viewpager);
		assertTrue(TestSupport.await(() -> pager.getChildCount() > 0));
		shadowOf((GridView) pager.getChildAt(0)).performItemClick(0);
		tags.findViewById(R.id.right_btn).performClick();
		returnResult(form, tags);
	}

	private static Intent started;

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Runs the screen the form started for a result. */
	public static <T extends Activity> T runForResult(Activity form, Class<T> screen) {
		return Robolectric.buildActivity(screen, startedForResult(form, screen)).setup().get();
	}

	/** The intent the form started the screen with for a result. */
	static Intent startedForResult(Activity form, Class<?> screen) {
		started = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Waits for the screen to finish and hands its result back to the form. */
	public static void returnResult(Activity form, final Activity screen) throws Exception {
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return screen.isFinishing();
			}
		}));
		shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The view of that id in the row that shows the text, as the screen's lists draw it (waits for the row). */
	static View awaitRowView(Activity activity, String text, int id) throws Exception {
		return awaitRowView(activity.getWindow().getDecorView(), text, id);
	}

	/** The same under a part of a screen (a tab's page). */
	public static View awaitRowView(final View root, final String text, int id) throws Exception {
		final View[] row = new View[1];
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return (row[0] = listRow(root, text)) != null;
			}
		}));
		return row[0].findViewById(id);
	}

	private static View listRow(View root, String text) {
		if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
			ListView list = (ListView) root;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View view = list.getAdapter().getView(i, null, list);
				if (view != null && find(view, text)) {
					return view;
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = listRow(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}

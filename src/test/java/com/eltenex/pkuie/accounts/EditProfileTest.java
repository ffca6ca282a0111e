/*
 * Robolectric tests of the profile editors against the stub server, with a fresh server and a
 * logged-in user for each test. edit() clicks a row, builds the activity that row started from its
 * intent, lets a step fill in and confirm it, then passes the editor's result back to the edit
 * screen. After the editors and the gender dialog, the save button sends everything. The test then
 * checks both the server's stored user and a newly opened edit screen. A second test opens the
 * calendar on its own to check that a date after its start date is refused.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.user.CalendarPopupActivity;
import com.eltenex.pkuie.ui.user.UserInfoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/** Edit profile through the description, resume, birthday, location and gender editors. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The account logged in here is the one whose stored record the assertions read later.
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private interface Step {
		void run(Activity editor) throws Exception;
	}

	/** Opens the editor the row starts, lets the step finish it and hands its result back. */
	private static void edit(UserInfoEditActivity edit, int row, Step step) throws Exception {
		click(edit, row);
		// The started intent names the editor class, so one helper can build any of the editors.
		Intent intent = shadowOf(edit).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the editor's views exist before the step
		// touches them.
		Activity editor = Robolectric.buildActivity(type, intent).setup().get();
		step.run(editor);
		// Every step must end by finishing the editor, since only then is its result the one
		// handed back.
		assertTrue(editor.isFinishing());
		// Passes the editor's result code and intent to the edit screen, as the framework does
		// when an activity started for a result finishes.
		shadowOf(edit).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void editorsChangeStoredFields() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath("eltenex");
		db.getParentFile().mkdirs();
		// Puts the database bundled in assets at the path getDatabasePath gives, replacing any
		// earlier copy.
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("eltenex"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The picked birthday comes out of the lambda through an array, since the lambda can only
		// capture effectively final locals.
		final String[] birthday = new String[1];
		UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		edit(edit, R.id.user_info_description_layout, editor -> {
			type(editor, R.id.edittext, "热爱创业的学生");
			click(editor, R.id.right_btn);
		});
		edit(edit, R.id.user_info_resume_layout, editor -> {
			type(editor, R.id.company, "北京大学");
			type(editor, R.id.subject, "计算机");
			type(editor, R.id.job, "学生");
			click(editor, R.id.submit);
		});
		edit(edit, R.id.user_info_birthday_layout, editor -> {
			click(editor, R.id.popupwindow_calendar_last_year);
			// the third week row lies inside the shown month
			ViewGroup week = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.popupwindow_calendar)).getChildAt(3);
			// The fourth cell of that row is clicked.
			week.getChildAt(3).performClick();
			click(editor, R.id.popupwindow_calendar_bt_enter);
			// The birthday is read from the result, not hard-coded, because the date that gets
			// picked depends on the month the calendar shows.
			birthday[0] = shadowOf(editor).getResultIntent().getStringExtra("resultStr");
		});
		edit(edit, R.id.user_info_address_layout, editor -> {
			ListView cities = (ListView) editor.findViewById(R.id.listview);
			// The city list fills in asynchronously, so the test waits until it has more than two
			// rows.
			assertTrue(TestSupport.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 2));
			ListAdapter rows = cities.getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				// Each row is built through the adapter, so every city is checked, not only rows
				// that are attached as children.
				TextView name = (TextView) rows.getView(i, null, cities).findViewById(R.id.name);
				if ("广州".equals(name.getText().toString())) {
					name.performClick();
					break;
				}
			}
			ListView areas = areaList((ViewGroup) editor.findViewById(R.id.viewpager));
			// The chosen city has two areas, and the first one is what the assertions below expect
			// to see stored.
			assertTrue(TestSupport.await(() -> areas.getAdapter().getCount() == 2));
			areas.performItemClick(null, 0, 0);
		});
		click(edit, R.id.user_info_gender_layout);
		// SelectGenderView: radio button 2 is 女
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		// The edit screen sends the collected changes only on this button; the success toast marks
		// the server's reply.
		click(edit, R.id.right_btn);
		awaitToast(RuntimeEnvironment.getApplication().getString(R.string.description_modify_success));

		JSONObject user = server.store.userByLoginName("13800000002");
		assertEquals("热爱创业的学生", user.getString("description"));
		assertEquals("学生", user.getString("job"));
		assertEquals(birthday[0], user.getString("birthday"));
		assertEquals("天河区", user.getString("area"));
		assertEquals(2, user.getIntValue("sex"));
		// A new edit screen shows what was saved: the resume joins company, subject and job with
		// spaces, and the address joins city and area.
		UserInfoEditActivity again = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		assertEquals("热爱创业的学生", text(again, R.id.user_info_description_text));
		assertEquals("北京大学 计算机 学生", text(again, R.id.user_info_resume_text));
		assertEquals(birthday[0], text(again, R.id.user_info_birthday_text));
		assertEquals("广州 天河区", text(again, R.id.user_info_address_text));
		assertEquals("女", text(again, R.id.user_info_gender_text));
	}

	@Test
	public void birthdayAfterTheStartDateIsRefused() throws Exception {
		// The calendar is given 2000-05-15 as its start date.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPopupActivity.class).putExtra("requestDate", "2000-05-15");
		Activity calendar = Robolectric.buildActivity(CalendarPopupActivity.class, intent).setup().get();
		// Moving to the next month makes the clicked cell a date later than the start date, so the
		// calendar shows the birth_judge toast and stays open.
		click(calendar, R.id.popupwindow_calendar_next_month);
		ViewGroup week = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.popupwindow_calendar)).getChildAt(3);
		week.getChildAt(3).performClick();
		click(calendar, R.id.popupwindow_calendar_bt_enter);
		awaitToast(RuntimeEnvironment.getApplication().getString(R.string.birth_judge));
		assertFalse(calendar.isFinishing());
	}

	/** The plain ListView of the areas, beside the pinned city list. */
	private static ListView areaList(ViewGroup group) {
		// A depth-first search of the view tree. Matching on the exact class skips ListView
		// subclasses such as the pinned city list.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getClass() == ListView.class) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup && areaList((ViewGroup) child) != null) {
				return areaList((ViewGroup) child);
			}
		}
		// Returns null when no plain ListView is found anywhere under the group.
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

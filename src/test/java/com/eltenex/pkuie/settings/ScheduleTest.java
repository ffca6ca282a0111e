/*
 * Stores schedule entries for user 2 in the stub server, opens the schedule screen and checks the
 * day marks, the day's entry list, where a tapped entry leads, and a month change. setUp moves
 * nextMonth to the first day of the following month. cell finds a day's TextView from the grid
 * layout, and marked reads that cell's bottom drawable colour.
 */
package com.eltenex.pkuie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.schedule.ScheduleActivity;
import com.eltenex.service.bean.ScheduleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.StubServer;

/** The schedule calendar: marks, a day's entries and where they open, the month change. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	private StubServer server;
	/**
	 * Both calendars are taken when the test instance is created, and nextMonth is adjusted in
	 * setUp.
	 */
	private final Calendar today = Calendar.getInstance();
	private final Calendar nextMonth = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
		// The day is set to 1 first, so the result is always the first of the next month; from the
		// 31st of one month it gives the 1st of the next.
		nextMonth.set(Calendar.DAY_OF_MONTH, 1);
		nextMonth.add(Calendar.MONTH, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Stores an entry of the logged-in user on that day of the month, opening the given category's detail. */
	private void addEntry(Calendar month, int day, long id, String name, int category) {
		// The category id sits two levels down, under category.category.id. As the test shows, 3
		// opens the course detail and 2 the requirement detail.
		JSONObject inner = new JSONObject();
		inner.put("id", category);
		JSONObject outer = new JSONObject();
		outer.put("category", inner);
		JSONObject entry = new JSONObject();
		entry.put("id", id);
		entry.put("userId", 2);
		// Year and zero-padded month come from the calendar and the day is padded to two digits,
		// so month 3 and day 5 give "...-03-05".
		entry.put("date", String.format("%1$tY-%1$tm-%2$02d", month, day));
		entry.put("serviceName", name);
		entry.put("category", outer);
		server.store.insert("schedules", entry);
	}

	/** The calendar's cell of that day of the shown month (rows start on Sunday). */
	private TextView cell(ScheduleActivity activity, Calendar month, int day) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so the index counts from the first Sunday cell. For a month
		// starting on Wednesday (4), day 10 gets index 4-1+10-1 = 12.
		int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		ViewGroup calendar = (ViewGroup) activity.findViewById(R.id.popupwindow_calendar);
		// Index 12 gives row child 1+12/7 = 2 and column 12%7 = 5. Day rows start at child 1, so
		// child 0 is skipped.
		return (TextView) ((ViewGroup) calendar.getChildAt(1 + index / 7)).getChildAt(index % 7);
	}

	private static boolean marked(TextView cell) {
		// Index 3 of the compound drawables is the bottom one. The cast throws if that drawable is
		// not a ShapeDrawable.
		return ((ShapeDrawable) cell.getCompoundDrawables()[3]).getPaint().getColor() == Color.RED;
	}

	@Test
	public void daysWithEntriesAreMarkedAndListed() throws Exception {
		// day % 28 + 1 always falls in 1..28 and never equals today: day 28 gives 1, day 31 gives
		// 4, day 5 gives 6.
		int otherDay = today.get(Calendar.DAY_OF_MONTH) % 28 + 1;
		addEntry(today, today.get(Calendar.DAY_OF_MONTH), 7, "创新思维课", 3);
		addEntry(today, otherDay, 9, "寻找合伙人", 2);
		ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Only today's entry is listed at first.
		assertTrue(TestSupport.await(() -> list.getAdapter().getCount() == 1));
		assertTrue(marked(cell(activity, today, otherDay)));

		// Today's entry has category 3 and opens the course detail with its id 7 as the service
		// id.
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getLongExtra("extra.service.id", 0));

		// Tapping the other day reloads the list with that day's entry, category 2.
		cell(activity, today, otherDay).performClick();
		assertTrue(TestSupport.await(() -> "寻找合伙人".equals(((ScheduleInfo) list.getAdapter().getItem(0)).serviceName)));
		shadowOf(list).performItemClick(0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RequirementDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(9, intent.getLongExtra("extra.requirement.id", 0));
	}

	@Test
	public void changingMonthAsksTheServerAgain() throws Exception {
		addEntry(nextMonth, 15, 7, "创新思维课", 3);
		ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		// The current month has no entries, so the no-data view shows.
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
		activity.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		// MONTH is zero-based, hence the +1 in the expected header.
		assertEquals(String.format("%d年%d月", nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH) + 1),
				((TextView) activity.findViewById(R.id.popupwindow_calendar_month)).getText().toString());
		assertTrue(TestSupport.await(() -> marked(cell(activity, nextMonth, 15))));
	}
}

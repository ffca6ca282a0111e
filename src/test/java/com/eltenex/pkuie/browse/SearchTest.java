/*
 * Robolectric tests of search, run against a stub server and session set up per test.
 * SearchActivity fetches keyword tips as text is set on its edit field and shows them in the
 * matched list. Pressing Enter or the title's right button starts ServiceSearchListActivity with
 * the typed keyword. A separate test checks that the SearchActivityOld grid adapter resets a
 * cell's text colour when the cell is reused for another position.
 */
package com.eltenex.pkuie.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.search.SearchActivityOld;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.service.bean.MatchedKeyword;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Search: the keyword tips and the way to the result list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Started fresh for each test and stopped in tearDown.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		BrowseSupport.startedSession();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typingShowsTipsAndEnterOpensServiceResults() throws Exception {
		// Category parent id 1 is passed to the search screen.
		Intent intent = new Intent().putExtra("extra.category.parent.id", 1);
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final ListView tips = (ListView) search.findViewById(R.id.matched_listview);
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText("创业");
		// Tips arrive after a request, so the test waits until the list is visible and not empty.
		assertTrue(TestSupport.await(() -> tips.getVisibility() == View.VISIBLE && tips.getAdapter().getCount() > 0));
		MatchedKeyword first = (MatchedKeyword) tips.getAdapter().getItem(0);
		// The first tip must start with the typed two characters; substring would throw for a
		// shorter keyword.
		assertEquals("创业", first.keyword.substring(0, 2));

		// A new keyword replaces the tips: only the names that hold it, the most used first.
		edit.setText("法律");
		// Waiting for exactly two tips also waits until the tips for the previous keyword are
		// gone; 法律 must come before 商标法律咨询.
		assertTrue(TestSupport.await(() -> tips.getAdapter().getCount() == 2));
		assertEquals("法律", ((MatchedKeyword) tips.getAdapter().getItem(0)).keyword);
		assertEquals("商标法律咨询", ((MatchedKeyword) tips.getAdapter().getItem(1)).keyword);

		edit.setText("没有这个词");
		// A keyword with no match hides the tip list.
		assertTrue(TestSupport.await(() -> tips.getVisibility() == View.GONE));

		edit.setText("咨询");
		// Both key down and key up are sent, as a real press would send them.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(ServiceSearchListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("咨询", started.getStringExtra("extra.keyword"));
		// One press of Enter opens the results once.
		Intent before = shadowOf(search).getNextStartedActivity();
		assertTrue(before == null || !ServiceSearchListActivity.class.getName().equals(before.getComponent().getClassName()));

		// The title's right button, which reads 搜索 while there is text, searches too.
		TextView right = (TextView) search.findViewById(R.id.right_btn);
		// With text in the field, the right button reads 搜索.
		assertEquals("搜索", right.getText().toString());
		right.performClick();
		started = shadowOf(search).getNextStartedActivity();
		assertEquals(ServiceSearchListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("咨询", started.getStringExtra("extra.keyword"));
	}

	@Test
	public void recycledGridCellTakesTheStyleOfItsNewPlace() throws Exception {
		SearchActivityOld search = Robolectric.buildActivity(SearchActivityOld.class).setup().get();
		GridView grid = (GridView) search.findViewById(R.id.gridview);
		// More than three cells are needed so that position 3 exists.
		assertTrue(grid.getAdapter().getCount() > 3);
		// The cell built for position 0 is passed as the recycled view for position 3, so its text
		// must take the black_title colour of its new place.
		View aroundCell = grid.getAdapter().getView(0, null, grid);
		View categoryCell = grid.getAdapter().getView(3, aroundCell, grid);
		assertEquals(search.getResources().getColor(R.color.black_title),
				((TextView) categoryCell.findViewById(R.id.text)).getCurrentTextColor());
	}
}

/*
 * Logs in as the institution or as its member teacher and works the member screens against the
 * stub server's store. In MyProjectActivity, tab 0 lists members and tab 1 lists applications.
 * Approving an application turns the applicant's record to status 1, rejecting it deletes the
 * record, and removing a member after confirming the dialog deletes theirs. The teacher's own
 * screens list the institution and let the teacher leave its project, which deletes the membership
 * and shows a toast.
 */
package com.eltenex.pkuie.relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.MyProjectActivity;
import com.eltenex.pkuie.MyProjectResourceActivity;
import com.eltenex.pkuie.MyTeacherResourceActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** The institution (user 3) with member user 1 and applicant user 2: members, applications, teachers, projects. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Clicks a row's button as the list shows it (row 0 = the first). */
	private static void clickRowButton(ListView rows, int row, int id) {
		// The row view is built fresh from the adapter rather than taken from the screen. Adding
		// the header count turns a data row number into an adapter position, so with one header,
		// row 0 is position 1.
		rows.getAdapter().getView(row + rows.getHeaderViewsCount(), null, rows).findViewById(id).performClick();
	}

	/**
	 * Takes the list inside that tab's fragment and passes it to Relations.awaitRows with the
	 * expected row count.
	 */
	private static ListView list(MyProjectActivity activity, int tab, int rows) throws Exception {
		return Relations.awaitRows(activity.getFragment(tab).getView().findViewById(R.id.listview), rows);
	}

	@Test
	public void applicationApprovedThenMemberRemoved() throws Exception {
		TestSupport.login("pkuie", "123456");
		MyProjectActivity activity = Relations.open(MyProjectActivity.class, null);
		activity.findViewById(R.id.tab_member_apply).performClick();
		ListView applications = list(activity, 1, 1);
		// The badge counts the single pending application.
		assertEquals("1", ((TextView) activity.findViewById(R.id.apply_number)).getText().toString());

		clickRowButton(applications, 0, R.id.button_right);
		// The approved application leaves its tab, which awaitRows checks with a count of 0.
		list(activity, 1, 0);
		assertEquals(1, DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3).getIntValue("status"));

		activity.findViewById(R.id.tab_member).performClick();
		// There are now two members, the existing user 1 and the approved user 2; row 0 is user 1,
		// whose record the next steps delete.
		ListView members = list(activity, 0, 2);
		clickRowButton(members, 0, R.id.button_right);
		// Removal goes through only after the confirm dialog's submit button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		list(activity, 0, 1);
		assertNull(DetailHandlers.findBy(server.store, "members", "userID", 1, "institutionUserID", 3));
	}

	@Test
	public void rejectedApplicationIsDropped() throws Exception {
		TestSupport.login("pkuie", "123456");
		MyProjectActivity activity = Relations.open(MyProjectActivity.class, null);
		clickRowButton(list(activity, 1, 1), 0, R.id.button_left);
		list(activity, 1, 0);
		assertNull(DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3));
		// Rejection adds nobody, so the member tab keeps its single row.
		list(activity, 0, 1);
	}

	@Test
	public void teacherSeesTheirInstitutionAndExitsItsProject() throws Exception {
		User teacher = TestSupport.login("13800000001", "123456").user;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeacherResourceActivity.class);
		intent.putExtra("extra.user.id", teacher.id);
		intent.putExtra("titleName", "我的机构");
		MyTeacherResourceActivity teachers = Relations.open(MyTeacherResourceActivity.class, intent);
		ListView rows = Relations.awaitRows(teachers.findViewById(R.id.responded_requirement_listview), 1);
		assertEquals("创新学院", ((User) rows.getItemAtPosition(1)).name);

		intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectResourceActivity.class);
		intent.putExtra("extra.user.id", teacher.id);
		intent.putExtra("titleName", "我的项目");
		MyProjectResourceActivity projects = Relations.open(MyProjectResourceActivity.class, intent);
		rows = Relations.awaitRows(projects.findViewById(R.id.responded_requirement_listview), 1);
		clickRowButton(rows, 0, R.id.button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		// Both checks poll, because the exit request and its toast finish after the click returns.
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "members", "userID", 1, "institutionUserID", 3) == null));
		assertTrue(TestSupport.await(() -> projects.getString(R.string.user_detail_project_exit).equals(Relations.toast())));
	}
}

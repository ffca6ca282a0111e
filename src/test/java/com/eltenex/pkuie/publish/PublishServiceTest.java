/*
 * Opens the service publish form with every field empty and checks the toast that each submit
 * produces. The title is asked for first; once a title is typed into the row labelled 标题, the
 * category is asked for.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.service.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The service form's required fields. */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {

	private StubServer server;
	private Session session;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		session = PublishTests.login("13800000002");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PublishServiceActivity openForm(int type) {
		// The panel sets the publish type in the session and passes it as an extra.
		session.getPublishType = type;
		Intent intent = new Intent().putExtra("extra.publish_special_category_type", type);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the test looks them up and clicks.
		return Robolectric.buildActivity(PublishServiceActivity.class, intent).setup().get();
	}

	@Test
	public void emptyFieldsGiveTheFormsMessages() throws Exception {
		PublishServiceActivity form = openForm(1);
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.toast_input_format, form.getString(R.string.title)),
				PublishTests.toast());
		// Filling only the title makes the next submit stop at the following missing field, the
		// category, which shows the order in which the form checks its fields.
		PublishTests.type(form, "标题", R.id.text, "创业路演辅导");
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.toast_select_format, form.getString(R.string.category)),
				PublishTests.toast());
	}
}

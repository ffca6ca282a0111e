package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** My published services (on and off the market) and my requirements (mark found). */
@RunWith(RobolectricTestRunner.class)
public class MyPublishedTest {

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

	/** A list of the screen that holds rows (not just its loading footer), or null. */
	private static ListView list(View root) {
		ListAdapter adapter = root instanceof ListView ? ((ListView) root).getAdapter() : null;
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter != null && adapter.getCount() > 0) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view of that id in the row of the newest item (last, or first where the list is newest first), as its adapter draws it. */
	private static View awaitRowView(final Activity activity, int id, boolean newestFirst) throws Exception {
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return list(activity.getWindow().getDecorView()) != null;
			}
		}));
		ListView list = list(activity.getWindow().getDecorView());
		ListAdapter adapter = list.getAdapter();
		int first = newestFirst ? (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0)
				: adapter.getCount() - 1 - (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getFootersCount() : 0);
		return adapter.getView(first, null, list).findViewById(id);
	}

	private void awaitField(final JSONObject record, final String name, final int value) throws Exception {
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return record.getIntValue(name) == value;
			}
		}));
	}

	@Test
	public void takeServiceOffTheMarket() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addService("创业路演辅导", 101,
				"商业计划", "300", "帮你打磨路演材料和现场表达", null, new File("none"), 0, null, null, null, 0, 0, -1, null, 0)).data;
		JSONObject version = server.store.find("services", info.id).getJSONObject("serviceVersion");
		Activity list = Robolectric.buildActivity(PublishedServiceActivity.class).setup().get();
		awaitRowView(list, R.id.button_right, false).performClick();
		awaitField(version, "verifyStatus", 2);
	}

	@Test
	public void markRequirementFound() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addRequirement("寻找技术合伙人", 211,
				"软件", "需要一位懂安卓开发的合伙人", "1000", null, 0, null, null, null, 0, 0, 0)).data;
		JSONObject want = server.store.find("requirements", info.id);
		session.getType = 2;
		Activity list = Robolectric.buildActivity(RequirementListActivity.class).setup().get();
		awaitRowView(list, R.id.btn_close, true).performClick();
		PublishTests.clickInDialog(R.id.dialog_submit);
		awaitField(want, "status", 2);
		assertEquals(2, want.getIntValue("type"));
	}
}

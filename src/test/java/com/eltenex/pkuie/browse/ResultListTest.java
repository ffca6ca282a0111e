package com.eltenex.pkuie.browse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.search.MatchedServiceListActivity;
import com.eltenex.pkuie.ui.search.NearPersonActivity;
import com.eltenex.pkuie.ui.search.NearRequirementActivity;
import com.eltenex.pkuie.ui.search.PersonSearchListActivity;
import com.eltenex.pkuie.ui.search.QuestionSearchListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The people, requirement, question, matched and nearby result lists, opened with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class ResultListTest {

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

	private static String names(ListAdapter items) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			Object item = items.getItem(i);
			names.append(i == 0 ? "" : ",").append(item instanceof ServiceInfo ? ((ServiceInfo) item).name
					: item instanceof Requirement ? ((Requirement) item).name : ((User) item).name);
		}
		return names.toString();
	}

	/** The list the intent opens shows these names, in this order. */
	private static void shows(Class<? extends Activity> type, Intent intent, String expected) throws Exception {
		shows(type, intent, expected::equals);
	}

	/** The names the list the intent opens shows, joined by commas, pass the check. */
	private static void shows(Class<? extends Activity> type, Intent intent, Predicate<String> expected) throws Exception {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = ((RefreshLoadmoreListView) activity.findViewById(R.id.listview)).getRefreshableView();
		String[] seen = new String[1];
		boolean shown = TestSupport.await(() -> expected.test(seen[0] = names(BrowseSupport.items(list))));
		assertTrue(type.getSimpleName() + " shows " + seen[0], shown);
	}

	@Test
	public void eachListShowsWhatTheServerMatches() throws Exception {
		shows(PersonSearchListActivity.class, new Intent().putExtra("extra.keyword", "张"), "张老师");
		// The requirement market's category opens its requirements only (other areas seed more).
		shows(RequirementSearchListActivity.class, new Intent().putExtra("extra.category.id", 201)
				.putExtra("extra.category.parent.id", 2).putExtra("extra.category.type.id", 2),
				names -> names.contains("需要设计一个Logo") && !names.contains("寻找创业合伙人"));
		// The questions holding the keyword (other areas seed more): not the requirement holding it, nor a question without it.
		shows(QuestionSearchListActivity.class, new Intent().putExtra("extra.keyword", "创业")
				.putExtra("extra.category.parent.id", 5).putExtra("extra.category.type.id", 5), names -> names.contains("如何写创业计划书？")
				&& !names.contains("寻找创业合伙人") && !names.contains("公司注册要多久？"));
		// After publishing a requirement: the services of its category that hold its title (other areas seed more), not a course holding it.
		shows(MatchedServiceListActivity.class, new Intent().putExtra("extra.keyword", "设计")
				.putExtra("extra.category.name", "设计").putExtra("extra.category.type.id", 1),
				names -> names.contains("创业计划书设计") && !names.contains("设计思维创新课程"));
		// Near Haidian: not the requirement in Chaoyang.
		shows(NearRequirementActivity.class, new Intent().putExtra("extra.category.parent.id", 2)
				.putExtra("extra.category.type.id", 2), "寻找创业合伙人");
		server.store.userById(3).fluentPut("latitude", 39.921).put("longitude", 116.443);
		shows(NearPersonActivity.class, new Intent(), "张老师,李同学");
	}
}

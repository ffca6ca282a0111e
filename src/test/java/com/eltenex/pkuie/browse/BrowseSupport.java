package com.eltenex.pkuie.browse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.RequestFactory;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The session as the start leaves it (categories, located in Beijing's Haidian district, the city's areas) and list helpers. */
final class BrowseSupport {

	/** The ids the search lists give their dropdown lists. */
	static final int DISTRICTS = 1, CATEGORIES = 3, SORTS = 4, DISTANCES = 5;

	private BrowseSupport() {
	}

	@SuppressWarnings("unchecked")
	static Session startedSession() throws Exception {
		Session session = Session.getInstance();
		session.mAllCategories = (List<Category>) TestSupport.send(RequestFactory.getCategoryList(RuntimeEnvironment.getApplication())).data;
		session.mCategories = session.mAllCategories;
		session.mCategoryNames = new ArrayList<String>();
		LocationInfo location = new LocationInfo();
		location.latitude = 39.992;
		location.longitude = 116.310;
		location.city = "北京";
		session.mLocation = location;
		session.mCity = "北京";
		session.mHomeFragment = com.eltenex.pkuie.PKUIEHomeFragment.class;
		session.mAreas = Arrays.asList("全国", "全北京", "海淀区", "朝阳区");
		session.mBusinessMap = new HashMap<String, List<String>>();
		for (String area : session.mAreas) {
			session.mBusinessMap.put(area, new ArrayList<String>());
		}
		return session;
	}

	/** The items of a list, without its header and footer. */
	static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Opens a search list's dropdown by its button, lays it out as the screen would and taps the row drawn at the position. */
	static void pick(Activity activity, int button, int list, int position) throws Exception {
		assertTrue(TestSupport.await(() -> ((android.widget.TextView) activity.findViewById(R.id.sort_text)).length() > 0
				|| ((android.widget.TextView) activity.findViewById(R.id.location_text)).length() > 0));
		activity.findViewById(button).performClick();
		View root = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ListView options = listIn(root, list);
		View row = options.getChildAt(position - options.getFirstVisiblePosition());
		assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
		options.performItemClick(row, position, position);
	}

	/** The popup's root may carry the same id as its list. */
	private static ListView listIn(View view, int id) {
		if (view instanceof ListView && view.getId() == id) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

package com.eltenex.pkuie.browse;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The session as the start leaves it: categories, located in Beijing's Haidian district, areas of the city. */
final class BrowseSupport {

	private BrowseSupport() {
	}

	@SuppressWarnings("unchecked")
	static Session startedSession() throws Exception {
		Session session = Session.getInstance();
		session.mAllCategories = (List<Category>) TestSupport.send(RequestFactory.getCategoryList(org.robolectric.RuntimeEnvironment.getApplication())).data;
		session.mCategories = session.mAllCategories;
		session.mCategoryNames = new ArrayList<String>();
		LocationInfo location = new LocationInfo();
		location.latitude = 39.992;
		location.longitude = 116.310;
		location.city = "北京";
		session.mLocation = location;
		session.mCity = "北京";
		session.mAreas = Arrays.asList("全国", "全北京", "海淀区", "朝阳区");
		session.mBusinessMap = new HashMap<String, List<String>>();
		for (String area : session.mAreas) {
			session.mBusinessMap.put(area, new ArrayList<String>());
		}
		return session;
	}
}

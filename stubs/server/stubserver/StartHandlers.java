// Backend stand-in: the start: home page, scroll bar, dynamics, location and push id.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * The home page answers from the tables "banners" (advertisement records) and "dynamics" (the
 * newest posts: services, courses, requirements, in the shape the dynamics list reads).
 */
public class StartHandlers {

	static void register(StubServer server) {
		server.on(URL.GET_INDEX_HOME_PAGE, StartHandlers::homePage);
		server.on(URL.GET_SCROLL_BAR_DATA, StartHandlers::scrollBar);
		server.on(URL.GET_HOME_DYMNICS_DATA, StartHandlers::dynamics);
		server.on(URL.UPLOAD_LOCATION, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(AccountHandlers.TOKEN_INVALID);
			}
			user.put("longitude", Double.valueOf(call.param("longitude")));
			user.put("latitude", Double.valueOf(call.param("latitude")));
			return ok();
		});
		server.on(URL.UPDATE_PUSH_ID, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(AccountHandlers.TOKEN_INVALID);
			}
			user.put("baiduUserId", call.param("baiduUserId"));
			user.put("baiduChannelId", call.param("baiduChannelId"));
			return ok();
		});
	}

	/** Banners, and the newest services and courses in the home page's service shape. */
	private static Object homePage(StubServer.Call call) {
		JSONArray services = new JSONArray();
		for (JSONObject post : newest(call.store)) {
			int parent = post.getIntValue("categoryParentId");
			if (parent == 1 || parent == 3) {
				JSONObject service = new JSONObject();
				service.put("id", post.get("id"));
				service.put("serviceName", post.get("title"));
				service.put("newPrice", post.getDoubleValue("newPrice"));
				service.put("soldNum", post.getIntValue("soldNum"));
				service.put("userID", post.get("userID"));
				service.put("username", post.get("realname"));
				service.put("categoryParentId", parent);
				services.add(service);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("advertisement", call.store.table("banners"));
		reply.put("services", services);
		return ok(reply);
	}

	/** The five newest posts, each with its category and the category's parent. */
	private static Object scrollBar(StubServer.Call call) {
		JSONArray posts = new JSONArray();
		for (JSONObject post : newest(call.store)) {
			if (posts.size() == 5) {
				break;
			}
			JSONObject parent = new JSONObject();
			parent.put("id", post.get("categoryParentId"));
			JSONObject category = new JSONObject();
			category.put("id", post.get("categoryId"));
			category.put("categoryName", post.get("categoryName"));
			category.put("category", parent);
			JSONObject bar = new JSONObject();
			bar.put("id", post.get("id"));
			bar.put("title", post.get("title"));
			bar.put("creTime", post.get("creTime"));
			bar.put("category", category);
			posts.add(bar);
		}
		JSONObject reply = new JSONObject();
		reply.put("newlyPosts", posts);
		return ok(reply);
	}

	/** One page (offset, pageSize) of the newest posts, with the total. */
	private static Object dynamics(StubServer.Call call) {
		List<JSONObject> all = newest(call.store);
		int offset = Math.min(parseInt(call.param("offset"), 0), all.size());
		int end = Math.min(offset + parseInt(call.param("pageSize"), 10), all.size());
		JSONObject reply = new JSONObject();
		reply.put("total", all.size());
		reply.put("datas", new JSONArray(new ArrayList<Object>(all.subList(offset, end))));
		return ok(reply);
	}

	private static List<JSONObject> newest(Store store) {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (Object post : store.table("dynamics")) {
			posts.add((JSONObject) post);
		}
		posts.sort(Comparator.comparing((JSONObject post) -> post.getString("creTime")).reversed());
		return posts;
	}

	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}

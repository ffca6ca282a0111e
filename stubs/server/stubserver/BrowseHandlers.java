// Backend stand-in: browsing and search: markets, nearby, course categories, discover, search and matched lists.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.ok;

/**
 * Lists from the shared tables. Services (table "services") carry "categoryParentId" 1 service,
 * 3 course, 4 activity, 8 funding; requirements (table "requirements") carry 2 requirement, 5
 * question. Records may lack the names the list parsers need; {@link #serviceItem} and
 * {@link #requirementItem} complete them from the users and categories.
 */
public class BrowseHandlers {

	/** The "whole country" area the app sends as area1. */
	private static final String COUNTRY = "全国";

	static void register(StubServer server) {
		server.on(URL.SEARCH_SERVICE_LIST, call -> page(call, services(call, param(call, "categoryParentId"))));
		server.on(URL.SEARCH_REQUIREMENT_LIST, call -> page(call, requirements(call, param(call, "categoryParentId"))));
		server.on(URL.SEARCH_USER_LIST, call -> page(call, users(call)));
		server.on(URL.MATCH_SERVICE_LIST, call -> page(call, services(call, null)));
		server.on(URL.MATCH_REQUIREMENT_LIST, call -> page(call, requirements(call, null)));
		// Discover: the same searches with the type fixed by the URL.
		server.on(URL.GET_COURSE_LIST, call -> page(call, services(call, "3")));
		server.on(URL.GET_SERVICE_LIST, call -> page(call, services(call, "1")));
		server.on(URL.GET_ACTIVITY_LIST, call -> page(call, services(call, "4")));
		server.on(URL.GET_WANT_LIST, call -> page(call, requirements(call, "2")));
		server.on(URL.GET_QUESTION_LIST, call -> page(call, requirements(call, "5")));
		server.on(URL.GET_USER_LIST, call -> page(call, users(call)));
		server.on(URL.GET_SEARCH_KEYWORD_TIP_LIST, BrowseHandlers::keywordTips);
		server.on(URL.GET_SEARCH_KEYWORD_LIST_NEW, BrowseHandlers::keywordGroups);
		server.on(URL.GET_SERVICE_HOME_PAGE, call -> {
			JSONObject reply = market(call, 1);
			reply.put("services", first(services(call, "1"), 10));
			return ok(reply);
		});
		server.on(URL.GET_WANT_HOME_PAGE, call -> {
			JSONObject reply = market(call, 2);
			reply.put("wants", first(requirements(call, "2"), 10));
			return ok(reply);
		});
		server.on(URL.GET_COURSE_HOT_TAG, call -> {
			JSONObject reply = new JSONObject();
			reply.put("hotTags", hotTags(call.store, 3));
			JSONArray categories = new JSONArray();
			for (JSONObject category : childCategories(call.store, 3)) {
				JSONObject item = new JSONObject();
				item.put("id", category.get("id"));
				item.put("categoryName", category.get("categoryName"));
				item.put("hotTags", hotTags(call.store, category.getLongValue("id")));
				categories.add(item);
			}
			reply.put("categories", categories);
			return ok(reply);
		});
	}

	/** The services matching the call's filters, sorted as asked; parent null keeps every type but answers (5). */
	public static List<JSONObject> services(StubServer.Call call, String parent) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (Object o : call.store.table("services")) {
			JSONObject item = serviceItem(call.store, (JSONObject) o);
			if (item.getIntValue("type") != 5 && matches(call, item, parent, item.getString("serviceName"))) {
				result.add(item);
			}
		}
		sort(call, result, "newPrice");
		return result;
	}

	/** The requirements (parent 2) or questions (parent 5) matching the call's filters. */
	public static List<JSONObject> requirements(StubServer.Call call, String parent) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONObject me = call.user();
		String status = param(call, "status");
		for (Object o : call.store.table("requirements")) {
			JSONObject item = requirementItem(call.store, (JSONObject) o);
			int answers = item.getIntValue("responseNumber");
			boolean mine = me != null && me.getLongValue("id") == item.getLongValue("userID");
			if (("1".equals(status) && answers > 0) || ("2".equals(status) && answers == 0) || ("3".equals(status) && !mine)) {
				continue;
			}
			if (matches(call, item, parent, item.getString("wantName"))) {
				result.add(item);
			}
		}
		sort(call, result, "price");
		return result;
	}

	/** Users by keyword, kind (type 1 person, 2 company, 3 teacher), group flag, area and distance. */
	private static List<JSONObject> users(StubServer.Call call) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		String type = param(call, "type");
		String isGroup = param(call, "isGroup");
		for (JSONObject user : call.store.users()) {
			JSONObject item = Store.publicUser(user);
			if ((type != null && !"0".equals(type) && !type.equals(item.getString("userType")))
					|| (isGroup != null && !"-1".equals(isGroup) && !isGroup.equals(String.valueOf(item.getIntValue("isGroup"))))) {
				continue;
			}
			if (item.get("area1") == null) {
				item.put("area1", item.get("city"));
			}
			if (matches(call, item, null, item.getString("realname"))) {
				result.add(item);
			}
		}
		sort(call, result, "prvalue");
		return result;
	}

	/** Keyword, category, tag, area, distance and classmates ("onlyGroup") filters. */
	private static boolean matches(StubServer.Call call, JSONObject item, String parent, String name) {
		String keyword = param(call, "keyword");
		if (keyword != null && !(contains(name, keyword) || contains(item.getString("categoryName"), keyword)
				|| contains(item.getString("tags"), keyword))) {
			return false;
		}
		String categoryId = param(call, "categoryId");
		String categoryName = param(call, "categoryName");
		String tagName = param(call, "tagName");
		if ((parent != null && !parent.equals(item.getString("categoryParentId")))
				|| (categoryId != null && !categoryId.equals(item.getString("categoryId")))
				|| (categoryName != null && !inCategory(call.store, item, categoryName))
				|| (tagName != null && !contains(item.getString("tags"), tagName))
				|| ("true".equals(param(call, "virtualcurr")) && !item.getBooleanValue("isvirtualcurr"))) {
			return false;
		}
		String city = param(call, "area1");
		if ((city != null && !COUNTRY.equals(city) && !city.equals(item.getString("area1")))
				|| !same(param(call, "area2"), item.getString("area2")) || !same(param(call, "area3"), item.getString("area3"))) {
			return false;
		}
		String distance = param(call, "distance");
		double meters = distance(call, item);
		if (meters >= 0) {
			item.put("distance", meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000));
		}
		// A post (with its userID) without a location is not within any distance; a user without one is kept.
		if (distance != null && (meters < 0 ? item.containsKey("userID") : meters > Double.parseDouble(distance))) {
			return false;
		}
		if ("1".equals(param(call, "onlyGroup"))) {
			JSONObject me = call.user();
			JSONObject owner = call.store.userById(item.getLongValue(item.containsKey("userID") ? "userID" : "id"));
			return me != null && owner != null && me.get("school") != null && me.get("school").equals(owner.get("school"));
		}
		return true;
	}

	/**
	 * orderType: 1 and 5 nearest first, 2 highest price (or score) first, 3 lowest price first,
	 * 4 newest first; 0 or none keeps the store's order.
	 */
	private static void sort(StubServer.Call call, List<JSONObject> items, String priceKey) {
		String order = param(call, "orderType");
		Comparator<JSONObject> comparator = null;
		if ("1".equals(order) || "5".equals(order)) {
			comparator = Comparator.comparingDouble(item -> {
				double meters = distance(call, item);
				return meters < 0 ? Double.MAX_VALUE : meters;
			});
		} else if ("2".equals(order)) {
			comparator = Comparator.comparingDouble((JSONObject item) -> item.getDoubleValue(priceKey)).reversed();
		} else if ("3".equals(order)) {
			comparator = Comparator.comparingDouble(item -> item.getDoubleValue(priceKey));
		} else if ("4".equals(order)) {
			comparator = Comparator.comparing((JSONObject item) -> String.valueOf(item.getString("creTime"))).reversed();
		}
		if (comparator != null) {
			items.sort(comparator);
		}
	}

	/** One page by offset and pageSize (20 when not sent), with hasNext and total. */
	public static JSONObject page(StubServer.Call call, List<JSONObject> items) {
		int offset = Math.max(0, intParam(call, "offset", 0));
		int size = intParam(call, "pageSize", 20);
		JSONObject reply = new JSONObject();
		reply.put("datas", new JSONArray(new ArrayList<Object>(items.subList(Math.min(offset, items.size()),
				Math.min(offset + size, items.size())))));
		reply.put("total", items.size());
		reply.put("hasNext", offset + size < items.size());
		return ok(reply);
	}

	/** A service record completed with what the list parsers require. */
	public static JSONObject serviceItem(Store store, JSONObject record) {
		JSONObject item = owned(store, record);
		item.putIfAbsent("unit", "");
		item.putIfAbsent("soldNum", 0);
		item.putIfAbsent("newPrice", item.getDoubleValue("price"));
		return item;
	}

	/** A requirement record completed with what the list parsers require. */
	public static JSONObject requirementItem(Store store, JSONObject record) {
		JSONObject item = owned(store, record);
		item.putIfAbsent("unit", "");
		item.putIfAbsent("price", 0);
		item.putIfAbsent("responseNumber", 0);
		return item;
	}

	private static JSONObject owned(Store store, JSONObject record) {
		JSONObject item = new JSONObject(new LinkedHashMap<String, Object>(record));
		JSONObject owner = store.userById(item.getLongValue("userID"));
		item.putIfAbsent("username", owner == null ? "" : owner.getString("realname"));
		item.putIfAbsent("profileImageUrl", owner == null ? "" : owner.getString("picUrl") == null ? "" : owner.getString("picUrl"));
		JSONObject category = category(store, item.getLongValue("categoryId"));
		if (category != null) {
			item.putIfAbsent("categoryName", category.getString("categoryName"));
		}
		return item;
	}

	/** Tips for a typed keyword: names of services, requirements and categories that contain it, most used first. */
	private static Object keywordTips(StubServer.Call call) {
		String keyword = param(call, "keyword");
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		List<String> names = new ArrayList<String>();
		for (Object o : call.store.table("services")) {
			names.add(((JSONObject) o).getString("serviceName"));
		}
		for (Object o : call.store.table("requirements")) {
			names.add(((JSONObject) o).getString("wantName"));
		}
		for (Object o : call.store.categories) {
			names.add(((JSONObject) o).getString("categoryName"));
		}
		for (String name : names) {
			if (keyword != null && contains(name, keyword)) {
				int count = 0;
				for (String other : names) {
					count += contains(other, name) ? 1 : 0;
				}
				counts.put(name, count);
			}
		}
		JSONArray reply = new JSONArray();
		counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(entry -> {
			JSONObject tip = new JSONObject();
			tip.put("name", entry.getKey());
			tip.put("count", entry.getValue());
			reply.add(tip);
		});
		return reply;
	}

	/**
	 * Groups for a keyword or for the area around a location: services, requirements, courses,
	 * activities and questions (categoryID 1 to 5), then people (type 3); each with its total and
	 * its first two items.
	 */
	private static Object keywordGroups(StubServer.Call call) {
		String[][] groups = {{"1", "1", "服务"}, {"2", "2", "需求"}, {"3", "3", "课程"}, {"4", "4", "活动"}, {"5", "5", "问答"}};
		JSONArray datas = new JSONArray();
		for (String[] group : groups) {
			boolean service = !group[0].equals("2") && !group[0].equals("5");
			List<JSONObject> items = service ? services(call, group[1]) : requirements(call, group[1]);
			JSONArray children = new JSONArray();
			for (JSONObject item : first(items, 2)) {
				JSONObject child = new JSONObject();
				child.put("id", item.get("id"));
				child.put("title", service ? item.get("serviceName") : item.get("wantName"));
				child.put("money", service ? item.get("newPrice") : item.get("price"));
				child.put("unit", item.get("unit"));
				child.put("realname", item.get("username"));
				child.put("userID", item.get("userID"));
				child.put("picUrl", item.getString("picUrl") == null ? "" : item.getString("picUrl"));
				child.put("profileImageUrl", item.get("profileImageUrl"));
				child.put("creTime", item.getString("creTime") == null ? "" : item.getString("creTime"));
				child.put("categoryName", item.getString("categoryName") == null ? "" : item.getString("categoryName"));
				child.put("responseNumber", item.getIntValue("responseNumber"));
				child.put("watchNum", item.getIntValue("realViewCount"));
				children.add(child);
			}
			datas.add(group(1, group[0], group[2], items.size(), children));
		}
		List<JSONObject> people = users(call);
		datas.add(group(3, "0", "", people.size(), new JSONArray(new ArrayList<Object>(first(people, 2)))));
		JSONObject reply = new JSONObject();
		reply.put("datas", datas);
		return ok(reply);
	}

	private static JSONObject group(int type, String categoryId, String name, int total, JSONArray children) {
		JSONObject group = new JSONObject();
		group.put("type", type);
		group.put("categoryID", Long.parseLong(categoryId));
		group.put("categoryName", name);
		group.put("total", total);
		group.put("datas", children);
		return group;
	}

	/** A market page's banners (table "advertisements") and the shown categories under the parent. */
	private static JSONObject market(StubServer.Call call, long parent) {
		JSONObject reply = new JSONObject();
		reply.put("advertisement", call.store.table("advertisements"));
		JSONArray categories = new JSONArray();
		for (JSONObject category : childCategories(call.store, parent)) {
			if (category.getIntValue("isShow") == 1) {
				categories.add(category);
			}
		}
		reply.put("categories", categories);
		return reply;
	}

	private static List<JSONObject> childCategories(Store store, long parent) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (Object o : store.categories) {
			JSONObject category = (JSONObject) o;
			JSONObject up = category.getJSONObject("category");
			if (up != null && up.getLongValue("id") == parent) {
				result.add(category);
			}
		}
		return result;
	}

	/** The item's category or its parent has the name; a name no category has (a special zone) holds for all. */
	private static boolean inCategory(Store store, JSONObject item, String name) {
		boolean known = false;
		for (Object o : store.categories) {
			known |= name.equals(((JSONObject) o).getString("categoryName"));
		}
		JSONObject parent = category(store, item.getLongValue("categoryParentId"));
		return !known || name.equals(item.getString("categoryName")) || (parent != null && name.equals(parent.getString("categoryName")));
	}

	private static JSONObject category(Store store, long id) {
		for (Object o : store.categories) {
			if (((JSONObject) o).getLongValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The hot tags (table "hotTags") of a category. */
	private static JSONArray hotTags(Store store, long categoryId) {
		JSONArray tags = new JSONArray();
		for (Object o : store.table("hotTags")) {
			if (((JSONObject) o).getLongValue("categoryId") == categoryId) {
				tags.add(o);
			}
		}
		return tags;
	}

	/** Metres from the call's location to the item's, or -1 when either is unknown. */
	private static double distance(StubServer.Call call, JSONObject item) {
		String lat = param(call, "latitude");
		String lng = param(call, "longitude");
		if (lat == null || lng == null || item.get("latitude") == null || item.get("longitude") == null) {
			return -1;
		}
		double lat1 = Math.toRadians(Double.parseDouble(lat));
		double lat2 = Math.toRadians(item.getDoubleValue("latitude"));
		double dLng = Math.toRadians(item.getDoubleValue("longitude") - Double.parseDouble(lng));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static List<JSONObject> first(List<JSONObject> items, int n) {
		return items.subList(0, Math.min(n, items.size()));
	}

	/** A parameter, null when absent or empty (the app sends "null" for an unset keyword). */
	private static String param(StubServer.Call call, String name) {
		String value = call.param(name);
		return value == null || value.isEmpty() || "null".equals(value) ? null : value;
	}

	private static int intParam(StubServer.Call call, String name, int otherwise) {
		String value = param(call, name);
		return value == null ? otherwise : Integer.parseInt(value);
	}

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	/** An area filter holds when it is not sent or names the item's area. */
	private static boolean same(String wanted, String actual) {
		return wanted == null || wanted.equals(actual);
	}
}

// Backend stand-in: publishing services, courses, activities, funding, requirements and questions, and my published lists.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * A published service lives in table "services" with the flat fields the search lists read
 * (id, type, userID, serviceName, categoryId, categoryParentId, newPrice, unit, soldNum, tags, ...),
 * the counts the detail reads (realViewCount, reviewNumbers)
 * and a "serviceVersion" in the shape the detail and published-list parsers read. Its type is the
 * parent category: 1 service, 3 course, 4 activity, 8 funding. A requirement lives in table
 * "requirements" (id, type 2 requirement / 5 question / 9 sourcing, userID, wantName, categoryId,
 * category {id, category {id}}, price, unit, wantDesc, tags, status 0 seeking / 2 found,
 * responseNumber, creTime). Orders of the services are the "orders" records of OrderHandlers.
 * Uploaded pictures and voices go into table "files" through DetailHandlers.storeFile, which serves
 * them under the image prefixes (and here under VOICE_URL) by name; records name them
 * "files/<part>/<name>".
 */
public class PublishHandlers {

	/** Nothing with that id that belongs to the caller ("system busy"). */
	static final String NOT_FOUND = "10001";
	/** The category the app fixes for sourcing requests. */
	private static final long SOURCING_CATEGORY = 97;

	static void register(StubServer server) {
		// Categories of the types the shared seed lacks (questions, funding, sourcing).
		for (Object category : server.store.table("categories")) {
			server.store.categories.add(category);
		}
		server.on(URL.GET_CATEGORY_TAG_LIST, call -> {
			JSONArray tags = new JSONArray();
			for (Object o : call.store.table("categoryTags")) {
				if (((JSONObject) o).getString("categoryId").equals(call.param("categoryID"))) {
					tags.add(((JSONObject) o).getString("tagName"));
				}
			}
			JSONObject reply = new JSONObject();
			reply.put("tags", tags);
			return ok(reply);
		});
		server.on(URL.ADD_SERVICE, call -> withUser(call, user -> saveService(call, user, new JSONObject())));
		server.on(URL.UPDATE_SERVICE, call -> withUser(call, user -> {
			JSONObject service = mine(call, user, "services", "serviceID");
			return service == null ? error(NOT_FOUND) : saveService(call, user, service);
		}));
		server.on(URL.ADD_REQUIREMENT, call -> withUser(call, user -> saveRequirement(call, user, new JSONObject())));
		server.on(URL.UPDATE_REQUIREMENT, call -> withUser(call, user -> {
			JSONObject want = mine(call, user, "requirements", "wantID");
			return want == null ? error(NOT_FOUND) : saveRequirement(call, user, want);
		}));
		server.on(URL.OPERATE_OUT_MARKET, call -> market(call, false));
		server.on(URL.OPERATE_ON_MARKET, call -> market(call, true));
		server.on(URL.FIND_REQUIREMENT, call -> wantStatus(call, 2));
		server.on(URL.REOPEN_REQUIREMENT, call -> wantStatus(call, 0));
		server.on(URL.GET_WAIT_SELL_SERVICE_LIST, call -> withUser(call, user -> {
			JSONArray services = new JSONArray();
			for (Object o : call.store.table("services")) {
				JSONObject service = (JSONObject) o;
				if (service.getLongValue("userID") == user.getLongValue("id") && ofType(call, service.getString("type"))) {
					services.add(service);
				}
			}
			return list("services", services);
		}));
		server.on(URL.GET_SOLD_SERVICE_LIST, call -> sales(call, false));
		server.on(URL.GET_WAIT_BUYER_PAY_SERVICE_LIST, call -> sales(call, true));
		server.on(URL.MODIFY_ORDER_PRICE, call -> withUser(call, user -> {
			JSONObject order = call.store.find("orders", Long.parseLong(call.param("serviceCartID")));
			if (order == null || order.getLongValue("sellerId") != user.getLongValue("id")
					|| order.getIntValue("status") != -3) {
				return error(NOT_FOUND);
			}
			double price = Double.parseDouble(call.param("newPrice"));
			JSONObject cart = order.getJSONObject("serviceCart");
			order.put("price", price * cart.getIntValue("num"));
			cart.put("price", price);
			return ok();
		}));
		server.on(URL.GET_SEEKING_REQUIREMENT_LIST, call -> wants(call, "wants", "0"));
		server.on(URL.GET_FOUND_REQUIREMENT_LIST, call -> wants(call, "wants", "2"));
		server.on(URL.GET_USER_QUESTION_LIST, call -> wants(call, "datas", call.param("status")));
		// Pictures (URL.IMAGE_URL) and voices are served by DetailHandlers.file.
		server.onPrefix(URL.VOICE_URL, DetailHandlers::file);
	}

	interface UserHandler {
		Object handle(JSONObject user);
	}

	private static Object withUser(StubServer.Call call, UserHandler handler) {
		JSONObject user = call.user();
		return user == null ? error(AccountHandlers.TOKEN_INVALID) : handler.handle(user);
	}

	/** The caller's record of the table whose id the named parameter holds, or null. */
	private static JSONObject mine(StubServer.Call call, JSONObject user, String table, String idParam) {
		String id = call.param(idParam);
		JSONObject record = id == null ? null : call.store.find(table, Long.parseLong(id));
		return record != null && record.getLongValue("userID") == user.getLongValue("id") ? record : null;
	}

	/** The parent id of a category of the store, or 0. */
	public static long parentOf(Store store, long categoryId) {
		for (Object o : store.categories) {
			JSONObject category = (JSONObject) o;
			if (category.getLongValue("id") == categoryId) {
				return category.getJSONObject("category").getLongValue("id");
			}
		}
		return 0;
	}

	private static Object saveService(StubServer.Call call, JSONObject user, JSONObject service) {
		long categoryId = Long.parseLong(call.param("categoryID"));
		long parent = parentOf(call.store, categoryId);
		JSONObject version = service.containsKey("serviceVersion") ? service.getJSONObject("serviceVersion") : new JSONObject();
		copy(call.params, version, "serviceName", "serviceDesc", "newPrice", "unit", "tags", "hideInfo", "address",
				"startTime", "endTime", "contactContent", "contactType", "onlyGroup", "worth", "totalNum",
				"maxBuyerCount", "minSingleSaleCount", "maxSingleSaleCount", "voiceLength");
		version.putIfAbsent("newPrice", 0);
		version.putIfAbsent("online", true);
		version.put("verifyStatus", 1);
		version.put("type", parent);
		version.put("category", category(categoryId, parent));
		JSONObject seller = new JSONObject();
		seller.put("id", user.get("id"));
		seller.put("realname", user.get("realname"));
		version.put("userByUserId", seller);
		String pictures = save(call, "servicePicFile", "jpg");
		if (pictures != null) {
			boolean keep = "1".equals(call.param("isOldPic")) && version.getString("picUrl") != null;
			version.put("picUrl", keep ? version.getString("picUrl") + "," + pictures : pictures);
		}
		String voice = save(call, "voiceFile", "amr");
		if (voice != null) {
			version.put("voiceUrl", voice);
		}
		service.put("type", parent);
		service.put("userID", user.get("id"));
		service.put("username", user.get("realname"));
		service.put("categoryId", categoryId);
		service.put("categoryParentId", parent);
		service.put("serviceName", version.get("serviceName"));
		service.put("serviceDesc", version.get("serviceDesc"));
		service.put("newPrice", version.getDoubleValue("newPrice"));
		service.put("unit", version.getString("unit") == null ? "" : version.getString("unit"));
		service.put("tags", version.get("tags"));
		service.put("picUrl", version.getString("picUrl") == null ? "" : version.getString("picUrl").split(",")[0]);
		service.put("area1", call.param("city"));
		service.put("area2", call.param("area2"));
		service.putIfAbsent("soldNum", 0);
		service.putIfAbsent("realViewCount", 0);
		service.putIfAbsent("reviewNumbers", "0,0,0,0,0");
		service.putIfAbsent("creTime", now());
		if (!service.containsKey("id")) {
			call.store.insert("services", service);
		}
		version.put("id", service.get("id"));
		service.put("serviceVersion", version);
		return created(service);
	}

	private static Object saveRequirement(StubServer.Call call, JSONObject user, JSONObject want) {
		long categoryId = Long.parseLong(call.param("categoryID"));
		long parent = parentOf(call.store, categoryId);
		copy(call.params, want, "wantName", "wantDesc", "price", "unit", "tags", "onlyGroup", "voiceLength");
		want.putIfAbsent("price", 0);
		want.put("type", categoryId == SOURCING_CATEGORY ? 9 : parent == 5 ? 5 : 2);
		want.put("userID", user.get("id"));
		want.put("username", user.get("realname"));
		want.put("categoryId", categoryId);
		want.put("categoryParentId", parent);
		want.put("category", category(categoryId, parent));
		want.put("area1", call.param("city"));
		want.put("area2", call.param("area2"));
		String pictures = save(call, "wantPicFile", "jpg");
		if (pictures != null) {
			want.put("picUrls", pictures);
		}
		String voice = save(call, "voiceFile", "amr");
		if (voice != null) {
			want.put("voiceUrl", voice);
		}
		want.putIfAbsent("status", 0);
		want.putIfAbsent("responseNumber", 0);
		want.putIfAbsent("creTime", now());
		if (!want.containsKey("id")) {
			call.store.insert("requirements", want);
		}
		return created(want);
	}

	private static JSONObject created(JSONObject record) {
		JSONObject data = new JSONObject();
		data.put("id", record.get("id"));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	private static JSONObject category(long id, long parent) {
		JSONObject parentObject = new JSONObject();
		parentObject.put("id", parent);
		JSONObject category = new JSONObject();
		category.put("id", id);
		category.put("category", parentObject);
		return category;
	}

	private static void copy(Map<String, String> params, JSONObject to, String... names) {
		for (String name : names) {
			if (params.get(name) != null) {
				to.put(name, params.get(name));
			}
		}
	}

	/** Keeps the uploaded files of that part name in "files" (as the details area does); their names joined with commas, or null. */
	private static String save(StubServer.Call call, String part, String extension) {
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, byte[]> upload : call.files.entrySet()) {
			if (upload.getKey().startsWith(part) && upload.getValue().length > 0) {
				// The edit screens take the file name as the third part of the path.
				names.append(names.length() > 0 ? "," : "").append("files/" + part + "/")
						.append(DetailHandlers.storeFile(call.store, upload.getValue(), extension));
			}
		}
		return names.length() > 0 ? names.toString() : null;
	}

	private static Object market(StubServer.Call call, boolean online) {
		return withUser(call, user -> {
			JSONObject service = mine(call, user, "services", "serviceID");
			if (service == null) {
				return error(NOT_FOUND);
			}
			// The app shows 1 as on the market and 2 as taken off.
			service.getJSONObject("serviceVersion").put("verifyStatus", online ? 1 : 2);
			return ok();
		});
	}

	private static Object wantStatus(StubServer.Call call, int status) {
		return withUser(call, user -> {
			JSONObject want = mine(call, user, "requirements", "wantID");
			if (want == null) {
				return error(NOT_FOUND);
			}
			want.put("status", status);
			return ok();
		});
	}

	/** The list asks for one type by "parentCategoryId" (absent: every type). */
	private static boolean ofType(StubServer.Call call, String type) {
		String asked = call.param("parentCategoryId");
		return asked == null || asked.equals(type);
	}

	/** The caller's sales: unpaid carts ("serviceCarts") or paid orders ("serviceOwns"). */
	private static Object sales(StubServer.Call call, boolean unpaid) {
		return withUser(call, user -> {
			JSONArray items = new JSONArray();
			for (Object o : call.store.table("orders")) {
				JSONObject order = (JSONObject) o;
				JSONObject service = call.store.find("services", order.getJSONObject("service").getLongValue("id"));
				int status = order.getIntValue("status");
				if (order.getLongValue("sellerId") != user.getLongValue("id") || service == null
						|| !ofType(call, service.getString("type")) || unpaid != (status == -3)
						|| !unpaid && status != 1 && status != 7 && status != 8) {
					continue;
				}
				items.add(unpaid ? order.getJSONObject("serviceCart") : order);
			}
			return list(unpaid ? "serviceCarts" : "serviceOwns", items);
		});
	}

	/**
	 * The caller's requirements with that status (0 seeking, 2 found), or questions ("datas"):
	 * status 1 those without an answer, 0 those with one; newest first.
	 */
	private static Object wants(StubServer.Call call, String key, String status) {
		return withUser(call, user -> {
			boolean questions = "datas".equals(key);
			JSONArray items = new JSONArray();
			for (Object o : call.store.table("requirements")) {
				JSONObject want = (JSONObject) o;
				String state = questions ? want.getIntValue("responseNumber") > 0 ? "0" : "1" : want.getString("status");
				if (want.getLongValue("userID") == user.getLongValue("id") && (want.getIntValue("type") == 5) == questions
						&& status.equals(state)) {
					JSONObject item = (JSONObject) want.clone();
					item.put("username", user.getString("realname"));
					items.add(0, item);
				}
			}
			return list(key, items);
		});
	}

	private static JSONObject list(String key, JSONArray items) {
		JSONObject reply = new JSONObject();
		reply.put("total", items.size());
		reply.put("hasNext", false);
		reply.put(key, items);
		return ok(reply);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

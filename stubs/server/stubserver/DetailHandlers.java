// Backend stand-in: detail screens: service, course, funding, requirement, question, person, comments, collect, report.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * Records this area keeps (besides the reply-shaped "services" and "requirements"):
 * collects {userID, serviceID | wantID}, follows {userID, followedID}, friends {userID, friendID},
 * members {userID, institutionUserID}, reports {userID, serviceID | wantID, content},
 * answers (GET_QUESTION_BY_ID "services" entries plus wantID, userID, price; each also a "services" record of its id),
 * comments (parseComment's shape plus serviceID and toUserID), orders (OrderHandlers' shape, which
 * Store completes from {userID, serviceID, price, status}), files {name, data (Base64)}.
 */
public class DetailHandlers {

	/** accessToken missing or unknown: the app logs out. */
	static final String TOKEN_INVALID = AccountHandlers.TOKEN_INVALID;
	/** The requested record is not there (the app has no code of its own for it: "system busy"). */
	static final String NOT_FOUND = "10001";

	static void register(StubServer server) {
		server.on(URL.GET_SERVICE_BY_ID, DetailHandlers::serviceById);
		server.on(URL.COLLECT_SERVICE, call -> collect(call, "serviceID", true));
		server.on(URL.CANCEL_COLLECT_SERVICE, call -> collect(call, "serviceID", false));
		server.on(URL.COLLECT_REQUIREMENT, call -> collect(call, "wantID", true));
		server.on(URL.CANCEL_COLLECT_REQUIREMENT, call -> collect(call, "wantID", false));
		server.on(URL.OPERATE_REPORT, call -> report(call, "serviceID"));
		server.on(URL.REPORT_REQUIREMENT, call -> report(call, "wantID"));
		server.on(URL.BUY_FREE_SERVICE, DetailHandlers::buyFree);
		server.on(URL.BUY_FREE_COURSE, DetailHandlers::buyFree);
		server.on(URL.GET_SERVICE_COMMENT_LIST, call -> comments(call, "serviceID", "serviceID", "serviceReviews"));
		server.on(URL.GET_USER_COMMENT_LIST, call -> comments(call, "userId", "toUserID", "userReviews"));
		server.on(URL.GET_REQUIREMENT_BY_ID, DetailHandlers::requirementById);
		server.on(URL.RESPONSE_REQUIREMENT, DetailHandlers::respond);
		server.on(URL.RESPOND_SERVICE_LIST, DetailHandlers::responses);
		server.on(URL.GET_QUESTION_BY_ID, DetailHandlers::questionById);
		server.on(URL.ADD_ANSWER, DetailHandlers::answer);
		server.on(URL.GET_USER_DETAIL, DetailHandlers::userDetail);
		server.on(URL.GET_MORE_SERVICE_LIST, DetailHandlers::moreServices);
		server.on(URL.GET_MORE_REQUIREMENT_LIST, DetailHandlers::moreRequirements);
		server.on(URL.ADD_FRIEND, call -> relate(call, "friends", "friendID", "userID", true));
		server.on(URL.DELETE_FRIEND, call -> relate(call, "friends", "friendID", "userID", false));
		server.on(URL.ADD_FOLLOW, call -> relate(call, "follows", "followedID", "userID", true));
		server.on(URL.CANCEL_FOLLOW, call -> relate(call, "follows", "followedID", "userID", false));
		server.on(URL.USER_JION_INSTITUTION, call -> relate(call, "members", "institutionUserID", "institutionUserID", true));
		server.on(URL.USER_EXIT_INSTITUTION, call -> relate(call, "members", "institutionUserID", "institutionUserID", false));
		server.on(URL.GET_VIDEO_ID, DetailHandlers::video);
		server.on(URL.ADD_CHAPTER_PROGRESS, call -> relate(call, "schedules", "chapterID", "chapterID", true));
		server.on(URL.GET_APPLY_COURSE_DATA, DetailHandlers::applyForm);
		server.on(URL.UPLOAD_APPLY_COURSE_DATA, DetailHandlers::apply);
		server.on(URL.GET_FUNING_DETAIL_DATA, DetailHandlers::funding);
		server.on(URL.ADD_FUNING_PROGRESS, DetailHandlers::addProgress);
		server.on(URL.DELETE_FUNING_PROGRESS, DetailHandlers::deleteProgress);
		server.on(URL.UPLOAD_IMG_URL, DetailHandlers::upload);
		server.onPrefix(URL.IMAGE_URL, DetailHandlers::file);
		server.onPrefix(URL.NEW_IMAGE_URL, DetailHandlers::file);
	}

	/** The user as a publisher inside a reply: the fields the parsers require, with defaults. */
	public static JSONObject publisher(Store store, long id) {
		JSONObject user = store.userById(id);
		JSONObject reply = user == null ? new JSONObject() : Store.publicUser(user);
		reply.put("id", id);
		reply.putIfAbsent("realname", "");
		reply.putIfAbsent("rank", "");
		reply.putIfAbsent("isMoneyGuaranteed", 0);
		reply.putIfAbsent("isIdcardValidated", 1);
		reply.putIfAbsent("userTags", new JSONArray());
		reply.putIfAbsent("type", reply.getIntValue("userType"));
		reply.putIfAbsent("reviewNumbers", "0,0,0,0,0");
		return reply;
	}

	/** The first record of the table whose fields all have the given values, or null. */
	public static JSONObject findBy(Store store, String table, Object... pairs) {
		// Under the store's lock: tests look records up while the server thread inserts others.
		synchronized (store) {
			for (Object item : store.table(table)) {
				JSONObject record = (JSONObject) item;
				boolean all = true;
				for (int i = 0; i < pairs.length; i += 2) {
					all &= String.valueOf(pairs[i + 1]).equals(record.getString((String) pairs[i]));
				}
				if (all) {
					return record;
				}
			}
			return null;
		}
	}

	private static Object serviceById(StubServer.Call call) {
		JSONObject service = call.store.find("services", call.longParam("serviceID"));
		if (service == null) {
			return error(NOT_FOUND);
		}
		long me = call.userId();
		JSONObject copy = (JSONObject) service.clone();
		JSONObject version = (JSONObject) version(service).clone();
		version.put("userByUserId", publisher(call.store, service.getLongValue("userID")));
		copy.put("serviceVersion", version);
		JSONObject reply = new JSONObject();
		reply.put("service", copy);
		reply.put("store", findBy(call.store, "collects", "userID", me, "serviceID", service.get("id")) == null ? 0 : 1);
		// Bought: the caller's paid orders of it, not refunded (an unpaid or cancelled one opens no paid chapter).
		int bought = 0;
		for (Object item : where(call.store, "orders", "userID", me)) {
			bought += service.getString("id").equals(((JSONObject) item).getString("serviceID")) && OrderHandlers.paid((JSONObject) item) ? 1 : 0;
		}
		reply.put("buyNum", bought);
		reply.put("chapters", service.getJSONArray("chapters"));
		if (service.containsKey("applyForm")) {
			// A course with an application form: 0 may apply, 2 the application is being checked.
			JSONObject enter = new JSONObject();
			enter.put("needEnter", 1);
			enter.put("enterStatus", findBy(call.store, "verifications", "userID", me, "serviceID", service.get("id")) == null ? 0 : 2);
			reply.put("courseEnterInfo", enter);
		}
		return ok(reply);
	}

	private static Object collect(StubServer.Call call, String key, boolean add) {
		long me = call.userId();
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = findBy(call.store, "collects", "userID", me, key, call.param(key));
		if (add && record == null) {
			record = new JSONObject();
			record.put("userID", me);
			record.put(key, call.longParam(key));
			call.store.insert("collects", record);
		} else if (!add && record != null) {
			call.store.table("collects").remove(record);
		}
		return ok();
	}

	private static Object report(StubServer.Call call, String key) {
		long me = call.userId();
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = new JSONObject();
		record.put("userID", me);
		record.put(key, call.longParam(key));
		record.put("content", call.param("content"));
		call.store.insert("reports", record);
		return ok();
	}

	/** A free service or course: an order that is paid at once. */
	private static Object buyFree(StubServer.Call call) {
		long me = call.userId();
		JSONObject service = call.store.find("services", call.longParam("serviceID"));
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		if (service == null || version(service).getDoubleValue("newPrice") > 0) {
			return error(NOT_FOUND);
		}
		JSONObject order = new JSONObject();
		order.put("userID", me);
		order.put("serviceID", service.get("id"));
		order.put("price", 0);
		order.put("status", 1);
		call.store.insert("orders", order);
		JSONObject data = new JSONObject();
		data.put("id", order.get("id"));
		data.put("picUrl", version(service).getString("picUrl"));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	/** One page of a list: "pageSize" records (20 when not sent) from the item "offset" on. */
	static JSONArray page(StubServer.Call call, JSONArray all) {
		int size = call.longParam("pageSize") > 0 ? (int) call.longParam("pageSize") : 20;
		int from = (int) call.longParam("offset");
		JSONArray page = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** A list reply {"total", key: one page} of the given records. */
	static JSONObject list(StubServer.Call call, String key, JSONArray all) {
		JSONObject reply = new JSONObject();
		reply.put("total", all.size());
		reply.put(key, page(call, all));
		return ok(reply);
	}

	/** The records of a table whose field has the value. */
	static JSONArray where(Store store, String table, String key, Object value) {
		JSONArray result = new JSONArray();
		for (Object item : store.table(table)) {
			if (String.valueOf(value).equals(((JSONObject) item).getString(key))) {
				result.add(item);
			}
		}
		return result;
	}

	/** The comments, each with the name and price of its service, as parseComment reads them. */
	private static Object comments(StubServer.Call call, String param, String key, String name) {
		JSONArray all = new JSONArray();
		for (Object item : where(call.store, "comments", key, call.param(param))) {
			JSONObject comment = (JSONObject) ((JSONObject) item).clone();
			JSONObject service = call.store.find("services", comment.getLongValue("serviceID"));
			comment.put("serviceName", service == null ? "" : version(service).getString("serviceName"));
			comment.put("price", service == null ? 0 : version(service).getDoubleValue("newPrice"));
			all.add(comment);
		}
		return list(call, name, all);
	}

	/** A requirement or question with its poster, as GET_REQUIREMENT_BY_ID reads it. */
	private static JSONObject want(Store store, JSONObject requirement) {
		JSONObject want = (JSONObject) requirement.clone();
		want.put("user", publisher(store, requirement.getLongValue("userID")));
		want.put("responseNumber", where(store, "responses", "wantID", requirement.get("id")).size());
		return want;
	}

	private static Object requirementById(StubServer.Call call) {
		JSONObject requirement = call.store.find("requirements", call.longParam("wantID"));
		if (requirement == null) {
			return error(NOT_FOUND);
		}
		JSONArray users = new JSONArray();
		for (Object response : where(call.store, "responses", "wantID", requirement.get("id"))) {
			users.add(publisher(call.store, ((JSONObject) response).getLongValue("userID")));
		}
		JSONObject reply = new JSONObject();
		reply.put("want", want(call.store, requirement));
		reply.put("store", findBy(call.store, "collects", "userID", call.userId(), "wantID", requirement.get("id")) == null ? 0 : 1);
		reply.put("responseUsers", users);
		return ok(reply);
	}

	/** A service offered in answer to a requirement: kept as a response the owner sees. */
	private static Object respond(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		JSONObject response = new JSONObject();
		response.put("wantID", call.longParam("wantID"));
		response.put("userID", user.get("id"));
		response.put("username", user.getString("realname"));
		response.put("profileImageUrl", user.getString("profileImageUrl"));
		response.put("prTotal", 0);
		response.put("newPrice", call.param("newPrice") == null ? 0 : Double.parseDouble(call.param("newPrice")));
		response.put("creTime", OrderHandlers.now());
		response.put("serviceDesc", call.param("serviceDesc"));
		response.put("serviceName", call.param("serviceName"));
		response.put("userSex", user.getIntValue("sex"));
		response.put("isAccepted", 0);
		call.store.insert("responses", response);
		JSONObject data = new JSONObject();
		data.put("id", response.get("id"));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	private static Object responses(StubServer.Call call) {
		JSONArray all = where(call.store, "responses", "wantID", call.param("wantID"));
		return list(call, "data", all);
	}

	private static Object questionById(StubServer.Call call) {
		JSONObject question = call.store.find("requirements", call.longParam("wantID"));
		if (question == null) {
			return error(NOT_FOUND);
		}
		JSONObject want = want(call.store, question);
		JSONArray answers = new JSONArray();
		for (Object item : where(call.store, "answers", "wantID", question.get("id"))) {
			JSONObject answer = (JSONObject) ((JSONObject) item).clone();
			// A paid reward makes the answer the best one and closes the question (status 3).
			if (rewarded(call.store, answer.getString("id"))) {
				answer.put("isBest", 1);
				want.put("status", 3);
			}
			answers.add(answer);
		}
		want.put("responseNumber", answers.size());
		JSONObject reply = new JSONObject();
		reply.put("want", want);
		reply.put("store", findBy(call.store, "collects", "userID", call.userId(), "wantID", question.get("id")) == null ? 0 : 1);
		reply.put("services", answers);
		return ok(reply);
	}

	/** Whether an order of the answer (as a service) is paid and not refunded. */
	private static boolean rewarded(Store store, String answerId) {
		for (Object item : store.table("orders")) {
			JSONObject order = (JSONObject) item;
			JSONObject service = order.getJSONObject("service");
			if (service != null && OrderHandlers.paid(order) && answerId.equals(service.getString("id"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An answer is also a service of the question's category (type 5; the reply lists answers as
	 * "services"): the owner's reward is an ORDER of it, with the answer's id, at the question's
	 * price, to the answerer. It is no service the user offers ({@link #offered}).
	 */
	private static Object answer(StubServer.Call call) {
		JSONObject user = call.user();
		JSONObject question = call.store.find("requirements", call.longParam("wantID"));
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		if (question == null) {
			return error(NOT_FOUND);
		}
		JSONObject version = new JSONObject();
		version.put("serviceName", question.getString("wantName"));
		version.put("newPrice", question.getDoubleValue("price"));
		version.put("userByUserId", publisher(call.store, user.getLongValue("id")));
		version.put("category", question.getJSONObject("category").clone());
		JSONObject service = new JSONObject();
		service.put("serviceVersion", version);
		call.store.insert("services", service);
		version.put("id", service.get("id"));
		JSONObject answer = new JSONObject();
		answer.put("id", service.get("id"));
		answer.put("wantID", call.longParam("wantID"));
		answer.put("userID", user.get("id"));
		answer.put("realName", user.getString("realname"));
		answer.put("serviceDesc", call.param("serviceDesc"));
		answer.put("isAnonymousAnswer", call.longParam("isAnonymousAnswer"));
		answer.put("isBest", 0);
		answer.put("creTime", OrderHandlers.now());
		call.store.insert("answers", answer);
		answer.put("serviceVersionId", answer.get("id"));
		question.put("responseNumber", where(call.store, "answers", "wantID", question.get("id")).size());
		return ok();
	}

	/**
	 * The service's version: the nested "serviceVersion", or for a record stored flat (as the
	 * search lists read it) the record itself.
	 */
	static JSONObject version(JSONObject service) {
		JSONObject version = service.getJSONObject("serviceVersion");
		return version != null ? version : service;
	}

	/** The services the user offers: not the user's answers (type 5), which are services only to be rewarded. */
	static JSONArray offered(Store store, long userId) {
		JSONArray services = where(store, "services", "userID", userId);
		services.removeIf(service -> ((JSONObject) service).getIntValue("type") == 5);
		return services;
	}

	/** The user's services, each with its publisher in the version, as the list parsers read them. */
	private static JSONArray servicesOf(Store store, long userId) {
		JSONArray services = new JSONArray();
		for (Object item : offered(store, userId)) {
			JSONObject copy = (JSONObject) ((JSONObject) item).clone();
			JSONObject version = (JSONObject) version(copy).clone();
			version.put("userByUserId", publisher(store, userId));
			copy.put("serviceVersion", version);
			services.add(copy);
		}
		return services;
	}

	/** The user's requirements, each with its publisher ("user"); one stored flat (as the search lists read it) gets its status and nested category. */
	private static JSONArray requirementsOf(Store store, long userId) {
		JSONArray requirements = new JSONArray();
		for (Object item : where(store, "requirements", "userID", userId)) {
			JSONObject copy = (JSONObject) ((JSONObject) item).clone();
			copy.putIfAbsent("status", 0);
			copy.put("user", publisher(store, userId));
			if (!copy.containsKey("category")) {
				JSONObject parent = new JSONObject();
				parent.put("id", copy.get("categoryParentId"));
				JSONObject category = new JSONObject();
				category.put("id", copy.get("categoryId"));
				category.put("category", parent);
				copy.put("category", category);
			}
			requirements.add(copy);
		}
		return requirements;
	}

	private static Object userDetail(StubServer.Call call) {
		long id = call.longParam("userId");
		if (call.store.userById(id) == null) {
			return error(NOT_FOUND);
		}
		long me = call.userId();
		JSONObject user = publisher(call.store, id);
		JSONObject friend = findBy(call.store, "friends", "userID", me, "friendID", id);
		friend = friend != null ? friend : findBy(call.store, "friends", "userID", id, "friendID", me);
		user.put("isFriend", friend == null ? 0 : friend.getBooleanValue("accepted") ? 1 : 2);
		user.put("applyInstitutionStatus", findBy(call.store, "members", "userID", me, "institutionUserID", id) == null ? 0 : 1);
		JSONObject reply = new JSONObject();
		reply.put("user", user);
		reply.put("userWantNum", requirementsOf(call.store, id).size());
		reply.put("userServiceNum", servicesOf(call.store, id).size());
		reply.put("isFollowing", findBy(call.store, "follows", "userID", call.userId(), "followedID", id) == null ? 0 : 1);
		reply.put("followedNumber", where(call.store, "follows", "followedID", id).size());
		JSONArray members = new JSONArray();
		for (Object member : where(call.store, "members", "institutionUserID", id)) {
			members.add(publisher(call.store, ((JSONObject) member).getLongValue("userID")));
		}
		reply.put("groupList", members);
		reply.put("userServices", servicesOf(call.store, id));
		reply.put("userWants", requirementsOf(call.store, id));
		return ok(reply);
	}

	private static Object moreServices(StubServer.Call call) {
		JSONArray all = servicesOf(call.store, call.longParam("userId"));
		return list(call, "userServices", all);
	}

	private static Object moreRequirements(StubServer.Call call) {
		JSONArray all = requirementsOf(call.store, call.longParam("userId"));
		return list(call, "userWants", all);
	}

	/** Adds or removes the record {userID: caller, key: the request's value of param}. */
	private static Object relate(StubServer.Call call, String table, String key, String param, boolean add) {
		long me = call.userId();
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = findBy(call.store, table, "userID", me, key, call.param(param));
		if (add && record == null) {
			record = new JSONObject();
			record.put("userID", me);
			record.put(key, call.longParam(param));
			call.store.insert(table, record);
		} else if (!add && record != null) {
			call.store.table(table).remove(record);
		}
		return ok();
	}

	/** A chapter's video: its "videoid" and a stream named after it. */
	private static Object video(StubServer.Call call) {
		for (Object item : call.store.table("services")) {
			JSONArray chapters = ((JSONObject) item).getJSONArray("chapters");
			for (int i = 0; chapters != null && i < chapters.size(); i++) {
				JSONObject chapter = chapters.getJSONObject(i);
				if (chapter.getString("id").equals(call.param("chaterID")) && chapter.containsKey("videoid")) {
					JSONObject reply = new JSONObject();
					reply.put("videoID", chapter.getString("videoid"));
					reply.put("streamUrl", "video/" + chapter.getString("videoid") + ".mp4");
					return ok(reply);
				}
			}
		}
		return error(NOT_FOUND);
	}

	/** The course's application form: the "applyForm" entries of the course record. */
	private static Object applyForm(StubServer.Call call) {
		JSONObject course = call.store.find("services", call.longParam("serviceID"));
		if (course == null) {
			return error(NOT_FOUND);
		}
		JSONObject reply = new JSONObject();
		reply.put("datas", course.containsKey("applyForm") ? course.getJSONArray("applyForm") : new JSONArray());
		return ok(reply);
	}

	private static Object apply(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = new JSONObject();
		record.put("userID", me);
		record.put("serviceID", call.longParam("serviceID"));
		record.put("content", call.param("content"));
		call.store.insert("verifications", record);
		return ok();
	}

	private static Object funding(StubServer.Call call) {
		JSONObject funding = call.store.find("services", call.longParam("serviceID"));
		if (funding == null) {
			return error(NOT_FOUND);
		}
		JSONObject detail = (JSONObject) funding.clone();
		detail.put("user", publisher(call.store, funding.getLongValue("userID")));
		detail.put("store", findBy(call.store, "collects", "userID", call.userId(), "serviceID", funding.get("id")) == null ? 0 : 1);
		JSONObject reply = new JSONObject();
		reply.put("detail", detail);
		reply.put("crowdfundingProgressList", where(call.store, "schedules", "serviceID", funding.get("id")));
		return ok(reply);
	}

	/** A funding progress entry, kept in "schedules" with its serviceID; only the owner adds one. */
	private static Object addProgress(StubServer.Call call) {
		JSONObject funding = call.store.find("services", call.longParam("serviceID"));
		if (funding == null || funding.getLongValue("userID") != call.userId()) {
			return error(TOKEN_INVALID);
		}
		JSONObject progress = new JSONObject();
		progress.put("serviceID", funding.get("id"));
		progress.put("progressDate", call.param("progressDate"));
		progress.put("progressContent", call.param("progressContent"));
		progress.put("crowdfundingProgressImageList", JSONArray.parseArray(call.param("progressDetails")));
		call.store.insert("schedules", progress);
		return ok();
	}

	private static Object deleteProgress(StubServer.Call call) {
		JSONObject progress = call.store.find("schedules", call.longParam("id"));
		JSONObject funding = progress == null ? null : call.store.find("services", progress.getLongValue("serviceID"));
		if (funding == null || funding.getLongValue("userID") != call.userId()) {
			return error(TOKEN_INVALID);
		}
		call.store.table("schedules").remove(progress);
		return ok();
	}

	/** Stores the uploaded picture in "files"; the reply's url is its name under the image prefixes. */
	private static Object upload(StubServer.Call call) {
		if (call.user() == null || call.files.isEmpty()) {
			return error(TOKEN_INVALID);
		}
		String name = storeFile(call.store, call.files.values().iterator().next(), "png");
		JSONObject reply = new JSONObject();
		reply.put("url", name);
		return ok(reply);
	}

	/** Keeps the bytes in the table "files" and gives the name they are served under. */
	public static String storeFile(Store store, byte[] bytes, String extension) {
		JSONObject record = new JSONObject();
		record.put("data", java.util.Base64.getEncoder().encodeToString(bytes));
		store.insert("files", record);
		String name = "f" + record.get("id") + "." + extension;
		record.put("name", name);
		return name;
	}

	/** Serves a stored file by the last part of the path (for URL.IMAGE_URL, NEW_IMAGE_URL, ...). */
	public static Object file(StubServer.Call call) {
		String name = call.path.substring(call.path.lastIndexOf('/') + 1);
		JSONObject record = findBy(call.store, "files", "name", name);
		return record == null ? new byte[0] : java.util.Base64.getDecoder().decode(record.getString("data"));
	}
}

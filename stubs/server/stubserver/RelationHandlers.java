// Backend stand-in: relations and institution: fans, follows, invites, collections, teachers, projects, performance.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import static stubserver.DetailHandlers.findBy;
import static stubserver.DetailHandlers.list;
import static stubserver.DetailHandlers.page;
import static stubserver.DetailHandlers.publisher;
import static stubserver.DetailHandlers.where;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * Besides DetailHandlers' collects, follows and members, this area keeps:
 * members' "status" (absent or 0: an application, 1: a member),
 * invites {userID, institutionUserID, invitecontent, status (0 open, 1 agreed, 2 rejected)},
 * requirements of type 5 are questions,
 * certificates (parseGetCertificateList's shape plus userID), thinking {userID, critique, aesthetics, life, design, economy},
 * and the users' "inviterID" (who invited them to register).
 */
public class RelationHandlers {

	static void register(StubServer server) {
		server.on(URL.GET_FANS, call -> users(call, "followedID", "userID"));
		server.on(URL.GET_FOLLOWS, call -> users(call, "userID", "followedID"));
		server.on(URL.GET_INVITES, RelationHandlers::invited);
		server.on(URL.GET_COLLECT_SERVICE, RelationHandlers::collectedServices);
		server.on(URL.GET_COLLECT_REQUIREMENT_LIST, RelationHandlers::collectedRequirements);
		server.on(URL.GET_INSTITUTION_USER_LIST, call -> institutionUsers(call, false));
		server.on(URL.GET_INSTITUTION_TEAM_LIST, call -> institutionUsers(call, true));
		server.on(URL.GET_PROJECT_MEMBER_LIST, RelationHandlers::projectMembers);
		server.on(URL.GET_MY_PROJECT_LIST, RelationHandlers::myProjects);
		server.on(URL.SET_PROJECT_APPLY_STATUS, RelationHandlers::applyStatus);
		server.on(URL.REMOVE_RELATION_SHIP, RelationHandlers::removeMember);
		server.on(URL.USER_INVITE_TEACHER_DATAIL, call -> invite(call, "teacherCount"));
		server.on(URL.USER_INVITE_TEAM_DATAIL, call -> invite(call, "groupCount"));
		server.on(URL.AGREE_INVITE_TEACHER_DATAIL, call -> answerInvite(call, 1));
		server.on(URL.AGREE_INVITE_TEAM_DATAIL, call -> answerInvite(call, 1));
		server.on(URL.REJECT_INVITE_TEACHER_DATAIL, call -> answerInvite(call, 2));
		server.on(URL.REJECT_INVITE_TEAM_DATAIL, call -> answerInvite(call, 2));
		server.on(URL.GET_USER_KPI, RelationHandlers::kpi);
		server.on(URL.GET_USER_FIVE_COLOR_THINKING, RelationHandlers::thinking);
		server.on(URL.GET_USER_CERTIFICATE, RelationHandlers::rank);
		server.on(URL.GET_INNOVATION_EVALUATION_DETAIL, RelationHandlers::evaluation);
		server.on(URL.GET_CERTIFICATE_LIST, RelationHandlers::certificates);
	}

	/** The user as a list row, kept only when its name holds the request's keyword. */
	private static void addMatching(StubServer.Call call, JSONArray users, JSONObject user) {
		String keyword = call.param("keyword");
		if (keyword == null || user.getString("realname").contains(keyword)) {
			users.add(user);
		}
	}

	/** Fans (follows of me) or follows (mine); a row is a friend (1) when the follow goes both ways. */
	private static Object users(StubServer.Call call, String mine, String other) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		JSONArray users = new JSONArray();
		for (Object item : where(call.store, "follows", mine, me)) {
			long id = ((JSONObject) item).getLongValue(other);
			JSONObject user = publisher(call.store, id);
			user.put("isFriend", findBy(call.store, "follows", mine, id, other, me) == null ? 3 : 1);
			addMatching(call, users, user);
		}
		return list(call, "users", users);
	}

	/** The users who registered through my invitation. */
	private static Object invited(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		JSONArray users = new JSONArray();
		for (JSONObject user : call.store.users()) {
			if (user.getLongValue("inviterID") == me) {
				addMatching(call, users, publisher(call.store, user.getLongValue("id")));
			}
		}
		return list(call, "users", users);
	}

	private static Object collectedServices(StubServer.Call call) {
		JSONArray services = new JSONArray();
		for (Object item : where(call.store, "collects", "userID", call.userId())) {
			JSONObject service = call.store.find("services", ((JSONObject) item).getLongValue("serviceID"));
			if (service != null) {
				JSONObject copy = (JSONObject) service.clone();
				// A record stored flat (as the search lists read it) is its own version.
				JSONObject version = service.getJSONObject("serviceVersion");
				version = (JSONObject) (version != null ? version : service).clone();
				version.put("userByUserId", publisher(call.store, service.getLongValue("userID")));
				copy.put("serviceVersion", version);
				services.add(copy);
			}
		}
		return list(call, "services", services);
	}

	private static Object collectedRequirements(StubServer.Call call) {
		JSONArray wants = new JSONArray();
		for (Object item : where(call.store, "collects", "userID", call.userId())) {
			JSONObject want = call.store.find("requirements", ((JSONObject) item).getLongValue("wantID"));
			if (want != null) {
				wants.add(want);
			}
		}
		return list(call, "wants", wants);
	}

	private static int status(Object member) {
		return ((JSONObject) member).getIntValue("status");
	}

	/**
	 * The members of the institution "id"; the team list also holds the institutions "id" is a
	 * member of (a person's "my institution").
	 */
	private static Object institutionUsers(StubServer.Call call, boolean team) {
		long id = call.longParam("id");
		JSONArray users = new JSONArray();
		for (Object member : call.store.table("members")) {
			JSONObject record = (JSONObject) member;
			if (status(record) == 1 && record.getLongValue("institutionUserID") == id) {
				users.add(publisher(call.store, record.getLongValue("userID")));
			} else if (team && status(record) == 1 && record.getLongValue("userID") == id) {
				users.add(publisher(call.store, record.getLongValue("institutionUserID")));
			}
		}
		JSONObject data = new JSONObject();
		data.put("total", users.size());
		data.put("datas", page(call, users));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	/** My institution's members (status 1) or applications (status 0), each {id, user, status}. */
	private static Object projectMembers(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		int wanted = (int) call.longParam("status");
		JSONArray rows = new JSONArray();
		for (Object member : where(call.store, "members", "institutionUserID", me)) {
			if (status(member) == wanted) {
				JSONObject row = new JSONObject();
				row.put("id", ((JSONObject) member).get("id"));
				row.put("user", publisher(call.store, ((JSONObject) member).getLongValue("userID")));
				row.put("status", wanted);
				rows.add(row);
			}
		}
		return list(call, "datas", rows);
	}

	/** The institutions I am a member of or applied to, each {id, groupUser, groupCount, status}. */
	private static Object myProjects(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		JSONArray rows = new JSONArray();
		for (Object member : where(call.store, "members", "userID", me)) {
			long group = ((JSONObject) member).getLongValue("institutionUserID");
			int count = 0;
			for (Object other : where(call.store, "members", "institutionUserID", group)) {
				count += status(other) == 1 ? 1 : 0;
			}
			JSONObject row = new JSONObject();
			row.put("id", ((JSONObject) member).get("id"));
			row.put("groupUser", publisher(call.store, group));
			row.put("groupCount", count);
			row.put("status", status(member));
			rows.add(row);
		}
		return list(call, "datas", rows);
	}

	/** The member record "id" of my institution, or null. */
	private static JSONObject myMember(StubServer.Call call) {
		JSONObject member = call.store.find("members", call.longParam("id"));
		return member == null || member.getLongValue("institutionUserID") != call.userId() || call.userId() == 0 ? null : member;
	}

	/** Approves (1) or rejects (2) an application; a rejected one is dropped. */
	private static Object applyStatus(StubServer.Call call) {
		JSONObject member = myMember(call);
		if (member == null || status(member) != 0) {
			return error(DetailHandlers.NOT_FOUND);
		}
		if ("1".equals(call.param("status"))) {
			member.put("status", 1);
		} else {
			call.store.table("members").remove(member);
		}
		return ok();
	}

	private static Object removeMember(StubServer.Call call) {
		JSONObject member = myMember(call);
		if (member == null) {
			return error(DetailHandlers.NOT_FOUND);
		}
		call.store.table("members").remove(member);
		return ok();
	}

	/** My invitation "id": its text, state and institution, with the institution's member count. */
	private static Object invite(StubServer.Call call, String countKey) {
		JSONObject invite = call.store.find("invites", call.longParam("id"));
		JSONObject data = new JSONObject();
		JSONObject reply = new JSONObject();
		if (invite != null && invite.getLongValue("userID") == call.userId()) {
			long institution = invite.getLongValue("institutionUserID");
			data.put("invitecontent", invite.getString("invitecontent"));
			data.put("status", invite.getIntValue("status"));
			data.put("institutionUser", publisher(call.store, institution));
			int count = 0;
			for (Object member : where(call.store, "members", "institutionUserID", institution)) {
				count += status(member) == 1 ? 1 : 0;
			}
			reply.put(countKey, count);
		}
		reply.put("data", data);
		return ok(reply);
	}

	/** Agrees (1: I become a member) or rejects (2) an open invitation. */
	private static Object answerInvite(StubServer.Call call, int status) {
		JSONObject invite = call.store.find("invites", call.longParam("id"));
		if (invite == null || invite.getLongValue("userID") != call.userId() || invite.getIntValue("status") != 0) {
			return error(DetailHandlers.NOT_FOUND);
		}
		invite.put("status", status);
		if (status == 1) {
			JSONObject member = findBy(call.store, "members", "userID", invite.get("userID"), "institutionUserID", invite.get("institutionUserID"));
			if (member == null) {
				member = new JSONObject();
				member.put("userID", invite.get("userID"));
				member.put("institutionUserID", invite.get("institutionUserID"));
				call.store.insert("members", member);
			}
			member.put("status", 1);
		}
		return ok();
	}

	/** The money of paid orders on the user's services, made in the month "yyyy-MM" (all: ""). */
	private static double soldMoney(Store store, long userId, String month) {
		double money = 0;
		for (Object order : store.table("orders")) {
			JSONObject service = store.find("services", ((JSONObject) order).getLongValue("serviceID"));
			if (service != null && service.getLongValue("userID") == userId && paid(((JSONObject) order).getIntValue("status"))
					&& String.valueOf(((JSONObject) order).get("creTime")).startsWith(month)) {
				money += ((JSONObject) order).getDoubleValue("price");
			}
		}
		return money;
	}

	/** OrderHandlers' codes of a paid order: paid, confirmed, commented. */
	private static boolean paid(int status) {
		return status == 1 || status == 7 || status == 8;
	}

	/** Income from paid orders; "roa" is the share of the user's services sold at least once. */
	private static Object kpi(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		int services = DetailHandlers.offered(call.store, me).size();
		int sold = 0;
		for (Object service : DetailHandlers.offered(call.store, me)) {
			sold += ((JSONObject) service).getIntValue("soldNum") > 0 ? 1 : 0;
		}
		JSONObject reply = new JSONObject();
		reply.put("totalSoldMoney", soldMoney(call.store, me, ""));
		reply.put("monthSoldMoney", soldMoney(call.store, me, OrderHandlers.now().substring(0, 7)));
		reply.put("serviceNumber", services);
		reply.put("buyNumber", where(call.store, "orders", "userID", me).size());
		reply.put("prvalue", call.user().getDoubleValue("prvalue"));
		reply.put("roa", services == 0 ? "0%" : sold * 100 / services + "%");
		return ok(reply);
	}

	private static Object thinking(StubServer.Call call) {
		long me = call.userId();
		if (me == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		JSONObject record = findBy(call.store, "thinking", "userID", me);
		return ok(record == null ? null : (JSONObject) record.clone());
	}

	/** The user's activity counts; the rank grows by one per published item, answer or order (1 to 20). */
	private static Object rank(StubServer.Call call) {
		long id = call.longParam("id");
		JSONObject data = new JSONObject();
		int wants = 0;
		int questions = 0;
		for (Object want : where(call.store, "requirements", "userID", id)) {
			if (((JSONObject) want).getIntValue("type") == 5) {
				questions++;
			} else {
				wants++;
			}
		}
		data.put("serviceCount", DetailHandlers.offered(call.store, id).size());
		data.put("wantCount", wants);
		data.put("questionCount", questions);
		data.put("answerCount", where(call.store, "answers", "userID", id).size());
		data.put("orderCount", where(call.store, "orders", "userID", id).size());
		data.put("soldMoney", soldMoney(call.store, id, ""));
		int sum = 0;
		for (String key : new String[] {"serviceCount", "wantCount", "questionCount", "answerCount", "orderCount"}) {
			sum += data.getIntValue(key);
		}
		data.put("rank", Math.min(20, 1 + sum));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	/** An activity certificate's evaluation: the certificate's own counts and rank. */
	private static Object evaluation(StubServer.Call call) {
		JSONObject certificate = call.store.find("certificates", call.longParam("id"));
		JSONObject reply = new JSONObject();
		reply.put("data", certificate == null ? new JSONObject() : certificate);
		return ok(reply);
	}

	private static Object certificates(StubServer.Call call) {
		if (call.userId() == 0) {
			return error(DetailHandlers.TOKEN_INVALID);
		}
		return list(call, "datas", where(call.store, "certificates", "userID", call.userId()));
	}
}

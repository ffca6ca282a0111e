// Backend stand-in: schedule, settings, feedback and help, version update, location switch, web pages.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.AccountHandlers.TOKEN_INVALID;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * Tables: "schedules" (one record a dated entry of a user: "userId", "date" yyyy-MM-dd and the
 * entry as the calendar parser reads it, its "id" being the service or requirement it opens),
 * "versions" (the app's releases: "id" is the version code, "downloadUrl" a path on this server),
 * "feedbacks", and "pages" (the web pages under page/: "path", "title", "body").
 */
public class SettingHandlers {

	/** Where the app's release files are served; their bytes are made up from the path. */
	private static final String DOWNLOAD_PATH = "files/app/";

	static void register(StubServer server) {
		server.on(URL.GET_CALENDAR_LIST, SettingHandlers::calendar);
		server.on(URL.SET_LOCATION_PUBLIC, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			user.put("isLocationPublic", "1".equals(call.param("isLocationPublic")) ? 1 : 0);
			return ok();
		});
		server.on(URL.FEEDBACK, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			JSONObject feedback = new JSONObject();
			feedback.put("userId", user.get("id"));
			feedback.put("content", call.param("content"));
			feedback.put("contactInfo", call.param("contactInfo"));
			feedback.put("time", System.currentTimeMillis());
			call.store.insert("feedbacks", feedback);
			return ok();
		});
		server.on(URL.GET_LATEST_VERSION, call -> {
			JSONObject latest = null;
			for (Object record : call.store.table("versions")) {
				JSONObject version = (JSONObject) record;
				if (version.getString("systemType").equals(call.param("systemType"))
						&& (latest == null || version.getIntValue("id") > latest.getIntValue("id"))) {
					latest = version;
				}
			}
			JSONObject copy = new JSONObject(latest);
			copy.put("downloadUrl", "http://127.0.0.1:" + server.port() + "/" + latest.getString("downloadUrl"));
			JSONObject reply = new JSONObject();
			reply.put("version", copy);
			return ok(reply);
		});
		server.onPath(DOWNLOAD_PATH + "*", call -> {
			byte[] file = new byte[4096];
			byte[] name = call.path.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < file.length; i++) {
				file[i] = name[i % name.length];
			}
			return file;
		});
		server.onPath("page/*", call -> {
			for (Object record : call.store.table("pages")) {
				JSONObject page = (JSONObject) record;
				if (call.path.equals("page/" + page.getString("path"))) {
					return "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h1>"
							+ page.getString("title") + "</h1><p>" + page.getString("body") + "</p></body></html>";
				}
			}
			return "not found";
		});
	}

	/** The user's entries of the month, grouped by day: {"datas": {"yyyy-MM-dd": [entry, ...]}}. */
	private static Object calendar(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		String month = String.format("%04d-%02d-", Integer.parseInt(call.param("year")), Integer.parseInt(call.param("month")));
		Map<String, Object> days = new TreeMap<String, Object>();
		for (Object record : call.store.table("schedules")) {
			JSONObject schedule = (JSONObject) record;
			String date = schedule.getString("date");
			if (schedule.getLongValue("userId") == user.getLongValue("id") && date.startsWith(month)) {
				if (!days.containsKey(date)) {
					days.put(date, new JSONArray());
				}
				((JSONArray) days.get(date)).add(schedule);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("datas", days);
		return ok(reply);
	}
}

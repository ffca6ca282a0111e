// Backend stand-in: the app's server, run in-process on 127.0.0.1 (JDK com.sun.net.httpserver), in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes each request by the path of its URL constant to a handler, and answers in the shape
 * ResponseJsonParser reads: success is the reply object itself with "status":"suc", an error is
 * {"error_code": code}. Each area registers its handlers in {@link #start(int)}.
 *
 * Tests: {@code StubServer server = StubServer.start(0);} binds a free port and points the
 * app's host settings at it; {@code server.stop()} at the end.
 */
public class StubServer {

	/** One handler per URL constant. Returns a JSONObject/JSONArray, a String for a text reply, or bytes. */
	public interface Handler {
		Object handle(Call call);
	}

	/** What a request carried: form fields (query, url-encoded or multipart) and uploaded files. */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Store store;
		/** The request's path, e.g. "files/image/a.png". */
		public String path;

		Call(Store store) {
			this.store = store;
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The user whose accessToken the request carries, or null. */
		public JSONObject user() {
			return store.userByToken(param("accessToken"));
		}

		/** The id of that user, 0 when the token is unknown. */
		public long userId() {
			JSONObject user = user();
			return user == null ? 0 : user.getLongValue("id");
		}

		/** A numeric parameter, 0 when absent or empty. */
		public long longParam(String name) {
			String value = param(name);
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
		}
	}

	public final Store store = new Store();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer server;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
	}

	/** Starts on the port of the host setting (URL.TEST_HOST_PROPERTY, default 18080). */
	public static StubServer start() throws IOException {
		return start(java.net.URI.create(System.getProperty(URL.TEST_HOST_PROPERTY, URL.DEFAULT_HOST)).getPort());
	}

	/** Starts on the given port (0 = a free one) and points both host settings at it. */
	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port);
		AccountHandlers.register(stub);
		StartHandlers.register(stub);
		BrowseHandlers.register(stub);
		DetailHandlers.register(stub);
		PublishHandlers.register(stub);
		OrderHandlers.register(stub);
		MoneyHandlers.register(stub);
		RelationHandlers.register(stub);
		MessageHandlers.register(stub);
		SettingHandlers.register(stub);
		stub.server.start();
		String host = "http://127.0.0.1:" + stub.port() + "/";
		System.setProperty(URL.HOST_PROPERTY, host);
		System.setProperty(URL.TEST_HOST_PROPERTY, host);
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(URL url, Handler handler) {
		handlers.put(url.getPath(), handler);
	}

	/** A handler for every path under a prefix that the app appends file names to (e.g. URL.IMAGE_URL). */
	public void onPrefix(URL url, Handler handler) {
		handlers.put(url.getPath() + "*", handler);
	}

	/** A handler for a path that no URL constant names; a path ending in "/*" takes every path under it. */
	public void onPath(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** A success reply: the given object (or an empty one) with "status":"suc". */
	public static JSONObject ok(JSONObject data) {
		JSONObject reply = data == null ? new JSONObject() : data;
		reply.put("status", "suc");
		return reply;
	}

	public static JSONObject ok() {
		return ok(null);
	}

	/** An error reply; the code is one of the app's error_code_array. */
	public static JSONObject error(String code) {
		JSONObject reply = new JSONObject();
		reply.put("error_code", code);
		return reply;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Handler handler = handlers.get(path);
		for (int slash = path.lastIndexOf('/'); handler == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
			handler = handlers.get(path.substring(0, slash + 1) + "*");
		}
		if (handler == null) {
			reply(exchange, 404, "text/plain", "not found");
			return;
		}
		Call call = new Call(store);
		parseForm(exchange.getRequestURI().getRawQuery(), call.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), call.params);
		}
		call.path = path;
		Object result;
		try {
			result = handler.handle(call);
		} catch (RuntimeException e) {
			// A fault in a handler answers 500, as a real server would, and shows where it was.
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
			return;
		}
		if (result instanceof byte[]) {
			exchange.sendResponseHeaders(200, ((byte[]) result).length);
			exchange.getResponseBody().write((byte[]) result);
			exchange.close();
		} else if (result instanceof String) {
			reply(exchange, 200, ((String) result).startsWith("<") ? "text/html" : "text/plain", (String) result);
		} else {
			reply(exchange, 200, "application/json", JSON.toJSONString(result));
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body; ISO-8859-1 keeps every byte as one char. */
	private static void parseMultipart(byte[] body, String boundary, Call call) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (name == null) {
				continue;
			}
			if (attribute(headers, "filename") != null) {
				// Several files under one name (a picture list) are kept as name, name1, name2...
				String key = name;
				for (int n = 1; call.files.containsKey(key); n++) {
					key = name + n;
				}
				call.files.put(key, bytes);
			} else {
				call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

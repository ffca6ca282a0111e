// Backend stand-in: orders and payment (order, pay by balance/gold/card, the Alipay and WeChat
// order requests, order lists, confirm, cancel, refund, comment, complain, my courses).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * An order lives in table "orders" in the reply shape of a "serviceOwn" (id, code, status, num,
 * price = total, creTime, service, serviceVersion with the seller in userByUserId, the buyer in
 * userByUserId, serviceCart with the same id as the order), plus the private buyerId and sellerId.
 * "status" is the buyer's code: -3 waiting for payment, -2 cancelled, 1 paid (to confirm),
 * 7 confirmed (to comment), 8 commented, 5 refunded; the seller sees 1, 7, 8 as 9, 11, 12.
 */
public class OrderHandlers {

	public static final String WAIT_PAY = "-3";
	/** Balance or gold too low. */
	public static final String BALANCE_NOT_ENOUGH = "20301";
	/** No such recharge card or a wrong secret key. */
	public static final String CARD_INVALID = "20401";
	/** System busy: used for a request that doesn't fit the order's state. */
	public static final String BUSY = "10001";

	static void register(StubServer server) {
		server.on(URL.ORDER, call -> withUser(call, user -> order(call, user)));
		server.on(URL.PAY_BY_BALANCE, call -> withCart(call, (user, order) -> payByBalance(call, user, order)));
		server.on(URL.GOLD_BUY_COURSE, call -> withCart(call, (user, order) -> {
			double total = order.getDoubleValue("price");
			if (user.getDoubleValue("virtualcurr") < total) {
				return error(BALANCE_NOT_ENOUGH);
			}
			user.put("virtualcurr", user.getIntValue("virtualcurr") - (int) Math.ceil(total));
			return paid(call.store, order);
		}));
		// Alipay and WeChat: the server only hands out the order to pay; the payment itself is the
		// outside SDK's, whose stand-ins never pay.
		server.on(URL.PAY_BY_ALIPAY_APP, call -> withCart(call, (user, order) -> {
			JSONObject reply = new JSONObject();
			reply.put("alipayId", order.getString("code"));
			return ok(reply);
		}));
		server.on(URL.PAY_BY_WXPAY, call -> withCart(call, (user, order) -> {
			JSONObject reply = new JSONObject();
			reply.put("prepayId", order.getString("code"));
			reply.put("appId", "");
			reply.put("partnerId", "");
			reply.put("nonceStr", "");
			reply.put("timesTamp", "");
			reply.put("packAge", "Sign=WXPay");
			reply.put("sign", "");
			return ok(reply);
		}));
		server.on(URL.PAY_BY_ALIPAY_WEB, call -> {
			JSONObject order = cart(call);
			if (call.user() == null || order == null) {
				return "<html><body>订单不存在</body></html>";
			}
			// The stand-in of the Alipay web page: it can't take money, so its only way back is unpaid.
			return "<html><body><h3>支付宝网页支付</h3><p>" + order.getJSONObject("serviceVersion").getString("serviceName")
					+ " ￥" + order.getString("price") + "</p><a href=\"" + URL.PAY_ALIPAY_NOTIFY_URL.getUrl()
					+ "?result=cancel\">返回商户</a></body></html>";
		});
		server.on(URL.USER_CANCEL_ORDER_URL, call -> withCart(call, (user, order) -> move(order, "-3", -2)));
		server.on(URL.OPERATE_USE, call -> withOwn(call, (user, order) -> {
			if (order.getIntValue("status") == 1) {
				paySeller(call.store, order);
			}
			return move(order, "1", 7);
		}));
		server.on(URL.OPERATE_REFUND, call -> withOwn(call, (user, order) -> {
			if (order.getIntValue("status") != 1) {
				return error(BUSY);
			}
			addBalance(call.store, user, order.getDoubleValue("price"), "退款", order);
			return move(order, "1", 5);
		}));
		server.on(URL.OPERATE_COMMENT, OrderHandlers::comment);
		server.on(URL.OPERATE_COMPLAIN, call -> withOwn(call, (user, order) -> {
			JSONObject report = new JSONObject();
			report.put("type", "complain");
			report.put("serviceOwnId", order.getLongValue("id"));
			report.put("userId", user.getLongValue("id"));
			report.put("content", call.param("content"));
			report.put("pictures", call.files.size());
			call.store.insert("reports", report);
			return ok();
		}));
		server.on(URL.GET_SERVICE_BY_OWN_ID, OrderHandlers::orderDetail);
		server.on(URL.NEW_ORDER_LIST_DATA, OrderHandlers::newOrderList);
		server.on(URL.GET_WAIT_PAY_SERVICE_LIST, call -> oldList(call, "serviceCarts", -3));
		server.on(URL.GET_WAIT_USE_SERVICE_LIST, call -> oldList(call, "serviceOwns", 1));
		server.on(URL.GET_WAIT_COMMENT_SERVICE_LIST, call -> oldList(call, "serviceOwns", 7));
		server.on(URL.GET_COMPLETED_SERVICE_LIST, call -> oldList(call, "serviceOwns", 8));
		server.on(URL.GET_REFUND_SERVICE_LIST, call -> oldList(call, "serviceOwns", 5));
		server.on(URL.GET_NEW_COURSE_LIST, call -> courses(call, true));
		server.on(URL.GET_APPLY_COURSE_LIST_DATA, call -> courses(call, false));
	}

	/**
	 * RECHARGE_COURSE_BY_CARD with a serviceCartID: pays that order with an unused course card
	 * (MoneyHandlers' card shape); without one it is MoneyHandlers' plain course card.
	 */
	static Object payByCard(StubServer.Call call) {
		return withCart(call, (user, order) -> {
			JSONObject card = DetailHandlers.findBy(call.store, "cards", "cardId", call.param("cardId"));
			if (card == null || !"course".equals(card.getString("type")) || !card.getString("secretKey").equals(call.param("secretKey"))) {
				return error(CARD_INVALID);
			}
			if (card.containsKey("usedBy")) {
				return error("20402");
			}
			card.put("usedBy", user.get("id"));
			JSONObject reply = paid(call.store, order);
			reply.put("money", card.getIntValue("value"));
			return reply;
		});
	}

	interface UserHandler {
		Object handle(JSONObject user);
	}

	interface OrderHandler {
		Object handle(JSONObject user, JSONObject order);
	}

	private static Object withUser(StubServer.Call call, UserHandler handler) {
		JSONObject user = call.user();
		return user == null ? error(AccountHandlers.TOKEN_INVALID) : handler.handle(user);
	}

	/** The buyer's order named by serviceCartID. */
	private static Object withCart(StubServer.Call call, OrderHandler handler) {
		return withOrder(call, cart(call), handler);
	}

	/** The order named by serviceOwnID, for its buyer or seller. */
	private static Object withOwn(StubServer.Call call, OrderHandler handler) {
		return withOrder(call, call.store.find("orders", parseLong(call.param("serviceOwnID"))), handler);
	}

	private static Object withOrder(StubServer.Call call, JSONObject order, OrderHandler handler) {
		JSONObject user = call.user();
		if (user == null) {
			return error(AccountHandlers.TOKEN_INVALID);
		}
		long id = user.getLongValue("id");
		if (order == null || order.getLongValue("buyerId") != id && order.getLongValue("sellerId") != id) {
			return error(BUSY);
		}
		return handler.handle(user, order);
	}

	private static JSONObject cart(StubServer.Call call) {
		return call.store.find("orders", parseLong(call.param("serviceCartID")));
	}

	private static Object order(StubServer.Call call, JSONObject user) {
		JSONObject service = call.store.find("services", parseLong(call.param("serviceID")));
		int number = (int) parseLong(call.param("buyNumber"));
		if (service == null || number <= 0) {
			return error(BUSY);
		}
		JSONObject version = service.getJSONObject("serviceVersion");
		JSONObject seller = version.getJSONObject("userByUserId");
		JSONObject buyer = new JSONObject();
		buyer.put("id", user.get("id"));
		buyer.put("realname", user.get("realname"));
		buyer.put("contactPhone", user.getString("mobile"));
		JSONObject serviceRef = new JSONObject();
		serviceRef.put("id", service.get("id"));
		serviceRef.put("isvirtualcurr", service.getBooleanValue("isvirtualcurr"));
		double unit = version.getDoubleValue("newPrice");

		JSONObject order = new JSONObject();
		order.put("buyerId", user.get("id"));
		order.put("sellerId", seller.get("id"));
		order.put("status", -3);
		order.put("num", number);
		order.put("price", unit * number);
		order.put("creTime", now());
		order.put("service", serviceRef);
		order.put("serviceVersion", copy(version));
		order.put("userByUserId", buyer);
		call.store.insert("orders", order);
		order.put("code", String.format("PK%08d", order.getLongValue("id")));
		JSONObject cart = new JSONObject();
		cart.put("id", order.get("id"));
		cart.put("price", unit);
		cart.put("num", number);
		cart.put("useBalance", 0);
		cart.put("creTime", order.get("creTime"));
		cart.put("service", serviceRef);
		cart.put("serviceVersion", version);
		cart.put("user", buyer);
		order.put("serviceCart", copy(cart));

		JSONObject reply = new JSONObject();
		reply.put("serviceCartID", order.get("id"));
		return ok(reply);
	}

	/** The whole total comes off the buyer's balance, which the server holds (0 unless set). */
	private static Object payByBalance(StubServer.Call call, JSONObject user, JSONObject order) {
		if (order.getIntValue("status") != -3) {
			return error(BUSY);
		}
		double total = order.getDoubleValue("price");
		if (user.getDoubleValue("balance") < total) {
			return error(BALANCE_NOT_ENOUGH);
		}
		if (total > 0) {
			addBalance(call.store, user, -total, "购买服务", order);
		}
		return paid(call.store, order);
	}

	/** The order is paid; its service has sold its number more (the lists' soldNum). */
	private static JSONObject paid(Store store, JSONObject order) {
		if (order.getIntValue("status") != -3) {
			return error(BUSY);
		}
		order.put("status", 1);
		JSONObject service = store.find("services", order.getJSONObject("service").getLongValue("id"));
		if (service != null) {
			service.put("soldNum", service.getIntValue("soldNum") + order.getIntValue("num"));
		}
		return ok();
	}

	private static JSONObject move(JSONObject order, String from, int to) {
		if (order.getIntValue("status") != Integer.parseInt(from)) {
			return error(BUSY);
		}
		order.put("status", to);
		return ok();
	}

	/** Changes the user's balance and records the entry (MoneyHandlers' shape; type 0: neither a sale nor a recharge). */
	public static JSONObject addBalance(Store store, JSONObject user, double money, String title, JSONObject order) {
		JSONObject entry = MoneyHandlers.addEntry(store, user, title, "已到账", money, 0);
		if (order != null) {
			entry.put("serviceOwnId", order.get("id"));
			entry.put("serviceName", order.getJSONObject("serviceVersion").getString("serviceName"));
		}
		return entry;
	}

	/**
	 * A confirmed order pays its total to the seller, less the stand-in's charge of 5%: a sold
	 * service entry with the total, the charge and the service's picture and category.
	 */
	private static void paySeller(Store store, JSONObject order) {
		JSONObject seller = store.userById(order.getLongValue("sellerId"));
		double total = order.getDoubleValue("price");
		if (seller == null || total <= 0) {
			return;
		}
		double charge = Math.round(total * 5) / 100.0;
		JSONObject entry = addBalance(store, seller, total - charge, "出售服务", order);
		JSONObject version = order.getJSONObject("serviceVersion");
		entry.put("type", MoneyHandlers.TYPE_SOLD_SERVICE);
		entry.put("totalMoney", total);
		entry.put("charge", charge);
		entry.put("picUrl", version.getString("picUrl"));
		entry.put("category", copy(version.getJSONObject("category")));
	}

	/** The buyer's comment completes the order (7 -> 8); the seller's is kept beside it. */
	private static Object comment(StubServer.Call call) {
		return withOwn(call, (user, order) -> {
			boolean buyer = order.getLongValue("buyerId") == user.getLongValue("id");
			String key = buyer ? "serviceReviewByBuyer" : "serviceReviewBySeller";
			if (buyer ? order.getIntValue("status") != 7 : order.getIntValue("status") < 7 || order.containsKey(key)) {
				return error(BUSY);
			}
			JSONObject from = new JSONObject();
			from.put("id", user.get("id"));
			from.put("realname", user.get("realname"));
			JSONObject review = new JSONObject();
			review.put("reviewContent", call.param("reviewContent"));
			review.put("reviewTime", now());
			review.put("value1", (int) parseLong(call.param("score")));
			review.put("userByFromUserId", from);
			// DetailHandlers' comment shape: the service's and the rated user's lists read these.
			review.put("serviceID", order.getJSONObject("service").get("id"));
			review.put("toUserID", order.get(buyer ? "sellerId" : "buyerId"));
			call.store.insert("comments", review);
			// the per-score counts the details read: the service's for a buyer's review, the rated user's
			if (buyer) {
				countReview(call.store.find("services", review.getLongValue("serviceID")), review.getIntValue("value1"));
			}
			countReview(call.store.userById(review.getLongValue("toUserID")), review.getIntValue("value1"));
			order.put(key, review);
			if (buyer) {
				order.put("status", 8);
			}
			JSONObject reply = new JSONObject();
			reply.put("reviewTime", review.get("reviewTime"));
			return ok(reply);
		});
	}

	/** One more review of the score (1 to 5) in the record's "reviewNumbers", the count of score i + 1 at index i. */
	private static void countReview(JSONObject record, int score) {
		if (record != null) {
			String[] counts = record.getString("reviewNumbers") == null ? new String[] {"0", "0", "0", "0", "0"}
					: record.getString("reviewNumbers").split(",");
			counts[score - 1] = String.valueOf(Integer.parseInt(counts[score - 1]) + 1);
			record.put("reviewNumbers", String.join(",", counts));
		}
	}

	private static Object orderDetail(StubServer.Call call) {
		return withOwn(call, (user, order) -> {
			JSONObject reply = new JSONObject();
			reply.put("serviceOwn", view(order, user));
			for (String key : new String[] {"serviceReviewByBuyer", "serviceReviewBySeller"}) {
				if (order.containsKey(key)) {
					reply.put(key, order.get(key));
				}
			}
			return ok(reply);
		});
	}

	/** type: 0 all, 1 cancelled, 2 waiting for payment, 3 to confirm, 4 finished; userType 2 sells. */
	private static Object newOrderList(StubServer.Call call) {
		return withUser(call, user -> {
			boolean seller = "2".equals(call.param("userType"));
			String keyword = call.param("keyword");
			int type = (int) parseLong(call.param("type"));
			JSONArray list = new JSONArray();
			for (Object o : call.store.table("orders")) {
				JSONObject order = (JSONObject) o;
				int status = order.getIntValue("status");
				boolean match = type == 0 || type == 1 && status == -2 || type == 2 && status == -3
						|| type == 3 && status == 1 || type == 4 && status >= 7;
				if (match && order.getLongValue(seller ? "sellerId" : "buyerId") == user.getLongValue("id")
						&& (keyword == null || order.getJSONObject("serviceVersion").getString("serviceName").contains(keyword))) {
					list.add(view(order, user));
				}
			}
			return DetailHandlers.list(call, "orders", list);
		});
	}

	/** The buyer's old order lists, of one status; parentCategoryId narrows to courses (3) or activities (4). */
	private static Object oldList(StubServer.Call call, String key, int status) {
		return withUser(call, user -> DetailHandlers.list(call, key, buyerOrders(call, user, status)));
	}

	private static JSONArray buyerOrders(StubServer.Call call, JSONObject user, int status) {
		String parent = call.param("parentCategoryId");
		JSONArray list = new JSONArray();
		for (Object o : call.store.table("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getLongValue("buyerId") == user.getLongValue("id") && order.getIntValue("status") == status
					&& (parent == null || parent.equals(parentCategory(order)))) {
				list.add(status == -3 ? order.getJSONObject("serviceCart") : order);
			}
		}
		return list;
	}

	/** GET_USER_DATA of type 1: the counts of my orders (or my courses, by parentCategoryId), without the user. */
	public static JSONObject counts(StubServer.Call call, JSONObject user) {
		JSONObject reply = new JSONObject();
		reply.put("waitToPayServiceNumber", buyerOrders(call, user, -3).size());
		reply.put("waitToUseServiceNumber", buyerOrders(call, user, 1).size());
		reply.put("waitToReviewServiceNumber", buyerOrders(call, user, 7).size());
		return ok(reply);
	}

	/** Whether the order is paid and not refunded (status above 0, not 5). */
	static boolean paid(JSONObject order) {
		int status = order.getIntValue("status");
		return status > 0 && status != 5;
	}

	/** Studied courses: paid course orders; applied courses: every course order of the user. */
	private static Object courses(StubServer.Call call, boolean studied) {
		return withUser(call, user -> {
			JSONArray list = new JSONArray();
			for (Object o : call.store.table("orders")) {
				JSONObject order = (JSONObject) o;
				int status = order.getIntValue("status");
				if (order.getLongValue("buyerId") != user.getLongValue("id") || !"3".equals(parentCategory(order))
						|| studied && !paid(order)) {
					continue;
				}
				JSONObject version = order.getJSONObject("serviceVersion");
				JSONObject item = new JSONObject();
				item.put("picUrl", version.getString("picUrl"));
				if (studied) {
					item.put("id", order.get("id"));
					item.put("serviceID", order.getJSONObject("service").get("id"));
					item.put("serviceName", version.get("serviceName"));
					item.put("status", status);
					// From the chapters with the user's progress (ADD_CHAPTER_PROGRESS): the rate, the
					// chapters left and the state (0 not begun, 1 learning, 2 done).
					JSONObject course = call.store.find("services", order.getJSONObject("service").getLongValue("id"));
					JSONArray chapters = course == null || !course.containsKey("chapters") ? new JSONArray() : course.getJSONArray("chapters");
					int done = 0;
					for (Object chapter : chapters) {
						done += DetailHandlers.findBy(call.store, "schedules", "userID", user.get("id"), "chapterID", ((JSONObject) chapter).get("id")) == null ? 0 : 1;
					}
					item.put("completeRate", String.valueOf(chapters.isEmpty() ? 0 : (double) done / chapters.size()));
					item.put("leftChapter", chapters.size() - done);
					item.put("courseStatus", done == 0 ? 0 : done < chapters.size() ? 1 : 2);
				} else {
					item.put("id", order.getJSONObject("service").get("id"));
					item.put("name", version.get("serviceName"));
					item.put("realname", version.getJSONObject("userByUserId").get("realname"));
					item.put("status", status == -3 ? 0 : 1);
				}
				list.add(item);
			}
			return DetailHandlers.list(call, "datas", list);
		});
	}

	/** The order as its buyer or seller sees it: the seller's codes for paid, confirmed, commented. */
	private static JSONObject view(JSONObject order, JSONObject user) {
		JSONObject view = new JSONObject(new HashMap<String, Object>(order));
		view.remove("serviceReviewByBuyer");
		view.remove("serviceReviewBySeller");
		int status = order.getIntValue("status");
		if (order.getLongValue("sellerId") == user.getLongValue("id") && (status == 1 || status == 7 || status == 8)) {
			view.put("status", status == 1 ? 9 : status + 4);
		}
		return view;
	}

	private static String parentCategory(JSONObject order) {
		JSONObject category = order.getJSONObject("serviceVersion").getJSONObject("category");
		return category == null ? null : category.getJSONObject("category").getString("id");
	}

	private static long parseLong(String value) {
		try {
			return value == null ? 0 : (long) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A deep copy: a reply must not hold one object twice (fastjson would write a "$ref" for it). */
	private static JSONObject copy(JSONObject record) {
		return JSON.parseObject(JSON.toJSONString(record));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

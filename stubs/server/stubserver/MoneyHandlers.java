// Backend stand-in: money: balance details, withdraw, bank card verification, recharge cards.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static stubserver.AccountHandlers.TOKEN_INVALID;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * The user's balance is the user record's "balance" (gold: "virtualcurr"); every change of the
 * balance is an entry in "balance" ("userId", "title", "status", "money", "balance" after it,
 * "creTime", "type"; a sold service's also "totalMoney", "charge", "serviceOwnId"). The bank
 * card is kept on the user record ("creditCardNumber", "bank", "bankCity", "subBranch",
 * "isMoneyGuaranteed": 2 small amount sent, 5 one wrong try, 1 verified,
 * 4 failed); the small amount sent to it is a "verifications" record of type "bankcard".
 * "banks": one record a bank and city with its "subBranch" names. "cards": recharge cards
 * ("cardId", "secretKey", "type" money/gold/course, "value", "serviceId" of a course card,
 * "usedBy" once used); only a test's own call creates one.
 */
public class MoneyHandlers {

	/** 余额不足 */
	public static final String BALANCE_NOT_ENOUGH = "20301";
	/** 充值卡不存在或密码错误 */
	public static final String CARD_NOT_FOUND = "20401";
	/** 充值卡已被使用 */
	public static final String CARD_USED = "20402";
	/** Entry types of recharges, withdrawals and sold services (the one the app opens). */
	public static final int TYPE_RECHARGE = 1;
	public static final int TYPE_WITHDRAW = 2;
	public static final int TYPE_SOLD_SERVICE = 3;

	private static final Random RANDOM = new Random();

	static void register(StubServer server) {
		server.on(URL.GET_BALANCE_DETAIL_LIST, MoneyHandlers::details);
		server.on(URL.GET_BALANCE_DETAIL_BY_ID, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			JSONObject entry = call.store.find("balance", Long.parseLong(call.param("balanceDetailId")));
			if (entry == null || entry.getLongValue("userId") != user.getLongValue("id")) {
				return ok();
			}
			// A copy, answered as it is: its own "status" is the one the app shows (a success needs no "suc"),
			// and its "title" is read as the service's name.
			JSONObject reply = (JSONObject) entry.clone();
			if (entry.containsKey("serviceName")) {
				reply.put("title", entry.get("serviceName"));
			}
			return reply;
		});
		server.on(URL.BALANCELABLE, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			JSONObject reply = new JSONObject();
			reply.put("withdraw", user.getDoubleValue("balance"));
			return ok(reply);
		});
		server.on(URL.WITHDRAW, MoneyHandlers::withdraw);
		server.on(URL.GET_BRANCH_BANK_LIST, call -> {
			JSONArray names = new JSONArray();
			for (Object record : call.store.table("banks")) {
				JSONObject bank = (JSONObject) record;
				if (bank.getString("bank").equals(call.param("bank")) && bank.getString("city").equals(call.param("areaName"))) {
					names.addAll(bank.getJSONArray("subBranch"));
				}
			}
			JSONObject reply = new JSONObject();
			reply.put("subBranch", names);
			return ok(reply);
		});
		server.on(URL.BIND_BANK_CARD, MoneyHandlers::bindBankCard);
		server.on(URL.VERIFY_BANK_CARD, MoneyHandlers::verifyBankCard);
		server.on(URL.CARD_RECHARGE, call -> useCard(call, "money"));
		server.on(URL.GOLD_RECHARGE, call -> useCard(call, "gold"));
		server.on(URL.RECHARGE_COURSE_BY_CARD, call -> call.param("serviceCartID") != null ? OrderHandlers.payByCard(call) : useCard(call, "course"));
	}

	/**
	 * Changes the user's balance by money (negative to take) and records the entry; other areas
	 * call this for payments and sales.
	 */
	public static JSONObject addEntry(Store store, JSONObject user, String title, String status, double money, int type) {
		double balance = user.getDoubleValue("balance") + money;
		user.put("balance", balance);
		JSONObject entry = new JSONObject();
		entry.put("userId", user.get("id"));
		entry.put("title", title);
		entry.put("status", status);
		entry.put("money", money);
		entry.put("balance", balance);
		entry.put("creTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		entry.put("type", type);
		return store.insert("balance", entry);
	}

	/** The user's entries, newest first, from "offset", "pageSize" of them. */
	private static Object details(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		JSONArray mine = new JSONArray();
		JSONArray table = call.store.table("balance");
		for (int i = table.size() - 1; i >= 0; i--) {
			if (table.getJSONObject(i).getLongValue("userId") == user.getLongValue("id")) {
				mine.add(table.getJSONObject(i));
			}
		}
		return DetailHandlers.list(call, "balanceDetails", mine);
	}

	/** Takes the amount from the balance; the withdrawal stays pending on the user record. */
	private static Object withdraw(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		double money = Double.parseDouble(call.param("money"));
		if (money <= 0 || money > user.getDoubleValue("balance")) {
			return error(BALANCE_NOT_ENOUGH);
		}
		addEntry(call.store, user, "提现", "处理中", -money, TYPE_WITHDRAW);
		user.put("isWithdrawing", 1);
		user.put("withdrawCardNo", call.param("creditCardNumber"));
		user.put("withdrawMoney", money);
		return ok();
	}

	/** Keeps the card as the user's and sends it a small amount (1 to 99 fen) to be reported back. */
	private static Object bindBankCard(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		for (String key : new String[] {"creditCardNumber", "bank", "bankCity", "subBranch"}) {
			user.put(key, call.param(key));
		}
		user.put("isMoneyGuaranteed", 2);
		JSONObject verification = new JSONObject();
		verification.put("userId", user.get("id"));
		verification.put("type", "bankcard");
		verification.put("money", 1 + RANDOM.nextInt(99));
		call.store.insert("verifications", verification);
		return bankCardStatus(user, true);
	}

	/** The small amount in fen: right verifies the card; a wrong one is allowed once more, then it fails. */
	private static Object verifyBankCard(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		int status = user.getIntValue("isMoneyGuaranteed");
		JSONObject sent = null;
		for (Object record : call.store.table("verifications")) {
			JSONObject verification = (JSONObject) record;
			if ("bankcard".equals(verification.getString("type")) && verification.getLongValue("userId") == user.getLongValue("id")) {
				sent = verification;
			}
		}
		if (sent == null || (status != 2 && status != 5)) {
			return bankCardStatus(user, false);
		}
		boolean right = sent.getIntValue("money") == Integer.parseInt(call.param("money"));
		user.put("isMoneyGuaranteed", right ? 1 : status == 2 ? 5 : 4);
		return bankCardStatus(user, right);
	}

	private static JSONObject bankCardStatus(JSONObject user, boolean success) {
		JSONObject reply = new JSONObject();
		reply.put("status", success ? "suc" : "fail");
		reply.put("isMoneyGuaranteed", user.getIntValue("isMoneyGuaranteed"));
		return reply;
	}

	/**
	 * Uses a card of the type once: money goes to the balance, gold to "virtualcurr", a course card
	 * gives the user its course as an order.
	 */
	private static Object useCard(StubServer.Call call, String type) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		JSONObject card = null;
		for (Object record : call.store.table("cards")) {
			JSONObject candidate = (JSONObject) record;
			if (type.equals(candidate.getString("type")) && candidate.getString("cardId").equals(call.param("cardId"))
					&& candidate.getString("secretKey").equals(call.param("secretKey"))) {
				card = candidate;
			}
		}
		if (card == null) {
			return error(CARD_NOT_FOUND);
		}
		if (card.containsKey("usedBy")) {
			return error(CARD_USED);
		}
		card.put("usedBy", user.get("id"));
		int value = card.getIntValue("value");
		if ("money".equals(type)) {
			addEntry(call.store, user, "充值卡充值", "已到账", value, TYPE_RECHARGE);
		} else if ("gold".equals(type)) {
			user.put("virtualcurr", user.getIntValue("virtualcurr") + value);
		} else {
			JSONObject order = new JSONObject();
			order.put("userId", user.get("id"));
			order.put("serviceId", card.get("serviceId"));
			order.put("payType", "card");
			call.store.insert("orders", order);
		}
		JSONObject reply = new JSONObject();
		reply.put("money", value);
		return ok(reply);
	}
}

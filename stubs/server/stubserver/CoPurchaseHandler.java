package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the free-lottery giveaway (v6/sendlottery/*: the activity, its awards, the tasks a
 * user starts and joins) and the co-purchase lists (v6/co_purchasing/*: orders, their buyers, a
 * user's buys). The activity and the orders come from seed "send_lottery" / "co_purchasing"; what
 * users do is kept in the tables "send_lottery_tasks" and "co_pur_buys", and stock, remaining
 * shares and lists are computed from them.
 */
class CoPurchaseHandler {

	CoPurchaseHandler(StandInServer server) {
		server.on("v6/sendlottery/sendlotteryactivity", call -> call.ok(activity(call)));
		server.on("v6/sendlottery/sendlotteryawardlist", call -> call.ok(seed(call, "send_lottery").get("awards")));
		server.on("v6/sendlottery/dosendlotterytask", call -> {
			State.User user = call.requireUser();
			Map<String, Object> activity = activity(call);
			int cost = ((Number) activity.get("cost_jifen")).intValue();
			if ((Integer) activity.get("now_stock") <= 0) return call.fail("活动名额已满");
			// the app's two refusals with their own screens: short of 金币 (task center), an unfinished code (its order)
			if (user.jinbi < cost) return Call.envelope(150001, "您的金币不足" + cost + "，可先赚金币再来领取彩票", null);
			for (Map<String, Object> task : unfinished(call, user)) {
				Map<String, Object> refused = Call.envelope(150005, "您还有一注号码未成单", null);
				refused.put("order_id", task.get("id"));
				return refused;
			}
			UserHandler.history(call.state, user, "jifen", "领取免费彩票", -cost);
			// the user picks one red and the blue; friends are invited to pick the other reds ("?")
			int reds = call.state.lottery("shuangseqiu").getAsJsonArray("styleinfo").get(0).getAsInt();
			StringBuilder codes = new StringBuilder(call.param("red_code", ""));
			for (int i = 1; i < reds; i++) codes.append(",?");
			codes.append(',').append(call.param("blue_code", ""));
			Map<String, Object> task = call.state.table("send_lottery_tasks").insert(Call.obj("owner_id", user.id, "owner_name", user.name,
					"owner_icon", user.icon, "activity_id", call.param("activity_id", ""), "lottery_key", call.param("lottery_key", "shuangseqiu"),
					"issue", activity.get("issue"), "activity_issue", activity.get("issue"), "code_list", codes.toString(),
					"result", codes.toString(), "lottery_red_code", call.param("red_code", ""), "lottery_blue_code", call.param("blue_code", ""),
					"state", 0, "create_time", System.currentTimeMillis()));
			return call.ok(Call.obj("order_id", task.get("id")));
		});
		server.on("v6/sendlottery/sponsorandjoinlist", call -> {
			State.User user = call.user();
			int page = Math.max(1, call.intParam("page", 1));
			List<Map<String, Object>> tasks = call.state.table("send_lottery_tasks")
					.where(t -> user != null && t.get("owner_id").equals(user.id) && "sponsor".equals(call.param("play_method", "sponsor")));
			return call.ok(tasks.subList(Math.min(tasks.size(), (page - 1) * 20), Math.min(tasks.size(), page * 20)));
		});
		server.on("v6/sendlottery/orderdetails", call -> call.ok(call.state.table("send_lottery_tasks").find(call.param("order_id", ""))));
		server.on("v6/sendlottery/joinpersonlist", call -> call.ok(new ArrayList<>()));

		server.on("v6/co_purchasing/totalcopurview", call -> call.ok(page(orders(call), call.param("max_id", null))));
		server.on("v6/co_purchasing/topcopurview", call -> {
			List<Map<String, Object>> orders = orders(call);
			if (call.param("all_data", null) != null) return call.ok(page(orders, call.param("max_id", null)));
			List<Map<String, Object>> shops = new ArrayList<>();
			for (Map<String, Object> order : orders) {
				if (((Number) order.get("award_price")).doubleValue() > 0) {
					shops.add(Call.obj("shop_icon", order.get("shop_icon"), "top_data", order.get("shop_name") + " 合买喜中" + order.get("award_price") + "元"));
				}
			}
			return call.ok(shops);
		});
		server.on("v6/co_purchasing/copurdetail", call -> call.ok(find(orders(call), call.param("co_pur_id", ""))));
		server.on("v6/co_purchasing/orderlistbyco", call -> call.ok(call.state.table("co_pur_buys")
				.where(b -> String.valueOf(b.get("co_pur_id")).equals(call.param("co_pur_id", "")))));
		server.on("v6/co_purchasing/getuserallbuy", call -> {
			State.User user = call.user();
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> buy : call.state.table("co_pur_buys").where(b -> user != null && b.get("user_id").equals(user.id))) {
				Map<String, Object> order = find(orders(call), String.valueOf(buy.get("co_pur_id")));
				order.put("buy_count", buy.get("buy_count"));
				order.put("order_state", 2);
				order.put("order_id", buy.get("id"));
				mine.add(order);
			}
			// "out=1" asks only whether there is news for the user (the red dot): none is kept here
			return call.ok("1".equals(call.param("out", "")) ? "" : mine);
		});
	}

	private static JsonObject seed(Call call, String key) {
		return call.state.seed.root.getAsJsonObject(key);
	}

	/** The running activity for the next 双色球 issue, its stock and the user's joins counted from the tasks. */
	private static Map<String, Object> activity(Call call) {
		Map<String, Object> activity = new Gson().fromJson(seed(call, "send_lottery").get("activity"), new TypeToken<Map<String, Object>>() {}.getType());
		long last = 0;
		for (JsonObject draw : call.state.draws.get("shuangseqiu")) last = Math.max(last, draw.get("issue").getAsLong());
		String issue = String.valueOf(last + 1);
		State.User user = call.user();
		List<Map<String, Object>> tasks = call.state.table("send_lottery_tasks").where(t -> issue.equals(t.get("issue")));
		List<Map<String, Object>> mine = call.state.table("send_lottery_tasks").where(t -> user != null && issue.equals(t.get("issue")) && t.get("owner_id").equals(user.id));
		activity.put("issue", issue);
		activity.put("now_stock", ((Number) activity.get("stock")).intValue() - tasks.size());
		activity.put("join_times", mine.size());
		activity.put("not_being_order", unfinished(call, user).size());
		return activity;
	}

	/** The user's tasks whose code still waits for friends' picks. */
	private static List<Map<String, Object>> unfinished(Call call, State.User user) {
		return call.state.table("send_lottery_tasks").where(t -> user != null && t.get("owner_id").equals(user.id)
				&& String.valueOf(t.get("code_list")).contains("?"));
	}

	/** The seeded orders, each with the shares bought in "co_pur_buys" taken off; sold out (state 1) at none left. */
	private static List<Map<String, Object>> orders(Call call) {
		List<Map<String, Object>> orders = new ArrayList<>();
		for (JsonElement e : seed(call, "co_purchasing").getAsJsonArray("orders")) {
			Map<String, Object> order = new Gson().fromJson(e, new TypeToken<Map<String, Object>>() {}.getType());
			int bought = 0;
			for (Map<String, Object> buy : call.state.table("co_pur_buys").where(b -> String.valueOf(b.get("co_pur_id")).equals(e.getAsJsonObject().get("id").getAsString()))) {
				bought += ((Number) buy.get("buy_count")).intValue();
			}
			int remain = ((Number) order.get("total_co_pur_count")).intValue() - bought;
			order.put("remain_count", remain);
			if (remain <= 0 && ((Number) order.get("state")).intValue() == 0) order.put("state", 1);
			orders.add(order);
		}
		return orders;
	}

	private static Map<String, Object> find(List<Map<String, Object>> orders, String id) {
		for (Map<String, Object> order : orders) {
			if (String.valueOf(((Number) order.get("id")).longValue()).equals(id)) return order;
		}
		return null;
	}

	/** Twenty orders after max_id (newest first). */
	private static List<Map<String, Object>> page(List<Map<String, Object>> orders, String maxId) {
		List<Map<String, Object>> page = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0 && page.size() < 20; i--) {
			long id = ((Number) orders.get(i).get("id")).longValue();
			if (maxId == null || maxId.isEmpty() || id < Long.parseLong(maxId)) page.add(orders.get(i));
		}
		return page;
	}
}

package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the trade host and the paid-content endpoints (v3/trade/*, v2/caibi/*, v5/taocan/*, v7/trade/*,
 * v6/co_purchasing/*, v6/sendlottery/*) and the H5 pay aggregator (sdkServer/*, h5pay/*). Orders
 * stay unpaid unless a test marks them paid ({@link State#markPaid}).
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class TradeHandler {

	TradeHandler(StandInServer server) {
		// the customer-service WeChat of the co-purchase screens (seed "co_purchasing")
		// PayFragment: channels, price preview, paying a master's issue with 彩币, orders and their status.
		// The app shows the first channel it supports of each group; the weixin group's order may be set by a
		// test in seed "pay_channels": {"weixin": [keys]}.
		server.on("v7/trade/paychannels", call -> {
			java.util.List<Object> weixin = new java.util.ArrayList<>();
			com.google.gson.JsonObject order = call.state.seed.root.getAsJsonObject("pay_channels");
			for (com.google.gson.JsonElement key : order != null && order.has("weixin") ? order.getAsJsonArray("weixin")
					: com.google.gson.JsonParser.parseString("[\"jalrevo_weixin\",\"nowpay_weixin\",\"weifutong_weixin\"]").getAsJsonArray()) {
				weixin.add(Call.obj("key", key.getAsString(), "icon", "", "name", "微信支付"));
			}
			return call.ok(Call.obj(
				"caibi", java.util.Arrays.asList(Call.obj("key", "caibi", "icon", "", "name", "旺彩币支付")),
				"alipay", java.util.Arrays.asList(Call.obj("key", "alipay", "icon", "", "name", "支付宝")),
				"weixin", weixin,
				"payeco", java.util.Arrays.asList(Call.obj("key", "payeco", "icon", "", "name", "银行卡支付")),
				"qq", java.util.Arrays.asList(Call.obj("key", "nowpay_qq", "icon", "", "name", "QQ钱包")),
				"sort", java.util.Arrays.asList("caibi", "alipay", "weixin", "payeco", "qq")));
		});
		server.on("v2/caibi/products", call -> {
			java.util.Map<String, Object> reply = call.ok(null);
			java.util.List<Object> items = new java.util.ArrayList<>();
			for (int[] p : CAIBI_PRODUCTS) items.add(Call.obj("id", p[0], "amount", p[1], "price", p[2], "sale", p[3]));
			reply.put("items", items);
			return reply;
		});
		// 我的套餐 (PlansFragment): the plans on sale; a plan the user has a paid order of ("pay_orders" with its
		// product_id, status success) shows as ordered from the order's time for its days.
		server.on("v5/taocan/products", call -> {
			State.User user = call.user();
			java.util.List<Object> plans = new java.util.ArrayList<>();
			for (Object[] plan : PLANS) {
				java.util.Map<String, Object> row = Call.obj("id", plan[0], "name", plan[1], "lottery_key", plan[2], "price", plan[3],
						"sale", plan[4], "days", plan[5]);
				for (java.util.Map<String, Object> order : call.state.table("pay_orders").rows) {
					if (user != null && String.valueOf(user.id).equals(String.valueOf(order.get("user_id"))) && "success".equals(order.get("status"))
							&& String.valueOf(plan[0]).equals(order.get("product_id"))) {
						long start = ((Number) order.get("create_time")).longValue();
						row.putAll(Call.obj("start_time", start, "end_time", start + (Integer) plan[5] * 86400L));
					}
				}
				plans.add(row);
			}
			return call.ok(plans);
		});
		server.on("v3/trade/preview", call -> {
			int price = issuePrice(call);
			java.util.Map<String, Object> reply = call.ok(null);
			String business = call.param("business", "");
			reply.putAll(Call.obj("subject", "caibi".equals(business) ? "购买旺彩币" : "reward".equals(business) ? "打赏专家"
					: "专家预测 " + call.param("issue", ""), "price", price, "base_price", "", "if_alert", false,
					"channel_list", java.util.Arrays.asList(Call.obj("key", "caibi", "icon", "", "name", "旺彩币支付"),
							Call.obj("key", "alipay", "icon", "", "name", "支付宝"))));
			return reply;
		});
		server.on("v2/caibi/rankpay", call -> {
			State.User user = call.requireUser();
			int price = issuePrice(call);
			if (user.caibi < price) return call.fail("旺彩币不足");
			if ("reward".equals(call.param("business"))) {
				UserHandler.history(call.state, user, "caibi", "打赏", -price);
				call.state.table("rewards").insert(Call.obj("user_id", user.id, "master_id", call.param("master_id", ""), "amount", price,
						"state", 1, "create_time", System.currentTimeMillis() / 1000, "msg", call.param("msg", "")));
				return call.ok(null);
			}
			if ("taocan".equals(call.param("business"))) {
				UserHandler.history(call.state, user, "caibi", "购买优惠套餐", -price);
				order(call, user, "success");
				return call.ok(null);
			}
			UserHandler.history(call.state, user, "caibi", "购买专家预测", -price);
			call.state.table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", call.param("master_id", ""),
					"lottery_key", call.param("lottery_key", ""), "issue", call.param("issue", ""), "price", price));
			return call.ok(null);
		});
		server.on("v3/trade/orders", call -> {
			State.User user = call.requireUser();
			java.util.Map<String, Object> order = order(call, user, "notpay");
			// what each channel's SDK is handed: the card pay page (payeco), the aggregator's order (jalrevo), SwiftPass's token (weifutong), else a token
			String id = String.valueOf(order.get("id"));
			Object data = "payeco".equals(call.param("channel")) ? call.server.url() + "/h5pay/" + id
					: "jalrevo_weixin".equals(call.param("channel")) ? Call.obj("appid", "app-1", "appkey", "key-1", "mchId", "mch-1",
					"money", String.valueOf(order.get("price")), "notifyUrl", call.server.url() + "/notify", "produceName", "专家预测", "outTradeNo", id)
					: "weifutong_weixin".equals(call.param("channel")) ? Call.obj("pre_submitorder", "0", "token_id", "tok_" + id)
					: "pay_data_" + id;
			java.util.Map<String, Object> reply = call.ok(data);
			reply.put("orders_id", String.valueOf(order.get("id")));
			return reply;
		});
		server.on("v3/trade/status", call -> {
			java.util.Map<String, Object> order = call.state.table("pay_orders").find(call.param("orders_id", ""));
			return call.okFlat(Call.obj("orders_status", order != null && "success".equals(order.get("status")) ? 1 : 0));
		});
		// The rewards a user got (RewardListAdapter, parseAmountRecords): newest first below max_id (the row id, sent
		// under ""), 20 a page; create_time in seconds. Hidden ones (state 0) only on the user's own list.
		server.on("v4/reward/list", call -> {
			State.User me = call.user();
			String of = call.param("master_id", me == null ? "" : String.valueOf(me.id));
			boolean own = me != null && of.equals(String.valueOf(me.id));
			java.util.List<Object> page = new java.util.ArrayList<>();
			for (Map<String, Object> r : SocialHandler.page(rewards(call.state, of), call.intParam("max_id", 0), 20)) {
				if (!own && !Integer.valueOf(1).equals(r.get("state"))) continue;
				State.User giver = call.state.users.get(Integer.valueOf(String.valueOf(r.get("user_id"))));
				page.add(Call.obj("", r.get("id"), "user_id", r.get("user_id"), "name", giver == null ? "" : giver.name,
						"icon", giver == null ? "" : giver.icon, "amount", r.get("amount"), "state", r.get("state"),
						"create_time", r.get("create_time"), "msg", r.get("msg"), "master_id", of));
			}
			return call.ok(page);
		});
		// the rewarded user shows (1) or hides (0) one of them
		server.on("v4/reward/state", call -> {
			State.User me = call.requireUser();
			for (Map<String, Object> r : rewards(call.state, String.valueOf(me.id))) {
				if (String.valueOf(r.get("id")).equals(call.param("id"))) {
					r.put("state", call.intParam("state", 1));
					return call.ok(null);
				}
			}
			return call.fail("记录不存在");
		});
		server.on("v6/co_purchasing/customservicewechat",
				call -> call.ok(call.state.seed.root.getAsJsonObject("co_purchasing").get("service_wechat")));

		// the pay aggregator: an order per pay request ("pay_orders"), polled until a test marks it paid
		server.on("sdkServer/thirdpays/pay", call -> {
			if (call.param("money", "").isEmpty() || call.param("outTradeNo", "").isEmpty()) {
				return Call.obj("errcode", "1", "err", "参数错误");
			}
			Map<String, Object> order = call.state.table("pay_orders").insert(Call.obj("service", call.rest(0, ""),
					"mchId", call.param("mchId", ""), "money", call.param("money"), "outTradeNo", call.param("outTradeNo"),
					"attach", call.param("attach", ""), "status", "notpay"));
			String id = String.valueOf(order.get("id"));
			return Call.obj("errcode", "0", "err", "", "result", Call.obj("pay_info", call.server.url() + "/h5pay/" + id,
					"pdorderid", id, "chorderid", "", "outTradeNo", order.get("outTradeNo"), "money", order.get("money"),
					"nonceStr", call.param("nonceStr", ""), "attach", order.get("attach")));
		});
		server.on("sdkServer/thirdpayorder", call -> {
			Map<String, Object> order = call.state.table("pay_orders").find(call.param("pdorderid", ""));
			if (order == null) return Call.obj("resultCode", "1", "message", "订单不存在");
			return Call.obj("resultCode", "0", "message", "", "result", Call.obj("mchId", order.get("mchId"),
					"pdorderid", String.valueOf(order.get("id")), "chorderid", "", "outTradeNo", "", "money", order.get("money"),
					"status", order.get("status"), "service", order.get("service"), "attach", ""));
		});
		server.on("h5pay", call -> new StandInServer.Raw("text/html; charset=utf-8",
				("<html><body>订单 " + call.rest(0, "") + " 待支付</body></html>").getBytes(StandardCharsets.UTF_8)));
		// 我的套餐 as a page (CommonUtils.openMyTaocan, PushManager's "discount"; sid in the query): the user's plans, each
		// paid plan order (as v5/taocan/products) with its days, Beijing dates.
		server.on("html/mytaocan", call -> {
			State.User user = call.user();
			java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd");
			date.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>我的套餐</h3>");
			int count = 0;
			for (Map<String, Object> order : user == null ? new java.util.ArrayList<Map<String, Object>>() : call.state.table("pay_orders").rows) {
				for (Object[] plan : PLANS) {
					if (!String.valueOf(user.id).equals(String.valueOf(order.get("user_id"))) || !"success".equals(order.get("status"))
							|| !String.valueOf(plan[0]).equals(order.get("product_id"))) continue;
					long start = ((Number) order.get("create_time")).longValue() * 1000;
					html.append("<p>").append(plan[1]).append("：").append(date.format(start)).append(" 至 ")
							.append(date.format(start + (Integer) plan[5] * 86400000L)).append("</p>");
					count++;
				}
			}
			html.append(user == null ? "<p>请先登录</p>" : count == 0 ? "<p>暂无套餐</p>" : "").append("</body></html>");
			return new StandInServer.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The plans on sale: id, name, lottery, price, sale price (yuan), days. */
	static final Object[][] PLANS = {{1, "双色球专家套餐", "shuangseqiu", 30, 20, 30}, {2, "大乐透专家套餐", "daletou", 30, 20, 30}};

	/** The 彩币 packs on sale: id, 彩币, price, sale price (yuan). */
	static final int[][] CAIBI_PRODUCTS = {{1, 10, 10, 10}, {2, 50, 50, 48}, {3, 100, 100, 95}};

	/**
	 * The rewards the user with that id got, oldest first: those paid in 彩币 ("rewards" rows) and the paid orders of
	 * business reward ("pay_orders"); each {id, user_id the giver, amount (yuan), state 1 shown / 0 hidden, create_time, msg}.
	 */
	static java.util.List<Map<String, Object>> rewards(State state, String userId) {
		java.util.List<Map<String, Object>> rows = state.table("rewards").where(r -> userId.equals(String.valueOf(r.get("master_id"))));
		for (Map<String, Object> o : state.table("pay_orders").where(o -> "reward".equals(o.get("business"))
				&& "success".equals(o.get("status")) && userId.equals(String.valueOf(o.get("master_id"))))) {
			o.putIfAbsent("state", 1);
			o.putIfAbsent("msg", "");
			rows.add(o);
		}
		rows.sort((a, b) -> ((Number) a.get("id")).intValue() - ((Number) b.get("id")).intValue());
		return rows;
	}

	/** The user's order ("pay_orders") of the request's business, product or issue at its price, from now. */
	static Map<String, Object> order(Call call, State.User user, String status) {
		return call.state.table("pay_orders").insert(Call.obj("user_id", user.id, "channel",
				call.param("channel", ""), "price", issuePrice(call), "status", status, "master_id", call.param("master_id", ""),
				"lottery_key", call.param("lottery_key", ""), "issue", call.param("issue", ""),
				"product_id", call.param("product_id", ""), "business", call.param("business", ""), "amount", call.param("amount", ""),
				"create_time", System.currentTimeMillis() / 1000));
	}

	/**
	 * The price in yuan of an order: a 彩币 pack (business caibi: product_id, else one yuan a 彩币 of amount), a reward
	 * (its amount), a plan (product_id), else the master's predictions of that issue (seed "predictions" rows); 0 = free.
	 */
	static int issuePrice(Call call) {
		if ("caibi".equals(call.param("business"))) {
			for (int[] p : CAIBI_PRODUCTS) {
				if (String.valueOf(p[0]).equals(call.param("product_id"))) return p[3];
			}
			return Math.max(0, call.intParam("amount", 0));
		}
		if ("reward".equals(call.param("business"))) return Math.max(0, call.intParam("amount", 0));
		for (Object[] plan : PLANS) {
			if (String.valueOf(plan[0]).equals(call.param("product_id"))) return (Integer) plan[4];
		}
		int price = 0;
		for (java.util.Map<String, Object> p : call.state.table("predictions").rows) {
			if (String.valueOf(p.get("master_id")).replace(".0", "").equals(call.param("master_id", ""))
					&& String.valueOf(p.get("lottery_key")).equals(call.param("lottery_key", ""))
					&& String.valueOf(p.get("issue")).equals(call.param("issue", "")) && p.get("price") instanceof Number) {
				price = Math.max(price, ((Number) p.get("price")).intValue());
			}
		}
		return price;
	}
}

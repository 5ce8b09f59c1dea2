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
	}
}

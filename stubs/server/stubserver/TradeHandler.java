package stubserver;

/**
 * Stands in for the trade host and the paid-content endpoints (v3/trade/*, v2/caibi/*, v5/taocan/*, v7/trade/*,
 * v6/co_purchasing/*, v6/sendlottery/*). Orders stay unpaid unless a test marks them paid.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class TradeHandler {

	TradeHandler(StandInServer server) {
		// the customer-service WeChat of the co-purchase screens (seed "co_purchasing")
		server.on("v6/co_purchasing/customservicewechat",
				call -> call.ok(call.state.seed.root.getAsJsonObject("co_purchasing").get("service_wechat")));
	}
}

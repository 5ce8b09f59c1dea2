package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stands in for the ad configuration host (the settings' adConfigUrl: ads/config/<package>.v3.json,
 * the "ad_config" of seed.json, not enveloped) and the ad log (ads/log, kept in the "ad_logs" table).
 */
class AdHandler {

	AdHandler(StandInServer server) {
		server.on("ads/config", call -> new StandInServer.Raw("application/json; charset=utf-8",
				call.state.seed.root.get("ad_config").toString().getBytes(StandardCharsets.UTF_8)));
		server.on("ads/log", call -> {
			call.state.table("ad_logs").insert(new HashMap<String, Object>(call.params));
			return call.ok(null);
		});
	}
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the lottery results endpoints of the api host (v6/lotterynums/*, v6/lottery/*):
 * lottery configs and draws come from the state (seeded from seed.json; a test may add draws).
 */
class LotteryHandler {

	LotteryHandler(StandInServer server) {
		server.on("v6/lotterynums/config", call -> call.ok(call.state.lotteries));
		server.on("v6/lotterynums/latest/all", this::latestAll);
	}

	/**
	 * The newest draw of every lottery of the results home: quanguo as one list, difang and gaopin
	 * as {province, data} sections.
	 */
	private Object latestAll(Call call) {
		State state = call.state;
		JsonObject data = new JsonObject();
		data.add("quanguo", latest(state, state.regions.getAsJsonArray("quanguo")));
		for (String region : new String[] {"difang", "gaopin"}) {
			JsonArray sections = new JsonArray();
			for (JsonElement e : state.regions.getAsJsonArray(region)) {
				JsonObject section = new JsonObject();
				section.addProperty("province", e.getAsJsonObject().get("province").getAsString());
				section.add("data", latest(state, e.getAsJsonObject().getAsJsonArray("keys")));
				sections.add(section);
			}
			data.add(region, sections);
		}
		return call.ok(data);
	}

	private static JsonArray latest(State state, JsonArray keys) {
		JsonArray list = new JsonArray();
		for (JsonElement key : keys) {
			List<JsonObject> draws = state.draws.getOrDefault(key.getAsString(), new ArrayList<>());
			if (!draws.isEmpty()) list.add(draws.get(0));
		}
		return list;
	}
}

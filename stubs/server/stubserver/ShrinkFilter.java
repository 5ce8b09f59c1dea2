package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * v6/shrink/filter/&lt;key&gt; (the shrink filter): expands the posted numbers into single bets, drops
 * (exclude 0) or keeps only (exclude 1) the bets whose values fall in each condition's picked values
 * (a "a-b" range or an exact value), and answers {before_shrink, after_shrink, shrink_rate,
 * data: {bet: {condition name: value}}}.
 */
class ShrinkFilter {
	private final State state;
	private final String key;

	ShrinkFilter(State state, String key) {
		this.state = state;
		this.key = key;
	}

	Object run(Call call) {
		JsonObject lottery = state.lottery(key);
		if (lottery == null || !lottery.has("styleinfo")) return call.fail("该彩种不支持缩水");
		JsonArray style = lottery.getAsJsonArray("styleinfo");
		int max = "daletou".equals(key) ? 35 : 33;
		List<int[][]> bets = Bets.expand(call.param("nums", ""), style.get(0).getAsInt(), style.get(1).getAsInt());
		JsonArray conditions = JsonParser.parseString(call.param("conditions", "[]")).getAsJsonArray();
		Map<String, Object> data = new LinkedHashMap<>();
		for (int[][] bet : bets) {
			Map<String, Object> values = new LinkedHashMap<>();
			boolean pass = true;
			for (JsonElement e : conditions) {
				JsonObject condition = e.getAsJsonObject();
				boolean match = true;
				for (JsonElement c : condition.getAsJsonArray("content")) {
					JsonObject content = c.getAsJsonObject();
					String value = value(content.get("key").getAsString(), bet[0], max);
					values.put(condition.get("name").getAsString(), value);
					match &= picked(content.has("data") ? content.getAsJsonArray("data") : new JsonArray(), value);
				}
				pass &= condition.get("exclude").getAsInt() == 0 ? !match : match;
			}
			if (pass) data.put(Bets.format(bet), values);
		}
		Map<String, Object> reply = call.ok(data);
		reply.put("before_shrink", String.valueOf(bets.size()));
		reply.put("after_shrink", String.valueOf(data.size()));
		reply.put("shrink_rate", bets.isEmpty() ? "0%" : String.format("%.2f%%", 100.0 * (bets.size() - data.size()) / bets.size()));
		return reply;
	}

	/** The value of one red zone for a condition key. */
	static String value(String key, int[] reds, int max) {
		int sum = 0, odd = 0, big = 0, consecutive = 0;
		for (int i = 0; i < reds.length; i++) {
			sum += reds[i];
			if (reds[i] % 2 == 1) odd++;
			if (reds[i] > max / 2) big++;
			if (i > 0 && reds[i] == reds[i - 1] + 1 && (i == 1 || reds[i - 1] != reds[i - 2] + 1)) consecutive++;
		}
		switch (key) {
			case "red_sum": return String.valueOf(sum);
			case "red_odd": return odd + ":" + (reds.length - odd);
			case "red_big": return big + ":" + (reds.length - big);
			case "red_span": return String.valueOf(reds[reds.length - 1] - reds[0]);
			case "red_consecutive": return String.valueOf(consecutive);
			default: return "";
		}
	}

	static boolean picked(JsonArray picks, String value) {
		for (JsonElement p : picks) {
			String pick = p.getAsString();
			if (pick.matches("\\d+-\\d+") && value.matches("\\d+")) {
				String[] r = pick.split("-");
				int v = Integer.parseInt(value);
				if (v >= Integer.parseInt(r[0]) && v <= Integer.parseInt(r[1])) return true;
			} else if (pick.equals(value)) {
				return true;
			}
		}
		return false;
	}
}

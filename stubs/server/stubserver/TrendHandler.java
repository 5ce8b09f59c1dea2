package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the trend endpoints (v6/lottery/trend, v6/lottery/trendgroup, v6/lottery/trendtext): trend tables
 * computed from the seeded and added draws. A lottery's numbers fall into zones: the red and blue zone of a
 * red-blue lottery (split by styleinfo), the one zone of a red lottery, or one zone per digit place of a digit
 * lottery (style string, digits 0-9).
 */
class TrendHandler {

	/** Ball ranges per zone (numbers 1..n) of the red-blue and red lotteries. */
	private static final Map<String, int[]> BALLS = new HashMap<>();

	static {
		BALLS.put("shuangseqiu", new int[] {33, 16});
		BALLS.put("daletou", new int[] {35, 12});
		BALLS.put("qilecai", new int[] {30, 30});
		BALLS.put("hubei_fucai30xuan5", new int[] {30});
		BALLS.put("jiangxi_n11x5", new int[] {11});
	}

	private static final String BASIC = "基本走势";

	TrendHandler(StandInServer server) {
		server.on("v6/lottery/trend", this::menu);
		server.on("v6/lottery/trendgroup", this::group);
		// the issue the chart's picked numbers are saved for: the one after the newest draw
		server.on("v6/lottery/trendtext", call -> {
			List<JsonObject> d = call.state.draws.getOrDefault(call.param("lotteryKey", ""), new ArrayList<>());
			return d.isEmpty() ? call.fail("暂无开奖") : call.ok(String.valueOf(Long.parseLong(d.get(0).get("issue").getAsString()) + 1));
		});
	}

	/** One zone: its name and the labels of its numbers. */
	private static class Zone {
		final String name;
		final List<String> labels = new ArrayList<>();

		Zone(String name) {
			this.name = name;
		}
	}

	private static List<Zone> zones(State state, String key) {
		JsonObject lottery = state.lottery(key);
		List<JsonObject> d = state.draws.getOrDefault(key, new ArrayList<>());
		List<Zone> zones = new ArrayList<>();
		if (lottery == null || d.isEmpty()) return zones;
		int[] balls = BALLS.get(key);
		if (balls == null) {
			int places = d.get(0).get("result").getAsString().split(",").length;
			String[] names = places == 3 ? new String[] {"百位", "十位", "个位"} : places == 5 ? new String[] {"万位", "千位", "百位", "十位", "个位"} : null;
			for (int p = 0; p < places; p++) {
				Zone zone = new Zone(names != null ? names[p] : "第" + (p + 1) + "位");
				for (int n = 0; n <= 9; n++) zone.labels.add(String.valueOf(n));
				zones.add(zone);
			}
			return zones;
		}
		String[] names = balls.length == 1 ? new String[] {"号码"} : "daletou".equals(key) ? new String[] {"前区", "后区"} : new String[] {"红球", "蓝球"};
		for (int z = 0; z < balls.length; z++) {
			Zone zone = new Zone(names[z]);
			for (int n = 1; n <= balls[z]; n++) zone.labels.add(String.format("%02d", n));
			zones.add(zone);
		}
		return zones;
	}

	/** A draw's numbers by zone: by styleinfo [red, blue] for red-blue lotteries, else one zone or one digit per place. */
	private static List<List<String>> split(State state, String key, String result, int zoneCount) {
		List<String> numbers = Arrays.asList(result.split(","));
		List<List<String>> byZone = new ArrayList<>();
		JsonObject lottery = state.lottery(key);
		if (zoneCount == 2 && lottery.has("styleinfo")) {
			int red = lottery.getAsJsonArray("styleinfo").get(0).getAsInt();
			byZone.add(numbers.subList(0, red));
			byZone.add(numbers.subList(red, numbers.size()));
		} else if (zoneCount == 1) {
			byZone.add(numbers);
		} else {
			for (String n : numbers) byZone.add(Arrays.asList(n.trim()));
		}
		return byZone;
	}

	/** The trend menu of a lottery: the basic trend (every zone), then one chart per zone. */
	private Object menu(Call call) {
		JsonArray options = new JsonArray();
		List<Zone> zones = zones(call.state, call.param("lotteryKey", ""));
		if (zones.isEmpty()) return call.ok(options);
		options.add(option("basic", BASIC));
		for (int z = 0; z < zones.size(); z++) options.add(option("zone" + z, zones.get(z).name + "走势"));
		return call.ok(options);
	}

	private static JsonObject option(String key, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("name", name);
		return o;
	}

	/**
	 * One trend table over the newest `amount` draws, oldest first: data {title, inner_group [{name, length}] (the
	 * heading over each section), sub [{config, data}]}. Section 0 holds the issues; each zone's section holds per
	 * draw one [text, flag] cell per number: [number, "1"] when the draw has it, else [omission, "0"], the omission
	 * being the draws since the number last came up (counted over every draw known). The zones' sections carry the
	 * status "1" under the key "" (where the parser reads it), which opens them to number picking.
	 */
	private Object group(Call call) {
		String key = call.param("lotteryKey", "");
		String group = call.param("trendGroup", "basic");
		List<Zone> zones = zones(call.state, key);
		if (zones.isEmpty()) return call.fail("暂无走势");
		List<Integer> shown = new ArrayList<>();
		String title = BASIC;
		for (int z = 0; z < zones.size(); z++) {
			if (group.equals("zone" + z)) {
				shown.add(z);
				title = zones.get(z).name + "走势";
			}
		}
		if (shown.isEmpty()) {
			for (int z = 0; z < zones.size(); z++) shown.add(z);
		}
		List<JsonObject> draws = new ArrayList<>(call.state.draws.get(key));
		Collections.reverse(draws);
		int from = Math.max(0, draws.size() - call.intParam("amount", 30));

		JsonArray issues = new JsonArray();
		for (int i = from; i < draws.size(); i++) {
			JsonArray row = new JsonArray();
			row.add(cell(draws.get(i).get("issue").getAsString(), "1"));
			issues.add(row);
		}
		JsonArray inner = new JsonArray();
		JsonArray sub = new JsonArray();
		inner.add(heading("期号"));
		sub.add(section(config("none", "期号", "#333333", "", ""), issues, null));
		for (int z : shown) {
			Zone zone = zones.get(z);
			int[] omission = new int[zone.labels.size()];
			JsonArray rows = new JsonArray();
			for (int i = 0; i < draws.size(); i++) {
				List<String> drawn = split(call.state, key, draws.get(i).get("result").getAsString(), zones.size()).get(z);
				JsonArray row = new JsonArray();
				for (int n = 0; n < omission.length; n++) {
					String label = zone.labels.get(n);
					boolean hit = drawn.contains(label);
					omission[n] = hit ? 0 : omission[n] + 1;
					row.add(hit ? cell(label, "1") : cell(String.valueOf(omission[n]), "0"));
				}
				if (i >= from) rows.add(row);
			}
			inner.add(heading(zone.name));
			String ball = z == 0 || zones.size() > 2 ? "#e53935" : "#1e88e5";
			sub.add(section(config("ball", zone.name, "#ffffff", String.join(",", zone.labels), ball), rows, "1"));
		}
		JsonObject data = new JsonObject();
		data.addProperty("title", title);
		data.add("inner_group", inner);
		data.add("sub", sub);
		return call.ok(data);
	}

	private static JsonObject heading(String name) {
		JsonObject h = new JsonObject();
		h.addProperty("name", name);
		h.addProperty("length", 1);
		return h;
	}

	private static JsonArray cell(String text, String flag) {
		JsonArray cell = new JsonArray();
		cell.add(text);
		cell.add(flag);
		return cell;
	}

	private static JsonObject config(String style, String title, String color, String subTitle, String styleColor) {
		JsonObject c = new JsonObject();
		c.addProperty("style", style);
		c.addProperty("title", title);
		c.addProperty("color", color);
		c.addProperty("sub_title", subTitle);
		c.addProperty("style-color", styleColor);
		c.addProperty("background", "");
		return c;
	}

	private static JsonObject section(JsonObject config, JsonArray rows, String status) {
		JsonObject s = new JsonObject();
		s.add("config", config);
		s.add("data", rows);
		if (status != null) s.addProperty("", status);
		return s;
	}
}

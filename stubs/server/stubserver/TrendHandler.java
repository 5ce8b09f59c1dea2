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
		server.on("v6/lotteryshop/electronicchart", this::electronicChart);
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
		JsonObject data = table(call.state, call.param("lotteryKey", ""), call.param("trendGroup", "basic"), call.intParam("amount", 30));
		return data == null ? call.fail("暂无走势") : call.ok(data);
	}

	/** The trend table of group over the newest amount draws (see group); null without draws. */
	private static JsonObject table(State state, String key, String group, int amount) {
		List<Zone> zones = zones(state, key);
		if (zones.isEmpty()) return null;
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
		List<JsonObject> draws = new ArrayList<>(state.draws.get(key));
		Collections.reverse(draws);
		int from = Math.max(0, draws.size() - amount);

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
				List<String> drawn = split(state, key, draws.get(i).get("result").getAsString(), zones.size()).get(z);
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
		return data;
	}

	/**
	 * v6/lotteryshop/electronicchart: the station's TV trend charts, one entry per lottery with draws (LotteryIssue):
	 * name, the next issue, its draw time (ms) and channels [{chart name: page url}], the charts of the trend menu;
	 * .../electronicchart/&lt;key&gt;/&lt;chart&gt; is that chart's page (the table of the last 30 draws).
	 */
	private Object electronicChart(Call call) {
		if (!call.rest.isEmpty()) {
			JsonObject table = table(call.state, call.rest(0, ""), call.rest(1, "basic"), 30);
			if (table == null) return null;
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(table.get("title").getAsString())
					.append("</title></head><body><h3>").append(table.get("title").getAsString()).append("</h3><table>");
			JsonArray sub = table.getAsJsonArray("sub");
			for (int row = 0; row < sub.get(0).getAsJsonObject().getAsJsonArray("data").size(); row++) {
				html.append("<tr>");
				for (int section = 0; section < sub.size(); section++) {
					for (com.google.gson.JsonElement cell : sub.get(section).getAsJsonObject().getAsJsonArray("data").get(row).getAsJsonArray()) {
						JsonArray c = cell.getAsJsonArray();
						html.append("1".equals(c.get(1).getAsString()) && section > 0 ? "<td class=\"hit\">" : "<td>").append(c.get(0).getAsString()).append("</td>");
					}
				}
				html.append("</tr>");
			}
			html.append("</table></body></html>");
			return new StandInServer.Raw("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		JsonArray list = new JsonArray();
		for (com.google.gson.JsonElement e : call.state.lotteries) {
			String key = e.getAsJsonObject().get("key").getAsString();
			List<Zone> zones = zones(call.state, key);
			if (zones.isEmpty()) continue;
			JsonObject newest = call.state.draws.get(key).get(0);
			JsonArray channels = new JsonArray();
			JsonObject basic = new JsonObject();
			basic.addProperty(BASIC, call.server.url() + "/v6/lotteryshop/electronicchart/" + key + "/basic");
			channels.add(basic);
			for (int z = 0; z < zones.size(); z++) {
				JsonObject channel = new JsonObject();
				channel.addProperty(zones.get(z).name + "走势", call.server.url() + "/v6/lotteryshop/electronicchart/" + key + "/zone" + z);
				channels.add(channel);
			}
			JsonObject item = new JsonObject();
			item.addProperty("name", e.getAsJsonObject().get("name").getAsString());
			item.addProperty("issue", String.valueOf(Long.parseLong(newest.get("issue").getAsString()) + 1));
			item.addProperty("open_time", LotteryHandler.nextDraw(e.getAsJsonObject(), newest.get("time").getAsLong()));
			item.add("channels", channels);
			list.add(item);
		}
		return call.ok(list);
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

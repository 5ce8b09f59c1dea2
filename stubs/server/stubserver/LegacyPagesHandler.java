package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stands in for the lottery data site the older double-ball screens read (doubleball.datahandler):
 * newLotterys/0|1|2 (newest draw of each national, local and high-frequency lottery),
 * historyLotterys/0/&lt;name&gt;?page&amp;pageSize (one lottery's draws) and
 * historyLotteryDetails/0/&lt;name&gt;/&lt;issue&gt; (one draw as an HTML page, div.section), all computed
 * from the draws in the state. Lotteries go by their Chinese names; numbers as [reds, blues].
 */
class LegacyPagesHandler {

	LegacyPagesHandler(StandInServer server) {
		server.on("newLotterys", this::newest);
		server.on("historyLotterys", this::history);
		server.on("historyLotteryDetails", this::detail);
	}

	private Object newest(Call call) {
		String region = new String[] {"quanguo", "difang", "gaopin"}[Integer.parseInt(call.rest(0, "0"))];
		JsonArray list = new JsonArray();
		for (JsonElement e : call.state.regions.getAsJsonArray(region)) {
			List<String> keys = new ArrayList<>();
			if (e.isJsonPrimitive()) keys.add(e.getAsString());
			else for (JsonElement k : e.getAsJsonObject().getAsJsonArray("keys")) keys.add(k.getAsString());
			for (String key : keys) {
				List<JsonObject> draws = call.state.draws.getOrDefault(key, new ArrayList<>());
				if (draws.isEmpty()) continue;
				JsonObject item = new JsonObject();
				item.addProperty("彩种", call.state.lottery(key).get("name").getAsString());
				item.addProperty("期号", draws.get(0).get("issue").getAsString());
				item.addProperty("开奖日期", date(draws.get(0)));
				item.add("中奖号码", numbers(call.state, key, draws.get(0)));
				list.add(item);
			}
		}
		return json(list);
	}

	private Object history(Call call) {
		String key = key(call.state, call.rest(1, ""));
		if (key == null) return null;
		List<JsonObject> draws = call.state.draws.getOrDefault(key, new ArrayList<>());
		int size = call.intParam("pageSize", 30);
		int from = Math.min(draws.size(), call.intParam("page", 0) * size);
		JsonArray list = new JsonArray();
		for (JsonObject draw : draws.subList(from, Math.min(draws.size(), from + size))) {
			JsonObject item = new JsonObject();
			item.addProperty("期号", draw.get("issue").getAsString());
			item.addProperty("开奖日期", date(draw));
			item.add("开奖号码", numbers(call.state, key, draw));
			item.addProperty("一等奖", prize(draw, 0, "money"));
			item.addProperty("注数", prize(draw, 0, "count"));
			item.addProperty("二等奖", prize(draw, 1, "money"));
			item.addProperty("奖池", draw.has("balance") ? draw.get("balance").getAsString() : "");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("lotterys", list);
		return json(reply);
	}

	private Object detail(Call call) {
		String name = call.rest(1, "");
		String key = key(call.state, name);
		if (key == null) return null;
		for (JsonObject draw : call.state.draws.getOrDefault(key, new ArrayList<>())) {
			if (!draw.get("issue").getAsString().equals(call.rest(2, ""))) continue;
			JsonArray numbers = numbers(call.state, key, draw);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><div class=\"section\">");
			html.append("<h3>").append(name).append(" 第").append(draw.get("issue").getAsString()).append("期</h3>");
			html.append("<p>开奖日期：").append(date(draw)).append("</p>");
			html.append("<p>开奖号码：<b class=\"red\">").append(numbers.get(0).getAsString()).append("</b> <b class=\"blue\">")
					.append(numbers.get(1).getAsString()).append("</b></p>");
			if (draw.has("detail")) {
				html.append("<table>");
				for (JsonElement grade : draw.getAsJsonArray("detail")) {
					JsonObject g = grade.getAsJsonObject();
					html.append("<tr><td>").append(g.get("name").getAsString()).append("</td><td>").append(g.get("count").getAsString())
							.append("注</td><td>").append(g.get("money").getAsString()).append("元</td></tr>");
				}
				html.append("</table>");
			}
			html.append("</div></body></html>");
			return new StandInServer.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	/** The lottery key of a Chinese lottery name, or null. */
	private static String key(State state, String name) {
		for (JsonElement e : state.lotteries) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("key").getAsString();
		}
		return null;
	}

	/** [reds, blues], each comma-joined: the red count is the lottery's first styleinfo number, else all. */
	private static JsonArray numbers(State state, String key, JsonObject draw) {
		String[] all = draw.get("result").getAsString().split(",");
		JsonObject lottery = state.lottery(key);
		int reds = lottery.has("styleinfo") ? lottery.getAsJsonArray("styleinfo").get(0).getAsInt() : all.length;
		JsonArray numbers = new JsonArray();
		numbers.add(String.join(",", java.util.Arrays.copyOfRange(all, 0, reds)));
		numbers.add(String.join(",", java.util.Arrays.copyOfRange(all, reds, all.length)));
		return numbers;
	}

	private static String prize(JsonObject draw, int grade, String field) {
		if (!draw.has("detail") || draw.getAsJsonArray("detail").size() <= grade) return "";
		return draw.getAsJsonArray("detail").get(grade).getAsJsonObject().get(field).getAsString();
	}

	private static String date(JsonObject draw) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(draw.get("open_time").getAsLong() * 1000));
	}

	private static StandInServer.Raw json(JsonElement body) {
		return new StandInServer.Raw("application/json; charset=utf-8", StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the lottery results endpoints of the api host (v6/lotterynums/*, v6/lottery/*):
 * lottery configs and draws come from the state (seeded from seed.json; a test may add draws).
 */
class LotteryHandler {

	LotteryHandler(StandInServer server) {
		server.on("v6/lotterynums/config", call -> call.ok(call.state.lotteries));
		server.on("v6/lotterynums/latest/all", this::latestAll);
		// results, queries, number tools, diary and shrink filter
		server.on("v6/lotterynums/lotterytoday", this::today);
		server.on("v6/lotterynums/lotterytodaylive", this::todayLive);
		server.on("v6/lotterynums/detail", this::detail);
		server.on("v6/lotterynums/list", call -> page(call, call.rest(0, ""), Integer.parseInt(call.rest(1, "1"))));
		server.on("v6/lotterynums/recentlist", call -> entries(call.state, call.param("lottery_key", ""), call.intParam("count", 10)));
		server.on("v6/lotterynums/recentlistsimple", call -> entries(call.state, call.param("lottery_key", ""), 10));
		server.on("v6/lotterynums/batch", this::batch);
		server.on("v6/lottery/sameissue", this::sameIssue);
		server.on("v6/lottery/sameweek", this::sameWeek);
		server.on("v6/lottery/nextissue", call -> nextIssue(call.state, call.param("key", "")));
		server.on("v6/lottery/miss", this::miss);
		server.on("v6/lottery/numquerybigshit", this::numQuery);
		server.on("v6/recommend/number", this::recommend);
		server.on("v6/lottery_note/record", this::notes);
		server.on("v6/lottery_note/del", this::deleteNote);
		server.on("v6/other/userfeedback", call -> call.ok(call.state.table("feedback").insert(
				Call.obj("contact", call.param("contact", ""), "detail", call.param("detail", "")))));
		server.on("v6/shrink/filter", call -> new ShrinkFilter(call.state, call.rest(0, "")).run(call));
		server.on("v7/provinces/lotteryinfo", this::provinces);
		server.on("v6/live/livevideos", this::videos);
		server.on("v6/live/livevideo", this::video);
		server.on("v6/chatroom/nextissuecountdown", this::countdown);
		server.on("v6/live", this::live);
		server.on("v6/dna/lotterykind", this::dna);
	}

	/** How long a draw is held: from its scheduled time the lottery is drawing (opening) for this long. */
	static final long DRAWING_MILLIS = 30 * 60 * 1000L;

	/**
	 * The first draw time (ms) after the given one by the lottery's openinfo, Beijing time: "每周二、四、日 21:15开奖",
	 * "每日 21:15开奖" or "09:10-23:10 每20分钟开奖"; 0 when it names no time.
	 */
	static long nextDraw(JsonObject lottery, long after) {
		String info = lottery != null && lottery.has("openinfo") ? lottery.get("openinfo").getAsString() : "";
		Matcher m = Pattern.compile("(\\d+):(\\d+)(?:-(\\d+):(\\d+) 每(\\d+)分钟)?").matcher(info);
		if (!m.find()) return 0;
		int first = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
		int last = m.group(3) == null ? first : Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
		int step = m.group(5) == null ? 1 : Integer.parseInt(m.group(5));
		String days = info.startsWith("每周") ? info.substring(2, info.indexOf(' ')) : "一二三四五六日";
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		day.setTimeInMillis(after);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		for (int d = 0; d < 8; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			if (days.indexOf("日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1)) < 0) continue;
			for (int minute = first; minute <= last; minute += step) {
				if (day.getTimeInMillis() + minute * 60000L > after) return day.getTimeInMillis() + minute * 60000L;
			}
		}
		return 0;
	}

	/**
	 * The drawing state of a lottery at the server's time, from its newest draw and its schedule: "opening" while the
	 * next scheduled draw is being held (DRAWING_MILLIS from its time, no draw stored for it yet), "preopen" in the
	 * day before it, else "opened" (the newest draw stands).
	 */
	private static String openStatus(State state, String key) {
		List<JsonObject> d = draws(state, key);
		long next = d.isEmpty() ? 0 : nextDraw(state.lottery(key), d.get(0).get("time").getAsLong()), now = state.now();
		if (next == 0) return "opened";
		return now >= next ? (now < next + DRAWING_MILLIS ? "opening" : "opened") : next - now <= 86400000L ? "preopen" : "opened";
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

	private static List<JsonObject> draws(State state, String key) {
		return state.draws.getOrDefault(key, new ArrayList<>());
	}

	private static JsonArray keysOf(JsonArray sections) {
		JsonArray keys = new JsonArray();
		for (JsonElement e : sections) {
			if (e.isJsonPrimitive()) keys.add(e);
			else keys.addAll(e.getAsJsonObject().getAsJsonArray("keys"));
		}
		return keys;
	}

	/** Results home banner panel: the national and local lotteries, icon and key. */
	private Object today(Call call) {
		JsonObject lottery = new JsonObject();
		for (String region : new String[] {"quanguo", "difang"}) {
			JsonArray list = new JsonArray();
			for (JsonElement key : keysOf(call.state.regions.getAsJsonArray(region))) {
				JsonObject item = new JsonObject();
				item.add("key", key);
				item.addProperty("icon", "");
				list.add(item);
			}
			lottery.add(region, list);
		}
		JsonObject data = new JsonObject();
		JsonArray onOff = new JsonArray();
		onOff.add(5);
		onOff.add(10);
		data.add("on_off_time", onOff);
		data.add("lottery", lottery);
		return call.ok(data);
	}

	/** Live board: the newest draw of each lottery, open_time in ms. */
	private Object todayLive(Call call) {
		JsonObject data = new JsonObject();
		for (String region : new String[] {"quanguo", "difang"}) {
			JsonArray list = new JsonArray();
			for (JsonElement key : keysOf(call.state.regions.getAsJsonArray(region))) {
				List<JsonObject> d = draws(call.state, key.getAsString());
				if (d.isEmpty()) continue;
				JsonObject item = new JsonObject();
				item.addProperty("category", region);
				item.addProperty("key", key.getAsString());
				item.add("issue", d.get(0).get("issue"));
				item.add("open_time", d.get(0).get("time"));
				item.add("result", d.get(0).get("result"));
				list.add(item);
			}
			data.add(region, list);
		}
		return call.ok(data);
	}

	/** detail/&lt;key&gt; the newest draw, detail/&lt;key&gt;/&lt;issue&gt; that issue's draw. */
	private Object detail(Call call) {
		String issue = call.rest(1, null);
		for (JsonObject draw : draws(call.state, call.rest(0, ""))) {
			if (issue == null || issue.equals(draw.get("issue").getAsString())) {
				Map<String, Object> reply = call.ok(draw);
				// LotteryOpenStatusManager (双色球's results page) reads the drawing state at the top
				// level: "opened" shows this draw; next_issue, next_open_time (ms) and time_to_next (s) the next one.
				long next = nextDraw(call.state.lottery(call.rest(0, "")), draw.get("time").getAsLong());
				reply.put("open_status", issue == null ? openStatus(call.state, call.rest(0, "")) : "opened");
				reply.put("next_issue", String.valueOf(Long.parseLong(draw.get("issue").getAsString()) + 1));
				reply.put("next_open_time", next);
				reply.put("time_to_next", Math.max(0, (next - call.state.now()) / 1000));
				return reply;
			}
		}
		return call.fail("没有该期开奖信息");
	}

	/**
	 * Pages of 10 draws counted down, as the client walks them: -1 asks for the newest page, which is
	 * numbered total; the client then asks for current - 1, and a reply with current 0 (page 0 or
	 * beyond the ends) stops it. Page p holds the draws (total - p) * 10 .. + 9, newest first:
	 * {current, total, entries}.
	 */
	private Object page(Call call, String key, int page) {
		List<JsonObject> d = draws(call.state, key);
		int total = (d.size() + 9) / 10;
		if (page == -1) page = total;
		if (page < 1 || page > total) page = 0;
		JsonArray entries = new JsonArray();
		if (page > 0) {
			int from = (total - page) * 10;
			for (int i = from; i < Math.min(d.size(), from + 10); i++) entries.add(d.get(i));
		}
		Map<String, Object> reply = call.ok(null);
		reply.put("current", page);
		reply.put("total", total);
		reply.put("entries", entries);
		return reply;
	}

	private static Map<String, Object> entries(State state, String key, int count) {
		JsonArray entries = new JsonArray();
		List<JsonObject> d = draws(state, key);
		for (int i = 0; i < Math.min(count, d.size()); i++) entries.add(d.get(i));
		Map<String, Object> reply = Call.envelope(0, "", null);
		reply.put("entries", entries);
		return reply;
	}

	/** The draws with the same issue number (the part after the year) in every year. */
	private Object sameIssue(Call call) {
		String issue = call.param("issue", "");
		String tail = issue.length() > 4 ? issue.substring(4) : issue;
		JsonArray list = new JsonArray();
		for (JsonObject draw : draws(call.state, call.param("key", ""))) {
			String i = draw.get("issue").getAsString();
			if (i.length() > 4 && i.substring(4).equals(tail)) list.add(draw);
		}
		return call.ok(list);
	}

	/** The lottery's draws of the asked issues (comma-separated); issues without a draw are left out. */
	private Object batch(Call call) {
		List<String> issues = java.util.Arrays.asList(call.param("issues", "").split(","));
		JsonArray list = new JsonArray();
		for (JsonObject draw : draws(call.state, call.param("key", ""))) {
			if (issues.contains(draw.get("issue").getAsString())) list.add(draw);
		}
		return call.ok(list);
	}

	/** The draws opened on a weekday (1 = Monday … 7 = Sunday). */
	private Object sameWeek(Call call) {
		int week = call.intParam("week", 1);
		JsonArray list = new JsonArray();
		Calendar c = Calendar.getInstance();
		for (JsonObject draw : draws(call.state, call.param("key", ""))) {
			c.setTimeInMillis(draw.get("time").getAsLong());
			int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (day == week) list.add(draw);
		}
		return call.ok(list);
	}

	static Map<String, Object> nextIssue(State state, String key) {
		List<JsonObject> d = draws(state, key);
		String next = d.isEmpty() ? "" : String.valueOf(Long.parseLong(d.get(0).get("issue").getAsString()) + 1);
		Map<String, Object> reply = Call.envelope(0, "", null);
		reply.put("issue", next);
		return reply;
	}

	/** Red and blue zones of a draw's result, by the lottery's styleinfo [red, blue]. */
	private static List<List<Integer>> zones(State state, String key, String result) {
		JsonObject lottery = state.lottery(key);
		int red = lottery != null && lottery.has("styleinfo") ? lottery.getAsJsonArray("styleinfo").get(0).getAsInt() : 99;
		List<List<Integer>> zones = new ArrayList<>();
		zones.add(new ArrayList<>());
		zones.add(new ArrayList<>());
		String[] numbers = result.split(",");
		for (int i = 0; i < numbers.length; i++) zones.get(i < red ? 0 : 1).add(Integer.parseInt(numbers[i].trim()));
		return zones;
	}

	/** Current omission of every number: draws since it last came up, for the red and blue zone. */
	private Object miss(Call call) {
		String key = call.param("key", "");
		int[] ranges = "daletou".equals(key) ? new int[] {35, 12} : new int[] {33, 16};
		List<JsonObject> d = draws(call.state, key);
		JsonArray groups = new JsonArray();
		String[] names = "daletou".equals(key) ? new String[] {"前区", "后区"} : new String[] {"红球", "蓝球"};
		for (int zone = 0; zone < 2; zone++) {
			JsonArray missing = new JsonArray();
			for (int n = 1; n <= ranges[zone]; n++) {
				int count = 0;
				while (count < d.size() && !zones(call.state, key, d.get(count).get("result").getAsString()).get(zone).contains(n)) count++;
				missing.add(count);
			}
			JsonObject column = new JsonObject();
			column.add("issue", d.isEmpty() ? null : d.get(0).get("issue"));
			column.add("result", d.isEmpty() ? null : d.get(0).get("result"));
			column.add("miss", missing);
			JsonArray data = new JsonArray();
			data.add(column);
			JsonObject group = new JsonObject();
			group.addProperty("name", names[zone]);
			group.add("data", data);
			groups.add(group);
		}
		Map<String, Object> reply = call.ok(null);
		reply.put("groups", groups);
		return reply;
	}

	/**
	 * Number statistics over the last 30/50/100/200/500 draws (data_30…): per zone, how often each
	 * number came up (kind total_appear) or its longest omission (max_miss) / mean omission (avg_miss).
	 */
	private Object numQuery(Call call) {
		String key = call.param("key", "");
		String kind = call.param("kind", "total_appear");
		int[] ranges = "daletou".equals(key) ? new int[] {35, 12} : new int[] {33, 16};
		List<JsonObject> all = draws(call.state, key);
		JsonObject data = new JsonObject();
		for (int period : new int[] {30, 50, 100, 200, 500}) {
			List<JsonObject> d = all.subList(0, Math.min(period, all.size()));
			JsonArray zonesOut = new JsonArray();
			for (int zone = 0; zone < 2; zone++) {
				JsonArray counts = new JsonArray();
				for (int n = 1; n <= ranges[zone]; n++) {
					int hits = 0, gap = 0, maxGap = 0, gaps = 0, gapSum = 0;
					for (JsonObject draw : d) {
						if (zones(call.state, key, draw.get("result").getAsString()).get(zone).contains(n)) {
							hits++;
							gapSum += gap;
							gaps++;
							gap = 0;
						} else {
							maxGap = Math.max(maxGap, ++gap);
						}
					}
					int value = "max_miss".equals(kind) ? maxGap : "avg_miss".equals(kind) ? (gaps == 0 ? gap : gapSum / gaps) : hits;
					JsonObject item = new JsonObject();
					item.addProperty("name", String.format("%02d", n));
					item.addProperty("data", value);
					counts.add(item);
				}
				JsonObject zoneOut = new JsonObject();
				zoneOut.addProperty("name", zone == 0 ? "红球" : "蓝球");
				zoneOut.add("data", counts);
				zonesOut.add(zoneOut);
			}
			data.add("data_" + period, zonesOut);
		}
		return call.ok(data);
	}

	/**
	 * Recommended numbers for the next issue: five tickets made of the hottest numbers of the last
	 * 30 draws (ticket i starts i places down the ranking).
	 */
	private Object recommend(Call call) {
		String key = call.param("lottery", "");
		List<JsonObject> d = draws(call.state, key);
		JsonObject lottery = call.state.lottery(key);
		if (d.isEmpty() || lottery == null || !lottery.has("styleinfo")) return call.fail("暂无推荐");
		int red = lottery.getAsJsonArray("styleinfo").get(0).getAsInt();
		int blue = lottery.getAsJsonArray("styleinfo").get(1).getAsInt();
		List<List<Integer>> ranking = new ArrayList<>();
		for (int zone = 0; zone < 2; zone++) {
			Map<Integer, Integer> hits = new LinkedHashMap<>();
			for (JsonObject draw : d.subList(0, Math.min(30, d.size()))) {
				for (int n : zones(call.state, key, draw.get("result").getAsString()).get(zone)) hits.merge(n, 1, Integer::sum);
			}
			List<Integer> order = new ArrayList<>(hits.keySet());
			order.sort((a, b) -> hits.get(b) - hits.get(a) != 0 ? hits.get(b) - hits.get(a) : a - b);
			ranking.add(order);
		}
		JsonArray tickets = new JsonArray();
		for (int t = 0; t < 5; t++) {
			List<String> numbers = new ArrayList<>();
			for (int zone = 0; zone < 2; zone++) {
				List<Integer> pick = new ArrayList<>();
				List<Integer> order = ranking.get(zone);
				for (int i = 0; i < (zone == 0 ? red : blue) && !order.isEmpty(); i++) pick.add(order.get((t + i) % order.size()));
				pick.sort(Integer::compare);
				for (int n : pick) numbers.add(String.format("%02d", n));
			}
			tickets.add(String.join(",", numbers));
		}
		Map<String, Object> reply = call.ok(tickets);
		reply.put("issue", nextIssue(call.state, key).get("issue"));
		reply.put("total_prize", "0");
		reply.put("open_time", d.get(0).get("open_time").getAsLong() + 2 * 24 * 3600);
		return reply;
	}

	/**
	 * Lottery diary. POST saves the tickets of one issue (lottery, issue, number = [{nums, numstype}]);
	 * GET lists them by day, newest first, 10 days a page, each ticket checked against its draw.
	 */
	private Object notes(Call call) throws Exception {
		State.Table table = call.state.table("lottery_notes");
		if ("POST".equals(call.method)) {
			String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JsonElement e : JsonParser.parseString(call.param("number", "[]")).getAsJsonArray()) {
				JsonObject ticket = e.getAsJsonObject();
				table.insert(Call.obj("lottery", call.param("lottery", ""), "issue", call.param("issue", ""),
						"nums", ticket.get("nums").getAsString(), "numstype", ticket.get("numstype").getAsInt(),
						"date", now, "createtime", String.valueOf(System.currentTimeMillis())));
			}
			return call.ok(null);
		}
		Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
		for (int i = table.rows.size() - 1; i >= 0; i--) {
			Map<String, Object> row = table.rows.get(i);
			days.computeIfAbsent((String) row.get("date"), k -> new ArrayList<>()).add(row);
		}
		int page = call.intParam("page", 1);
		List<String> dates = new ArrayList<>(days.keySet());
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(dates.size(), page * 10); i++) {
			data.add(day(call.state, dates.get(i), days.get(dates.get(i))));
		}
		return call.ok(data);
	}

	private static JsonObject day(State state, String date, List<Map<String, Object>> rows) {
		Map<String, JsonObject> byIssue = new LinkedHashMap<>();
		int amount = 0, prize = 0;
		for (Map<String, Object> row : rows) {
			String lottery = (String) row.get("lottery"), issue = (String) row.get("issue");
			JsonObject draw = null;
			for (JsonObject d : draws(state, lottery)) if (d.get("issue").getAsString().equals(issue)) draw = d;
			JsonObject group = byIssue.get(lottery + issue);
			if (group == null) {
				group = new JsonObject();
				group.addProperty("lottery", lottery);
				group.addProperty("issue", issue);
				group.addProperty("open_time", draw == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(new Date(draw.get("time").getAsLong())));
				group.addProperty("open_number", draw == null ? "" : draw.get("result").getAsString());
				group.add("tickets", new JsonArray());
				byIssue.put(lottery + issue, group);
			}
			JsonObject ticket = new JsonObject();
			ticket.add("id", new com.google.gson.JsonPrimitive(((Number) row.get("id")).intValue()));
			int[] win = SsqPrize.check(state, lottery, (String) row.get("nums"), draw);
			JsonArray info = new JsonArray();
			if (win[1] > 0) {
				JsonObject desc = new JsonObject();
				desc.addProperty("desc", "中奖" + win[1] + "注，共" + win[2] + "元");
				info.add(desc);
			}
			ticket.addProperty("note", "");
			ticket.addProperty("amount", String.valueOf(win[0] * 2));
			ticket.addProperty("winning_amount", String.valueOf(win[2]));
			ticket.add("winning_info", info);
			JsonObject d = new JsonObject();
			d.addProperty("issue", issue);
			d.addProperty("numstype", ((Number) row.get("numstype")).intValue());
			d.addProperty("nums", (String) row.get("nums"));
			d.addProperty("createtime", (String) row.get("createtime"));
			ticket.add("data", d);
			group.getAsJsonArray("tickets").add(ticket);
			amount += win[0] * 2;
			prize += win[2];
		}
		JsonObject out = new JsonObject();
		out.addProperty("date", date);
		out.addProperty("amount", String.valueOf(amount));
		out.addProperty("prize", String.valueOf(prize));
		JsonArray tickets = new JsonArray();
		for (JsonObject group : byIssue.values()) tickets.add(group);
		out.add("tickets", tickets);
		return out;
	}

	private Object deleteNote(Call call) {
		Map<String, Object> row = call.state.table("lottery_notes").find(call.param("ticket_id", ""));
		if (row == null) return call.fail("记录不存在");
		call.state.table("lottery_notes").rows.remove(row);
		return call.ok(null);
	}

	private static final String[] PROVINCES = {"北京", "广东", "江苏", "浙江", "山东", "四川"};

	/**
	 * Sales and winners of one draw by province: the draw's sales and the winner count of each level
	 * (win1 …) are split over six provinces in fixed shares (a province gets the rest).
	 */
	private Object provinces(Call call) {
		JsonObject draw = null;
		for (JsonObject d : draws(call.state, call.param("key", ""))) {
			if (d.get("issue").getAsString().equals(call.param("issue", ""))) draw = d;
		}
		if (draw == null) return call.fail("暂无数据");
		long sales = draw.has("sales") ? Long.parseLong(draw.get("sales").getAsString()) : 0;
		JsonArray detail = draw.has("detail") ? draw.getAsJsonArray("detail") : new JsonArray();
		JsonArray data = new JsonArray();
		for (int p = 0; p < PROVINCES.length; p++) {
			JsonObject row = new JsonObject();
			row.addProperty("province", PROVINCES[p]);
			row.addProperty("sale", share(sales, p));
			for (int level = 0; level < detail.size(); level++) {
				row.addProperty("win" + (level + 1), share(detail.get(level).getAsJsonObject().get("count").getAsLong(), p));
			}
			// parseProvinceSales (福彩3D) reads the province's winners under the blank key: those of the first level
			if (detail.size() > 0) row.add("", row.get("win1"));
			data.add(row);
		}
		return call.ok(data);
	}

	/** Province p's part of total: the first five get total * (6 - p) / 21, the last the rest. */
	private static long share(long total, int p) {
		if (p < PROVINCES.length - 1) return total * (PROVINCES.length - p) / 21;
		long rest = total;
		for (int i = 0; i < PROVINCES.length - 1; i++) rest -= total * (PROVINCES.length - i) / 21;
		return rest;
	}

	private static JsonObject videoOf(Call call, String lottery, JsonObject draw, int id) {
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("open_time", draw.get("open_time").getAsInt());
		v.add("issue", draw.get("issue"));
		v.addProperty("lottery", lottery);
		v.addProperty("url", call.server.url() + "/static/video/" + lottery + "/" + draw.get("issue").getAsString() + ".mp4");
		return v;
	}

	/** The drawing videos of a lottery, one per draw, newest first (status as the string "0", as the parser casts it). */
	private Object videos(Call call) {
		String lottery = call.param("lottery", "");
		List<JsonObject> d = draws(call.state, lottery);
		// Pages count from 0 (VideoActivity starts at page 0 and adds one per page).
		int page = Math.max(0, call.intParam("page", 0)), count = Math.max(1, call.intParam("count", 12));
		JsonArray list = new JsonArray();
		for (int i = page * count; i < Math.min(d.size(), (page + 1) * count); i++) list.add(videoOf(call, lottery, d.get(i), i + 1));
		Map<String, Object> reply = call.ok(list);
		reply.put("status", "0");
		return reply;
	}

	private Object video(Call call) {
		String lottery = call.param("lottery", "");
		for (JsonObject draw : draws(call.state, lottery)) {
			if (draw.get("issue").getAsString().equals(call.param("issue", ""))) {
				JsonObject v = videoOf(call, lottery, draw, 0);
				v.addProperty("live", false);
				Map<String, Object> reply = call.ok(v);
				reply.put("status", "0");
				return reply;
			}
		}
		return call.fail("暂无视频");
	}

	/** Seconds to the next draw (by the lottery's schedule, after the newest one) and the newest video's issue. */
	private Object countdown(Call call) {
		List<JsonObject> d = draws(call.state, call.param("lottery", "shuangseqiu"));
		if (d.isEmpty()) return call.fail("暂无开奖");
		long next = nextDraw(call.state.lottery(call.param("lottery", "shuangseqiu")), d.get(0).get("time").getAsLong());
		Map<String, Object> reply = call.ok(null);
		reply.put("opentime_count_down", (int) Math.max(0, (next - call.state.now()) / 1000));
		reply.put("video_issue", d.get(0).get("issue").getAsString());
		return reply;
	}

	/**
	 * v6/live/&lt;key&gt;: the draw being held (LotteryOpenStatusManager polls it every freq seconds): value {state, state_info,
	 * red1.., blue}. "1" when the newest draw came in the last DRAWING_MILLIS (its balls), "0" while the next one is
	 * drawing (its balls not known: "?"), else "3" (the detail tells the state).
	 */
	private Object live(Call call) {
		String key = call.rest(0, "");
		List<JsonObject> d = draws(call.state, key);
		JsonObject lottery = call.state.lottery(key);
		if (d.isEmpty() || lottery == null || !lottery.has("styleinfo")) return call.fail("暂无开奖");
		long drawn = d.get(0).get("time").getAsLong(), now = call.state.now();
		boolean done = now < drawn + DRAWING_MILLIS;
		String issue = done ? d.get(0).get("issue").getAsString() : String.valueOf(Long.parseLong(d.get(0).get("issue").getAsString()) + 1);
		JsonObject value = new JsonObject();
		value.addProperty("state", done ? "1" : "opening".equals(openStatus(call.state, key)) ? "0" : "3");
		value.addProperty("state_info", "第" + issue + "期" + (done ? "开奖完成" : "正在开奖"));
		List<List<Integer>> balls = zones(call.state, key, d.get(0).get("result").getAsString());
		for (int zone = 0; zone < 2; zone++) {
			for (int i = 0; i < balls.get(zone).size(); i++) {
				String name = zone == 0 ? "red" + (i + 1) : i == 0 ? "blue" : "blue" + (i + 1);
				value.addProperty(name, done ? String.format("%02d", balls.get(zone).get(i)) : "?");
			}
		}
		Map<String, Object> reply = call.ok(value);
		reply.put("value", value);
		reply.put("freq", 5);
		return reply;
	}

	/**
	 * The number DNA page (WebviewFragment) of a ticket "reds+blues" of the lottery: for each number how often the
	 * stored draws had it and how many draws ago it last came; for the ticket, the draws it would have hit most of and
	 * what it would have won (双色球).
	 */
	private Object dna(Call call) throws Exception {
		String key = call.rest(0, ""), ticket = java.net.URLDecoder.decode(call.rest(1, ""), "UTF-8").replace(' ', '+');
		JsonObject lottery = call.state.lottery(key);
		List<JsonObject> d = draws(call.state, key);
		if (lottery == null || !lottery.has("styleinfo") || d.isEmpty()) return call.fail("暂无数据");
		String[] parts = ticket.split("\\+");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>号码DNA</title></head><body><h3>")
				.append(lottery.get("name").getAsString()).append(" 号码DNA：").append(ticket).append("</h3><p>近").append(d.size())
				.append("期开奖</p><table><tr><th>号码</th><th>出现次数</th><th>当前遗漏</th></tr>");
		for (int zone = 0; zone < parts.length && zone < 2; zone++) {
			for (String n : parts[zone].split(",")) {
				if (n.trim().isEmpty()) continue;
				int number = Integer.parseInt(n.trim()), times = 0, miss = -1;
				for (int i = 0; i < d.size(); i++) {
					if (zones(call.state, key, d.get(i).get("result").getAsString()).get(zone).contains(number)) {
						times++;
						if (miss < 0) miss = i;
					}
				}
				html.append("<tr><td>").append(zone == 0 ? "红" : "蓝").append(n.trim()).append("</td><td>").append(times)
						.append("</td><td>").append(miss < 0 ? d.size() : miss).append("</td></tr>");
			}
		}
		html.append("</table><table><tr><th>期号</th><th>开奖号码</th><th>命中</th></tr>");
		int best = 0, prize = 0;
		for (JsonObject draw : d) {
			List<List<Integer>> drawn = zones(call.state, key, draw.get("result").getAsString());
			int hits = 0;
			for (int zone = 0; zone < parts.length && zone < 2; zone++) {
				for (String n : parts[zone].split(",")) {
					if (!n.trim().isEmpty() && drawn.get(zone).contains(Integer.parseInt(n.trim()))) hits++;
				}
			}
			best = Math.max(best, hits);
			prize += SsqPrize.check(call.state, key, ticket, draw)[2];
			if (hits > 0) html.append("<tr><td>").append(draw.get("issue").getAsString()).append("</td><td>").append(draw.get("result").getAsString())
					.append("</td><td>").append(hits).append("</td></tr>");
		}
		html.append("</table><p>最多命中").append(best).append("个号码").append("shuangseqiu".equals(key) ? "，累计奖金" + prize + "元" : "")
				.append("</p></body></html>");
		return new StandInServer.Raw("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}

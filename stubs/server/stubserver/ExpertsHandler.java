package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the week and month boards of the experts (v7/rank/weekmonthindex, v8/rank/weekmonthlist,
 * v7/rank/periodranklist). A period is a week (type/r_type 1, "202450": ISO year and week) or a month (2, "202412") of
 * the draw dates in Beijing time; a board ranks the masters of a play by the hits of their predictions whose issue
 * was drawn in the period (RankHandler's hit count against the seeded draws).
 */
class ExpertsHandler {

	ExpertsHandler(StandInServer server) {
		// Per play of the lottery, the top three of the latest week's and the latest month's boards (PredictRank.parseRanks).
		server.on("v7/rank/weekmonthindex", call -> {
			String key = call.param("lottery_key", "shuangseqiu");
			List<Object> plays = new ArrayList<>();
			for (Map.Entry<String, JsonElement> c : call.state.seed.root.getAsJsonObject("rank_categories").entrySet()) {
				JsonObject cat = c.getValue().getAsJsonObject();
				if (!cat.get("lottery_key").getAsString().equals(key)) continue;
				String part = cat.get("part").getAsString();
				plays.add(Call.obj("title", "red".equals(part) ? "红球" : "blue".equals(part) ? "蓝球" : "定位", "predict_name", cat.get("name").getAsString(),
						"predict_icon", "", "predict_id", Integer.parseInt(c.getKey()),
						"week_rank", top(call, board(call, key, c.getKey(), 1, "")), "month_rank", top(call, board(call, key, c.getKey(), 2, ""))));
			}
			return call.ok(plays);
		});
		// One play's board of a period (top_date_new, else the latest) as the Retrofit MasterList, with the periods.
		server.on("v8/rank/weekmonthlist", call -> {
			String key = call.param("lottery_key", "shuangseqiu");
			List<Object> masters = new ArrayList<>();
			for (Map<String, Object> e : board(call, key, call.param("predict_id", ""), call.intParam("r_type", 1), call.param("top_date_new", ""))) {
				Map<String, Object> m = RankHandler.masterJson(call, (String) e.get("master_id"), key);
				if (m == null) continue;
				m.put("rec_ach", Call.obj("rank", e.get("rank"), "rank_change", 0, "hit_rate", e.get("hit_rate"), "pub_time", 0,
						"predict_name", "", "record", "命中" + e.get("hits") + "个"));
				masters.add(m);
			}
			return call.ok(Call.obj("issue_list", periods(call, key, call.intParam("r_type", 1)), "masters", masters));
		});
		// The same board for the older notice pages (MasterInfo.parseMasters): issue "0" is the latest period, ranks after max_rank.
		server.on("v7/rank/periodranklist", call -> {
			String key = call.param("lottery_key", "shuangseqiu");
			int type = call.intParam("type", 1), after = call.intParam("max_rank", 0), count = call.intParam("count", 20);
			String period = "0".equals(call.param("issue", "0")) ? "" : call.param("issue", "");
			List<Object> masters = new ArrayList<>();
			for (Map<String, Object> e : board(call, key, call.param("predict_id", ""), type, period)) {
				if ((Integer) e.get("rank") <= after || masters.size() >= count) continue;
				masters.add(Call.obj("hit_rate", String.valueOf(e.get("hit_rate")), "rank", e.get("rank"),
						"n_in_m", e.get("drawn") + "中" + e.get("hit_issues"), "even_in", "命中" + e.get("hits") + "个", "user", user(call, (String) e.get("master_id"))));
			}
			return call.ok(Call.obj("issue_list", periods(call, key, type), "masters", masters));
		});
	}

	/** The week (type 1) or month (2) of a draw time. */
	static String period(long millis, int type) {
		LocalDate d = Instant.ofEpochMilli(millis).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate();
		return type == 1 ? String.valueOf(d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
				: String.valueOf(d.getYear() * 100 + d.getMonthValue());
	}

	/** The lottery's periods that have draws, newest first, at most ten. */
	static List<String> periods(Call call, String key, int type) {
		List<String> list = new ArrayList<>();
		for (JsonObject d : call.state.draws.getOrDefault(key, new ArrayList<>())) {
			String p = period(d.get("time").getAsLong(), type);
			if (!list.contains(p) && list.size() < 10) list.add(p);
		}
		list.sort((a, b) -> b.compareTo(a));
		return list;
	}

	/** The masters of a play by their hits in the period ("" = the latest), most first, with rank and hit rate (percent of drawn issues hit). */
	static List<Map<String, Object>> board(Call call, String key, String category, int type, String period) {
		List<String> all = periods(call, key, type);
		String wanted = period.isEmpty() && !all.isEmpty() ? all.get(0) : period;
		Map<String, Map<String, Object>> byMaster = new LinkedHashMap<>();
		for (Map<String, Object> p : RankHandler.predictions(call.state)) {
			if (!key.equals(p.get("lottery_key")) || !RankHandler.id(p.get("category")).equals(category)) continue;
			Integer hits = RankHandler.hits(call.state, p);
			if (hits == null || !wanted.equals(period(drawTime(call, key, RankHandler.id(p.get("issue"))), type))) continue;
			Map<String, Object> e = byMaster.computeIfAbsent(RankHandler.id(p.get("master_id")),
					m -> Call.obj("master_id", m, "hits", 0, "drawn", 0, "hit_issues", 0));
			e.put("hits", (Integer) e.get("hits") + hits);
			e.put("drawn", (Integer) e.get("drawn") + 1);
			if (hits > 0) e.put("hit_issues", (Integer) e.get("hit_issues") + 1);
		}
		List<Map<String, Object>> ranked = new ArrayList<>(byMaster.values());
		ranked.sort((a, b) -> (Integer) b.get("hits") - (Integer) a.get("hits"));
		for (int i = 0; i < ranked.size(); i++) {
			Map<String, Object> e = ranked.get(i);
			e.put("rank", i + 1);
			e.put("hit_rate", (Integer) e.get("hit_issues") * 100 / (Integer) e.get("drawn"));
		}
		return ranked;
	}

	private static long drawTime(Call call, String key, String issue) {
		for (JsonObject d : call.state.draws.getOrDefault(key, new ArrayList<>())) {
			if (d.get("issue").getAsString().equals(issue)) return d.get("time").getAsLong();
		}
		return 0;
	}

	private static Map<String, Object> user(Call call, String masterId) {
		JsonObject m = RankHandler.master(call.state, masterId);
		return Call.obj("id", Integer.parseInt(masterId), "name", m.get("name").getAsString(), "icon", m.get("icon").getAsString(),
				"v_tag", m.get("v_tag").getAsInt(), "is_master", 1);
	}

	/** The first three of a board as rank entries. */
	private static List<Object> top(Call call, List<Map<String, Object>> board) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> e : board.subList(0, Math.min(3, board.size()))) {
			list.add(Call.obj("rank", e.get("rank"), "user", user(call, (String) e.get("master_id"))));
		}
		return list;
	}
}

package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the expert rank and prediction endpoints (v2/rank/*, v3/rank/*, v7/rank/*, v8/rank/*, v2/master/*,
 * v7/predict/*, v6/pk/*; also the prediction host's Retrofit base).
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 * Predictions are the "predictions" table (seeded from seed.json "predictions"); a prediction's
 * hits are counted against the draw of its issue; ranks are by hits over the drawn issues.
 * Where core.net.ResponseParser reads a value under the blank key "", the reply carries it there as well.
 */
class RankHandler {

	RankHandler(StandInServer server) {
		server.on("v2/rank/landing", this::landing);
		server.on("v2/rank/rank", this::rank);
		server.on("v3/rank/rank", this::rank);
		server.on("v2/rank/views", call -> {
			call.state.table("views").insert(Call.obj("master_id", call.param("master_id"), "category", call.param("category")));
			return call.ok(null);
		});
		server.on("v2/rank/masterinfo", this::masterInfo);
		server.on("v2/rank/favmaster", call -> call.okFlat(Call.obj("state", toggle(call, "favs"))));
		server.on("v2/rank/upmaster", call -> call.okFlat(Call.obj("state", toggle(call, "ups"))));
		server.on("v2/rank/relation", call -> {
			String user = String.valueOf(call.requireUser().id);
			int up = call.state.table("ups").where(r -> r.get("user_id").equals(user) && r.get("master_id").equals(call.param("id"))).size();
			// parseRelation reads the favourite state (relationType) under the blank key.
			int fav = call.state.table("favs").where(r -> user.equals(id(r.get("user_id"))) && id(r.get("master_id")).equals(call.param("id"))).isEmpty() ? 0 : 1;
			return call.okFlat(Call.obj("has_up", up, "", fav));
		});
		server.on("v5/toplist/salelist", this::saleList);
		server.on("v5/toplist/buylist", this::buyList);
		server.on("v2/rank/issueprediction", this::issuePrediction);
		server.on("v2/rank/predictiondata", this::predictionData);
		server.on("v2/rank/recentresult", this::recentResult);
		server.on("v8/rank/curperpredictextend", this::masterDetail);
		server.on("v8/rank/pastpredict", this::pastPredict);
		server.on("v7/rank/previouspredict", this::pastPredict);
		server.on("v8/rank/ranklist", this::rankList);
		server.on("v7/rank/curpredict", this::currentForecast);
		server.on("v7/rank/favmaster", call -> {
			String user = String.valueOf(call.requireUser().id), master = call.param("master_id", "");
			if (call.state.table("favs").where(r -> r.get("user_id").equals(user) && r.get("master_id").equals(master)).isEmpty()) {
				call.state.table("favs").insert(Call.obj("user_id", user, "master_id", master));
			}
			return call.ok(null);
		});
		server.on("v7/rank/unfavmaster", call -> {
			String user = String.valueOf(call.requireUser().id), master = call.param("master_id", "");
			call.state.table("favs").rows.removeAll(call.state.table("favs").where(r -> r.get("user_id").equals(user) && r.get("master_id").equals(master)));
			return call.ok(null);
		});
		server.on("v8/rank/predictresultdetail", this::issueForecast);
		server.on("v8/rank/masterpredictdetailnew", this::issueForecast);
		// The user's favourite masters, newest first, 20 a page after max_id (FavouriteFragment).
		server.on("v2/rank/favlist", call -> {
			String user = String.valueOf(call.requireUser().id);
			int maxId = Integer.parseInt(call.param("max_id", "0"));
			List<Object> list = new ArrayList<>();
			List<Map<String, Object>> favs = call.state.table("favs").where(r -> user.equals(r.get("user_id")));
			for (int i = favs.size() - 1; i >= 0 && list.size() < 20; i--) {
				Map<String, Object> f = favs.get(i);
				int rowId = ((Number) f.get("id")).intValue();
				JsonObject m = master(call.state, id(f.get("master_id")));
				if (m == null || (maxId > 0 && rowId >= maxId)) continue;
				String masterId = m.get("master_id").getAsString();
				list.add(Call.obj("id", rowId, "master_id", m.get("master_id").getAsInt(), "name", m.get("name").getAsString(),
						"icon", m.get("icon").getAsString(), "message", m.get("description").getAsString(), "v_tag", m.get("v_tag").getAsInt(),
						"views", call.state.table("views").where(r -> masterId.equals(r.get("master_id"))).size(),
						"favs", call.state.table("favs").where(r -> masterId.equals(id(r.get("master_id")))).size()));
			}
			return call.ok(list);
		});
		server.on("v7/rank/favslist", call -> {
			String user = String.valueOf(call.requireUser().id), key = call.param("lottery_key", "");
			Set<String> keys = new LinkedHashSet<>();
			List<Object> masters = new ArrayList<>();
			// newest first, 10 a page below max_id: the fav row's id, which MyCollectionFragment reads under the blank key
			int maxId = call.intParam("max_id", 0);
			List<Map<String, Object>> favs = call.state.table("favs").where(r -> user.equals(r.get("user_id")));
			for (int i = favs.size() - 1; i >= 0; i--) {
				Map<String, Object> f = favs.get(i);
				JsonObject m = master(call.state, id(f.get("master_id")));
				if (m == null) continue;
				for (JsonElement k : m.getAsJsonArray("lottery_keys")) keys.add(k.getAsString());
				if (!key.isEmpty() && !m.getAsJsonArray("lottery_keys").toString().contains("\"" + key + "\"")) continue;
				if (masters.size() == 10 || (maxId > 0 && ((Number) f.get("id")).intValue() >= maxId)) continue;
				masters.add(Call.obj("master", Call.obj("id", m.get("master_id").getAsInt(), "name", m.get("name").getAsString(),
						"icon", m.get("icon").getAsString(), "v_tag", m.get("v_tag").getAsInt()), "user_id", m.get("master_id").getAsString(),
						"is_predicted", "1", "last_hit", "", "", f.get("id")));
			}
			return call.ok(Call.obj("lottery_key", key, "lottery_key_list", new ArrayList<>(keys), "masters", masters));
		});
		server.on("v7/rank/rankindex", call -> call.ok(categoryBoards(call)));
		server.on("v7/predict/integralanalysis", call -> "POST".equals(call.method) ? filterResult(call) : filterOptions(call));
		server.on("v6/pk/pklist", RankHandler::pkList);
		server.on("v6/pk/userpk", call -> "POST".equals(call.method) ? pkBet(call) : pkDetail(call));
		server.on("v6/pk/caibipay", this::pkPay);
		server.on("v6/pk/pkitemdetail", this::pkOrderDetail);
		server.on("v6/pk/pkrecentnews", call -> {
			List<Object> news = new ArrayList<>();
			for (Map<String, Object> o : call.state.table("pk_orders").rows) {
				Map<String, Object> p = call.state.table("predictions").find(o.get("pk_pub_id"));
				State.User u = call.state.users.get(o.get("user_id"));
				if (p == null || u == null || !Boolean.TRUE.equals(o.get("paid"))) continue;
				news.add(0, Call.obj("user_name", u.name, "pk_name", categoryName(call, p), "time", "刚刚", "lottery_key", p.get("lottery_key")));
			}
			return call.ok(news);
		});
		server.on("v6/pk/pkdetaillist", call -> {
			int uid = call.requireUser().id, maxId = call.intParam("max_id", 0), count = call.intParam("count", 20);
			List<Object> list = new ArrayList<>();
			for (int i = call.state.table("pk_orders").rows.size() - 1; i >= 0 && list.size() < count; i--) {
				Map<String, Object> o = call.state.table("pk_orders").rows.get(i);
				Map<String, Object> p = call.state.table("predictions").find(o.get("pk_pub_id"));
				if (!Integer.valueOf(uid).equals(o.get("user_id")) || p == null || !Boolean.TRUE.equals(o.get("paid")) || !call.param("lottery_key", "").equals(p.get("lottery_key"))
						|| (maxId > 0 && ((Number) o.get("id")).intValue() >= maxId)) continue;
				list.add(Call.obj("user", pkUser(call, id(p.get("master_id"))), "orders_id", id(o.get("id")), "play_name", categoryName(call, p),
						"issue", p.get("issue"), "status", pkStatus(call, o, p)));
			}
			return call.ok(list);
		});
		server.on("v2/master/publish", call -> {
			// A signed-in expert's numbers (the posted JSON text) for the issue after the lottery's latest draw.
			State.User user = call.requireUser();
			String key = call.param("lottery_key", "");
			List<JsonObject> draws = call.state.draws.getOrDefault(key, new ArrayList<>());
			String issue = draws.isEmpty() ? "" : String.valueOf(Long.parseLong(draws.get(0).get("issue").getAsString()) + 1);
			call.state.table("published").insert(Call.obj("master_id", String.valueOf(user.id), "lottery_key", key, "issue", issue,
					"content", call.body, "create_time", System.currentTimeMillis() / 1000));
			return call.ok(null);
		});
		server.on("v2/master/myprediction", call -> {
			String user = String.valueOf(call.requireUser().id), key = call.param("lottery_key", "");
			List<Object> mine = new ArrayList<>();
			for (Map<String, Object> r : call.state.table("published").where(r -> user.equals(r.get("master_id")) && key.equals(r.get("lottery_key")))) {
				mine.add(0, Call.obj("issue", r.get("issue"), "create_time", r.get("create_time")));
			}
			int start = Math.min(mine.size(), call.intParam("start", 0));
			return call.ok(mine.subList(start, Math.min(mine.size(), start + call.intParam("count", 20))));
		});
		server.on("v2/rank/recentprediction", this::recentPrediction);
		server.on("v6/rank/searchmaster", call -> {
			List<Object> found = new ArrayList<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) {
				if (e.getAsJsonObject().get("name").getAsString().contains(call.param("kword", ""))) found.add(masterStats(call, e.getAsJsonObject()));
			}
			int page = call.intParam("page", 0);
			return call.ok(found.subList(Math.min(found.size(), page * 20), Math.min(found.size(), page * 20 + 20)));
		});
		server.on("v6/rank/masterhot", call -> {
			// The seeded masters, most viewed first.
			List<Map<String, Object>> hot = new ArrayList<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) hot.add(masterStats(call, e.getAsJsonObject()));
			hot.sort((a, b) -> (Integer) b.get("views") - (Integer) a.get("views"));
			return call.ok(hot);
		});
		server.on("v7/rank/mypurchase", call -> {
			// The signed-in user's bought predictions ("purchases" rows), newest first, 12 a page before max_id;
			// result -1 before the issue's draw, else how many of the bought predictions' numbers were drawn.
			String user = String.valueOf(call.requireUser().id);
			int maxId = call.intParam("max_id", 0);
			List<Object> page = new ArrayList<>();
			List<Map<String, Object>> bought = call.state.table("purchases").where(r -> user.equals(id(r.get("user_id"))));
			for (int i = bought.size() - 1; i >= 0 && page.size() < 12; i--) {
				Map<String, Object> b = bought.get(i);
				JsonObject m = master(call.state, id(b.get("master_id")));
				if (m == null || (maxId > 0 && ((Number) b.get("id")).intValue() >= maxId)) continue;
				Integer hits = null;
				for (Map<String, Object> p : predictions(call.state)) {
					if (id(p.get("master_id")).equals(id(b.get("master_id"))) && p.get("lottery_key").equals(b.get("lottery_key"))
							&& id(p.get("issue")).equals(id(b.get("issue"))) && hits(call.state, p) != null) hits = (hits == null ? 0 : hits) + hits(call.state, p);
				}
				page.add(Call.obj("id", b.get("id"), "", b.get("id"), "master_id", id(b.get("master_id")), "issue", id(b.get("issue")), "lottery_key", b.get("lottery_key"),
						"key_name", call.state.lottery((String) b.get("lottery_key")).get("name").getAsString(), "is_unwin", hits != null && hits == 0 ? 1 : 0,
						"result", hits == null ? "-1" : String.valueOf(hits), "master", Call.obj("id", Integer.parseInt(id(b.get("master_id"))),
								"name", m.get("name").getAsString(), "icon", m.get("icon").getAsString(), "v_tag", m.get("v_tag").getAsInt(), "is_master", 1)));
			}
			return call.ok(page);
		});
		server.on("v8/rank/unwinrefund", RankHandler::unwinRefund);
	}

	/** v8/rank/unwinrefund: up to ten masters of the lottery, each with its best rank over the lottery's plays (rec_ach). */
	static Object unwinRefund(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		Map<String, Map<String, Object>> best = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> c : call.state.seed.root.getAsJsonObject("rank_categories").entrySet()) {
			if (!c.getValue().getAsJsonObject().get("lottery_key").getAsString().equals(key)) continue;
			for (Map<String, Object> r : ranked(call.state, c.getKey(), false)) {
				Map<String, Object> b = best.get(id(r.get("master_id")));
				if (b == null || (Integer) r.get("rank") < (Integer) b.get("rank")) best.put(id(r.get("master_id")), r);
			}
		}
		List<Object> users = new ArrayList<>();
		for (Map<String, Object> r : best.values()) {
			Map<String, Object> m = masterJson(call, id(r.get("master_id")), key);
			if (m == null || users.size() >= 10) continue;
			m.put("rec_ach", Call.obj("rank", r.get("rank"), "rank_change", 0, "hit_rate", 0, "pub_time", 0, "predict_name", "", "record", r.get("recent_result")));
			users.add(m);
		}
		return call.ok(Call.obj("user", users, "extra", Call.obj("is_lottery", 0, "content", "")));
	}

	static List<Map<String, Object>> predictions(State state) {
		return state.table("predictions").rows;
	}

	static JsonObject master(State state, String masterId) {
		for (JsonElement e : state.seed.root.getAsJsonArray("masters")) {
			if (e.getAsJsonObject().get("master_id").getAsString().equals(masterId)) return e.getAsJsonObject();
		}
		return null;
	}

	static String id(Object value) {
		return String.valueOf(value);
	}

	/** How many predicted numbers the draw of the prediction's issue holds; null before the draw. */
	static Integer hits(State state, Map<String, Object> prediction) {
		List<String> hit = hitNumbers(state, prediction);
		return hit == null ? null : hit.size();
	}

	/** One master's rank entry in one category, as parseRankEntries reads it. */
	private static Map<String, Object> entry(State state, String masterId, String category) {
		int total = 0, recent = 0, max = 0, drawnIssues = 0, run = 0, streak = 0;
		Map<String, Object> latest = null;
		for (Map<String, Object> p : predictions(state)) {
			if (!id(p.get("master_id")).equals(masterId) || !id(p.get("category")).equals(category)) continue;
			Integer hits = hits(state, p);
			if (hits != null) {
				total += hits;
				recent = hits;
				max = Math.max(max, hits);
				drawnIssues++;
				run = hits > 0 ? run + 1 : 0;
				streak = Math.max(streak, run);
			}
			latest = p;
		}
		JsonObject master = master(state, masterId);
		int views = state.table("views").where(r -> masterId.equals(r.get("master_id")) && category.equals(r.get("category"))).size();
		return Call.obj("master_id", masterId, "", masterId, "master_name", master.get("name").getAsString(),
				"master_icon", master.get("icon").getAsString(), "v_tag", master.get("v_tag").getAsInt(),
				"recent_result", "近" + drawnIssues + "期命中" + total + "个", "issue", latest == null ? "" : latest.get("issue"),
				"date", "", "price", latest == null ? 0 : latest.get("price"), "rank_change", 0, "views", views,
				"recent_hit", recent, "max_hit", max, "total_hit", total, "max_streak", streak);
	}

	/** rank_type=1 (最大连中): the entries by their longest run of hit issues instead (stable: equal runs keep the hit order). */
	static List<Map<String, Object>> byType(Call call, List<Map<String, Object>> entries) {
		if (!"1".equals(call.param("rank_type"))) return entries;
		entries.sort((a, b) -> (Integer) b.get("max_streak") - (Integer) a.get("max_streak"));
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).put("rank", i + 1);
			entries.get(i).put("recent_result", "最大连中" + entries.get(i).get("max_streak") + "期");
		}
		return entries;
	}

	/** The masters predicting in a category, most hits first, ranks set. */
	private static List<Map<String, Object>> ranked(State state, String category, boolean onlyPredicting) {
		Set<String> masters = new LinkedHashSet<>();
		for (Map<String, Object> p : predictions(state)) {
			if (id(p.get("category")).equals(category) && (!onlyPredicting || hits(state, p) == null)) masters.add(id(p.get("master_id")));
		}
		List<Map<String, Object>> entries = new ArrayList<>();
		for (String m : masters) entries.add(entry(state, m, category));
		entries.sort((a, b) -> (Integer) b.get("total_hit") - (Integer) a.get("total_hit"));
		for (int i = 0; i < entries.size(); i++) entries.get(i).put("rank", i + 1);
		return entries;
	}

	private Object landing(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, JsonElement> c : call.state.seed.root.getAsJsonObject("rank_categories").entrySet()) {
			if (!c.getValue().getAsJsonObject().get("lottery_key").getAsString().equals(key)) continue;
			groups.add(Call.obj("category", c.getKey(), "data", ranked(call.state, c.getKey(), false)));
		}
		Map<String, Object> reply = call.ok(groups);
		reply.put("ad_images", new ArrayList<>());
		reply.put("banners", new ArrayList<>());
		return reply;
	}

	/** v2|v3/rank/rank/<category>?start&count[&has_predicted=1][&master_type=paid|free]: one page of a category's ranking. */
	private Object rank(Call call) {
		List<Map<String, Object>> all = ranked(call.state, call.rest(0, call.param("category", "")), "1".equals(call.param("has_predicted")));
		String type = call.param("master_type", "");
		all.removeIf(e -> type.equals("paid") && ((Number) e.get("price")).intValue() <= 0 || type.equals("free") && ((Number) e.get("price")).intValue() > 0);
		int start = Math.min(all.size(), Math.max(0, call.intParam("start", 0)));
		int count = call.intParam("count", 20);
		return call.ok(all.subList(start, Math.min(all.size(), start + count)));
	}

	/** Toggles the signed-in user's favourite/up of master "id" in the table; 1 = now set. */
	private static int toggle(Call call, String table) {
		String user = String.valueOf(call.requireUser().id);
		String master = call.param("id", "");
		List<Map<String, Object>> rows = call.state.table(table).where(r -> r.get("user_id").equals(user) && r.get("master_id").equals(master));
		if (!rows.isEmpty()) {
			call.state.table(table).rows.removeAll(rows);
			return 0;
		}
		call.state.table(table).insert(Call.obj("user_id", user, "master_id", master));
		return 1;
	}

	/** parseSpecialistDetail reads these at the top level. */
	private Object masterInfo(Call call) {
		String masterId = call.param("id", "");
		JsonObject master = master(call.state, masterId);
		if (master == null) return call.fail("专家不存在");
		Map<String, Map<String, Object>> byLottery = new LinkedHashMap<>();
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId)) continue;
			String key = (String) p.get("lottery_key");
			// cur_issue: the lottery's open issue (after its latest draw); latest_issue: the master's latest predicted one.
			List<JsonObject> draws = call.state.draws.get(key);
			int latest = Integer.parseInt((String) p.get("issue"));
			if (byLottery.containsKey(key)) latest = Math.max(latest, (Integer) byLottery.get(key).get("latest_issue"));
			byLottery.put(key, Call.obj("lottery_kay", key, "cur_issue", draws.isEmpty() ? 0 : draws.get(0).get("issue").getAsInt() + 1,
					"latest_issue", latest));
		}
		Map<String, Object> reply = call.ok(null);
		reply.putAll(Call.obj("message", master.get("description").getAsString(), "name", master.get("name").getAsString(),
				"icon", master.get("icon").getAsString(), "master_id", Integer.parseInt(masterId),
				"views", call.state.table("views").where(r -> masterId.equals(r.get("master_id"))).size(),
				"favs", call.state.table("favs").where(r -> masterId.equals(r.get("master_id"))).size(),
				"", call.state.table("ups").where(r -> masterId.equals(r.get("master_id"))).size(),
				"predicted", new ArrayList<>(byLottery.values())));
		return reply;
	}

	/** Masters by the number of their predictions sold ("purchases" rows with master_id). */
	private Object saleList(Call call) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) {
			JsonObject m = e.getAsJsonObject();
			String masterId = m.get("master_id").getAsString();
			StringBuilder label = new StringBuilder();
			int n = 0;
			for (JsonElement key : m.getAsJsonArray("lottery_keys")) {
				label.append(n == 0 ? "" : ",").append(++n).append('_').append(call.state.lottery(key.getAsString()).get("name").getAsString());
			}
			list.add(Call.obj("master_id", Integer.parseInt(masterId), "", Integer.parseInt(masterId), "description", m.get("description").getAsString(), "name", m.get("name").getAsString(),
					"icon", m.get("icon").getAsString(), "label", label.toString(), "v_tag", m.get("v_tag").getAsInt(),
					"sales", call.state.table("purchases").where(r -> masterId.equals(id(r.get("master_id")))).size()));
		}
		list.sort((a, b) -> (Integer) b.get("sales") - (Integer) a.get("sales"));
		return call.ok(list);
	}

	/** Users by their purchases of 双色球 and 大乐透 predictions ("purchases" rows). */
	private Object buyList(Call call) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (State.User u : call.state.users.values()) {
			String user = String.valueOf(u.id);
			int ssq = call.state.table("purchases").where(r -> user.equals(id(r.get("user_id"))) && "shuangseqiu".equals(r.get("lottery_key"))).size();
			int dlt = call.state.table("purchases").where(r -> user.equals(id(r.get("user_id"))) && "daletou".equals(r.get("lottery_key"))).size();
			// parseRankUsers adds a third count, read under the blank key: the user's purchases of the other lotteries
			int other = call.state.table("purchases").where(r -> user.equals(id(r.get("user_id")))).size() - ssq - dlt;
			if (ssq + dlt + other > 0) {
				list.add(Call.obj("user_id", u.id, "name", u.name, "icon", u.icon, "shuangseqiu", ssq, "daletou", dlt, "", other, "v_tag", 0));
			}
		}
		list.sort((a, b) -> (Integer) b.get("shuangseqiu") + (Integer) b.get("daletou") + (Integer) b.get("")
				- (Integer) a.get("shuangseqiu") - (Integer) a.get("daletou") - (Integer) a.get(""));
		return call.ok(list);
	}

	/** The drawn numbers among a prediction's numbers (in the category's part of the draw); null before the draw. */
	static List<String> hitNumbers(State state, Map<String, Object> prediction) {
		String key = (String) prediction.get("lottery_key");
		JsonObject draw = null;
		for (JsonObject d : state.draws.getOrDefault(key, new ArrayList<>())) {
			if (d.get("issue").getAsString().equals(prediction.get("issue"))) draw = d;
		}
		if (draw == null) return null;
		List<String> balls = Arrays.asList(draw.get("result").getAsString().split(","));
		JsonObject lottery = state.lottery(key);
		String part = state.seed.root.getAsJsonObject("rank_categories").getAsJsonObject(id(prediction.get("category")))
				.get("part").getAsString();
		if (!part.equals("all") && lottery.has("styleinfo")) {
			int red = lottery.getAsJsonArray("styleinfo").get(0).getAsInt();
			balls = part.equals("red") ? balls.subList(0, red) : balls.subList(red, balls.size());
		}
		List<String> hit = new ArrayList<>();
		for (String n : ((String) prediction.get("prediction")).split(",")) {
			if (balls.contains(n)) hit.add(n);
		}
		return hit;
	}

	/** One prediction as parseRankHistoryEntry reads it. */
	static Map<String, Object> historyEntry(State state, Map<String, Object> p) {
		List<String> hit = hitNumbers(state, p);
		String open = "";
		for (JsonObject d : state.draws.getOrDefault((String) p.get("lottery_key"), new ArrayList<>())) {
			if (d.get("issue").getAsString().equals(p.get("issue"))) open = d.get("result").getAsString();
		}
		// label (the next page's max_id of PredictDetailFragment's history) is read under the blank key: the prediction's id
		return Call.obj("category", id(p.get("category")), "issue", p.get("issue"), "hit", hit == null ? "" : String.join(",", hit),
				"prediction", p.get("prediction"), "result", hit == null ? -1 : hit.size(), "open", open, "tags", "", "", id(p.get("id")));
	}

	/** Paid when the prediction is free or the signed-in user bought this master's issue ("purchases" rows). */
	static boolean paid(Call call, String masterId, String key, String issue, int price) {
		State.User user = call.user();
		if (price <= 0) return true;
		if (user == null) return false;
		String uid = String.valueOf(user.id);
		return !call.state.table("purchases").where(r -> uid.equals(id(r.get("user_id"))) && masterId.equals(id(r.get("master_id")))
				&& key.equals(r.get("lottery_key")) && issue.equals(id(r.get("issue")))).isEmpty();
	}

	/** v2/rank/issueprediction: a master's predictions of one issue (parsePaidInfo), or the price when not paid. */
	private Object issuePrediction(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", ""), issue = call.param("issue", "");
		List<Map<String, Object>> items = new ArrayList<>();
		int price = 0;
		for (Map<String, Object> p : predictions(call.state)) {
			if (id(p.get("master_id")).equals(masterId) && key.equals(p.get("lottery_key")) && issue.equals(p.get("issue"))) {
				items.add(historyEntry(call.state, p));
				price = Math.max(price, ((Number) p.get("price")).intValue());
			}
		}
		if (!paid(call, masterId, key, issue, price)) {
			State.User user = call.user();
			return call.okFlat(Call.obj("is_paid", "0", "price", price, "can_use_exchange_code", "0", "remain_exchange_code", 0,
					"balance", Call.obj("caibi", user == null ? 0 : user.caibi)));
		}
		Map<String, Object> reply = call.ok(items);
		reply.putAll(Call.obj("issue", issue, "number", "", "next", null, "previous", null));
		return reply;
	}

	/** v2/rank/predictiondata: one category's prediction of an issue (data object). */
	private Object predictionData(Call call) {
		for (Map<String, Object> p : predictions(call.state)) {
			if (id(p.get("master_id")).equals(call.param("master_id")) && id(p.get("category")).equals(call.param("category"))
					&& id(p.get("issue")).equals(call.param("issue"))) {
				if (!paid(call, id(p.get("master_id")), (String) p.get("lottery_key"), id(p.get("issue")), ((Number) p.get("price")).intValue())) {
					return call.fail("请先购买");
				}
				return call.ok(historyEntry(call.state, p));
			}
		}
		return call.fail("没有该期预测");
	}

	/** v2/rank/recentresult: rows [issue, [hitFlag, numbers] per selected category] over the last issue_count drawn issues. */
	private Object recentResult(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", "");
		List<String> categories = Arrays.asList(call.param("selected_category", "").split(","));
		int count = call.intParam("issue_count", 10);
		Set<String> issues = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
		Map<String, Object> current = Call.obj("price", 0, "state", 0, "issue", LotteryHandler.nextIssue(call.state, key).get("issue"));
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key"))) continue;
			if (hits(call.state, p) == null) {
				current = Call.obj("price", p.get("price"), "state", 1, "issue", p.get("issue"));
			} else if (categories.contains(id(p.get("category")))) {
				issues.add(id(p.get("issue")));
			}
		}
		List<Object> rows = new ArrayList<>();
		for (String issue : issues) {
			if (rows.size() >= count) break;
			List<Object> row = new ArrayList<>();
			row.add(issue);
			for (String c : categories) {
				List<String> cell = Arrays.asList("0", "");
				for (Map<String, Object> p : predictions(call.state)) {
					if (id(p.get("master_id")).equals(masterId) && id(p.get("category")).equals(c) && issue.equals(id(p.get("issue")))) {
						Integer hits = hits(call.state, p);
						cell = Arrays.asList(hits != null && hits > 0 ? "1" : "0", (String) p.get("prediction"));
					}
				}
				row.add(cell);
			}
			rows.add(row);
		}
		Map<String, Object> reply = call.ok(rows);
		reply.put("current_prediction", current);
		return reply;
	}

	/** A master of one lottery as the Retrofit Master model reads it (null when it has no prediction there). */
	static Map<String, Object> masterJson(Call call, String masterId, String key) {
		JsonObject master = master(call.state, masterId);
		if (master == null) return null;
		Map<String, Map<String, Object>> byCategory = new LinkedHashMap<>();
		int price = 0;
		boolean predicted = false;
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key"))) continue;
			String c = id(p.get("category"));
			Map<String, Object> row = byCategory.computeIfAbsent(c, x -> Call.obj("predict_id", c, "predict_name",
					call.state.seed.root.getAsJsonObject("rank_categories").getAsJsonObject(c).get("name").getAsString(),
					"n", 0, "m", 0, "max_m", 0, "streak", 0, "pre_data", "", "rank", "", "is_new", 0, "is_ball", 0));
			price = Math.max(price, ((Number) p.get("price")).intValue());
			Integer hits = hits(call.state, p);
			if (hits == null) {
				predicted = true;
				row.put("issue", p.get("issue"));
				row.put("price", p.get("price"));
				if (paid(call, masterId, key, id(p.get("issue")), ((Number) p.get("price")).intValue())) row.put("pre_data", p.get("prediction"));
				continue;
			}
			row.put("n", (Integer) row.get("n") + 1);
			int streak = hits > 0 ? (Integer) row.get("streak") + 1 : 0;
			row.put("streak", streak);
			if (hits > 0) row.put("m", (Integer) row.get("m") + 1);
			row.put("max_m", Math.max((Integer) row.get("max_m"), streak));
		}
		if (byCategory.isEmpty()) return null;
		List<Object> predicts = new ArrayList<>();
		for (Map<String, Object> row : byCategory.values()) {
			for (String k : new String[] {"n", "m", "max_m"}) row.put(k, String.valueOf(row.get(k)));
			predicts.add(row);
		}
		String views = String.valueOf(call.state.table("views").where(r -> masterId.equals(r.get("master_id"))).size());
		return Call.obj("id", masterId, "name", master.get("name").getAsString(), "icon", master.get("icon").getAsString(),
				"is_master", price > 0 ? 1 : 0, "is_predicted", predicted ? 1 : 0, "rev_num", views, "rec_rea", master.get("description").getAsString(),
				"favs_num", String.valueOf(call.state.table("favs").where(r -> masterId.equals(r.get("master_id"))).size()), "fans_num", "0",
				"honors", new ArrayList<>(), "predicts", predicts, "extra", Call.obj("issue", "", "def_pre_ids", String.join(",", byCategory.keySet()), "max_id", "0"));
	}

	/** v8/rank/curperpredictextend: one master with the viewer's state (login, paid) for the open issue. */
	private Object masterDetail(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", "shuangseqiu");
		Map<String, Object> master = masterJson(call, masterId, key);
		if (master == null) return call.fail("专家不存在");
		String issue = "";
		int price = 0;
		for (Map<String, Object> p : predictions(call.state)) {
			if (id(p.get("master_id")).equals(masterId) && key.equals(p.get("lottery_key")) && hits(call.state, p) == null) {
				issue = id(p.get("issue"));
				price = Math.max(price, ((Number) p.get("price")).intValue());
			}
		}
		State.User user = call.user();
		String uid = user == null ? "" : String.valueOf(user.id);
		Map<String, Object> extra = Call.obj("is_login", user == null ? 0 : 1,
				"is_fav", call.state.table("favs").where(r -> uid.equals(r.get("user_id")) && masterId.equals(r.get("master_id"))).isEmpty() ? 0 : 1,
				"is_taocan", 0, "is_paid", price > 0 && paid(call, masterId, key, issue, price) ? 1 : 0, "issue", issue, "tr", "",
				"sale_exp", "", "title", master.get("name") + "的预测", "image", master.get("icon"), "description", master.get("rec_rea"),
				"url", call.server.url() + "/share/master/" + masterId, "view_record", new ArrayList<>());
		return call.ok(Call.obj("user", master, "extra", extra));
	}

	static Map<String, Object> masterStats(Call call, JsonObject m) {
		String masterId = m.get("master_id").getAsString();
		return Call.obj("master_id", Integer.parseInt(masterId), "master_name", m.get("name").getAsString(), "master_icon", m.get("icon").getAsString(),
				"views", call.state.table("views").where(r -> masterId.equals(id(r.get("master_id")))).size(),
				"favs", call.state.table("favs").where(r -> masterId.equals(id(r.get("master_id")))).size());
	}

	/**
	 * v2/rank/recentprediction: a master's open prediction of the lottery (current_prediction; with none, state 0 and the
	 * lottery's coming issue), the drawn ones of the category before max_id, newest first (history), and per category of
	 * the master [category, drawn, with hits] (summary).
	 */
	private Object recentPrediction(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", ""), category = call.param("category", "");
		int maxId = call.intParam("max_id", 0), count = call.intParam("issue_count", 10);
		Map<String, Object> current = Call.obj("price", 0, "state", 0, "issue", LotteryHandler.nextIssue(call.state, key).get("issue"));
		List<Map<String, Object>> history = new ArrayList<>();
		Map<String, int[]> summary = new LinkedHashMap<>();
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key"))) continue;
			Integer hits = hits(call.state, p);
			if (hits == null) {
				current = Call.obj("price", p.get("price"), "state", 1, "issue", p.get("issue"));
				continue;
			}
			int[] s = summary.computeIfAbsent(id(p.get("category")), c -> new int[2]);
			s[0]++;
			if (hits > 0) s[1]++;
			if (id(p.get("category")).equals(category) && (maxId <= 0 || ((Number) p.get("id")).intValue() < maxId)) history.add(0, historyEntry(call.state, p));
		}
		List<Object> rows = new ArrayList<>();
		for (Map.Entry<String, int[]> e : summary.entrySet()) rows.add(Arrays.asList(e.getKey(), id(e.getValue()[0]), id(e.getValue()[1])));
		Map<String, Object> reply = call.ok(null);
		reply.putAll(Call.obj("current_prediction", current, "history", history.subList(0, Math.min(history.size(), count)), "summary", rows));
		return reply;
	}

	/**
	 * v8/rank/pastpredict (PredictResponse) and v7/rank/previouspredict (LotteryResult2): a master's drawn predictions of
	 * one category, newest first; is_hit=1 keeps hits only.
	 */
	private Object pastPredict(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", ""), category = call.param("predict_id", "");
		int maxId = call.intParam("max_id", 0);
		boolean hitsOnly = call.intParam("is_hit", 0) == 1;
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key")) || !id(p.get("category")).equals(category)) continue;
			List<String> hit = hitNumbers(call.state, p);
			if (hit == null || (hitsOnly && hit.isEmpty()) || (maxId > 0 && ((Number) p.get("id")).intValue() >= maxId)) continue;
			Map<String, Object> e = historyEntry(call.state, p);
			Map<String, Object> row = Call.obj("id", p.get("id"), "issue", p.get("issue"), "result", hit.isEmpty() ? 0 : 1, "is_new", 0, "is_ball", 0,
					"even_in", 0, "open_result", e.get("open"), "predict_data", p.get("prediction"), "hit", e.get("hit"),
					"hit_size", e.get("result"), "predict_id", category, "predict_name", categoryName(call, p), "user_id", masterId);
			// LotteryResult2 (v7) reads the numbers under "data"; the Retrofit client would take a row with "data" for an envelope.
			if (call.path.contains("previouspredict")) row.put("data", p.get("prediction"));
			list.add(row);
		}
		list.sort((a, b) -> ((Number) b.get("id")).intValue() - ((Number) a.get("id")).intValue());
		return call.ok(list.subList(0, Math.min(list.size(), 20)));
	}

	/**
	 * v8/rank/ranklist: the masters of a category (predict_id) by hits, paged (page from 0, per_page); is_predicted=1
	 * keeps those with an open prediction, master_type paid|free those whose predictions are paid|free.
	 */
	private Object rankList(Call call) {
		String key = call.param("lottery_key", "shuangseqiu"), type = call.param("master_type", "all");
		List<Map<String, Object>> ranked = byType(call, ranked(call.state, call.param("predict_id", ""), "1".equals(call.param("is_predicted"))));
		List<Object> masters = new ArrayList<>();
		for (Map<String, Object> r : ranked) {
			Map<String, Object> m = masterJson(call, id(r.get("master_id")), key);
			if (m == null || (type.equals("paid") && !m.get("is_master").equals(1)) || (type.equals("free") && m.get("is_master").equals(1))) continue;
			m.put("rec_ach", Call.obj("rank", r.get("rank"), "rank_change", 0, "hit_rate", 0, "pub_time", 0, "predict_name", "", "record", r.get("recent_result")));
			masters.add(m);
		}
		int per = call.intParam("per_page", 20), page = Math.max(0, call.intParam("page", 0));
		int from = Math.min(masters.size(), page * per);
		return call.ok(masters.subList(from, Math.min(masters.size(), from + per)));
	}

	static String categoryName(Call call, Map<String, Object> p) {
		return call.state.seed.root.getAsJsonObject("rank_categories").getAsJsonObject(id(p.get("category"))).get("name").getAsString();
	}

	/** A master as the PK screens' user (PredictUserProfile) reads it. */
	static Map<String, Object> pkUser(Call call, String masterId) {
		JsonObject m = master(call.state, masterId);
		return Call.obj("fans_num", String.valueOf(call.state.table("favs").where(r -> masterId.equals(r.get("master_id"))).size()),
				"avatar", m.get("icon").getAsString(), "rev_num", String.valueOf(call.state.table("views").where(r -> masterId.equals(r.get("master_id"))).size()),
				"signature", masterId, "level", "", "nickname", m.get("name").getAsString());
	}

	/** PK progress of a pub (an undrawn prediction): ten percent per paid order (an unpaid bet counts nowhere). */
	static int pkProgress(Call call, Object pubId) {
		return Math.min(100, 10 * call.state.table("pk_orders").where(o -> id(pubId).equals(id(o.get("pk_pub_id"))) && Boolean.TRUE.equals(o.get("paid"))).size());
	}

	/** -1 before the draw; 1 when the user's side won (bet "1": the master hits; bet "0": the master misses), else 0. */
	static int pkStatus(Call call, Map<String, Object> order, Map<String, Object> p) {
		Integer hits = hits(call.state, p);
		if (hits == null) return -1;
		return (hits > 0) == "1".equals(order.get("bet_id")) ? 1 : 0;
	}

	/** v6/pk/pklist: the lottery's undrawn predictions as PK games, newest first, after max_id. */
	static Object pkList(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		State.User user = call.user();
		int maxId = 0, count = call.intParam("count", 20);
		try { maxId = Integer.parseInt(call.param("max_id", "0")); } catch (NumberFormatException e) { maxId = 0; }
		List<Object> games = new ArrayList<>();
		String issue = "";
		List<Map<String, Object>> rows = predictions(call.state);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> p = rows.get(i);
			if (!key.equals(p.get("lottery_key")) || hits(call.state, p) != null) continue;
			issue = id(p.get("issue"));
			int pid = ((Number) p.get("id")).intValue();
			if ((maxId > 0 && pid >= maxId) || games.size() >= count) continue;
			int progress = pkProgress(call, pid);
			List<Map<String, Object>> mine = user == null ? new ArrayList<>() : call.state.table("pk_orders").where(o -> id(pid).equals(id(o.get("pk_pub_id"))) && Boolean.TRUE.equals(o.get("paid"))
					&& Integer.valueOf(user.id).equals(o.get("user_id")));
			games.add(Call.obj("user", pkUser(call, id(p.get("master_id"))), "pk_pub_id", id(pid),
					"orders_id", mine.isEmpty() ? "" : id(mine.get(0).get("id")), "pk_name", categoryName(call, p),
					"cent", "2", "pk_progress", progress, "status", !mine.isEmpty() ? 1 : (progress >= 100 ? 2 : 0)));
		}
		return call.ok(Call.obj("issue", issue, "is_filter", 0, "pk_data", games));
	}

	private Object pkDetail(Call call) {
		Map<String, Object> p = call.state.table("predictions").find(Integer.valueOf(call.param("pk_pub_id", "0")));
		if (p == null) return call.fail("PK不存在");
		String key = (String) p.get("lottery_key");
		return call.ok(Call.obj("user", pkUser(call, id(p.get("master_id"))), "master_predict", Call.obj("name", p.get("prediction"), "cent", "2", "id", "m"),
				"pk_pub_id", id(p.get("id")), "play_name", categoryName(call, p), "lottery_name", call.state.lottery(key).get("name").getAsString(),
				"lottery_key", key, "play_desc", "猜专家本期是否命中", "issue", p.get("issue"), "pk_progress", pkProgress(call, p.get("id")),
				"is_fav", 0, "user_predict", java.util.Arrays.asList(Call.obj("name", "命中", "cent", "2", "id", "1"), Call.obj("name", "不中", "cent", "2", "id", "0"))));
	}

	private Object pkBet(Call call) {
		State.User user = call.requireUser();
		Map<String, Object> p = call.state.table("predictions").find(Integer.valueOf(call.param("pk_pub_id", "0")));
		if (p == null) return call.fail("PK不存在");
		int price = call.intParam("bet_price", 0);
		Map<String, Object> order = call.state.table("pk_orders").insert(Call.obj("pk_pub_id", id(p.get("id")), "user_id", user.id,
				"bet_id", call.param("bet_id", ""), "bet_price", price, "paid", false));
		return call.ok(Call.obj("order_id", id(order.get("id")), "bet_price", price, "description", categoryName(call, p) + " PK", "caibi", user.caibi));
	}

	private Object pkPay(Call call) {
		State.User user = call.requireUser();
		Map<String, Object> order = call.state.table("pk_orders").find(Integer.valueOf(call.param("order_id", "0")));
		if (order == null || !Integer.valueOf(user.id).equals(order.get("user_id"))) return call.fail("订单不存在");
		int price = ((Number) order.get("bet_price")).intValue();
		if (user.caibi < price) return call.fail("彩币不足");
		user.caibi -= price;
		order.put("paid", true);
		return call.ok(null);
	}

	private Object pkOrderDetail(Call call) {
		Map<String, Object> o = call.state.table("pk_orders").find(Integer.valueOf(call.param("orders_id", "0")));
		if (o == null) return call.fail("订单不存在");
		Map<String, Object> p = call.state.table("predictions").find(Integer.valueOf(id(o.get("pk_pub_id"))));
		String open = (String) historyEntry(call.state, p).get("open");
		int status = pkStatus(call, o, p);
		return call.ok(Call.obj("user", pkUser(call, id(p.get("master_id"))), "issue", p.get("issue"),
				"lottery_name", call.state.lottery((String) p.get("lottery_key")).get("name").getAsString(), "play_name", categoryName(call, p),
				"status", status, "bet_price", id(o.get("bet_price")), "lottery_result", Call.obj("name", open),
				"master_predict", Call.obj("name", p.get("prediction")), "user_predict", Call.obj("name", "1".equals(o.get("bet_id")) ? "命中" : "不中", "cent", "2"),
				"win_num", status == 1 ? id(2 * ((Number) o.get("bet_price")).intValue()) : "0"));
	}

	/** Per category of the lottery, its masters by hits: as PredictGroup.parseGroups (rankindex) reads them. */
	static List<Object> categoryBoards(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		List<Object> boards = new ArrayList<>();
		for (Map.Entry<String, JsonElement> c : call.state.seed.root.getAsJsonObject("rank_categories").entrySet()) {
			JsonObject cat = c.getValue().getAsJsonObject();
			if (!cat.get("lottery_key").getAsString().equals(key)) continue;
			String title = "red".equals(cat.get("part").getAsString()) ? "红球" : "blue".equals(cat.get("part").getAsString()) ? "蓝球" : "定位";
			List<Object> masters = new ArrayList<>();
			for (Map<String, Object> e : byType(call, ranked(call.state, c.getKey(), false))) {
				JsonObject m = master(call.state, id(e.get("master_id")));
				masters.add(Call.obj("id", e.get("master_id"), "rank", e.get("rank"), "record", e.get("recent_result"),
						"user", Call.obj("id", Integer.parseInt(id(e.get("master_id"))), "name", m.get("name").getAsString(),
								"icon", m.get("icon").getAsString(), "v_tag", m.get("v_tag").getAsInt(), "is_master", 1)));
			}
			boards.add(Call.obj("title", title, "id", Integer.parseInt(c.getKey()), "name", cat.get("name").getAsString(), "predict_icon", "", "masters", masters));
		}
		return boards;
	}

	/** GET v7/predict/integralanalysis: the filter options; is_taocan 1 when the signed-in user has a plan ("taocan" rows). */
	private Object filterOptions(Call call) {
		State.User user = call.user();
		String key = call.param("lottery_key", "shuangseqiu");
		List<Object> plays = new ArrayList<>();
		for (Map.Entry<String, JsonElement> c : call.state.seed.root.getAsJsonObject("rank_categories").entrySet()) {
			if (c.getValue().getAsJsonObject().get("lottery_key").getAsString().equals(key)) {
				plays.add(Call.obj("id", c.getKey(), "text", c.getValue().getAsJsonObject().get("name").getAsString()));
			}
		}
		boolean plan = user != null && !call.state.table("taocan").where(r -> String.valueOf(user.id).equals(id(r.get("user_id")))).isEmpty();
		return call.ok(Call.obj("is_taocan", plan ? 1 : 0, "predict_item", plays,
				"ranking", Arrays.asList(Call.obj("id", "10", "text", "前10名"), Call.obj("id", "20", "text", "前20名"), Call.obj("id", "50", "text", "前50名")),
				"rank_type", Arrays.asList(Call.obj("id", "1", "text", "命中排行"))));
	}

	/**
	 * POST v7/predict/integralanalysis: how often each number appears in the open predictions of the play's masters
	 * ranked ranking_start..ranking_end (else the top "ranking"), and how many of them have not published yet.
	 */
	private Object filterResult(Call call) {
		String category = call.param("predict_item", "");
		if (!call.state.seed.root.getAsJsonObject("rank_categories").has(category)) return call.fail("请选择玩法");
		List<Map<String, Object>> ranked = ranked(call.state, category, false);
		int from = 1, to = call.intParam("ranking", 10);
		if (!call.param("ranking_start", "").isEmpty() && !call.param("ranking_end", "").isEmpty()) {
			from = call.intParam("ranking_start", 1);
			to = call.intParam("ranking_end", to);
		}
		Map<Integer, Integer> counts = new java.util.TreeMap<>();
		int unpublished = 0;
		for (Map<String, Object> e : ranked) {
			int rank = (Integer) e.get("rank");
			if (rank < from || rank > to) continue;
			Map<String, Object> open = null;
			for (Map<String, Object> p : predictions(call.state)) {
				if (id(p.get("master_id")).equals(id(e.get("master_id"))) && id(p.get("category")).equals(category) && hits(call.state, p) == null) open = p;
			}
			if (open == null) {
				unpublished++;
				continue;
			}
			for (String n : ((String) open.get("prediction")).split(",")) counts.merge(Integer.parseInt(n.trim()), 1, Integer::sum);
		}
		List<Object> balls = new ArrayList<>();
		for (Map.Entry<Integer, Integer> c : counts.entrySet()) balls.add(Call.obj("ball_num", c.getKey(), "recur_num", c.getValue()));
		String title = call.state.seed.root.getAsJsonObject("rank_categories").getAsJsonObject(category).get("name").getAsString();
		return call.ok(Arrays.asList(Call.obj("unpredict_num", String.valueOf(unpublished), "title", title, "result", balls)));
	}

	/**
	 * v8/rank/predictresultdetail, v8/rank/masterpredictdetailnew: as v7/rank/curpredict, but cur_predict holds the master's
	 * predictions of the asked issue (numbers only when paid) with their hits, kj_data its draw (is_lottery 1 once drawn).
	 */
	@SuppressWarnings("unchecked")
	private Object issueForecast(Call call) {
		Map<String, Object> reply = (Map<String, Object>) currentForecast(call);
		Map<String, Object> data = (Map<String, Object>) reply.get("data");
		if (data == null) return reply;
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", "shuangseqiu"), issue = call.param("issue", "");
		List<Object> rows = new ArrayList<>();
		StringBuilder awards = new StringBuilder();
		String open = "";
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key")) || !issue.equals(id(p.get("issue")))) continue;
			Map<String, Object> e = historyEntry(call.state, p);
			int hits = (Integer) e.get("result");
			open = (String) e.get("open");
			if (hits > 0) awards.append(awards.length() == 0 ? "" : " ").append(categoryName(call, p)).append("命中").append(hits).append("个");
			boolean paid = paid(call, masterId, key, issue, ((Number) p.get("price")).intValue());
			rows.add(Call.obj("predict_id", id(p.get("category")), "title", categoryName(call, p), "predict_name", categoryName(call, p),
					"hit", e.get("hit"), "result", hits > 0 ? 1 : 0, "user_id", masterId, "id", p.get("id"), "hit_size", Math.max(0, hits),
					"lottery_key", key, "issue", issue, "is_new", 0, "is_ball", 0, "data", paid ? p.get("prediction") : ""));
		}
		data.putAll(Call.obj("cur_predict", rows, "kj_data", open, "is_lottery", open.isEmpty() ? 0 : 1,
				"is_win", awards.length() > 0 ? 1 : 0, "awards", awards.toString()));
		return reply;
	}

	/** v7/rank/curpredict: a master's plays of one lottery with the open issue, as CurrentForecastBean.fromJson reads it. */
	private Object currentForecast(Call call) {
		String masterId = call.param("master_id", ""), key = call.param("lottery_key", "shuangseqiu");
		Map<String, Object> master = masterJson(call, masterId, key);
		if (master == null) return call.fail("专家不存在");
		String issue = "";
		int price = 0;
		Map<String, Map<String, Object>> latestDrawn = new LinkedHashMap<>();
		for (Map<String, Object> p : predictions(call.state)) {
			if (!id(p.get("master_id")).equals(masterId) || !key.equals(p.get("lottery_key"))) continue;
			if (hits(call.state, p) == null) {
				issue = id(p.get("issue"));
				price = Math.max(price, ((Number) p.get("price")).intValue());
			} else {
				latestDrawn.put(id(p.get("category")), p);
			}
		}
		boolean paid = paid(call, masterId, key, issue, price);
		List<Object> info = new ArrayList<>();
		for (Object o : (List<?>) master.get("predicts")) {
			Map<?, ?> row = (Map<?, ?>) o;
			info.add(Call.obj("predict_id", row.get("predict_id"), "predict_name", row.get("predict_name"), "m", row.get("m"), "n", row.get("n"),
					"max_m", row.get("max_m"), "rank", "", "w_rank", "", "m_rank", "", "data", paid ? row.get("pre_data") : "", "hit", "", "tr", "", "sale_exp", ""));
		}
		List<Object> current = new ArrayList<>();
		for (Map<String, Object> p : latestDrawn.values()) {
			Map<String, Object> e = historyEntry(call.state, p);
			current.add(Call.obj("predict_id", id(p.get("category")), "title", categoryName(call, p), "predict_name", categoryName(call, p),
					"hit", e.get("hit"), "result", (Integer) e.get("result") > 0 ? 1 : 0, "user_id", masterId, "id", p.get("id"), "hit_size", e.get("result"),
					"lottery_key", key, "issue", p.get("issue"), "is_new", 0, "is_ball", 0, "data", p.get("prediction")));
		}
		List<JsonObject> draws = call.state.draws.getOrDefault(key, new ArrayList<>());
		return call.ok(Call.obj("is_predicted", issue.isEmpty() ? 0 : 1, "master_type", price > 0 ? 1 : 0, "is_paid", paid ? 1 : 0,
				"kj_data", draws.isEmpty() ? "" : draws.get(0).get("result").getAsString(), "issue", issue, "is_lottery", 0, "is_free", price > 0 ? 0 : 1,
				"is_bought", paid ? 1 : 0, "is_win", 0, "is_publish", issue.isEmpty() ? 0 : 1, "will_issue", issue, "awards", "",
				"extra", Call.obj("image", master.get("icon"), "title", master.get("name") + "的预测", "description", master.get("rec_rea"),
						"url", call.server.url() + "/share/master/" + masterId),
				"predict_info", info, "cur_predict", current));
	}
}

package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
			return call.okFlat(Call.obj("has_up", up));
		});
		server.on("v5/toplist/salelist", this::saleList);
		server.on("v5/toplist/buylist", this::buyList);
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
		Set<String> drawn = new HashSet<>(balls);
		int hits = 0;
		for (String n : ((String) prediction.get("prediction")).split(",")) {
			if (drawn.contains(n)) hits++;
		}
		return hits;
	}

	/** One master's rank entry in one category, as parseRankEntries reads it. */
	private static Map<String, Object> entry(State state, String masterId, String category) {
		int total = 0, recent = 0, max = 0, drawnIssues = 0;
		Map<String, Object> latest = null;
		for (Map<String, Object> p : predictions(state)) {
			if (!id(p.get("master_id")).equals(masterId) || !id(p.get("category")).equals(category)) continue;
			Integer hits = hits(state, p);
			if (hits != null) {
				total += hits;
				recent = hits;
				max = Math.max(max, hits);
				drawnIssues++;
			}
			latest = p;
		}
		JsonObject master = master(state, masterId);
		int views = state.table("views").where(r -> masterId.equals(r.get("master_id")) && category.equals(r.get("category"))).size();
		return Call.obj("master_id", masterId, "master_name", master.get("name").getAsString(),
				"master_icon", master.get("icon").getAsString(), "v_tag", master.get("v_tag").getAsInt(),
				"recent_result", "近" + drawnIssues + "期命中" + total + "个", "issue", latest == null ? "" : latest.get("issue"),
				"date", "", "price", latest == null ? 0 : latest.get("price"), "rank_change", 0, "views", views,
				"recent_hit", recent, "max_hit", max, "total_hit", total);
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

	/** v2|v3/rank/rank/<category>?start&count[&has_predicted=1]: one page of a category's ranking. */
	private Object rank(Call call) {
		List<Map<String, Object>> all = ranked(call.state, call.rest(0, call.param("category", "")), "1".equals(call.param("has_predicted")));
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
			List<JsonObject> draws = call.state.draws.get(key);
			byLottery.put(key, Call.obj("lottery_kay", key, "cur_issue", Integer.parseInt((String) p.get("issue")),
					"latest_issue", draws.isEmpty() ? 0 : draws.get(0).get("issue").getAsInt()));
		}
		Map<String, Object> reply = call.ok(null);
		reply.putAll(Call.obj("message", master.get("description").getAsString(), "name", master.get("name").getAsString(),
				"icon", master.get("icon").getAsString(), "master_id", Integer.parseInt(masterId),
				"views", call.state.table("views").where(r -> masterId.equals(r.get("master_id"))).size(),
				"favs", call.state.table("favs").where(r -> masterId.equals(r.get("master_id"))).size(),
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
			list.add(Call.obj("description", m.get("description").getAsString(), "name", m.get("name").getAsString(),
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
			if (ssq + dlt > 0) {
				list.add(Call.obj("user_id", u.id, "name", u.name, "icon", u.icon, "shuangseqiu", ssq, "daletou", dlt, "v_tag", 0));
			}
		}
		list.sort((a, b) -> (Integer) b.get("shuangseqiu") + (Integer) b.get("daletou") - (Integer) a.get("shuangseqiu") - (Integer) a.get("daletou"));
		return call.ok(list);
	}
}

package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the expert home of one lottery and the screens it opens: v8/rank/predictindex, recommendmaster,
 * lastpredict, predicthitcount, predicthitcountlist, predicthitawardslist; v7/predict/realtimeinfo(list).
 * Answered from the "predictions" table: a prediction is open while its issue is not drawn, and hits when the draw
 * holds any of its numbers (RankHandler.hits); a play's "award" is the masters whose prediction of it hit.
 */
class PredictHandler {

	PredictHandler(StandInServer server) {
		server.on("v8/rank/recommendmaster", call -> {
			List<Map<String, Object>> all = recommended(call);
			int per = call.intParam("per_page", 20), from = Math.min(all.size(), Math.max(0, call.intParam("page", 0)) * per);
			return call.ok(all.subList(from, Math.min(all.size(), from + per)));
		});
		server.on("v8/rank/predictindex", call -> {
			List<?> unwin = (List<?>) ((Map<?, ?>) ((Map<?, ?>) RankHandler.unwinRefund(call)).get("data")).get("user");
			List<?> pk = (List<?>) ((Map<?, ?>) ((Map<?, ?>) RankHandler.pkList(call)).get("data")).get("pk_data");
			List<Map<String, Object>> recommended = recommended(call);
			return call.ok(Call.obj("recommend_data", recommended.subList(0, Math.min(3, recommended.size())),
					"unwin_data", unwin.subList(0, Math.min(3, unwin.size())), "pk_data", pk.subList(0, Math.min(3, pk.size()))));
		});
		server.on("v8/rank/lastpredict", this::lastPredict);
		server.on("v8/rank/predicthitcount", call -> {
			List<JsonObject> draws = draws(call);
			return call.ok(draws.isEmpty() ? new ArrayList<>() : hitCounts(call, draws.get(0).get("issue").getAsString()));
		});
		// The drawn issues before "issue" (all when empty) with their hit counts, newest first, "count" of them.
		server.on("v8/rank/predicthitcountlist", call -> {
			String before = call.param("issue", "");
			List<Object> list = new ArrayList<>();
			for (JsonObject d : draws(call)) {
				String issue = d.get("issue").getAsString();
				if (list.size() >= call.intParam("count", 20) || (!before.isEmpty() && issue.compareTo(before) >= 0)) continue;
				List<Object> result = hitCounts(call, issue);
				if (!result.isEmpty()) list.add(Call.obj("issue", issue, "result", result));
			}
			return call.ok(list);
		});
		// The masters whose prediction of the play awards_key in the issue hit, "count" a page (page from 0).
		server.on("v8/rank/predicthitawardslist", call -> {
			Map<String, Object> masters = new LinkedHashMap<>();
			for (Map<String, Object> p : hitting(call, call.param("issue", ""), call.param("awards_key", ""))) {
				JsonObject m = RankHandler.master(call.state, RankHandler.id(p.get("master_id")));
				masters.putIfAbsent(RankHandler.id(p.get("master_id")), Call.obj("id", RankHandler.id(p.get("id")),
						"name", m.get("name").getAsString(), "img", m.get("icon").getAsString(), "user_id", m.get("master_id").getAsString()));
			}
			List<Object> all = new ArrayList<>(masters.values());
			int count = call.intParam("count", 20), from = Math.min(all.size(), Math.max(0, call.intParam("page", 0)) * count);
			return call.ok(all.subList(from, Math.min(all.size(), from + count)));
		});
		server.on("v7/predict/realtimeinfolist", call -> call.ok(messages(call)));
		// The marquee: the newest ten messages as "name content".
		server.on("v7/predict/realtimeinfo", call -> {
			List<String> texts = new ArrayList<>();
			for (Map<String, Object> m : messages(call)) {
				if (texts.size() < 10) texts.add(((Map<?, ?>) m.get("user")).get("name") + " " + m.get("content"));
			}
			return call.ok(texts);
		});
		olderPredictionPages(server);
	}

	/**
	 * The older prediction pages: v7/rank/recommendmaster (rank.PredictionChildFragment), v7/rank/lastpredict
	 * (common.fragment.PredictionNewPubChildFragment), v3/rank/predictiondetail (PredictionDetailFragmentForMaster)
	 * and v7/rank/myinfo (MyPredictionFragment).
	 */
	private void olderPredictionPages(StandInServer server) {
		// The recommended masters, "count" a page (page from 0): the reason, first play and price of the lottery.
		server.on("v7/rank/recommendmaster", call -> {
			String key = call.param("lottery_key", "shuangseqiu");
			List<Map<String, Object>> all = recommended(call);
			int count = call.intParam("count", 10), from = Math.min(all.size(), Math.max(0, call.intParam("page", 0)) * count);
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> m : all.subList(from, Math.min(all.size(), from + count))) {
				int price = 0;
				for (Map<String, Object> p : RankHandler.predictions(call.state)) {
					if (m.get("id").equals(RankHandler.id(p.get("master_id"))) && key.equals(p.get("lottery_key"))) price = Math.max(price, ((Number) p.get("price")).intValue());
				}
				rows.add(Call.obj("id", m.get("id"), "user_id", m.get("id"), "recommend_reason", m.get("bet_ach"),
						"first_pre_id", ((Map<?, ?>) ((List<?>) m.get("predicts")).get(0)).get("predict_id"), "user", Call.obj("id",
								Integer.parseInt((String) m.get("id")), "name", m.get("name"), "icon", m.get("icon"), "is_master", m.get("is_master"), key + "_price", price)));
			}
			return call.ok(rows);
		});
		// v8/rank/lastpredict's masters ("count" of them below max_id) as pub_list rows, with the newest open issue.
		server.on("v7/rank/lastpredict", call -> {
			call.params.put("per_page", call.param("count", "20"));
			List<JsonObject> draws = draws(call);
			String issue = "";
			List<Object> rows = new ArrayList<>();
			for (Object o : (List<?>) ((Map<?, ?>) lastPredict(call)).get("data")) {
				Map<?, ?> m = (Map<?, ?>) o, extra = (Map<?, ?>) m.get("extra");
				if (issue.isEmpty()) issue = (String) extra.get("issue");
				rows.add(Call.obj("id", Integer.parseInt((String) extra.get("max_id")), "create_time", draws.isEmpty() ? 0 : draws.get(0).get("open_time").getAsLong(),
						"views", Integer.parseInt((String) m.get("rev_num")), "user", Call.obj("id", Integer.parseInt((String) m.get("id")), "name", m.get("name"),
								"icon", m.get("icon"), "is_master", m.get("is_master"))));
			}
			return call.ok(Call.obj("issue", issue, "pub_list", rows));
		});
		// A master's predictions of one issue (the newest he predicted when none is given), with the issue's
		// draw, price and the issues he predicted before and after it.
		server.on("v3/rank/predictiondetail", call -> {
			String master = call.param("master_id", ""), key = call.param("lottery_key", "shuangseqiu");
			java.util.TreeSet<String> issues = new java.util.TreeSet<>();
			for (Map<String, Object> p : RankHandler.predictions(call.state)) {
				if (master.equals(RankHandler.id(p.get("master_id"))) && key.equals(p.get("lottery_key"))) issues.add(RankHandler.id(p.get("issue")));
			}
			String issue = call.param("issue", issues.isEmpty() ? "" : issues.last());
			List<Object> rows = new ArrayList<>();
			int price = 0;
			String open = "";
			for (Map<String, Object> p : RankHandler.predictions(call.state)) {
				if (!master.equals(RankHandler.id(p.get("master_id"))) || !key.equals(p.get("lottery_key")) || !issue.equals(RankHandler.id(p.get("issue")))) continue;
				Map<String, Object> row = RankHandler.historyEntry(call.state, p);
				open = (String) row.get("open");
				price = Math.max(price, ((Number) p.get("price")).intValue());
				rows.add(row);
			}
			Map<String, Object> reply = call.ok(rows);
			reply.put("info", Call.obj("ready", !open.isEmpty(), "price", price, "issue", issue, "open_result", open,
					"previous_issue", issues.lower(issue) == null ? "" : issues.lower(issue), "next_issue", issues.higher(issue) == null ? "" : issues.higher(issue)));
			return reply;
		});
		// The user's 彩币 and the plan he has a paid order of (as v5/taocan/products), with the minutes it has left.
		server.on("v7/rank/myinfo", call -> {
			State.User user = call.requireUser();
			Map<String, Object> plan = Call.obj("is_opened", 0, "lottery_name", "", "minutes", "0");
			for (Object[] p : TradeHandler.PLANS) {
				for (Map<String, Object> order : call.state.table("pay_orders").rows) {
					long left = order.get("create_time") instanceof Number ? ((Number) order.get("create_time")).longValue() + (Integer) p[5] * 86400L - System.currentTimeMillis() / 1000 : 0;
					if (String.valueOf(user.id).equals(String.valueOf(order.get("user_id"))) && "success".equals(order.get("status"))
							&& String.valueOf(p[0]).equals(order.get("product_id")) && left > 0) {
						plan = Call.obj("is_opened", 1, "lottery_name", p[1], "minutes", String.valueOf(left / 60));
					}
				}
			}
			return call.ok(Call.obj("caibi", user.caibi, "taocan", plan));
		});
	}

	private static List<JsonObject> draws(Call call) {
		return call.state.draws.getOrDefault(call.param("lottery_key", "shuangseqiu"), new ArrayList<>());
	}

	/** The lottery's predictions of the issue (of the play, unless null) that hit. */
	private static List<Map<String, Object>> hitting(Call call, String issue, String category) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> p : RankHandler.predictions(call.state)) {
			if (!call.param("lottery_key", "shuangseqiu").equals(p.get("lottery_key")) || !issue.equals(RankHandler.id(p.get("issue")))
					|| (category != null && !category.equals(RankHandler.id(p.get("category"))))) continue;
			Integer hits = RankHandler.hits(call.state, p);
			if (hits != null && hits > 0) found.add(p);
		}
		return found;
	}

	/** Per play with a hit in the issue: its name (awards), id (awards_key) and how many masters hit it (master_nums). */
	private static List<Object> hitCounts(Call call, String issue) {
		Map<String, Set<String>> hitters = new LinkedHashMap<>();
		Map<String, String> names = new LinkedHashMap<>();
		for (Map<String, Object> p : hitting(call, issue, null)) {
			String category = RankHandler.id(p.get("category"));
			hitters.computeIfAbsent(category, c -> new LinkedHashSet<>()).add(RankHandler.id(p.get("master_id")));
			names.put(category, RankHandler.categoryName(call, p));
		}
		List<Object> rows = new ArrayList<>();
		for (Map.Entry<String, Set<String>> e : hitters.entrySet()) {
			rows.add(Call.obj("awards", names.get(e.getKey()), "master_nums", String.valueOf(e.getValue().size()), "awards_key", e.getKey()));
		}
		return rows;
	}

	/**
	 * The masters with an open prediction of the lottery, most hitting predictions first; bet_ach tells how many of
	 * their drawn predictions of the lottery hit.
	 */
	private static List<Map<String, Object>> recommended(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		List<Map<String, Object>> masters = new ArrayList<>();
		Map<Map<String, Object>, Integer> hitCount = new IdentityHashMap<>();
		for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) {
			String masterId = e.getAsJsonObject().get("master_id").getAsString();
			Map<String, Object> m = RankHandler.masterJson(call, masterId, key);
			if (m == null || !m.get("is_predicted").equals(1)) continue;
			int drawn = 0, hit = 0;
			for (Map<String, Object> p : RankHandler.predictions(call.state)) {
				Integer hits = RankHandler.id(p.get("master_id")).equals(masterId) && key.equals(p.get("lottery_key")) ? RankHandler.hits(call.state, p) : null;
				if (hits == null) continue;
				drawn++;
				if (hits > 0) hit++;
			}
			m.put("bet_ach", "近" + drawn + "次预测命中" + hit + "次");
			hitCount.put(m, hit);
			masters.add(m);
		}
		masters.sort((a, b) -> hitCount.get(b) - hitCount.get(a));
		return masters;
	}

	/**
	 * v8/rank/lastpredict: per master its newest open prediction of the lottery, newest first, below max_id (that
	 * prediction's id, sent back in extra.max_id), per_page of them; master_type paid|free keeps priced|free ones;
	 * rec_ach.pub_time is the time of the draw before its issue.
	 */
	private Object lastPredict(Call call) {
		String key = call.param("lottery_key", "shuangseqiu"), type = call.param("master_type", "");
		int maxId = call.intParam("max_id", 0);
		List<Map<String, Object>> open = new ArrayList<>();
		for (Map<String, Object> p : RankHandler.predictions(call.state)) {
			if (key.equals(p.get("lottery_key")) && RankHandler.hits(call.state, p) == null) open.add(p);
		}
		open.sort((a, b) -> ((Number) b.get("id")).intValue() - ((Number) a.get("id")).intValue());
		Set<String> seen = new LinkedHashSet<>();
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> p : open) {
			String masterId = RankHandler.id(p.get("master_id"));
			int id = ((Number) p.get("id")).intValue(), price = ((Number) p.get("price")).intValue();
			if (!seen.add(masterId) || (type.equals("paid") && price <= 0) || (type.equals("free") && price > 0)
					|| (maxId > 0 && id >= maxId) || list.size() >= call.intParam("per_page", 20)) continue;
			Map<String, Object> m = RankHandler.masterJson(call, masterId, key);
			if (m == null) continue;
			@SuppressWarnings("unchecked")
			Map<String, Object> extra = (Map<String, Object>) m.get("extra");
			extra.put("issue", RankHandler.id(p.get("issue")));
			extra.put("max_id", String.valueOf(id));
			// published after the lottery's draw before its issue: that draw's time (ms, as LastPredictFragment reads it)
			long pubTime = 0;
			for (JsonObject d : draws(call)) {
				if (pubTime == 0 && d.get("issue").getAsString().compareTo(RankHandler.id(p.get("issue"))) < 0) pubTime = d.get("time").getAsLong();
			}
			m.put("rec_ach", Call.obj("rank", 0, "rank_change", 0, "hit_rate", 0, "pub_time", pubTime, "predict_name", RankHandler.categoryName(call, p), "record", ""));
			list.add(m);
		}
		return call.ok(list);
	}

	/**
	 * The lottery's newest twenty predictions as realtime messages, newest issue first: an open one was published (message_type 0),
	 * a drawn one that hit (1); create_time is the issue's draw time (the newest draw's for open ones).
	 */
	private static List<Map<String, Object>> messages(Call call) {
		String key = call.param("lottery_key", "shuangseqiu");
		List<JsonObject> draws = draws(call);
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, Object>> rows = RankHandler.predictions(call.state);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> p = rows.get(i);
			String masterId = RankHandler.id(p.get("master_id")), issue = RankHandler.id(p.get("issue"));
			JsonObject m = RankHandler.master(call.state, masterId);
			Integer hits = RankHandler.hits(call.state, p);
			if (!key.equals(p.get("lottery_key")) || m == null || (hits != null && hits == 0)) continue;
			long time = draws.isEmpty() ? 0 : draws.get(0).get("time").getAsLong();
			for (JsonObject d : draws) {
				if (d.get("issue").getAsString().equals(issue)) time = d.get("time").getAsLong();
			}
			list.add(Call.obj("content", hits == null ? "发布了第" + issue + "期" + RankHandler.categoryName(call, p) + "预测"
							: "第" + issue + "期" + RankHandler.categoryName(call, p) + "命中" + hits + "个号码",
					"master_id", masterId, "lottery_key", key, "issue", issue, "message_type", hits == null ? 0 : 1, "create_time", time,
					"user", Call.obj("id", Integer.parseInt(masterId), "name", m.get("name").getAsString(), "icon", m.get("icon").getAsString(),
							"v_tag", m.get("v_tag").getAsInt(), "is_master", 1)));
		}
		list.sort((a, b) -> RankHandler.id(b.get("issue")).compareTo(RankHandler.id(a.get("issue"))));
		return list.subList(0, Math.min(20, list.size()));
	}
}

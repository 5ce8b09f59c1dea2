package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Stands in for the information endpoints (v7/information/*, v8/search/*): channels, articles (seed
 * "articles") and experts.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 * An article row is what ExpertArticleModel reads (id, title, author_name, tag, images, read_count,
 * author_pub_time in seconds); channels are the articles' tags; experts are the seeded masters, the
 * followed ones (and their articles) those of the "follows" rows (v6/user/follow). Article comments and
 * replies, likes and shares are the tables article_comments, article_likes and article_shares.
 */
class InformationHandler {

	InformationHandler(StandInServer server) {
		server.on("v8/search/allchannel", call -> {
			Set<String> tags = new LinkedHashSet<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("articles")) tags.add(e.getAsJsonObject().get("tag").getAsString());
			List<Object> channels = new ArrayList<>();
			for (String tag : tags) channels.add(Call.obj("name", tag, "mode", "OR", "tags", Arrays.asList(tag)));
			return call.ok(channels);
		});
		server.on("v8/search/bytags", call -> {
			List<String> tags = Arrays.asList(call.param("tags", "").split(","));
			boolean any = !"AND".equalsIgnoreCase(call.param("mode", "OR"));
			return page(call, a -> any ? tags.contains(a.get("tag").getAsString())
					: tags.stream().allMatch(t -> t.equals(a.get("tag").getAsString())), "pagelen");
		});
		// SearchPresenter reads data {keyword_parts (the words of the keyword), articles (those whose title holds one)}
		server.on("v8/search/bykeyword", call -> {
			List<String> parts = new ArrayList<>(Arrays.asList(call.param("keyword", "").trim().split("\\s+")));
			parts.removeIf(String::isEmpty);
			Map<String, Object> reply = page(call, a -> parts.stream().anyMatch(w -> a.get("title").getAsString().contains(w)), "pagelen");
			reply.put("data", Call.obj("keyword_parts", parts, "articles", reply.get("data")));
			return reply;
		});
		server.on("v7/information/expertsarticles", call -> page(call, a -> call.param("user_id", "").equals(a.get("author_user_id").getAsString()), "count"));
		server.on("v7/information/followedarticles", call -> {
			List<String> followed = followed(call);
			return page(call, a -> followed.contains(a.get("author_user_id").getAsString()), "count");
		});
		server.on("v7/information/moreexperts", call -> {
			List<String> followed = call.user() == null ? new ArrayList<>() : followed(call);
			List<Object> experts = new ArrayList<>(), mine = new ArrayList<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) {
				JsonObject m = e.getAsJsonObject();
				String id = m.get("master_id").getAsString();
				experts.add(Call.obj("name", m.get("name").getAsString(), "icon", m.get("icon").getAsString(), "descriptions",
						m.get("description").getAsString(), "fans_count", fans(call, id), "user_id", id));
				if (followed.contains(id)) mine.add(Integer.valueOf(id));
			}
			Map<String, Object> reply = call.ok(experts);
			reply.put("followed_experts", mine);
			return reply;
		});
		server.on("v7/information/favsexperts", call -> {
			List<String> followed = followed(call);
			List<Object> experts = new ArrayList<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("masters")) {
				JsonObject m = e.getAsJsonObject();
				String id = m.get("master_id").getAsString();
				if (!followed.contains(id)) continue;
				experts.add(Call.obj("user", Call.obj("name", m.get("name").getAsString(), "icon", m.get("icon").getAsString()),
						"profile", Call.obj("fans_count", fans(call, id), "descriptions", m.get("description").getAsString(), "user_id", id)));
			}
			int from = (call.intParam("page", 1) - 1) * 20;
			return call.ok(experts.subList(Math.min(experts.size(), Math.max(0, from)), Math.min(experts.size(), Math.max(0, from) + 20)));
		});
		server.on("v7/information/articlethumbup", call -> {
			call.state.table("article_likes").insert(Call.obj("obj_id", call.param("id", "")));
			return call.ok(null);
		});
		server.on("v7/information/shareplus", call -> {
			call.state.table("article_shares").insert(Call.obj("obj_id", call.param("article_id", ""), "platform", call.param("platform", "")));
			return call.ok(null);
		});
		server.on("v7/comment/tsctotal", call -> {
			String obj = call.param("to_obj_id", "");
			return call.ok(Call.obj("thumbup_count", count(call, "article_likes", r -> obj.equals(r.get("obj_id"))),
					"comment_count", count(call, "article_comments", r -> obj.equals(r.get("obj_id")) && !r.containsKey("to_comment_id")),
					"share_count", count(call, "article_shares", r -> obj.equals(r.get("obj_id")))));
		});
		server.on("v7/comment/newcommentlist", call -> comments(call, r -> call.param("to_obj_id", "").equals(r.get("obj_id")) && !r.containsKey("to_comment_id")));
		server.on("v7/comment/newreplieslist", call -> comments(call, r -> call.param("to_comment_id", "").equals(String.valueOf(r.get("to_comment_id")))));
		server.on("v7/comment/comment", call -> {
			State.User user = call.requireUser();
			Map<String, Object> row = Call.obj("obj_id", call.param("obj_id", ""), "user_id", user.id, "user", Call.obj("name", user.name,
					"icon", user.icon, "user_level", Call.obj("user_level", 0)), "content", call.param("content", ""), "model", call.param("model", ""),
					"create_time", System.currentTimeMillis(), "thumbup_count", 0, "replies_count", 0);
			Map<String, Object> parent = call.param("comment_id") == null ? null : call.state.table("article_comments").find(call.param("comment_id"));
			if (parent != null) {
				Map<String, Object> to = call.param("reply_id") == null ? parent : call.state.table("article_comments").find(call.param("reply_id"));
				row.put("to_comment_id", parent.get("id"));
				row.put("replies_obj", Call.obj("content", to.get("content"), "username", ((Map<?, ?>) to.get("user")).get("name")));
				parent.put("replies_count", ((Number) parent.get("replies_count")).intValue() + 1);
			}
			return call.ok(call.state.table("article_comments").insert(row));
		});
		server.on("v7/comment/upcomment", call -> {
			Map<String, Object> comment = call.state.table("article_comments").find(call.param("comment_id", ""));
			if (comment == null) return call.fail("没有该评论");
			comment.put("thumbup_count", ((Number) comment.get("thumbup_count")).intValue() + 1);
			return call.ok(null);
		});
	}

	/** The seeded articles that pass the test, newest first, one page (page from 1, size from the named parameter). */
	private static Map<String, Object> page(Call call, Predicate<JsonObject> test, String sizeParam) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : call.state.seed.root.getAsJsonArray("articles")) {
			if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
		}
		found.sort((a, b) -> b.get("author_pub_time").getAsString().compareTo(a.get("author_pub_time").getAsString()));
		int size = call.intParam(sizeParam, 20), from = (call.intParam("page", 1) - 1) * size;
		List<Object> page = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		for (int i = Math.max(0, from); i < found.size() && i < from + size; i++) {
			Map<String, Object> article = StandInServer.GSON.fromJson(found.get(i), Map.class);
			try {
				article.put("author_pub_time", format.parse(found.get(i).get("author_pub_time").getAsString()).getTime() / 1000);
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			page.add(article);
		}
		return call.ok(page);
	}

	private static int count(Call call, String table, Predicate<Map<String, Object>> test) {
		return call.state.table(table).where(test).size();
	}

	/**
	 * Comment rows that pass the test, newest first, below max_id, count of them; create_time in ms (CommentList's
	 * screens format ms), each user with its user_level object (the comment page shows "VIP" and the level).
	 */
	private static Map<String, Object> comments(Call call, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> rows = call.state.table("article_comments").where(test);
		List<Object> page = new ArrayList<>();
		int maxId = call.intParam("max_id", 0);
		for (int i = rows.size() - 1; i >= 0 && page.size() < call.intParam("count", 20); i--) {
			if (maxId == 0 || ((Number) rows.get(i).get("id")).intValue() < maxId) {
				Map<String, Object> user = (Map<String, Object>) rows.get(i).get("user");
				if (user != null) user.putIfAbsent("user_level", Call.obj("user_level", 0));
				page.add(rows.get(i));
			}
		}
		return call.ok(page);
	}

	/** Ids the user (user_id, else the signed-in one) follows: "follows" rows {user_id followed, follower_id}. */
	private static List<String> followed(Call call) {
		String me = call.param("user_id", String.valueOf(call.requireUser().id));
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> f : call.state.table("follows").where(r -> me.equals(String.valueOf(r.get("follower_id"))))) {
			ids.add(String.valueOf(f.get("user_id")));
		}
		return ids;
	}

	private static int fans(Call call, String id) {
		return count(call, "follows", r -> id.equals(String.valueOf(r.get("user_id"))));
	}
}

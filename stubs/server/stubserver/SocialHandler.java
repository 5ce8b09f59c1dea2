package stubserver;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the community endpoints (v6/social/*, v7/social/*, v6/usermq/*, v7/comment/*): posts, comments,
 * likes, follows and messages, kept in the posts, comments, likes, follows and messages tables.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 * A post row is the post as LiveMsg.fromJson reads it (id, content, images, type, user, publish_time...).
 */
class SocialHandler {

	/** Posts a user may publish a day. */
	static final int DAILY_POSTS = 10;

	SocialHandler(StandInServer server) {
		server.on("v7/social/tags", call -> call.ok(call.state.seed.root.get("social_tags")));
		// unread messages of the signed-in user ("messages" rows: user_id, type, is_read); 0 without a session
		server.on("v6/usermq/mqlen", call -> {
			State.User user = call.user();
			String type = call.param("type", "all");
			return call.ok(user == null ? 0 : call.state.table("messages").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
					&& !Boolean.TRUE.equals(r.get("is_read")) && ("all".equals(type) || type.equals(r.get("type")))).size());
		});
		server.on("v6/social/timestamp", call -> {
			long timestamp = System.currentTimeMillis() / 1000;
			call.state.table("social_timestamps").insert(Call.obj("timestamp", String.valueOf(timestamp)));
			return call.okFlat(Call.obj("timestamp", timestamp));
		});
		server.on("v6/social/issilence", call -> call.requireUser().muted ? refuse(40002, "您已被禁言") : call.ok(0));
		server.on("v7/social/publish", this::publish);
		// The post detail and the message center. The parsers read the ids of posts and comments under a
		// blank key (optString("") / optInt("")), so rows carry their id under "" as well.
		server.on("v6/social/message", call -> {
			Map<String, Object> post = call.state.table("posts").find(call.rest(0, ""));
			if (post == null) return call.fail("该帖子已被删除");
			post.put("", post.get("id"));
			State.User me = call.user();
			List<Map<String, Object>> ups = forPost(call.state, "likes", post.get("id"));
			List<Object> thumbUps = new ArrayList<>();
			for (Map<String, Object> like : ups) thumbUps.add(Call.obj("user", like.get("user")));
			return call.okFlat(Call.obj("message", post, "thumb_ups", thumbUps, "hot_comments", new ArrayList<>(),
					"isfollow", me != null && follows(call.state, me, ((Map<?, ?>) post.get("user")).get("id")),
					"comments", page(forPost(call.state, "comments", post.get("id")), 0, 20), "allow_comment", 0));
		});
		server.on("v6/social/commentlist", call -> call.ok(page(forPost(call.state, "comments", call.param("message_id")),
				call.intParam("max_id", 0), call.intParam("count", 20))));
		server.on("v6/social/comment", call -> {
			State.User user = call.requireUser();
			if (user.muted) return refuse(40002, "您已被禁言");
			Map<String, Object> post = call.state.table("posts").find(call.param("message_id", ""));
			if (post == null) return call.fail("该帖子已被删除");
			if (call.param("content", "").trim().isEmpty()) return call.fail("评论内容不能为空");
			Map<String, Object> replyTo = call.state.table("comments").find(call.param("reply_to_comment", ""));
			Map<String, Object> comment = call.state.table("comments").insert(Call.obj("content", call.param("content"),
					"message_id", post.get("id"), "publish_time", System.currentTimeMillis(), "thumb_up_count", 0, "state", 1,
					"reply_to_comment_id", replyTo == null ? 0 : replyTo.get("id"), "reply_to", replyTo, "user", userJson(user)));
			comment.put("", comment.get("id"));
			post.put("comment_count", ((Number) post.get("comment_count")).intValue() + 1);
			notify(call.state, post, user, "comment", comment);
			return call.okFlat(Call.obj("comment", comment));
		});
		for (String action : new String[]{"upmessage", "unupmessage"}) {
			server.on("v6/social/" + action, call -> {
				State.User user = call.requireUser();
				Map<String, Object> post = call.state.table("posts").find(call.param("message_id", ""));
				if (post == null) return call.fail("该帖子已被删除");
				List<Map<String, Object>> mine = call.state.table("likes").where(l -> String.valueOf(post.get("id")).equals(String.valueOf(l.get("message_id")))
						&& String.valueOf(user.id).equals(String.valueOf(l.get("user_id"))));
				if (action.equals("upmessage") && mine.isEmpty()) {
					call.state.table("likes").insert(Call.obj("message_id", post.get("id"), "user_id", user.id, "user", userJson(user)));
					notify(call.state, post, user, "thumb_up", null);
				} else if (action.equals("unupmessage")) {
					call.state.table("likes").rows.removeAll(mine);
				}
				post.put("thumb_up_count", forPost(call.state, "likes", post.get("id")).size());
				return call.ok(post.get("thumb_up_count"));
			});
		}
		// the community hub's lists (LiveMessageListAdapter): data = posts as LiveMsg.fromJson reads them
		server.on("v7/social/hotlist", call -> {
			List<Map<String, Object>> posts = withId(call.state.table("posts").where(p ->
					call.param("lottery_key", "").isEmpty() || call.param("lottery_key").equals(p.get("lottery_key"))));
			posts.sort((a, b) -> ((Number) b.get("thumb_up_count")).intValue() - ((Number) a.get("thumb_up_count")).intValue());
			int count = call.intParam("count", 10), from = (Math.max(call.intParam("page", 1), 1) - 1) * count;
			return call.ok(posts.subList(Math.min(from, posts.size()), Math.min(from + count, posts.size())));
		});
		server.on("v7/social/newlist", call -> call.ok(page(withId(call.state.table("posts").where(p ->
				call.param("lottery_key", "").isEmpty() || call.param("lottery_key").equals(p.get("lottery_key")))),
				call.intParam("max_id", 0), call.intParam("count", 10))));
		server.on("v7/social/hitlist", call -> call.ok(page(withId(call.state.table("posts").where(p -> p.get("win_info") != null
				&& (call.param("lottery_key", "").isEmpty() || call.param("lottery_key").equals(p.get("lottery_key"))))),
				call.intParam("max_id", 0), call.intParam("count", 10))));
		// 我的动态 (LiveMessageListAdapter's user_list): the posts of user_id, newest first, ids below max_id
		server.on("v6/social/userlist", call -> call.ok(page(withId(call.state.table("posts").where(p -> p.get("user") instanceof Map
				&& call.param("user_id", "").equals(String.valueOf(((Map<?, ?>) p.get("user")).get("id"))))),
				call.intParam("max_id", 0), call.intParam("count", 10))));
		// the 关注 tab: posts of the users that user_id (the signed-in user without it) follows, newest first, below max_id;
		// top-level "isfollow": whether that user follows anybody (the tab's empty state tells the two apart)
		server.on("v6/social/userfollowlist", call -> {
			State.User me = call.user();
			String of = call.param("user_id", me == null ? "" : String.valueOf(me.id));
			List<String> followed = new ArrayList<>();
			for (Map<String, Object> f : call.state.table("follows").where(r -> of.equals(String.valueOf(r.get("follower_id"))))) followed.add(String.valueOf(f.get("user_id")));
			Map<String, Object> reply = call.ok(page(withId(call.state.table("posts").where(p -> p.get("user") instanceof Map
					&& followed.contains(String.valueOf(((Map<?, ?>) p.get("user")).get("id"))))), call.intParam("max_id", 0), call.intParam("count", 10)));
			reply.put("isfollow", !followed.isEmpty());
			return reply;
		});
		// whether the signed-in user follows user_id (the report dialog's follow button), top-level "followed"
		server.on("v6/social/isfollow", call -> call.okFlat(Call.obj("followed", follows(call.state, call.requireUser(), call.param("user_id", "")))));
		// reports ("reports" rows): a post (ReportFragment sends the post as mid, its author as author_id) or a comment
		// (c_id), the reason's index as type; msg is the text the report screen shows
		for (String kind : new String[]{"inform", "informcomment"}) {
			server.on("v6/social/" + kind, call -> {
				State.User me = call.requireUser();
				call.state.table("reports").insert(Call.obj("kind", kind.equals("inform") ? "post" : "comment", "user_id", me.id,
						"message_id", call.param("mid", ""), "comment_id", call.param("c_id", ""), "author_id", call.param("author_id", ""),
						"type", call.intParam("type", 0), "device", call.param("dev_id", "")));
				return Call.envelope(0, "举报成功，我们会尽快处理", null);
			});
		}
		// the hub's pinned notices ("top_notices" rows) and their ids (CommunityMainFragment shows the notice bar while they change)
		server.on("v7/social/topandnoticelist", call -> call.ok(withId(call.state.table("top_notices").rows)));
		server.on("v7/social/topnotice", call -> {
			List<Object> ids = new ArrayList<>();
			for (Map<String, Object> notice : call.state.table("top_notices").rows) ids.add(notice.get("id"));
			return call.ok(Call.obj("top_notice", ids));
		});
		// Fans / follow lists of user_id (the signed-in user without it), from the "follows" rows
		// {user_id followed, follower_id}: data[] = {id (cursor), user, profile}, newest first, below max_id
		for (String list : new String[]{"followerlist", "followlist"}) {
			server.on("v6/social/" + list, call -> {
				State.User me = call.user();
				String of = call.param("user_id", me == null ? "" : String.valueOf(me.id));
				boolean fans = list.equals("followerlist");
				List<Object> rows = new ArrayList<>();
				for (Map<String, Object> f : page(call.state.table("follows").where(r -> of.equals(String.valueOf(r.get(fans ? "user_id" : "follower_id")))),
						call.intParam("max_id", 0), 20)) {
					State.User u = call.state.users.get(Integer.valueOf(String.valueOf(f.get(fans ? "follower_id" : "user_id"))));
					if (u == null) continue;
					Map<String, Object> json = UserHandler.userJson(call.state, u);
					rows.add(Call.obj("id", f.get("id"), "user", json.get("user"), "profile", json.get("profile")));
				}
				return call.ok(rows);
			});
		}
		// LivePredictionFragment: the issue a prediction post is for (the next issue of the lottery), top-level "issue"
		server.on("v4/social/canpublishpredict", call -> {
			call.requireUser();
			long latest = 0;
			for (com.google.gson.JsonObject draw : call.state.draws.getOrDefault(call.param("lottery_key", ""), new ArrayList<>())) {
				latest = Math.max(latest, Long.parseLong(draw.get("issue").getAsString()));
			}
			return call.okFlat(Call.obj("issue", latest == 0 ? "" : String.valueOf(latest + 1)));
		});
		// the signed-in user's messages of one type (comment, thumb_up, notice), newest first, ids below max_id
		server.on("v6/usermq/mqlist", call -> {
			State.User user = call.requireUser();
			String type = call.param("type", "");
			return call.ok(page(call.state.table("messages").where(m -> String.valueOf(user.id).equals(String.valueOf(m.get("user_id")))
					&& type.equals(m.get("type"))), call.intParam("max_id", 0), 20));
		});
		server.on("v6/usermq/mqread", call -> {
			State.User user = call.requireUser();
			int read = 0;
			for (Map<String, Object> m : call.state.table("messages").where(m -> String.valueOf(user.id).equals(String.valueOf(m.get("user_id"))))) {
				if (!Boolean.TRUE.equals(m.get("is_read"))) read++;
				m.put("is_read", true);
			}
			return call.ok(read);
		});
	}

	/** The rows, each also carrying its id under the blank key the parsers read. */
	static List<Map<String, Object>> withId(List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) row.put("", row.get("id"));
		return new ArrayList<>(rows);
	}

	/** A user as the posts carry it; the message center's parser reads the id under the blank key too. */
	static Map<String, Object> userJson(State.User user) {
		return Call.obj("id", user.id, "", user.id, "name", user.name, "icon", user.icon, "v_tag", 0);
	}

	/** Whether the user follows the one with that id ("follows" rows {user_id followed, follower_id}). */
	static boolean follows(State state, State.User me, Object userId) {
		return !state.table("follows").where(r -> String.valueOf(userId).equals(String.valueOf(r.get("user_id")))
				&& String.valueOf(me.id).equals(String.valueOf(r.get("follower_id")))).isEmpty();
	}

	static List<Map<String, Object>> forPost(State state, String table, Object postId) {
		return state.table(table).where(r -> String.valueOf(postId).equals(String.valueOf(r.get("message_id"))));
	}

	/** A message to the post's author about another user's comment or like. */
	static void notify(State state, Map<String, Object> post, State.User from, String type, Map<String, Object> comment) {
		Object authorId = ((Map<?, ?>) post.get("user")).get("id");
		if (String.valueOf(from.id).equals(String.valueOf(authorId))) return;
		post.put("", post.get("id"));
		// create_time in ms (the message center formats it so); ids under "" where parseMessageList reads them
		Map<String, Object> message = state.table("messages").insert(Call.obj("user_id", authorId, "type", type, "is_read", false,
				"title", "comment".equals(type) ? "评论了你的帖子" : "赞了你的帖子", "content", comment == null ? "" : comment.get("content"),
				"create_time", System.currentTimeMillis(), "state", 1, "url", "", "act_user", userJson(from),
				"message", post, "comment", comment));
		message.put("", message.get("id"));
	}

	/** Rows newest first with an id below maxId (0: from the newest), at most count of them. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, int maxId, int count) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = rows.size() - 1; i >= 0 && out.size() < count; i--) {
			int id = Integer.parseInt(String.valueOf(rows.get(i).get("id")));
			if (maxId == 0 || id < maxId) out.add(rows.get(i));
		}
		return out;
	}

	/** A refusal whose status is the code; the code is in msg too (PostPublisher looks for it in the text). */
	static Map<String, Object> refuse(int code, String msg) {
		return Call.envelope(code, msg + "(" + code + ")", null);
	}

	/**
	 * Stores a post of the signed-in user. Refused: muted 40002, same text as the user's last post
	 * 40003, more than DAILY_POSTS today 40004, under 5 characters without images 40005, no phone
	 * bound 40007; a location must carry secret_key = md5("longitude=..&latitude=..&landmarker=.."
	 * + timestamp) of a timestamp from v6/social/timestamp.
	 */
	private Object publish(Call call) throws Exception {
		State.User user = call.requireUser();
		String id = String.valueOf(user.id);
		String content = call.param("message", "");
		List<String> images = call.param("images", "").isEmpty() ? new ArrayList<>() : Arrays.asList(call.param("images").split(","));
		List<Map<String, Object>> mine = call.state.table("posts").where(p -> p.get("user") instanceof Map
				&& id.equals(String.valueOf(((Map<?, ?>) p.get("user")).get("id"))));
		long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
		if (user.muted) return refuse(40002, "您已被禁言");
		if (user.phone.isEmpty()) return refuse(40007, "需绑定手机号才可发布");
		if (!mine.isEmpty() && content.equals(mine.get(mine.size() - 1).get("content"))) return refuse(40003, "您已发布相同内容");
		if (mine.stream().filter(p -> ((Number) p.get("publish_time")).longValue() >= dayStart).count() >= DAILY_POSTS) return refuse(40004, "今日发帖次数已达上限");
		if (content.trim().length() < 5 && images.isEmpty()) return refuse(40005, "该帖字数不足");
		Object position = null;
		if (call.param("longitude") != null) {
			String source = "longitude=" + call.param("longitude") + "&latitude=" + call.param("latitude")
					+ "&landmarker=" + call.param("landmarker") + call.param("timestamp");
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02x", b));
			if (call.state.table("social_timestamps").where(r -> r.get("timestamp").equals(call.param("timestamp"))).isEmpty()
					|| !md5.toString().equals(call.param("secret_key"))) {
				return call.fail("位置校验失败");
			}
			position = Call.obj("longitude", call.param("longitude"), "latitude", call.param("latitude"), "landmarker", call.param("landmarker"));
		}
		Map<String, Object> post = call.state.table("posts").insert(Call.obj("content", content, "images", images,
				"type", call.intParam("type", 0), "lottery_key", call.param("lottery_key", ""), "key_name", call.param("key_name", ""),
				"win_info", json(call.param("win_info")), "predict_data", json(call.param("predict_data")), "position", position,
				"user", userJson(user),
				"publish_time", System.currentTimeMillis(), "thumb_up_count", 0, "comment_count", 0, "share_count", 0, "state", 1));
		post.put("id", String.valueOf(post.get("id")));
		post.put("", post.get("id"));
		return call.okFlat(Call.obj("message", post));
	}

	private static Object json(String text) {
		try {
			return text == null || text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}
}

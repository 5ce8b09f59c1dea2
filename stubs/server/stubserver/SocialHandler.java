package stubserver;

/**
 * Stands in for the community endpoints (v6/social/*, v7/social/*, v6/usermq/*, v7/comment/*): posts, comments,
 * likes, follows and messages, kept in the posts, comments, likes, follows and messages tables.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class SocialHandler {

	SocialHandler(StandInServer server) {
		server.on("v7/social/tags", call -> call.ok(call.state.seed.root.get("social_tags")));
		// unread messages of the signed-in user ("messages" rows: user_id, type, is_read); 0 without a session
		server.on("v6/usermq/mqlen", call -> {
			State.User user = call.user();
			String type = call.param("type", "all");
			return call.ok(user == null ? 0 : call.state.table("messages").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
					&& !Boolean.TRUE.equals(r.get("is_read")) && ("all".equals(type) || type.equals(r.get("type")))).size());
		});
	}
}

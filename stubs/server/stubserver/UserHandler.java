package stubserver;

import java.util.Map;

/**
 * Stands in for the account endpoints (v6/user/*, v7/user/*) and the SMS verification ones
 * (v2/verify/*, v6/verify/sendcode). SMS codes are not sent anywhere: the last one issued is
 * {@link State#lastSmsCode}.
 */
class UserHandler {

	UserHandler(StandInServer server) {
		// fragment2 (MyZoneFragment, AccountCaibi/Jifen): the three balances; rmb in yuan.
		server.on("v6/user/account", call -> {
			State.User user = call.requireUser();
			return call.ok(Call.obj("rmb", String.format(java.util.Locale.US, "%.2f", user.cashFen / 100.0),
					"caibi", String.valueOf(user.caibi), "jifen", String.valueOf(user.jinbi)));
		});
		server.on("v7/user/myinfo", call -> call.ok(userJson(call.state, call.requireUser())));
		server.on("v2/verify/gettime", call -> call.okFlat(Call.obj("timestamp", String.valueOf(System.currentTimeMillis() / 1000))));
		server.on("v6/verify/sendcode", call -> {
			if (call.param("phone", "").length() != 11) return call.fail("手机号码格式不正确");
			return call.okFlat(Call.obj("sms_id", call.state.issueSmsCode(call.param("phone"), call.param("business_id", ""))));
		});
		server.on("v2/verify/checkcode", call -> call.okFlat(Call.obj("valid", smsValid(call) ? 1 : 0)));
		server.on("v6/user/nopasswordreg", call -> {
			if (!smsValid(call)) return call.fail("验证码错误");
			return call.ok(userJson(call.state, call.state.login(call.param("phone"))));
		});
		server.on("v6/user/reg", call -> {
			if (!smsValid(call)) return call.fail("验证码错误");
			if (call.state.userByPhone(call.param("phone")) != null) return call.fail("该手机号已注册");
			State.User user = call.state.login(call.param("phone"));
			user.password = call.param("passwd", "");
			user.name = call.param("name", user.name);
			return call.ok(userJson(call.state, user));
		});
		server.on("v6/user/phonelogin", call -> {
			State.User user = call.state.userByPhone(call.param("phone", ""));
			if (user == null || user.password.isEmpty() || !user.password.equals(call.param("passwd"))) {
				return call.fail("手机号或密码错误");
			}
			return call.ok(userJson(call.state, call.state.startSession(user)));
		});
		server.on("v6/user/login", this::thirdPartyLogin);
		server.on("v6/user/phoneisregistered",
				call -> call.okFlat(Call.obj("is_registered", call.state.userByPhone(call.param("phone", "")) != null ? 1 : 0)));
		server.on("v6/user/resetpasswd", call -> {
			State.User user = call.state.userByPhone(call.param("phone", ""));
			if (user == null) return call.fail("该手机号未注册");
			if (!smsValid(call)) return call.fail("验证码错误");
			user.password = call.param("passwd", "");
			return call.ok(null);
		});
		server.on("v7/user/bindphone", call -> {
			State.User user = call.requireUser();
			if (!smsValid(call)) return call.fail("验证码错误");
			State.User other = call.state.userByPhone(call.param("phone"));
			if (other != null && other != user) return call.fail("该手机号已绑定其他账号");
			user.phone = call.param("phone");
			return call.ok(userJson(call.state, user));
		});
		server.on("v6/user/updateinfo", call -> {
			State.User user = call.requireUser();
			if (call.param("passwd_new") != null) {
				if (!user.password.isEmpty() && !user.password.equals(call.param("passwd_old"))) return call.fail("原密码错误");
				user.password = call.param("passwd_new");
			}
			if (call.param("name") != null) {
				for (State.User u : call.state.users.values()) {
					if (u != user && call.param("name").equals(u.name)) return call.fail("昵称已被使用");
				}
				user.name = call.param("name");
			}
			return call.ok(userJson(call.state, user));
		});
		server.on("v6/user/logout", call -> {
			State.User user = call.requireUser();
			call.state.sessions.remove(user.sid);
			user.sid = null;
			return call.ok(null);
		});
		server.on("v7/user/userinfo", call -> {
			State.User user = call.state.users.get(call.intParam("user_id", 0));
			if (user == null) return call.fail("用户不存在");
			Map<String, Object> json = userJson(call.state, user);
			json.remove("sid");
			json.remove("token");
			return call.ok(json);
		});
		server.on("v7/user/checksid", call -> call.ok(Call.obj("is_login", call.user() != null ? 1 : 0)));
	}

	private static boolean smsValid(Call call) {
		return call.state.checkSmsCode(call.param("phone", ""), call.param("sms_id", ""), call.param("code", ""));
	}

	/** QQ, WeChat and one-key logins: one account per (type, token) the sign-in stand-in gave. */
	private Object thirdPartyLogin(Call call) {
		String openId = call.param("type", "") + ":" + call.param("token", "");
		State.User user = null;
		for (State.User u : call.state.users.values()) {
			if (openId.equals(u.openId)) user = u;
		}
		if (user == null) {
			user = call.state.login("");
			user.openId = openId;
		} else {
			call.state.startSession(user);
		}
		return call.ok(userJson(call.state, user));
	}

	/**
	 * A user as User.parse reads it: user, profile, session and ad-removal info. Fan, follow and
	 * like counts are counted from the follows and likes tables.
	 */
	static Map<String, Object> userJson(State state, State.User u) {
		String id = String.valueOf(u.id);
		int fans = state.table("follows").where(r -> id.equals(String.valueOf(r.get("user_id")))).size();
		int follows = state.table("follows").where(r -> id.equals(String.valueOf(r.get("follower_id")))).size();
		int ups = state.table("likes").where(r -> id.equals(String.valueOf(r.get("owner_id")))).size();
		return Call.obj(
				"user", Call.obj("id", u.id, "name", u.name, "icon", u.icon, "v_tag", 0, "create_time", u.createTime,
						"state", 1, "is_master", 0),
				"profile", Call.obj("user_id", u.id, "fans_count", fans, "follow_count", follows,
						"description", u.description, "label", "", "phone", u.phone, "ups", ups),
				"sid", u.sid,
				"token", u.token,
				"has_password", !u.password.isEmpty(),
				"attend", false,
				"ad_cancel_info", Call.obj("can_remove", false, "expire_time", 0));
	}
}

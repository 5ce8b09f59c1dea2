/*
 * Registers handlers on the given server that answer account, balance, follow, login, verification
 * and profile requests by reading and changing the State's users, sessions and tables; balance
 * changes go through history, which also records each change in account_history, and user replies
 * are built by userJson.
 */
package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Stands in for the account endpoints (v6/user/*, v7/user/*) and the SMS verification ones
 * (v2/verify/*, v6/verify/sendcode). SMS codes are not sent anywhere: the last one issued is
 * {@link State#lastSmsCode}.
 */
class UserHandler {

	UserHandler(StandInServer server) {
		// MyZoneFragment, AccountCaibi/Jifen: the three balances; rmb in yuan.
		server.on("v6/user/account", call -> {
			State.User user = call.requireUser();
			return call.ok(Call.obj("rmb", String.format(java.util.Locale.US, "%.2f", user.cashFen / 100.0),
					"caibi", String.valueOf(user.caibi), "jifen", String.valueOf(user.jinbi)));
		});
		// CommunityParticularsFragment follow button: "follows" rows {user_id followed, follower_id}
		for (String action : new String[]{"follow", "unfollow"}) {
			server.on("v6/user/" + action, call -> {
				State.User me = call.requireUser();
				String target = call.param("user_id", "");
				if (call.state.users.values().stream().noneMatch(u -> String.valueOf(u.id).equals(target))) return call.fail("用户不存在");
				List<Map<String, Object>> mine = call.state.table("follows").where(r -> target.equals(String.valueOf(r.get("user_id")))
						&& String.valueOf(me.id).equals(String.valueOf(r.get("follower_id"))));
				if (action.equals("follow") && mine.isEmpty()) call.state.table("follows").insert(Call.obj("user_id", target, "follower_id", String.valueOf(me.id)));
				if (action.equals("unfollow")) call.state.table("follows").rows.removeAll(mine);
				return call.ok(null);
			});
		}
		// AccountCaibi/AccountJifenFragment: v7 balances, balance history, 金币 → 彩币 (100 : 1)
		server.on("v7/user/account", call -> {
			State.User user = call.requireUser();
			return call.ok(Call.obj("rmb", String.format(java.util.Locale.US, "%.2f", user.cashFen / 100.0),
					"caibi", String.valueOf(user.caibi), "jifen", String.valueOf(user.jinbi)));
		});
		server.on("v6/user/accounthistory", call -> {
			State.User user = call.requireUser();
			String account = call.rest(0, "caibi");
			List<Map<String, Object>> rows = call.state.table("account_history").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
					&& account.equals(r.get("account")));
			List<Map<String, Object>> page = new java.util.ArrayList<>();
			int from = (Math.max(call.intParam("page", 1), 1) - 1) * 20;
			for (int i = rows.size() - 1 - from; i >= 0 && page.size() < 20; i--) page.add(rows.get(i));
			return call.ok(page);
		});
		server.on("v6/store/jifen2caibi", call -> {
			State.User user = call.requireUser();
			// amount is the 金币 spent (AccountJifenFragment sends 500 for 5 彩币)
			int caibi = call.intParam("amount", 0) / 100;
			if (caibi <= 0) return call.fail("请输入兑换数量");
			if (user.jinbi < caibi * 100) return call.fail("金币不足");
			history(call.state, user, "jifen", "兑换旺彩币", -caibi * 100);
			history(call.state, user, "caibi", "金币兑换", caibi);
			return call.ok(Call.obj("caibi", user.caibi, "jifen", user.jinbi));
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
			if (call.param("icon") != null) user.icon = call.param("icon");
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
			com.google.gson.JsonObject master = RankHandler.master(call.state, call.param("user_id", ""));
			if (user == null && master != null) {
				// A seeded expert without an account: his expert profile (name, icon, description).
				user = new State.User();
				user.id = master.get("master_id").getAsInt();
				user.name = master.get("name").getAsString();
				user.icon = master.get("icon").getAsString();
				user.description = master.get("description").getAsString();
			}
			if (user == null) return call.fail("用户不存在");
			Map<String, Object> json = userJson(call.state, user);
			json.remove("sid");
			json.remove("token");
			// whether the signed-in user follows this one (UserInfo reads user.is_followed)
			if (call.user() != null) ((Map<String, Object>) json.get("user")).put("is_followed", SocialHandler.follows(call.state, call.user(), user.id));
			// the profile's 打赏 line: how many users rewarded this one (TradeHandler.rewards)
			java.util.Set<Object> givers = new java.util.HashSet<>();
			for (Map<String, Object> r : TradeHandler.rewards(call.state, String.valueOf(user.id))) givers.add(r.get("user_id"));
			json.put("award_count", givers.size());
			return call.ok(json);
		});
		server.on("v7/user/checksid", call -> call.ok(Call.obj("is_login", call.user() != null ? 1 : 0)));
		// The signature (UserInfoFragment reads it, UserDescriptionFragment sets it).
		server.on("v5/userinfo/userdesc", call -> call.ok(java.util.Collections.singletonList(Call.obj("description", call.requireUser().description))));
		server.on("v6/user/updatedesc", call -> {
			call.requireUser().description = call.param("description", "");
			return call.ok(null);
		});
		// The user's lottery station (table "shops" {user_id, user_name, phone, address, qr_code}): read by the
		// station tools (ShopInfoPresenter), edited by ChangeStation*Fragment (a JSON body of the changed keys).
		server.on("v6/lotteryshop/searchlotteryshopmessage", call -> call.ok(shop(call.state, call.requireUser())));
		server.on("v6/lotteryshop/modifylotteryshopmessage", call -> {
			Map<String, Object> shop = shop(call.state, call.requireUser());
			shop.putAll(StandInServer.GSON.fromJson(call.body, Map.class));
			return call.ok(shop);
		});
		// One-key bind: the carrier's number for the one-key token (table "carrier_numbers" {token, phone}).
		server.on("v6/user/fastbindphone", call -> {
			State.User user = call.requireUser();
			String token = call.param("token", "");
			List<Map<String, Object>> numbers = call.state.table("carrier_numbers").where(r -> token.equals(r.get("token")));
			if (numbers.isEmpty()) return call.fail("本机号码获取失败");
			String phone = String.valueOf(numbers.get(0).get("phone"));
			if (call.state.userByPhone(phone) != null) return call.fail("该手机号已绑定其他账号");
			user.phone = phone;
			return call.ok(userJson(call.state, user));
		});
		// 旺彩口令 (MainActivity's clipboard code): rows of table "koulings" {key, title, desc, image, buttonText, targetUrl}.
		server.on("v8/wckouling", call -> {
			String key = call.param("key", "");
			List<Map<String, Object>> codes = call.state.table("koulings").where(r -> key.equals(r.get("key")));
			return codes.isEmpty() ? call.fail("口令无效") : call.ok(codes.get(0));
		});
	}

	private static Map<String, Object> shop(State state, State.User user) {
		List<Map<String, Object>> shops = state.table("shops").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id"))));
		return shops.isEmpty() ? state.table("shops").insert(Call.obj("user_id", user.id, "user_name", user.name, "phone", user.phone,
				"address", "", "qr_code", "")) : shops.get(0);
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

	/** Changes a balance (account caibi or jifen) and keeps the change in "account_history". */
	static void history(State state, State.User user, String account, String body, int delta) {
		int before = "caibi".equals(account) ? user.caibi : user.jinbi;
		if ("caibi".equals(account)) user.caibi += delta; else user.jinbi += delta;
		state.table("account_history").insert(Call.obj("user_id", user.id, "account", account, "body", body, "before_balance", before,
				"after_balance", before + delta, "amount", delta, "create_time", System.currentTimeMillis() / 1000, "type", delta >= 0 ? "in" : "out"));
	}
}

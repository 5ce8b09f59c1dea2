package stubserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the cash-out endpoints (v7/cashout/*): balances, income records, withdrawals, Alipay account, real
 * name and ID photos.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 * The cash balance is State.User.cashFen (zero unless a test sets it); income rows are table "cash_income"
 * {user_id, amount (yuan), create_time (ms, as the records' screens read it), name}; withdrawals table "withdrawals" {user_id, amount, create_time, name,
 * status 0 pending}; the identity data table "cashout_accounts" {user_id, realname, id_no, alipay_name,
 * alipay_account, image}. There is no reviewer: submitted data counts as passed (state 1).
 */
class CashoutHandler {

	CashoutHandler(StandInServer server) {
		server.on("v7/cashout/rmb", call -> {
			State.User user = call.requireUser();
			double pending = 0, total = 0, income = 0;
			for (Map<String, Object> w : rows(call.state, "withdrawals", user)) {
				double amount = Double.parseDouble(String.valueOf(w.get("amount")));
				total += amount;
				if (Integer.valueOf(0).equals(w.get("status"))) pending += amount;
			}
			for (Map<String, Object> r : rows(call.state, "cash_income", user)) income += Double.parseDouble(String.valueOf(r.get("amount")));
			return call.ok(Call.obj("commission", yuan(income), "available_cash", yuan(user.cashFen / 100.0),
					"cash_ing", yuan(pending), "cumulative_cash", yuan(total)));
		});
		server.on("v7/cashout/checkaccount", call -> {
			State.User user = call.requireUser();
			for (Map<String, Object> w : rows(call.state, "withdrawals", user)) {
				if (Integer.valueOf(0).equals(w.get("status"))) return call.okFlat(Call.obj("state", -4, "msg", "你还有正在提现未审核通过，通过后可再次发起提现"));
			}
			Map<String, Object> account = account(call.state, user);
			boolean ready = account.get("realname") != null && account.get("alipay_account") != null && account.get("image") != null
					&& !user.phone.isEmpty();
			if (ready) {
				return call.okFlat(Call.obj("state", 2, "account", account.get("alipay_account"), "cash_out_account_id", String.valueOf(account.get("id"))));
			}
			return call.okFlat(Call.obj("state", 0, "account_state", accountState(account, user)));
		});
		server.on("v7/cashout/getaccount", call -> {
			State.User user = call.requireUser();
			Map<String, Object> account = account(call.state, user);
			boolean set = account.get("alipay_account") != null;
			Map<String, Object> answer = Call.obj("is_passed", set ? 1 : 0, "account_name", Call.obj("state", set ? 1 : 0));
			if (!set) answer.put("account_state", accountState(account, user));
			return call.okFlat(answer);
		});
		server.on("v7/cashout/withdraw", call -> {
			State.User user = call.requireUser();
			Map<String, Object> account = account(call.state, user);
			double amount;
			try {
				amount = Double.parseDouble(call.param("amount", ""));
			} catch (NumberFormatException e) {
				return call.fail("请输入正确的金额");
			}
			if (!String.valueOf(account.get("id")).equals(call.param("cash_out_account_id"))) return call.fail("提现账户错误");
			if (user.password.isEmpty() || !user.password.equals(call.param("passwd"))) return call.fail("密码错误");
			if (amount < 10) return call.fail("提现金额不能少于10元");
			long fen = Math.round(amount * 100);
			if (fen > user.cashFen) return call.fail("可提现金额不足");
			user.cashFen -= fen;
			Map<String, Object> row = call.state.table("withdrawals").insert(Call.obj("user_id", user.id, "amount", yuan(amount),
					"create_time", System.currentTimeMillis(), "name", "提现到支付宝", "status", 0,
					"account_name", account.get("alipay_account")));
			return call.ok(Call.obj("cash_out_id", String.valueOf(row.get("id"))));
		});
		server.on("v7/cashout/withdrawlist", call -> call.ok(page(rows(call.state, "withdrawals", call.requireUser()), call)));
		server.on("v7/cashout/accounthistory", call -> call.ok(page(rows(call.state, "cash_income", call.requireUser()), call)));
		server.on("v7/cashout/withdrawdetail", call -> {
			Map<String, Object> w = call.state.table("withdrawals").find(call.param("id"));
			if (w == null || !String.valueOf(call.requireUser().id).equals(String.valueOf(w.get("user_id")))) return call.fail("记录不存在");
			return call.ok(Call.obj("amount", w.get("amount"), "create_time", w.get("create_time"), "cash_state", w.get("status"),
					"account_name", w.get("account_name"), "msg", "审核中", "order_number", String.valueOf(w.get("id")), "fee", "0.00",
					"real_amount", w.get("amount")));
		});
		server.on("v7/cashout/getalipay", call -> {
			Map<String, Object> account = account(call.state, call.requireUser());
			boolean set = account.get("alipay_account") != null;
			return call.okFlat(Call.obj("account_name", Call.obj("name", account.get("alipay_name"), "account_name", account.get("alipay_account"),
					"state", set ? 1 : 0, "msg", set ? "已提交" : "未绑定", "reason", "")));
		});
		server.on("v7/cashout/setalipay", call -> {
			Map<String, Object> account = account(call.state, call.requireUser());
			if (call.param("name", "").isEmpty() || call.param("account_name", "").isEmpty()) return call.fail("请填写支付宝账号和姓名");
			account.put("alipay_name", call.param("name"));
			account.put("alipay_account", call.param("account_name"));
			return call.ok(null);
		});
		server.on("v7/cashout/getidcard", call -> {
			Map<String, Object> account = account(call.state, call.requireUser());
			boolean set = account.get("image") != null;
			Map<String, Object> images = Call.obj();
			for (String key : new String[]{"image", "image_front", "image_back"}) {
				images.put(key, Call.obj("msg", set ? "已提交" : "未上传", "reason", "", "state", set ? 1 : 0,
						"url", set ? account.get(key) : ""));
			}
			return call.okFlat(Call.obj("image_msg", set ? "已提交" : "未上传", "image_state", set ? 1 : 0, "image", images));
		});
		for (String path : new String[]{"v7/cashout/setidcard", "v7/cashout/resetidcard"}) {
			server.on(path, call -> {
				Map<String, Object> account = account(call.state, call.requireUser());
				for (String key : new String[]{"image", "image_front", "image_back"}) {
					if (call.param(key, "").isEmpty()) return call.fail("请上传3张身份证照片");
				}
				for (String key : new String[]{"image", "image_front", "image_back"}) account.put(key, call.param(key));
				return call.ok(null);
			});
		}
		server.on("v7/cashout/getrealname", call -> {
			Map<String, Object> account = account(call.state, call.requireUser());
			boolean set = account.get("realname") != null;
			return call.ok(Call.obj("realname", account.get("realname"), "id_no", account.get("id_no"), "state", set ? 1 : 0,
					"msg", set ? "已提交" : "未认证", "reason", ""));
		});
		server.on("v7/cashout/setrealname", call -> {
			Map<String, Object> account = account(call.state, call.requireUser());
			if (call.param("name", "").isEmpty() || call.param("id_no", "").length() != 18) return call.fail("请填写正确的姓名和身份证号");
			account.put("realname", call.param("name"));
			account.put("id_no", call.param("id_no"));
			return call.ok(null);
		});
	}

	static String yuan(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	static List<Map<String, Object>> rows(State state, String table, State.User user) {
		return state.table(table).where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id"))));
	}

	/** The user's identity row, made on first use. */
	static Map<String, Object> account(State state, State.User user) {
		List<Map<String, Object>> found = rows(state, "cashout_accounts", user);
		return found.isEmpty() ? state.table("cashout_accounts").insert(Call.obj("user_id", user.id)) : found.get(0);
	}

	/** Each check's state, as the account information page reads it. */
	static Map<String, Object> accountState(Map<String, Object> account, State.User user) {
		return Call.obj(
				"image", check(account.get("image") != null, "未上传", ""),
				"id_no", check(account.get("realname") != null, "未认证", ""),
				"account_name", check(account.get("alipay_account") != null, "未绑定", String.valueOf(account.get("alipay_account"))),
				"phone", check(!user.phone.isEmpty(), "未绑定", user.phone));
	}

	static Map<String, Object> check(boolean passed, String missing, Object value) {
		return Call.obj("state", passed ? 1 : 0, "msg", passed ? "已通过" : missing, "val", value == null ? "" : value, "reason", "");
	}

	/** Newest first, rows with id below max_id (0 = from the newest), count of them. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, Call call) {
		int maxId = call.intParam("max_id", 0), count = call.intParam("count", 50);
		java.util.ArrayList<Map<String, Object>> out = new java.util.ArrayList<>();
		for (int i = rows.size() - 1; i >= 0 && out.size() < count; i--) {
			int id = Integer.parseInt(String.valueOf(rows.get(i).get("id")));
			if (maxId == 0 || id < maxId) out.add(rows.get(i));
		}
		return out;
	}
}

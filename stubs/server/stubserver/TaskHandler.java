package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the task center and sign-in endpoints (v8/new_task/*, v6/user/attend*, v6/lottery_note/*).
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class TaskHandler {

	/** 金币 of the sign-in on day 1..7 of a week of consecutive days. */
	static final int[] WEEKLY_AMOUNTS = {5, 10, 15, 20, 25, 30, 50};

	TaskHandler(StandInServer server) {
		// MyZoneFragment: sign-in status and signing, read as common.model.Balance.
		server.on("v8/new_task/attendstatus", call -> call.ok(attendStatus(call.state, call.requireUser())));
		server.on("v8/new_task/dotask", call -> {
			State.User user = call.requireUser();
			// Red-packet code (the official account's codes, table "red_codes" {code, amount}): once a day
			if ("red_package".equals(call.param("task_type"))) {
				List<Map<String, Object>> codes = call.state.table("red_codes").where(r -> String.valueOf(r.get("code")).equals(call.param("red_code")));
				if (codes.isEmpty()) return call.fail("口令错误");
				if (doneToday(call.state, user, "red_package")) return call.fail("今天您已经做过此任务了");
				int amount = ((Number) codes.get(0).get("amount")).intValue();
				UserHandler.history(call.state, user, "jifen", "红包口令", amount);
				call.state.table("attend").insert(Call.obj("user_id", user.id, "date", LocalDate.now().toString(), "task_type", "red_package"));
				return call.ok(Call.obj("amount", amount, "amount_type", "jifen", "time_need", 0));
			}
			if (!doneToday(call.state, user, call.param("task_type", "attend"))) {
				int days = consecutiveDays(call.state, user);
				UserHandler.history(call.state, user, "jifen", "签到", WEEKLY_AMOUNTS[days % 7]);
				call.state.table("attend").insert(Call.obj("user_id", user.id, "date", LocalDate.now().toString(),
						"task_type", call.param("task_type", "attend")));
			}
			return call.ok(attendStatus(call.state, user));
		});
		// Task center (TaskCenterData.parse): each task_state entry a one-key object, state 1 = done (bind_phone:
		// a phone is bound; the others: an "attend" row of that task_type today); rolling_information = the latest
		// 金币 rewards of anybody ("account_history" rows into jifen).
		server.on("v8/new_task/taskcenter", call -> {
			State.User user = call.requireUser();
			List<Object> tasks = new ArrayList<>();
			String[][] known = {{"bind_phone", "绑定手机", "20"}, {"red_package", "红包任务", "10"}, {"random_gold", "随机金币", "5"},
					{"red_code", "红包口令", "10"}, {"share_article", "分享文章", "5"}, {"sun_award", "晒奖", "20"}};
			for (String[] task : known) {
				boolean done = task[0].equals("bind_phone") ? !user.phone.isEmpty() : doneToday(call.state, user, task[0]);
				tasks.add(Call.obj(task[0], Call.obj("state", done ? 1 : 0, "time_need", 0, "amount", Integer.parseInt(task[2]),
						"description", task[1] + "可得" + task[2] + "金币", "name", task[1])));
			}
			List<Object> rolling = new ArrayList<>();
			List<Map<String, Object>> rewards = call.state.table("account_history").where(r -> "jifen".equals(r.get("account"))
					&& ((Number) r.get("amount")).intValue() > 0);
			for (int i = rewards.size() - 1; i >= 0 && rolling.size() < 10; i--) {
				State.User who = call.state.users.get(Integer.valueOf(String.valueOf(rewards.get(i).get("user_id"))));
				rolling.add(Call.obj("name", who == null ? "" : who.name, "type", rewards.get(i).get("body"), "rmb", 0,
						"jifen", rewards.get(i).get("amount")));
			}
			return call.ok(Call.obj("rolling_information", rolling, "task_state", tasks));
		});
	}

	static boolean signedToday(State state, State.User user) {
		return doneToday(state, user, "attend");
	}

	/** An "attend" row of the user today for that task_type. */
	static boolean doneToday(State state, State.User user, String taskType) {
		String today = LocalDate.now().toString();
		return !state.table("attend").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
				&& today.equals(r.get("date")) && taskType.equals(r.get("task_type"))).isEmpty();
	}

	/** Consecutive days signed up to today (or up to yesterday while today is not signed). */
	static int consecutiveDays(State state, State.User user) {
		List<Map<String, Object>> rows = state.table("attend").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
				&& "attend".equals(r.get("task_type")));
		List<String> dates = new ArrayList<>();
		for (Map<String, Object> row : rows) dates.add(String.valueOf(row.get("date")));
		LocalDate day = LocalDate.now();
		if (!dates.contains(day.toString())) day = day.minusDays(1);
		int days = 0;
		while (dates.contains(day.toString())) {
			days++;
			day = day.minusDays(1);
		}
		return days;
	}

	/** state 1: not signed today (amount = today's reward); 0: signed (amount = tomorrow's, amount_bef = today's). */
	static Map<String, Object> attendStatus(State state, State.User user) {
		boolean signed = signedToday(state, user);
		int days = consecutiveDays(state, user);
		List<Integer> weekly = new ArrayList<>();
		for (int amount : WEEKLY_AMOUNTS) weekly.add(amount);
		return Call.obj("state", signed ? 0 : 1, "days", days,
				"amount", WEEKLY_AMOUNTS[days % 7],
				"amount_bef", String.valueOf(WEEKLY_AMOUNTS[Math.max(days - 1, 0) % 7]),
				"video_state", "0", "amount_weekly", weekly);
	}
}

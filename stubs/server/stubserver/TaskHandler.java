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
		// fragment2 (MyZoneFragment, J34): sign-in status and signing, read as common.model.Balance.
		server.on("v8/new_task/attendstatus", call -> call.ok(attendStatus(call.state, call.requireUser())));
		server.on("v8/new_task/dotask", call -> {
			State.User user = call.requireUser();
			if (!signedToday(call.state, user)) {
				int days = consecutiveDays(call.state, user);
				UserHandler.history(call.state, user, "jifen", "签到", WEEKLY_AMOUNTS[days % 7]);
				call.state.table("attend").insert(Call.obj("user_id", user.id, "date", LocalDate.now().toString(),
						"task_type", call.param("task_type", "attend")));
			}
			return call.ok(attendStatus(call.state, user));
		});
	}

	static boolean signedToday(State state, State.User user) {
		String today = LocalDate.now().toString();
		return !state.table("attend").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id")))
				&& today.equals(r.get("date"))).isEmpty();
	}

	/** Consecutive days signed up to today (or up to yesterday while today is not signed). */
	static int consecutiveDays(State state, State.User user) {
		List<Map<String, Object>> rows = state.table("attend").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("user_id"))));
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

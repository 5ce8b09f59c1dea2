package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the push host (plain http, no /api): push/v1/online, bind/device, bind/user and
 * unbind/user. Each report is kept in the "push" table; unbinding a user drops its bindings.
 */
class PushHandler {

	PushHandler(StandInServer server) {
		for (String kind : new String[] {"online", "bind/device", "bind/user"}) {
			server.on("push/v1/" + kind, call -> {
				Map<String, Object> row = new HashMap<>(call.params);
				row.put("kind", kind);
				call.state.table("push").insert(row);
				return call.ok("");
			});
		}
		server.on("push/v1/unbind/user", call -> {
			call.state.table("push").rows.removeIf(r -> "bind/user".equals(r.get("kind"))
					&& String.valueOf(r.get("user_id")).equals(call.param("user_id")));
			return call.ok("");
		});
	}
}

package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the config host and the device/log endpoints of s0: online settings
 * (app_config/getonlinedatacache), the RequestDispatcher switches (v6/app/dispatch?type=, seed
 * "dispatch"), the server timestamp and device activation (v5/server/*), and the usage log that
 * SysInfo.getLogUrl builds on the settings' logUrl; the 联系我们 page (v8/share/messagepage).
 */
class ConfigHandler {

	ConfigHandler(StandInServer server) {
		server.on("app_config/getonlinedatacache", call -> call.ok(call.state.settings));
		server.on("v6/app/dispatch", call -> call.ok(call.state.seed.root.getAsJsonObject("dispatch").get(call.param("type", ""))));
		server.on("v5/server/timestamp", this::timestamp);
		server.on("v5/server/activate", this::activate);
		// 联系我们 (MessagePageItem, the toolbox, SchemeRouter): a page of the service's contacts (seed "contact").
		server.on("v8/share/messagepage", call -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>联系我们</h3>");
			for (Map.Entry<String, com.google.gson.JsonElement> e : call.state.seed.root.getAsJsonObject("contact").entrySet()) {
				html.append("<p>").append(e.getKey()).append("：").append(e.getValue().getAsString()).append("</p>");
			}
			return new StandInServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.on("static/ad/adlog/log", call -> {
			call.state.table("usage_logs").insert(new HashMap<String, Object>(call.params));
			return call.ok(null);
		});
	}

	private Object timestamp(Call call) {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		call.state.timestamps.put(timestamp, 0);
		return call.ok(Call.obj("errno", 0, "timestamp", timestamp));
	}

	/**
	 * Gives a device id (errno 1, errmsg = the id) when the timestamp was issued here and "v" is
	 * the sha256 of the other parameters as DeviceIdManager signs them; the same device (i, m)
	 * keeps its id. Otherwise errno 0.
	 */
	private Object activate(Call call) throws Exception {
		Integer errno = call.state.timestamps.get(call.param("t", ""));
		if (errno == null) {
			return call.ok(Call.obj("errno", 0, "errmsg", "invalid timestamp"));
		}
		StringBuilder source = new StringBuilder();
		for (String key : new String[] {"a", "c", "d", "i", "l", "m", "n", "o", "p", "s", "t"}) {
			source.append(source.length() == 0 ? "" : "&").append(key).append('=').append(call.param(key, ""));
		}
		source.append(errno);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) hex.append(String.format("%02x", b));
		if (!hex.toString().equalsIgnoreCase(call.param("v", ""))) {
			return call.ok(Call.obj("errno", 0, "errmsg", "invalid sign"));
		}
		String deviceId = null;
		for (Map.Entry<String, Map<String, String>> e : call.state.devices.entrySet()) {
			if (e.getValue().get("i").equals(call.param("i", "")) && e.getValue().get("m").equals(call.param("m", ""))) {
				deviceId = e.getKey();
			}
		}
		if (deviceId == null) {
			deviceId = "d" + call.state.nextId();
			call.state.devices.put(deviceId, new HashMap<>(call.params));
		}
		return call.ok(Call.obj("errno", 1, "errmsg", deviceId));
	}
}

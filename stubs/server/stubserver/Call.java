package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server: its path, the segments below the matched route, its
 * parameters (query string and form body together, or the top-level values of a JSON body), and
 * the reply builders.
 */
public class Call {

	/** Thrown by {@link #requireUser()}: the server answers status 60000. */
	static class SessionExpired extends RuntimeException {
	}

	public final StandInServer server;
	public final State state;
	public final String method;
	public final String path;
	public final List<String> rest;
	public final String body;
	public final byte[] bytes;
	public final Map<String, String> params = new LinkedHashMap<>();
	private final HttpExchange exchange;

	Call(StandInServer server, State state, HttpExchange exchange, String path, List<String> rest, byte[] body) {
		this.server = server;
		this.state = state;
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		this.path = path;
		this.rest = rest;
		this.bytes = body;
		this.body = new String(body, StandardCharsets.UTF_8);
		parseForm(exchange.getRequestURI().getRawQuery());
		String trimmed = this.body.trim();
		String type = String.valueOf(header("Content-Type"));
		if (trimmed.startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} catch (RuntimeException ignored) {
				// not JSON after all: the raw body stays in body
			}
		} else if (trimmed.contains("=") && !type.startsWith("multipart/")) {
			parseForm(trimmed);
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				params.put(key, value);
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** Segment i below the matched route, or def. */
	public String rest(int i, String def) {
		return i < rest.size() && !rest.get(i).isEmpty() ? rest.get(i) : def;
	}

	/**
	 * The signed-in user: the session id comes from the "sid" header, the "sid" parameter or the
	 * "sid" cookie. Null when there is none or it is unknown.
	 */
	public State.User user() {
		String sid = header("sid");
		if (sid == null) sid = param("sid");
		String cookie = header("Cookie");
		if (sid == null && cookie != null) {
			for (String c : cookie.split(";")) {
				c = c.trim();
				if (c.startsWith("sid=")) sid = c.substring(4);
			}
		}
		return sid == null ? null : state.sessions.get(sid);
	}

	/** The signed-in user; without one the reply is status 60000 (session expired). */
	public State.User requireUser() {
		State.User user = user();
		if (user == null) throw new SessionExpired();
		return user;
	}

	static Map<String, Object> envelope(int status, String msg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", status);
		reply.put("msg", msg);
		reply.put("data", data);
		return reply;
	}

	/** Success: {status: 0, msg: "", data}. Callers may put more top-level keys into it. */
	public Map<String, Object> ok(Object data) {
		return envelope(0, "", data);
	}

	/** Success whose data keys are given at the top level too, for parsers that read them there. */
	public Map<String, Object> okFlat(Map<String, Object> data) {
		Map<String, Object> reply = ok(data);
		reply.putAll(data);
		return reply;
	}

	/** Refused: {status: 1, msg}. */
	public Map<String, Object> fail(String msg) {
		return envelope(1, msg, null);
	}

	/** A JSON object of key/value pairs, in order. */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}

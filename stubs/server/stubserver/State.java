package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Everything the stand-in server knows: the seed data (read anew at each reset, so a test may
 * change it) and what the app has sent since the last reset. Balances start at zero.
 */
public class State {

	public static class User {
		public int id;
		public String phone;
		/** type:token of a QQ, WeChat or one-key login, else null. */
		public String openId;
		public String name;
		public String icon = "";
		public String password = "";
		public String description = "";
		public String sid;
		public String token;
		/** Registration time in ms (UserInfo's join date reads ms). */
		public long createTime;
		/** 彩币, 金币 and cash (in fen): all start at zero. */
		public int caibi;
		public int jinbi;
		public long cashFen;
		/** Silenced in the community (a test sets it). */
		public boolean muted;
	}

	/** A list of rows, each a JSON-like map with a numeric "id" given on insert. */
	public class Table {
		public final List<Map<String, Object>> rows = new ArrayList<>();

		public Map<String, Object> insert(Map<String, Object> row) {
			row.put("id", nextId());
			rows.add(row);
			return row;
		}

		public Map<String, Object> find(Object id) {
			for (Map<String, Object> row : rows) {
				if (String.valueOf(row.get("id")).equals(String.valueOf(id))) return row;
			}
			return null;
		}

		public List<Map<String, Object>> where(Predicate<Map<String, Object>> test) {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> row : rows) {
				if (test.test(row)) found.add(row);
			}
			return found;
		}
	}

	public final Seed seed;
	/** Online settings (app_config): online_conf and update_conf. */
	public final JsonObject settings;
	/** Lottery configs, in seed order. */
	public final JsonArray lotteries;
	/** Draws per lottery key, newest first. */
	public final Map<String, List<JsonObject>> draws = new LinkedHashMap<>();
	/** Region lists of the results home: quanguo [keys], difang/gaopin [{province, keys}]. */
	public final JsonObject regions;

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, User> sessions = new HashMap<>();
	/** Issued SMS codes by sms_id: phone, code, business_id. */
	public final Map<String, Map<String, String>> smsCodes = new HashMap<>();
	public volatile String lastSmsCode;
	/** Server timestamps handed out for device activation, with the errno sent beside each. */
	public final Map<String, Integer> timestamps = new HashMap<>();
	/** Activated devices: id -> the parameters the device sent. */
	public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
	/** Uploaded images by key (served under images/). */
	public final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, Table> tables = new HashMap<>();
	/** What the server's clock is ahead of the machine's, in ms (only a test's own call sets it). */
	public volatile long clockOffset;
	private int nextId = 10000;
	private final Random random = new Random(7);

	State(Seed seed) {
		this.seed = seed;
		this.settings = seed.root.getAsJsonObject("settings");
		this.lotteries = seed.root.getAsJsonArray("lotteries");
		this.regions = seed.root.getAsJsonObject("regions");
		for (Map.Entry<String, JsonElement> e : seed.root.getAsJsonObject("draws").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement draw : e.getValue().getAsJsonArray()) list.add(draw.getAsJsonObject());
			draws.put(e.getKey(), list);
		}
		for (JsonElement e : seed.root.getAsJsonArray("predictions")) {
			table("predictions").rows.add(StandInServer.GSON.<Map<String, Object>>fromJson(e, Map.class));
		}
	}

	/** The server's time in ms: the machine's, moved by clockOffset. */
	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	public synchronized int nextId() {
		return nextId++;
	}

	/** The table of that name (posts, comments, likes, follows, notes, orders...), made on first use. */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table();
			tables.put(name, t);
		}
		return t;
	}

	/** A test's own call: the pay order with that id is paid. */
	public synchronized void markPaid(String orderId) {
		table("pay_orders").find(orderId).put("status", "success");
	}

	public JsonObject lottery(String key) {
		for (JsonElement e : lotteries) {
			if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e.getAsJsonObject();
		}
		return null;
	}

	/** Adds a draw as the newest of its lottery. */
	public void addDraw(String key, JsonObject draw) {
		draw.addProperty("key", key);
		draws.computeIfAbsent(key, k -> new ArrayList<>()).add(0, draw);
	}

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone.equals(u.phone)) return u;
		}
		return null;
	}

	/** The user with that phone (a new one for "" or an unknown phone), with a new session. */
	public synchronized User login(String phone) {
		User user = phone.isEmpty() ? null : userByPhone(phone);
		if (user == null) {
			user = new User();
			user.id = nextId();
			user.phone = phone;
			user.name = "用户" + (phone.isEmpty() ? String.valueOf(user.id) : phone.substring(Math.max(0, phone.length() - 4)));
			user.createTime = System.currentTimeMillis();
			users.put(user.id, user);
		}
		return startSession(user);
	}

	/** A new session (sid and token) for the user; the old one ends. */
	public synchronized User startSession(User user) {
		if (user.sid != null) sessions.remove(user.sid);
		user.sid = UUID.randomUUID().toString().replace("-", "");
		user.token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(user.sid, user);
		return user;
	}

	/** Issues a four-digit SMS code (the length the app's code fields take) for the phone and returns its sms_id. */
	public synchronized String issueSmsCode(String phone, String businessId) {
		String code = String.format("%04d", random.nextInt(10000));
		String smsId = String.valueOf(nextId());
		Map<String, String> sms = new HashMap<>();
		sms.put("phone", phone);
		sms.put("code", code);
		sms.put("business_id", businessId);
		smsCodes.put(smsId, sms);
		lastSmsCode = code;
		return smsId;
	}

	/** True when the code was issued for that phone under that sms_id. */
	public boolean checkSmsCode(String phone, String smsId, String code) {
		Map<String, String> sms = smsCodes.get(smsId);
		return sms != null && sms.get("phone").equals(phone) && sms.get("code").equals(code);
	}
}

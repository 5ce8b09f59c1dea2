package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Stands in for the information endpoints (v7/information/*, v8/search/*): channels, articles (seed
 * "articles") and experts.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 * An article row is what ExpertArticleModel reads (id, title, author_name, tag, images, read_count,
 * author_pub_time in seconds); channels are the articles' tags; followed articles are those of the
 * masters in the user's "favs".
 */
class InformationHandler {

	InformationHandler(StandInServer server) {
		server.on("v8/search/allchannel", call -> {
			Set<String> tags = new LinkedHashSet<>();
			for (JsonElement e : call.state.seed.root.getAsJsonArray("articles")) tags.add(e.getAsJsonObject().get("tag").getAsString());
			List<Object> channels = new ArrayList<>();
			for (String tag : tags) channels.add(Call.obj("name", tag, "mode", "OR", "tags", Arrays.asList(tag)));
			return call.ok(channels);
		});
		server.on("v8/search/bytags", call -> {
			List<String> tags = Arrays.asList(call.param("tags", "").split(","));
			boolean any = !"AND".equalsIgnoreCase(call.param("mode", "OR"));
			return page(call, a -> any ? tags.contains(a.get("tag").getAsString())
					: tags.stream().allMatch(t -> t.equals(a.get("tag").getAsString())), "pagelen");
		});
		server.on("v8/search/bykeyword", call -> page(call, a -> a.get("title").getAsString().contains(call.param("keyword", "")), "pagelen"));
		server.on("v7/information/expertsarticles", call -> page(call, a -> call.param("user_id", "").equals(a.get("author_user_id").getAsString()), "count"));
		server.on("v7/information/followedarticles", call -> {
			String user = call.param("user_id", String.valueOf(call.requireUser().id));
			List<Map<String, Object>> favs = call.state.table("favs").where(r -> user.equals(String.valueOf(r.get("user_id"))));
			return page(call, a -> favs.stream().anyMatch(f -> a.get("author_user_id").getAsString().equals(String.valueOf(f.get("master_id")))), "count");
		});
	}

	/** The seeded articles that pass the test, newest first, one page (page from 1, size from the named parameter). */
	private static Map<String, Object> page(Call call, Predicate<JsonObject> test, String sizeParam) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : call.state.seed.root.getAsJsonArray("articles")) {
			if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
		}
		found.sort((a, b) -> b.get("author_pub_time").getAsString().compareTo(a.get("author_pub_time").getAsString()));
		int size = call.intParam(sizeParam, 20), from = (call.intParam("page", 1) - 1) * size;
		List<Object> page = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		for (int i = Math.max(0, from); i < found.size() && i < from + size; i++) {
			Map<String, Object> article = StandInServer.GSON.fromJson(found.get(i), Map.class);
			try {
				article.put("author_pub_time", format.parse(found.get(i).get("author_pub_time").getAsString()).getTime() / 1000);
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			page.add(article);
		}
		return call.ok(page);
	}
}

package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the ad configuration host (the settings' adConfigUrl ads/config/<package>.v3.json, or
 * SettingManager's default config/<package>.v3.json; not enveloped: the app's own asset
 * src/main/assets/<package>.v3.json with "log-url" pointing here)
 * and the ad log (adlog/show|click|noad, kept in the "ad_logs" table with its kind).
 */
class AdHandler {

	/** Last-Modified of the config: the server's start, so a second load is served from the app's cache. */
	private final String lastModified;

	AdHandler(StandInServer server) {
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		lastModified = http.format(new Date());
		StandInServer.Endpoint configFile = call -> {
			File asset = new File(StandInServer.defaultSeed().getParentFile(), "../../src/main/assets/" + call.rest(0, ""));
			if (!asset.isFile()) return null;
			JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(asset.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			config.addProperty("log-url", call.server.url() + "/adlog");
			StandInServer.Raw reply = new StandInServer.Raw("application/json; charset=utf-8", config.toString().getBytes(StandardCharsets.UTF_8));
			reply.headers.put("Last-Modified", lastModified);
			return reply;
		};
		server.on("ads/config", configFile);
		server.on("config", configFile);

		server.on("adlog", call -> {
			Map<String, Object> row = new HashMap<>(call.params);
			row.put("kind", call.rest(0, ""));
			call.state.table("ad_logs").insert(row);
			return call.ok(null);
		});
		// The API ad services of the dorvabex SDK (AppConfig.url of their fixed hosts): a plain image ad
		// built from the request, its picture served from the app's own house-ad art.
		server.on("ads/img", call -> {
			File art = new File(StandInServer.defaultSeed().getParentFile(), "../../src/main/assets/ad/" + call.rest(0, ""));
			return art.isFile() ? new StandInServer.Raw("image/png", Files.readAllBytes(art.toPath())) : null;
		});
		server.on("v2/rtb", call -> // adx.58.com/api/v2/rtb (the "/api/" prefix is dropped)
			 Call.obj("result_status", 0, "bid", java.util.Arrays.asList(Call.obj("creative",
				Call.obj("picture_url", java.util.Arrays.asList(call.server.url() + "/ads/img/banner.png"), "title", "同城推荐 " + call.param("id", ""),
						"desc", "", "logo", "", "deeplink_url", "", "target_url", call.server.url() + "/ads/landing",
						"show_url", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-show"), "click_url", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-click"))))));
		server.on("adx/icaipiao", call -> Call.obj("seatbid", Call.obj("bid", java.util.Arrays.asList(Call.obj("adm", Call.obj("items", java.util.Arrays.asList(
				Call.obj("img", call.server.url() + "/ads/img/banner.png", "title", "精准推荐", "desc", "", "media_style", 0, "click_url", call.server.url() + "/ads/landing",
						"dpl_url", "", "download_url", "", "ad_resource", "", "exposal_urls", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-show")))))))));
		server.on("ad/get", call -> Call.obj("code", 200, "ads", java.util.Arrays.asList(Call.obj("action_type", 0,
				"image_url", java.util.Arrays.asList(call.server.url() + "/ads/img/banner.png"), "title", "在意推荐", "desc", "", "adlogo", "", "adw", 600, "adh", 90,
				"landing_url", call.server.url() + "/ads/landing", "show_report", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-show"),
				"click_report", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-click")))));
		// RuiShi: a slot whose id starts with "download" gets a download ad (action_type 1), whose click URL answers the
		// download link and a click id that its download reports carry
		server.on("ad/bid", call -> Call.obj("ret", 0, "ads", java.util.Arrays.asList(Call.obj("click_id", "c-" + call.param("id", ""),
				"action_type", call.param("id", "").startsWith("download") ? 1 : 0,
				"title", "瑞视推荐", "desc", "", "logo", call.server.url() + "/ads/img/icon.png", "image_url", call.server.url() + "/ads/img/banner.png",
				"video_url", call.server.url() + "/ads/video.mp4", "landing_url", call.server.url() + "/ads/landing",
				"click_url", java.util.Arrays.asList(call.server.url() + (call.param("id", "").startsWith("download") ? "/ads/click?id=" + call.param("id", "") : "/adlog/dsp-click")),
				"downstart_report", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-downstart?clickid=__CLICK_ID__"),
				"downend_report", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-downend?clickid=__CLICK_ID__"),
				"show_report", java.util.Arrays.asList(call.server.url() + "/adlog/dsp-show")))));
		server.on("ads/click", call -> Call.obj("ret", 0, "data", Call.obj("dstlink", call.server.url() + "/download/" + call.param("id", "ad") + ".apk",
				"clickid", "k-" + call.param("id", ""))));
		server.on("ads/landing", call -> new StandInServer.Raw("text/html; charset=utf-8", "<html><body>ad landing</body></html>".getBytes(StandardCharsets.UTF_8)));
	}
}

package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stands in for the image uploads: the Qiniu form upload (token from v6/thirdpart/qiniuauth, then a
 * multipart POST of token, key and file to the upload host's root), the image bed (credentials from
 * v6/thirdpart/imgbedauth, then a multipart POST of id, ts, sign and file to "upload") and the
 * uploaded images themselves under images/<key> (AppConfig.promoHost); the station tools' face
 * square and sales talk, and the placeholder backgrounds of the station posters.
 */
class UploadHandler {

	UploadHandler(StandInServer server) {
		server.on("v6/thirdpart/qiniuauth", call -> {
			String policy = "{\"scope\":\"lottery-images\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"user\":\"" + call.requireUser().id + "-" + call.state.nextId() + "\"}";
			String token = "standinak:standinsign:" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			call.state.table("upload_tokens").insert(Call.obj("token", token));
			return call.okFlat(Call.obj("token", token));
		});
		server.on("", call -> {
			Map<String, Part> parts = parts(call);
			String token = parts.containsKey("token") ? parts.get("token").text() : "";
			if (call.state.table("upload_tokens").where(r -> token.equals(r.get("token"))).isEmpty() || !parts.containsKey("file")) {
				return new StandInServer.Raw("application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
			}
			String key = parts.containsKey("key") ? parts.get("key").text() : "image" + call.state.nextId();
			call.state.images.put(key, parts.get("file").bytes);
			StandInServer.Raw reply = new StandInServer.Raw("application/json",
					StandInServer.GSON.toJson(Call.obj("key", key, "hash", "h" + key.hashCode())).getBytes(StandardCharsets.UTF_8));
			reply.headers.put("X-Reqid", "stand-in-" + call.state.nextId());
			return reply;
		});
		server.on("v6/thirdpart/imgbedauth", call -> {
			State.User user = call.requireUser();
			long ts = System.currentTimeMillis() / 1000;
			String sign = "s" + user.id + "-" + ts + "-" + call.state.nextId();
			call.state.table("imgbed_signs").insert(Call.obj("uid", String.valueOf(user.id), "ts", String.valueOf(ts), "sign", sign));
			return call.ok(Call.obj("id", user.id, "ts", ts, "sign", sign));
		});
		server.on("upload", call -> {
			Map<String, Part> parts = parts(call);
			String id = parts.containsKey("id") ? parts.get("id").text() : "";
			String sign = parts.containsKey("sign") ? parts.get("sign").text() : "";
			if (call.state.table("imgbed_signs").where(r -> id.equals(r.get("uid")) && sign.equals(r.get("sign"))).isEmpty()
					|| !parts.containsKey("file")) {
				return Call.obj("err", 1, "msg", "invalid sign");
			}
			String key = "avatar/" + id + "-" + call.state.nextId() + ".jpg";
			call.state.images.put(key, parts.get("file").bytes);
			return Call.obj("err", 0, "url", call.server.url() + "/images/" + key);
		});
		// The lottery-station tools: the face square lists the face pictures stored under images/faces/,
		// the sales talk the seed's sentences followed by those added to table "sales_talk".
		server.on("v6/lotteryshop/facesquare", call -> {
			List<String> urls = new ArrayList<>();
			for (String key : new TreeSet<>(call.state.images.keySet())) {
				if (key.startsWith("faces/")) urls.add(call.server.url() + "/images/" + key);
			}
			return call.ok(urls);
		});
		server.on("v6/lotteryshop/salestalk", call -> {
			List<Object> talks = new ArrayList<>();
			call.state.seed.root.getAsJsonArray("sales_talk").forEach(talks::add);
			talks.addAll(call.state.table("sales_talk").rows);
			return call.ok(talks);
		});
		// The station posters' backgrounds (StationPoster, its fixed image host through AppConfig.url): haibao/<template>_top,
		// _middle or _bottom.png, a plain placeholder of one solid colour per part, in the part's proportions.
		server.on("haibao", call -> {
			String name = call.rest(0, "");
			boolean top = name.contains("top"), bottom = name.contains("bottom");
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(108, top ? 111 : bottom ? 33 : 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, top ? 0xC62828 : bottom ? 0x8E0000 : 0xFFF3E0);
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return new StandInServer.Raw("image/png", png.toByteArray());
		});
		server.on("images", call -> {
			byte[] image = call.state.images.get(String.join("/", call.rest));
			return image == null ? null : new StandInServer.Raw("image/jpeg", image);
		});
	}

	static class Part {
		byte[] bytes;

		String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/** The fields of a multipart/form-data body by name. */
	static Map<String, Part> parts(Call call) {
		Map<String, Part> parts = new HashMap<>();
		String type = String.valueOf(call.header("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) return parts;
		String boundary = "--" + type.substring(b + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so file bytes survive the split
		String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
		for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = section.indexOf("\r\n\r\n");
			int name = section.indexOf("name=\"");
			if (headerEnd < 0 || name < 0 || name > headerEnd) continue;
			Part part = new Part();
			String content = section.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(section.substring(name + 6, section.indexOf('"', name + 6)), part);
		}
		return parts;
	}
}

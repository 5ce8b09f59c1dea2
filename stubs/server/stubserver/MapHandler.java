/*
 * Answers reverse geocoding with the nearest seed place and nearby searches with all seed places,
 * ordered by straight-line distance in degrees.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the map web API (restapi.amap.com, reached through AppConfig.url): reverse
 * geocoding (v3/geocode/regeo) and places around a point (v3/place/around), answered in that
 * API's own shape (no envelope) from the seed "places", nearest first.
 */
class MapHandler {

	private static final int PAGE_SIZE = 20;

	MapHandler(StandInServer server) {
		server.on("v3/geocode/regeo", call -> {
			JsonObject place = byDistance(call).get(0);
			JsonObject address = new JsonObject();
			for (String key : new String[] {"province", "city", "district", "township", "citycode"}) {
				address.add(key, place.get(key));
			}
			JsonObject street = new JsonObject();
			street.add("street", place.get("street"));
			address.add("streetNumber", street);
			JsonObject regeocode = new JsonObject();
			regeocode.addProperty("formatted_address", place.get("province").getAsString() + place.get("city").getAsString()
					+ place.get("district").getAsString() + place.get("address").getAsString());
			regeocode.add("addressComponent", address);
			return Call.obj("status", "1", "info", "OK", "regeocode", regeocode);
		});
		server.on("v3/place/around", call -> {
			List<JsonObject> places = byDistance(call);
			String keywords = call.param("keywords", "");
			places.removeIf(p -> !p.get("name").getAsString().contains(keywords));
			int page = Math.max(1, call.intParam("page", 1));
			JsonArray pois = new JsonArray();
			// AMap's offset and radius set page size and range; this stub ignores both, paging by
			// twenty at any distance.
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(places.size(), page * PAGE_SIZE); i++) pois.add(places.get(i));
			return Call.obj("status", "1", "info", "OK", "count", String.valueOf(places.size()), "pois", pois);
		});
	}

	/** The seed places ordered by distance from the "location" (lng,lat) parameter. */
	private static List<JsonObject> byDistance(Call call) {
		String[] at = call.param("location", "0,0").split(",");
		double lng = Double.parseDouble(at[0]);
		double lat = Double.parseDouble(at.length > 1 ? at[1] : "0");
		List<JsonObject> places = new ArrayList<>();
		for (JsonElement e : call.state.seed.root.getAsJsonArray("places")) places.add(e.getAsJsonObject());
		places.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
		return places;
	}

	private static double distance(JsonObject place, double lng, double lat) {
		String[] at = place.get("location").getAsString().split(",");
		return Math.hypot(Double.parseDouble(at[0]) - lng, Double.parseDouble(at[1]) - lat);
	}
}

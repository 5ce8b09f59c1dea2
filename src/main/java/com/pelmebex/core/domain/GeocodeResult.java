/*
 * Parses a reverse-geocode response. parse requires a "regeocode" object and hands it to
 * AddressComponent.parse, and a JSONException is thrown if either object is missing.
 */
package com.pelmebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeResult {

    public AddressComponent address;


    public static GeocodeResult parse(JSONObject res) throws JSONException {
        GeocodeResult result = new GeocodeResult();
        JSONObject json = res.getJSONObject("regeocode");
        json.optString("formatted_address");
        result.address = AddressComponent.parse(json);

        PoiInfo.parsePois(json);

        return result;
    }
}

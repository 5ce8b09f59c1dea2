/*
 * Holds the administrative names of a reverse-geocoded address. parse fills them from the nested
 * "addressComponent" object, and GeocodeResult.parse passes it the "regeocode" object.
 */
package com.pelmebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressComponent {

    public String province;
    public String district;
    public String city;
    public String region;

    /**
     * Throws JSONException when "addressComponent" is absent. Province, district, city and region
     * (the township) fall back to "" when missing.
     */
    public static AddressComponent parse(JSONObject json) throws JSONException {
        AddressComponent ac = new AddressComponent();
        JSONObject addrObj = json.getJSONObject("addressComponent");
        addrObj.optString("id","");
        ac.province = addrObj.optString("province","");
        ac.district = addrObj.optString("district","");
        // The region field is filled from the "township" key, not from a key named region.
        ac.region = addrObj.optString("township","");
        ac.city = addrObj.optString("city","");
        addrObj.optString("citycode","");
        JSONObject streetNumber = addrObj.optJSONObject("streetNumber");
        if (streetNumber != null) streetNumber.optString("street");
        return ac;
    }
}

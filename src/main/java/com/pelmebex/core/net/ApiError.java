package com.pelmebex.core.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Extended from VolleyError, added extra data field for customized error handling
 *
 */
public class ApiError extends VolleyError {
	/**
	 * Keeps the JSON error payload alongside the message for custom error handling.
	 */
	public JSONObject errorData;

	public ApiError(String message, JSONObject errorData) {
		super(message);
		this.errorData = errorData;
	}
}

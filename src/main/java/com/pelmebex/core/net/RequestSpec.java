/*
 * Carries one network call's settings: the target URL or path, query parameters and optional POST
 * body, plus how the result is parsed and which listener hears back. Fields are public and set
 * directly, and any left unset keep the defaults below.
 */
package com.pelmebex.core.net;

import com.pelmebex.core.domain.User;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Used to specify request related data and preferences for a specific network call.
 *
 */
public class RequestSpec {

	public int urlEncryptionMethod = 0;

	public int requestMethod = 0;

	public int resultType = 3;

	public ResponseParser2 responseParser = DEFAULT_PARSER;

	public int requestCode;

	public User user;

	public String url;

	public String path;

	public HashMap<String, String> parameters;

	public ResponseListener responseListener;

	public byte[] postBody;

	public Object extra;

	/**
	 * Hands back the raw response unchanged, so a spec that never sets responseParser delivers
	 * unparsed data.
	 */
	private static final ResponseParser2 DEFAULT_PARSER = new ResponseParser2() {

		@Override
		public Object parse(Object data) throws Exception {
			return data;
		}
	};

	@Override
	public String toString() {
		return "RequestSpec{" +
				"urlEncryptionMethod=" + urlEncryptionMethod +
				", requestMethod=" + requestMethod +
				", resultType=" + resultType +
				", responseParser=" + responseParser +
				", requestCode=" + requestCode +
				", user=" + user +
				", url='" + url + '\'' +
				", parameter=" + parameters +
				", responseListener=" + responseListener +
				", postBody=" + Arrays.toString(postBody) +
				", extra=" + extra +
				'}';
	}
}

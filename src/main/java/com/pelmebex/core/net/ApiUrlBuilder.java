package com.pelmebex.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Build url for my api call request.
 *
 */
public class ApiUrlBuilder {

	/**
	 * Read on every assembleUrl call, so setting it to true downgrades every later URL to http,
	 * including those whose caller passes useSafeHost = true.
	 */
	public boolean forceHttp = false;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	private String host = AppConfig.getInstance().s0Host;

	/**
	 * The builders differ only in host and default scheme: buildApiUrl and buildUrl default to
	 * https, buildPlainUrl and buildStaticUrl to http.
	 */
	public String buildApiUrl(String... parts) {
		return buildApiUrlWith(true, parts);
	}

	public String buildPlainUrl(String... parts) {
		return buildPlainUrlWith(false, parts);
	}

	public String buildStaticUrl(String... parts) {
		return buildStaticUrlWith(false, parts);
	}

	public static ApiUrlBuilder getInstance() {
		return instance;
	}

	public String buildUrl(String... parts) {
		return buildUrlWith(true, parts);
	}

	/**
	 * Build API url for relative path provided
	 */
	public String buildApiUrlWith(boolean useSafeHost, String... parts) {
		return buildUrlForHost(useSafeHost, AppConfig.getInstance().s0Host, parts);
	}

	public String buildPlainUrlWith(boolean useSafeHost, String... parts) {
		return buildUrlForHost(useSafeHost, AppConfig.getInstance().tradeHost, parts);
	}

	public String buildStaticUrlWith(boolean useSafeHost, String... parts) {
		return buildUrlForHost(useSafeHost, AppConfig.getInstance().userHost, parts);
	}

	public String buildUrlWith(boolean useSafeHost, String... parts) {
		return buildUrlForHost(useSafeHost, AppConfig.getInstance().apiHost, parts);
	}

	/**
	 * Share links always ask for https, though forceHttp still turns them into http.
	 */
	public String buildShareUrl(String... parts) {
		return buildUrlForHost(true, AppConfig.getInstance().predictionHost, parts);
	}

	public String buildUrlForHost(boolean useSafeHost, String host, String... parts) {
		return assembleUrl(useSafeHost, host, null, parts);
	}

	/**
	 * Build API url for relative path provided
	 */
	public String buildAltUrlWith(boolean useSafeHost, String... parts) {
		return buildUrlForHost(useSafeHost, AppConfig.getInstance().configHost, parts);
	}

	/**
	 * Build raw url without the hardcoded API path
	 */
	public String buildRawUrl(String parts) {
		// No /api segment and no slash handling here: the text is appended as given after an http
		// scheme, so it must carry its own leading '/' if one is needed.
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(AppConfig.getInstance().pushHost).append(parts);
		return sb.toString();
	}

	public String assembleUrl(boolean useSafeHost, String baseHost, HashMap<String, String> params, String...parts) {
		StringBuilder url = new StringBuilder();
		// https is used only when forceHttp is false and the caller asked for it.
		useSafeHost = !forceHttp && useSafeHost;
		url.append(useSafeHost ? "https://" : "http://").append(baseHost).append("/api");

		for (String part : parts) {

			// A separator is added only when the URL does not already end in '/', so a part ending
			// in '/' is not doubled by the next part.
			int length = url.length();
			if (length > 0 && url.charAt(length - 1) != '/') {
				url.append('/');
			}

			// remove redundant / if provide as part string itself
			if (part.length() > 0 && part.charAt(0) == '/') {
				url.append(part, 1, part.length());
			} else {
				url.append(part);
			}
		}

		// append parameters in get request
		if (params != null) {
			// Values are URL-encoded as UTF-8 but keys are appended as given, in the map's
			// iteration order; with an empty map the trailing strip removes the '?' itself, so no
			// query is added.
			url.append('?');
			for (Map.Entry<String, String> p : params.entrySet()) {
				try {
					url.append(p.getKey());
					url.append('=');
					url.append(URLEncoder.encode(p.getValue(), "utf8"));
					url.append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// strip last '&' character
			url.setLength(url.length() - 1);
		}
		return url.toString();
	}

	/**
	 * Created once when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final ApiUrlBuilder instance = new ApiUrlBuilder();

	private ApiUrlBuilder() {
	}
}

package com.pelmebex.core.net;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;
import java.util.HashMap;

import mango.common.promotion.campaign.CampaignChannel;

/**
 * App-wide configuration: the backend hosts that ApiUrlBuilder builds on, and a few fixed values
 * the screens read. Every host comes from one setting, the system property "pelmebex.server"
 * (a base URL such as http://127.0.0.1:8080); when it is unset the hosts are the app's own host
 * names. A plain-http server also needs ApiUrlBuilder.forceHttp.
 */
public class AppConfig {

	public static final String SERVER_SETTING = "pelmebex.server";

	private static AppConfig instance;

	public String s0Host;
	public String apiHost;
	public String userHost;
	public String tradeHost;
	public String configHost;
	public String pushHost;
	public String predictionHost;
	/** Prefix of the URLs of uploaded images (the upload key is appended). */
	public String promoHost;
	/** Base of the help pages (LotteryWebUtil.htmlPages). */
	public String htmlBaseUrl;

	public String wechatAccount = "";
	public boolean enabled = false;
	public String groupName = "";
	public String groupInviteText = "";
	public String qqGroup = "";
	public String qqGroupKey = "";
	/** How long the lottery config fetched from the server stays fresh: one day. */
	public long cacheDuration = 24 * 60 * 60 * 1000L;
	/** Reward amounts offered in the reward dialog; the last one is the maximum. */
	public int[] amountOptions = {1, 2, 5, 10, 20, 50};
	public ArrayList<ItemConfig> menuItems = new ArrayList<ItemConfig>();
	public HashMap<String, CampaignChannel> campaignChannels = new HashMap<String, CampaignChannel>();

	/** The setting's base URL, or null. */
	private String server;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig() {
		useServer(System.getProperty(SERVER_SETTING));
	}

	/**
	 * Points every host at the server with the given base URL, or back at the app's own hosts when
	 * it is null or empty.
	 */
	public void useServer(String baseUrl) {
		String api = "api.backend.example";
		String prediction = "api.prediction.example";
		String web = "https://h5.example";
		String images = "http://images.example/";
		server = null;
		if (baseUrl != null && baseUrl.length() > 0) {
			if (baseUrl.endsWith("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			server = baseUrl;
			api = prediction = baseUrl.substring(baseUrl.indexOf("://") + 3);
			web = baseUrl;
			images = baseUrl + "/images/";
		}
		s0Host = apiHost = userHost = tradeHost = configHost = pushHost = api;
		predictionHost = prediction;
		promoHost = images;
		htmlBaseUrl = web + "/static/help/";
	}

	/**
	 * A fixed URL of another service the code names (map API, image bed, log host...): under the
	 * setting, the same path and query on the server; otherwise the URL itself.
	 */
	public String url(String fixedUrl) {
		if (server == null) {
			return fixedUrl;
		}
		int slash = fixedUrl.indexOf('/', fixedUrl.indexOf("://") + 3);
		return server + (slash < 0 ? "/" : fixedUrl.substring(slash));
	}
}

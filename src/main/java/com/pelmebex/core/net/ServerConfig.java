package com.pelmebex.core.net;

/**
 * The base address ("scheme://s0Host") of the login pages built by MasterRankApi.
 */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    public String baseUrl;

    public static ServerConfig getInstance() {
        instance.baseUrl = (ApiUrlBuilder.getInstance().forceHttp ? "http://" : "https://") + AppConfig.getInstance().s0Host;
        return instance;
    }
}

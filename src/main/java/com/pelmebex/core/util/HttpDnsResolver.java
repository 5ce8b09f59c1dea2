package com.pelmebex.core.util;

import com.pelmebex.core.net.AppConfig;

import java.net.InetAddress;

/**
 * Looks up the app's server hosts once at start, on a background thread, so the first requests
 * don't wait for DNS. Failures are ignored; the requests resolve again themselves.
 */
public class HttpDnsResolver {

    private static final HttpDnsResolver instance = new HttpDnsResolver();

    public static HttpDnsResolver getInstance() {
        return instance;
    }

    public void resolve() {
        AppConfig config = AppConfig.getInstance();
        final String[] hosts = {config.s0Host, config.apiHost, config.userHost, config.tradeHost, config.configHost, config.pushHost};
        new Thread("dns-prefetch") {
            @Override
            public void run() {
                for (String host : hosts) {
                    try {
                        if (host != null && host.length() > 0) {
                            InetAddress.getAllByName(host.split(":")[0]);
                        }
                    } catch (Exception e) {
                        Logger.logDebug("dns", "cannot resolve " + host);
                    }
                }
            }
        }.start();
    }
}

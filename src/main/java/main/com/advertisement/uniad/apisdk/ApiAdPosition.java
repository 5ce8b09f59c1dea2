package main.com.advertisement.uniad.apisdk;

import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * An ad position of the API ad SDK ("apisdk"): which API serves it and its ids there.
 */
public class ApiAdPosition extends AdPosition {
    public String pid;
    public String mid;
    public String api;

    public ApiAdPosition(String name, String platform, String type, String appId, String positionId, String description) {
        super(name, platform, type, appId, positionId, description);
    }
}

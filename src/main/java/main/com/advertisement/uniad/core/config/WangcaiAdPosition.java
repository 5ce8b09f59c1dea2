/*
 * An AdPosition that adds public content fields: image and target URLs, text, colours, an
 * open-with value and a click handler config. The constructor passes only the common fields up, so
 * these are filled in after construction.
 */
package main.com.advertisement.uniad.core.config;

import com.common.NetworkUtil;

import main.com.advertisement.uniad.wangcai.ClickHandlerConfig;

public class WangcaiAdPosition extends AdPosition {
    public String imageUrl;
    public String targetUrl;
    public String textColor;
    public String backgroundColor;
    public String text;
    
    public String openWith;
    
    public ClickHandlerConfig clickHandlerConfig;

    public WangcaiAdPosition(String name, String platform, String type, String appId, String positionId, String description) {
        super(name, platform, type, appId, positionId, description);
    }
    
    /**
     * Builds a name/value string through NetworkUtil; backgroundColor and clickHandlerConfig are
     * left out of it.
     */
    @Override
    public String toString() {
        return NetworkUtil.buildObjectKeyValueString(
                "WangcaiAdPosition",
                "name", name,
                "platform", platform,
                "type", type,
                "appId", appId,
                "positionId", positionId,
                "imageUrl", imageUrl,
                "targetUrl", targetUrl,
                "textColor", textColor,
                "text", text,
                "openWith", openWith,
                "description", description
                );
    }
}

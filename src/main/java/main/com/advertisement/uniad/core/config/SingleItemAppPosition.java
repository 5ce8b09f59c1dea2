/*
 * Wraps exactly one AdPosition under the type "single".
 */
package main.com.advertisement.uniad.core.config;

/**
 * 只有一个广告的AppPosition。
 */
public class SingleItemAppPosition extends AppPosition {
    public AdPosition adPositionConfig;

    public SingleItemAppPosition(AdPosition adPositionConfig) {
        super("single");
        this.adPositionConfig = adPositionConfig;
    }

    @Override
    public String toString() {
        // Calls adPositionConfig.toString() directly, so it throws NullPointerException when the
        // config is null.
        return new StringBuilder(512)
                        .append("[SingleItemAppPosition: ")
                        .append("adPositionConfig=")
                        .append(adPositionConfig.toString())
                        .append("]")
                        .toString();
    }
}

/*
 * A MultiItemAppPosition with the fixed type "rotating", an interval value and a banner style
 * string; PROGRAMING_BANNER and CUSTOM_SIZE_BANNER are the two style strings defined here. The
 * type is neither "ratio" nor "key", so the inherited nextAdToDisplay and getAdPositionConfigByKey
 * throw RuntimeException on instances of this class.
 */
package main.com.advertisement.uniad.core.config;

import java.util.ArrayList;

public class RotatingItemAppPosition extends MultiItemAppPosition {
    public static final String PROGRAMING_BANNER = "programing_banner";
    public static final String CUSTOM_SIZE_BANNER = "custom_size_banner";

    public int interval;
    
    // 该属性用于标识banner的类型
    public String bannerStyle;


    /**
     * interval and bannerStyle are stored as given, with no unit or range check.
     */
    public RotatingItemAppPosition(ArrayList<AdPositionItem> items, int interval, String bannerStyle) {
        super("rotating", items);
        this.interval = interval;
        this.bannerStyle = bannerStyle;
    }

    @Override
    public String toString() {
        StringBuilder itemsString = new StringBuilder();
        for(AdPositionItem item : displayConfigItemList) {
            itemsString.append(item.toString()).append(", ");
        }
        if(itemsString.length() != 0) {
            itemsString.setLength(itemsString.length() - 2);
        }
        return new StringBuilder(512)
                        .append("{RotatingItemAppPosition: ")
                        .append("interval=")
                        .append(interval)
                        .append(", ")
                        .append("items=")
                        .append(itemsString.toString())
                        .append("}")
                        .toString();
    }
}

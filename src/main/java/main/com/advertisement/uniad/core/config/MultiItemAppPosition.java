/*
 * Holds the list of items for one app position and serves them in one of two modes, chosen by the
 * type string. With "ratio", nextAdToDisplay picks a single item at random, weighted by
 * displayRatio. With "key", getAdPositionConfigByKey collects every item whose displayKey matches.
 * FeedAdHelper reads feedDistance as the number of content rows between inserted ads.
 */
package main.com.advertisement.uniad.core.config;

import java.util.ArrayList;
import java.util.Random;

/**
 * 这里面的项目按照比重伪随机选取，而非一次性选满N个广告位。
 */
public class MultiItemAppPosition extends AppPosition {
    public int feedDistance;
    
    public ArrayList<AdPositionItem> displayConfigItemList;

    public MultiItemAppPosition(String type, ArrayList<AdPositionItem> items) {
        super(type);
        displayConfigItemList = items;
    }

    /**
     * Sums all ratios, draws r in [0, total), and returns the first index whose running sum
     * exceeds r. Example: ratios 1, 3, 0 give a total of 4; r=0 picks index 0 and r=1..3 pick
     * index 1, while a zero-ratio item is never picked. Random.nextInt throws
     * IllegalArgumentException when the total is not positive, as with an empty list or all ratios
     * zero.
     */
    static int computeNextConfigItemIndexByRatio(ArrayList<AdPositionItem> items) {
        // 总比重
        int totalRatio = 0;

        for(AdPositionItem mab : items) {
            totalRatio += mab.displayRatio;
        }

        // The random value is between 0(inclusive) and totalRatio(exclusive)
        int randomValue = new Random().nextInt(totalRatio);

        // Find which ad display config item that the random value falls in
        int accumulateRatio = 0;
        int index = 0;
        for(int n = items.size(); index < n; index += 1) {
            accumulateRatio += items.get(index).displayRatio;
            if(accumulateRatio > randomValue) {
                return index;
            }
        }

        // With non-negative ratios this is not reached, because the final running sum equals the
        // total, which is above r.
        throw new RuntimeException("Code error here");
    }

    /**
     * Results follow the order of the requested keys, then list order. A key given twice adds its
     * items twice, a key with no match adds nothing, and a null key throws NullPointerException.
     */
    public ArrayList<AdPosition> getAdPositionConfigByKey(String... displayKey) {
        if(!"key".equals(displayType)) {
            throw new RuntimeException("Invalid type, not an ratio display config");
        }

        ArrayList<AdPosition> adList = new ArrayList<AdPosition>();
        for(String key : displayKey) {
            for(AdPositionItem mab : displayConfigItemList){
                if(key.equals(mab.displayKey)){
                    adList.add(mab.adPositionConfig);
                }
            }
        }
        return adList;
    }

    public AdPosition nextAdToDisplay() {
        if(!"ratio".equals(displayType)) {
            throw new RuntimeException("Invalid type, not an ratio display config");
        }

        if(displayConfigItemList == null || displayConfigItemList.size() == 0) {
            return null;
        }
        
        AdPosition adPositionConfig = null;
        // Any exception from the pick, including a zero total, is printed and turned into null, so
        // the caller sees null both for an empty list and for a failed pick.
        try {
            AdPositionItem item = displayConfigItemList.get(computeNextConfigItemIndexByRatio(displayConfigItemList));
            adPositionConfig = item.adPositionConfig;
            
            return adPositionConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder itemsString = new StringBuilder();
        for(AdPositionItem item : displayConfigItemList) {
            itemsString.append(item.toString()).append(", ");
        }
        // The trailing ", " is trimmed only when at least one item was appended.
        if(itemsString.length() != 0) {
            itemsString.setLength(itemsString.length() - 2);
        }

        return new StringBuilder(512)
                        .append("{MultiItemAppPosition: ")
                        .append("type=")
                        .append(displayType)
                        .append(" items=")
                        .append(itemsString.toString())
                        .append("}")
                        .toString();
    }
}

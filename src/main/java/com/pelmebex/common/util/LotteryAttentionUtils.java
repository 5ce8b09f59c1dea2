/*
 * Removes from a saved lottery list every key that also belongs to a LotteryItem in the cached
 * "gaopin" list, then saves the list back.
 */
package com.pelmebex.common.util;

import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.core.util.LotteryConfigManager;

import java.util.ArrayList;

public class LotteryAttentionUtils {

    /**
     * 从保存的彩种列表中移除存在于 "gaopin" 集合中的彩种
     * @param isAttention true 时处理关注列表，否则处理 "_station_helper_pf_" 列表
     */
    public static void updateAttention(boolean isAttention) {
        HistoryList historyList = new HistoryList();
        if (isAttention) {
            historyList.setStorageKey("_vct_attention");

        } else {
            historyList.setStorageKey("_station_helper_pf_");
        }
        historyList.setMaxSize(-1);
        historyList.load();
        try {
            // The loops run over a copy, so removing from historyList does not shift the indices
            // being walked.
            ArrayList<String> attentionLotteryList = CollectionUtil.deepCopy(historyList.getItems());
            // If this returns null, the size call throws inside the try and the list is not saved.
            // Example: saved A, B, C with B among the item keys leaves A, C.
            ArrayList<Object> predictList = LotteryConfigManager.listCache.get("gaopin");

            for (int i = 0; i < attentionLotteryList.size(); i++) {
                String attentionLottery = attentionLotteryList.get(i);
                for (int j = 0; j < predictList.size(); j++) {
                    // Entries that are not LotteryItem are skipped.
                    if (predictList.get(j) instanceof LotteryItem) {
                        String predictLottery = ((LotteryItem) predictList.get(j)).latestResult.config.key;
                        if (attentionLottery.equals(predictLottery)) {
                            // 关注的彩种存在于预测集合
                            historyList.remove(attentionLottery);

                        }
                    }
                }
            }
            historyList.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

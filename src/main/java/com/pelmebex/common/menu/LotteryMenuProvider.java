/*
 * Menu provider for a specific lottery type: base items are the empty list from buildEmptyMenuFor,
 * and lottery items come from buildLotteryMenu, which varies its entries by code.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class LotteryMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildEmptyMenuFor(lotteryType);
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildLotteryMenu(lotteryType);
    }
}

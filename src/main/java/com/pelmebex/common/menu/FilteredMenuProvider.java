/*
 * Menu provider whose lottery list is the ToolMenuItems query menu for lotteryType, while
 * getBaseItems returns null, so its callers must handle null.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class FilteredMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildQueryMenu(lotteryType);
    }

    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return null;
    }
}

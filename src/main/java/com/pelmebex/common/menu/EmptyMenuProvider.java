/*
 * Menu provider whose base list is always empty and whose lottery list is the ToolMenuItems
 * tertiary menu; lotteryType is ignored by both.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class EmptyMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildEmptyMenu();
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildTertiaryMenu();
    }
}

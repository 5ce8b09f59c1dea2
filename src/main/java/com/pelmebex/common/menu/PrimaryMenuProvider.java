/*
 * Menu provider pairing the primary base list with the ToolMenuItems primary menu, which adds the
 * entry built with 12 after the trend entries; lotteryType is ignored.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class PrimaryMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildPrimaryMenu();
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildPrimaryMenu();
    }
}

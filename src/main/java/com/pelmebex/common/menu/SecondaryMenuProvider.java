/*
 * Menu provider pairing the secondary base list with the ToolMenuItems secondary menu, which
 * differs from the tertiary one only in its last entry's icon; lotteryType is ignored.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class SecondaryMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildSecondaryMenu();
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildSecondaryMenu();
    }
}

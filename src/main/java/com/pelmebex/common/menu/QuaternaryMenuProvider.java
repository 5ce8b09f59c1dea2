/*
 * Menu provider pairing the quaternary base list with buildFullMenu, the longest fixed tool list
 * at twelve entries; lotteryType is ignored by both.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class QuaternaryMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildQuaternaryMenu();
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildFullMenu();
    }
}

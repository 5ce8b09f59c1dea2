/*
 * Menu provider pairing the tertiary base list, which ignores lotteryType, with buildLotteryMenu,
 * whose entries depend on the lottery code.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class TertiaryMenuProvider implements MenuProvider {
    @Override
    public ArrayList<ItemConfig> getBaseItems(String lotteryType) {
        return MenuItemFactory.getInstance().buildTertiaryMenu();
    }

    @Override
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType) {
        return ToolMenuItems.getInstance().buildLotteryMenu(lotteryType);
    }
}

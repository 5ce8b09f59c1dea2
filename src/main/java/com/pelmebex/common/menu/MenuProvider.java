/*
 * Contract shared by the menu providers: two item lists per lottery type, the lottery tools and
 * the base entries.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public interface MenuProvider {
    ArrayList<ItemConfig> getLotteryItems(String lotteryType);
    ArrayList<ItemConfig> getBaseItems(String lotteryType);
}

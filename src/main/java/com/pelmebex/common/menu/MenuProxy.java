/*
 * Forwards both menu requests to the last provider passed to setProvider; that must happen before
 * either getter is called.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class MenuProxy {
    MenuProvider provider;
    public void setProvider(MenuProvider provider) {
        this.provider=provider;
    }
    public ArrayList<ItemConfig> getLotteryItems(String lotteryType){
        return provider.getLotteryItems(lotteryType);
    }
    public ArrayList<ItemConfig> getBaseItems(String lotteryType){
        return provider.getBaseItems(lotteryType);
    }
}

/*
 * Lazily created singleton that builds the base lists returned by the MenuProvider
 * implementations. Each build method returns a new ArrayList that callers may change. The primary,
 * secondary, tertiary and quaternary builders pass their list through addDefaultItems, which adds
 * nothing, so every list comes back empty.
 */
package com.pelmebex.common.menu;

import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class MenuItemFactory {
    /**
     * The JVM initializes Holder once, on the first getInstance call, with no explicit locking.
     */
    private static class Holder {
        private static final MenuItemFactory instance = new MenuItemFactory();
    }

    public static MenuItemFactory getInstance() {
        return Holder.instance;
    }

    public ArrayList<ItemConfig> buildPrimaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addDefaultItems(items);
        return items;
    }

    public ArrayList<ItemConfig> buildSecondaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addDefaultItems(items);
        return items;
    }

    public ArrayList<ItemConfig> buildEmptyMenu() {
        return new ArrayList<>();
    }

    public ArrayList<ItemConfig> buildTertiaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addDefaultItems(items);
        return items;
    }

    public ArrayList<ItemConfig> buildQuaternaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addDefaultItems(items);
        return items;
    }

    /**
     * lottoType is not read; the result matches buildEmptyMenu.
     */
    public ArrayList<ItemConfig> buildEmptyMenuFor(String lottoType) {
        return new ArrayList<>();
    }

    /**
     * Shared fill step for four builders; entries added here would appear in all four lists.
     */
    public void addDefaultItems(ArrayList<ItemConfig> items) {
    }


}

/*
 * Builds and caches the fixed list of play types. buildTypes assembles the LotteryType entries,
 * and the constructor stores a fresh list from it. getInstance lazily creates one shared instance,
 * and findById scans that instance's list for the first entry whose id matches.
 */
package com.pelmebex.core.domain;

import android.text.TextUtils;

import java.util.ArrayList;

public class LotteryTypes {

    public ArrayList<LotteryType> types = new ArrayList<>();

    public LotteryTypes() {
        types = buildTypes();
    }

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LotteryTypes instance;

    /**
     * Returns a new list on each call. The same options1 list is shared by the first four entries,
     * so changing one entry's options changes all four.
     */
    public static ArrayList<LotteryType> buildTypes() {
        //选项
        ArrayList<Boolean> options1 = new ArrayList<>();
        options1.add(true);
        options1.add(false);

        ArrayList<LotteryType> types = new ArrayList<>();
        types.add(new LotteryType("1", "双色球-单式", "shuangseqiu", options1));
        types.add(new LotteryType("2", "双色球-复式", "shuangseqiu", options1));
        types.add(new LotteryType("6", "大乐透-单式", "daletou", options1));
        types.add(new LotteryType("7", "大乐透-复式", "daletou", options1));

        // Double-brace initialization creates anonymous ArrayList subclasses; the three column
        // names pair with the three true options below.
        ArrayList<String> columnNames3D1 = new ArrayList<String>() {
            {
                add("百位");
                add("十位");
                add("个位");
            }
        };
        ArrayList<Boolean> options3D1 = new ArrayList<Boolean>() {
            {
                add(true);
                add(true);
                add(true);
            }
        };
        types.add(new LotteryType("3", "福彩3D-直选", "fucai3d", options3D1, columnNames3D1, true));

        ArrayList<Boolean> options3D2 = new ArrayList<Boolean>() {
            {
                add(true);
            }
        };
        types.add(new LotteryType("5", "福彩3D组选", "fucai3d", options3D2, false));
        ArrayList<Boolean> options3D3 = new ArrayList<Boolean>() {
            {
                add(true);
            }
        };
        types.add(new LotteryType("5", "福彩3D组选", "fucai3d", options3D3, false));

        return types;
    }

    public static LotteryTypes getInstance() {
        if (instance == null) {
            instance = new LotteryTypes();
        }

        return instance;
    }

    /**
     * A null or empty id returns null at once. Otherwise the first match in list order is
     * returned, so among equal ids the earlier entry wins; for example, "6" returns the third
     * entry.
     */
    public static LotteryType findById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        ArrayList<LotteryType> types = getInstance().types;
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) != null && id.equals(types.get(i).id)) {
                return types.get(i);
            }
        }
        return null;
    }
}

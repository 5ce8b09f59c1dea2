package com.pelmebex.common.lottery;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.core.net.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The play rules of each lottery (plays, their columns, ranges and pick counts), kept in the asset
 * lottery_rules.json. ResponseParser reads the JSON from the two static fields.
 */
public class LotteryGameConfig {

    private static final String ASSET = "lottery_rules.json";
    private static final LotteryGameConfig INSTANCE = new LotteryGameConfig();

    /** Read by ResponseParser.parseLotteryRules (the plays per lottery). */
    public static String gameConfigJson;
    /** Read by ResponseParser.parseLotteryStyles (the same rules as play categories). */
    public static String configJson;

    private ArrayList<SelectionNums> items;
    private ArrayList<GameCategory> games;

    public static LotteryGameConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the rules again and rebuilds both lists. */
    public synchronized void reload() {
        try (InputStream in = DoubleBallApplication.getInstance().getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            gameConfigJson = out.toString("UTF-8");
            configJson = gameConfigJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = ResponseParser.parseLotteryRules();
        games = ResponseParser.parseLotteryStyles();
    }

    public synchronized ArrayList<SelectionNums> getItems() {
        if (items == null) {
            reload();
        }
        return items;
    }

    public synchronized ArrayList<GameCategory> getGames() {
        if (games == null) {
            reload();
        }
        return games;
    }
}

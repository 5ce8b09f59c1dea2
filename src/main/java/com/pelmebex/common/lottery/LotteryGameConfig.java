package com.pelmebex.common.lottery;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.core.net.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play rules of each lottery (plays, their columns, ranges and pick counts), kept in the asset
 * lottery_rules.json. ResponseParser reads the JSON from the two static fields.
 */
public class LotteryGameConfig {

    private static final String ASSET = "lottery_rules.json";
    private static final LotteryGameConfig INSTANCE = new LotteryGameConfig();

    /** Read by ResponseParser.parseLotteryRules (the plays per lottery). */
    public static String gameConfigJson;
    /** Read by ResponseParser.parseLotteryStyles: each lottery's query menu, built from the rules (see queryConfig). */
    public static String configJson;

    /** The entries of a lottery's query menu (QueryFragment opens a screen per code). */
    private static final String[] QUERIES = {"号码DNA", "开奖详情", "最大遗漏", "平均遗漏", "最大连号", "出球总次数", "同期查询", "开奖日查询"};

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
            configJson = queryConfig(gameConfigJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = ResponseParser.parseLotteryRules();
        games = ResponseParser.parseLotteryStyles();
    }

    /**
     * Per lottery {name, type: the query entries}: 号码DNA first, with the columns of the lottery's first play (the DNA
     * screen's BetPanel picks numbers by them), 开奖日查询 last, its amount the draw weekdays ("2,4,7", read by
     * LotteryWeekDetailMainFragment) taken from the rules' issue text.
     */
    static String queryConfig(String rules) throws JSONException {
        JSONArray lotteries = new JSONArray(rules);
        JSONArray out = new JSONArray();
        for (int i = 0; i < lotteries.length(); i++) {
            JSONObject lottery = lotteries.getJSONObject(i);
            JSONArray plays = lottery.optJSONArray("type");
            JSONArray type = new JSONArray();
            for (String code : QUERIES) {
                type.put(new JSONObject().put("name", code));
            }
            if (plays != null && plays.length() > 0) {
                type.getJSONObject(0).put("style", plays.getJSONObject(0).optString("style")).put("column", plays.getJSONObject(0).optJSONArray("column"));
            }
            StringBuilder days = new StringBuilder();
            String issue = lottery.optString("issue");
            for (char c : (issue.contains("每日") ? "一二三四五六日" : issue).toCharArray()) {
                int day = "一二三四五六日".indexOf(c) + 1;
                if (day > 0) {
                    days.append(days.length() > 0 ? "," : "").append(day);
                }
            }
            type.getJSONObject(QUERIES.length - 1).put("amount", days.toString());
            out.put(new JSONObject().put("name", lottery.optString("name")).put("type", type));
        }
        return out.toString();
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

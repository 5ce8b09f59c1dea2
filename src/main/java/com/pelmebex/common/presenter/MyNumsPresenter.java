/*
 * Builds the saved-numbers screen. attachView creates a TrendHistoryRepository model, and each
 * loading method starts one model request and hands the callback's result to the attached
 * TrendCallback view. loadTrendWithOptions first stores the lottery config, the favourite
 * contents, the guard pair and the notes map. It then turns the loaded orders into one flat
 * display list of headers, a StringPair, NumberItems, orders, Counter totals and a spacer object.
 * flushGroup computes each Counter by choosing a bet rule per order and asking getPlayType, which
 * caches the lottery's play types from LotteryGameConfig. The loading methods dereference model or
 * view, so attachView must come first.
 */
package com.pelmebex.common.presenter;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.ComboBetRule;
import com.pelmebex.common.bet.ContainsBetRule;
import com.pelmebex.common.bet.FixedBetRule;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.PositionBetRule;
import com.pelmebex.common.bet.SingleBetRule;
import com.pelmebex.common.fragment.callback.TrendCallback;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.lotteryresult.CharacterLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.contract.TrendContract;
import com.pelmebex.common.model.data.repository.TrendHistoryRepository;
import com.pelmebex.common.contract.TrendPresenter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.kotlin.model.entity.Counter;
import com.pelmebex.mynums.NumberItem;
import com.pelmebex.mynums.StringPair;
import com.pelmebex.mynums.TextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNumsPresenter implements TrendPresenter {

    private TrendContract model;
    private TrendCallback view;
    /**
     * Config of the lottery being listed. loadTrendWithOptions sets it, and buildDisplayItems,
     * flushGroup and getPlayType read its code.
     */
    private TrendUtil.TrendConfig lotteryType;

    /**
     * Issue and joined-numbers pair, either built by showTrend from the latest draw or passed into
     * loadTrendWithOptions. buildDisplayItems shows it only when it has exactly two entries.
     */
    private String[] guardNums;
    /** 玩法文本Map */
    private HashMap<String, String> notes;
    /**
     * Holds the same list object the caller passed to loadTrendItems. Removing each loaded
     * result's issue therefore shrinks the caller's list too.
     */
    private ArrayList<String> pendingKeys;
    /**
     * Contents the caller passed as common numbers. A NumberItem gets flag 0 when its content is
     * in this list, and 1 otherwise.
     */
    private ArrayList<String> favoriteKeys;

    private String lotteryKey;
    /**
     * buildDisplayItems adds this one object to the display list as the spacer after the
     * guard-number group.
     */
    private final Object lock = new Object();
    /**
     * Cached on the first getPlayType call for the lottery in lotteryType, and reset when
     * loadTrendWithOptions sets lotteryType.
     */
    private List<SelectionNums.SelectionType> playTypes;

    /**
     * Looks up config.code in the global lotteryItems map and, when that item has a latest result,
     * stores the result as the guard pair and sends it to the view. A missing map, config, item or
     * result leaves guardNums and the view untouched.
     */
    @Override
    public void showTrend(TrendUtil.TrendConfig config) {
        if (LotteryConfigManager.lotteryItems != null && config != null) {
            final LotteryItem lotteryItem = LotteryConfigManager.lotteryItems.get(config.code);
            if (lotteryItem != null && lotteryItem.latestResult != null) {
                guardNums = buildResultPair(lotteryItem.latestResult);
                view.onTagsLoaded(guardNums);
            }
        }
    }

    @Override
    public void showMessage(String issue) {
        view.onRefresh();
        TrendContract.TrendDetailCallback callback = new TrendContract.TrendDetailCallback() {
            @Override
            public void onTrendDetailLoaded(TrendOption trendOption) {
                view.onTrendUpdated(trendOption);
            }

            @Override
            public void onError(int errorCode, Object param2, Object param3) {
                view.onRequestError(errorCode, param2, param3);
            }
        };
        model.loadTrendDetail(callback, issue);
    }

    @Override
    public void saveTrendKey(String lotteryKey) {
        this.lotteryKey = lotteryKey;
        //如果lotteryKey为空，取得需要显示的彩种
        TrendContract.TrendTagsCallback callback = new TrendContract.TrendTagsCallback() {
            @Override
            public void onTagsLoaded(ArrayList<String> trendTags) {
                if (trendTags != null && trendTags.size() > 0) {
                    if (MyNumsPresenter.this.lotteryKey == null) {
                        //取得上次的记录
                        String lastOpendLottery = PrefsHelper.getInstance().getStringOrDefault(
                                "_vct_last_mynums_lotterykey", "");
                        if (!TextUtils.isEmpty(lastOpendLottery) && trendTags.contains(lastOpendLottery)) {
                            MyNumsPresenter.this.lotteryKey = lastOpendLottery;
                        } else {
                            MyNumsPresenter.this.lotteryKey = trendTags.get(0);
                        }
                    }
                }
                // Runs for a null or empty tag list as well, with lotteryKey left as given.
                TrendUtil.TrendConfig lastTrendConfig = TrendUtil.getTrendConfig(
                        TrendUtil.getLotteryType(MyNumsPresenter.this.lotteryKey));
                view.onTrendFiltered(MyNumsPresenter.this.lotteryKey, lastTrendConfig, trendTags);
            }
        };
        model.loadTrendTags(callback);

    }

    @Override
    public void saveTrendList(ArrayList trendList) {
        ArrayList<LotteryOrder> items = new ArrayList<>();
        for (Object t : trendList) {
            if (t instanceof LotteryOrder) {
                LotteryOrder order = (LotteryOrder) t;
                if (order.finished && order.bonusLevel == 0) {
                    items.add(order);
                }
            }
        }
        view.onListLoaded(items);
    }


    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(TrendCallback view) {
        this.view = view;
        this.model = new TrendHistoryRepository();
    }


    @Override
    public void loadTrendWithOptions(final TrendUtil.TrendConfig lotteryType, final MyNumsAdapter adapter,
                                     final ArrayList<String> commonNums, String[] guardNums, HashMap<String, String> notes) {
        // These fields must be set before the summary callback runs, because buildDisplayItems and
        // flushGroup read them.
        this.favoriteKeys = commonNums;
        this.lotteryType = lotteryType;
        // Clearing the cache makes the next getPlayType call reload play types for the new lottery
        // code.
        this.playTypes = null;
        this.guardNums = guardNums;
        this.notes = notes;
        TrendContract.TrendSummaryCallback callback = new TrendContract.TrendSummaryCallback() {
            @Override
            public void onSummaryLoaded(ArrayList<LotteryOrder> lotteryOrders) {
                adapter.removeEmptyEntries(lotteryOrders);
                ArrayList nummsList = buildDisplayItems(lotteryOrders);
                view.onItemsLoaded(nummsList);
            }
        };
        model.loadTrendSummary(callback, lotteryType);
    }


    @Override
    public void loadTrend(TrendUtil.TrendConfig lotteryType) {
        model.loadTrend(lotteryType);
    }

    @Override
    public void loadTrendItems(final TrendUtil.TrendConfig trendConfig, ArrayList<String> availLotteryTypes, String issue) {
        pendingKeys = availLotteryTypes;
        TrendContract.TrendResultsCallback callback = new TrendContract.TrendResultsCallback() {
            @Override
            public void onResultsLoaded(ArrayList<LotteryResult> lotteryResults) {
                //存库
                MyNumsDbManager dbManager = new MyNumsDbManager(DoubleBallApplication.getInstance());
                for (LotteryResult result : lotteryResults) {
                    pendingKeys.remove(result.issue);
                    String[] lotteryNums = buildResultPair(result);
                    // buildResultPair returns null only for a null result; otherwise it always
                    // returns two entries.
                    if (lotteryNums != null && lotteryNums.length == 2) {
                        //插入开奖信息
                        LotteryOrder order = new LotteryOrder(trendConfig.code, lotteryNums[0], 0, lotteryNums[1], 1);
                        dbManager.addRecord(MyNumsDbManager.getTableName(), order);
                    }
                }
                view.onResultsLoaded(lotteryResults);
            }
        };
        model.loadTrendResults(callback, trendConfig, availLotteryTypes, issue);
    }

    /**
     * 输出开奖结果
     *
     * @param lotteryResult LotteryResult
     * @return String[] first - issue;second - numbers
     */
    private String[] buildResultPair(LotteryResult lotteryResult) {
        String[] lotteryNums = null;
        if (lotteryResult != null) {
            lotteryNums = new String[2];
            String nums = "";
            //红蓝球
            if (lotteryResult instanceof RedBlueLotteryResult) {
                RedBlueLotteryResult result = (RedBlueLotteryResult) lotteryResult;
                for (int j = 0; j < result.redBalls.length; j++) {
                    nums += (result.redBalls[j] + (j < result.redBalls.length - 1 ? "," : ""));
                }
                if (result.blueBalls.length > 0) {
                    nums += "+";
                    for (int j = 0; j < result.blueBalls.length; j++) {
                        nums += (result.blueBalls[j] + (j < result.blueBalls.length - 1 ? "," : ""));
                    }
                }
            } else if (lotteryResult instanceof RedOnlyLotteryResult) {//红球
                RedOnlyLotteryResult result = (RedOnlyLotteryResult) lotteryResult;
                for (int j = 0; j < result.redBalls.length; j++) {
                    nums += (result.redBalls[j] + (j < result.redBalls.length - 1 ? "," : ""));
                }
            } else if (lotteryResult instanceof CharacterLotteryResult) {
                CharacterLotteryResult result = (CharacterLotteryResult) lotteryResult;
                for (int j = 0; j < result.characters.length; j++) {
                    nums += (result.characters[j] + (j < result.characters.length - 1 ? "," : ""));
                }
            }
            lotteryNums[0] = lotteryResult.issue;
            lotteryNums[1] = nums;
        }
        return lotteryNums;
    }

    /**
     * Splits orders by amount. Orders with amount 1 form the guard group: header, guard pair, each
     * order, one Counter, then the spacer. The others are grouped into runs of consecutive equal
     * content. Example: contents A, A, B, all with bonusLevel 0, give NumberItem A, order, order,
     * Counter, NumberItem B, order, Counter. Equal contents that are not adjacent form separate
     * runs.
     */
    private ArrayList buildDisplayItems(ArrayList<LotteryOrder> list) {
        ArrayList<Object> items = new ArrayList<>();
        ArrayList<LotteryOrder> purchasedItems = new ArrayList<>();
        ArrayList<LotteryOrder> unpurchasedItems = new ArrayList<LotteryOrder>();
        for (LotteryOrder order : list) {
            if (order.amount == 1) {
                purchasedItems.add(order);
            } else {
                unpurchasedItems.add(order);
            }
        }
        if (purchasedItems.size() > 0) {
            items.add(new TextItem("我的守号"));
            //组合守号
            if (guardNums != null && guardNums.length == 2) {
                items.add(new StringPair(guardNums[0], guardNums[1]));
            }
            for (LotteryOrder order : purchasedItems) {
                items.add(order);
            }
            flushGroup(purchasedItems, items);
            //添加间隔
            items.add(lock);
        }
        if (unpurchasedItems.size() > 0) {
            items.add(new TextItem("我的选号"));
        }
        // content holds the previous order's content, so a NumberItem is added only when a new run
        // starts.
        String content = "";
        ArrayList<LotteryOrder> validOrders = new ArrayList<>();
        for (int i = 0; i < unpurchasedItems.size(); i++) {
            LotteryOrder order = unpurchasedItems.get(i);
            if (!content.equals(order.content)) {
                content = order.content;
                String tranLotteryName = TrendUtil.getLotteryName(lotteryType.code);
                NumberItem lotteryEntry = new NumberItem(tranLotteryName, order.content, favoriteKeys.contains(content) ? 0 : 1);
                lotteryEntry.label = order.orderNo;
                items.add(lotteryEntry);
                // Only the first order of a run is checked here. Its playType is stored in notes
                // under its content when bonusLevel is 1.
                if (order.bonusLevel == 1) {
                    notes.put(order.content, order.playType);
                }
            }
            items.add(order);
            // Only orders with bonusLevel 0 count toward the run's Counter. A run with none of
            // them gets no Counter.
            if (order.bonusLevel == 0) {
                validOrders.add(order);
            }
            //如果此条数据为最后一条或者两条数据的content不同
            if ((i == unpurchasedItems.size() - 1) || !order.content.equals(unpurchasedItems.get(i + 1).content)) {
                flushGroup(validOrders, items);
            }
        }
        view.onMapLoaded(notes);
        return items;
    }

    /**
     * Sums calcBetCount over the group, using each order's multiple as the play id. It appends one
     * Counter and clears the list. If any order has an empty playType, the list is cleared and the
     * group gets no Counter, so earlier orders' counts are lost too.
     */
    private void flushGroup(ArrayList<LotteryOrder> list, ArrayList items) {
        int size = list.size();
        if (size > 0) {
            BetRuleHolder holder = new BetRuleHolder();
            int count = 0;
            for (int j = 0; j < size; j++) {
                LotteryOrder order = list.get(j);
                int playId = order.multiple;
                String playNums = order.playType;
                if (TextUtils.isEmpty(playNums)) {
                    list.clear();
                    return;
                }

                // Splits the play numbers on "+", e.g. "1,2+3" becomes ["1,2", "3"].
                String[] _numArray = playNums.split("\\+");
                // For these codes, ids above 20 map to FixedBetRule(id - 20), and others to
                // SingleBetRule of the id, or id - 10 when above 10. Example: 25 gives Fixed(5),
                // 13 gives Single(3), 7 gives Single(7).
                if (TrendUtil.isJinuo(lotteryType.code)) {
                    if (playId > 20) {
                        holder.setRule(new FixedBetRule(playId - 20));
                    } else {
                        holder.setRule(new SingleBetRule(playId <= 10 ? playId : playId - 10));
                    }
                } else {
                    // The digit-code test comes first, so id 1 means ComboBetRule there and
                    // GroupBetRule elsewhere. Ids not matched here keep the rule an earlier order
                    // in this group set on the holder.
                    if (playId == 1 && TrendUtil.isDigitCode(lotteryType.code)) {
                        holder.setRule(new ComboBetRule());
                    } else if (playId == 0 || playId == 1 || playId == 4) {
                        holder.setRule(new GroupBetRule());
                    } else if (playId == 2) {
                        holder.setRule(new PositionBetRule());
                    } else if (playId == 3) {
                        holder.setRule(new ContainsBetRule());
                    }
                }
                count += holder.calcBetCount(_numArray, getPlayType(playId), lotteryType.code);
            }
            Counter c = new Counter();
            c.setCount(count);
            items.add(c);
            list.clear();
        }
    }

    /**
     * On the first call after a reset, caches the types of the SelectionNums whose name equals
     * lotteryType.code. It then returns the type whose style equals playId + 1 as text, e.g.
     * playId 2 matches style "3". It returns null when no style matches.
     */
    public SelectionNums.SelectionType getPlayType(int playId) {
        if (playTypes == null) {
            ArrayList<SelectionNums> items = LotteryGameConfig.getInstance().getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getName().equals(lotteryType.code)) {
                    playTypes = items.get(i).getTypes();
                    break;
                }
            }
        }
        //遍历游戏玩法，找到玩法id，拿到组合方式
        for (SelectionNums.SelectionType type : playTypes) {
            if (type.getStyle().equals(String.valueOf(playId + 1))) {
                return type;
            }
        }
        return null;
    }
}

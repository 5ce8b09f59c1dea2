/*
 * Drives a trend chart. load applies saved display preferences to the shared TrendConfig and
 * creates the cell listener. loadDetail fetches a TrendTable from a TrendGroupRepository and fills
 * it with the current selections, and loadByKey fetches a tip text. Selections are stored as one
 * entry per selected row, indexed by row position minus the table's first selected index. load
 * must run before loadDetail, because the listener it creates is passed to the model and that
 * listener reads the trend set by loadDetail.
 */
package com.pelmebex.common.presenter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.callback.ViewCallback;
import com.pelmebex.common.model.contract.TrendV2Contract;
import com.pelmebex.common.model.data.repository.TrendGroupRepository;
import com.pelmebex.common.contract.DataPresenter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendCell;
import com.pelmebex.common.trendv2.TrendColumn;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.trendv2.TrendSeries2;
import com.pelmebex.common.trendv2.TrendSeries;
import com.pelmebex.common.trendv2.TrendConfig;
import com.pelmebex.common.trendv2.TrendTable;
import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class TrendPresenter implements DataPresenter {
    private ViewCallback view;
    private TrendV2Contract model;
    private String tip;
    /**
     * Latest table from loadDetail. updateSelection and the cell listener compute indexes from it,
     * so they need a completed load first.
     */
    public TrendTable trend;
    private String lotteryType;
    /**
     * 选择的item
     */
    private ArrayList<ArrayList<List<String>>> selectedItems;
    private TrendCell.CellClickListener itemListener;

    /**
     * Only the first successful detail load seeds selections. Later loads reuse selectedItems
     * unchanged.
     */
    private boolean firstLoad = true;


    public TrendPresenter(ViewCallback view) {
        new SpannableStringBuilder();
        new ForegroundColorSpan(DoubleBallApplication.getInstance().getResources().getColor(R.color.blue2));
        selectedItems = new ArrayList<>();
        DoubleBallApplication.getInstance();
        this.view = view;
        model = new TrendGroupRepository();
    }

    public TrendCell.CellClickListener getItemListener() {
        return itemListener;
    }

    public ArrayList<ArrayList<List<String>>> getSelectedItems() {
        return selectedItems;
    }

    /**
     * 更新点击选择
     */
    public void updateSelection(boolean isChecked, int position) {
        int selIndex = position - trend.getFirstSelectedIndex();
        if (isChecked) {
            ArrayList<List<String>> s = buildSelection(position, trend);
            selectedItems.add(selIndex, s);
        } else {
            selectedItems.remove(selIndex);

        }
        view.onSelectionChanged();
    }


    @Override
    public void load() {
        itemListener = new TrendCell.CellClickListener() {
            @Override
            public void onCellClick(int position) {
                // Clears and refills the existing entry for the clicked row, so the list object
                // stays the same and only its contents change.
                int selectedIndex = position - trend.getFirstSelectedIndex();
                ArrayList<List<String>> tempList = selectedItems.get(selectedIndex);
                tempList.clear();
                ArrayList<List<String>> tempSel = buildSelection(position, trend);
                tempList.addAll(tempSel);
                view.onSelectionChanged();
            }
        };
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        TrendConfig config = TrendConfig.getInstance();
        // Each setting falls back to the config's current value when no preference is stored, so
        // TrendConfig keeps its defaults until one is saved.
        config.setMaxVisible(prefsHelper.getIntOrDefault(TrendConfig.KEY_ISSUE_AMOUNT, config.getMaxVisible()));
        config.setNeedScale(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_NEED_SCALE, config.isNeedScale()));
        config.setShowN(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SHOW_N, config.isShowN()));
        config.setSupportHorizontal(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SUPPORT_HORIZONTAL, config.isSupportHorizontal()));
        config.setShowMiss(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SHOW_MISS, config.isShowMiss()));
        config.setShowStatistics(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SHOW_DATASTATISTICS, config.isShowStatistics()));
        config.setShowNumsBar(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SHOW_NUMSBAR, config.isShowNumsBar()));
        config.setShowChonghao(prefsHelper.getBooleanOrDefault(TrendConfig.KEY_SHOW_CHONGHAO, config.isShowChonghao()));
        view.onEmptyChanged(config.isSupportHorizontal());
    }

    @Override
    public void loadByKey(String key) {
        // Errors are ignored, so the view keeps whatever tip it showed before.
        TrendV2Contract.TrendV2SuccessCallback callback = new TrendV2Contract.TrendV2SuccessCallback() {
            @Override
            public void onSuccess(String res) {
                tip = res;
                view.onTextShown(tip);
            }

            @Override
            public void onError() {

            }
        };
        model.loadTrendV2Text(callback, key);
    }

    @Override
    public void loadDetail(String type, String key, int cols, final ArrayList<ArrayList<List<String>>> selections) {
        lotteryType = type;
        TrendV2Contract.TrendV2DetailCallback callback = new TrendV2Contract.TrendV2DetailCallback() {
            @Override
            public void onTrendV2Loaded(TrendTable trend) {
                view.onHide();
                TrendPresenter.this.trend = trend;
                if (firstLoad) {
                    // Restore the given selections only if none of them is missing
                    boolean fixedSelection = false;
                    // Restoring needs a non-null list with no null entry. An empty list counts as
                    // restored and adds nothing.
                    if (selections != null) {
                        fixedSelection = true;
                        for (int i = 0; i < selections.size(); i++) {
                            ArrayList<List<String>> selection = selections.get(i);
                            if (selection == null) {
                                fixedSelection = false;
                                break;
                            }
                        }
                    }
                    if (fixedSelection) {
                        selectedItems.addAll(selections);
                    } else {
                        // Otherwise adds TrendFragment.selectedTab copies of the first selected
                        // row's selection, each at index 0. Example: selectedTab 2 adds two
                        // entries.
                        for (int i = 0; i < TrendFragment.selectedTab; i++) {
                            ArrayList<List<String>> tempSel = buildSelection(trend.getFirstSelectedIndex(), trend);
                            selectedItems.add(0, tempSel);
                        }
                    }

                }
                // Applies the stored selections to every newly loaded table, not only the first.
                trend.fillSelections(selectedItems);
                String lotteryName = TrendUtil.getLotteryName(lotteryType);
                trend.setTitle(lotteryName);


                // For these four types, comma-separated headers saved under
                // "<type>_divider_ranges" are used only when their count matches the type's cell
                // count: 33, 35, 30 or 80. Example: shuangseqiu with 33 values sets the headers,
                // and with 32 values they are ignored.
                if ("shuangseqiu".equals(lotteryType) || "daletou".equals(lotteryType) || "qilecai".equals(lotteryType) || "jinuo".equals(lotteryType)) {
                    int cells = "shuangseqiu".equals(lotteryType) ? 33 :
                            "daletou".equals(lotteryType) ? 35 :
                                    "qilecai".equals(lotteryType) ? 30 :
                                            "jinuo".equals(lotteryType) ? 80 : 0;
                    PrefsHelper prefsHelper = PrefsHelper.getInstance();
                    String jsonStr = prefsHelper.getString(lotteryType + "_divider_ranges");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        String[] splits = jsonStr.split(",");
                        if (splits != null && splits.length == cells) {
                            trend.setHeaders(splits);
                        }
                    }
                }
                // The view gets the filled table before loading is switched off. firstLoad is
                // cleared only after a successful load, and the selection refresh comes last.
                view.onViewUpdated(trend);
                view.onLoadingChanged(false);
                firstLoad = false;
                view.onSelectionChanged();
            }

            @Override
            public void onError() {
                view.onLoadingChanged(true);
                view.onHide();
            }
        };
        model.loadTrendV2Detail(callback, type, key, cols, itemListener);
    }


    /**
     * 遗漏跟随
     *
     * @param position 实际点击的值
     */
    private ArrayList<List<String>> buildSelection(int position, TrendTable trend) {
        ArrayList<List<String>> tempSel = new ArrayList<>();
        if (trend == null) {
            return null;
        }
        final ArrayList<TrendSeries2> series = trend.getSections();
        if (series != null && series.size() > 0) {
            int totalSeries = series.size();
            for (int i = 0; i < totalSeries; i++) {
                TrendSeries2 trendSeries = series.get(i);
                if (trendSeries.isActive() && i != 0) {
                    TrendSeries ts = trendSeries.getPlot();
                    ArrayList<String> tempLine = new ArrayList<>();
                    tempSel.add(tempLine);
                    if (position < ts.getItems().size()) {
                        TrendColumn trendColumn = ts.getItems().get(position);
                        int columnSize = trendColumn.cells.size();
                        for (int k = 0; k < columnSize; k++) {
                            // An invisible column adds no texts, leaving that section's list
                            // empty.
                            if (trendColumn.isVisible()) {
                                TrendCell cell = trendColumn.cells.get(k);
                                if (cell.hasActiveFlag()) {
                                    String name = cell.getText();
                                    tempLine.add(name);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return tempSel;
    }


}

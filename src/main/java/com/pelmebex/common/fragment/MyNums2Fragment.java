/*
 * Lists the user's stored lottery numbers for one lottery and lets them be selected in bulk,
 * copied, shared, deleted or switched to another lottery type. A TrendPresenter is attached in
 * onCreateView, and its callbacks fill the shared items list and the adapter. onTrendFiltered sets
 * currentLottery, builds the adapter, reloads data and adds the category chips. refreshList and
 * onItemsLoaded then clear and refill items, adding two ad markers. Until onTrendFiltered runs,
 * currentLottery and the adapter are null, so refreshList does nothing. Selection state lives on
 * the items themselves: the finished flag on LotteryOrder and selected on NumberItem. Orders with
 * bonusLevel 1 stay out of selection.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ExecutorHolder;
import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.fragment.callback.TrendCallback;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.contract.TrendPresenter;
import com.pelmebex.common.presenter.MyNumsPresenter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.LotteryKeeperUtils;
import com.pelmebex.common.util.NumberLibraryManager;
import com.pelmebex.common.util.SpanUtil;
import com.pelmebex.common.widget.ItemActionListener;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.LoadingDialog;
import com.pelmebex.kotlin.model.entity.Counter;
import com.pelmebex.mynums.NumberItem;

import app.share.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * 号码库Fragment
 */
public class MyNums2Fragment extends FragmentBase implements View.OnClickListener, TrendCallback {

    /**
     * Shared with ItemMenuClickListener, which asks it to show the trend for an order.
     */
    TrendPresenter presenter;
    private ImageView checkBox;
    private TextView operationText;
    private LinearLayout bottomSelectionLayout;
    private Button buyButton;
    private Button deleteButton;
    private Button copyButton;
    private TextView emptyView;
    private RelativeLayout categoryOverlay;
    private HorizontalScrollView lotteryTypeScrollView;
    private LinearLayout lotteryTypeContainer;
    private ImageView arrowImage;
    private RecyclerView recyclerView;
    private LinearLayout titleLayout;
    /**
     * Replaced by a new instance in each onTrendFiltered call, always wrapping the same items
     * list.
     */
    MyNumsAdapter adapter;
    // 是否显示编辑按钮
    private boolean editMode = false;
    private View rootView;
    /**
     * Holds LotteryOrder and NumberItem entries, presenter objects such as Counter, and the
     * "ad_among" and "ad_bottom" marker strings. The adapter reads this list directly, so it must
     * be changed before notifyDataSetChanged.
     */
    protected ArrayList items = new ArrayList<>();
    TrendUtil.TrendConfig currentLottery;
    /**
     * Cleared on every reloadData and passed to the presenter with each list load.
     */
    private HashMap<String, String> filterMap = new HashMap<>();
    private ArrayList<String> tags = new ArrayList<>();
    private String lotteryKey;
    /**
     * Set by onTagsLoaded and sent back to the presenter on each refreshList.
     */
    private String[] lotteryTypes;
    private Boolean allSelected = false;
    /**
     * True when a lottery key arrived in the arguments. In that case the title's category switcher
     * is disabled.
     */
    private boolean hasLotteryKey;
    MyNumsDbManager dbManager;

    /**
     * A single listener instance is shared by every adapter row.
     */
    ItemActionListener itemActionListener = new MyNumsItemListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_mynums2, container, false);
        dbManager = new MyNumsDbManager(getContext());
        Bundle args = getArguments();
        // getArguments() is dereferenced without a check, so this fragment must be started with an
        // arguments Bundle. A missing "lottery_key" only makes hasLotteryKey false.
        lotteryKey = args.getString("lottery_key");
        hasLotteryKey = !TextUtils.isEmpty(lotteryKey);
        initViews();
        presenter = new MyNumsPresenter();
        presenter.attachView(this);
        presenter.saveTrendKey(lotteryKey);
        // This one-off issue update is keyed per lottery key. The flag is written only when both
        // the config items and currentLottery were available in the task, so if either was null
        // the task runs again on the next creation.
        boolean reverted = PrefsHelper.getInstance().getBooleanOrDefault("revert_db_comment_" + lotteryKey, false);
        if (!reverted) {
            String loadingText = "号码库数据加载中...";
            final LoadingDialog loadingDialog = createLoadingDialog(getActivity(), loadingText);
            loadingDialog.show();
            // The issue update runs off the main thread behind a loading dialog. The list refresh
            // is then posted back to the UI thread.
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (LotteryConfigManager.lotteryItems != null && currentLottery != null) {
                        LotteryItem lotteryItem = LotteryConfigManager.lotteryItems.get(currentLottery.code);
                        if (lotteryItem != null) {
                            if (lotteryItem.latestResult != null && !TextUtils.isEmpty(lotteryItem.latestResult.issue)) {
                                dbManager.updateIssues(currentLottery.code, lotteryItem.latestResult.issue);
                            }
                        }
                        PrefsHelper.getInstance().putBoolean("revert_db_comment_" + lotteryKey, true);
                    }
                    // The refresh and the dialog dismissal happen only on API 17 and later, and
                    // only while the activity is attached and neither destroyed nor finishing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (getActivity() != null){
                            if (!getActivity().isDestroyed()&&!getActivity().isFinishing()) {
                                // 在主线程中刷新ui
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //刷新列表的数据落库后的新数据
                                        refreshList();
                                    }
                                });
                                loadingDialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored tickets are listed each time the page opens or comes back, e.g. from 编辑号码.
        refreshList();
    }

    /**
     * Enables the bulk buttons when at least one selectable order is checked. Only LotteryOrder
     * entries are examined. Orders with bonusLevel 1 are skipped, and an empty list leaves every
     * button disabled.
     */
    final void updateActionButtonState() {
        boolean btnEnable = false;
        for (Object item : items) {
            if (item instanceof LotteryOrder) {
                LotteryOrder note = (LotteryOrder) item;
                if (note.bonusLevel == 1) {// 该类号码不参与选择
                    continue;
                }
                if (note.finished) {
                    btnEnable = true;
                    break;
                }
            }
        }
        buyButton.setEnabled(btnEnable);
        buyButton.setSelected(btnEnable);
        copyButton.setEnabled(btnEnable);
        copyButton.setSelected(btnEnable);
        deleteButton.setSelected(btnEnable);
        deleteButton.setEnabled(btnEnable);
        deleteButton.setEnabled(btnEnable);
    }

    /**
     * setFillAfter keeps the scroll view at the animation's end position after sliding.
     */
    private void showCategoryPanel() {
        categoryOverlay.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.icon_arrow_up);
        TranslateAnimation enterAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.mynums_category_enter_anim);
        enterAnim.setFillAfter(true);
        lotteryTypeScrollView.startAnimation(enterAnim);
    }

    /**
     * The overlay is hidden and the arrow flipped only once the exit animation ends, so the
     * slide-out stays visible while it runs.
     */
    private void hideCategoryPanel() {
        TranslateAnimation exitAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.mynums_category_exit_anim);
        exitAnim.setFillAfter(true);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                categoryOverlay.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.icon_arrow_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lotteryTypeScrollView.startAnimation(exitAnim);
    }

    private void initViews() {
        titleLayout = (LinearLayout) rootView.findViewById(R.id.page_header_title_layout);
        emptyView = (TextView) rootView.findViewById(R.id.mynums_list_empty);
        operationText = (TextView) rootView.findViewById(R.id.operation);
        bottomSelectionLayout = (LinearLayout) rootView.findViewById(R.id.bottom_selection);
        deleteButton = (Button) rootView.findViewById(R.id.selection_delete);
        copyButton = (Button) rootView.findViewById(R.id.selection_copy);
        buyButton = (Button) rootView.findViewById(R.id.selection_buy);
        // ClickableSpan only receives taps when the TextView uses a LinkMovementMethod.
        emptyView.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the empty-state text with two clickable words. "号码推荐" opens
        // RecommendationFragment with the current key, and "选号" opens the number selector for that
        // key.
        SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("亲，您还未添加号码\n您可以在");
        spanBuilder.append("号码推荐");
        spanBuilder.setBold();
        spanBuilder.setForegroundColor(Color.RED);
        spanBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle params = new Bundle();
                params.putString("lotterykey", lotteryKey);
                MultiTabActivity.startFragment(getActivity(), RecommendationFragment.class, params);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the link colour set by super, so both links use title_start_color.
                ds.setColor(getResources().getColor(R.color.title_start_color));
            }
        });
        spanBuilder.append("和");
        spanBuilder.append("选号");
        spanBuilder.setBold();
        spanBuilder.setForegroundColor(Color.RED);
        spanBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", lotteryKey));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.title_start_color));
            }
        });
        spanBuilder.append("里添加需要保存的号码");
        emptyView.setText(spanBuilder.build());
        // The buy button appears only when the numberLibrary config at position 4 has a non-empty
        // title. Otherwise it stays hidden.
        final BetInfo betInfo = LotteryKeeperUtils.getConfigByPosition(4, "numberLibrary");
        if (betInfo != null && !TextUtils.isEmpty(betInfo.getTitle())) {
            buyButton.setText(betInfo.getTitle());
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "购买-试验");
                    LotteryKeeperUtils.openKeeperRecommend(view.getContext(), betInfo.subtitle, betInfo.index, "haomaku");
                }
            });
        } else {
            buyButton.setVisibility(View.GONE);
        }
        checkBox = (ImageView) rootView.findViewById(R.id.checkbox);
        categoryOverlay = (RelativeLayout) rootView.findViewById(R.id.category_overlay);
        lotteryTypeScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView_lottery_type);
        lotteryTypeContainer = (LinearLayout) rootView.findViewById(R.id.lottery_type_container);
        arrowImage = (ImageView) rootView.findViewById(R.id.img_category);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mynums_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The one onClick below dispatches every id registered here.
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.selection_delete, R.id.selection_selectAll, R.id.selection_copy, R.id.operation, R.id.page_header_title_layout, R.id.category_overlay});
    }

    public void refreshList() {
        // No lottery is chosen before onTrendFiltered runs, so the call does nothing until then.
        if (currentLottery == null) {
            return;
        }
        // onItemsLoaded appends to this list, so clearing it first keeps a reload from duplicating
        // entries.
        items.clear();
        presenter.loadTrendWithOptions(currentLottery, adapter, tags, lotteryTypes, filterMap);
    }

    /**
     * Flips the select-all state and applies it to every selectable item, then refreshes the
     * buttons and rows.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        checkBox.setSelected(allSelected);
        setItemsChecked(allSelected);
        updateActionButtonState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.operation) {
            // While the category panel is open, the first tap only closes it and edit mode is left
            // unchanged.
            if (categoryOverlay.getVisibility() == View.VISIBLE) {
                hideCategoryPanel();
                return;
            }
            hideCategoryPanel();
            editMode = !editMode;
            adapter.setEditable(editMode);
            operationText.setText(this.editMode ? "完成" : "操作");
            // This logs the label the button showed before the tap. When edit mode turns on it
            // logs "操作", and when it turns off it logs "完成".
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", (this.editMode ? "操作" : "完成"));
            bottomSelectionLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
            checkBox.setSelected(false);
            // Each switch of edit mode starts with nothing selected.
            setAllSelected(false);
        } else if (id == R.id.selection_selectAll) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "全选");
            toggleSelectAll();
        } else if (id == R.id.selection_delete) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "删除");
            // The whole list is handed over; the deletion itself waits for the confirm dialog in
            // onListLoaded.
            presenter.saveTrendList(items);
        } else if (id == R.id.page_header_title_layout) {
            if (categoryOverlay.getVisibility() == View.VISIBLE) {
                hideCategoryPanel();
            } else {
                showCategoryPanel();
            }
        } else if (id == R.id.category_overlay) {
            hideCategoryPanel();
        } else if (id == R.id.selection_copy) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "复制");
            // The checked text is fetched twice, once for the clipboard and once for sharing. The
            // selection is cleared only after both.
            CommonUtils.copyToClipboard(adapter.getCheckedNotesText(), getContext());
            CommonUtils.showToast("复制成功", getContext());
            ShareManager.getInstance().shareTextToWeChat(getContext(),adapter.getCheckedNotesText());
            setAllSelected(false);
        }
    }

    /**
     * Handles the title bar's back action. Returning true consumes it. In edit mode with data, it
     * leaves edit mode by re-dispatching the operation button, whose id is R.id.operation.
     * Otherwise, if the category panel is open, it closes it.
     */
    @Override
    public boolean isCustomTitleBar() {
        if (this.editMode) {
            // With no adapter or no entries, edit mode is not unwound here, and the open-panel
            // check below is skipped too.
            if (adapter == null || items.size() <= 0) {//如果没有订单数据
                return super.isCustomTitleBar();
            }
            onClick(operationText);
            return true;
        }
        if (categoryOverlay != null && categoryOverlay.getVisibility() == View.VISIBLE) {
            onClick(categoryOverlay);
            return true;
        }
        return super.isCustomTitleBar();
    }

    /**
     * Syncs the select-all checkbox with the rows. It is set only when every selectable order is
     * finished and every NumberItem is selected. An empty list leaves it checked.
     */
    public void baseUtil() {
        boolean btnEnable = true;
        for (Object item : items) {
            if (item instanceof LotteryOrder) {
                LotteryOrder note = (LotteryOrder) item;
                if (note.bonusLevel == 1) {// 该类号码不参与选择
                    continue;
                }

                if (!note.finished) {
                    btnEnable = false;
                    break;
                }
            } else if (item instanceof NumberItem) {
                NumberItem numberItem = (NumberItem) item;
                if (!numberItem.selected) {
                    btnEnable = false;
                    break;
                }
            }
        }
        allSelected = btnEnable;
        checkBox.setSelected(allSelected);
    }

    public void updateEmptyState() {
        // This only hides controls for an empty list. It never shows them again; onItemsLoaded
        // does that.
        if (items != null && items.size() <= 0) {
            bottomSelectionLayout.setVisibility(View.GONE);
            operationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapLoaded(HashMap<String, String> notes) {
        adapter.setIssueNotes(notes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResultsLoaded(final ArrayList<LotteryResult> results) {
        // The list reloads only once an adapter exists and at least one result came back.
        if (adapter != null && results.size() > 0) {
            refreshList();
        }
    }

    /**
     * Asks for confirmation before deleting, showing the number of entries. Only a tap on
     * btn_delete removes the records, one at a time, and then reloads the list.
     */
    @Override
    public void onListLoaded(final ArrayList<LotteryOrder> entries) {
        CommonDialogs.showMyNumsDeleteDialog(getContext(), entries.size(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_delete) {
                    for (LotteryOrder order : entries) {
                        dbManager.deleteRecord(order);
                    }
                    refreshList();
                }
            }
        });
    }

    public void setAllSelected(boolean selected) {
        allSelected = selected;
        checkBox.setSelected(allSelected);
        setItemsChecked(allSelected);
        updateActionButtonState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        showProgressDialog2();
    }

    /**
     * Filters and tags reset on every lottery switch. The network trend request is skipped when
     * offline, while the local loads still run.
     */
    private void reloadData(String key) {
        filterMap.clear();
        tags.clear();
        presenter.loadTrend(currentLottery);
        presenter.loadTrendItems(currentLottery, tags, key);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            presenter.showTrend(currentLottery);
        }
    }

    private TextView createCategoryView(final String category) {
        final TextView categoryView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_category_layout, lotteryTypeContainer, false);
        try {
            // If the name lookup throws, the chip keeps the layout's own text instead of failing
            // the page.
            categoryView.setText(TrendUtil.getLotteryName(category));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentLottery != null && currentLottery.code.equals(category)) {
            categoryView.setSelected(true);
        }
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategoryPanel();
                arrowImage.setImageResource(R.drawable.icon_arrow_down);
                // Clears the highlight on every chip before selecting this one, so only one stays
                // highlighted.
                if (lotteryTypeContainer != null && lotteryTypeContainer.getChildCount() > 0) {
                    for (int i = 0; i < lotteryTypeContainer.getChildCount(); i++) {
                        View childAt = lotteryTypeContainer.getChildAt(i);
                        if (childAt != null) {
                            childAt.setSelected(false);
                        }
                    }
                }
                categoryView.setSelected(true);
                setAllSelected(false);
                // Tapping the current lottery only closes the panel and clears the selection;
                // nothing is reloaded.
                if (currentLottery.code.equals(category)) {
                    return;
                }
                // The chosen key is saved under the same preference that onTrendFiltered writes.
                PrefsHelper.getInstance().putString("_vct_last_mynums_lotterykey", category);
                currentLottery = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(category));
                reloadData(category);
                if (adapter != null) {
                    refreshList();
                }
                setupTitleBarWithText(getView(), "号码库-" + TrendUtil.getLotteryName(category));
            }
        });
        return categoryView;
    }

    /**
     * Appends the loaded entries and inserts an "ad_among" marker and an "ad_bottom" marker. The
     * position is found in the incoming list and applied to this.items, so the two line up when
     * this.items was empty before, as after refreshList.
     */
    @Override
    public void onItemsLoaded(ArrayList items) {
        this.items.addAll(items);
        if (items.size() > 0) {
            int idx = 0;
            for (Object obj : items) {
                if (obj instanceof Counter) {
                    // The marker goes right after the first Counter. Example: for [A, Counter, B,
                    // C], idx is 2, which is below size-1 (3), giving [A, Counter, ad_among, B, C,
                    // ad_bottom].
                    idx = items.indexOf(obj) + 1;
                    break;
                }
            }
            // When the Counter is last or second to last, or there is none, the marker goes to the
            // top. Example: for [A, Counter, B], idx 2 is not below size-1 (2), so idx becomes 0.
            if (idx >= items.size() - 1) {
                idx = 0;
            }
            this.items.add(idx, "ad_among");
            this.items.add("ad_bottom");
        }
        if (this.items.size() == 0) {
            CommonUtils.setViewVisibility(this.recyclerView, View.GONE);
            CommonUtils.setViewVisibility(this.emptyView, View.VISIBLE);
            CommonUtils.setViewVisibility(operationText, View.GONE);
            CommonUtils.setViewVisibility(bottomSelectionLayout, View.GONE);
        } else {
            CommonUtils.setViewVisibility(emptyView, View.GONE);
            CommonUtils.setViewVisibility(recyclerView, View.VISIBLE);
            CommonUtils.setViewVisibility(operationText, View.VISIBLE);
            if (editMode) {
                CommonUtils.setViewVisibility(bottomSelectionLayout, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibility(bottomSelectionLayout, View.GONE);
            }
        }
        updateEmptyState();
        updateActionButtonState();
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty message hides the description line instead of showing blank text.
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.load_dialog_style);
        if (!TextUtils.isEmpty(message)) {
            dialog.setDescription(message, View.VISIBLE);
        } else {
            dialog.setDescription("", View.GONE);
        }
        return dialog;
    }

    /**
     * The progress dialog started in onRefresh is closed here on failure.
     */
    @Override
    public void onRequestError(int code, Object args, Object extra) {
        super.onError(code, args, extra);
        hideProgressDialog2();
        CommonUtils.showToast("获取走势图数据失败，请检查网络", getContext());
    }

    /**
     * Sets the lottery for the page and builds a fresh adapter over the shared items, carrying
     * over the current edit mode. It then sets up the title and the switcher, reloads data and
     * fills the category chips.
     */
    @Override
    public void onTrendFiltered(String lotteryKey, TrendUtil.TrendConfig config, ArrayList<String> filterTags) {
        currentLottery = config;
        adapter = new MyNumsAdapter(getActivity(), items, lotteryKey, itemActionListener);
        adapter.setEditable(editMode);
        recyclerView.setAdapter(adapter);
        CommonUtils.setViewVisibility(operationText, config == null ? View.GONE : View.VISIBLE);
        // A passed-in key locks the page to that lottery. Without one, the switcher is enabled
        // only when a config exists.
        if (hasLotteryKey) {// 如果传递了lotteryKey过来
            titleLayout.setEnabled(false);
            arrowImage.setVisibility(View.GONE);
        } else {
            if (config == null) {// 没有号码库数据
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                operationText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                titleLayout.setEnabled(false);
            } else {// 显示号码库数据
                titleLayout.setEnabled(true);
                arrowImage.setVisibility(View.VISIBLE);
            }
        }
        setupTitleBarWithText(rootView, config == null ? "号码库" : "号码库-" + config.displayName);
        reloadData(lotteryKey);
        if (config != null) {
            PrefsHelper.getInstance().putString("_vct_last_mynums_lotterykey", config.code);
            // Chips are appended in order. If the tags lack the current code, its chip goes first.
            // Example: with code A and tags [B], the chips are A then B; with tags [B, A], the
            // chips are B then A.
            if (filterTags != null && filterTags.size() > 0) {
                if (!filterTags.contains(config.code)) {
                    TextView tv = createCategoryView(config.code);
                    lotteryTypeContainer.addView(tv);
                }
                for (String tag : filterTags) {
                    TextView tv = createCategoryView(tag);
                    lotteryTypeContainer.addView(tv);
                }
            } else {
                TextView tv = createCategoryView(config.code);
                lotteryTypeContainer.addView(tv);
            }
        }
        allSelected = false;
    }

    /**
     * Writes the selection onto each item. Orders with bonusLevel 1 keep their flag, and
     * NumberItems are always set. This does not redraw rows or buttons by itself.
     */
    public void setItemsChecked(boolean selected) {
        allSelected = selected;
        for (Object item : items) {
            if (item instanceof LotteryOrder) {
                LotteryOrder note = (LotteryOrder) item;
                if (note.bonusLevel != 1) {
                    note.finished = selected;
                }
            } else if (item instanceof NumberItem) {
                NumberItem note = (NumberItem) item;
                note.selected = selected;
            }
        }
    }

    @Override
    public void onTagsLoaded(String[] tags) {
        // Stored so that later refreshList calls pass these tags back to the presenter.
        lotteryTypes = tags;
        adapter.setHighlightNums(tags);
    }

    /**
     * 打开所选号码的走势图
     *
     * @param option 走势图过滤器
     */
    @Override
    public void onTrendUpdated(TrendOption option) {
        hideProgressDialog2();
        Bundle args = new Bundle();
        // Uses the order parked by ItemMenuClickListener's trend action, so pendingItem must be
        // set before this callback arrives.
        args.putString("lottery_key", pendingItem.orderNo);
        args.putString("trend_group", option.key);
        args.putString("title", option.name);
        LotteryOrder order = pendingItem;
        int mul = order.multiple;
        // For jinuo orders the multiple is folded to 2 or 0, so the type string is "3" above 20
        // and "2" otherwise. This matches the style used by the edit action. Other orders use
        // max(1, multiple) + 1, so multiple 4 gives "5".
        if (TrendUtil.isJinuo(order.orderNo)) {
            if (mul > 20) {
                mul = 2;
            } else {
                mul = 0;
            }
        }
        args.putSerializable("data", NumberLibraryManager.getInstance().convertNumbers(pendingItem.orderNo, String.valueOf(Math.max(1, mul) + 1), pendingItem.playType));
        MultiTabActivity.startFragment(getContext(), TrendFragment.class, args);
    }

    /**
     * The order whose trend page was last requested. It is read by onTrendUpdated.
     */
    LotteryOrder pendingItem;
}

/*
 * Shows the outcome of a number-filtering run: one list row per remaining combination, plus the
 * before and after counts and the shrink rate. The result comes from a static field on
 * FilterFragment, and the fragment arguments supply the lottery key, filter conditions, issue and
 * issue format. Buttons save every row to the number library, share or copy the rows as text, or
 * save the filter conditions under a title. Per-row actions pass through ResultAdapter,
 * MoreClickListener and ItemClickListener, which read and write this fragment's package-private
 * fields issue, lotteryKey, issueFormat and filterResults, and call saveNumbers and
 * refreshEmptyState.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryconfig.RedBlueConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.common.model.FilterResultEntity;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ViewHolder;
import com.pelmebex.common.util.ViewHolderAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.LotteryFilterDbManager;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.FlowLayout;
import com.pelmebex.core.view.LotteryResultView2;
import app.share.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FilterResultFragment extends FragmentBase implements View.OnClickListener {

    private Button keyboardSaveButton;
    private Button shareButton;
    private Button saveButton;
    private Button returnButton;
    private RelativeLayout splashLayout;
    private TextView beforeText;
    private TextView afterText;
    private TextView probabilityText;

    private FragmentActivity activity;
    /**
     * Never null after onCreateView, because a missing argument becomes "", so the equals checks
     * on it cannot throw.
     */
    String lotteryKey;
    /**
     * Null or empty means no issue is known yet, so any save first prompts for one; once the user
     * enters it, it is kept here for later saves.
     */
    String issue;
    String issueFormat;
    private LayoutInflater layoutInflater;
    private View rootView;
    private ListView listView;
    private ResultAdapter resultAdapter;
    /**
     * Backs the list adapter directly: each map is one row whose key is the comma-joined numbers
     * and whose value lists the row's "label=value" tags. Deleting from it and then calling
     * refreshEmptyState updates the list.
     */
    ArrayList<HashMap<String, ArrayList<String>>> filterResults;
    private FilterResultEntity filterResultEntity;
    private ArrayList<FilterConditionEntry> filterConditions;

    private MyNumsDbManager myNumsDbManager;
    private LotteryFilterDbManager lotteryFilterDbManager;

    /**
     * Reads the static FilterFragment.lastResult. If it is null, the counts stay unset and
     * filterResults stays null.
     */
    private void readLastResult() {
        filterResultEntity = FilterFragment.lastResult;
        if (filterResultEntity != null) {
            filterResults = filterResultEntity.getFilterCondition();
        }
    }

    /**
     * Needs initViews to have run first, because it writes into the count views and the list. It
     * creates resultAdapter before refreshEmptyState, which calls notifyDataSetChanged on it.
     */
    private void populateView() {
        if (filterResultEntity != null) {
            beforeText.setText(filterResultEntity.getBeforeShrink() + "注");
            afterText.setText(filterResultEntity.getAfterShrink() + "注");
            probabilityText.setText(filterResultEntity.getShrinkRate());
        }
        resultAdapter = new ResultAdapter(activity, filterResults, R.layout.item_filter_result_layout);
        listView.setAdapter((
                resultAdapter));
        refreshEmptyState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the window from resizing when the keyboard opens. This applies to the whole host
        // activity's window, not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // Assumes arguments were set; getArguments() returning null would fail on the next line.
        Bundle bundle = getArguments();
        lotteryKey = bundle.getString("lottery_key") == null ? "" : bundle.getString("lottery_key");
        filterConditions = bundle.getParcelableArrayList("filter_condition");
        issue = bundle.getString("issue");
        issueFormat = bundle.getString("issue_format");
        activity = getActivity();
        myNumsDbManager = new MyNumsDbManager(getContext());
        lotteryFilterDbManager = new LotteryFilterDbManager(activity);
        layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(R.layout.filterresult_layout, null, false);
        // filterConditions is read from the arguments before initViews, which uses it to decide
        // whether the save-conditions button starts disabled.
        initViews(rootView);
        readLastResult();
        populateView();
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview_filterresult);
        keyboardSaveButton = (Button) rootView.findViewById(R.id.btn_keyboard_save);
        shareButton = (Button) rootView.findViewById(R.id.btn_share);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);
        returnButton = (Button) rootView.findViewById(R.id.btn_return);
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.rl_splash);
        beforeText = (TextView) rootView.findViewById(R.id.tv_before);
        afterText = (TextView) rootView.findViewById(R.id.tv_after);
        probabilityText = (TextView) rootView.findViewById(R.id.tv_probability);

        keyboardSaveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        if (filterConditions == null || filterConditions.size() == 0) {
            saveButton.setEnabled(false);
        }
        returnButton.setOnClickListener(this);
    }

    /**
     * Shows the splash layout when there are no rows and hides it otherwise. It is package-private
     * so that deleting a row from ItemClickListener can refresh the list.
     */
    final void refreshEmptyState() {
        if (filterResults == null || filterResults.size() == 0) {
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            splashLayout.setVisibility(View.GONE);
        }
        // The bottom button bar is hidden when the list is empty; no branch in this method makes
        // it visible again.
        if (filterResults == null || filterResults.size() == 0) {
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == keyboardSaveButton) {
            if (listView.getAdapter() != null && listView.getAdapter() instanceof ResultAdapter) {
                final ResultAdapter adapter = (ResultAdapter) listView.getAdapter();
                // The bulk save allows up to 100 rows; 101 or more only shows a toast and saves
                // nothing.
                if (adapter.getCount() > 100) {
                    CommonUtils.showToast("一键保存不可超过100注", getActivity());
                } else {
                    // With no issue known, the save waits behind a dialog that asks for one;
                    // otherwise it saves at once using the stored issue.
                    if (TextUtils.isEmpty(issue)) {
                        final CommonDialog dialog = CommonDialog.displayDialog(getActivity(), "自定义期号", "您可以手动输入期号之后，将号码保存到号码库。"
                                + TrendUtil.getLotteryName(lotteryKey) + "格式为" + issueFormat + ",请您正确输入期号", "确定", false);
                        dialog.showSplit();
                        dialog.setInputVisibility(View.VISIBLE);
                        dialog.setInputHint(issueFormat);
                        // DigitsKeyListener(false, true) accepts digits and a decimal point but no
                        // sign.
                        dialog.getInputView().setKeyListener(new DigitsKeyListener(false, true));
                        dialog.setCancelButton("取消", 0, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOkButton("确定", 0, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String input = dialog.getInputText();
                                if (TextUtils.isEmpty(input)) {
                                    CommonUtils.showToast("请输入期号", getContext());
                                    return;
                                }
                                // The entered issue is kept on the fragment before saving, and
                                // saveAllNumbers reads it from there.
                                issue = input;
                                saveAllNumbers(adapter);
                                CommonUtils.showToast("已成功保存选号,可到'号码库'查看", getContext());
                                dialog.dismiss();
                            }
                        });
                    } else {
                        saveAllNumbers(adapter);
                        CommonUtils.showToast("已成功保存选号,可到'号码库'查看", getContext());
                    }
                }
            }
        } else if (v == shareButton) {
            if (listView.getAdapter() != null && listView.getAdapter() instanceof ResultAdapter) {
                final ResultAdapter adapter = (ResultAdapter) listView.getAdapter();
                // The share text starts with the config's display name. Each row then contributes
                // only the first key from its map, formatted by display name.
                TrendUtil.TrendConfig config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey));
                String numbers = config.displayName + "选号:\n";
                for (int i = 0; i < adapter.getCount(); i++) {
                    String key = null;
                    final HashMap<String, ArrayList<String>> map = adapter.getItem(i);
                    Iterator<String> iterator = map.keySet().iterator();
                    if (iterator.hasNext()) {
                        key = iterator.next();
                        String[] tmp = key.split(",");
                        if (config.displayName.equals("双色球")) {
                            String s = "";
                            for (int j = 0; j < tmp.length; j++) {
                                // Writes "+" after the sixth number (index 5), commas between the
                                // others and nothing after the last one. For example,
                                // 01,02,03,04,05,06,07 becomes 01,02,03,04,05,06+07.
                                s += tmp[j] + (j == 5 ? "+" : (j == tmp.length - 1 ? "" : ",")) ;
                            }
                            numbers += s + "\n";
                        } else if (config.displayName.equals("大乐透")) {
                            String s = "";
                            for (int j = 0; j < tmp.length; j++) {
                                // Same scheme, but the "+" comes after the fifth number (index 4):
                                // 01,02,03,04,05,06,07 becomes 01,02,03,04,05+06,07.
                                s += tmp[j] + (j == 4 ? "+" : (j == tmp.length - 1 ? "" : ",")) ;
                            }
                            numbers += s + "\n";
                        } else {
                            numbers += key + "\n";
                        }

                    }

                }
                // Only these three keys get the multiline formatting and a share sheet. Every
                // other key only has the raw text copied, and the toast appears in both cases.
                if (lotteryKey.equals("shuangseqiu") ||
                        lotteryKey.equals("daletou") ||
                        lotteryKey.equals("qilecai")) {
                    CommonUtils.copyToClipboard(CommonUtils.formatMultiline(numbers, TrendUtil.getLotteryName(lotteryKey), true), getContext());
                    ShareManager.getInstance().shareText(getContext(), CommonUtils.formatMultiline(numbers, TrendUtil.getLotteryName(lotteryKey), true));
                } else {
                    CommonUtils.copyToClipboard(numbers, getContext());
                }
                CommonUtils.showToast("复制成功", getContext());
            }
        } else if (v == saveButton) {
            if (filterConditions != null && filterConditions.size() > 0) {
                // The time is taken when the button is pressed, not when the dialog is confirmed,
                // so every condition saved in this batch gets the same create time.
                final long saveTime = System.currentTimeMillis();
                CommonDialogs.showFilterSaveDialog(getContext(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_ok) {
                            // The title is taken from the tag on the clicked OK view.
                            String saveTitle = v.getTag().toString();

                            // The title must be 1 to 16 characters. Failing either check shows a
                            // toast and saves nothing.
                            if (TextUtils.isEmpty(saveTitle)) {
                                CommonUtils.showToast("缩水方案名称不能为空", getContext());
                                return;
                            } else if (saveTitle.length() > 16) {
                                CommonUtils.showToast("缩水方案名称不能超过16位", getContext());
                                return;
                            }

                            // Each condition object in the argument list is updated in place with
                            // the title and time, then inserted as its own database row.
                            for (int i = 0; i < filterConditions.size(); i++) {
                                FilterConditionEntry condition = filterConditions.get(i);
                                condition.setSaveTitle(saveTitle);
                                condition.setCreateTime(saveTime);
                                lotteryFilterDbManager.insertFilter(condition);
                            }
                            CommonUtils.showToast("保存缩水条件成功", getContext());
                            // Disabling the button stops the same condition set from being
                            // inserted a second time.
                            saveButton.setEnabled(false);
                        }
                    }
                });
            }

        } else if (v == returnButton) {
            // Finishes the whole host activity rather than popping just this fragment.
            activity.finish();
        }
    }

    /**
     * For each row it saves only the first key of that row's map, splitting the numbers into red
     * and blue by the config's redCount, and storing one LotteryOrder per row under the current
     * issue.
     */
    private void saveAllNumbers(ResultAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            String key = null;
            final HashMap<String, ArrayList<String>> map = adapter.getItem(i);
            Iterator<String> iterator = map.keySet().iterator();
            if (iterator.hasNext()) {
                key = iterator.next();
                TrendUtil.TrendConfig trendConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey));
                if (TrendUtil.isQilecai(lotteryKey)) {
                    trendConfig.blueCount = 0;
                }
                String[] tmp = key.split(",");
                String red = "", blue = "", number = "";
                // the first redCount numbers are red, the rest are joined after a "+"
                for (int i1 = 0; i1 < tmp.length; i1++) {
                    String s = tmp[i1];
                    // The split depends only on position: indexes below redCount go to red, and
                    // everything after them goes to blue.
                    if (i1 < trendConfig.redCount) {
                        red += s + ",";
                    } else {
                        blue += s + ",";
                    }
                }
                // Cuts the trailing comma from each part and adds "+" and the blue part only when
                // blue is non-empty. With redCount 6, 01,02,03,04,05,06,07 becomes
                // 01,02,03,04,05,06+07, and a six-number key gets no "+". The key and redCount
                // must put at least one number in red.
                number = red.substring(0, red.length() - 1) + (blue.length() > 0 ? ("+" + blue.substring(0, blue.length() - 1)) : "");
                LotteryOrder order = new LotteryOrder(lotteryKey, issue, 0, number);

                myNumsDbManager.addRecord(MyNumsDbManager.getTableName(), order);
            }

        }
    }

    /**
     * Saves one row the same way saveAllNumbers does. ItemClickListener and ConfirmClickListener
     * call it after issue has been set.
     */
    void saveNumbers(HashMap<String, ArrayList<String>> map) {
        Iterator<String> iterator = map.keySet().iterator();
        if (iterator.hasNext()) {
            String key = iterator.next();

            TrendUtil.TrendConfig trendConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey));
            if (TrendUtil.isQilecai(lotteryKey)) {
                trendConfig.blueCount = 0;
            }
            String[] tmp = key.split(",");
            String red = "", blue = "", number = "";
            for (int i1 = 0; i1 < tmp.length; i1++) {
                String s = tmp[i1];
                if (i1 < trendConfig.redCount) {
                    red += s + ",";
                } else {
                    blue += s + ",";
                }
            }
            number = red.substring(0, red.length() - 1) + (blue.length() > 0 ? ("+" + blue.substring(0, blue.length() - 1)) : "");
            LotteryOrder order = new LotteryOrder(lotteryKey, issue, 0, number);

            myNumsDbManager.addRecord(MyNumsDbManager.getTableName(), order);


        }
    }

    /**
     * Binds each result row: the number balls, a flow of label/value tag cells, and a "more"
     * button that opens the per-row operation dialog. fragment gives the listeners access to the
     * enclosing fragment.
     */
    class ResultAdapter extends ViewHolderAdapter<HashMap<String, ArrayList<String>>> {
        final FilterResultFragment fragment = FilterResultFragment.this;

        public ResultAdapter(Context context, List<HashMap<String, ArrayList<String>>> list, int layoutId) {
            super(context, list, layoutId);
        }

        /**
         * Unlike the save and share paths, this loop ends on the last key of the map; for a
         * single-key row both give the same key.
         */
        @Override
        public void convert(final ViewHolder holder, final HashMap<String, ArrayList<String>> map) {
            String key = "";
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                key = it.next();
            }
            ArrayList<String> typesArray = map.get(key);
            // The tag group is shown only when the row's tag list is non-null and non-empty.
            if (typesArray != null && typesArray.size() > 0) {
                bindNumberGroup(holder, typesArray);
                holder.setVisibility(R.id.ll_type_group, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.ll_type_group, View.GONE);
            }
            bindLotteryNumbers(holder, key);
            bindMoreButton(holder, map);
        }

        private void bindMoreButton(ViewHolder holder, final HashMap<String, ArrayList<String>> map) {
            // A new MoreClickListener is built on each bind, so it always holds the map this view
            // currently shows.
            holder.setOnClickListener(R.id.iv_more, new MoreClickListener(this, map));
        }

        private void bindNumberGroup(ViewHolder holder, ArrayList<String> typesArray) {
            FlowLayout flowLayout = (FlowLayout) holder.findView(R.id.flow_layout);
            // Clearing first prevents tag cells from a recycled row from piling up on top of the
            // new ones.
            flowLayout.removeAllViews();
            for (int i = 0; i < typesArray.size(); i++) {
                addNumberCell(flowLayout, typesArray.get(i));
            }
        }

        private void addNumberCell(FlowLayout flowLayout, String number) {
            flowLayout.setHorizontalSpacing(BallUtil.dpToPx(context, 10.0F));
            flowLayout.setVerticalSpacing(BallUtil.dpToPx(context, 10.0F));
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cellview, null, false);
            TextView firstNumber = (TextView) layout.findViewById(R.id.first);
            TextView secondNumber = (TextView) layout.findViewById(R.id.second);
            // Only entries containing "=" fill the two text views, splitting them at "=" into
            // first and second; other entries add a cell without setting either view's text.
            if (number.contains("=")) {
                String s[] = number.split("=");
                firstNumber.setText(s[0]);
                secondNumber.setText(s[1]);
            }
            flowLayout.addView(layout);
        }

        private void bindLotteryNumbers(ViewHolder holder, String number) {
            LotteryResultView2 lotteryResultView = (LotteryResultView2) holder.findView(R.id.numbers);
            // Looks up the lottery's config by key in the static LotteryConfigManager map. For
            // this key it changes displayMode on that shared config object, then builds a result
            // and fills it from the comma-joined number string.
            LotteryConfig lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryKey);
            if (TrendUtil.isQilecai(lotteryKey)) {
                ((RedBlueConfig) lotteryConfig).displayMode = 0;
            }
            LotteryResult lotteryResult = lotteryConfig.createResult();
            lotteryConfig.fillResult(number, lotteryResult);
            lotteryResultView.setLotteryResult(lotteryResult);
        }
    }
}

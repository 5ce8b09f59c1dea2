/*
 * Screen that gathers picked numbers and filter conditions, then sends both to the server.
 * onCreateView reads the arguments and shows the numbers with their bet count. Clicks open the
 * number picker, the saved-conditions list or the add-condition screen for a result, and
 * handleActivityResult updates nums or the shared conditions list. runFilter builds a JSON body
 * and posts it with this fragment as listener; onSuccess stores the result in the static
 * lastResult before FilterResultFragment opens. The conditions list is one instance shared with
 * the adapter, so it is only changed in place.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.adapter.FilterConditionAdapter;
import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.PositionBetRule;
import com.pelmebex.common.bet.SpanBetRule;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.CommonFilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.common.model.FilterResultEntity;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.LotteryFilterDbManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * 缩水过滤: the picked numbers (passed in, or picked here through the number selection in filter
 * mode), the conditions (a saved scheme from 常用条件, or a new scheme from 添加条件, both kept by
 * LotteryFilterDbManager), and the run, which posts both to v6/shrink/filter and opens
 * FilterResultFragment with the result.
 */
public class FilterFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

    /** The result of the last run; FilterResultFragment reads it. */
    public static FilterResultEntity lastResult;

    /**
     * The condition types AddFilterConditionFragment offers, per lottery: name = lottery key, type =
     * [{name, key, readme, subtype: [{name, key, column: values to pick}]}]. On saving,
     * AddFilterConditionFragment keys each picked content by its subtype's key.
     */
    public static String filterConfigJson = "["
            + "{\"name\":\"shuangseqiu\",\"type\":["
            + "{\"name\":\"和值\",\"key\":\"sum\",\"readme\":\"红球号码相加之和\",\"subtype\":[{\"name\":\"和值\",\"key\":\"red_sum\",\"column\":[\"21-70\",\"71-90\",\"91-110\",\"111-130\",\"131-183\"]}]},"
            + "{\"name\":\"奇偶比\",\"key\":\"odd\",\"readme\":\"红球奇数与偶数个数之比\",\"subtype\":[{\"name\":\"奇偶比\",\"key\":\"red_odd\",\"column\":[\"0:6\",\"1:5\",\"2:4\",\"3:3\",\"4:2\",\"5:1\",\"6:0\"]}]},"
            + "{\"name\":\"大小比\",\"key\":\"big\",\"readme\":\"红球大号(17-33)与小号个数之比\",\"subtype\":[{\"name\":\"大小比\",\"key\":\"red_big\",\"column\":[\"0:6\",\"1:5\",\"2:4\",\"3:3\",\"4:2\",\"5:1\",\"6:0\"]}]},"
            + "{\"name\":\"跨度\",\"key\":\"span\",\"readme\":\"红球最大号与最小号之差\",\"subtype\":[{\"name\":\"跨度\",\"key\":\"red_span\",\"column\":[\"5-19\",\"20-24\",\"25-29\",\"30-32\"]}]},"
            + "{\"name\":\"连号\",\"key\":\"consecutive\",\"readme\":\"红球中相邻号码的组数\",\"subtype\":[{\"name\":\"连号\",\"key\":\"red_consecutive\",\"column\":[\"0\",\"1\",\"2\",\"3\"]}]}]},"
            + "{\"name\":\"daletou\",\"type\":["
            + "{\"name\":\"和值\",\"key\":\"sum\",\"readme\":\"前区号码相加之和\",\"subtype\":[{\"name\":\"和值\",\"key\":\"red_sum\",\"column\":[\"15-60\",\"61-80\",\"81-100\",\"101-165\"]}]},"
            + "{\"name\":\"奇偶比\",\"key\":\"odd\",\"readme\":\"前区奇数与偶数个数之比\",\"subtype\":[{\"name\":\"奇偶比\",\"key\":\"red_odd\",\"column\":[\"0:5\",\"1:4\",\"2:3\",\"3:2\",\"4:1\",\"5:0\"]}]},"
            + "{\"name\":\"跨度\",\"key\":\"span\",\"readme\":\"前区最大号与最小号之差\",\"subtype\":[{\"name\":\"跨度\",\"key\":\"red_span\",\"column\":[\"4-19\",\"20-26\",\"27-34\"]}]}]}"
            + "]";

    /**
     * The three request codes let handleActivityResult tell apart the screens started from
     * onClick.
     */
    private static final int REQUEST_NUMBERS = 1;
    private static final int REQUEST_COMMON_CONDITION = 2;
    private static final int REQUEST_ADD_CONDITION = 3;

    private String lotteryKey;
    private String nums;
    private int numsType;
    private String issue;
    private String issueFormat;
    /**
     * Final and handed to the adapter in onCreateView, so it is emptied and refilled, never
     * replaced, to keep the list view in step.
     */
    private final ArrayList<FilterConditionEntry> conditions = new ArrayList<>();
    private FilterConditionAdapter adapter;
    private TextView numsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filterfragment_layout, container, false);
        Bundle args = getArguments();
        // Needs arguments; a fragment started without them fails here.
        lotteryKey = args.getString(NumberSelectionMainFragment.LOTTERY_KEY_ARG);
        readNumbers(args);
        setupTitleBarWithText(view, TrendUtil.getLotteryName(lotteryKey) + "缩水过滤");
        numsText = (TextView) view.findViewById(R.id.tv_condition);
        ListView listView = (ListView) view.findViewById(R.id.listview_choice_filter);
        adapter = new FilterConditionAdapter(getActivity(), this, conditions);
        listView.setAdapter(adapter);
        CommonUtils.setClickListenerForIds(view, this, R.id.ll_condition, R.id.btn_add_filter,
                R.id.btn_normal_filter, R.id.join_filter_container);
        showNumbers();
        return view;
    }

    /**
     * Used both for the fragment arguments and for the picker's result extras, so both must use
     * these keys; a missing key leaves null strings and numsType 0.
     */
    private void readNumbers(Bundle args) {
        nums = args.getString(NumberSelectionMainFragment.NUMS_ARG);
        numsType = args.getInt(NumberSelectionMainFragment.NUMS_TYPE_ARG);
        issue = args.getString("issue");
        issueFormat = args.getString("issue_format");
    }

    private void showNumbers() {
        if (TextUtils.isEmpty(nums)) {
            numsText.setText("点击选择号码");
        } else {
            // The count is worked out again on every call, so it follows each new pick.
            numsText.setText(nums + "\n共" + countBets() + "注");
        }
    }

    /**
     * The single bets the picked numbers stand for, by the bet rule of the play: dan-tuo (2) puts
     * the bankers, the dragged numbers and the back zone in separate groups.
     */
    int countBets() {
        BetRuleHolder holder = new BetRuleHolder();
        // numsType 2 is dan-tuo. SpanBetRule overrides only which drawn numbers are checked, so
        // its count is the same as PositionBetRule's.
        if (numsType == 2) {
            holder.setRule(TrendUtil.isQilecai(lotteryKey) ? new SpanBetRule() : new PositionBetRule());
        } else {
            holder.setRule(new GroupBetRule());
        }
        // Spaces are dropped and "&" is treated like "+", so "01,02 & 03+04" becomes the groups
        // "01,02", "03" and "04".
        String[] groups = nums.replace(" ", "").replace("&", "+").split("\\+");
        // With no matching play type the rule gets no columns; GroupBetRule then counts each group
        // as C(n, n) = 1, so the ticket shows 1 bet.
        return holder.calcBetCount(groups, playType(numsType == 2 ? "胆拖" : "普通"), lotteryKey);
    }

    /**
     * Looks up the play by lottery name, then by play name, in the loaded game config; returns
     * null when the config has no items or no match.
     */
    private SelectionNums.SelectionType playType(String name) {
        ArrayList<SelectionNums> items = LotteryGameConfig.getInstance().getItems();
        if (items != null) {
            for (SelectionNums item : items) {
                if (item.getName().equals(lotteryKey)) {
                    for (SelectionNums.SelectionType type : item.getTypes()) {
                        if (type.getName().equals(name)) {
                            return type;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Called by FilterConditionAdapter's delete icon. */
    public void removeCondition(int position) {
        // The position comes from the adapter row, so it must be inside the list or remove throws.
        conditions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_condition) {
            // Opens the number picker in "filter" mode; its result comes back under
            // REQUEST_NUMBERS.
            MultiTabActivity.startSpecForResult(getActivity(), REQUEST_NUMBERS,
                    new FragmentSpec(NumberSelectionMainFragment.class)
                            .putStringArg(NumberSelectionMainFragment.LOTTERY_KEY_ARG, lotteryKey)
                            .putStringArg(NumberSelectionMainFragment.MODE_KEY, "filter"));
        } else if (id == R.id.btn_normal_filter) {
            // Passes whether conditions are already set, so the picked scheme would replace a
            // non-empty list.
            MultiTabActivity.startSpecForResult(getActivity(), REQUEST_COMMON_CONDITION,
                    new FragmentSpec(CommonFilterConditionFragment.class)
                            .putStringArg("lottery_key", lotteryKey)
                            .putBooleanArg("need_show_conformDialog", !conditions.isEmpty()));
        } else if (id == R.id.btn_add_filter) {
            // A fresh entry that carries only the lottery key as its name.
            CommonFilterConditionEntry entry = new CommonFilterConditionEntry();
            entry.setName(lotteryKey);
            MultiTabActivity.startSpecForResult(getActivity(), REQUEST_ADD_CONDITION,
                    new FragmentSpec(AddFilterConditionFragment.class).putParcelableArg("data", entry));
        } else if (id == R.id.join_filter_container) {
            runFilter();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result before the RESULT_OK check.
        super.handleActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NUMBERS && data != null && data.getExtras() != null) {
            // Only the numbers, their type and the issue fields are re-read; lotteryKey stays as
            // it was.
            readNumbers(data.getExtras());
            showNumbers();
        } else if (requestCode == REQUEST_COMMON_CONDITION && data != null) {
            ArrayList<FilterConditionEntry> picked = data.getParcelableArrayListExtra("data");
            // The picked list replaces all current conditions; a null extra clears them.
            setConditions(picked);
        } else if (requestCode == REQUEST_ADD_CONDITION) {
            // The scheme just saved is the newest of this lottery.
            LotteryFilterDbManager dbManager = new LotteryFilterDbManager(getActivity());
            // With no saved schemes for this lottery the lookup below runs with 0.
            long newest = 0;
            for (Long createTime : dbManager.getCreateTimes(lotteryKey)) {
                newest = Math.max(newest, createTime);
            }
            CommonFilterConditionEntry scheme = dbManager.getFilterCondition(lotteryKey, newest);
            dbManager.close();
            // A missing scheme clears the conditions.
            setConditions(scheme == null ? null : scheme.getEntries());
        }
    }

    private void setConditions(ArrayList<FilterConditionEntry> entries) {
        // Cleared and refilled in place because the adapter holds this same list.
        conditions.clear();
        if (entries != null) {
            conditions.addAll(entries);
        }
        adapter.notifyDataSetChanged();
    }

    private void runFilter() {
        // Both guards stop the run before any request or progress dialog.
        if (TextUtils.isEmpty(nums)) {
            CommonUtils.showToast("请先选择号码", getActivity());
            return;
        }
        if (conditions.isEmpty()) {
            CommonUtils.showToast("请选择缩水条件", getActivity());
            return;
        }
        try {
            // The body has the form {"nums", "nums_type", "issue", "conditions": [{"key", "name",
            // "exclude", "content"}]}, with a null issue sent as "".
            JSONObject body = new JSONObject();
            body.put("nums", nums);
            body.put("nums_type", numsType);
            body.put("issue", issue == null ? "" : issue);
            JSONArray array = new JSONArray();
            for (FilterConditionEntry entry : conditions) {
                JSONObject condition = new JSONObject();
                condition.put("key", entry.getFilterKey());
                condition.put("name", entry.getFilterName());
                condition.put("exclude", entry.isExclude());
                // content must be JSON array text; if not, the JSONException is caught below and
                // no request is sent.
                condition.put("content", new JSONArray(entry.conditionsToJson()));
                array.put(condition);
            }
            body.put("conditions", array);
            // The dialog appears only after the whole body is built, so a JSON failure never
            // leaves it showing.
            showProgressDialog2();
            // The answer arrives in onSuccess or onError of this fragment; request code 0 is not
            // checked there.
            MasterRankApi.getInstance().loadShrinkFilter(0, lotteryKey, this, body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result, Object extra) {
        hideProgressDialog2();
        // Kept static for FilterResultFragment to read; each successful run overwrites it.
        lastResult = (FilterResultEntity) result;
        Bundle bundle = new Bundle();
        bundle.putString("lottery_key", lotteryKey);
        // A copy, so later edits to conditions here don't change the list handed to the result
        // screen.
        bundle.putParcelableArrayList("filter_condition", new ArrayList<>(conditions));
        bundle.putString("issue", issue);
        bundle.putString("issue_format", issueFormat);
        MultiTabActivity.startFragment(getActivity(), FilterResultFragment.class, bundle);
    }

    @Override
    public boolean onError(int requestCode, Object error, Object extra) {
        // The dialog is hidden before the base class handles the error.
        hideProgressDialog2();
        return super.onError(requestCode, error, extra);
    }
}

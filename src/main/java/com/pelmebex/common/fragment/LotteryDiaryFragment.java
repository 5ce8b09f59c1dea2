/*
 * Shows the user's lottery purchase notes as a paged, pull-to-refresh list and lets the user add
 * or delete notes. loadDiary requests a page from MasterRankApi and flattens the nested JSON
 * (days, then lottery draws, then tickets) into the shared items list of mixed row objects.
 * DiaryAdapter picks a view type for each object from its class and binds it, handing ticket rows
 * to bindEntry and bindNums, which choose a bet rule to draw the numbers. The two add buttons open
 * a lottery picker and start NumberSelectionMainFragment; the history path first shows a reward ad
 * and then an issue picker. onCreateView must run before loadDiary, because it creates items,
 * adapter and recyclerView.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.adapter.IssueSelectAdapter2;
import com.pelmebex.common.adapter.LotteryTypeSelectAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.ComboBetRule;
import com.pelmebex.common.bet.FixedBetRule;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.PositionBetRule;
import com.pelmebex.common.bet.SingleBetRule;
import com.pelmebex.common.bet.SpanBetRule;
import com.pelmebex.common.lotteryopen.lotteryresult.CharacterLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.SpanUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerListWithLoadingView;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.mynums.NumsView;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购彩随记
 */
public class LotteryDiaryFragment extends FragmentBase implements OnClickListener
{
    /**
     * Created in onCreateView and notified after each successful load; it reads the items list
     * directly.
     */
    private DiaryAdapter adapter;

    /**
     * Wrapper around the list; it is hidden and replaced by emptyStatusLayout when a load leaves
     * no rows.
     */
    private XRecyclerListWithLoadingView diaryListView;

    /**
     * Inner list taken from diaryListView. Its pull-refresh and load-more callbacks drive
     * loadDiary, and loadDiary in turn ends each refresh or load-more on it.
     */
    private XRecyclerView recyclerView;

    /**
     * Flat row list shared by loadDiary and DiaryAdapter. It holds DiaryDateItem, LotteryItem2,
     * LotteryOrder, NoteItem and footerMarker objects in display order, and the adapter derives
     * each row's view type from the object's class. It is null until onCreateView.
     */
    private List<Object> items;
    /**
     * Issue strings from the last recent-list request; they are cleared and refilled on each
     * showIssuePicker success and handed to the issue dialog.
     */
    private List<String> issues = new ArrayList<>();

    /**
     * Next page to request. It is reset to 1 on refresh and incremented after every successful
     * load, so after a refresh of page 1 the next load-more asks for page 2.
     */
    private int page = 1;


    /**
     * Shown with a message in place of diaryListView when a load leaves items empty.
     */
    private CommonViewStatusLayout emptyStatusLayout = null;

    /**
     * Unique sentinel appended after each day's entries. DiaryAdapter recognises it by identity as
     * view type 5, because it is an instance of none of the row classes.
     */
    private Object footerMarker = new Object();

    /**
     * Posts work onto the main looper from network and ad callbacks, so dialogs are always built
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles the two add buttons. The plain one opens the lottery picker and starts
     * NumberSelectionMainFragment with an empty FixIssue. The history one first shows a dialog and
     * a reward ad, then the lottery picker and an issue picker, so that a past issue is passed on
     * as FixIssue.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnAddLotteryNote)
        {
            CommonDialogs.showCaizhongPicker(getActivity(), new LotteryTypeSelectAdapter.ItemSelectListener()
            {
                @Override
                public void onItemSelected(ItemConfig item, int position)
                {
                    // The arguments tell the selection screen which lottery to open, that it was
                    // entered from the notes page, and that no issue is fixed.
                    MultiTabActivity.startFragmentSpec(getActivity(),
                            new FragmentSpec(
                                    NumberSelectionMainFragment.class).putStringArg("lottery_key",
                                    item.key).putBooleanArg("ComFromLotteryNote", true).putStringArg("FixIssue", ""));
                }
            });
        }
        else if (v.getId() == R.id.btnAddHistoryLotteryNote)
        {
            // Tracked before the ad dialog, so the event counts every tap on the history button,
            // whether or not the user goes on.
            AnalyticsManager.getInstance().trackEvent("support_wangcai_for_lottery_history_notes");

            //显示广告
            CommonDialogs.showGotoNoteAdDialog(getActivity(), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdContext context = new AdContext(getActivity(), null);
                    // Shows a full-screen ad at this position; the lottery picker that follows is
                    // reached only through the listener's close or error callbacks.
                    AdManager.getInstance().showAd("lottery-note-reward-rotating",
                            new IFullScreenAdListener()
                            {
                                @Override
                                public void onAdClose(String channel)
                                {
                                    // Posted to the main looper so the picker dialog is created on
                                    // the UI thread, whichever thread reports the close.
                                    mainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            CommonDialogs
                                                    .showCaizhongPicker(getActivity(),
                                                            new LotteryTypeSelectAdapter.ItemSelectListener()
                                                            {
                                                                @Override
                                                                public void onItemSelected(
                                                                        ItemConfig item,
                                                                        int position)
                                                                {
                                                                    // A history note needs an issue, so the chosen
                                                                    // lottery goes on to the issue picker instead of
                                                                    // straight to the selection screen.
                                                                    showIssuePicker(item.key);
                                                                }
                                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onAdError(String channel, String positionId,
                                                      String msg, AdPosition position)
                                {
                                    // A failed ad is treated like a closed one, so the user still
                                    // reaches the lottery picker.
                                    onAdClose(channel);
                                }

                                // Showing or clicking the ad needs no action here; only close and
                                // error move the flow on.
                                @Override
                                public void onAdShow(String channel, AdPosition position,
                                                     View container)
                                {
                                }

                                @Override
                                public void onAdClick(String channel, AdPosition position,
                                                      View container)
                                {
                                }
                            }, context);

                }
            });
        }
    }

    /**
     * Fetches recent issues of the given lottery, fills issues from each entry's issue field and
     * shows a dialog listing them. Picking one starts NumberSelectionMainFragment with that issue
     * as FixIssue. If entries is missing or empty, the dialog is still shown, with an empty list.
     */
    private void showIssuePicker(final String lottery)
    {
        MasterRankApi.getInstance().loadRecentListSimple(lottery, 0, new ResponseListener()
        {
            @Override
            public void onSuccess(int what, Object data, Object attachment) throws Exception
            {
                JSONObject root = (JSONObject) data;
                // Cleared first so that issues of a previously picked lottery don't carry over
                // into this dialog.
                issues.clear();
                JSONArray itemsArray = root.optJSONArray("entries");
                if (itemsArray != null && itemsArray.length() > 0)
                {
                    for (int i = 0; i < itemsArray.length(); i++)
                    {
                        JSONObject obj = itemsArray.optJSONObject(i);
                        issues.add(obj.optString("issue"));
                    }

                }

                // The dialog is posted to the main thread because it is built from inside the
                // network callback.
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CommonDialogs
                                .showIssueSelectDialog(getActivity(), issues,
                                        new IssueSelectAdapter2.StringSelectListener()
                                        {
                                            @Override
                                            public void onItemSelected(String item, int position)
                                            {
                                                // Same arguments as the plain add path, except that
                                                // FixIssue carries the chosen issue string.
                                                MultiTabActivity.startFragmentSpec(getActivity(),
                                                        new FragmentSpec(
                                                                NumberSelectionMainFragment.class)
                                                                .putStringArg("lottery_key",
                                                                        lottery).putBooleanArg(
                                                                "ComFromLotteryNote", true)
                                                                .putStringArg("FixIssue", item));
                                            }
                                        });
                    }
                });


            }

            @Override
            public boolean onError(int what, Object data, Object attachment)
            {
                // On error the error is handled as in the other requests and no picker is shown.
                return LotteryDiaryFragment.super.handleError(data);
            }
        });

    }


    /**
     * Inflates the page, wires the recycler view's pull-to-refresh and load-more to loadDiary,
     * creates items and the adapter, and hooks up the add, help and back buttons. It loads no data
     * itself; onResume starts the first refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_lottery_diary, container, false);
        diaryListView = root.findViewById(R.id.diary_list);
        // The XRecyclerView sits two wrappers down inside diaryListView.
        recyclerView = diaryListView.getRecyclerViewWithTips().getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Refresh reloads from page 1 and replaces items; load-more requests the current page and
        // appends to items.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onLoadMore()
            {
                loadDiary(false);
            }

            @Override
            public void onRefresh()
            {
                loadDiary(true);
            }
        });

        emptyStatusLayout = (CommonViewStatusLayout) root.findViewById(R.id.list_empty_des);

        // items must exist before onResume calls loadDiary, whose success handler clears and fills
        // it.
        items = new ArrayList<>();
        adapter = new DiaryAdapter();
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.btnAddLotteryNote).setOnClickListener(this);
        root.findViewById(R.id.btnAddHistoryLotteryNote).setOnClickListener(this);
        root.findViewById(R.id.ivQuestion).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fixed help dialog explaining the notes feature; it triggers no request.
                CommonDialog.displayDialog(getActivity(), "购彩随记",
                        "购彩随记是帮助彩友们记录每天都购买了什么号码的工具。只需要将号码记录下来，示例应用会自动帮您同步到云端，永不丢失。并且在开奖后，示例应用会立即帮您算奖，方便您看到自己的中奖情况。\n" +
                                "注：考虑部分奖级是浮动奖，最终中奖奖金请以实际票机兑奖为准，示例应用计算奖金仅供参考。",
                        "确定", true);
            }
        });

        root.findViewById(R.id.backBtn).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });

        AnalyticsManager.getInstance().trackEvent("enter_lottery_note_page");
        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Reloads from the first page on every resume, including the first one after onCreateView, so
     * returning from another screen always rebuilds the list from page 1.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadDiary(true);
    }

    /**
     * Requests one page of notes and turns it into rows. With refreshed true it resets page to 1,
     * re-enables load-more and, on success, clears items before adding; otherwise it appends the
     * next page. On both success and error it ends the recycler's refresh or load-more state. On
     * success it also notifies the adapter and switches between the list and the empty view.
     */
    private void loadDiary(final boolean refreshed)
    {
        if (refreshed)
        {
            page = 1;
            // Undoes any earlier setNoMore(true), so paging works again after a refresh.
            recyclerView.setNoMore(false);
        }
        MasterRankApi.getInstance().loadLotteryNotes(0, page, new ResponseListener()
        {
            @Override
            public boolean onError(int what, Object errorObj, Object attachment)
            {
                // The spinner that started this request must be stopped even on failure, or the
                // list stays in its loading state.
                if (refreshed)
                {
                    recyclerView.refreshComplete();
                }
                else
                {
                    recyclerView.loadMoreComplete();
                }
                return LotteryDiaryFragment.super.handleError(errorObj);
            }

            @Override
            public void onSuccess(int what, Object data, Object attachment) throws Exception
            {
                JSONObject root = (JSONObject) data;

                // Incremented on every success, even when the page held no data.
                page++;

                if (refreshed)
                {
                    // Cleared only after a successful refresh, so a failed refresh leaves the old
                    // rows on screen.
                    items.clear();
                }

                // Stays true only when data is missing or has no elements. A single element, even
                // one that yields no rows, counts as non-empty and keeps load-more going.
                boolean empty = true;
                JSONArray rootArray = root.optJSONArray("data");

                if (rootArray != null && rootArray.length() > 0)
                {
                    LotteryOrder billItem = null;
                    empty = false;
                    for (int i = 0; i < rootArray.length(); i++)
                    {
                        JSONObject diaryItem = rootArray.optJSONObject(i);
                        if (diaryItem == null)
                        {
                            // Null day elements are skipped.
                            continue;
                        }
                        String dateStr = diaryItem.optString("date");
                        String dayNotePrice = diaryItem.optString("amount");
                        String dayPrizePrice = diaryItem.optString("prize");

                        JSONArray subArray = diaryItem.optJSONArray("tickets");
                        // A day without tickets adds no rows at all, not even its date header or
                        // footer.
                        if (subArray != null && subArray.length() > 0)
                        {
                            // Date header row: the date plus the day's recorded amount and prize.
                            DiaryDateItem diary = new DiaryDateItem(dateStr, dayNotePrice,
                                    dayPrizePrice);
                            items.add(diary);


                            for (int j = 0; j < subArray.length(); j++)
                            {
                                JSONObject item = subArray.optJSONObject(j);
                                String lottery = item.optString("lottery");
                                JSONArray orders = item.optJSONArray("tickets");
                                String openNums = item.optString("open_number");
                                String issue = item.optString("issue");

                                // The open numbers are parsed into a result object and formatted
                                // back into a comma-and-plus string; formatResult gives null when
                                // no result object was created.
                                LotteryResult lotteryResult = LotteryResult.createResult(lottery,
                                        openNums);

                                String lotteryOpenNumsStr = formatResult(lotteryResult);

                                // Draw header row for this lottery and issue. Its open string
                                // decides, in the adapter, whether the open numbers are shown.
                                LotteryItem2 item2 = new LotteryItem2(lottery, issue,
                                        item.optString("open_time"), lotteryOpenNumsStr);
                                items.add(item2);

                                if (orders != null && orders.length() > 0)
                                {
                                    for (int k = 0; k < orders.length(); k++)
                                    {
                                        JSONObject order = orders.optJSONObject(k);
                                        // Only tickets with a data object become rows; each one
                                        // yields a LotteryOrder row followed by its NoteItem
                                        // summary row.
                                        if (order != null && order.optJSONObject("data") != null)
                                        {
                                            JSONObject orderData = order.optJSONObject("data");
                                            int id = order.optInt("id");
                                            JSONArray arrayInfo = order.optJSONArray("winning_info");
                                            // opened is true only when formatResult returned a
                                            // non-empty string; null and empty strings both count
                                            // as not opened.
                                            final NoteItem noteItem = new NoteItem(order.optString("note"), order.optString("amount"), order.optString("winning_amount"), !TextUtils.isEmpty(lotteryOpenNumsStr));

                                            // The desc of each winning_info element becomes one
                                            // line for the detail dialog, and null elements are
                                            // skipped. If the array is absent or empty,
                                            // winningInfos stays null, which the adapter treats as
                                            // no win.
                                            if (arrayInfo != null && arrayInfo.length() > 0)
                                            {
                                                List<String> infos = new ArrayList<>();
                                                for (int m = 0; m < arrayInfo.length(); m++)
                                                {
                                                    JSONObject val = arrayInfo.optJSONObject(m);
                                                    if (val != null)
                                                    {
                                                        infos.add(val.optString("desc"));
                                                    }
                                                }
                                                noteItem.winningInfos = infos;
                                            }


                                            if (orderData != null)
                                            {
                                                // The ticket row; bindEntry and bindNums read its
                                                // fields back when it is bound.
                                                billItem = new LotteryOrder(lottery,
                                                        orderData.optString("issue"),
                                                        orderData.optInt("numstype"),
                                                        orderData.optString("nums"));
                                                String timeStr = orderData.optString("createtime");
                                                // createtime replaces orderTime only when it is
                                                // present and non-empty.
                                                if (!TextUtils.isEmpty(timeStr))
                                                {
                                                    billItem.orderTime = timeStr;
                                                }

                                                // The note's id is kept in status; the delete action
                                                // in bindEntry sends it back as the id of the note
                                                // to delete.
                                                billItem.status = id;
                                                // Null becomes an empty string so that bindNums can
                                                // call replace on it without a null check.
                                                billItem.winNumbers = lotteryOpenNumsStr == null ? "" : lotteryOpenNumsStr;
                                                // The order matters: the ticket row always comes
                                                // directly before its summary row.
                                                items.add(billItem);
                                                items.add(noteItem);
                                            }
                                        }
                                    }
                                }
                            }

                            // Closes the day's block with the footer row. It is added even when
                            // every ticket of the day was skipped.
                            items.add(footerMarker);
                        }
                    }
                }
                // A refresh always ends with refreshComplete(). A load-more ends with setNoMore(true) when the page was
                // empty and with loadMoreComplete() otherwise.
                if(refreshed)
                {
                    recyclerView.refreshComplete();
                }
                else
                {
                    if(empty)
                    {
                        recyclerView.setNoMore(true);
                    }
                    else
                    {
                        recyclerView.loadMoreComplete();
                    }
                }

                // The whole list is refreshed because rows may have been cleared and replaced.
                adapter.notifyDataSetChanged();

                // The check looks at the whole list, not just this page, so an empty load-more
                // page keeps the earlier rows visible.
                if(items.size() == 0)
                {
                    diaryListView.setVisibility(View.GONE);
                    emptyStatusLayout.setVisibility(View.VISIBLE);
                    emptyStatusLayout.showStatus("暂无购彩随记~");
                }
                else
                {
                    emptyStatusLayout.setVisibility(View.GONE);
                    diaryListView.setVisibility(View.VISIBLE);
                    diaryListView.showRecyclerView();
                }
            }
        });
    }

    /**
     * Draws a ticket's numbers into numsView. Spaces are stripped from both strings, and each is
     * split on + (for example "01,02,03+04" gives ["01,02,03","04"]). A bet rule is then chosen
     * from the play type and the kind of lottery, and BetRuleHolder fills the views from the
     * number parts together with the open-number parts.
     */
    private void bindNums(NumsView numsView, String lottery, int type, String cipher, String openNums)
    {
        // A fresh adapter with an empty list, handed to fillBetViews.
        MyNumsAdapter adapter = new MyNumsAdapter(getContext(), new ArrayList<>(), lottery, null);
        // Old children are removed first because the NumsView belongs to a view holder that the
        // list reuses for other rows.
        numsView.removeAllViews();
        numsView.spacing = 8;
        numsView.textScale = 2.2f;

        BetRuleHolder holder = new BetRuleHolder();
        // Spaces are removed so the split yields bare number groups. openNums is never null here,
        // because loadDiary stores an empty string in its place.
        cipher = cipher.replaceAll(" ", "");
        openNums = openNums.replace(" ", "");

        String[] cipherArray = cipher.split("\\+");
        // On a digit-code lottery, type 1 uses the combo rule.
        if (type == 1 && TrendUtil.isDigitCode(lottery))// 复式
        {
            // Unlike in the other branches, openNumsArray stays null here when there are no open
            // numbers.
            String[] openNumsArray = null;
            if (!TextUtils.isEmpty(openNums))
            {
                openNumsArray = openNums.split("\\+");
            }
            holder.setRule(new ComboBetRule());
            holder.fillBetViews(numsView, cipherArray, openNumsArray, adapter, type);
        }
        else if (TrendUtil.isDigitCode(lottery))
        {
            String[] openNumsArray = new String[]{};
            if (!TextUtils.isEmpty(openNums))
            {
                openNumsArray = openNums.split("\\+");
            }

            // Types up to 20 map to a single-bet rule: values up to 10 are kept as they are and 11
            // to 20 drop 10, so 13 gives SingleBetRule(3). Above 20 the value is type minus 20, so
            // 23 gives FixedBetRule(3).
            if (type <= 20)
            {
                int value = type <= 10 ? type : type - 10;
                holder.setRule(new SingleBetRule(value));
            }
            else
            {
                int value = type - 20;
                holder.setRule(new FixedBetRule(value));
            }
            holder.fillBetViews(numsView, cipherArray, openNumsArray, adapter, type);
        }
        else
        {
            String[] openNumsArray = new String[]{};
            if (!TextUtils.isEmpty(openNums))
            {
                openNumsArray = openNums.split("\\+");
            }
            // For other lotteries, types 0, 1 and 4 use the group rule. Type 2 uses the span rule
            // when TrendUtil.isQilecai is true and the position rule otherwise. Type 3 uses the
            // contains rule.
            if (type == 0 || type == 1 || type == 4)
            {
                holder.setRule(new GroupBetRule());
            }
            else if (type == 2)
            {
                if (TrendUtil.isQilecai(lottery))
                {
                    holder.setRule(new SpanBetRule());
                }
                else
                {
                    holder.setRule(new PositionBetRule());
                }
            }
            else if (type == 3)
            {
                holder.setRule(new com.pelmebex.common.bet.ContainsBetRule());
            }

            holder.fillBetViews(numsView, cipherArray, openNumsArray, adapter, type);
        }
    }

    /**
     * Binds a ticket row. It picks the label from bonusLevel and multiple, draws the numbers
     * through bindNums and wires the operation button to a delete flow. A successful delete shows
     * a toast and refreshes from page 1.
     */
    private void bindEntry(final BaseViewHolder holder, int position, final LotteryOrder order)
    {
        String lotteryName = "";
        // bonusLevel 0 shows the numbers and a play-type label. Digit-code lotteries get their
        // label from CommonUtils.formatIndexLabel; the others map multiple 0 to 4 to fixed labels,
        // and any other value leaves the label empty.
        if (order.bonusLevel == 0)
        {
            // 投注
            holder.setVisibleOrGone(R.id.nums_view, true);

            if (TrendUtil.isDigitCode(order.orderNo))
            {
                lotteryName = CommonUtils.formatIndexLabel(order.multiple, true);
            }
            else if (order.multiple == 0)
            {
                lotteryName = "单注";
            }
            else if (order.multiple == 1)
            {
                lotteryName = "复式";
            }
            else if (order.multiple == 2)
            {
                lotteryName = "胆拖";
            }
            else if (order.multiple == 3)
            {
                lotteryName = "组三";
            }
            else if (order.multiple == 4)
            {
                lotteryName = "组六";
            }
        }
        else if (order.bonusLevel == 1)
        {
            //开奖
            holder.setVisibleOrGone(R.id.nums_view, !TextUtils.isEmpty(order.playType));
            lotteryName = "开奖";
        }
        holder.setText(R.id.name, lotteryName);
        NumsView numsView = (NumsView) holder.findView(R.id.nums_view);
        // Runs for every bonusLevel, after the visibility of nums_view has been set, with orderNo
        // passed as the lottery argument.
        bindNums(numsView, order.orderNo, order.multiple, order.playType, order.winNumbers);

        holder.setOnClickListener(R.id.operation, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonDialogs.showNoteEditDialog(getActivity(), new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The note id stored in status identifies which note the server deletes.
                        MasterRankApi.getInstance()
                                .deleteLotteryNote(0, String.valueOf(order.status), new ResponseListener()
                                {
                                    @Override
                                    public void onSuccess(int what, Object data, Object attachment) throws Exception
                                    {
                                        CommonUtils.showToast("删除成功", DoubleBallApplication.getInstance());
                                        // Refreshes from page 1 so the deleted note's rows and the
                                        // day totals are rebuilt from the server's data.
                                        loadDiary(true);
                                    }

                                    @Override
                                    public boolean onError(int what, Object errorObj, Object attachment)
                                    {
                                        // The error is passed to handleError, and false is
                                        // returned whatever handleError reports.
                                        LotteryDiaryFragment.super.handleError(errorObj);
                                        return false;
                                    }
                                });
                    }
                });
            }
        });

        // On this page the checkbox is always hidden and the operation button always shown.
        holder.setVisibleOrGone(R.id.checkbox, false);
        holder.setVisibleOrGone(R.id.operation, true);
    }

    /**
     * Turns a parsed draw result into a comma-separated string, with + before any blue balls: red
     * 1,2,3 and blue 4 give "1,2,3+4". Red-only and character results have no + part. A null
     * result gives null, and a result of any other class gives an empty string.
     */
    private String formatResult(LotteryResult result)
    {
        if(result != null)
        {
            String lotteryNumsStr = "";
            if(result instanceof RedBlueLotteryResult)
            {
                RedBlueLotteryResult rslt = (RedBlueLotteryResult) result;
                for(int i = 0; i < rslt.redBalls.length; i++)
                {
                    lotteryNumsStr += (rslt.redBalls[i] + (i < rslt.redBalls.length - 1 ? "," : ""));
                }
                // The + part is added only when there is at least one blue ball, so an empty blue
                // array leaves no trailing +.
                if(rslt.blueBalls.length > 0)
                {
                    lotteryNumsStr += "+";
                    for(int i = 0; i < rslt.blueBalls.length; i++)
                    {
                        lotteryNumsStr += (rslt.blueBalls[i] + (i < rslt.blueBalls.length - 1 ? "," : ""));
                    }
                }
            }
            else if(result instanceof RedOnlyLotteryResult)
            {
                RedOnlyLotteryResult rslt = (RedOnlyLotteryResult) result;
                for(int i = 0; i < rslt.redBalls.length; i++)
                {
                    lotteryNumsStr += (rslt.redBalls[i] + (i < rslt.redBalls.length - 1 ? "," : ""));
                }
            }
            else if(result instanceof CharacterLotteryResult)
            {
                CharacterLotteryResult rslt = (CharacterLotteryResult)result;
                for(int i = 0; i < rslt.characters.length; i++)
                {
                    lotteryNumsStr += (rslt.characters[i] + (i < rslt.characters.length - 1 ? "," : ""));
                }
            }
            return lotteryNumsStr;
        }
        return null;
    }


    /**
     * Row for one day's header: the date and that day's recorded and winning totals, kept as the
     * strings sent by the server.
     */
    private static class DiaryDateItem
    {

        DiaryDateItem(String dateStr, String noteDayPrice, String hitDayPrice)
        {
            this.date = dateStr;
            this.amount = noteDayPrice;
            this.prize = hitDayPrice;
        }

        //购彩时间
        String date;

        //购彩总金额
        String amount;

        //中奖总金额
        String prize;
    }

    /**
     * Row for one lottery draw within a day. openResult is the formatted open-number string, which
     * is null or empty when there is no result.
     */
    private static class LotteryItem2
    {
        //彩票name
        String lottery;

        //彩票期号
        String issue;

        //开奖时间
        String openTime;

        //开奖结果
        String openResult;

        LotteryItem2(String lottery, String issue, String time, String openResult)
        {
            this.lottery = lottery;
            this.issue = issue;
            this.openTime = time;
            this.openResult = openResult;
        }

    }

    /**
     * Summary row under a ticket: note count, amount, winning amount and whether the draw has a
     * result. winningInfos stays null unless winning_info had elements.
     */
    private static class NoteItem
    {
        //注数
        String noteCount;

        //总花费金额
        String amount;

        //是否已开奖
        boolean opened;

        //中奖信息列表
        List<String> winningInfos;

        //中奖金额
        String winningAmount;

        public NoteItem(String note, String amount, String hitMoney, boolean notePublish)
        {
            this.noteCount = note;
            this.amount = amount;
            this.winningAmount = hitMoney;
            this.opened = notePublish;
        }
    }

    /**
     * Adapter over items. getItemViewType maps each object's class to a type from 1 to 5,
     * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the object back
     * and fills the views. Types and classes must stay in step, because each row is cast according
     * to its type.
     */
    private class DiaryAdapter extends RecyclerView.Adapter<BaseViewHolder>
    {

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position)
        {
            int type = getItemViewType(position);
            // Type 1: date header, with the amounts placed between the page's fixed prefix and
            // currency text.
            if (type == 1)
            {
                //item_lottery_diary_header
                final DiaryDateItem item = (DiaryDateItem) items.get(position);
                holder.setText(R.id.tvDiaryDate, item.date);
                holder.setText(R.id.tvDiaryMoney, "记录" + item.amount + "元");
                holder.setText(R.id.tvHitMoney, "中奖" + item.prize + "元");
            }
            else if (type == 2)
            {
                {
                    final LotteryItem2 tmp = (LotteryItem2) items.get(position);
                    holder.setText(R.id.lotteryName, TrendUtil.getLotteryName(tmp.lottery));
                    holder.setText(R.id.lotteryIssue, tmp.issue + "期");
                    holder.setText(R.id.lotteryOpenDate, tmp.openTime + " 开奖");
                    TextView tvNums = holder.getTextView(R.id.tvNums);

                    // The open-numbers block is hidden when the draw has no result, and tvNums is
                    // then left untouched.
                    holder.setVisibleOrGone(R.id.llLotteryOpen, !TextUtils.isEmpty(tmp.openResult));

                    if (!TextUtils.isEmpty(tmp.openResult))
                    {
                        // The + split separates the first and second number groups. Each is shown
                        // with its commas turned into spaces and in its own color, so "1,2,3+4"
                        // becomes "1 2 3" followed by " 4".
                        String[] content = tmp.openResult.split("\\+");

                        SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("");
                        if (content.length >= 1) {
                            spanBuilder.append(content[0].replaceAll(",", " "));
                            spanBuilder.setForegroundColor(Color.parseColor("#EA2A2E"));
                        }
                        if (content.length >= 2) {
                            spanBuilder.append(" ");
                            spanBuilder.append(content[1].replaceAll(",", " "));
                            spanBuilder.setForegroundColor(Color.parseColor("#2686F6"));
                        }

                        tvNums.setText(spanBuilder.build());
                    }
                }
            }
            else if (type == 3)
            {
                //item_lottery_note_footer
                final NoteItem noteItem = (NoteItem) items.get(position);
                // Summary row: counts and amounts come straight from the strings, and the win
                // amount is shown only when there are winning lines.
                holder.setText(R.id.lotteryAmount, noteItem.noteCount + "注");
                holder.setText(R.id.lotteryPrize, noteItem.amount + "元");
                holder.setVisibleOrGone(R.id.tvHitMoney, noteItem.winningInfos != null && noteItem.winningInfos.size() > 0);
                holder.setVisibleOrGone(R.id.tvHitMoney, noteItem.winningInfos != null && noteItem.winningInfos.size() > 0);
                holder.setText(R.id.tvHitMoney, "中奖" + noteItem.winningAmount + "元");
                // The detail label appears only for draws with a result. It reads as a detail link
                // when there are winning lines and as a no-win text otherwise.
                if (noteItem.opened)
                {
                    holder.setVisibleOrGone(R.id.tvDetail, true);
                    holder.setText(R.id.tvDetail, (noteItem.winningInfos != null && noteItem.winningInfos.size() > 0 ? "详情»" : "未中奖"));
                }
                else
                {
                    holder.setVisibleOrGone(R.id.tvDetail, false);
                }

                // The click listener is set even when tvDetail is hidden; it passes winningInfos
                // as it stands to the result dialog.
                holder.setOnClickListener(R.id.tvDetail, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CommonDialogs.showNumberResultDialog(getActivity(), noteItem.winningInfos);
                    }
                });
            }
            else if (type == 4)
            {
                // Type 4: ticket rows are bound by bindEntry.
                LotteryOrder tmp = (LotteryOrder) items.get(position);
                bindEntry(holder, position, tmp);
            }
        }

        @Override
        public int getItemCount()
        {
            // Reads items directly, so items must be non-null once the adapter is attached.
            return items.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Checked by class in this order, and footerMarker by identity; any other object falls
            // back to type 4.
            Object object = items.get(position);
            if (object instanceof DiaryDateItem)
            {
                return 1;
            }
            else if (object instanceof LotteryItem2)
            {
                return 2;
            }
            else if (object instanceof NoteItem)
            {
                return 3;
            }
            else if (object instanceof LotteryOrder)
            {
                return 4;
            }
            else if (object == footerMarker)
            {
                return 5;
            }
            return 4;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Layouts per type: 1 is the date header, 2 the draw header, 3 the note summary and 5
            // the day footer. Type 4 and any other type use the ticket layout.
            if (viewType == 1)
            {
                return new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_diary_header, parent, false));
            }
            else if (viewType == 2)
            {
                return new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_note_header, parent, false));
            }
            else if (viewType == 3)
            {
                return new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_note_footer, parent, false));
            }
            if (viewType == 5)
            {
                return new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_diary_bottom_footer, parent, false));
            }
            else
            {
                return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_lottery_note_entry_mynums_item, parent, false));
            }
        }
    }

}

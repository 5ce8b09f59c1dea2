/*
 * Shows today's lottery draws as a list split into a nationwide section and a local section,
 * polling the server every 5 seconds and rebinding all rows every second so the countdowns tick.
 * fetchLiveResults rebuilds the shared items list of AreaHeader, LiveIssue and footer entries that
 * LiveAdapter reads by position. It plays a notification sound when a new draw result appears and
 * sound is switched on, and scrolls once to the requested lottery or to the local section. A popup
 * menu offers help, sharing and the sound toggle; sharing draws the chosen drawn issues into an
 * 870-pixel-wide bitmap. Both handler tasks repost themselves until onDestroy clears the handler
 * queue.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerListWithLoadingView;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.core.view.LotteryResultView4;
import com.pelmebex.core.view.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryLiveFragment extends FragmentBase implements View.OnClickListener {

    private XRecyclerListWithLoadingView listView;
    private XRecyclerView recyclerView;
    private LiveAdapter adapter = null;


    private CommonViewStatusLayout emptyView = null;

    /**
     * Row list shared by the fetch callback, the adapter and the share menu; each entry's class,
     * or identity with footerMarker, decides its view type.
     */
    private List<Object> items = null;

    /**
     * Sentinel compared by reference in getItemViewType, so this same instance must be appended
     * after each section for it to get view type 3.
     */
    private Object footerMarker = new Object();

    /**
     * Handler shared by both periodic tasks; clearing its queue in onDestroy is what ends both
     * loops.
     */
    private Handler handler = new Handler();

    // 开奖状态刷新
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Starts a request and schedules the next poll at once, so polling keeps a fixed
            // 5-second rhythm whatever the response time.
            fetchLiveResults();
            handler.postDelayed(refreshTask, 5000);
        }
    };

    /**
     * Rebinds every row once a second without new data, so onBindViewHolder recomputes countdown
     * text from the current clock.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (items != null) {
                adapter.notifyDataSetChanged();
            }
            handler.postDelayed(redrawTask, 1000);
        }
    };

    /**
     * Index of the first row after the local header, used as the scroll target when jumpToDiFang
     * is set and no lottery matched lotteryKey.
     */
    private int diFangPosition = 0;

    /**
     * Set to items.size() just after the row whose key equals lotteryKey is added; 0 means no
     * match has been seen.
     */
    private int quanGuoPosition = 0;

    private boolean jumpToDiFang = false;

    private String lotteryKey = "";

    private TextView feedbackView;


    private PopupMenu moreMenu;

    /**
     * Selected state mirrors the "live_open_sound" preference, read here and flipped in onClick.
     */
    private LinearLayout soundToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_live, container, false);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        jumpToDiFang = getArguments().getBoolean("jumpDiFang", false);
        lotteryKey = getArguments().getString("lotteryKey", "");
        listView = (XRecyclerListWithLoadingView) view.findViewById(R.id.diary_list);
        feedbackView = (TextView) view.findViewById(R.id.tvFeedBack);
        recyclerView = listView.getRecyclerViewWithTips().getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        emptyView = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);

        // List and adapter exist before the first fetch, so the callback and the redraw task
        // always have them to work on.
        items = new ArrayList<Object>();
        adapter = new LiveAdapter();
        recyclerView.setAdapter(adapter);


        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.lotterynote_more_option_layout, null);
        soundToggle = (LinearLayout) contentView.findViewById(R.id.llSound);
        moreMenu = new PopupMenu(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenu.bindClickListeners(this, R.id.llDesc, R.id.btnShare, R.id.llSound);
        // Sound is off unless the user has turned it on earlier.
        boolean selected = PrefsHelper.getInstance().getBooleanOrDefault("live_open_sound", false);
        soundToggle.setSelected(selected);


        view.findViewById(R.id.ivQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.showAsDropDown(v);
            }
        });


        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });// for处理后退按钮

        feedbackView.setOnClickListener(this);

        // First load happens immediately; the refresh loop then starts 5 seconds later while the
        // redraw loop starts at once.
        fetchLiveResults();

        handler.postDelayed(refreshTask, 5000);
        handler.post(redrawTask);

        AnalyticsManager.getInstance().trackEvent("enter_lottery_live_page");
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including both self-reposting
        // tasks.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts failed fetches over the fragment's lifetime; success does not reset it.
     */
    private int errorCount = 0;

    /**
     * 获取当前开奖状态
     */
    private void fetchLiveResults() {
        MasterRankApi.getInstance().loadLotteryTodayLive(0, new ResponseListener() {

            @Override
            public boolean onError(int code, Object message, Object target) {
                // Post-increment lets the values 0, 1 and 2 pass, so only the first three errors
                // reach handleError and later ones just return false.
                if (errorCount++ < 3) {//连续错误 不再重做
                    return LotteryLiveFragment.super.handleError(message);
                }
                return false;
            }

            @Override
            public void onSuccess(int code, Object response, Object target) throws Exception {
                JSONObject json = (JSONObject) response;
                // Each successful response replaces the whole list rather than merging into it.
                items.clear();

                // Read once per response, so a toggle takes effect on the next poll.
                boolean playSound = PrefsHelper.getInstance().getBooleanOrDefault("live_open_sound", false);

                boolean needPlaySound = false;
                JSONObject data = json.optJSONObject("data");
                if (data != null && data.length() > 0) {
                    JSONArray array = data.optJSONArray("quanguo");
                    if (array != null && array.length() > 0) {
                        AreaHeader areaHeader = new AreaHeader("全国");
                        items.add(areaHeader);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.optJSONObject(i);
                            if (json2 != null) {
                                String category = json2.optString("category");
                                String issue = json2.optString("issue");
                                String lotteryKey = json2.optString("key");
                                long openTime = json2.optLong("open_time");
                                String result = json2.optString("result", "");
                                LiveIssue liveIssue = new LiveIssue(category, issue, openTime, lotteryKey, result);
                                // Per-lottery preference holds the last seen issue plus result,
                                // e.g. issue "101" with result "1,2,3" stores "1011,2,3".
                                String soundKey = "sound_lottery_live_" + liveIssue.lotteryKey;
                                String soundValue = PrefsHelper.getInstance().getString(soundKey);
                                // Sound is needed only when a result exists and differs from the
                                // stored string; the next poll with the same issue and result
                                // matches and stays silent, while a new issue with a result
                                // differs and triggers it.
                                if (!TextUtils.isEmpty(liveIssue.result) && (TextUtils.isEmpty(soundValue) || !((liveIssue.issue + liveIssue.result).equals(soundValue)))) {
                                    PrefsHelper.getInstance().putString(soundKey, liveIssue.issue + liveIssue.result);
                                    needPlaySound = true;
                                }
                                items.add(liveIssue);
                                if (lotteryKey.equals(LotteryLiveFragment.this.lotteryKey)) {
                                    quanGuoPosition = items.size();//设置滚动指引 flag
                                }
                            }
                        }
                        // Closes the nationwide section with a footer row.
                        items.add(footerMarker);
                    }

                    array = data.optJSONArray("difang");
                    if (array != null && array.length() > 0) {
                        AreaHeader areaHeader = new AreaHeader("地方");
                        items.add(areaHeader);
                        // Taken before any local row is added, so it points to the first local
                        // lottery row.
                        diFangPosition = items.size();//设置滚动指引 flag
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.optJSONObject(i);
                            if (json2 != null) {
                                String category = json2.optString("category");
                                String issue = json2.optString("issue");
                                String lotteryKey = json2.optString("key");
                                long openTime = json2.optLong("open_time");
                                String result = json2.optString("result", "");
                                LiveIssue liveIssue = new LiveIssue(category, issue, openTime, lotteryKey, result);
                                String soundKey = "sound_lottery_live_" + liveIssue.lotteryKey;
                                String soundValue = PrefsHelper.getInstance().getString(soundKey);
                                if (!TextUtils.isEmpty(liveIssue.result) && (TextUtils.isEmpty(soundValue) || !((liveIssue.issue + liveIssue.result).equals(soundValue)))) {
                                    PrefsHelper.getInstance().putString(soundKey, liveIssue.issue + liveIssue.result);
                                    needPlaySound = true;
                                }
                                items.add(liveIssue);
                                if (lotteryKey.equals(LotteryLiveFragment.this.lotteryKey)) {
                                    quanGuoPosition = items.size();//设置滚动指引 flag
                                }
                            }
                        }
                        items.add(footerMarker);
                    }
                }
                // The stored strings were updated above even with sound off, so results that
                // appear while sound is off never sound later.
                if (playSound) {
                    if (needPlaySound) {//newState changed
                        playSoundAlert(getActivity());
                    }
                }

                adapter.notifyDataSetChanged();

                // A matching lottery takes priority over jumpToDiFang; the list's tag acts as a
                // one-time flag so later polls do not scroll again.
                if (quanGuoPosition != 0) {
                    if (listView.getTag() == null) {
                        listView.getRecyclerViewWithTips().getRecyclerView().scrollToPosition(quanGuoPosition);
                        listView.setTag(true);
                    }
                } else {
                    if (jumpToDiFang) {
                        if (listView.getTag() == null) {
                            listView.getRecyclerViewWithTips().getRecyclerView().scrollToPosition(diFangPosition);
                            listView.setTag(true);
                        }
                    }
                }

                // No sections means no rows at all, so the empty status replaces the list.
                if (items.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showStatus("暂无开奖记录~");
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.showRecyclerView();
                }
            }

        });
    }

    /**
     * Footer block appended to the bottom of the shared bitmap.
     */
    private View inflateShareBottom() {
        View shareBottomView;
        shareBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.lottery_share_num_bottom, null);
        return shareBottomView;
    }


    /**
     * Section title row; onBindViewHolder appends a suffix to name.
     */
    private static class AreaHeader {
        String name;

        public AreaHeader(String name) {
            this.name = name;
        }
    }


    /**
     * View types: 1 section header, 2 lottery row, 3 footer; any other entry falls back to the
     * footer layout.
     */
    private class LiveAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 1) {
                return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_live_area, parent, false));
            } else if (viewType == 2) {
                return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_live_status, parent, false));
            } else if (viewType == 3) {
                return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_live_bottom_footer, parent, false));
            }

            return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_live_bottom_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                AreaHeader areaHeader = (AreaHeader) items.get(position);
                holder.setText(R.id.tvLotteryArea, areaHeader.name + "彩种");
            } else if (viewType == 2) {
                LiveIssue item = (LiveIssue) items.get(position);
                holder.setText(R.id.lotteryName, TrendUtil.getLotteryName(item.lotteryKey));
                holder.setText(R.id.lotteryIssue, item.issue + "期");
                // Formats the open time as hours and minutes in the device's default time zone.
                String openTimeStr = new SimpleDateFormat("HH:mm").format(new Date(item.openTime));
                // Status text: drawn, due time already passed, or expected time still ahead.
                if (!TextUtils.isEmpty(item.result)) {
                    holder.setText(R.id.lotteryOpenDate, "已开奖");
                } else {
                    if (item.openTime - System.currentTimeMillis() <= 0) {
                        holder.setText(R.id.lotteryOpenDate, openTimeStr + "开奖");
                    } else {
                        holder.setText(R.id.lotteryOpenDate, "预计" + openTimeStr + "开奖");
                    }
                }

                LotteryResultView2 lotteryResult = (LotteryResultView2) holder.itemView.findViewById(R.id.lotteryResult);
                TextView countView = (TextView) holder.itemView.findViewById(R.id.tvCountDown);
                try {
                    if (!TextUtils.isEmpty(item.result)) {
                        // Uses a separate "lottery_live_" key from the sound key so the highlight
                        // and the sound track new results independently.
                        String result = PrefsHelper.getInstance().getString("lottery_live_" + item.lotteryKey);
                        if (!TextUtils.isEmpty(result) && (item.issue + item.result).equals(result)) {
                            // Because rows rebind every second, comparing with the stored string
                            // makes the highlight fade run once per new result; later binds find
                            // it equal and keep the overlay hidden.
                            holder.itemView.findViewById(R.id.viewHolder).setAlpha(0f);
                        } else {
                            // First bind of a new result stores it, shows the overlay fully and
                            // fades it out over 1.5 seconds.
                            PrefsHelper.getInstance().putString("lottery_live_" + item.lotteryKey, item.issue + item.result);
                            holder.itemView.findViewById(R.id.viewHolder).setAlpha(1f);
                            holder.itemView.findViewById(R.id.viewHolder).animate().alpha(0f).setDuration(1500).start();
                        }
                        lotteryResult.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.GONE);
                        // Rebuilds a JSON object in the server's field names so the lottery's
                        // config can parse the result into a LotteryResult.
                        JSONObject json2 = new JSONObject();
                        json2.put("issue", item.issue);
                        json2.put("open_time", item.openTime);
                        json2.put("result", item.result);
                        lotteryResult.setLotteryResult(LotteryConfigManager.lotteryConfigs.get(item.lotteryKey).parseResult(json2, null));
                    } else {
                        holder.itemView.findViewById(R.id.viewHolder).setAlpha(0f);
                        lotteryResult.setVisibility(View.GONE);
                        countView.setVisibility(View.VISIBLE);
                        // No result yet: past the open time shows a grey waiting message,
                        // otherwise an orange countdown from formatCountdown.
                        if (item.openTime - System.currentTimeMillis() <= 0) {
                            holder.setText(R.id.tvCountDown, "正在获取开奖数据…");
                            holder.setTextColor(R.id.tvCountDown, Color.parseColor("#333333"));
                        } else {
                            holder.setText(R.id.tvCountDown, "还有" + formatCountdown(item.openTime) + "开奖");
                            holder.setTextColor(R.id.tvCountDown, Color.parseColor("#F5A623"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type comes from the entry's class, and for the footer from identity with
            // footerMarker.
            final Object item = items.get(position);
            if (item instanceof AreaHeader) {
                return 1;
            }
            if (item instanceof LiveIssue) {
                return 2;
            }
            if (item == footerMarker) {
                return 3;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Data for one lottery's current issue; selected marks it for inclusion in the shared image.
     */
    public static class LiveIssue {
        public String category;

        public String issue;

        public long openTime;

        public String lotteryKey;

        public String result;

        public boolean selected;

        public LiveIssue(String category, String issue, long openTime, String lotteryKey, String result) {
            this.category = category;
            this.issue = issue;
            this.openTime = openTime;
            this.lotteryKey = lotteryKey;
            this.result = result;
        }

        /**
         * Copies all fields including selected, so the copy can be changed without touching this
         * row.
         */
        public LiveIssue copy() {
            LiveIssue copy = new LiveIssue(category, issue, openTime, lotteryKey, result);
            copy.selected = selected;
            return copy;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the feedback link and the three popup menu items by view id.
        if (v.getId() == R.id.tvFeedBack) {//用户反馈
            Bundle args = new Bundle();
            MultiTabActivity.startFragment(getActivity(), LotteryLiveFeedbackFragment.class, args);
        } else if (v.getId() == R.id.llDesc) {//说明
            CommonDialog.displayDialog(getActivity(), "今日开奖", "本页面显示今日开奖的全国及地方彩种。开奖结果会实时更新，并且会第一时间铃声提示（也可以关闭铃声提示）", "确定", true);
        } else if (v.getId() == R.id.btnShare) {
            AnalyticsManager.getInstance().trackEvent("lottery_live_share_menu_click");
            // Starts empty and is read only when the dialog's confirm listener fires, so whatever
            // it holds then is rendered.
            final List<LiveIssue> selectedIssues = new ArrayList<>();
            boolean hasOpen = false;
            // Sharing is offered only if at least one listed lottery already has a result.
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof LiveIssue) {
                        LiveIssue liveIssue = (LiveIssue) item;
                        if (!TextUtils.isEmpty(liveIssue.result)) {
                            hasOpen = true;
                        }
                    }
                }
                if (hasOpen) {
                    CommonDialogs.showLiveShareDialog(getActivity(), items,
                            selectedIssues, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bitmap bitmap = renderShareBitmap(selectedIssues);
                                    CommonDialogs.showLotteryLiveShareDialog(getActivity(), bitmap);
                                }
                            });
                } else {
                    CommonDialog.displayDialog(getActivity(), "开奖结果分享",
                            "暂无已开奖彩种可分享", "确定", true);
                }
            }
        } else if (v.getId() == R.id.llSound) {
            // Flips the stored preference rather than the view state, then syncs the view to
            // match.
            boolean selected = PrefsHelper.getInstance().getBooleanOrDefault("live_open_sound", false);
            selected = !selected;
            if (selected) {
                // Reminder shown only when sound is being turned on.
                CommonUtils.showToast("请确保手机处于铃声模式,否则开奖提示音将无法生效~", getContext());
            }
            PrefsHelper.getInstance().putBoolean("live_open_sound", selected);
            soundToggle.setSelected(selected);
        }
    }

    /**
     * The frame is measured with an exact height, so the height is added up by hand: each selected
     * drawn issue adds a 30 dp title row plus its result row's layout height, and the closing
     * blocks add 70 dp plus 30 pixels.
     */
    private Bitmap renderShareBitmap(List<LiveIssue> issues) {
        LinearLayout lotteryFrame = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(
                R.layout.lottery_station_lottery_live_num_all, null);
        int measuredHeight = 0;
        if (issues != null) {
            for (LiveIssue issue : issues) {
                // Skips issues not selected or not drawn, so neither adds rows nor height.
                if (issue.selected && !TextUtils.isEmpty(issue.result)) {
                    lotteryFrame.addView(createIssueRow(issue));
                    measuredHeight += CommonUtils.dpToPx(getContext(), 30);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("issue", issue.issue);
                        json.put("open_time", issue.openTime);
                        json.put("result", issue.result);
                        RelativeLayout resultRow = createResultRow(LotteryConfigManager.lotteryConfigs.get(issue.lotteryKey).parseResult(json, null));
                        lotteryFrame.addView(resultRow);
                        // Reads the height that createResultRow stored in the row's layout params.
                        measuredHeight += resultRow.getLayoutParams().height;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Spacer heights are raw pixels, passed straight to addSpacer.
            addSpacer(lotteryFrame, 30, Color.parseColor("#02367E"));

            addSpacer(lotteryFrame, 10, Color.WHITE);

            lotteryFrame.addView(inflateShareBottom());

            addSpacer(lotteryFrame, 20, Color.WHITE);

            measuredHeight += CommonUtils.dpToPx(getContext(), 70);
            measuredHeight += 30;

        }

        // Width is fixed at 870 pixels; if issues is null, measuredHeight stays 0 and
        // Bitmap.createBitmap throws IllegalArgumentException for a zero height.
        lotteryFrame.measure(View.MeasureSpec.makeMeasureSpec(870, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
        lotteryFrame.layout(0, 0, 870, measuredHeight);
        Bitmap bitmap = Bitmap.createBitmap(870, measuredHeight, Bitmap.Config.ARGB_8888);
        // Draws the laid-out view tree, which is never attached to a window, straight into the
        // bitmap.
        lotteryFrame.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Splits the time left until time into days, hours, minutes and seconds, e.g. 90061000 ms
     * gives "1天1时1分1秒"; days appear only when at least one full day is left.
     */
    public static String formatCountdown(long time) {
        Date endDate = new Date(time);
        Date nowDate = new Date(System.currentTimeMillis());

        long diff = endDate.getTime() - nowDate.getTime();// 这样得到的差值是毫秒级别
        // Each step subtracts the larger units already taken, and the int products such as
        // 86400000 stay within int range.
        long days = diff / (1000 * 60 * 60 * 24);

        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60))
                / (1000 * 60);
        long wait = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60) - minutes * (1000 * 60))
                / 1000;

        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        sb.append(hours).append("时").append(minutes).append("分").append(wait)
                .append("秒");

        return sb.toString();
    }

    /**
     * Adds a full-width solid bar of the given color whose height is in raw pixels, not dp.
     */
    private void addSpacer(LinearLayout frame, int heightPx, int color) {
        View v = new View(getContext());
        v.setBackgroundColor(color);
        frame.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
    }


    /**
     * Title row showing the lottery name and issue number.
     */
    private RelativeLayout createIssueRow(LiveIssue issue) {
        RelativeLayout issueInfo;
        issueInfo = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lottery_share_issue, null);
        TextView lotteryIssue = (TextView) issueInfo.findViewById(R.id.tvIssue);
        lotteryIssue.setText(TrendUtil.getLotteryName(issue.lotteryKey) + " " + issue.issue + "期");
        return issueInfo;
    }

    /**
     * Result row sized for the 870-pixel share image; its height is the ball view's computed
     * height at that width plus 5 dp, stored in the layout params so renderShareBitmap can sum it.
     */
    private RelativeLayout createResultRow(LotteryResult result) {
        RelativeLayout numRow = (RelativeLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.lottery_station_lottery_live_num, null);
        LotteryResultView4 lotteryResult = (LotteryResultView4) numRow
                .findViewById(R.id.lotteryResult);
        // Smaller ball and cell sizes for the shared image than the list uses.
        lotteryResult.setDEFAULT_BALL_TEXT_SIZE(15);
        lotteryResult.setDEFAULT_HORIZONTAL_CELL_SPACING(3);
        lotteryResult.setDEFAULT_CELLS_SIZE(30);
        lotteryResult.setBALL_TEXT_BOLD(false);
        lotteryResult.setLotteryResult(result);
        int measureWidth = 870;
        int measureHeight = lotteryResult.computeMeasuredHeight(measureWidth);
        measureHeight += CommonUtils.dpToPx(getContext(), 5);
        numRow.setLayoutParams(new RelativeLayout.LayoutParams(measureWidth,measureHeight));
        return numRow;
    }

    /**
     * Plays the device's default notification sound once; it is heard only when the phone's ringer
     * settings allow it.
     */
    public static void playSoundAlert(Context context) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }
}

/*
 * Shows a paged message list of the kind picked by the "type" argument (1, 2 or 3), first from a
 * cached JSON response and then from the network. Both view creation and visibility changes run a
 * gate. Once the view exists and a user is logged in, the gate requests the first page once;
 * otherwise it starts a login screen, and the host activity closes if login is still missing on
 * return. Replies come back through onSuccess and onError, which tell first-page loads (request
 * codes 0 to 2) from load-more pages (code 3), cache non-empty first pages and replace or append
 * rows through the inner adapter. The adapter binds each row by type and wires clicks to user
 * pages, a reply box, detail pages or a web page whose address gets device, session, location and
 * version parameters; fetchMsgTip separately lowers a stored unread count.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.model.Detail;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.EditView;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own list requests, so onSuccess and onError receive the request
 * code chosen in requestPage or loadMore.
 */
@SuppressWarnings("all") public class MsgCenterChildFrament extends Fragment implements ResponseListener {
    private RelativeLayout rootLayout;

    private CommonViewStatusLayout statusLayout;

    private XRecyclerView recyclerView;
    /**
     * List handed to the adapter at construction; the emptiness checks in onLoadMore, onError and
     * onSuccess read this list.
     */
    private ArrayList messageList = new ArrayList();

    /**
     * Set in onCreateView and cleared in onDestroy; updateVisibility does nothing until it is
     * true, so a visibility hint that arrives before the view exists starts no request.
     */
    protected boolean viewCreated = false;

    /**
     * Becomes true the first time the fragment is visible with its view created, so onInvisible
     * only runs after a visible phase.
     */
    protected boolean hasBeenVisible = false;

    /**
     * True after a pull-to-refresh and false after a retry tap; while true, a missing cache does
     * not put the loading status over the list.
     */
    private boolean isRefreshing;

    /**
     * Count value of the last row parsed by addMessages; onLoadMore sends it as the position for
     * the next page.
     */
    private int lastCount;

    /**
     * 1, 2 or 3 from the "type" argument; it picks the row layout, cache key, request code and
     * binding branch.
     */
    private int messageType;

    private Context activityContext;

    private XRecyclerViewWithTips tipsRecyclerView;

    private MsgAdapter adapter;

    /**
     * Set once the unread-count request succeeds with status 0, so later fetchMsgTip calls send
     * nothing until setTipFetched(false).
     */
    private boolean tipFetched;

    /**
     * Limits the automatic first-page request to once per fragment instance, whether visibility or
     * a return from login triggers it.
     */
    private boolean firstPageRequested;
    /**
     * Set by a pull-to-refresh; while set, a successful first page clears the tip bar.
     */
    private boolean pulledToRefresh;

    /**
     * Input box opened by a row's reply button; its enter callback sends the typed reply.
     */
    EditView editView;

    /**
     * The type goes into the "type" argument and is read back in onCreateView, so it stays with
     * the fragment when the system recreates it from its arguments.
     */
    public static MsgCenterChildFrament newInstance(int type) {
        MsgCenterChildFrament fragment = new MsgCenterChildFrament();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求未读消息数
     */
    public void fetchMsgTip() {
        // Skipped once a previous request has succeeded.
        if(!this.tipFetched) {
            MasterRankApi.getInstance().readMq(0, new ResponseListener() {
                @Override
                public boolean onError(int requestCode, Object errorMessage, Object actionDescription) {
                    // Failures are ignored and leave tipFetched false, so the next call asks
                    // again.
                    return false;
                }

                @Override
                public void onSuccess(int requestCode, Object responseData, Object extra) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseData;
                    // Only a status 0 reply counts. The returned data is subtracted from the
                    // stored unread count and clamped at zero, e.g. stored 5 and data 8 gives -3,
                    // which is saved as 0.
                    if(jsonObject.optInt("status") == 0) {
                        tipFetched = true;
                        int preTip = PrefsHelper.getInstance().getInt("key_msg_tip");
                        preTip = preTip - jsonObject.optInt("data");
                        preTip = preTip <= 0 ? 0 : preTip;
                        PrefsHelper.getInstance().putInt("key_msg_tip", preTip);
                    }
                }
            });
        }
    }

    /**
     * Lets the host reset the flag so the next fetchMsgTip sends a new request.
     */
    public void setTipFetched(boolean isTipFetched){
        this.tipFetched = isTipFetched;
    }
    /**
     * Runs from both onCreateView and setUserVisibleHint, since either can come last. A visible
     * hint starts the login check and first request; a hidden hint after a visible phase calls
     * onInvisible.
     */
    private void updateVisibility() {
        if(!viewCreated) return;
        if(getUserVisibleHint()){
            requestIfLoggedIn();
            hasBeenVisible = true;
        }else if(hasBeenVisible){
            onInvisible();
        }
    }

    private void onInvisible() {
    }
    /**
     * Without a logged-in user, starts the login screen with request code 0, which
     * onActivityResult handles; otherwise requests the first page if that has not happened yet.
     */
    private void requestIfLoggedIn() {
        if(!User.isCurrentUserLogin()) {
            startActivityForResult(new Intent(activityContext,LoginActivity.class), 0);
        } else if(!firstPageRequested) {
            requestPage(0);
            firstPageRequested = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the login screen started by requestIfLoggedIn; if the user is still not logged
        // in, the host activity is closed instead of showing an empty list.
        if(requestCode == 0) {
            if(!User.isCurrentUserLogin()) {
                getActivity().finish();
            } else if(!firstPageRequested) {
                requestPage(0);
                firstPageRequested = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityContext = getActivity();

        viewCreated = true;

        // Inflated without a parent and returned as the fragment's view.
        rootLayout = (RelativeLayout) LayoutInflater.from(activityContext).inflate(R.layout.msg_list_layout, null, false);
        statusLayout = (CommonViewStatusLayout) rootLayout.findViewById(R.id.empty_view);

        // Read after viewCreated is set but before updateVisibility runs at the end, so
        // requestPage sees the right type.
        messageType = getArguments().getInt("type");
        tipsRecyclerView = (XRecyclerViewWithTips) rootLayout.findViewById(R.id.list);
        recyclerView = tipsRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView
                .setLoadingMoreProgressStyle(-1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Marks the refresh so requestPageWithCache skips the loading status and onSuccess
                // clears the tip bar, then reloads the first page.
                isRefreshing = true;
                pulledToRefresh = true;
                requestPage(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more is only sent once rows exist, because lastCount comes from the last
                // row of an earlier page.
                if (messageList.size() != 0) {
                    loadMore(lastCount);
                }
            }

        });

        editView = (EditView) rootLayout.findViewById(R.id.edit);

        // Type 1 uses comment_item, type 2 thumb_up_item and type 3 notice_item; bindItem fills
        // the views of that layout under the same type.
        if (messageType == 1) {
            adapter = new MsgAdapter(activityContext,
                    messageList, R.layout.comment_item);
        } else if (messageType == 2) {
            adapter = new MsgAdapter(activityContext,
                    messageList, R.layout.thumb_up_item);
        } else if (messageType == 3) {
            adapter = new MsgAdapter(activityContext,
                    messageList, R.layout.notice_item);
        }

        recyclerView.setAdapter(adapter);

        // Covers the case where the fragment was already marked visible before its view existed.
        updateVisibility();

        return rootLayout;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Reset so a visibility hint after destruction does no work; firstPageRequested is left as
        // it was.
        hasBeenVisible = false;
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        // Calls the base first so updateVisibility reads the new hint through getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }
    /**
     * Paging request with code 3, which onSuccess and onError treat as load-more; count is the
     * lastCount of the previous page and the cache key follows the message type.
     */
    private void loadMore(int count) {
        String cache_name = "";
        switch (messageType) {
        case 1:
            cache_name = "comment";
            break;
        case 2:
            cache_name = "thumb_up";
            break;
        case 3:
            cache_name = "notice";
            break;
        default:
            break;
        }
        MasterRankApi.getInstance().loadMessages(3, this,
                count, cache_name);
    }

    /**
     * Maps the type to a request code and cache key: type 1 sends code 0 with comment, type 2 code
     * 1 with thumb_up, type 3 code 2 with notice. The given requestCode is passed on as the count,
     * which is 0 for every caller here.
     */
    private void requestPage(int requestCode) {
        switch (messageType) {
        case 1:
            requestPageWithCache(0, requestCode, "comment");
            break;
        case 2:
            requestPageWithCache(1, requestCode, "thumb_up");
            break;
        case 3:
            requestPageWithCache(2, requestCode, "notice");
            break;
        default:
            break;
        }
    }

    /**
     * The first argument becomes the request code of the network call and the second its count. A
     * cached response is shown at once and replaced when the network answer reaches onSuccess;
     * without a cache, the loading status shows unless a pull-to-refresh is running.
     */
    private void requestPageWithCache(int requestCode,int messageCount,String cacheName) {
        String cache = CacheUtil.getCacheString(
                activityContext, cacheName);
        try {
            if (!TextUtils.isEmpty(cache)) {
                replaceMessages(new JSONObject(cache));
            } else {
                if(!isRefreshing) {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusLayout.showStatusAnimated("", true);
                }
            }
        } catch (Exception e) {
            // An unreadable cache only logs; the network request below is still sent.
            e.printStackTrace();
        }
        MasterRankApi.getInstance().loadMessages(requestCode, this, messageCount,
                cacheName);
    }

    /**
     * Clears the rows before appending, so a first page replaces the list rather than extending
     * it.
     */
    private void replaceMessages(JSONObject response) {
        adapter.clearItems();
        addMessages(response);
    }

    private void addMessages(JSONObject response) {
        ArrayList<Detail> listDatas = ResponseParser.parseMessageList(response);
        adapter.appendItems(listDatas);
        // Remembers the count of the last parsed row; loadMore sends it to fetch the page after
        // it.
        lastCount = listDatas.get(listDatas.size() - 1).getCount();
    }

    @Override
    public boolean onError(int requestCode, Object errorMessage, Object actionDescription) {
        // Hides the full-page status first; it comes back below only when the list is still empty.
        statusLayout.setVisibility(View.GONE);
        switch (requestCode) {
        case 0:
        case 1:
        case 2:
            // A failed first page shows a tip bar over the list: a server error when a network is
            // available, a network error otherwise.
            if (CommonUtils.isNetworkAvailable(activityContext)) {
                tipsRecyclerView.showTip(ErrorPageEnum.SERVER_ERROR, "");
            } else {
                tipsRecyclerView.showTip(ErrorPageEnum.WIFI_ERROR, "");
            }

            recyclerView.refreshComplete();
            // With no rows to show, a full-page error with a retry replaces the list; the retry
            // clears isRefreshing so the loading status shows during the new request.
            if(messageList.size() <= 0){
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        isRefreshing = false;
                        requestPage(0);
                    }
                });
                if (CommonUtils.isNetworkAvailable(activityContext)) {
                    statusLayout.getViewStatusManager().showServerError("", true);
                } else {
                    statusLayout.getViewStatusManager().showNetworkError();
                }
            }

            return true;
        // A failed load-more only stops the footer spinner and keeps the rows and lastCount for
        // another try.
        case 3:
            recyclerView.loadMoreComplete();
            return true;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onSuccess(int snatchType, Object errorMessage, Object actionDescription) throws Exception {
        statusLayout.setVisibility(View.GONE);
        String result = errorMessage == null ? "" : (String) errorMessage;
        JSONObject response = new JSONObject(result);
        JSONArray dataType = response.optJSONArray("data");
        switch (snatchType) {
        case 0:
        case 1:
        case 2:
            recyclerView.reset();
            // An empty first page shows the empty status only when no rows are listed, so rows
            // shown earlier from the cache stay on screen.
            if (dataType == null || dataType.length() <= 0) {

                if(messageList.size() <= 0){
                    statusLayout.setVisibility(View.VISIBLE);
                    statusLayout.showStatus("");
                }
                recyclerView.refreshComplete();

            } else {

                // Stores the raw text under the type's cache key so requestPageWithCache can show
                // it before the next network reply.
                switch (messageType) {
                case 1:
                    CacheUtil.putCacheString(activityContext, "comment", result);
                    break;
                case 2:
                    CacheUtil.putCacheString(activityContext, "thumb_up",
                            result);
                    break;
                case 3:
                    CacheUtil.putCacheString(activityContext, "notice", result);
                    break;
                default:
                    break;
                }

                if (pulledToRefresh) {
                    tipsRecyclerView.showTip(ErrorPageEnum.NONE, "");
                }
                replaceMessages(response);
                recyclerView.refreshComplete();
            }
            break;
        case 3:
            // An empty load-more page marks the end of the list; otherwise its rows are appended
            // and lastCount moves to its last row.
            if (dataType == null || dataType.length() <= 0) {
                recyclerView.setNoMore(true);
            } else {
                addMessages(response);
                recyclerView.loadMoreComplete();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Row adapter shared by all three types; the layout is fixed per instance and binding branches
     * on the enclosing fragment's messageType.
     */
    @SuppressWarnings("all") class MsgAdapter extends ItemRecyclerAdapter {
        private int itemLayout;

        public MsgAdapter(Context context, List data, int layoutResId) {
            super(context, data);
            itemLayout = layoutResId;
        }

        /**
         * Does nothing when the base list is null.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Notifies even when data is null, so the list redraws after every call.
         */
        public void appendItems(ArrayList data) {
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutRes(int viewType) {
            return itemLayout;
        }

        /**
         * Adds query parameters, choosing '?' or '&' by whether a '?' appears after the first
         * character. Device id, session id and user id are added only for a logged-in user, and
         * the encoded gpsAddress preference only when it is set; version, Android version and
         * channel are always added. For a url with no '?', no user and no address, the result is
         * url?version_name=..&version_code=..&android_version=..&channel=..
         */
        private String appendDeviceParams(String url) {
            User user = UserManager.getInstance().getUser();
            String deviceId;
            try {
                // Falls back to the raw device id if UTF-8 encoding throws.
                deviceId = URLEncoder.encode(SysInfo.deviceId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                deviceId = SysInfo.deviceId;
            }
            if (user != null) {
                if (url.indexOf("?") > 0) {
                    url += "&deviceId=" + deviceId + "&sid="
                            + user.sessionId + "&wangcai_id=" + user.id;
                } else {
                    url += "?deviceId=" + deviceId + "&sid="
                            + user.sessionId + "&wangcai_id=" + user.id;
                }
            }
            // Reads the app package's default preferences file; any failure only logs, and the url
            // keeps what it had so far.
            try {
                String lbsAddres = MsgCenterChildFrament.this.getContext()
                        .getSharedPreferences(
                                MsgCenterChildFrament.this.getContext().getPackageName() + "_preferences",
                                Context.MODE_PRIVATE).getString("gpsAddress", null);
                if(!TextUtils.isEmpty(lbsAddres)) {
                    lbsAddres = URLEncoder.encode(lbsAddres, "utf-8");
                    if (url.indexOf("?") > 0) {
                        url += "&lbs=" + lbsAddres;
                    } else {
                        url += "?lbs=" + lbsAddres;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }


            // Picks the separator again because the earlier steps may or may not have added a '?'.
            url += url.indexOf("?") > 0 ? "&" : "?";
            url += "version_name=" + SysInfo.clientVersionName;

            url += "&version_code="

                    + SysInfo.clientVersionCode;
            url += "&android_version="
                    + SysInfo.androidVersionNumber;
            url += "&channel=" + SysInfo.channel;
            return url;
        }

        /**
         * Colors the first length characters. For 'name : text', callers pass the name length plus
         * one, e.g. 'Ann : hi' with length 4 colors 'Ann ' up to the colon.
         */
        private void colorNameSpan( SpannableString spannableString, int length){
            spannableString.setSpan(
                    new ForegroundColorSpan(Color
                            .parseColor("#4d6e9f")),
                    0,
                    length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void bindItem(BaseViewHolder baseViewHolder, int i, final Object item){
            final Detail messageItem = (Detail)item;
            if(messageType == 1){
                final Detail.Order order = messageItem.getOrder();
                // Type 1 rows need an order with a bonus; the bonus supplies the avatar, the name
                // and the id used for the user page.
                if(order != null && order.getBonus() != null){
                    // A ticket with a positive amount shows its label and the reply button;
                    // otherwise both are gone and the notice view shows.
                    if(messageItem.getTicket() != null
                            &&messageItem.getTicket().getAmount() > 0){
                        baseViewHolder.setText(R.id.tv_message, messageItem.getTicket().getLabel());
                        baseViewHolder.setVisibleOrGone(R.id.tv_message_notice, false);
                        baseViewHolder.setVisibleOrGone(R.id.tv_message, true);
                        baseViewHolder.setVisibleOrGone(R.id.tv_return, true);
                    }else{
                        baseViewHolder.setVisibleOrGone(R.id.tv_message, false);
                        baseViewHolder.setVisibleOrGone(R.id.tv_return, false);
                        baseViewHolder.setVisibleOrGone(R.id.tv_message_notice, true);
                    }
                    final String name = order.getBonus().getName();

                    HeadPortraitView tv_header = (HeadPortraitView) baseViewHolder.findView(R.id.iv_header);
                    // The second argument is true when the bonus count is 1.
                    tv_header.loadImage(order.getBonus().getDescription(), order.getBonus().getCount() == 1);
                    baseViewHolder.setText(R.id.tv_user_name, order.getBonus().getName());
                    tv_header.setOnClickListener(new UserClickListener(order.getBonus().getMultiplier(), order.getBonus().getDescription(),
                            order.getBonus().getName()));
                    ((TextView) baseViewHolder.findView(R.id.tv_user_name)).setOnClickListener(new UserClickListener(order.getBonus()
                            .getMultiplier(), order.getBonus().getDescription(), order.getBonus().getName()));
                    // The publish time is formatted from the order id value.
                    baseViewHolder.setText(R.id.tv_publish_time,DateUtils.formatRelativeTimeWithDays(order.getOrderId()));

                    baseViewHolder.findView(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prompt starts with the replied-to name; on enter, the reply is
                            // sent with the ticket price, the order type and the bonus multiplier.
                            editView.showInput("回复:"+name, new EditView.OnEnterClickListener() {
                                @Override
                                public void onEnterClick(View v, String message) {
                                    int ticketId = messageItem.getTicket().getPrice();
                                    int type = order == null ? 0 : order.getType();
                                    int multiplier = order == null ? 0 : order.getBonus().getMultiplier();
                                    sendReply(ticketId, type, multiplier, message);
                                }
                            });
                        }
                    });

                    // Without a target, one line reads 'name : source' with the name colored, and
                    // tv_comment is hidden.
                    if(order.getTarget()==null) {
                        String comment_commentitem = name + " : "
                                + order.getSource();
                        SpannableString spannableString = new SpannableString(
                                comment_commentitem);
                        colorNameSpan(spannableString, name.length()+1);
                        baseViewHolder.setVisibleOrGone(R.id.tv_comment, false);
                        ((TextView) baseViewHolder.findView(R.id.comment_commentitem)).setText(spannableString);
                    }else {
                        // With a target, tv_comment shows the target's name and text.
                        // comment_commentitem ends up showing 'name@targetName : source' with the
                        // whole 'name@targetName' colored, e.g. 'Ann@Bob : ok' colors 7
                        // characters.
                        String target_commentitem = order.getTarget()
                                .getBonus().getName()
                                + " : "
                                + order.getTarget().getName();
                        SpannableString spannableString = new SpannableString(target_commentitem);
                        colorNameSpan(spannableString, order.getTarget().getBonus()
                                .getName().length() + 1);

                        String final_commentitem = name
                                + "@"
                                + order.getTarget().getBonus().getName()
                                + " : " + order.getSource();
                        SpannableString spannableString2 = new SpannableString(
                                final_commentitem);
                        colorNameSpan(spannableString2, (name + "@" + order.getTarget().getBonus().getName()).length());

                        baseViewHolder.setVisibleOrGone(R.id.tv_comment, true);
                        TextView tv_comment = (TextView) baseViewHolder.findView(R.id.tv_comment);
                        TextView tv_comment_commentitem = (TextView) baseViewHolder.findView(R.id.comment_commentitem);
                        tv_comment_commentitem.setText(spannableString);
                        tv_comment.setText(spannableString);
                        tv_comment_commentitem.setText(spannableString2);
                    }
                }
            } else if (messageType == 2) {

                // Type 2 rows use the item's bonus directly and take their time from the item
                // rather than from an order.
                final Detail.Bonus bonus = messageItem.getBonus();
                if(bonus != null){
                    if(messageItem.getTicket() != null
                            &&messageItem.getTicket().getAmount() > 0){
                        baseViewHolder.setText(R.id.tv_message, messageItem.getTicket().getLabel());
                        baseViewHolder.setVisibleOrGone(R.id.tv_message_notice, false);
                        baseViewHolder.setVisibleOrGone(R.id.tv_message, true);
                    }else{
                        baseViewHolder.setVisibleOrGone(R.id.tv_message_notice, true);
                        baseViewHolder.setVisibleOrGone(R.id.tv_message, false);
                    }

                    TextView tv_user_name = (TextView) baseViewHolder.findView(R.id.tv_user_name);
                    final HeadPortraitView tv_header = (HeadPortraitView) baseViewHolder.findView(R.id.iv_header);
                    tv_header.loadImage(bonus.getDescription(), bonus.getCount() == 1);
                    tv_user_name.setText(bonus.getName());
                    baseViewHolder.setText(R.id.tv_publish_time, DateUtils.formatRelativeTimeWithDays(messageItem.getTime()));
                    tv_user_name.setOnClickListener(new UserClickListener(bonus.getMultiplier(), bonus.getDescription(), bonus.getName()));
                    tv_header.setOnClickListener(new UserClickListener(bonus.getMultiplier(), bonus.getDescription(), bonus.getName()));
                }
            } else if (messageType == 3) {
                // Type 3 rows show title, relative time and content; tv_more appears only when a
                // status string exists.
                baseViewHolder.setText(R.id.tv_title, messageItem.getNumber());
                baseViewHolder.setText(R.id.tv_time, DateUtils.formatRelativeTimeWithDays(
                        messageItem.getTime()));
                baseViewHolder.setText(R.id.tv_content, messageItem.getCode());
                if (!TextUtils.isEmpty(messageItem.getStatus())) {
                    final String original = messageItem.getStatus();
                    final String content = messageItem.getCode();
                    baseViewHolder.setVisibleOrGone(R.id.tv_more, true);
                    baseViewHolder.setOnClickListener(R.id.tv_more,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only statuses starting with http open a page. One that starts with
                            // http: but not https has its first http replaced, so it begins
                            // https:. Device and version parameters are then added, and the
                            // content text is passed along as the page's second value.
                            if (original.startsWith("http")) {
                                FragmentSpec fragmentSpec = null;
                                if(!original.startsWith("https")) {
                                    String secureUrl = original.replaceFirst("http", "https");
                                    fragmentSpec = buildWebviewSpec(appendDeviceParams(secureUrl), content);
                                } else {
                                    fragmentSpec = buildWebviewSpec(appendDeviceParams(original), content);
                                }
                                MultiTabActivity.startFragmentSpec(MsgCenterChildFrament.this.getContext(), fragmentSpec);

                            }
                        }
                    });
                } else {
                    baseViewHolder.setVisibleOrGone(R.id.tv_more, false);
                }
            }

            // Rows of types 1 and 2 open a detail page when their ticket has a positive amount,
            // passing the ticket price as the ik_msgid string.
            if(messageType == 1 || messageType == 2){

                baseViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Detail clickedItem = (Detail) item;
                                if(clickedItem.getTicket() != null && clickedItem.getTicket().getAmount() > 0){
                                    Bundle extras=new Bundle();
                                    extras.putString("ik_msgid", clickedItem.getTicket().getPrice()+"");
                                    MultiTabActivity.startFragment(activityContext,
                                            CommunityParticularsFragment.class,
                                            extras);
                                }
                            }
                        }
                );
            }

        }







        /**
         * 发送回复
         */
        final void sendReply(final int userId, final int contentType, final int rewardType, String content) {

            // Blank or whitespace-only input shows a toast and sends nothing.
            if(TextUtils.isEmpty(content.trim())){
                CommonUtils.showToast("输入不能为空", activityContext);
                return;
            }
            final ResponseListener responseListener = new ResponseListener(){

                public boolean onError(int countSpecialist_req_prediction, Object errorMessage, Object actionDescription) {
                    return CommonUtils.showErrorDialog(activityContext, errorMessage);
                }

                public void onSuccess(int isSpecialistStatus_req_prediction,
                                      Object errorMessage, Object actionDescription) throws Exception {

                    final JSONObject json = (JSONObject) errorMessage;
                    final JSONObject commentJson = json.optJSONObject("comment");
                    // Success needs status 0 and a comment object; anything else shows the network
                    // error toast.
                    if (json == null || json.optInt("status", -1) != 0
                            || commentJson == null) {
                        CommonUtils.showNetworkErrorToast(activityContext);
                        return;
                    }
                    Toast.makeText(activityContext, "回复成功", Toast.LENGTH_SHORT).show();
                }
            };
           // The first argument is sent as a string id, and a contentType of 0 is sent as null
           // instead of a number.
           MasterRankApi.getInstance().postComment(0, responseListener, content, userId + "",
                   contentType == 0 ? null : (contentType + ""));
        }

        /**
         * Needs a network; without a logged-in user it opens login instead of the user page.
         */
        private void openUserPage(int userId, String avater, String name){
            if(!CommonUtils.isNetworkAvailable(getActivity())){
                CommonUtils.showNetworkErrorToast(getActivity());
                return;
            }
            if(!User.isCurrentUserLogin()) {
                LoginActivity.start(getActivity(), (FragmentSpec) null);
            }else{
                PredictionNavigator.openSpecialist(getActivity(),userId+"", avater, name);
            }
        }

        /**
         * Holds the id, avatar and name captured when the row was bound, so each click opens the
         * user of that row.
         */
        class UserClickListener implements View.OnClickListener{
            private int userId;
            private String avatar;
            private String userName;
            public UserClickListener(int userId, String avatar, String userName){
                this.userId = userId;
                this.avatar = avatar;
                this.userName = userName;
            }
            @Override
            public void onClick(View v) {
                openUserPage(userId, avatar, userName);
            }
        }
    }


    /**
     * Builds a webview spec for url with from as its second value, four fixed flags and one extra
     * boolean argument set to true.
     */
    private FragmentSpec buildWebviewSpec(String url, String from) {
        return WebviewFragment.createSpec(url, from, true, true, false, true)
                .putBooleanArg("ksenfp_c0032_", true);
    }
}

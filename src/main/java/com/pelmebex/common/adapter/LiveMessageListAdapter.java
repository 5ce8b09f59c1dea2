/*
 * Feeds a RecyclerView of community messages, mixing LiveMsg entries and feed ads from
 * FeedAdHelper in one items list. requestData picks an API call by listType, and the reply comes
 * back to this adapter as its ResponseListener: onSuccess parses the page and appends it, while
 * onError falls back to a cached copy of the first page. Paging uses page for the hot list and
 * cursor, the id of the last received entry, for the other lists; cursor "0" marks the first page.
 * bindViews or bindViewsNoRefresh must run before any load, since recyclerView is used without a
 * null check. Each message row wires its praise, comment, link, header and report clicks.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.CommunityParticularsFragment;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.model.PraiseCache;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.EditView;
import com.pelmebex.core.view.LiveMessageView;
import com.pelmebex.core.view.LoadingDialog;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.feed.FeedAdHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMessageListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ResponseListener, FeedAdHelper.IFeedAdLoadListener {

    /**
     * Holds LiveMsg objects and ad objects in display order; the top message, when shown, sits at
     * index 0. Indexes here exclude the list's header views.
     */
    protected ArrayList items = new ArrayList();
    private String orderType = "";
    private String subType = "";
    /**
     * Parsed with Integer.parseInt in openPredictionPage, so a numeric string is expected there.
     */
    private String userId = "0";
    Activity activity = null;
    private FragmentBase fragment = null;
    /**
     * One-based page number, sent only by the hot list request; onSuccess increments it after
     * every network reply.
     */
    private int page = 1;
    /**
     * Paging marker for every list but hot: parseMessages sets it to the id of the last entry of
     * each reply, and "0" means the next request is for the first page, which also enables the
     * cache fallback on error.
     */
    private String cursor = "0";
    public String listType = "";
    private CommonViewStatusLayout statusLayout;
    private SwipeRefreshLayout refreshLayout = null;
    private EditView editView = null;
    private LinearLayout bottomLayout;

    private LiveMsg topMessage; // 置顶信息
    /**
     * Index in items of the last row opened for details or comments, read back by
     * refreshClickedItem.
     */
    private int clickedPosition;
    /**
     * Set from outside through setLoading; while true, first-page results update the tips list. A
     * successful reply or a cache load clears it.
     */
    private boolean isLoading = false;

    private FollowListCallback callback;
    private XRecyclerView recyclerView;
    private XRecyclerViewWithTips tipsList;

    public LiveMessageListAdapter(String orderType, Activity activity,
                                  String listType, String subType,
                                  String userId) {
        this.activity = activity;
        this.listType = listType;
        this.orderType =orderType;
        this.subType = subType;
        this.userId = userId;

        feedAdHelper = new FeedAdHelper("feed-multi", this, new AdContext(activity, null), AdManager.getInstance());

    }

    /**
     * Ends the list's load-more state and, for a typed list past the first page, records an
     * analytics click. It runs after each error and after every page that added entries.
     */
    private void reloadFirstPage() {
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(orderType) && page > 1) {
            trackPageClick(orderType, "");
        }
    }

    /**
     * Requires more than two entries, and ads and the top message count toward that total.
     */
    public boolean hasItems() {
        return items != null && items.size() > 2;
    }

    public void refreshClickedItem() {
        if (items == null) {
            return;
        }

        // Skips the update when the stored index no longer points at a LiveMsg inside items, e.g.
        // after a reload emptied the list.
        if ((items.size() == 0 ||
                (clickedPosition < 0 || clickedPosition >= recyclerView.getHeaderViews().size()+items.size())||
                clickedPosition >=items.size() ||
                !(items.get(clickedPosition) instanceof LiveMsg))) {
            return;
        }

        LiveMsg msg = (LiveMsg) items.get(clickedPosition);
        // Copies the counts kept in PraiseCache into the message so the row shows changes made on
        // the details page.
        msg.thumbUpCount = PraiseCache.getInstance().getCacheValue(msg.msgId);
        msg.commentCount = PraiseCache.getInstance().getStoredValue(msg.msgId);
        try {
            // Adapter positions include the XRecyclerView header views, so the items index is
            // shifted by their count.
            notifyItemChanged(recyclerView.getHeaderViews().size() + clickedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts over from the first page: both paging markers are reset before clear and requestData,
     * so the request and the later parsing treat the reply as the first page.
     */
    public void reload() {
        cursor = "0";
        page = 1;
        recyclerView.reset();
        clear();

        requestData();

        trackPageClick(orderType, "");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object itemData = items.get(position);
        if (itemData instanceof LiveMsg) {
            // Every LiveMsg uses type 3; other entries get their type from FeedAdHelper, with the
            // default type as fallback.
            return 3;
        }

        return feedAdHelper.getItemViewType(itemData, super.getItemViewType(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object itemData = items.get(position);
        if (itemData instanceof LiveMsg) {
            bindItem(holder, (LiveMsg) itemData, position);
            return;
        }

        feedAdHelper.bindViewHolder(holder, itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Ad types get a bare holder that FeedAdHelper binds; every other type gets a message
        // holder, which bindItem casts to.
        if (feedAdHelper.isAdType(viewType)) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_live_message_ad_entry, parent, false)) {};
        }

        return new LiveMessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_live_message, parent, false), null);
    }

    @Override
    public boolean onError(int what, Object extra, Object attachment) {
        // The same cleanup as onSuccess runs first, so the refresh and load-more spinners stop
        // whether or not cached data is found.
        EventBus.getInstance().post("end");
        stopRefresh();
        this.recyclerView.refreshComplete();
        reloadFirstPage();
        // loadCacheOnError returns true for every first-page failure, so the fragment's own error
        // handling runs only for later pages; false is returned only when the fragment declines
        // the error.
        if (!loadCacheOnError(what)) {
            if (fragment != null && !fragment.onError(what, extra, attachment)) {
                return false;
            }
        }
        return true;
    }

    private FeedAdHelper feedAdHelper;

    @Override
    public void onFeedAdAvailable() {
        // Ads that arrive after a page is shown are merged into the current items.
        feedAdHelper.tryInsertAdDataToAdapterData(items, this);
    }

    @Override
    public void onSuccess(int what, Object data, Object attachment)
            throws Exception {

        // On the first page of a load marked by setLoading, any earlier tip is cleared.
        if (cursor.equals("0")) {
            if (tipsList != null && isLoading) {
                tipsList.showTip(ErrorPageEnum.NONE, "");
            }
        }
        isLoading = false;
        EventBus.getInstance().post("end");
        stopRefresh();

        this.recyclerView.refreshComplete();
        // Incremented before parsing, so a follow-up request from loadMoreIfEmpty asks for the
        // next hot page.
        page++;
        parseMessages((JSONObject) data, false);
        updateEmptyView(true);
    }

    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Request codes 0 to 5 match the what values that loadCacheOnError maps to cache keys, and
     * each key is orderType plus a suffix with the same code; the user list passes no key. The
     * paged calls ask for 10 entries. A listType outside these six sends nothing.
     */
    public void requestData() {
        if (listType.equals("hot")) {
            // 热门列表
            MasterRankApi.getInstance().loadHotList(0, this, page, 10,
                    orderType,orderType+"communit0");
        } else if (listType.equals("new")) {
            MasterRankApi.getInstance().loadNewList(1, this, cursor, 10,
                    orderType, subType,orderType+"communit1");
        } else if (listType.equals("user_list")) {
            // 查询用户的数据
            MasterRankApi.getInstance().loadUserList(2, this, userId,
                    cursor, 10,"");
        } else if (listType.equals("userfollow")) {
            MasterRankApi.getInstance().loadUserFollowList(3, this, userId, cursor,
                    10,orderType+"communit3");
        } else if (listType.equals("hitlist")) {
            MasterRankApi.getInstance().loadHitList(4, this,
                    cursor, 10, orderType,orderType+"communit4");
        } else if (listType.equals("notice")) {
            MasterRankApi.getInstance().loadTopAndNoticeList(5, this, orderType + "communit5");
        }
    }

    private void sendPraiseRequest(int msgid) {
        MasterRankApi api = MasterRankApi.getInstance();
        // The vote reply is ignored and errors are marked handled; the local count was already
        // raised by the praise click handler before this call.
        api.voteMessage(0, new ResponseListener(){
            @Override
            public boolean onError(int what, Object extra, Object attachment) {
                return true;
            }

            @Override
            public void onSuccess(int what, Object data, Object attachment) throws Exception {

            }
        },true, msgid + "");
    }

    /**
     * Reads the stored JSON for the key and parses it as a page; an empty key, no stored data or a
     * parse failure returns false, so the caller falls back to the status layout.
     */
    private boolean loadFromCache(String cacheKey) {
        if(TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        Log.e("LiveMessageListAdapter", "LiveMessageListAdapter load data from cache!!");

        String config = ConfigCacheUtil.readConfig(cacheKey,activity);
        try {
            if(!TextUtils.isEmpty(config)){
                JSONObject jsonObject = new JSONObject(config);
                parseMessages(jsonObject,true);
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public LiveMessageListAdapter(String orderType, Activity activity,
                                  String listType) {
        // The shorter constructors delegate to the main one with null for the values they lack,
        // such as subType and userId.
        this(orderType, activity, listType, null, null);
    }

    public LiveMessageListAdapter(Activity activity, String listType, String userId,
                                  boolean isChangeUserName, boolean needRefresh) {
        // Only the user id reaches the main constructor; the two booleans are not passed on.
        this(null, activity, listType, null, userId);
    }

    public LiveMessageListAdapter(Activity activity, String listType,
                                  boolean showTopMessages) {
        this(null, activity, listType, null, null);
    }

    /**
     * Empties the list and redraws it; cursor and page keep their values, and reload is what
     * resets them.
     */
    public void clear() {

        int sz = items.size();
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A page with no entries marks the list as having no more, which stops load-more; otherwise
     * load-more is reset for the next page.
     */
    public void onPageLoaded(boolean hasMore) {
        if (hasMore) {
            reloadFirstPage();
        } else {
            recyclerView.setNoMore(true);
        }
    }

    public void appendItems(ArrayList messages) {
        items.addAll(messages);
        // Ads are inserted again after every append so they take their places among the new
        // entries.
        feedAdHelper.tryInsertAdDataToAdapterData(items, this);

        notifyDataSetChanged();
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setFragment(FragmentBase fragment) {
        this.fragment = fragment;
    }

    public void removeTopMessage() {
        // Removes the top message by identity; with no top message set the list is unchanged.
        items.remove(topMessage);
        topMessage = null;
        notifyDataSetChanged();
    }

    public void setStatusLayout(final CommonViewStatusLayout layout) {
        statusLayout = layout;
        // A retry shows the loading status and reloads from the first page.
        statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
            @Override
            public void onRetry() {
                statusLayout.showStatusAnimated("",true);
                reload();
            }
        });
    }

    public void setTipsList(XRecyclerViewWithTips list) {
        tipsList = list;
    }

    public void setCallback(FollowListCallback cb) {
        callback = cb;
    }

    public void bindViews(XRecyclerView messageList, SwipeRefreshLayout refreshLayout,
                          LoadingDialog progressDialog, EditView editText,
                          LinearLayout bottomLayout, CommonViewStatusLayout statusLayout) {
        recyclerView = messageList;
        this.refreshLayout = refreshLayout;
        editView = editText;
        this.bottomLayout = bottomLayout;
        this.statusLayout = statusLayout;
    }

    /**
     * Leaves refreshLayout unset, so stopRefresh does nothing for lists bound this way.
     */
    public void bindViewsNoRefresh(XRecyclerView messageList, LoadingDialog progressDialog,
                                   EditView editText, LinearLayout bottomLayout,
                                   CommonViewStatusLayout statusLayout) {
        recyclerView = messageList;
        editView = editText;
        this.bottomLayout = bottomLayout;
        this.statusLayout = statusLayout;
    }

    /**
     * Only the first LiveMsg with a matching id is changed, and no row is redrawn; the flag is
     * read when the report dialog opens for that message.
     */
    public void setMessageFlag(String msgId, boolean flag) {
        if(items == null || items.size() <= 0) {
            return;
        }

        for(int i=0; i<items.size(); ++i) {
            Object data = items.get(i);
            if(!(data instanceof LiveMsg)) {
                continue;
            }

            LiveMsg msg = (LiveMsg) data;
            if(msg.msgId.equals(msgId)) {
                msg.hidden = flag;
                break;
            }
        }
    }

    public void setLoading(boolean isLoading){
        this.isLoading = isLoading;
    }


    /**
     * Maps a list or order type to its analytics event name; types not listed send no event.
     */
    private void trackPageClick(String orderType, String value) {
        if ("shuangseqiu".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_ShuangSeQiuPage_Click",
                    "value", value);
        } else if ("daletou".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_DaLetouPage_Click",
                    "value", value);
        } else if ("".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_FuCai3DPage_Click",
                    "value", value);
        } else if ("other".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_OtherPage_Click",
                    "value", value);
        } else if ("hitlist".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click",
                    "value", value);
        } else if ("userfollow".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_AttentionPage_Click",
                    "value", value);
        } else if ("hot".equals(orderType)) {
            AnalyticsManager.getInstance().trackEvent("Community_LobbyPage_Click",
                    "value", value);
        }
    }

    /**
     * Notified only for the followed-users list on its first page: onFollowChecked with the
     * reply's isfollow flag when the page is empty, onLoadSuccess otherwise.
     */
    public interface FollowListCallback {
        void onLoadSuccess();
        void onFollowChecked(boolean followed);
    }

    private boolean loadCacheOnError(int what){
        // Only first-page failures fall back to the cache; later pages report the error as usual.
        if(!"0".equals(cursor)){
            return false;
        }

        String cacheKey = "";
        // Codes follow requestData; code 2, the user list, has no key, so it skips the cache and
        // goes straight to the status layout. Example: what 1 with orderType "x" reads the key
        // "xcommunit1".
        switch (what) {
            case 0:
                cacheKey = orderType+"communit0";
                break;
            case 1:
                cacheKey = orderType+"communit1";
                break;
            case 3:
                cacheKey = orderType+"communit3";
                break;
            case 4:
                cacheKey = orderType+"communit4";
                break;
            case 5:
                cacheKey = orderType+"communit5";
                break;
        }

        if(loadFromCache(cacheKey)){
            // Cached data is shown, and a network tip appears only when the device is offline
            // during a marked load.
            if (!CommonUtils.isNetworkAvailable(activity)) {
                if(tipsList != null && isLoading){
                    tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");
                }
            }
            isLoading = false;
            return  true;
        }

        // Without cached data the status layout shows a network error when offline or a plain
        // status otherwise; true is still returned, so the error counts as handled.
        if(statusLayout!=null){
            if(!CommonUtils.isNetworkAvailable(activity)){
                statusLayout.getViewStatusManager().showNetworkError();
            }else{
                statusLayout.showStatus("");
            }
        }
        updateEmptyView(false);

        return true;
    }

    private void parseMessages(JSONObject jsonObject, boolean fromCache) throws Exception {
        // Read before the loop because the loop overwrites cursor with the last entry's id.
        boolean isFirstPage = cursor.equals("0");
        JSONArray arr = null;
        arr = jsonObject.optJSONArray("data");
        if (arr != null) {
            ArrayList messages = new ArrayList();
            // On the first page the top message goes first unless its displayMode is 1.
            if (isFirstPage && topMessage != null) {
                if (topMessage.displayMode != 1) {
                    messages.add(topMessage);
                }
            }

            for (int i = 0; i < arr.length(); i++) {
                JSONObject msg = arr.getJSONObject(i);
                JSONObject predictData = msg.optJSONObject("predict_data");
                if (predictData != null) {
                    // Entries whose predict_data type is "0" are not shown, but if such an entry
                    // is last it still moves the cursor so paging continues past it.
                    if (predictData.optString("type").equals("0")) {
                        if (i == arr.length() - 1) {
                            cursor = msg.optString("id", "");
                        }
                        continue;
                    }
                }

                LiveMsg liveMsg = LiveMsg.fromJson(msg);
                // The hot list is paged by number and can repeat entries, so messages already in
                // items are dropped; other lists add every entry.
                if (listType.equals("hot")) {
                    addIfAbsent(messages, liveMsg);
                } else {
                    addMessage(arr, messages, i, liveMsg);
                }
                // Example: a reply whose last entry has id 815 leaves cursor at "815" for the next
                // request.
                if (i == arr.length() - 1) {
                    cursor = liveMsg.msgId;
                }
            }

            appendItems(messages);
            // A reply that yields no shown entries ends load-more, even when the server sent
            // entries that were all filtered out.
            if (messages.size() == 0) {
                onPageLoaded(false);
            } else {
                onPageLoaded(true);
            }

            // Data read from the cache never triggers another request.
            if (!fromCache) {
                loadMoreIfEmpty(arr, messages);
            }

            if (listType.equals("userfollow")) {
                if (isFirstPage && callback != null) {
                    if (messages.size() == 0) {
                        callback.onFollowChecked(jsonObject.optBoolean("isfollow"));
                    } else {
                        callback.onLoadSuccess();
                    }
                }
            }
        }
    }

    /**
     * For the hot list, a reply that had entries but added none, all duplicates or filtered,
     * requests the next page at once; example: page 2 returns 10 entries already shown, page is by
     * now 3, and page 3 is requested.
     */
    private void loadMoreIfEmpty(JSONArray arr, ArrayList messages) {
        if (listType.equals("hot")) {
            if (arr.length() > 0 && messages.size() == 0) {
                requestData();
            }
        }
    }

    /**
     * Appends the message and, when it is the last entry of the reply, moves the cursor to its id.
     */
    private void addMessage(JSONArray arr, ArrayList messages, int i,
                            LiveMsg liveMsg) {
        messages.add(liveMsg);
        if (i == arr.length() - 1) {
            cursor = liveMsg.msgId;
        }
    }

    /**
     * Linear search of items by msgId; ad entries are passed over.
     */
    private void addIfAbsent(ArrayList messages, LiveMsg liveMsg) {
        boolean isAlerady = false;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j) instanceof LiveMsg) {
                LiveMsg e = (LiveMsg) items.get(j);
                if (e.msgId.equals(liveMsg.msgId)) {
                    isAlerady = true;
                    break;
                }
            }
        }
        if (!isAlerady) {
            messages.add(liveMsg);
        }
    }

    /**
     * A null message is ignored. The old top message is removed first so it does not appear twice.
     * The new one is inserted at once only when items is not empty; otherwise parseMessages adds
     * it on the next first page unless its displayMode is 1.
     */
    public void setTopMessage(LiveMsg message) {
        if (message == null) {
            return;
        }

        items.remove(topMessage);
        topMessage = message;

        if (items != null && items.size() > 0) {
            items.add(0, topMessage);
            notifyDataSetChanged();
        }
    }

    /**
     * Needs both the tips list and the status layout; with either missing nothing changes.
     */
    private void updateEmptyView(boolean fromResponse) {
        if(tipsList == null || statusLayout == null){
            return;
        }

        if (items.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            // After a successful reply an empty list shows a status message, with its own text for
            // the user list; after a failure it shows a retryable status when online or the
            // network error when offline.
            if (fromResponse) {
                if(listType.equals("user_list")){
                    statusLayout.showStatus("还没有动态哦");
                } else{
                    statusLayout.showStatus("");
                }
            }else{
                if (CommonUtils.isNetworkAvailable(activity)) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.getViewStatusManager().showNetworkError();
                }
            }
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the row's child views, looked up once when the holder is created.
     */
    class LiveMessageViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LiveMessageView messageView;
        ImageView praiseIcon;
        TextView praiseText;
        LinearLayout linkLayout;
        TextView linkName;
        LinearLayout praiseLayout;
        LinearLayout commentLayout;
        TextView commentText;
        TextView publishTime;
        View divider;

        LiveMessageViewHolder(View convertView, ImageWatcher imageWatcher) {
            super(convertView);

            itemView = convertView;
            messageView = (LiveMessageView) convertView.findViewById(R.id.live_message);
            praiseIcon = (ImageView) convertView.findViewById(R.id.btn_praise_icon);
            praiseText = (TextView) convertView.findViewById(R.id.btn_praise_text);
            publishTime = (TextView) convertView.findViewById(R.id.publish_time);
            praiseLayout = (LinearLayout) convertView.findViewById(R.id.btn_praise_layout);
            commentLayout = (LinearLayout) convertView.findViewById(R.id.btn_comment_layout);
            commentText = (TextView) convertView.findViewById(R.id.btn_comment_text);
            ImageView imgWareHouse = (ImageView) convertView.findViewById(R.id.img_community);
            linkName = (TextView) convertView.findViewById(R.id.linkName);
            linkLayout = (LinearLayout) convertView.findViewById(R.id.llLink);
            divider = convertView.findViewById(R.id.view);
        }
    }

    /**
     * Shows a dialog whose button opens login; the dialog is kept in a field until it is
     * dismissed, and touches outside it do not close it.
     */
    protected  void showBannedDialog(final Context context, String msg) {
        dialog = CommonDialog.displayDialogWithListener(context, "",
                msg, "", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startWithDialog(context, null);
            }
        });
        if(dialog!=null){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LiveMessageListAdapter.this.dialog=null;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private Dialog dialog;


    /**
     * Opens the author's specialist page from the row header. In an activity whose simple class
     * name is SpecialistActivity, tapping a post by the user that activity was given does nothing.
     * A null or non-numeric userId makes parseInt throw, and the catch then skips opening the
     * page.
     */
    private void openPredictionPage(LiveMsg msg) {
        try {
            String className = activity.getClass().getSimpleName();
            if ("SpecialistActivity".equals(className)) {
                if (msg.user.getId() == Integer.parseInt(userId)) {
                    return;
                }
            }

            PredictionNavigator.openSpecialistUserInfo(activity, msg.user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindItem(RecyclerView.ViewHolder holder, final LiveMsg msg, final int position) {
        LiveMessageViewHolder viewHolder = (LiveMessageViewHolder) holder;
        // The first row has no divider.
        viewHolder.divider.setVisibility((position == 0 ) ? View.GONE:View.VISIBLE);
        CommonUtils.setTextIfNotEmpty(viewHolder.publishTime, DateUtils.formatRelativeTimeWithDays(msg.publishTime));

        viewHolder.messageView.bindMessage(msg, null);

        viewHolder.messageView.setBrowseInfo(this, orderType, listType);
        // A new ReportClickListener per bind ties the report button to this row's message.
        viewHolder.messageView.setOnReportClickListener(new ReportClickListener(this, msg));
        viewHolder.messageView.setOnHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPredictionPage(msg);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending messages cannot be opened.
                if (msg.pending) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("ik_msgid", msg.msgId);

                if (!TextUtils.isEmpty(orderType)) {
                    args.putString("liveMessageOrderType", orderType);
                    trackPageClick(orderType, "");
                } else {
                    args.putString("liveMessageOrderType", listType);
                    trackPageClick(listType, "");
                }
                args.putParcelable("ik_live_message", msg);
                // Stored so refreshClickedItem can copy the updated counts back when the user
                // returns.
                clickedPosition = position;
                MultiTabActivity.startFragment(activity,
                        CommunityParticularsFragment.class, args);
            }
        });

        // The count shown comes from PraiseCache.resolveMaxCount given the message's own count.
        int storedValue = PraiseCache.getInstance().resolveMaxCount(
                msg.msgId, msg.thumbUpCount);

        String praiseStr = "";
        if (storedValue != 0) {
            // Integer division decides the form: 25000 gives 2, which is above 1, so the quotient
            // is shown; 15000 gives 1, so the full 15000 is shown; zero shows empty text.
            if (storedValue / 10000 > 1) {
                praiseStr = String.valueOf(storedValue / 10000) + "";
            } else {
                praiseStr = String.valueOf(storedValue);
            }
        }
        viewHolder.praiseText.setText(praiseStr);

        boolean isPraised = PraiseCache.getInstance().isPraised(msg.msgId);
        viewHolder.praiseIcon.setSelected(isPraised);
        viewHolder.praiseText.setTextColor(isPraised ? activity.getResources()
                .getColor(R.color.color_d91d36) : activity.getResources()
                .getColor(R.color.color_999999));
        viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message can be praised once; the cached praised state blocks repeat taps.
                if (PraiseCache.getInstance().isPraised(msg.msgId)) {
                    return;
                }

                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(activity, null);
                    return;
                }

                if (!TextUtils.isEmpty(orderType)) {
                    trackPageClick(orderType, "");
                } else {
                    trackPageClick(listType, "");
                }

                // 系统内部记录，并且尝试向后台发请求
                int hit = PraiseCache.getInstance().resolveMaxCount(msg.msgId, msg.thumbUpCount);
                // The raised count is stored in PraiseCache and on the message before the request,
                // so this row and later binds show it at once even if the request fails.
                hit += 1;
                PraiseCache.getInstance().putCacheValue(msg.msgId, hit);
                msg.thumbUpCount = hit;

                String praiseStr = "";
                if (msg.thumbUpCount != 0) {
                    if (msg.thumbUpCount / 10000 > 1) {
                        praiseStr = String.valueOf(msg.thumbUpCount / 10000) + "";
                    } else {
                        praiseStr = String.valueOf(msg.thumbUpCount);
                    }
                }

                // This holder is updated directly instead of through notifyItemChanged.
                viewHolder.praiseText.setText(praiseStr);
                viewHolder.praiseIcon.setSelected(true);
                viewHolder.praiseText.setTextColor(activity.getResources()
                        .getColor(R.color.color_d91d36));
                PraiseCache.getInstance().setPraiseState(msg.msgId, true);

                // The id is parsed as an int, so a non-numeric msgId throws here.
                if (!TextUtils.isEmpty(msg.msgId)) {
                    sendPraiseRequest(Integer.parseInt(msg.msgId));
                }
            }
        });

        // The link row shows only when the message has a link URL.
        viewHolder.linkLayout.setVisibility(TextUtils.isEmpty(msg.linkUrl) ? View.GONE : View.VISIBLE);
        viewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("system".equals(msg.linkOpenType)) {
                    AndroidUtil.openUrlWithSystemBrowser(msg.linkUrl, activity);
                } else {
                    AndroidUtil.openUrlWithEmbedBrowser(msg.linkUrl, activity);
                }
            }
        });
        viewHolder.linkName.setText(msg.linkName);

        // Comment counts use the same formatting as praise counts.
        if (msg.commentCount == 0) {
            viewHolder.commentText.setText("");
        }else if(msg.commentCount/10000>1){
            viewHolder.commentText.setText(String.valueOf(msg.commentCount/10000)+"");
        }else{
            viewHolder.commentText.setText(String.valueOf(msg.commentCount));
        }

        // The listener is set again on the shared edit view at every bind; it hides the tab bar
        // and bottom bar while the soft keyboard is shown.
        if (editView != null) {
            editView.setOnSoftKeyScrollListener(new EditView.OnSoftKeyScrollListener() {
                @Override
                public void onSoftKeyShow() {
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).getTabLayout()
                                .setVisibility(View.GONE);
                    }
                    if (bottomLayout != null) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSoftKeyHide() {
                    // The bars come back after a 100 ms delay, run on the UI thread through the
                    // activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && activity instanceof MainActivity) {
                                        ((MainActivity) activity).getTabLayout()
                                                .setVisibility(View.VISIBLE);
                                    }
                                    if (bottomLayout != null) {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }, 100);
                }
            });
        }

        // Deleted messages cannot be commented on.
        if (msg.deleted) {
            viewHolder.commentLayout.setEnabled(false);
        }else{
            viewHolder.commentLayout.setEnabled(true);
        }
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname dialog is shown first; the details page opens only for a current
                // user whose state is not 2.
                UserManager.getInstance().showChangeNikeNameDialog(activity);
                if (User.getCurrentUser() != null && User.getCurrentUser().state != 2) {
                    Bundle args = new Bundle();
                    args.putString("ik_msgid", msg.msgId);
                    args.putParcelable("ik_live_message", msg);
                    // This extra marks that the details page was opened from the comment button.
                    args.putString("ik_live_message_COMMENT", "ik_live_message_COMMENT");

                    if (!TextUtils.isEmpty(orderType)) {
                        args.putString("liveMessageOrderType", orderType);
                    } else if (!TextUtils.isEmpty(listType)) {
                        args.putString("liveMessageOrderType", listType);
                    }
                    clickedPosition = position;
                    MultiTabActivity.startFragment(activity,
                            CommunityParticularsFragment.class, args);
                }
            }
        });
    }
}

/*
 * Shows one community post and its comments in a pull-to-refresh list, with a bottom bar for
 * liking the post, writing a comment and sharing. onCreateView reads the arguments, builds the
 * views and the inner adapter, and then requests the first page. The fragment's onSuccess clears
 * the adapter and refills it with the post header and the comments, while the adapter itself loads
 * later pages keyed by lastId. Post likes and comment likes are written to PraiseCache, so the UI
 * changes before the server answers. Ids whose requests failed are collected in two sets, saved
 * under per-user cache keys in onDestroy and resent on the next open. A sticky header decoration
 * groups comment rows by their getCount() value, and a FeedAdHelper mixes ad rows into the same
 * item list.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AndroidUtil;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.adapter.CommentViewHolder;
import com.pelmebex.common.adapter.LiveHeaderViewHolder;
import com.pelmebex.common.decoration.StickyHeaderDecoration;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.model.OptionItem;
import com.pelmebex.common.model.PraiseCache;
import com.pelmebex.common.model.UserTransaction;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.EditView;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import app.lottery.stats.ImageWatcherHelper;
import app.share.ShareContent;
import com.pelmebex.doubleball.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.feed.FeedAdHelper;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区帖子详情
 */
public class CommunityParticularsFragment extends FragmentBase implements ResponseListener {

    /**
     * Set from getActivity() in onCreateView before readArguments runs, because readArguments
     * already uses it for CacheUtil reads.
     */
    Context context;

    private View rootView;
    private LinearLayout commentLayout;
    private RelativeLayout likeLayout;
    private ImageView likeImage;
    private TextView likeCountText;
    /**
     * Comment total shown in the latest-comments header; parseHeader sets it and each successful
     * top-level comment raises it by one.
     */
    private int commentCount;
    /**
     * True while the passed-in post is flagged deleted. It disables the comment bar and makes
     * onError show the post with a no-data row; any successful load sets it back to false.
     */
    private boolean isLiveMessage;
    private XRecyclerViewWithTips listView;
    private XRecyclerView recyclerView;
    private ParticularsAdapter adapter;
    private LiveMsg liveMessage;
    /**
     * Paging cursor sent to loadMoreComments. It is first set from the header response, then to
     * the getStatus() value of the last comment in each non-empty page.
     */
    private String lastId = "0";
    /**
     * Post id. parseHeader replaces it with the response's title field, and Integer.parseInt reads
     * it when comments are posted, so it must hold digits there.
     */
    String msgId;
    private String orderType, lotteryKey;
    /**
     * Like count shown in the bottom bar, read from PraiseCache each time the post header is
     * bound.
     */
    private int likeCount;
    private View commentContainer;
    /**
     * Drives the bottom comment bar: true hides it and false shows it. parseHeader overwrites it
     * from the response, and showComments adds the no-data row only while it is false.
     */
    private boolean isLastPage = true;
    private MultiTabActivity titleBar;
    /**
     * True from a pull-to-refresh until the next load-more, so showComments clears the tip page
     * after a refresh but not after the first load.
     */
    private boolean isRefresh = false;

    /**
     * Sends one page-view analytics event each time the fragment is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //统计事件
        AnalyticsManager.getInstance().trackEvent("TieZiXiangQing");
    }

    /**
     * The calls run in a fixed order. readArguments comes first because initViews and the like
     * button need liveMessage and msgId, and the first request goes out only after the adapter and
     * list exist to receive its result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.communityparticulars, container, false);
        readArguments();
        initViews(rootView);
        requestComments();
        subscribeAttentionEvents();
        return rootView;
    }

    /**
     * Disposes the event subscription, joins the ids of failed post likes and comment likes, saves
     * them under the per-user cache keys and tries once more to send them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        String comment = CommonUtils.joinStrings(failedReplies);
        String like = CommonUtils.joinStrings(failedLikes);
        if (!TextUtils.isEmpty(comment) || !TextUtils.isEmpty(like)) {
            // Each key is written only when it has failed ids, so an earlier pending value is kept.
            if (!TextUtils.isEmpty(like)) {
                CacheUtil.putCacheString(context, errorKey, like);
            }
            if (!TextUtils.isEmpty(comment)) {
                CacheUtil.putCacheString(context, errorCommentKey, comment);
            }
            syncPendingData(comment, like);
        }
    }

    /**
     * Handles a failed first-page or refresh request. It stops the refresh spinner and shows the
     * no-network tip only when the device is offline. For a deleted post it rebuilds the list as
     * the post followed by the no-data row.
     */
    @Override
    public boolean onError(int requestID, Object result, Object obj) {
        hideProgressDialog2();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        } //停止刷新状态
        showNetworkError();
        if (isLiveMessage) {
            //帖子是否已被删除
            adapter.clearItems();
            ArrayList items = new ArrayList();
            items.add(liveMessage);
            items.add(noDataMarker);
            // isLastPage is set false so that a later showComments that parses a single item still
            // appends the no-data row.
            isLastPage = false;
            adapter.addItems(items);
        }
        return true;
    }

    /**
     * The comment state is refreshed before parsing, so a post once marked deleted can take
     * comments again after any successful load. parseHeader must run before showComments because
     * it sets isLastPage, which showComments reads.
     */
    @Override
    public void onSuccess(int requestID, Object result, Object obj) throws Exception {
        hideProgressDialog2();
        isLiveMessage = false;
        recyclerView.refreshComplete(); //停止刷新状态
        updateCommentState();

        JSONObject jsonResult = (JSONObject) result;
        parseHeader(jsonResult);
        showComments(jsonResult);
    }

    /**
     * The current user's id is appended to both cache keys, e.g. "ERROR_MESSAGE" becomes
     * "ERROR_MESSAGE42" for user 42, so pending failures are kept per account; with no user logged
     * in, the bare keys are used. This must run only once per instance, since each call appends
     * the id again. Ids still pending from an earlier visit are resent right away.
     */
    private void readArguments() {
        if (User.getCurrentUser() != null) {
            errorKey = errorKey + User.getCurrentUser().id;
            errorCommentKey = errorCommentKey + User.getCurrentUser().id;
        }
        liveMessage = getArguments().getParcelable("ik_live_message");
        if (liveMessage != null) {
            isLiveMessage = liveMessage.deleted;
        }
        msgId = getArguments().getString(ARG_MSG_ID);
        orderType = getArguments().getString("liveMessageOrderType");
        lotteryKey = getArguments().getString("lotteryKey");
        // A progress dialog is shown only when a lottery key is passed; hideProgressDialog2 in
        // both of the fragment's response callbacks closes it.
        if (!TextUtils.isEmpty(lotteryKey)) {
            showProgressDialog2();
        }
        String like = CacheUtil.getCacheString(context, errorKey);
        String comment = CacheUtil.getCacheString(context, errorCommentKey);
        if (!TextUtils.isEmpty(like) || !TextUtils.isEmpty(comment)) {
            syncPendingData(comment, like);
        }

    }

    /**
     * Requests the first page with the fragment as listener, so results reach the fragment's
     * onSuccess/onError and not the adapter's. It is used for the first load, pull-to-refresh,
     * after a comment is posted, and on "attention" events.
     */
    private void requestComments() {
        MasterRankApi.getInstance().loadComments(0, this, msgId);
    }


    /**
     * Installs the sticky section headers over the comment list; each row's group id decides which
     * title is drawn above it.
     */
    private void setupItemDecoration() {
        // A one-element array lets the anonymous provider remember the group id of the comment it
        // looked up most recently, so it can reuse that id for ad rows.
        final int[] commentGroupId = {-1};
        final RecyclerView target = recyclerView;
        StickyHeaderDecoration decor = new StickyHeaderDecoration(context, new StickyHeaderDecoration.HeaderProvider() {
            // Maps a group id to a title. Id 10 (the no-data row) gives a zero count, 0 gives
            // "精彩评论", and 1 gives the latest-comments title with commentCount, e.g. 25 comments
            // gives "最新评论 · 25". Any other id, including -1 for the post header, gives an empty
            // title.
            @Override
            public String getGroupTitle(int position) {
                final long id = getGroupId(position);
                if (id == 10) {
                    return "最新评论 · 0";
                }
                if (id == 0) {
                    return "精彩评论";
                }
                if (id == 1) {
                    return "最新评论 · " + (!(0 == commentCount) ? "" + commentCount : "0");
                }
                return "";
            }

            // The list's own header views are subtracted so the position matches the adapter
            // index; e.g. with one header view, list position 3 reads adapter item 2. Ad rows take
            // the group of the comment looked up most recently, so when positions are queried in
            // order, an ad usually shares the header of the comment before it.
            @Override
            public long getGroupId(int position) {
                int realPosition = position - recyclerView.getHeaderViews().size();
                Object item = adapter.getItem(realPosition);

                if (item instanceof UserTransaction) {
                    commentGroupId[0] = ((UserTransaction) item).getCount();
                    return ((UserTransaction) item).getCount();
                } else if (item == noDataMarker) {
                    return 10;
                } else if (adapter != null && adapter.adHelper.isAdItem(item)) {
                    return commentGroupId[0];
                } else {
                    return -1;
                }
            }
        });

        decor.configure(CommonUtils.dpToPx(context, 15), CommonUtils.dpToPx(context, 16));
        target.addItemDecoration(decor);
    }

    /**
     * Shows the post header right away with a placeholder row under it while the first page loads;
     * showComments later clears both. It then wires the bottom-bar like button.
     */
    private void initLikeButton() {

        if (liveMessage != null) {
            // isAuthor and authorName come from the passed-in post. bindLiveMessage passes
            // authorName to the header view only when isAuthor is true, and buildShareContent uses
            // authorName as the share text.
            isAuthor = liveMessage.needRequest;
            authorName = liveMessage.content;
            ArrayList<Object> items = new ArrayList<>();
            items.add(liveMessage);
            items.add(refreshMarker);
            adapter.addItems(items);
        }
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once to block repeated taps. Only the already-liked
                // and not-logged-in paths enable it again; nothing in this class enables it after
                // a like.
                v.setEnabled(false);
                if (PraiseCache.getInstance().isPraised(msgId)) {
                    //该帖子已经点过赞
                    v.setEnabled(true);
                } else if (!User.isCurrentUserLogin()) {
                    v.setEnabled(true);
                    LoginActivity.startWithDialog(getActivity(), null);
                } else {
                    // The view changes before the request. The cached count for msgId goes up by
                    // one, and the header's thumbs-up count is refreshed from it. setPraiseState
                    // must come before likeMessage because likeMessage sends the liked state read
                    // from the cache.
                    likeImage.setSelected(true);
                    likeCountText.setText(String.valueOf(likeCount));
                    likeCountText.setTextColor(getResources().getColor(R.color.color_d91d36));
                    int cacheValue = PraiseCache.getInstance().getCacheValue(msgId);
                    PraiseCache.getInstance().putCacheValue(msgId, ++cacheValue);
                    adapter.refreshLikeCount();
                    PraiseCache.getInstance().setPraiseState(msgId, true);
                    likeMessage();
                    //统计赞的次数
                    AnalyticsManager.getInstance().trackEvent("TieZiDianZan");
                }
            }
        });
        // Sets the first look from the cache: a selected icon and red text when msgId is already
        // liked, gray #777777 otherwise.
        likeImage.setSelected(PraiseCache.getInstance().isPraised(msgId));
        likeCountText.setText(String.valueOf(likeCount));
        likeCountText.setTextColor(PraiseCache.getInstance().isPraised(msgId) ? getResources().getColor(R.color.color_d91d36) : Color.parseColor("#777777"));
    }


    /**
     * Sends the like for the post. On failure, msgId goes into failedLikes so onDestroy can save
     * and resend it; success needs no handling because the view was already updated.
     */
    private void likeMessage() {
        MasterRankApi.getInstance().voteMessage(0, new ResponseListener() {
            @Override
            public boolean onError(int requestID, Object result, Object obj) {
                failedLikes.add(msgId);
                return false;
            }

            @Override
            public void onSuccess(int requestID, Object result, Object obj) throws Exception {

            }
        }, PraiseCache.getInstance().isPraised(msgId), msgId);
    }

    /**
     * Shows only the Wi-Fi error tip. When the network works, a failed request shows no tip here.
     */
    private void showNetworkError() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            listView.showTip(ErrorPageEnum.WIFI_ERROR, "");
        }
    }

    /**
     * Holds one mixed list: the post (LiveMsg), comments (UserTransaction), two marker objects and
     * ad items inserted by adHelper. It is also the listener for load-more pages and for the ad
     * helper, so new pages and new ads both go into items.
     */
    class ParticularsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseListener, FeedAdHelper.IFeedAdLoadListener {
        protected ArrayList items;
        protected FeedAdHelper adHelper;

        /**
         * View types for the placeholder row, the post header and the no-data row.
         * onCreateViewHolder treats every other type as either an ad or a comment.
         */
        private final static int ITEM_ADD_ON = 8;
        private final static int ITEM_LIVE_MESSAGE = 9;
        private final static int ITEM_LOAD_NO_DATA = 10;

        /**
         * The ad helper gets this adapter as its load listener, so onFeedAdAvailable runs when
         * feed ads arrive.
         */
        private ParticularsAdapter() {
            this.items = new ArrayList();
            this.adHelper = new FeedAdHelper("feed-multi", this
                    , new AdContext(getActivity(), null)
                    , AdManager.getInstance());
        }

        /**
         * Asks for up to 10 comments following lastId; the reply comes to this adapter's
         * onSuccess/onError.
         */
        public void loadMore() {
            MasterRankApi.getInstance().loadMoreComments(0, this, msgId, lastId, 10);
        }

        /**
         * Copies the cached like count for msgId into the first LiveMsg in the list and redraws
         * everything. Only that first post row is updated.
         */
        public void refreshLikeCount() {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i) instanceof LiveMsg) {
                    ((LiveMsg) getItem(i)).thumbUpCount = PraiseCache.getInstance().getCacheValue(msgId);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Items are matched by type, or by identity with the two marker objects; comments and ads
         * are left to adHelper.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof LiveMsg) {
                return ITEM_LIVE_MESSAGE;
            } else if (item == noDataMarker) {
                return ITEM_LOAD_NO_DATA;
            } else if (item == refreshMarker) {
                return ITEM_ADD_ON;
            } else {
                return adHelper.getItemViewType(item, 3);
            }

        }

        /**
         * The ad helper gets the first try. Only when it does not bind the row is the holder
         * checked for a comment or the post header; marker rows have nothing to bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = getItem(position);
            if (!adHelper.bindViewHolder(holder, item)) {
                if (holder instanceof CommentViewHolder) {
                    bindCommentItem((CommentViewHolder) holder, (UserTransaction) item);
                } else if (holder instanceof LiveHeaderViewHolder) {
                    bindLiveMessage((LiveHeaderViewHolder) holder, (LiveMsg) item);
                }
            }
        }

        /**
         * Each new post-header holder also requests the particulars banner ad into its
         * ad_container. Any type not matched here and not accepted by isAdType becomes a comment
         * row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == ITEM_LIVE_MESSAGE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_livemessage, parent, false);
                AdvertisementFrameLayout bannerView = view.findViewById(R.id.ad_container);
                AdContext adContext = new AdContext(getActivity(), bannerView);
                AdManager.getInstance().showAd("tiezi-particulars-banner", new AdListenerAdapter(), adContext);
                return new LiveHeaderViewHolder(view, getActivity());
            } else if (viewType == ITEM_LOAD_NO_DATA) {
                return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_data, parent, false));
            } else if (viewType == ITEM_ADD_ON) {
                return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_on_refresh, parent, false));
            } else if (adHelper.isAdType(viewType)) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_communityparticulars_ad_entry, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            } else {
                return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_communityparticulars, parent, false));
            }
        }

        /**
         * A failed page marks the list as having no more items, so scrolling does not keep
         * requesting.
         */
        @Override
        public boolean onError(int requestID, Object result, Object obj) {
            if (recyclerView != null) {
                recyclerView.setNoMore(true);
            }
            return CommonUtils.showErrorDialog(context, result);
        }

        /**
         * Called by adHelper when feed ads become available; it inserts them into the current
         * items.
         */
        @Override
        public void onFeedAdAvailable() {
            adHelper.tryInsertAdDataToAdapterData(items, this);
        }

        /**
         * Parses the page's "data" array. A non-empty page moves lastId to the last comment's
         * status and ends the loading state; an empty page marks the end of the list. The page is
         * appended in both cases. For example, a page whose last comment has status 5321 makes the
         * next request send "5321".
         */
        @Override
        public void onSuccess(int requestID, Object result, Object obj) throws Exception {
            JSONArray jArray = ((JSONObject) result).optJSONArray("data");
            ArrayList<UserTransaction> messages = ResponseParser.parseLiveCommentArray(jArray);
            int position = messages.size();
            if (position > 0) {
                lastId = messages.get(position - 1).getStatus() + "";
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.setNoMore(true);
            }
            addItems(messages);
        }

        /**
         * Besides filling the header view, this records the author's id for the louzhuText label
         * on comments and refreshes the bottom like bar from PraiseCache.
         */
        private void bindLiveMessage(final LiveHeaderViewHolder holder, final LiveMsg liveMessage) {
            if (isAuthor) {
                holder.liveMessageView.bindMessage(liveMessage, authorName);
            } else {
                holder.liveMessageView.bindMessage(liveMessage, null);
            }
            if (liveMessage != null) {
                UserInfo userInfo = liveMessage.user;
                if (userInfo != null) {
                    authorId = userInfo.getId();
                }
            }

            // The link row shows only when the post has a linkUrl. A linkOpenType of "system"
            // opens it in the system browser; anything else opens the in-app browser.
            if (liveMessage != null) {
                holder.linkLayout.setVisibility(!TextUtils.isEmpty(liveMessage.linkUrl) ? View.VISIBLE : View.GONE);
                holder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("system".equals(liveMessage.linkOpenType)) {
                            AndroidUtil.openUrlWithSystemBrowser(liveMessage.linkUrl, context);
                        } else {
                            AndroidUtil.openUrlWithEmbedBrowser(liveMessage.linkUrl, context);
                        }
                    }
                });
            }
            holder.linkName.setText(liveMessage.linkName);
            holder.liveMessageView.setFollowText(liveMessage.liked);
            // The post id goes through Integer.parseInt and back to a string, so the cache key is
            // the plain number; e.g. "0123" is looked up as "123". A non-numeric id throws
            // NumberFormatException, and an empty id gives 0 and not liked.
            likeCount = TextUtils.isEmpty(liveMessage.msgId) ? 0 : PraiseCache.getInstance().getCacheValue("" + Integer.parseInt(liveMessage.msgId));
            boolean isPraised = TextUtils.isEmpty(liveMessage.msgId) ? false : PraiseCache.getInstance().isPraised("" + Integer.parseInt(liveMessage.msgId));
            likeCountText.setText(String.valueOf(likeCount));
            likeCountText.setTextColor(isPraised ? getResources().getColor(R.color.color_d91d36) : Color.parseColor("#777777"));
            bindLiveMessageListeners(holder, liveMessage);
        }

        /**
         * Returns null for any position outside the list, so callers such as the header decoration
         * can pass shifted positions without a bounds check.
         */
        public Object getItem(int position) {
            if (position >= 0 && items != null && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        /**
         * Appends the new items, lets the ad helper insert ads into the whole list, then redraws
         * all rows.
         */
        public void addItems(ArrayList items) {
            this.items.addAll(items);
            adHelper.tryInsertAdDataToAdapterData(this.items, this);
            notifyDataSetChanged();
        }

        /**
         * Wires the header. The avatar opens the author's profile, the follow button toggles
         * following, and the thumb opens the reward dialog.
         */
        private void bindLiveMessageListeners(final LiveHeaderViewHolder holder, final LiveMsg liveMessage) {
            holder.liveMessageView.setOnHeaderClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAuthorProfile(liveMessage);
                    AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "头像");
                }
            });

            holder.liveMessageView.setOnAttendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveMessage != null && !TextUtils.isEmpty(String.valueOf(liveMessage.user.getId()))) {

                        // 检查如果用户未登陆，提示登陆
                        if (!User.isCurrentUserLogin()) {
                            LoginActivity.startWithDialog(context, null);
                            return;
                        }
                        // Sends the opposite of the current follow state. On status 0, the toast
                        // is chosen from the old state and then liveMessage.liked is flipped;
                        // otherwise the state is kept and a failure toast is shown. In both cases
                        // the button text is redrawn and "attention_button" is posted. This
                        // fragment's own subscriber reacts only to "attention", so it does not
                        // reload here.
                        MasterRankApi.getInstance().toggleFollow(0, new ResponseListener() {
                            @Override
                            public void onSuccess(int requestID, Object result, Object obj) throws Exception {
                                boolean isLiked = liveMessage.liked;
                                JSONObject jsonObject = (JSONObject) result;
                                if (jsonObject != null && jsonObject.optInt("status", -1) == 0) {
                                    if (true == isLiked) {
                                        AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "取消关注");
                                    } else {
                                        AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "关注");
                                    }
                                    CommonUtils.showToast(true == isLiked ? "已取消关注" : "关注成功", getActivity());
                                    isLiked = !isLiked;
                                    liveMessage.liked = isLiked;
                                } else {
                                    CommonUtils.showToast(true == isLiked ? "未取消关注" : "关注失败", getActivity());
                                }
                                holder.liveMessageView.setFollowText(isLiked);
                                EventBus.getInstance().post("attention_button");
                            }

                            @Override
                            public boolean onError(int requestID, Object result, Object obj) {
                                return false;
                            }
                        }, String.valueOf(liveMessage.user.getId()), !liveMessage.liked);
                    }
                }
            });
            holder.liveThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialogs.showRewardDialog(getActivity(), String.valueOf(liveMessage.user.getId()));
                    AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "赞赏");
                }
            });
        }

        /**
         * Opens the report screen for a comment after a login check; the analytics event is sent
         * even when the user must log in first. String.valueOf(userId) is never empty, so only an
         * empty msgId leads to the "no longer exists" toast.
         */
        final void reportComment(int userId, String msgId, int status, int reportType) {
            AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "评论举报");
            // 检查如果用户未登陆，提示登陆
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(context, null);
                return;
            }
            if (!TextUtils.isEmpty(String.valueOf(userId)) && !TextUtils.isEmpty(msgId)) {
                Bundle b = new Bundle();
                b.putString("userId", String.valueOf(userId));
                b.putString("msgId", msgId);
                // The comment's status value is what the report screen receives as "cId".
                b.putString("cId", String.valueOf(status));
                b.putInt("report_type", reportType);
                MultiTabActivity.startFragment(context, ReportFragment.class, b);

            } else {
                CommonUtils.showToast("您要举报的帖子已不存在～", getContext());
            }
        }


        /**
         * Fills one comment row. The louzhuText label shows when the commenter's id equals
         * authorId, which bindLiveMessage sets, so it depends on the header having been bound
         * first.
         */
        private void bindCommentItem(CommentViewHolder holder, UserTransaction userTransaction) {

            if (userTransaction.getUser().getId() == authorId) {
                holder.louzhuText.setVisibility(View.VISIBLE);
            } else {
                holder.louzhuText.setVisibility(View.GONE);
            }

            holder.avatar.loadImage(userTransaction.getUser().getIcon(), userTransaction.getUser().getVTag() == 1);
            holder.nameText.setText(userTransaction.getUser().getName());
            holder.vipText.setText("LV " + String.valueOf(userTransaction.getUser().getUserLevel()));
            holder.timeText.setText(DateUtils.formatRelativeTimeWithDays(userTransaction.getCreateTime()));

            // The like count and liked state come from PraiseCache, keyed by the comment's status.
            // A count of 0 shows the word "赞" in place of a number.
            int cacheValue = PraiseCache.getInstance().getStoredValue(userTransaction.getStatus() + "");
            boolean isPraised = PraiseCache.getInstance().isCheckedPraise(userTransaction.getStatus() + "");
            holder.praiseIcon.setSelected(isPraised);
            holder.commentText.setText(userTransaction.getRemark());
            holder.praiseText.setText(cacheValue == 0 ? "赞" : cacheValue + "");
            holder.praiseText.setTextColor(isPraised ? getResources().getColor(R.color.color_d91d36) : getResources().getColor(R.color.color_999999));
            // A quoted reply shows "owner : text" with the owner's name, the space and the colon
            // colored; e.g. owner "Li" gives "Li : ok" and colors the first 4 characters, "Li :".
            // A detail with level 0 shows the deleted-comment text instead.
            if (userTransaction.getDetail() != null) {
                holder.replyText.setVisibility(View.VISIBLE);
                holder.replyText.setText(userTransaction.getDetail().getLevel() == 0 ? "该评论已被删除" : highlightText(userTransaction.getDetail().getOwner().getName() + " : " + userTransaction.getDetail().getName(), userTransaction.getDetail().getOwner().getName().length() + 2));
            } else {
                holder.replyText.setVisibility(View.GONE);
            }

            bindCommentListeners(holder, userTransaction);

        }

        private void openAuthorProfile(LiveMsg liveMsg) {
            PredictionNavigator.openSpecialistUserInfo(context, liveMsg.user);
        }

        private void openCommentProfile(UserTransaction comment) {
            PredictionNavigator.openSpecialistUserInfo(context, comment.getUser());
        }

        /**
         * A row tap opens an action dialog with reply, copy and report. The avatar and name open
         * the commenter's profile, and the like area likes the comment once.
         */
        private void bindCommentListeners(final CommentViewHolder holder, final UserTransaction comment) {

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialogs.showCommunityDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.btn_return) {
                                //回复
                                AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "评论回复");
                                UserManager.getInstance().showChangeNikeNameDialog(context);
                                // The reply input opens only for users whose state is not 2,
                                // posted 100 ms later on a Handler for the current thread. A reply
                                // passes the comment's status as the reply id.
                                if (User.getCurrentUser() != null && User.getCurrentUser().state != 2) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            editView.showInput("回复 " + comment.getUser().getName(), new EditView.OnEnterClickListener() {
                                                @Override
                                                public void onEnterClick(View v, String s) {
                                                    postComment(Integer.parseInt(msgId), comment.getStatus(), s);
                                                }
                                            });
                                        }
                                    }, 100);

                                }
                            } else if (id == R.id.btn_copy) {
                                CommonUtils.copyToClipboard(comment.getRemark(), getContext());
                                CommonUtils.showToast("已成功复制评论内容到剪切板", getContext());
                                AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "评论复制");
                            } else if (id == R.id.btn_report) {
                                reportComment(comment.getUser().getId(), msgId, comment.getStatus(), 1002);
                            }
                        }
                    });
                }
            });

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentProfile(comment);
                }
            });

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentProfile(comment);
                }
            });


            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                // Likes a comment at most once, because the checked flag in PraiseCache stops
                // repeats. The stored count goes up by one and the row updates before the request.
                // updateCommentLike then syncs the same comment in another group, and
                // reportCommentLike sends the like and saves its failure for a retry.
                private void praiseComment() {
                    //已点过赞则不再处理
                    if (PraiseCache.getInstance().isCheckedPraise(comment.getStatus() + "")) {
                        return;
                    }

                    if (!User.isCurrentUserLogin()) {
                        LoginActivity.startWithDialog(getActivity(), null);
                    } else {
                        int cache = PraiseCache.getInstance().getStoredValue(comment.getStatus() + "");
                        cache++;
                        AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "评论点赞");
                        PraiseCache.getInstance().putStoredValue(comment.getStatus() + "", cache);
                        comment.setAmount(cache);
                        holder.praiseText.setText(comment.getAmount() == 0 ? "赞" : comment.getAmount() + "");
                        holder.praiseText.setTextColor(getResources().getColor(R.color.color_d91d36));
                        holder.praiseIcon.setSelected(true);
                        updateCommentLike(comment.getStatus(), comment.getCount());
                        PraiseCache.getInstance().setCheckedPraise(comment.getStatus() + "", true);
                        reportCommentLike(comment.getStatus());
                    }
                }

                @Override
                public void onClick(View v) {
                    praiseComment();
                }
            });

        }


        /**
         * Keeps duplicate rows of one comment in step. Rows in the tapped comment's own group
         * (same getCount()) are skipped. The first row in another group with the same status takes
         * its amount from PraiseCache and is redrawn, e.g. for a comment listed under both group 0
         * and group 1. At most one other row is updated.
         */
        public void updateCommentLike(int status, int firstStatus) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i) instanceof UserTransaction) {
                    UserTransaction message = (UserTransaction) getItem(i);
                    if (message.getCount() == firstStatus) {
                        continue;
                    }
                    if (message.getStatus() == status) {
                        message.setAmount(PraiseCache.getInstance().getCacheValue(status + ""));
                        try {
                            notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }


        /**
         * Colors characters 0 up to nameLength of source. If the span cannot be set, e.g. when
         * nameLength is longer than the text, the exception is printed and the text comes back
         * uncolored.
         */
        public SpannableString highlightText(String source, int nameLength) {
            SpannableString spanString = new SpannableString(source);
            try {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4d6e9f"));
                spanString.setSpan(span, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return spanString;
        }

        /**
         * Does not notify the list; callers follow it with addItems, which redraws.
         */
        public void clearItems() {
            items.clear();
        }

        class NoticeViewHolder extends RecyclerView.ViewHolder {
            public NoticeViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * The share text is authorName, which initLikeButton sets from the post's content, cut to 30
     * characters plus "..."; a shorter text gets "..." appended. For example, a 40-character text
     * keeps 30, and a null name gives just "...". The link is the share path for msgId, with the
     * app's package name as a query parameter.
     */
    @NonNull
    private ShareContent buildShareContent() {
        if (liveMessage != null) {
            UserInfo userInfo = liveMessage.user;
            if (userInfo != null) {
                userInfo.getName();
            }
        }

        String content = "";
        int count = 0;
        String temp = authorName == null ? "" : authorName;
        if (temp.length() > 30) {
            count = 30;
            temp = temp.substring(0, count) + "...";
        } else {
            temp += "...";
        }

        content = temp;


        // packageName is joined into the format string before formatting, and msgId fills the %s.
        String defUrl = ApiUrlBuilder.getInstance().buildUrl(new String[]{String.format(Locale.CHINA, "/v8/share/message/%s?packageName=" + SysInfo.packageName, msgId)});
        return new ShareContent("", content, "一千万彩民都在用的APP，来看看他们说了什么?", defUrl, "社区帖子");
    }

    /**
     * Replaces the whole list with the parsed response. When parsing yields a single item and
     * isLastPage is false, the no-data row is added, which draws the zero-count latest-comments
     * header.
     */
    private void showComments(JSONObject jsonResult) {
        adapter.clearItems();
        ArrayList items = ResponseParser.parseLiveComments(jsonResult);
        if (items.size() == 1 && !isLastPage) {
            items.add(noDataMarker);
        }
        if (isRefresh) {
            listView.showTip(ErrorPageEnum.NONE, "");
        }
        recyclerView.loadMoreComplete();
        adapter.addItems(items);
    }

    /**
     * Posts a top-level comment (replyCommentId 0, sent as a null reply id) or a reply to the
     * comment with that id. Blank or whitespace-only text is rejected with a toast before any
     * request.
     */
    private void postComment(int comId, int replyCommentId, String message) {
        if (TextUtils.isEmpty(message.trim())) {
            CommonUtils.showToast("输入不能为空", context);
            return;
        }
        long time = System.currentTimeMillis();
        MasterRankApi.getInstance().postComment(0, new ResponseListener() {

            @Override
            public boolean onError(int requestID, Object result, Object obj) {
                return CommonDialogs.showSocialJinyanIfBanned(context, result) || CommonUtils.showErrorDialog(context, result);
            }

            @Override
            public void onSuccess(int requestID, Object result, Object obj) throws Exception {

                JSONObject json = (JSONObject) result;
                JSONObject commentJson = json.optJSONObject("comment");
                // On status 0 with a "comment" object, the first page is reloaded. For a top-level
                // comment, commentCount goes up by one and is stored in PraiseCache under the post
                // id. The time from sending to this reply is tracked in milliseconds in both
                // branches.
                if (json != null && json.optInt("status", -1) == 0 && commentJson != null) {
                    requestComments();
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                    if (replyCommentId == 0) {
                        PraiseCache.getInstance().putStoredValue(comId + "", ++commentCount);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUtils.showNetworkErrorToast(context);
                }
                AnalyticsManager.getInstance().trackEvent("TieZiPingLun", "time", (int) (System.currentTimeMillis() - time));
            }
        }, message, comId + "", replyCommentId == 0 ? null : replyCommentId + "");
    }

    /**
     * Subscription to EventBus string events, disposed in onDestroy.
     */
    private Disposable subscription;
    /**
     * Marker rows are compared by identity; each is a fresh Object per fragment, so no parsed item
     * can match them.
     */
    private final Object noDataMarker = new Object();
    private final Object refreshMarker = new Object();
    /**
     * Base cache keys for pending failed post likes and comment likes; readArguments appends the
     * user id.
     */
    private String errorKey = "ERROR_MESSAGE";
    /**
     * Sets, so the same id is saved and resent only once per visit.
     */
    private HashSet<String> failedLikes = new HashSet<>();
    private String errorCommentKey = "ERROR_COMMENT_MESSAGE";

    private HashSet<String> failedReplies = new HashSet<>();

    /**
     * getActivity() is cast to MultiTabActivity, so the fragment works only inside that activity.
     * The adapter is created before setupItemDecoration and initLikeButton, which both use it.
     */
    private void initViews(View rootView) {

        titleBar = (MultiTabActivity) getActivity();
        titleBar.setTitleVisible();
        titleBar.setTitleText("详情");
        titleBar.setRightVisible();
        // The more/share icon on the title bar appears only when a post object was passed in.
        if (liveMessage != null) {
            titleBar.setTitleRightImageVisable();
            titleBar.setTitleRightImageRes(R.drawable.more_des);
            titleBar.setRightIconClickListener(new ActivityBase.RightIconClickListener() {
                @Override
                public void onClick() {
                    if (liveMessage != null) {
                        CommonDialogs.showBottomShareDialog(context, buildShareContent(), true, liveMessage.user.getId(), msgId);
                    }
                    AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "分享");
                }
            });
        } else {
            titleBar.setTitleRightImageGone();
        }

        listView = (XRecyclerViewWithTips) rootView.findViewById(R.id.list);
        recyclerView = listView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // All item animations are switched off, so notifyItemChanged and full refreshes redraw
        // rows in place.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new ParticularsAdapter();
        recyclerView.setAdapter(adapter);
        // Load-more goes through the adapter's own listener and keeps the current items. Refresh
        // resets the list and reloads the first page through the fragment, which clears and
        // rebuilds the items.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onLoadMore() {
                //到底部 加载
                isRefresh = false;
                adapter.loadMore();
                AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "加载更多");
            }

            @Override
            public void onRefresh() {
                //刷新
                isRefresh = true;
                recyclerView.reset();
                requestComments();
                AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "刷新");
            }
        });

        editView = rootView.findViewById(R.id.edit);
        likeLayout = rootView.findViewById(R.id.flCommentIconLike);
        rootView.findViewById(R.id.flCommentIcon).setVisibility(View.GONE);
        likeImage = (ImageView) rootView.findViewById(R.id.likeImageView);
        likeCountText = (TextView) rootView.findViewById(R.id.tvCommentCountLike);

        ((TextView) rootView.findViewById(R.id.tvCommentCountShare)).setText("");
        // commentContainer and commentLayout refer to the same view: one is used for visibility,
        // the other for enabling and the tap handler.
        commentContainer = rootView.findViewById(R.id.commentView);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentView);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput();
            }
        });
        RelativeLayout flCommentIconShare = (RelativeLayout) rootView.findViewById(R.id.flCommentIconShare);
        flCommentIconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMessage();
            }
        });
        // When the caller passes this key with its own name as the value, the comment input opens
        // as soon as the screen is built.
        String fecomment = getArguments().getString(ARG_MSG_COMMENT);
        if (fecomment != null && fecomment.equals(ARG_MSG_COMMENT)) {
            showCommentInput();
        }
        updateCommentState();
        setupItemDecoration();
        initLikeButton();

    }

    final static String ARG_MSG_COMMENT = "ik_live_message_COMMENT";

    /**
     * The comment bar cannot be tapped while the post is marked deleted.
     */
    private void updateCommentState() {
        if (isLiveMessage) {
            commentLayout.setEnabled(false);
        } else {
            commentLayout.setEnabled(true);
        }
    }

    /**
     * Set when the post header is bound and compared with each commenter's id; it is 0 until then.
     */
    private int authorId;
    private boolean isAuthor;
    EditView editView;

    final static String ARG_MSG_ID = "ik_msgid";
    private String authorName = "";

    /**
     * Lets an open image viewer take the back action: when the watcher handles it, this returns
     * true; otherwise the base class decides.
     */
    @Override
    public boolean isCustomTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher iw = ImageWatcherHelper.INSTANCE.getWatcher();
            if (ImageWatcherHelper.INSTANCE.getWatcher() != null && iw.handleBackPressed()) {
                return true;
            } else {
                return super.isCustomTitleBar();
            }
        } else {
            return super.isCustomTitleBar();
        }
    }


    /**
     * Sends the click event for the community tab this post was opened from. An orderType outside
     * the seven listed values sends nothing.
     */
    private void trackTabClick(String currentTab, String value) {
        if ("shuangseqiu".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_ShuangSeQiuPage_Click", "value", value);
        } else if ("daletou".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_DaLetouPage_Click", "value", value);
        } else if ("fucai3d".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_FuCai3DPage_Click", "value", value);
        } else if ("other".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_OtherPage_Click", "value", value);
        } else if ("hitlist".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", value);
        } else if ("userfollow".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_AttentionPage_Click", "value", value);
        } else if ("hot".equals(currentTab)) {
            AnalyticsManager.getInstance().trackEvent("Community_LobbyPage_Click", "value", value);
        }
    }

    /**
     * Opens the share dialog from the bottom bar, using the same content as the title-bar share.
     */
    private void shareMessage() {
        ShareContent content = buildShareContent();
        CommonDialogs.showCommunityShareDialog(context, content, false);
    }

    /**
     * Tracks the tap, may show the nickname prompt, and opens the input only for users whose state
     * is not 2. Submitted text becomes a top-level comment on msgId.
     */
    private void showCommentInput() {
        trackTabClick(orderType, "帖子评论");
        UserManager.getInstance().showChangeNikeNameDialog(context);
        if (User.getCurrentUser() != null && User.getCurrentUser().state != 2) {
            editView.showInput("写下你想说的话吧", new EditView.OnEnterClickListener() {
                @Override
                public void onEnterClick(View v, String s) {
                    postComment(Integer.parseInt(msgId), 0, s);
                }
            });
        }
    }

    /**
     * Reloads the first page on the main thread whenever the string "attention" is posted; other
     * strings are ignored.
     */
    private void subscribeAttentionEvents() {
        subscription = EventBus.getInstance().observeType(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if ("attention".equals(s)) {
                    requestComments();
                }
            }
        });
    }

    /**
     * Resends the failed post likes and comment likes that onDestroy saved, and clears each cache
     * key when its upload succeeds. Thread.run() is called directly, so each Runnable runs on the
     * calling thread and no new thread is started.
     */
    private void syncPendingData(final String failedComments, final String failedLikeMsgIds) {
        // Likes are resent only when a post id is known, always as a like (true) for the joined
        // ids.
        if (!TextUtils.isEmpty(failedLikeMsgIds) && !TextUtils.isEmpty(msgId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MasterRankApi.getInstance().voteMessage(0, new ResponseListener() {
                        @Override
                        public void onSuccess(int requestID, Object result, Object obj) throws Exception {
                            CacheUtil.putCacheString(DoubleBallApplication.getInstance().getApplicationContext(), errorKey, "");
                        }

                        @Override
                        public boolean onError(int requestID, Object result, Object obj) {
                            return false;
                        }
                    }, true, failedLikeMsgIds);
                }
            }).run();

        }
        // Failed comment likes are resent through uploadComment with the "upcomment" action.
        if (!TextUtils.isEmpty(failedComments)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MasterRankApi.getInstance().uploadComment(0, new ResponseListener() {
                        @Override
                        public void onSuccess(int requestID, Object result, Object obj) throws Exception {
                            CacheUtil.putCacheString(DoubleBallApplication.getInstance().getApplicationContext(), errorCommentKey, "");
                        }

                        @Override
                        public boolean onError(int requestID, Object result, Object obj) {
                            return false;
                        }
                    }, "upcomment", failedComments);
                }
            }).run();
        }
    }

    /**
     * Takes the count, post id, paging cursor and isLastPage flag from the header part of the
     * response; if it cannot be parsed, the old values stay. The comment bar is hidden when
     * isLastPage is true.
     */
    private void parseHeader(JSONObject jsonResult) {
        OptionItem item = ResponseParser.parseCommentCount(jsonResult);
        if (item != null) {
            commentCount = item.getId();
            msgId = item.getTitle();
            lastId = item.getDesc();
            isLastPage = item.isSelected();
        }
        if (isLastPage) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends a comment like. On failure, the comment id is added to failedReplies; onDestroy saves
     * it under the comment key and syncPendingData resends it with the same "upcomment" action.
     */
    public void reportCommentLike(final int status) {
        MasterRankApi.getInstance().uploadComment(0, new ResponseListener() {
            @Override
            public boolean onError(int requestID, Object result, Object obj) {
                Log.e("TAG", "msgerror");
                failedReplies.add(status + "");
                return false;
            }

            @Override
            public void onSuccess(int requestID, Object result, Object obj) throws Exception {
                Log.e("TAG", "msgsuccess");
            }
        }, "upcomment", status + "");
    }
}

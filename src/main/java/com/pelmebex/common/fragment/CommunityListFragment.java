/*
 * Shows one community post list, picked by the "key" argument, inside an ActivityBase host whose
 * title bar it configures, including a right icon that starts a post-publishing flow. initView
 * builds the list and its LiveMessageListAdapter, shows a progress dialog and requests the first
 * page. An event-bus subscription hides that dialog when the string "end" is posted. The
 * subscription is created in onCreateView, cancelled in onStop and recreated in onStart, so it
 * only listens while the fragment is started. Publishing goes through network, login, pending-post
 * and profile checks before opening a lottery selection screen.
 */
package com.pelmebex.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.publish.PostPublisher;

import app.lottery.stats.ImageWatcherHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import mango.common.navigation.MultiTabActivity;

public class CommunityListFragment extends FragmentBase {

    private XRecyclerView recyclerView;
    private LiveMessageListAdapter adapter;
    /**
     * Read from the "key" argument and normalised to "" in initView, so it is never null
     * afterwards. "notice" turns off load-more, and any value other than "hitlist" hides the title
     * bar's right side.
     */
    private String listKey;
    /**
     * Set from the "title" argument in onCreate and may be null, in which case the title bar shows
     * empty text.
     */
    private String title;
    /**
     * Event-bus subscription; null means none is active, which is what onStart checks before
     * resubscribing.
     */
    private Disposable disposable;

    /**
     * True only for a logged-in user whose profile exists and has a non-empty desc; a missing user
     * or profile counts as incomplete.
     */
    private boolean isUserProfileComplete() {
        User loginuser = UserManager.getInstance().getUser();
        if (loginuser == null) return false;
        UserProfile userProfile = loginuser.getUserProfile();
        if (userProfile == null) return false;
        String signature = userProfile.desc;
        if (TextUtils.isEmpty(signature)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clearing the field lets onStart's null check see that a new subscription is needed. A
     * subscription that is already disposed is left in the field.
     */
    private void cancelSubscription() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    /**
     * Checks run in this order, and the first one that fails shows its message and stops: network,
     * login, then a post still pending in PostPublisher. Only if all pass is the lottery screen
     * opened.
     */
    private void onPublishClick() {
        if (!CommonUtils.isNetworkAvailable(this.getActivity())) {
            CommonUtils.showNetworkErrorToast(this.getActivity());
        } else if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(this.getActivity(), null);
        } else if (PostPublisher.getInstance().hasPending()) {
            CommonUtils.showDialog(this.getActivity(), "提示", "您还有帖子未发布成功", "知道了");
        } else {
            openLotteryAttention();
        }

    }

    /**
     * Cancelling first means repeated calls never leave two listeners. Only "end" reacts, and it
     * is delivered on the main thread because it touches the dialog.
     */
    private void subscribeRefreshEvent() {
        this.cancelSubscription();
        this.disposable = EventBus.getInstance().observeType(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if ("end".equals(s)) {
                    CommunityListFragment.this.hideProgressDialog2();
                }

            }
        });
    }

    /**
     * If the profile is incomplete, the bind dialog is shown instead. Otherwise the cached flag
     * under the attention key plus TYPE_SHAIJIANG chooses the screen: false or absent opens
     * ShowLotteryAttentionFragment with an empty lottery name, and true opens
     * SelectedLotteryFragment with is_remove_special_lottery set to 0.
     */
    private void openLotteryAttention() {
        if (!isUserProfileComplete()) {
            showProfilePrompt();
        } else {
            if (!CacheUtil.getCacheBoolean(getActivity(), ShowLotteryAttentionFragment.KEY_NEED_SHOW_ATTENTION + ShowLotteryAttentionFragment.TYPE_SHAIJIANG)) {
                Bundle bundle = new Bundle();
                bundle.putString("type", ShowLotteryAttentionFragment.TYPE_SHAIJIANG);
                bundle.putString(ShowLotteryAttentionFragment.KEY_LOTTERY_NAME, "");
                MultiTabActivity.startFragment(getActivity(), ShowLotteryAttentionFragment.class, bundle);
            } else {
                Bundle args = new Bundle();
                args.putInt("is_remove_special_lottery", 0);
                MultiTabActivity.startFragment(getActivity(), SelectedLotteryFragment.class, args);
            }
        }
    }

    /**
     * Requires non-null arguments and an ActivityBase host, because the casts below throw
     * otherwise.
     */
    private void initView(View view) {
        this.listKey = this.getArguments().getString("key");
        this.listKey = TextUtils.isEmpty(this.listKey) ? "" : this.listKey;
        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleRightImageVisable();
        ((ActivityBase) getActivity()).setTitleRightImageRes(R.drawable.image_community_close);
        ((ActivityBase) getActivity()).setTitleVisible();
        // The cast assumes the title image sits in a LinearLayout; a null result leaves the margin
        // unchanged.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) ((ActivityBase) getActivity()).getTitleRightImageView().getLayoutParams();
        if (imageLayoutParams != null) {
            imageLayoutParams.rightMargin = (int) ResourceUtil.getDimenById(R.dimen.dimens_27_dp);
        }
        ((ActivityBase) getActivity()).setTitleText(!TextUtils.isEmpty(this.title) ? this.title : "");
        ((ActivityBase) getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                CommunityListFragment.this.onPublishClick();
                AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", "发布按钮");
            }
        });
        XRecyclerViewWithTips xRecyclerViewWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = xRecyclerViewWithTips.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        // A "notice" list cannot load more, and the adapter gets false for its matching flag.
        recyclerView.setLoadingMoreEnabled(!listKey.equals("notice"));
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);

        disableItemAnimations();

        adapter = new LiveMessageListAdapter(getActivity(), listKey, !listKey.equals("notice"));
        adapter.bindViewsNoRefresh(recyclerView, null, null, null, null);
        recyclerView.setAdapter(adapter);

        // Hidden again by the bus listener when "end" arrives.
        showProgressDialog2();
        adapter.setFragment(this);
        adapter.requestData();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more calls requestData with setLoading(false), while refresh below calls
                // reload with setLoading(true).
                adapter.requestData();
                adapter.setLoading(false);
                AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", "加载更多");
            }

            @Override
            public void onRefresh() {
                adapter.reload();
                adapter.setLoading(true);
                AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", "刷新");
            }
        });
        // Only the "hitlist" list keeps the publish icon; for example, key "notice" hides it.
        if (!listKey.equals("hitlist")) {
            ((ActivityBase) getActivity()).setRightGone();
        }
        adapter.setStatusLayout((CommonViewStatusLayout) view.findViewById(R.id.view_status));
        adapter.setTipsList(xRecyclerViewWithTips);
    }


    /**
     * The dialog's click passes the current user, which may be null, as the "user" parcelable to
     * UserInfoFragment.
     */
    public void showProfilePrompt() {
        CommonDialogs.showBindPhoneDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", UserManager.getInstance().getUser());
                MultiTabActivity.startFragment(getActivity(), UserInfoFragment.class, bundle);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; the fragment must have been given arguments.
        this.title = this.getArguments().getString("title");
        String titleName = String.format("社区%s页面", this.title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.community_list_layout, container, false);
        // Subscribing before initView sends its first request means an "end" for that request
        // finds the listener already in place.
        this.subscribeRefreshEvent();
        this.initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResumeHook does nothing here; subclasses can override it.
        onResumeHook();
        if (adapter != null) {
            adapter.refreshClickedItem();
        }
    }

    public void onResumeHook() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start, onCreateView has already subscribed, so disposable is non-null and
        // this is skipped. After onStop clears it, a restart with a live view subscribes again.
        if (getView() != null && this.disposable == null) {
            this.subscribeRefreshEvent();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The subscription is recreated in onStart when the view is kept across a stop and restart.
        this.cancelSubscription();
    }

    @Override
    public boolean isCustomTitleBar() {
        // On API 11 and later, the image watcher gets the first chance: if handleBackPressed
        // returns true, this returns true without asking the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher watcher = ImageWatcherHelper.INSTANCE.getWatcher();

            if (watcher != null && watcher.handleBackPressed()) {
                return true;
            }
            return super.isCustomTitleBar();
        } else {
            return super.isCustomTitleBar();
        }
    }

    /**
     * Zero durations and no change animations make item updates, such as refreshClickedItem, apply
     * in place. The cast assumes the default SimpleItemAnimator, and recyclerView must already be
     * assigned.
     */
    public void disableItemAnimations() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

}

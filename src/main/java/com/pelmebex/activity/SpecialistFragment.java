/*
 * Builds one of several list screens for a user's profile. The screen is chosen by comparing the
 * "type_key" argument with the request codes from SpecialistActivity.ARGS. Each branch inflates a
 * list layout, wires an XRecyclerView to an adapter that loads data and shows its own status, and
 * adds that layout to the container inflated from fragment_specialist. A second step at the end of
 * onCreateView starts the first load for whichever adapter was created. For the second type, when
 * the viewed id belongs to the signed-in user, a pending post and later LiveMsg events from the
 * EventBus are pushed into the same adapter, and onDestroy disposes that subscription.
 */
package com.pelmebex.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.lottery.stats.ImageWatcherHelper;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.adapter.RewardListAdapter;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.MasterDetailAdapter;
import com.pelmebex.common.live.MasterPredictionAdapter;
import com.pelmebex.common.model.LotteryInfo;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.EditView;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.publish.PostPublisher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SpecialistFragment extends FragmentBase {

    /**
     * Root view returned by onCreateView. The first three branches add their inflated list layout
     * to it as a child; for the fourth type it stays as inflated from fragment_specialist.
     */
    protected FrameLayout container;
    /**
     * Backing list handed to MasterDetailAdapter and RewardListAdapter; onDestroy drops the
     * reference.
     */
    private ArrayList<Object> dataList;
    /**
     * Request code read from "type_key" (getInt yields 0 if the key is absent); onCreateView and
     * onResume compare it with SpecialistActivity.ARGS to pick the behaviour.
     */
    private int type;
    /**
     * For the first type, exactly one of liveAdapter and predictionAdapter is created, and the
     * load step at the end of onCreateView relies on which of them is non-null.
     */
    private MasterDetailAdapter liveAdapter;
    private MasterPredictionAdapter predictionAdapter;
    private RewardListAdapter rewardAdapter;
    /**
     * Created only for the second type when the viewed user is the signed-in user; disposed in
     * onDestroy.
     */
    private Disposable liveSubscription;
    private LiveMessageListAdapter userAdapter;

    /**
     * Reads id, name, icon, tag and type_key straight from getArguments(), so the arguments bundle
     * must be set before the fragment is shown; it then builds the branch for the type and finally
     * triggers the initial load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = (FrameLayout) inflater.inflate(R.layout.fragment_specialist, container, false);
        String userId = getArguments().getString("id");
        String userName = getArguments().getString("name");
        String userIcon = getArguments().getString("icon");
        int position = getArguments().getInt("tag");
        type = getArguments().getInt("type_key");
        // First type: the four listed package names get a prediction list with no refresh or
        // paging, and any other package gets the master detail list.
        if (SpecialistActivity.ARGS.getRequestCodeFirst() == type) {
            if (SysInfo.packageName.equals("fucaithreed.yuce") || SysInfo.packageName.equals("com.xptool.predict")
                    || SysInfo.packageName.equals("fucai3d.main") || SysInfo.packageName.equals("wangcai.tuijian")) {
                // Inflated with a null parent and then attached to container through addView.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_extra_list_type, null);
                dataList = new ArrayList<>();
                ArrayList<LotteryInfo> extraDataList = new ArrayList<LotteryInfo>();
                XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.list);
                CommonViewStatusLayout commonViewStatusLayout = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
                // The prediction adapter gets its own empty LotteryInfo list, not dataList.
                predictionAdapter = new MasterPredictionAdapter(getActivity(), extraDataList, userId);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Pull-to-refresh and load-more are both off, so this list shows only what
                // loadPredictions fetches at the end of onCreateView.
                recyclerView.setLoadingMoreEnabled(false);
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setAdapter(predictionAdapter);
                predictionAdapter.setViews(recyclerView, commonViewStatusLayout);
                this.container.addView(view);

            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_list_type, null);
                dataList = new ArrayList<>();
                XRecyclerViewWithTips list = (XRecyclerViewWithTips) view.findViewById(R.id.list);
                XRecyclerView recyclerView = list.getRecyclerView();
                CommonViewStatusLayout commonViewStatusLayout = (CommonViewStatusLayout) view.findViewById(R.id.view_status);
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
                // The position comes from the "tag" argument and is passed through unchanged.
                liveAdapter = new MasterDetailAdapter(getActivity(), dataList, userId, userName, userIcon, position);
                liveAdapter.bindViews(recyclerView, commonViewStatusLayout);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setLoadingMoreEnabled(false);
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setHomeStyle(true);
                recyclerView.setAdapter(liveAdapter);
                // onRefresh sets the refreshing flag before reload() and onLoadMore clears it
                // before loadData(), so the adapter can tell a full reload from an appended page.
                recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        liveAdapter.setRefreshing(true);
                        liveAdapter.reload();
                    }

                    @Override
                    public void onLoadMore() {
                        liveAdapter.setRefreshing(false);
                        liveAdapter.loadData();
                    }
                });

                // The adapter receives the XRecyclerViewWithTips wrapper as well as the inner
                // recycler view it was bound to.
                liveAdapter.setTipsList(list);
                this.container.addView(view);
            }

        } else if (SpecialistActivity.ARGS.getRequestCodeSecond() == type) {
            ((ActivityBase) getActivity()).setTitleVisible();
            ((ActivityBase) getActivity()).setTitleText("我的动态");

            // Second type: the user's own post list, paged by load-more, with pull-to-refresh left
            // off.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_recycler_list_layout, null);
            XRecyclerViewWithTips list = (XRecyclerViewWithTips) view.findViewById(R.id.list);
            XRecyclerView recyclerView = list.getRecyclerView();
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setHomeStyle(true);
            recyclerView.setRefreshProgressStyle(-1);
            recyclerView.setLoadingMoreProgressStyle(-1);
            //取消item动画
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            CommonViewStatusLayout commonViewStatusLayout = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);
            EditView edit = (EditView) view.findViewById(R.id.edit);
            // The "user_list" string and the two booleans are passed as given. bindViews gets null
            // for three of its views, so only the list, the edit box and the status layout are
            // bound.
            userAdapter = new LiveMessageListAdapter(getActivity(), "user_list", userId, true, false);
            userAdapter.bindViews(recyclerView, null, null, edit, null, commonViewStatusLayout);

            recyclerView.setAdapter(userAdapter);
            // Here the request call comes before the flag: reload() then setLoading(true), and
            // requestData() then setLoading(false). This is the reverse of the first type's order.
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    userAdapter.reload();
                    userAdapter.setLoading(true);
                }

                @Override
                public void onLoadMore() {
                    userAdapter.requestData();
                    userAdapter.setLoading(false);
                }
            });
            // The status layout is looked up again by the same id as above and is also passed
            // through setStatusLayout, in addition to bindViews.
            commonViewStatusLayout = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);
            userAdapter.setStatusLayout(commonViewStatusLayout);

            userAdapter.setTipsList(list);
            this.container.addView(view);

            // Runs only on the signed-in user's own page. getCurrentUser() is checked for null
            // first, so the id comparison never dereferences a null user.
            if (User.getCurrentUser() != null && userId != null && userId.equals(User.getCurrentUser().id)) {
                // A post that PostPublisher still holds as pending is pinned at the top before the
                // list loads.
                LiveMsg pendingMsg = PostPublisher.getInstance().getPendingMsg();
                if (pendingMsg != null)
                    userAdapter.setTopMessage(pendingMsg);
                // Every LiveMsg published on the EventBus is delivered on the main thread and
                // routed into userAdapter by CommonUtils.dispatchLiveMsg; null events are skipped.
                liveSubscription = EventBus.getInstance().observeType(LiveMsg.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LiveMsg>() {
                            @Override
                            public void accept(final LiveMsg liveMsg) throws Exception {
                                if (liveMsg != null) {
                                    CommonUtils.dispatchLiveMsg(userAdapter, liveMsg);
                                }
                            }
                        });
            }

        } else if (SpecialistActivity.ARGS.getRequestCodeThird() == type) {
            ((ActivityBase) getActivity()).setTitleVisible();
            ((ActivityBase) getActivity()).setTitleText("打赏");

            // Third type: the reward list reuses the fragment_special_list_type layout, with
            // load-more paging and no pull-to-refresh.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_list_type, null);
            dataList = new ArrayList<>();
            XRecyclerViewWithTips list = (XRecyclerViewWithTips) view.findViewById(R.id.list);
            XRecyclerView recyclerView = list.getRecyclerView();
            CommonViewStatusLayout commonViewStatusLayout = (CommonViewStatusLayout) view.findViewById(R.id.view_status);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setHomeStyle(true);
            recyclerView.setRefreshProgressStyle(-1);
            recyclerView.setLoadingMoreProgressStyle(-1);
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
            // The adapter gets getContext() while setUser gets getActivity(); the false flag is
            // passed as given.
            rewardAdapter = new RewardListAdapter(getContext(), dataList);
            rewardAdapter.bindViews(recyclerView, commonViewStatusLayout);
            rewardAdapter.setUser(getActivity(), userId, false);
            recyclerView.setAdapter(rewardAdapter);
            // Unlike the other adapters, the refreshing state here is a public field written
            // directly, after refresh() or loadMore() has been called.
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    rewardAdapter.refresh();
                    rewardAdapter.isRefreshing = true;
                }

                @Override
                public void onLoadMore() {
                    rewardAdapter.loadMore();
                    rewardAdapter.isRefreshing = false;
                }
            });

            rewardAdapter.setTipsView(list);
            this.container.addView(view);

        } else if (SpecialistActivity.ARGS.getRequestCodeFourth() == type) {
            ((ActivityBase) getActivity()).setTitleVisible();
            ((ActivityBase) getActivity()).setTitleText("文章");
        }

        // The initial load runs only after all views are bound. For the first type only one of the
        // two adapters exists, so exactly one load starts. The fourth type creates no adapter and
        // starts no load, so it returns the bare container with only the title changed.
        if (SpecialistActivity.ARGS.getRequestCodeFirst() == type) {
            if (predictionAdapter != null) {
                predictionAdapter.loadPredictions();
            } else if (liveAdapter != null) {
                liveAdapter.loadData();
            }
        } else if (SpecialistActivity.ARGS.getRequestCodeSecond() == type) {
            // userAdapter is non-null here because the second branch above always creates it.
            userAdapter.requestData();
        } else if (SpecialistActivity.ARGS.getRequestCodeThird() == type) {
            rewardAdapter.loadData();
        }
        return this.container;
    }

    /**
     * Reports a custom title bar while the shared ImageWatcher from ImageWatcherHelper is showing
     * (on API 11 and later); otherwise it defers to FragmentBase. A null watcher counts as not
     * showing.
     */
    @Override
    public boolean isCustomTitleBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher imageWatcher = ImageWatcherHelper.INSTANCE.getWatcher();
            if (imageWatcher != null && imageWatcher.isShowing()) {
                return true;
            } else {
                return super.isCustomTitleBar();
            }
        } else {
            return super.isCustomTitleBar();
        }

    }

    /**
     * Disposes the LiveMsg subscription if it exists and is still live, so events stop reaching
     * userAdapter after the fragment is gone; the dataList and userAdapter references are cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dataList) {
            dataList = null;
        }

        if (liveSubscription != null && !liveSubscription.isDisposed()) {
            liveSubscription.dispose();
        }

        if (null != userAdapter) {
            userAdapter = null;
        }
    }

    /**
     * Only the second type reacts: userAdapter.refreshClickedItem() runs on every resume.
     * userAdapter is null-checked because onDestroy clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SpecialistActivity.ARGS.getRequestCodeSecond() == type) {
            if (userAdapter != null)
                userAdapter.refreshClickedItem();
        }
    }
}

/*
 * Shows a paged list of articles that refreshes and loads more through a presenter. onCreateView
 * reads the arguments, attaches a PagedListPresenter to this fragment, builds the list, loads when
 * visible and subscribes to EventBus messages. Each request goes through presenter.placeBet with
 * the tag "refresh_data" (always page 1) or "load_data" (the current page). Results come back
 * through onActionItems or onActionResult, which branch on that tag. The flags pendingRefresh,
 * homeClickPending, tabClickPending and initialLoad record what started a refresh, so the result
 * handlers know which views to reset. A title of "关注" turns on a login-dependent variant with
 * login and attention prompts and a refresh after login.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activity.SpecialistActivity;
import com.pelmebex.common.adapter.InformationAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.view.AttentionActionCallback;
import com.pelmebex.common.fragment.information.MasterAttentionFragment;
import com.pelmebex.common.forecast.contract.bet.BetPresenter;
import com.pelmebex.common.presenter.impl.PagedListPresenter;
import com.pelmebex.common.model.RecordBase;
import com.pelmebex.common.util.CollectionUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.base.PageHelper;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.LoginActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import mango.common.navigation.MultiTabActivity;

public class WangCaiInformationChildFragment extends FragmentBase implements AttentionActionCallback {


    private View rootView;
    private XRecyclerViewWithTips recyclerViewWithTips ;
    private XRecyclerView recyclerView;
    /**
     * The adapter is constructed with this list; handleListResult clears it before handing a new
     * result to the adapter.
     */
    private ArrayList items = new ArrayList();
    private InformationAdapter adapter;
    private TextView tipTextView;
    /**
     * mode and userId are passed unchanged into every presenter request.
     */
    private String tag,title,mode,userId;
    private int type;
    private LinearLayout loginLayout,attentionLayout;
    private RelativeLayout headView;
    /**
     * Set by pull-to-refresh so that the next list result ends the refresh header and clears the
     * tip.
     */
    private boolean pendingRefresh;
    /**
     * Set by a home click while visible; the next "refresh_data" result is then only checked for a
     * new-item tip and does not replace the list.
     */
    private boolean homeClickPending;
    private Disposable subscription;
    private Button loginButton;
    private NestedScrollView nestedScroll;
    private BetPresenter presenter;
    private CommonViewStatusLayout emptyView;
    /**
     * Guards loadIfVisible, because setUserVisibleHint can be called before onCreateView has built
     * the views.
     */
    protected boolean viewCreated = false;
    protected boolean visibleLoaded = false;
    /**
     * True from onCreateView until the first logged-in updateLoginState, so the onResume after
     * creation does not trigger a second refresh.
     */
    protected boolean initialLoad = false;
    /**
     * Set when a tab-click message starts a refresh; the following pull-refresh callback clears
     * it.
     */
    private boolean tabClickPending;
    private int pageSize = 20 ;
    /**
     * Next page for load-more; handleListResult resets it to 2 and each "load_data" result adds
     * one.
     */
    private int page = 1 ;
    /**
     * Used only when the title is "关注", to handle result codes in onActionResult.
     */
    PageHelper attentionHelper = new PageHelper();

    private void setupLoginButtons() {

        // The login button opens LoginActivity. The attention button opens the attention page with
        // type true, and tapping the header opens it with type false.
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        Button toAttentionText = (Button)  rootView.findViewById(R.id.btn_to_attention);
        toAttentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAttentionPage(true);
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAttentionPage(false);
            }
        });

    }

    private void initViews() {
        tipTextView = (TextView) rootView.findViewById(R.id.tip_recycler_view_layout_txt);
        LinearLayout tuMI = (LinearLayout)rootView.findViewById(R.id.tuMI);
        LinearLayout ziMI = (LinearLayout)rootView.findViewById(R.id.ziMI);
        loginLayout = (LinearLayout)rootView.findViewById(R.id.ll_go_login);
        attentionLayout = (LinearLayout) rootView.findViewById(R.id.ll_to_attention);
        headView = (RelativeLayout) rootView.findViewById(R.id.rl_head_view);
        nestedScroll = (NestedScrollView) rootView.findViewById(R.id.vocabulary_nested_scroll);
        recyclerViewWithTips = (XRecyclerViewWithTips) rootView.findViewById(R.id.recyclerview_withloaddingview);
        recyclerView = recyclerViewWithTips.getRecyclerView();
        emptyView = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_view);

        // Only the "关注" variant wires these buttons; for other titles they stay without listeners.
        if("关注".equals(title)){
            setupLoginButtons();
        }

        // 隐藏 miContainer
        rootView.findViewById(R.id.miContainer).setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A type equal to the fourth request code turns off pull-to-refresh, while load-more stays
        // enabled.
        if (type == SpecialistActivity.ARGS.getRequestCodeFourth()){
            recyclerView.setPullRefreshEnabled(false);
        }else{
            recyclerView.setPullRefreshEnabled(true);
        }
        //配置loading样式
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setRefreshProgressStyle(-1);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Requests the current page; page advances only when a "load_data" result arrives
                // in onActionItems.
                presenter.placeBet(type, tag, pageSize, page, "load_data", userId,mode);
            }

            @Override
            public void onRefresh() {
                if(tabClickPending){
                    tabClickPending = false;
                }
                // Marks this as a user pull so handleListResult calls refreshComplete on the
                // result.
                pendingRefresh = true;
                refreshData();
            }
        });

        /* 创建Adapter并设置到RecyclerView */
        adapter = new InformationAdapter(getActivity(),items,title,type);
        recyclerView.setAdapter(adapter);

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the new-items tip and starts the list's own refresh.
                tipTextView.setVisibility(View.GONE);
                recyclerView.refresh();
            }
        });

    }

    /**
     * Does nothing until the view exists. When visible it loads and marks visibleLoaded; when
     * hidden after a load it calls clearVisibleState, which has an empty body.
     */
    private void loadIfVisible() {
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            loadIfNeeded();
            visibleLoaded = true;
        } else if (visibleLoaded) {
            clearVisibleState();
        }

    }
    private void loadIfNeeded() {
        if ("关注".equals(title)) {
            // The "关注" list loads only for a logged-in user; other titles load regardless of
            // login.
            if (User.isCurrentUserLogin()) {
                loadIfEmpty();
            }
        } else {
            loadIfEmpty();
        }
    }
    private void loadIfEmpty() {
        // Refreshes only when the held list is empty, so returning to the tab does not reload.
        if (items.size() == 0) {
            refreshData();
        }
    }
    private void clearVisibleState() {
    }

    private void subscribeEvents() {
        // Disposes an earlier subscription so a recreated view does not receive each event twice.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // Observes every object on the bus; only String messages are acted on.
        subscription = EventBus.getInstance().observeType(Object.class)
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object object) throws Exception {
                        try {
                            if (object instanceof String) {
                                String message = (String) object;
                                if ("on_home_click".equals(message)) {
                                    // Reacts only when visible. The refresh result then goes to
                                    // showNewTipIfChanged instead of replacing the list.
                                    if (getUserVisibleHint()) {
                                        homeClickPending = true;
                                        refreshData();
                                    }
                                } else if (("on_tab_click" + title).equals(message)
                                        && (recyclerView.getRefreshHeader().getState() == 3 || recyclerView.getRefreshHeader().getState()==0)) {
                                    // Matches "on_tab_click" followed by this title, for example
                                    // "on_tab_click关注". It refreshes only while the refresh header
                                    // state is 3 or 0.
                                    tabClickPending = true;
                                    recyclerView.refresh();
                                } else if ("login_success".equals(message)
                                        || "login_out".equals(message)) {
                                    // Login and logout switch the "关注" views between the login
                                    // prompt and the list.
                                    updateLoginState();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void refreshData() {
        // A refresh always asks for page 1 with the tag "refresh_data"; onActionItems branches on
        // that tag.
        presenter.placeBet(type, tag, pageSize, 1, "refresh_data",userId,mode);
    }

    /* ---------------- Initialization - Start --------------------*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wangcai_information_child,container,false);

        // Set before loadIfVisible is called below, otherwise that call would return at once.
        viewCreated = true; // 标志当前视图已经成功创建
        initialLoad = true;

        tag = this.getArguments().getString("tag");
        title = this.getArguments().getString("title");
        mode = this.getArguments().getString("mode");
        userId = this.getArguments().getString("user_id");
        type = this.getArguments().getInt("type");
        // Type 106 sets the host title to "文章"; the cast requires the host to be an ActivityBase.
        if(type == 106){
            ((ActivityBase)getActivity()).setTitleVisible();
            ((ActivityBase)getActivity()).setTitleText("文章");
        }

        // Must be attached before initViews installs listeners and before loadIfVisible sends the
        // first request.
        presenter = new PagedListPresenter();
        presenter.attachView(this);

        initViews();

        // 仅在当前视图可见时加载数据
        loadIfVisible();

        subscribeEvents();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus subscription lives until the fragment is destroyed, not just until its view is
        // destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        visibleLoaded = false;
        viewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from LoginActivity updates the "关注" views and
        // refreshes.
        updateLoginState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint set before onCreateView returns early in loadIfVisible; onCreateView calls
        // loadIfVisible again once the views exist.
        super.setUserVisibleHint(isVisibleToUser);
        // 可见性变化时按需加载
        loadIfVisible();
    }

    public View getContentView() {
        return rootView;
    }

    /* ---------------- Initialization - End --------------------*/

    /*----------------Controller - Start----------------- */

    void updateLoginState(){
        if("关注".equals(title)) {
            // When logged out, only the login layout is visible.
            if (!User.isCurrentUserLogin()) {
                headView.setVisibility(View.GONE);
                recyclerViewWithTips.setVisibility(View.GONE);
                attentionLayout.setVisibility(View.GONE);
                nestedScroll.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            } else {
                headView.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // The first logged-in call after creation only clears the flag, because
                // onCreateView has already loaded. Later calls show the animated empty status when
                // no items are held, then refresh.
                if (initialLoad) {
                    initialLoad = false;
                } else {
                    if (items.size() == 0) {
                        nestedScroll.setVisibility(View.VISIBLE);
                        emptyView.showStatusAnimated("", true);
                    }
                    refreshData();
                }
            }
        }
    }

    private void showNewTipIfChanged(ArrayList items) {
        try {
            if (CollectionUtil.isNullOrEmpty(items)||CollectionUtil.isNullOrEmpty(items)){
                return;
            }
            // Compares getLevel of the first new item with the first held item and animates the
            // tip in when they differ. An empty held list makes get(0) throw, and the catch then
            // leaves the tip hidden.
            RecordBase newArticle = ((RecordBase)(items.get(0)));
            if (this.items != null) {

                RecordBase oldArticle = ((RecordBase)(this.items.get(0)));

                if (newArticle.getLevel() != oldArticle.getLevel()) {
                    // Slides the tip down from 18px above into place while fading it from 0 to 0.9
                    // alpha.
                    tipTextView.startAnimation(createTipAnimation(true, 18));
                    tipTextView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 关注页面
    void openAttentionPage(boolean isAttention) {
        Bundle bundle = new Bundle();
        // Bundle key "type" carries true from the attention button and false from the header.
        bundle.putBoolean("type", isAttention);
        MultiTabActivity.startFragment(getActivity(), MasterAttentionFragment.class, bundle);
    }

    //处理获取的文章列表
    void handleListResult(ArrayList items){
        // An empty result ends a pending pull-refresh and hides the list. The "关注" variant shows
        // the attention prompt, and other titles show "没有文章".
        if (items.size() == 0) {
            if(pendingRefresh){
                pendingRefresh = false;
                recyclerView.refreshComplete();
            }
            // 根据情况显示已关注视图和空视图
            if ("关注".equals(title)) {
                nestedScroll.setVisibility(View.GONE);
                attentionLayout.setVisibility(View.VISIBLE);
            } else {
                emptyView.showStatus("没有文章");
            }
            recyclerViewWithTips.setVisibility(View.GONE);
        } else {
            // 下拉刷新完成后复位
            if(pendingRefresh){
                pendingRefresh = false;
                recyclerView.refreshComplete();
                recyclerViewWithTips.showTip(ErrorPageEnum.NONE, "");
            }
            attentionLayout.setVisibility(View.GONE);
            recyclerViewWithTips.setVisibility(View.VISIBLE);
        }

        // The reset and increment leave page at 2, so the next load-more asks for the page after
        // the first.
        page = 1;
        page ++;
        // Re-enables load-more in case an earlier setNoMore(true) stopped it.
        recyclerView.setNoMore(false);
        // setItems is skipped for an empty result.
        this.items.clear();
        if (items.size() > 0) {
            adapter.setItems(items);
        }
    }

    /**
     * The arguments must carry the keys onCreateView reads: "tag", "title", "mode", "user_id" and
     * "type".
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new WangCaiInformationChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActionItems(ArrayList items, String requestTag) {
        switch (requestTag){
            case "refresh_data":
                // For a home-click refresh, the tip check runs 500ms later on a Handler, while the
                // flag is reset at once, so the next refresh result replaces the list normally.
                if(homeClickPending){
                    try {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                showNewTipIfChanged(items);
                            }
                        }, 500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    homeClickPending = false; //复位
                }else {
                    handleListResult(items);
                }
                break;
            case "load_data":
                // An empty page stops load-more until handleListResult calls setNoMore(false).
                // page advances either way; for example, 2 becomes 3.
                if(items.size() <= 0){
                    recyclerView.setNoMore(true);
                }else{
                    recyclerView.loadMoreComplete();
                    adapter.setItems(items);
                }
                page ++;
                break;
        }
    }

    @Override
    public void onActionResult(int resultCode, Object params, Object data, String requestTag) {
        // For "关注", the result code goes to attentionHelper before the tag is handled.
        if("关注".equals(this.title)) {
            attentionHelper.handleError(resultCode, params, data, getActivity());
        }
        switch (requestTag){
            case "refresh_data":
                recyclerView.refreshComplete();
                // With nothing held, the list is hidden and the empty view shows one of two
                // states, chosen by network availability, with a retry that refreshes. Otherwise
                // the list stays and shows a server or Wi-Fi error tip.
                if(items.size() == 0){
                    recyclerViewWithTips.setVisibility(View.GONE);
                    if("关注".equals(this.title)) {
                        attentionLayout.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.VISIBLE);
                    }

                    if(CommonUtils.isNetworkAvailable(getActivity())){
                        emptyView.showStatusWithFlag("",true);
                    }else{
                        emptyView.resetStatus();
                    }
                    emptyView.setOnClickToRetry(new StateViewController.RetryListener() {
                        @Override
                        public void onRetry() {
                            // A retry is not a pull, so the flag is cleared and the result will
                            // not call refreshComplete or reset the tip.
                            pendingRefresh = false;
                            refreshData();
                        }
                    });
                }else{
                    recyclerViewWithTips.setVisibility(View.VISIBLE);
                    if(CommonUtils.isNetworkAvailable(getActivity())){
                        recyclerViewWithTips.showTip(ErrorPageEnum.SERVER_ERROR, "");
                    }else{
                        recyclerViewWithTips.showTip(ErrorPageEnum.WIFI_ERROR, "");
                    }
                }
                break;
            case "load_data":
                // page is not advanced on this path, so the next load-more asks for the same page
                // again.
                recyclerView.loadMoreComplete();
                break;
        }

    }

    private AnimationSet createTipAnimation(boolean show, int bounceHeight) {
        // When show is true, the tip moves from -bounceHeight to 0 and fades from 0 to 0.9. When
        // false, it moves back up and fades out; setFillAfter keeps the end position.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, show?-bounceHeight:0.0F,show?0.0F:-bounceHeight);
        animation.setDuration(600L);
        animation.setFillAfter(true);
        float from = show?0.0F:0.9F;
        float to = show?0.9F:0.0F;
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(600L);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        return set;
    }
    /*----------------Controller - End-----------------*/
}

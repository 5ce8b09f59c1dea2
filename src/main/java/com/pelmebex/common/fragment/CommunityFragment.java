/*
 * Builds the community screen: a header row, a four-page ViewPager with tabs, a tag filter popup
 * and a publish dialog. onCreateView runs subscribeEvents, initPresenter, bindViews, setupTabs and
 * then the presenter's notice load, in that order, because setupTabs needs the restored tab index
 * and the bound pager and tab views. The fragments list is handed to the pager adapter and the
 * presenter, and the tag popup and the live-message handler both reach its fourth page at index 3
 * to change that page's keyword and tab title. Event bus subscriptions drive the progress dialog,
 * the avatar state and live-message navigation, and are disposed on destroy.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lottery.stats.ImageWatcherHelper;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmebex.activity.SpecialistFragment;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.presenter.forecast.LiveNoticePresenter;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.widget.PublishTopDialog;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.NewPopupMenu;
import com.pelmebex.core.view.TabSwicher;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.publish.PublishActivity;
import com.pelmebex.view.page.event.PageEventListener;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own tab listener, click listener and page event listener, and is passed to the
 * presenter through attachView, so its loading and host-context callbacks serve both the event bus
 * handlers and that presenter.
 */
public class CommunityFragment extends FragmentBase implements TabSwicher.OnTabSelectedListener, View.OnClickListener, PageEventListener {

    /**
     * Pages in tab order: follow list, main hall, hit list, then the latest or tagged list. The
     * list is filled once, in setupTabs, and kept across rebuilt views, and index 3 is cast to
     * CommunityPageListFragment by the tag handlers.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab titles matching fragments by index; the list is rebuilt on each setupTabs, with the last
     * title read from the saved tag preference.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    /**
     * Read from the SHOW_BACK argument in bindViews; when true a back button is shown and
     * avatarView and defaultLogo are not bound.
     */
    private boolean showBack = false;
    private HeadPortraitView avatarView;
    private ImageView defaultLogo;

    /**
     * saved selected tab index.
     */
    private int savedTabIndex;
    /**
     * community presenter.
     */
    private LiveNoticePresenter communityPresenter;
    /**
     * current selected page index.
     */
    private int currentPage;
    /**
     * publish menu dialog.
     */
    private PublishTopDialog publishDialog;

    /**
     * string event disposable.
     */
    private Disposable messageDisposable;


    /**
     * Subscription to LiveMsg events, disposed together with messageDisposable in
     * disposeSubscriptions.
     */
    private Disposable liveDisposable;

    /**
     * Drop-down whose content is tagContainer; shown from the filter button and dismissed when a
     * tag row is picked.
     */
    private NewPopupMenu popupMenu;
    private LinearLayout tagContainer;
    /**
     * Tag names parsed from the social_tags preference; populateTags builds one row per entry.
     */
    private ArrayList<String> tags;
    /**
     * Promotional header whose visibility depends on how long ago it was last closed.
     */
    private FrameLayout headerLayout;

    /**
     * open send win post page.
     */
    private void openWinPost() {
        // The event is tracked before the login check, so it is logged even when the user is sent
        // to login instead.
        AnalyticsManager.getInstance().trackEvent("Community_AllPages_In", "value", "award");

        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(getActivity(), null);
        } else {
            // A logged-in user whose profile has no description gets the bind-phone dialog instead
            // of the lottery picker.
            if (!isProfileComplete()) {
                openUserInfo();
            } else {
                Bundle bundle = new Bundle();
                MultiTabActivity.startFragment(getActivity(), SelectedLotteryFragment.class, bundle);
            }
        }
    }


    /**
     * True only when a user exists, has a profile and that profile's desc is non-empty; a null
     * user, a null profile, or a null or empty desc all give false.
     */
    private boolean isProfileComplete() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        } else {
            UserProfile userProfile = user.getUserProfile();
            if (userProfile == null) {
                return false;
            } else {
                return !TextUtils.isEmpty(userProfile.desc);
            }
        }
    }

    /**
     * Disposes both event subscriptions and clears the fields; when nothing is subscribed it does
     * nothing, which lets subscribeEvents call it first.
     */
    private void disposeSubscriptions() {
        if (messageDisposable != null && !messageDisposable.isDisposed()) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        if (liveDisposable != null && !liveDisposable.isDisposed()) {
            liveDisposable.dispose();
            liveDisposable = null;
        }
    }

    /**
     * Asks the presenter to load notices; it needs initPresenter to have run first, or
     * communityPresenter is still null.
     */
    private void stopPresenter() {
        communityPresenter.loadNotices();
    }

    private void openPredictPost() {
        AnalyticsManager.getInstance().trackEvent("Community_AllPages_In", "value", "发预测");
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(getActivity(), null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("lotteryKey", "");
            MultiTabActivity.startFragment(getActivity(), CommunityTypeFragment.class, bundle);
        }
    }

    /**
     * create presenter and restore the saved tab index.
     */
    private void initPresenter() {
        communityPresenter = new LiveNoticePresenter();
        communityPresenter.attachView(CommunityFragment.this);
        // Falls back to 1, the main hall page, when no index is cached; onPageSelected keeps this
        // cache current.
        savedTabIndex = CacheUtil.getCacheIntOr(getActivity(), "COMMUNITY_TAB_INDEX", 1);
    }

    private void setupTabs() {
        titles = new ArrayList<String>();

        titles.add("关注");
        titles.add("大厅");
        titles.add("中奖");
        String cacheKey = PrefsHelper.getInstance().getStringOrDefault("preview_social_tag", "最新");
        titles.add(cacheKey);
        withVisibleHint(true);


        // A view built again keeps the pages made for the first one: the child manager still
        // holds them, and the pager shows those.
        if (fragments.isEmpty()) {
            CommunityAttentionFragment attentionFragment = new CommunityAttentionFragment();
            fragments.add(attentionFragment);
            CommunityMainFragment communityMainFragment = new CommunityMainFragment();
            fragments.add(communityMainFragment);

            CommunityPageListFragment hit = CommunityPageListFragment.newInstance("中奖", "hitlist", null);
            fragments.add(hit);

            // The latest page's keyword is null for the default tag and the saved tag otherwise;
            // for example with the preference holding 双色球 the page filters by 双色球 and the fourth
            // tab title reads the same.
            CommunityPageListFragment recent = CommunityPageListFragment.newInstance(cacheKey, "new", "最新".equals(cacheKey) ? null : cacheKey);
            fragments.add(recent);

            // An empty follow list offers a way to reset and refresh all pages through
            // reloadPages.
            attentionFragment.setEmptyClickListener(new CommunityAttentionFragment.EmptyClickListener() {
                @Override
                public void onEmptyClick() {
                    reloadPages();
                }
            });

            communityMainFragment.setContentFragment(this);
            attentionFragment.setParentFragment(this);
            hit.setContentFragment(this);
            recent.setContentFragment(this);
        }

        // The adapter receives these same list objects, so it reads the current contents of
        // fragments and titles.
        viewPager.setAdapter(new CommunityPagerAdapter(getChildFragmentManager(), fragments, titles));
        // A limit of 4 with four pages keeps every page alive, so switching tabs never tears down
        // a page's state.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        // Each selection is cached for the next launch and stored in currentPage, which
        // refreshTabs and handleActivityResult read.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CacheUtil.putCacheInt(getActivity(), "COMMUNITY_TAB_INDEX", position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Restores the saved page without animation; ViewPager clamps an index outside 0 to 3 to
        // the nearest valid page.
        viewPager.setCurrentItem(savedTabIndex, false);
    }

    private void openLivePost() {
        AnalyticsManager.getInstance().trackEvent("Community_AllPages_In", "value", "发动态");

        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(getActivity(), null);
        } else {
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            /*
            * type == 0 ： 发动态
            * */
            intent.putExtra("type", 0);
            getActivity().startActivity(intent);
        }
    }

    private void subscribeEvents() {
        // Earlier subscriptions are disposed first, so a rebuilt view does not leave two handlers
        // for each event.
        disposeSubscriptions();
        messageDisposable = EventBus.getInstance().observeType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tag) throws Exception {
                        // String events: start and end toggle the progress dialog, and
                        // load_home_data_success shows either the avatar or the default logo for
                        // the current login state.
                        if ("start".equals(tag)) {
                            onLoadingStart();
                        } else if ("end".equals(tag)) {
                            onLoadingEnd();
                        } else if ("load_home_data_success".equals(tag)) {
                            if (User.isCurrentUserLogin()) {
                                // In back-button mode the avatar views are never bound, so each
                                // view is checked for null before use.
                                if (avatarView != null) {
                                    avatarView.setVisibility(View.VISIBLE);
                                    avatarView.setImageUrl(User.getCurrentUser().icon);
                                }
                                if (defaultLogo != null)
                                    defaultLogo.setVisibility(View.INVISIBLE);
                            } else {
                                if (avatarView != null)
                                    avatarView.setVisibility(View.INVISIBLE);
                                if (defaultLogo != null)
                                    defaultLogo.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                });

        liveDisposable = EventBus.getInstance().observeType(LiveMsg.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveMsg>() {
                    @Override
                    public void accept(LiveMsg liveMsg) throws Exception {
                        // Null messages and display mode 0 are ignored; any other mode restarts
                        // MainActivity on the social tab.
                        if (liveMsg == null || liveMsg.displayMode == 0) {
                            return;
                        }
                        try {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("tab_name_to_select", "social");
                            // NEW_TASK together with CLEAR_TASK ends the activities of the current
                            // task before MainActivity starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getActivity().startActivity(intent);

                            // A logged-in user also gets a SpecialistFragment page with type_key
                            // 102 and the user's id.
                            if (User.isCurrentUserLogin()) {
                                MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(SpecialistFragment.class)
                                        .putIntArg("type_key", 102)
                                        .putStringArg("id", User.getCurrentUser().id));
                            }

                            // Mode 1 also resets the fourth page to the latest list: keyword
                            // cleared, tab title set to 最新 and saved, and the tag rows rebuilt.
                            if (liveMsg.displayMode == 1 && fragments != null && fragments.get(3) != null) {
                                popupMenu.dismiss();
                                CommunityPageListFragment hotPageListFragment = (CommunityPageListFragment) fragments.get(3);
                                hotPageListFragment.setKeyword(null);
                                viewPager.setCurrentItem(3);
                                tabLayout.getTabAt(3).getTabView().textView.setText("最新");
                                // The saved text is read back from the tab, so the preference and
                                // the fourth tab title hold the same string.
                                PrefsHelper.getInstance().putString("preview_social_tag", tabLayout.getTabAt(3).getTabView().textView.getText().toString());
                                populateTags(tags);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * refresh community data.
     */
    public void refreshTabs() {
        // Does nothing before initPresenter; otherwise the presenter refreshes the page at
        // currentPage.
        if (communityPresenter != null) {
            communityPresenter.refreshFragment(fragments, currentPage);
        }
    }

    public void openUserInfo() {
        // The dialog's action opens UserInfoFragment with the current user passed as a Parcelable
        // under the key user.
        CommonDialogs.showBindPhoneDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", UserManager.getInstance().getUser());
                MultiTabActivity.startFragment(getActivity(), UserInfoFragment.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the logo id is handled: the network check comes first, then either login or the
        // user's specialist page.
        if (id == R.id.logo) {
            //网络判断
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                CommonUtils.showNetworkErrorToast(getActivity());
                return;
            }

            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(getActivity(), null);
            } else {
                PredictionNavigator.openSpecialistUser(getActivity(), User.getCurrentUser());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_layout, container, false);
        subscribeEvents();
        initPresenter();
        // bindViews must run before setupTabs, which uses viewPager and tabLayout.
        bindViews(view);
        setupTabs();
        stopPresenter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFirstVisible();

        // Subscriptions are disposed here rather than per view, so they stay active while the
        // fragment lives; subscribeEvents disposes them before resubscribing for a rebuilt view.
        disposeSubscriptions();
    }

    /**
     * Gives an open image watcher first claim on the back press: true when the watcher consumed
     * it, otherwise the base class result.
     */
    @Override
    public boolean isCustomTitleBar() {
        ImageWatcherHelper helper = ImageWatcherHelper.INSTANCE;
        ImageWatcher imageWatcher = helper.getWatcher();
        if (imageWatcher != null && imageWatcher.handleBackPressed()) {
            return true;
        }
        return super.isCustomTitleBar();
    }

    public void reloadPages() {
        // Does nothing until onCreateView has bound the pager and created the presenter; then the
        // presenter resets the pages and the current page is refreshed.
        if (viewPager != null && communityPresenter != null) {
            communityPresenter.resetPage(fragments, viewPager);
            refreshTabs();
        }
    }

    private void bindViews(View view) {
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // getArguments() must return a bundle here; SHOW_BACK defaults to false when it is absent
        // from that bundle.
        showBack = getArguments().getBoolean("SHOW_BACK");

        // Inflated without a parent, because it becomes the content of popupMenu rather than part
        // of this layout.
        tagContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shequ_more_option_layout, null);

        tags = new ArrayList<>();
        // The default string splits into four tags, 最新, 双色球, 大乐透 and 福彩3D, in that order; split
        // never returns an empty array for an empty string, so an empty preference yields a single
        // empty tag.
        String cacheKey = PrefsHelper.getInstance().getStringOrDefault("social_tags", "最新,双色球,大乐透,福彩3D");
        final String[] tagsArray = cacheKey.split(",");
        if (tagsArray != null && tagsArray.length > 0) {
            for (int i = 0; i < tagsArray.length; i++) {
                tags.add(tagsArray[i]);
            }
        }

        populateTags(tags);

        popupMenu = new NewPopupMenu(tagContainer, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.showAsDropDown(v);
            }
        });

        // Back-button mode shows a back arrow that finishes the activity; otherwise the avatar or
        // default logo is shown depending on login state.
        if (showBack) {
            ImageView backBtn = (ImageView) view.findViewById(R.id.back_btn);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
        } else {
            avatarView = (HeadPortraitView) view.findViewById(R.id.logo);
            defaultLogo = (ImageView) view.findViewById(R.id.logo_default);

            if (User.isCurrentUserLogin()) {
                avatarView.setVisibility(View.VISIBLE);
                defaultLogo.setVisibility(View.INVISIBLE);
                avatarView.setImageUrl(User.getCurrentUser().icon);
            } else {
                avatarView.setVisibility(View.INVISIBLE);
                defaultLogo.setVisibility(View.VISIBLE);
            }
        }

        // Both logo views run the same flow: network check, then login or the specialist page,
        // logging 个人中心 only for a logged-in user.
        view.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络判断  
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showNetworkErrorToast(getActivity());
                    return;
                }

                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(getActivity(), null);
                } else {
                    PredictionNavigator.openSpecialistUser(getActivity(), User.getCurrentUser());
                    AnalyticsManager.getInstance().trackEvent("Community_AllPages_In", "value", "个人中心");
                }
            }
        });
        view.findViewById(R.id.logo_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络判断  
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showNetworkErrorToast(getActivity());
                    return;
                }

                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(getActivity(), null);
                } else {
                    PredictionNavigator.openSpecialistUser(getActivity(), User.getCurrentUser());
                    AnalyticsManager.getInstance().trackEvent("Community_AllPages_In", "value", "个人中心");
                }
            }
        });

        view.findViewById(R.id.ivPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the first tap and reused afterwards; each item dismisses
                // it before starting its own publish flow.
                if (publishDialog == null) {
                    publishDialog = new PublishTopDialog(getActivity(), R.style.common_dialog);

                    publishDialog.setContentView(R.layout.social_item_popup_menu_list);

                    View liveView = publishDialog.findViewById(R.id.live);
                    View perdictView = publishDialog.findViewById(R.id.predict);
                    View winView = publishDialog.findViewById(R.id.win);

                    liveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publishDialog.dismiss();
                            openLivePost();
                        }
                    });
                    perdictView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publishDialog.dismiss();
                            openPredictPost();
                        }
                    });
                    winView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publishDialog.dismiss();
                            openWinPost();
                        }
                    });


                    publishDialog.setCancelable(true);
                }


                publishDialog.show();

            }

        });


        headerLayout = (FrameLayout) view.findViewById(R.id.fmHeader);


        // the header shows again one week after it was closed
        long time = PrefsHelper.getInstance().getLong("shequHeaderDismissTime");
        // One week is 7 × 24 × 3600 × 1000 = 604,800,000 ms, which fits in an int; closed three
        // days ago gives 259,200,000 ms, below the limit, so the header stays gone.
        if (System.currentTimeMillis() - time > 7 * 24 * 3600 * 1000) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSpec fragmentSpec = new FragmentSpec(WebviewFragment.class.getName())
                        .putStringArg("url", "https://community.example/html/social.html").putBooleanArg("ksenfp_c0032_", true).setShowTitle(true);
                MultiTabActivity.startFragmentSpec(getActivity(), fragmentSpec);
            }
        });

        view.findViewById(R.id.ivHeaderClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the close time that the week check above compares against.
                PrefsHelper.getInstance().putLong("shequHeaderDismissTime", System.currentTimeMillis());
                headerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears and rebuilds one row per tag; each row calls this again after a pick, rebuilding the
     * rows from the same list.
     */
    private void populateTags(final List<String> tags) {
        tagContainer.removeAllViews();
        for (final String tag : tags) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.social_item_view, tagContainer, false);
            TextView title = itemView.findViewById(R.id.title);
            title.setText(tag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (fragments != null && fragments.get(3) != null) {
                            popupMenu.dismiss();
                            CommunityPageListFragment hotPageListFragment = (CommunityPageListFragment) fragments.get(3);
                            // Picking 最新 clears the keyword so the page shows the unfiltered
                            // latest list; any other tag becomes the keyword.
                            if ("最新".equals(tag)) {
                                hotPageListFragment.setKeyword(null);
                            } else {
                                hotPageListFragment.setKeyword(title.getText().toString());
                            }
                            viewPager.setCurrentItem(3);
                            // The fourth tab title shows the picked tag, and that text is saved so
                            // setupTabs uses it as the title next time.
                            tabLayout.getTabAt(3).getTabView().textView.setText(title.getText().toString());
                            PrefsHelper.getInstance().putString("preview_social_tag", tabLayout.getTabAt(3).getTabView().textView.getText().toString());
                            populateTags(tags);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tagContainer.addView(itemView);
        }
    }


    /**
     * Item changes and removals from the page event interface are ignored by this screen.
     */
    @Override
    public void onItemChanged(int parent, Object oldChild, Object newChild) {

    }

    @Override
    public void onItemRemoved(int parent, Object item, Object removedItem) {

    }

    @Override
    public void onLoadingEnd() {
        // Hides the dialog that onLoadingStart showed, for example on the end string event.
        hideProgressDialog2();
    }

    @Override
    public Context getHostContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    /**
     * Returns this fragment as its FragmentBase type.
     */
    public FragmentBase baseUtil() {
        return this;
    }

    @Override
    public void onLoadingStart() {
        showProgressDialog2();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Only request 200 with RESULT_OK is handled; mid and has_report are forwarded to the page
        // at currentPage according to that page's type.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String mid = data.getStringExtra("mid");
            boolean hasReport = data.getBooleanExtra("has_report", false);

            // Guards the index against the page list, and page types other than the two checked
            // below ignore the result.
            if (currentPage < fragments.size()) {
                Fragment fragment = fragments.get(currentPage);
                if (fragment instanceof CommunityRoomFragment) {
                    CommunityRoomFragment roomFragment = (CommunityRoomFragment) fragment;
                    roomFragment.updateChildFragments(mid, hasReport);
                } else if (fragment instanceof CommunityAttentionFragment) {
                    CommunityAttentionFragment attentionFragment = (CommunityAttentionFragment) fragment;
                    attentionFragment.filterByKey(mid, hasReport);
                }
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tab selection is passed to the presenter together with the pager and the page list.
        communityPresenter.selectPage(position, viewPager, fragments);
    }


    /**
     * Serves pages and titles by index from lists owned by the enclosing fragment.
     */
    class CommunityPagerAdapter extends FragmentPagerAdapter {

        /**
         * These initial lists are replaced in the constructor by the caller's lists.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        public CommunityPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles needs at least as many entries as fragments, since getCount is based on
            // fragments.size().
            return titles.get(position);
        }
    }
}

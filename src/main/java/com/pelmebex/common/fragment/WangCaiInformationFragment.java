/*
 * Shows a news area as tabbed pages, one child list fragment per channel, with a floating ad on
 * top. onCreateView binds the views, creates a ListPresenter that has this fragment attached as
 * its view, and asks it to refresh. Each loaded or changed channel list goes through setChannels,
 * which rebuilds the child fragments, titles and pager adapter, and then a page-selection step
 * picks the page to show. Channel edits arrive later as TaskGroup objects on the shared EventBus,
 * and the string login_success triggers presenter.showEmpty(). The pager's page listener keeps the
 * channels list, the selected flags inside it and currentPage in step.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmebex.common.forecast.contract.bet.EntityPresenter;
import com.pelmebex.common.presenter.impl.ListPresenter;
import com.pelmebex.common.fragment.view.EntityCallback;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.kotlin.model.entity.ChannelEntity;
import com.pelmebex.kotlin.model.entity.TaskGroup;
import com.pelmebex.kotlin.ui.activity.ChannelManageActivity;
import com.pelmebex.kotlin.ui.activity.SearchArticleActivity;
import com.pelmebex.login.UserManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class WangCaiInformationFragment extends FragmentBase implements EntityCallback {

    /**
     * Lottery key from the arguments; selectLotteryPage turns it into a name and opens the channel
     * tagged with that name.
     */
    private String lotteryKey;
    /**
     * Tab titles. After setChannels this list has one more entry than fragments, a trailing blank
     * title. The same list object is handed to TabPagerAdapter, so clearing it here also empties
     * what the adapter reads.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Child fragments in channel order, shared with TabPagerAdapter in the same way as titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView logoView;
    private EntityPresenter presenter;
    private ImageView backButton;
    /**
     * Index of the page last reported by onPageSelected. It starts at 1, and tab clicks compare
     * against it to detect a repeated click.
     */
    private int currentPage = 1;
    private View rootView;
    private ImageView channelManageButton;
    private View searchButton;
    /**
     * Event bus subscription made in onCreateView and disposed in onDestroy.
     */
    private Disposable subscription;
    /**
     * Current channel list. setChannels replaces this reference with the list it receives, and
     * setSelectedIndex writes the selection flags into it.
     */
    private ArrayList<ChannelEntity> channels = new ArrayList<>();

    /**
     * Subscribes to every object posted on the EventBus and reacts to two kinds. For a TaskGroup
     * with a non-null item list, presenter.containsAll is checked against the current channels. If
     * it holds, the pages are rebuilt and handleChannelUpdate picks a page, with changed true when
     * the count differs (for example 6 channels becoming 7). Otherwise, when the group is enabled,
     * only selectFlaggedChannel runs, with no rebuild. flagged is computed before setChannels,
     * from the page showing at that moment.
     */
    private void subscribeEvents() {
        subscription = EventBus.getInstance().observeType(Object.class).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof TaskGroup) {
                    TaskGroup taskGroup = (TaskGroup) o;
                    ArrayList<ChannelEntity> newChannels = taskGroup.getItems();
                    boolean opened = taskGroup.getEnabled();
                    if (newChannels != null) {
                        boolean flagged = presenter.containsIndex(newChannels, viewPager.getCurrentItem());
                        if (presenter.containsAll(newChannels, channels)) {
                            boolean changed = (channels.size() != newChannels.size());
                            setChannels(newChannels);
                            handleChannelUpdate(newChannels, opened, flagged, changed);
                        } else if (opened) {
                            selectFlaggedChannel(newChannels, flagged);
                        }
                    }
                } else if (o instanceof String && "login_success".equals(o)) {
                    presenter.showEmpty();
                }
            }
        });
    }

    /**
     * Opens the page of a channel whose tags contain the lottery name for lotteryKey. The loop has
     * no break, so when several channels match the last one wins: if channels 0 and 3 are both
     * tagged, the result is page 3. With no match, selectFallbackPage decides.
     */
    private void selectLotteryPage() {
        String lotteryText = TrendUtil.getLotteryName(lotteryKey);
        boolean flagged = false;
        for (int i = 0; i < channels.size(); i++) {
            ArrayList<String> tags = channels.get(i).getTags();
            if (tags != null && tags.size() != 0) {
                if (tags.contains(lotteryText)) {
                    viewPager.setCurrentItem(i);
                    flagged = true;
                }
            }
        }
        selectFallbackPage(flagged);
    }

    /**
     * Must run after rootView is inflated and before the presenter is used, because it creates the
     * presenter. The cast requires the host activity to be an ActivityBase, whose gesture handling
     * is switched off here.
     */
    private void initViews() {
        ((ActivityBase) getActivity()).setEnableGesture(false);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        logoView = (ImageView) rootView.findViewById(R.id.logo);
        searchButton = rootView.findViewById(R.id.search);
        channelManageButton = (ImageView) rootView.findViewById(R.id.tv_channel_manage);

        // attachView hands this fragment to the presenter as its EntityCallback.
        presenter = new ListPresenter();
        presenter.attachView(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab strip, currentPage and the selected flag in channels in line with the
            // page shown. This holds whether the page changed by a swipe, a tab click or
            // setCurrentItem.
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                currentPage = position;
                ChannelEntity.Companion.setSelectedIndex(channels, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //打开频道管理页面
        channelManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current channels to the presenter before the channel manager opens.
                presenter.showEntities(channels);
                startActivity(new Intent(getActivity(), ChannelManageActivity.class));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks can arrive while the activity is finishing, or after the fragment has
                // detached, when getActivity() returns null.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                getActivity().finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                Intent intent = new Intent(getActivity(), SearchArticleActivity.class);
                getActivity().startActivity(intent);
            }
        });

        /**进入资讯立即显示悬浮窗口
         */
        adHoverLayout = (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_hover);
        adHoverCloseButton = rootView.findViewById(R.id.ad_hover_close);
        adHoverCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adHoverLayout.setVisibility(View.GONE);
                adHoverCloseButton.setVisibility(View.GONE);
            }
        });

        // The close button stays hidden until the ad reports it was shown. An error hides both the
        // container and the button, so no empty frame remains.
        AdManager.getInstance().showAd("news-popup-hover", new AdListenerAdapter() {
            @Override
            public void onAdError(String adKey, String ad, String reason, AdPosition adPositionName) {
                adHoverLayout.setVisibility(View.GONE);
                adHoverCloseButton.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(String adKey, AdPosition adPositionName, View rootView) {
                adHoverCloseButton.setVisibility(View.VISIBLE);
            }
        }, new AdContext(getActivity(), adHoverLayout));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, as newInstance ensures. The keys lotteryKey and
        // showBack are read from it.
        rootView = inflater.inflate(R.layout.fragment_wangcai_information, container, false);
        lotteryKey = getArguments().getString("lotteryKey");
        boolean hasBack = getArguments().getBoolean("showBack");
        CacheUtil.putCacheBoolean(getActivity(), "is_information", true);

        initViews();
        // With a back button, the logo is hidden and the tab strip's left margin drops to 0. The
        // cast assumes tab_layout sits inside a RelativeLayout.
        if (hasBack) {
            logoView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParameter = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParameter.leftMargin = 0;
        }

        // showEmpty and refresh need the presenter that initViews creates. The event subscription
        // starts last.
        presenter.showEmpty();
        presenter.refresh();
        subscribeEvents();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this fragment once it is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * getTabAt returns null for an index outside the tab strip, and that case is skipped.
     */
    private void selectTab(int position) {
        XTabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null)
            tab.select();
    }

    /**
     * When nothing was chosen, opens the second page if there are at least two channels; otherwise
     * the pager is left as it is.
     */
    private void selectFallbackPage(boolean flagged) {
        if (!flagged) {
            if (channels.size() > 1) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Rebuilds all pages for a new channel list. Old child fragments are first removed from the
     * child FragmentManager, using commitAllowingStateLoss so the call does not throw after state
     * is saved. Then the shared lists are cleared and refilled and a new adapter is set. Each
     * child gets the arguments tag (the channel's tags joined by the presenter), title, mode,
     * user_id of the logged-in user, and type 1.
     */
    private void setChannels(ArrayList<ChannelEntity> channels) {
        if (pagerAdapter != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                fragmentTransaction.remove(fragments.get(i));
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        this.channels.clear();
        this.channels = channels;
        fragments.clear();
        titles.clear();
        String userid = "";
        User user = null;
        if (UserManager.getInstance() != null) {
            user = UserManager.getInstance().getUser();
        }
        if (user != null) {
            userid = user.id;
        }
        for (int i = 0; i < channels.size(); i++) {
            Bundle temp = new Bundle();
            temp.putString("tag", presenter.joinNames(channels.get(i).getTags()));
            temp.putString("title", channels.get(i).getName());
            temp.putString("mode", channels.get(i).getMode());
            temp.putString("user_id", userid);
            temp.putInt("type", 1);
            fragments.add(WangCaiInformationChildFragment.newInstance(temp));
            titles.add(channels.get(i).getName());
        }
        // 末尾空白标签，点击时不切换页面
        titles.add("");
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Each tab's view gets a debounced listener. A click on the tab at index titles.size() - 1
        // does nothing; any other tab switches the pager, and a click on the tab already shown
        // also posts on_tab_click followed by that title. For example, with channels A and B,
        // titles is [A, B, ""], so index 2 is the ignored one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final int position = i;
            tabLayout.getTabAt(position).getTabView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (titles.size() - 1 != position) {
                        if (position == currentPage) {
                            // 重复点击，通知刷新
                            EventBus.getInstance().post("on_tab_click" + titles.get(position));
                        }
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
    }

    /**
     * Chooses the page after a rebuild triggered by a TaskGroup. An enabled group goes to
     * selectFlaggedChannel. An unchanged count opens the first channel marked selected, falling
     * back to selectFallbackPage. A changed count opens the last channel (index 6 of 7, say),
     * marks it selected and hands the list to the presenter.
     */
    void handleChannelUpdate(ArrayList<ChannelEntity> newChannels, boolean opened, boolean flagged, boolean changed) {
        if (opened) {
            selectFlaggedChannel(newChannels, flagged);
            return;
        }
        if (!changed) {
            boolean flaged = false;
            for (int index = 0; index < newChannels.size(); index++) {
                if (newChannels.get(index).isSelected()) {
                    viewPager.setCurrentItem(index);
                    flaged = true;
                    break;
                }
            }
            selectFallbackPage(flaged);
            return;
        }
        // 频道数量变化时，选择最后一个
        viewPager.setCurrentItem(newChannels.size() - 1);
        ChannelEntity.Companion.setSelectedIndex(newChannels, newChannels.size() - 1);
        presenter.showEntities(newChannels);
    }

    /**
     * Acts only when flagged is true: it opens the first channel marked selected and stops;
     * otherwise the page is left unchanged.
     */
    void selectFlaggedChannel(ArrayList<ChannelEntity> newChannels, boolean flagged) {
        if (flagged) {
            for (int i = 0; i < newChannels.size(); i++) {
                if (newChannels.get(i).isSelected()) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Pager adapter over the fragment and title lists it is given, which are the outer fields
     * themselves.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) { // access the page title
            return titles.get(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a rebuilt list
         * is not shown with stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Resets the child's recycler view before the page is destroyed. Any failure, such as an
         * object of another type or a missing view, is printed, and the normal destroy still runs.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                ((XRecyclerViewWithTips) ((WangCaiInformationChildFragment) object).getContentView()
                        .findViewById(R.id.recyclerview_withloaddingview)).getRecyclerView().reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Expects lotteryKey and showBack in the bundle; onCreateView reads both.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new WangCaiInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called with a loaded channel list: it rebuilds the pages, then opens the lottery's channel.
     */
    @Override
    public void onEntitiesLoaded(ArrayList<ChannelEntity> newChannels) {
        setChannels(newChannels);
        selectLotteryPage();
    }

    /**
     * Hover ad container and its close button, looked up in initViews.
     */
    private AdvertisementFrameLayout adHoverLayout;
    private View adHoverCloseButton;
}

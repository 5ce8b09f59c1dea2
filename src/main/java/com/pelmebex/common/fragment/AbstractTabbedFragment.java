/*
 * Base for screens that show tabs over swiping pages. Subclasses supply the titles, page views, a
 * cache id, a page key and a lazy-load flag. onCreateView hands one inner adapter to the
 * TabedViewPager as both adapter and page listener, applies the style hooks, restores the last tab
 * from preferences and sets up the title bar. Page views are built only when a page is selected.
 * onPause writes the current tab back under the same key, but only when the cache id is non-empty.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.TabedViewPager;

public abstract class AbstractTabbedFragment extends FragmentBase {

    public boolean isShowBottomLine(){
        return false;
    }

    protected String lastIndexKey;

    protected void refreshTabs() {
        if (tabPager != null) {
            tabPager.hideTabIndicator();
        }
    }

    /**
     * getTabCacheId runs from the superclass constructor, so a subclass must return the id without
     * relying on its own instance fields, which are not yet assigned here. A null id gives the key
     * _last_index_null.
     */
    public AbstractTabbedFragment(){
        lastIndexKey = "_last_index_" + getTabCacheId();
    }

    private TabPagerAdapter pagerAdapter;

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);
        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
        int lastIndex = 0;
        if (!TextUtils.isEmpty(getTabCacheId())) {
            lastIndex = PrefsHelper.getInstance().getIntOrDefault(lastIndexKey, 0);
        }
        tabPager = (TabedViewPager) rootView.findViewById(R.id.tab_pager);
        pagerAdapter = new TabPagerAdapter();
        tabPager.setOnPageChangeListener(pagerAdapter);
        tabPager.setPagerAdapter(pagerAdapter);
        tabPager.setIndicatorPadding(getTabOffset(), getTabPadding(),getTabTextColor(),getIndicatorColor(), getTabTextColorSelected(),baseUtil());
        tabPager.setTabStripHeight(getTabStripHeight());
        tabPager.setShowBottomLine(isShowBottomLine());
        int count = pagerAdapter.getCount();
        if (count != 0) {
            // A saved index beyond the current tab count falls back to the first tab. For example,
            // index 3 saved when there are now 3 tabs (0 to 2) becomes 0.
            if (lastIndex >= count) {
                lastIndex = 0;
            }
            tabPager.setCurrentItem(lastIndex);
            // Selecting the page that is already current may raise no selection callback, so the
            // first page's view is built explicitly here. Without this, tab 0 would show an empty
            // container.
            if (lastIndex == 0 && tabPager.getViewPager().getCurrentItem() == 0) {
                pagerAdapter.onPageSelected(0);
            }
        }

        setupTitleBarWithText(rootView, getPageKey());
        if(isLazyLoad()){
            setupBackButtonHidden(rootView);
        }else {
            setupTitleBar(rootView);
        }
        // With a single tab the indicator is hidden through refreshTabs.
        if (count == 1){
            refreshTabs();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current tab for the next onCreateView. This needs onCreateView to have run
        // first, since tabPager is assigned there.
        if (!TextUtils.isEmpty(getTabCacheId())) {
            PrefsHelper.getInstance().getEditor().putInt(lastIndexKey, tabPager.getViewPager()
                    .getCurrentItem()).commit();
        }
    }

    public abstract String[] getTabTitles();
    public abstract String getTabCacheId();
    public abstract View createPageView(ViewGroup parentView, int pageIndex);
    public abstract String getPageKey();
    public abstract boolean isLazyLoad();

    public int getTabPadding() {
        return 8;
    }

    public int getTabOffset() {
        return 0;
    }

    public int getTabStripHeight(){
        return 45;
    }


    public int getIndicatorColor() {
        return Color.RED;
    }
    public int getTabTextColor(){return Color.rgb(185, 33, 32);}

    public int getTabTextColorSelected(){return Color.rgb(112, 112, 112);}

    public int baseUtil(){return Color.rgb(231, 231, 231);}

    protected TabedViewPager tabPager;

    /**
     * Each page is a FrameLayout container, made in instantiateItem or onPageSelected, whichever
     * runs first. The subclass's page view is created only on first selection and added into that
     * container, so a page never selected is an empty frame. Both arrays are sized from the
     * titles, and the page count is their length.
     */
    class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        String[] titles = getTabTitles();
        View[] pageViews = new View[titles.length];
        ViewGroup[] pageContainers = new ViewGroup[titles.length];

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the container itself, so an identity comparison matches.
            return arg1 == arg0;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the container: it stays cached in pageContainers with its page view
            // and is re-added on the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageContainers[position] == null) {
                pageContainers[position] = new FrameLayout(container.getContext());
            }
            container.addView(pageContainers[position]);
            return pageContainers[position];
        }

        @Override
        public void notifyDataSetChanged() {
            // Drops every cached container and page view and resizes the arrays to the new titles;
            // pages are rebuilt on their next selection.
            titles = getTabTitles();
            pageViews = new View[titles.length];
            pageContainers = new ViewGroup[titles.length];
            super.notifyDataSetChanged();
        }

        @Override
        public void onPageSelected(int position) {
            if (pageContainers[position] == null) {
                pageContainers[position] = new FrameLayout(getActivity());
            }

            if (pageViews[position] == null) {
                pageViews[position] = createPageView(pageContainers[position], position);
            }

            // Attaches the view only when it has no parent, since adding a view that already has
            // one throws.
            if (pageViews[position].getParent() == null) {
                pageContainers[position].addView(pageViews[position]);
            }

        }
    }
}

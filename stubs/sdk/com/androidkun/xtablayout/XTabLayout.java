// Stand-in for XTabLayout: a scrollable row of tabs, one per page of the ViewPager it is set up with; a tab click
// selects its page and the pager's page marks its tab selected; the tabs follow the pager's adapter and its changes.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // The attributes only reach HorizontalScrollView; XTabLayout's own styled attributes, such
        // as tab text colours and the indicator, are not read here.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        // a pager set up again is followed already (its new adapter is observed)
        boolean followed = pager != null && pager == viewPager;
        viewPager = pager;
        if (pager == null || followed) return;
        if (pager.getAdapter() != null) pager.getAdapter().registerDataSetObserver(observer);
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> {
            if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(observer);
            if (newAdapter != null) newAdapter.registerDataSetObserver(observer);
            populate();
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (Tab tab : tabs) tab.view.setSelected(tab.position == position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public class Tab {
        private final int position;
        private final TabView view;

        Tab(int position, CharSequence title) {
            this.position = position;
            view = new TabView(getContext(), this);
            view.textView.setText(title);
        }

        public TabView getTabView() {
            return view;
        }

        public void select() {
            viewPager.setCurrentItem(position);
        }
    }

    public static class TabView extends LinearLayout {
        public final TextView textView;

        TabView(Context context, final Tab tab) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, 0, pad, 0);
            textView = new TextView(context);
            // The colours are fixed here, and no indicator line is drawn under the selected tab as
            // the library's XTabLayout draws one.
            textView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#e84c3d"), Color.DKGRAY}));
            addView(textView);
            setOnClickListener(v -> tab.select());
        }
    }
}

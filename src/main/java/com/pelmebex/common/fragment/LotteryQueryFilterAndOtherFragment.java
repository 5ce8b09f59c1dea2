/*
 * Shows one page of a ranked list of named counts, where each row draws a horizontal bar whose
 * width is its share of the page's largest count. The parent calls setup before the page is shown,
 * then pushes rows in through updateItems. The adapter is bound to the same list object that
 * updateItems refills and that the sort methods reorder in place. The sort choice lives in static
 * flags on LotteryQueryFilterAndOtherMainFragment, so a header tap on any page flips a flag and
 * calls refreshSort on every page in the shared list. Bar widths depend on widthPx, which is known
 * only after the first layout pass, so the rows are rebound once it arrives.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.ViewHolder;
import com.pelmebex.common.util.ViewHolderAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryCountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LotteryQueryFilterAndOtherFragment extends Fragment {

    private FragmentActivity context;


    private ListView listView;
    private LinearLayout ll_group_query;
    private LinearLayout nameLayout;
    private BarAdapter adapter;
    /**
     * This is the same object the adapter reads. It is refilled and sorted in place and never
     * replaced, so the adapter sees every change after notifyDataSetChanged.
     */
    private List<LotteryCountInfo.LotteryCountData> mItemsList = new ArrayList<>();
    private ImageView iv_check1;
    private ImageView iv_check2;

    /**
     * Holds every sibling page and is shared with the parent; the header tap handlers walk it so
     * that all pages re-sort together.
     */
    private List<LotteryQueryFilterAndOtherFragment> fragments;

    private String title;
    private TextView tv_name;
    private boolean isRed;

    /**
     * Width of the header row in pixels; it stays 0 until the first global layout callback stores
     * it.
     */
    private int widthPx;
    /**
     * Largest count on the page, recomputed in updateItems; a row with that count gets the full
     * bar width.
     */
    private int maxData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_lottery_other_and_filter, container, false);
        initViews(v);

        return v;

    }


    /**
     * Called on every page after a header tap or a finished load. A page whose view was never
     * created has null arrows and is skipped; its data is sorted later by initViews. Name
     * ascending shows the down icon on the first arrow, and count descending shows the up icon on
     * the second.
     */
    public void refreshSort() {
        if (iv_check1 == null || iv_check2 == null)
            return;

        if (LotteryQueryFilterAndOtherMainFragment.nameColumnActive) {
            // 当前在名称列：第一个箭头可见，第二个隐藏
            iv_check1.setVisibility(View.VISIBLE);
            iv_check2.setVisibility(View.GONE);
            if (LotteryQueryFilterAndOtherMainFragment.nameSortAscending) {
                iv_check1.setImageResource(R.drawable.iconfont_fanhui_down);
                sortByNameAsc();
            } else {
                iv_check1.setImageResource(R.drawable.iconfont_fanhui_up);
                sortByNameDesc();
            }
        } else {
            // 当前在次数列：第二个箭头可见，第一个隐藏
            iv_check1.setVisibility(View.GONE);
            iv_check2.setVisibility(View.VISIBLE);
            if (LotteryQueryFilterAndOtherMainFragment.countSortDescending) {
                iv_check2.setImageResource(R.drawable.iconfont_fanhui_up);
                sortByCountDesc();
            } else {
                iv_check2.setImageResource(R.drawable.iconfont_fanhui_down);
                sortByCountAsc();
            }
        }
    }

    /**
     * Must run before the view is created: title feeds the header text in initViews, isRed feeds
     * every row bind, and fragments is walked by the header click handlers.
     */
    public void setup(String title, boolean isRed, List<LotteryQueryFilterAndOtherFragment> fragments) {
        this.title = title;
        this.isRed = isRed;
        this.fragments = fragments;
    }

    private void initViews(View v) {
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        listView = (ListView) v.findViewById(R.id.listview);
        ll_group_query = (LinearLayout) v.findViewById(R.id.ll_group_query);
        nameLayout = (LinearLayout) v.findViewById(R.id.ll_name);
        iv_check1 = (ImageView) v.findViewById(R.id.iv_check1);
        iv_check2 = (ImageView) v.findViewById(R.id.iv_check2);

        ViewTreeObserver vto = ll_group_query.getViewTreeObserver();

        // The adapter is created before the initial sort because every sort method calls
        // adapter.notifyDataSetChanged.
        adapter = new BarAdapter(context, mItemsList, R.layout.item_query);
        listView.setAdapter(adapter);

        // 初始化排序箭头显示
        if (LotteryQueryFilterAndOtherMainFragment.nameColumnActive) {
            iv_check1.setVisibility(View.VISIBLE);
            iv_check2.setVisibility(View.GONE);
            if (LotteryQueryFilterAndOtherMainFragment.nameSortAscending) {
                iv_check1.setImageResource(R.drawable.iconfont_fanhui_down);
                sortByNameAsc();
            } else {
                iv_check1.setImageResource(R.drawable.iconfont_fanhui_up);
                sortByNameDesc();
            }
        } else {
            iv_check1.setVisibility(View.GONE);
            iv_check2.setVisibility(View.VISIBLE);
            if (LotteryQueryFilterAndOtherMainFragment.countSortDescending) {
                iv_check2.setImageResource(R.drawable.iconfont_fanhui_up);
                sortByCountDesc();
            } else {
                iv_check2.setImageResource(R.drawable.iconfont_fanhui_down);
                sortByCountAsc();
            }
        }

        // Runs once: the listener removes itself at the first layout, records the header width,
        // and only then wires the header taps, so no re-sort can happen before widthPx is known.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_group_query.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                widthPx = ll_group_query.getWidth();

                nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击名称列：切换到名称排序
                        LotteryQueryFilterAndOtherMainFragment.nameColumnActive = true;
                        // Tapping the name header flips its direction even when the count column
                        // was the active one; for example, ascending true becomes false and the
                        // pages sort Z to A.
                        LotteryQueryFilterAndOtherMainFragment.nameSortAscending = !LotteryQueryFilterAndOtherMainFragment.nameSortAscending;
                        for (int i = 0; i < fragments.size(); i++) {
                            fragments.get(i).refreshSort();

                        }
                    }
                });
                ll_group_query.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击次数列：切换到次数排序
                        LotteryQueryFilterAndOtherMainFragment.nameColumnActive = false;
                        LotteryQueryFilterAndOtherMainFragment.countSortDescending = !LotteryQueryFilterAndOtherMainFragment.countSortDescending;
                        for (int i = 0; i < fragments.size(); i++) {
                            fragments.get(i).refreshSort();

                        }
                    }
                });

                // Rows bound before this point used a widthPx of 0; rebinding now gives the bars
                // their real widths.
                adapter.notifyDataSetChanged();
            }
        });

        tv_name.setText("历史" + title);

    }

    /**
     * pt is a width in pixels. It is applied first, then replaced with wrap_content when it is not
     * wider than 16dp per character of the text plus 20dp, so short bars still show their number.
     * For the text "12" the limit is dpToPx(52).
     */
    public void setBarWidth(TextView textView, float pt) {
        textView.setLayoutParams(new LinearLayout.LayoutParams((int) pt, LinearLayout.LayoutParams.WRAP_CONTENT));

        int lines = textView.getText().length();
        if(pt <= BallUtil.dpToPx(context,16*lines+20)){//不够数字宽度,设成wrap_content

            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * 查询item的Adapter
     */
    class BarAdapter extends ViewHolderAdapter<LotteryCountInfo.LotteryCountData> {

        public BarAdapter(Context context, List<LotteryCountInfo.LotteryCountData> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public void convert(ViewHolder helper, LotteryCountInfo.LotteryCountData data) {

            helper.setText(R.id.tv_name, data.getName());
            helper.setText(R.id.tv_data, data.getCount() + "");

            // The enabled state of both texts follows the page's isRed flag.
            helper.setEnabled(R.id.tv_name, isRed);
            helper.setEnabled(R.id.tv_data, isRed);

            TextView vcardviewUpView = (TextView) helper.findView(R.id.tv_data);
            // 按次数占最大次数的比例设置条形宽度
            if (data.getCount()!=0){
                // The width is count divided by maxData, times the header width less a 23dp inset.
                // With 900px of usable width, count 5 and maxData 20 give 225px. Before layout
                // widthPx is 0, so the result is negative and setBarWidth falls back to
                // wrap_content.
                setBarWidth(vcardviewUpView, (float) data.getCount() / maxData * (widthPx-BallUtil.dpToPx(context,23)));
            }else{//0次时设成wrap_content
                // A zero count gets no bar, only its number, wrapped with 10dp of padding on each
                // side.
                LinearLayout.LayoutParams  linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);

                vcardviewUpView.setPadding(BallUtil.dpToPx(context,10),0,BallUtil.dpToPx(context,10),0);

                vcardviewUpView.setLayoutParams(linearParams);
            }

        }

    }

    /**
     * Replaces the contents in place, because the adapter holds this same list object. maxData is
     * recomputed before any rebind. When the view does not exist yet the data is only stored, and
     * initViews sorts it later. With an empty newItems the list is cleared and notified but not
     * sorted here.
     */
    public void updateItems(List<LotteryCountInfo.LotteryCountData> newItems) {
        mItemsList.clear();
        mItemsList.addAll(newItems);
        maxData = findMaxData();
        // An empty result only rebinds; there is nothing to sort.
        if (adapter != null && mItemsList.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
        // A non-empty result is rebound and then sorted with the same branch choice as
        // refreshSort, without touching the arrow icons; each sort method rebinds again.
        if (adapter != null && mItemsList != null && mItemsList.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // 数据到达后按当前排序状态重新排序
            if (LotteryQueryFilterAndOtherMainFragment.nameColumnActive) {
                if (LotteryQueryFilterAndOtherMainFragment.nameSortAscending) {
                    sortByNameAsc();
                } else {
                    sortByNameDesc();
                }
            } else {
                if (LotteryQueryFilterAndOtherMainFragment.countSortDescending) {
                    sortByCountDesc();
                } else {
                    sortByCountAsc();
                }
            }
        }

    }

    /**
     * Returns 0 for an empty list or when no count is above 0; convert divides by this value only
     * for rows whose count is nonzero.
     */
    private int findMaxData() {
        int maxCount = 0;

        for (int i = 0; i < mItemsList.size(); i++) {
            LotteryCountInfo.LotteryCountData item = mItemsList.get(i);
            if(maxCount<item.getCount()) {
                maxCount = item.getCount();
            }
        }
        return maxCount;

    }

    private void sortByNameAsc() {
        Collections.sort(mItemsList, new Comparator<LotteryCountInfo.LotteryCountData>() {
            @Override
            public int compare(LotteryCountInfo.LotteryCountData o1, LotteryCountInfo.LotteryCountData o2) {
                // Uses plain String.compareTo, so names are ordered by UTF-16 code units, not by
                // locale rules.
                return o1.getName().compareTo(o2.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sortByNameDesc() {
        Collections.sort(mItemsList, new Comparator<LotteryCountInfo.LotteryCountData>() {
            @Override
            public int compare(LotteryCountInfo.LotteryCountData o1, LotteryCountInfo.LotteryCountData o2) {
                // Negating the name comparison gives the reverse order.
                return -o1.getName().compareTo(o2.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sortByCountAsc() {
        Collections.sort(mItemsList, new Comparator<LotteryCountInfo.LotteryCountData>() {
            @Override
            public int compare(LotteryCountInfo.LotteryCountData o1, LotteryCountInfo.LotteryCountData o2) {
                // The count difference puts smaller counts first; the descending version negates
                // it.
                return o1.getCount() - o2.getCount();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sortByCountDesc() {
        Collections.sort(mItemsList, new Comparator<LotteryCountInfo.LotteryCountData>() {
            @Override
            public int compare(LotteryCountInfo.LotteryCountData o1, LotteryCountInfo.LotteryCountData o2) {
                return -(o1.getCount() - o2.getCount());
            }
        });
        adapter.notifyDataSetChanged();
    }


}

/*
 * Wraps the caller's adapter in WrapAdapter, which puts the header views, the caller's items, the
 * extra foot views and one loading footer into a single position range. WrapAdapter uses negative
 * view types for its own rows and shifts the caller's change notices by the header count. Pull to
 * refresh is detected from raw touch positions: a release more than 150 px below the press point,
 * while the list is at its top, calls refresh. Load more starts when scrolling stops with the last
 * row visible. The caller ends each cycle with refreshComplete, loadMoreComplete or setNoMore.
 */
package com.pelmebex.common.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views, pull-down refresh and a load-more footer. The adapter given to
 * setAdapter is wrapped: headers first, then the items, then the extra foot views and the footer.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Header i gets type -10000 - i, and foot view i gets -20000 - i, so the index can be
     * recovered from the type; the caller's own view types must stay outside -30000 to -10000.
     */
    private static final int TYPE_HEADER = -10000;
    private static final int TYPE_FOOT = -20000;
    private static final int TYPE_LOADING_FOOTER = -30000;
    /**
     * Distance in raw screen pixels between press and release.
     */
    private static final int PULL_DISTANCE = 150;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ScrollListener {
        void onScrolled(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /** The pull-down header's state: 0 normal, 1 release to refresh, 2 refreshing, 3 done. */
    public static class RefreshHeader extends TextView {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_RELEASE_TO_REFRESH = 1;
        public static final int STATE_REFRESHING = 2;
        public static final int STATE_DONE = 3;
        private int state = STATE_NORMAL;

        public RefreshHeader(Context context) {
            super(context);
        }

        public int getState() {
            return state;
        }

        void setState(int state) {
            this.state = state;
            // Refreshing and done have their own text; normal and release-to-refresh clear it.
            setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_DONE ? "刷新完成" : "");
        }
    }

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private RefreshHeader mRefreshHeader;
    private TextView mLoadingFooter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private ScrollListener mScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when a load-more request is started, and cleared by loadMoreComplete or setNoMore, so
     * scrolling cannot start a second request while one is pending.
     */
    private boolean isLoadingData;
    /**
     * While true, load more is not triggered and the footer keeps the no-more text.
     */
    private boolean isNoMore;
    private boolean homeStyle;
    private String noMoreText = "没有更多了";
    /**
     * -1 means no press is recorded; ACTION_UP acts only when a press was recorded.
     */
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mLoadingFooter = new TextView(context);
        mLoadingFooter.setGravity(Gravity.CENTER);
        mLoadingFooter.setPadding(0, 30, 0, 30);
        mLoadingFooter.setTextColor(Color.GRAY);
        mLoadingFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingFooter.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Turning it back on does not show the footer; that waits for the next load or
            // setNoMore(true).
            mLoadingFooter.setVisibility(GONE);
        }
    }

    /** Home style: the footer sits on the page's own background, with no padding of its own. */
    public void setHomeStyle(boolean homeStyle) {
        this.homeStyle = homeStyle;
        // Home style uses 20 px of top and bottom padding instead of the default 30 px.
        mLoadingFooter.setPadding(0, homeStyle ? 20 : 30, 0, homeStyle ? 20 : 30);
    }

    /** Progress styles are drawn by the stock text header and footer; -1 (the only value used) keeps them. */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Accepts the style and ignores it, like setRefreshProgressStyle.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setFootTextColor(int color) {
        mLoadingFooter.setTextColor(color);
    }

    public void setFootBg(int color) {
        mLoadingFooter.setBackgroundColor(color);
    }

    public void setFootNoMoreText(String text) {
        noMoreText = text;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            // Every caller item shifts down one position, so the whole list is refreshed.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public List<View> getHeaderViews() {
        // The live list; adding to it directly skips the refresh that addHeaderView sends.
        return mHeaderViews;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void addFootView(View view) {
        // A view already in the list is not added again, so it is never two rows at once.
        if (!mFootViews.contains(view)) {
            mFootViews.add(view);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFootView(View view) {
        mFootViews.remove(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Starts a refresh as if the user had pulled the list down. */
    public void refresh() {
        // When pull refresh is disabled or no listener is set, nothing happens and the header
        // state stays as it was.
        if (pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.setState(RefreshHeader.STATE_DONE);
        // Clears the no-more state so load more can trigger again on the refreshed data.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // In the no-more state the footer stays visible with the no-more text.
        if (!isNoMore) {
            mLoadingFooter.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        // The text is set even when hiding, so the footer never shows a stale loading text in the
        // no-more state.
        mLoadingFooter.setText(noMoreText);
        mLoadingFooter.setVisibility(noMore && loadingMoreEnabled ? VISIBLE : GONE);
    }

    public void reset() {
        // setNoMore(false) clears both loading flags and hides the footer; refreshComplete then
        // puts the header into the done state.
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the list; otherwise the wrapper subscribes to the caller's adapter
        // so its notices reach this view.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers, foot views and the footer span the whole row; with a span count of
                    // 3, a header takes 3 spans and a caller item takes 1.
                    return mWrapAdapter != null && mWrapAdapter.isInnerItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScrollListener != null && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            // Positions and counts come from the layout manager, so they include header, foot and
            // footer rows.
            int first = lm.findFirstVisibleItemPosition();
            mScrollListener.onScrolled(this, first, lm.findLastVisibleItemPosition() - first + 1,
                    lm.getItemCount());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs only once scrolling has settled, and not while loading, in the no-more state or
        // without a LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled || isLoadingData
                || isNoMore || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // The count includes headers and the footer: with 2 headers and no items it is 3, which is
        // not above 3, so an empty list never triggers load more; it triggers only when the final
        // row, the footer, is reached.
        if (lm.getItemCount() > mHeaderViews.size() + 1
                && lm.findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            isLoadingData = true;
            mLoadingFooter.setText("正在加载...");
            mLoadingFooter.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here as well because this method sees every press, while onTouchEvent gets
            // ACTION_DOWN only when no child takes it.
            downY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a press at y=400 and a release at y=600 is a 200 px pull, more than
                // 150; canScrollVertically(-1) being false means the list is already at its top.
                if (downY >= 0 && e.getRawY() - downY > PULL_DISTANCE && !canScrollVertically(-1)
                        && mRefreshHeader.getState() != RefreshHeader.STATE_REFRESHING) {
                    refresh();
                }
                // Cleared so a later release with no recorded press cannot start a refresh.
                downY = -1;
                break;
            default:
                break;
        }
        // Always passed on, so normal scrolling and flinging still work.
        return super.onTouchEvent(e);
    }

    public class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Forwards the caller's notices with positions shifted by the header count; with 2
            // headers, an insert at 0 is reported at 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + mHeaderViews.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + mHeaderViews.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + mHeaderViews.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + mHeaderViews.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // Moves are reported as a full data change rather than a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        public Adapter getOriginalAdapter() {
            return adapter;
        }

        boolean isInnerItem(int position) {
            int p = position - mHeaderViews.size();
            // True only for positions that belong to the caller's adapter.
            return p >= 0 && p < adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The +1 is the loading footer row, which is always present even while hidden.
            return mHeaderViews.size() + adapter.getItemCount() + mFootViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER - position;
            }
            int p = position - headers;
            if (p < adapter.getItemCount()) {
                return adapter.getItemViewType(p);
            }
            p -= adapter.getItemCount();
            // Positions past the foot views fall to the single loading footer.
            return p < mFootViews.size() ? TYPE_FOOT - p : TYPE_LOADING_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Rows this wrapper owns have no stable id.
            return isInnerItem(position) ? adapter.getItemId(position - mHeaderViews.size()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_LOADING_FOOTER) {
                view = mLoadingFooter;
            } else if (viewType <= TYPE_HEADER && viewType > TYPE_FOOT) {
                // Recovers the index from the type: -10001 gives header 1.
                view = mHeaderViews.get(TYPE_HEADER - viewType);
            } else if (viewType <= TYPE_FOOT && viewType > TYPE_LOADING_FOOTER) {
                view = mFootViews.get(TYPE_FOOT - viewType);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // Header, foot and footer views are single instances, and a view may have only one
            // parent, so a new holder first takes the view from its old one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // An empty anonymous subclass, since ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The wrapper's own rows are already built views, so only the caller's items are
            // bound.
            if (isInnerItem(position)) {
                adapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isInnerItem(position)) {
                // Payload binds go to the caller the same way, with the same header offset.
                adapter.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
            }
        }
    }
}

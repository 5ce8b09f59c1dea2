/*
 * Stacks one view per adapter item over a shared background view and, on a timer, changes which
 * item is drawn on top. setAdapter rebuilds the children, and setRotatingInterval creates or drops
 * the Handler. Rotation runs only while a Handler and children exist, and each handled message
 * schedules the next one. mCurrentFrontItem is the state shared between handleMessage, which
 * advances it, and getChildDrawingOrder, which draws that child last.
 */
package main.com.advertisement.uniad.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RotatingFrameLayout extends FrameLayout implements Handler.Callback {
    /**
     * Supplies the rotating views; createView is called once per index each time setAdapter runs
     * with a positive count.
     */
    public interface RotatingFrameViewAdapter {
        /**
         * 获取加载View（或背景View）的个数
         * @return 个数.
         */
        int getItemCount();

        /**
         * 创建需要被轮播的View.
         * @param viewGroup 被加载到哪个ViewGroup中.
         * @param itemIndex View的索引.
         * @return View实例.
         */
        View createView(ViewGroup viewGroup, int itemIndex);
    }

    /**
     * Reused across setAdapter calls and added after the items, as the last child.
     */
    private View mBackgroundView;
    /**
     * Non-null only while the interval is positive; it delivers the rotation messages to
     * handleMessage on this view.
     */
    private Handler mHandler;
    private int mRotatingInterval = 0;
    /**
     * Index of the child drawn on top; handleMessage keeps it below the item count, so the
     * background never comes to the front.
     */
    private int mCurrentFrontItem = 0;

    public RotatingFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RotatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 开始轮播.
    private void startIfNecessary() {
        if ((mHandler != null) && (getChildCount() > 0)) {
            // Pending messages are dropped first, so repeated calls never run two rotation loops
            // at once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1, mRotatingInterval);
        }
    }

    // 结束轮播.
    private void stopIfNecessary() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 改变子view的绘制顺序，把当前轮播到的view画在最上层.
     * @param childCount child的个数.
     * @param i 层级.
     * @return 新的层级.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The last drawing pass paints the front child, and passes from its index onward shift up
        // by one to skip it. With three children and front 1, passes 0, 1, 2 draw children 0, 2,
        // 1.
        if (i == (childCount - 1)) {
            return mCurrentFrontItem;
        } else if (i >= mCurrentFrontItem) {
            return i + 1;
        }
        return i;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int childCount = getChildCount() - 1;    // 减去一个背景.
        // With three items plus the background this count is 3, so the front index cycles 0, 1, 2,
        // 0.
        if (childCount > 0) {
            mCurrentFrontItem = (mCurrentFrontItem + 1) % childCount;
            // 如果轮换到的这个广告正好不显示，就接着轮换到下一个.
            int delay = mRotatingInterval;
            // A GONE child is held for only 10 ms before the next advance, so hidden items are in
            // effect skipped.
            if (mCurrentFrontItem < getChildCount() && getChildAt(mCurrentFrontItem).getVisibility() == View.GONE) {
                delay = 10;
            }
            // 发一个新消息到下一个轮换中去.
            mHandler.sendEmptyMessageDelayed(1, delay);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIfNecessary();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopIfNecessary();
    }

    public void setAdapter(RotatingFrameViewAdapter adapter) {
        // Clearing first also detaches the old background; the front index resets so rotation
        // restarts from child 0.
        removeAllViews();
        mCurrentFrontItem = 0;
        // 开始创建各个view.
        int childCount = adapter.getItemCount();
        if (childCount > 0) {
            setChildrenDrawingOrderEnabled(true);
            if (mBackgroundView == null) {
                mBackgroundView = new FrameLayout(getContext());
            } else {
                // 清除控件的parent, 否则后面的addView会挂.
                if (mBackgroundView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mBackgroundView.getParent();
                    parent.removeView(mBackgroundView);
                }
            }
            // Items are added from the last index down, so child 0 holds the adapter's last item,
            // and the background then takes the highest index.
            for (int i = childCount - 1; i > -1; i--) {
                View addingView = adapter.createView(this, i);
                addView(addingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }
            addView(mBackgroundView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            startIfNecessary();
        } else {
            // With no items the default drawing order returns and no rotation is started.
            setChildrenDrawingOrderEnabled(false);
        }
    }

    public void setRotatingInterval(int interval) {
        mRotatingInterval = interval;
        // Zero or a negative value stops rotation and drops the Handler. A positive value keeps
        // any existing Handler and restarts the countdown with the new interval.
        if (mRotatingInterval <= 0) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } else {
            if (mHandler == null) {
                mHandler = new Handler(this);
            }
        }
        startIfNecessary();
    }
}

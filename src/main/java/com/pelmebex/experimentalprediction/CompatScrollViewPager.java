/*
 * ViewPager that shares touch gestures with a vertically scrolling parent and sizes itself to its
 * tallest child. dispatchTouchEvent compares raw finger movement between events to decide whether
 * the parent may intercept, and the page listener blocks interception while pages are scrolling.
 * onMeasure measures every visible child, and measureHeight turns the tallest height into the
 * pager's own, never dropping below the largest height seen so far.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;

/**
 * 解决ScrollView嵌套ViewPager时的冲突问题
 */
public class CompatScrollViewPager extends ViewPager {
    private Boolean disallowIntercept = false;//拦截事件的标志
    /**
     * Largest child height seen so far. Outside EXACTLY mode the pager keeps this height even
     * after the taller pages are gone.
     */
    private int maxHeight = 0;
    int lastX = -1;//上次触发的X方向上的位置
    int lastY = -1;//上次触发的Y方向上的位置

    public CompatScrollViewPager(Context context) {
        super(context);
        this.initPageListener();
    }

    public CompatScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPageListener();
    }

    private void initPageListener() {
        //页面滚动时，requestDisallowInterceptTouchEvent(true)请求父控件不拦截事件
        this.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) { //这个方法会在屏幕滚动过程中不断被调用
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            public void onPageScrollStateChanged(int i) {
            }

            public void onPageSelected(int i) {
            }
        });
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        int x,y;
        x = (int)event.getRawX();
        // Raw screen coordinates are used, so the deltas do not depend on where the pager sits.
        y = (int)event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //让viewPager先获得点击事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE: //当手指移动时，根据当前的滑动方向来判断是否中断事件的传递链。
                int xMove = Math.abs(x - lastX);
                int yMove = Math.abs(y - lastY);
                // For a move of dx 10, dy 4 the pager keeps the gesture; for dx 3, dy 9 the parent
                // may take it. Equal movement counts as horizontal.
                if(xMove+0 >= yMove+0){//向左或者向右滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{//向上或者向下滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Starts from the first child. With no children the loop is skipped, view stays null, and
        // the default measurement stands.
        View view = getChildAt(0);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                // Each visible child is measured again with the pager's own specs before the
                // heights are compared.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                // The choice uses each child's new measured height, which measureHeight also reads
                // for the chosen child.
                if(child.getMeasuredHeight() > view.getMeasuredHeight()){
                    Logger.d(""+child.getHeight());
                    view = child;
                }
            }
        }
        if (view != null)
            setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec    A measureSpec packed into an int
     * @param view           the base view with already measured height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view) {
        // EXACTLY uses the spec size. Otherwise the height is the larger of the chosen child and
        // maxHeight, then capped under AT_MOST. Child 300 with max 200 gives 300 and sets max to
        // 300; a later child of 200 still gives 300; with AT_MOST 250 the result is 250.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
                if(result > maxHeight){
                    maxHeight = result;
                }else{
                    result = maxHeight;
                }
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}

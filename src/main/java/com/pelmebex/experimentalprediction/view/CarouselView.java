/*
 * Cycles text notices through a ViewFlipper, showing one TextView at a time and sliding the next
 * one in at a fixed interval. showNotices stores the list and posts a reset. The reset clears the
 * children and shows the first notice. When there are two or more notices, it also loads the in
 * and out animations and starts flipping. Each time the in-animation ends, currentIndex advances
 * with wrap-around and the next notice is bound into a reused or new TextView, tagged with its
 * index so a click can report the position.
 */
package com.pelmebex.experimentalprediction.view;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.List;

/*
 **描述：轮播view,主要是将需要轮播的数据放到父布局中
 */
public class CarouselView extends ViewFlipper {
    public CarouselView(Context context){
        // Delegates to the two-argument constructor, so the flip interval is applied either way.
        this(context,null);
    }
    /**
     * Milliseconds between flips. Field initializers have already run when the constructor calls
     * setFlipInterval, so flipping starts at 3000.
     */
    private int flipInterval =3000;//轮播间隔
    private boolean useAnimDuration=false;//是否启用动画执行时间
    private int animDuration=1000;//动画执行时间
    /**
     * Text size, color, single-line flag and gravity are applied only when obtainItemView creates
     * a new TextView, so changing them later does not restyle views already built.
     */
    private int textSize = 15;
    private int textColor=0xffffffff;//白
    private boolean singleLine=false;//是否单行显示
    private int gravity= Gravity.CENTER;
    /**
     * 动画
     */
    @AnimRes
    private int inAnimRes= R.anim.anim_bottom_in;
    @AnimRes
    private int outAnimRes= R.anim.anim_top_out;
    private List<? extends  CharSequence> notices=new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index into notices of the item most recently bound; resetFlipper sets it to 0 and each
     * finished in-animation advances it.
     */
    private int currentIndex;

    public List<? extends CharSequence> getNotices() {
        return notices;
    }
    public int getPosition() {
        // Reads the index that obtainItemView stored as the tag; the current view must carry that
        // tag, since a null tag cannot be unboxed to int.
        return (int) getCurrentView().getTag();
    }

    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public CarouselView(Context context, AttributeSet attrs){
        super(context,attrs);
        setFlipInterval(flipInterval);
    }

    /**
     * Only when useAnimDuration is true does animDuration replace the duration declared in each
     * animation resource.
     */
    private void applyAnimations(@AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        Animation animIn= AnimationUtils.loadAnimation(getContext(), inAnimRes);
        if(useAnimDuration){
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut=AnimationUtils.loadAnimation(getContext(),outAnimRes);
        if(useAnimDuration){
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    private void resetFlipper(@AnimRes final int inAnimRes,@AnimRes final int outAnimRes){
        // Clearing first makes a repeated showNotices start over from the first notice instead of
        // mixing old and new views.
        removeAllViews();
        clearAnimation();
        currentIndex=0;
        addView(obtainItemView(notices.get(currentIndex)));
        // A single notice stays static: no animations are loaded and flipping is not started.
        if(notices.size()>1){
            applyAnimations(inAnimRes,outAnimRes);
            startFlipping();
        }
        if(getInAnimation()!=null){
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // With three notices the index runs 0, 1, 2, then wraps back to 0.
                    currentIndex++;
                    if(currentIndex>=notices.size()){
                        currentIndex=0;
                    }
                    TextView tv=obtainItemView(notices.get(currentIndex));
                    // A reused child is already in the flipper and only gets new text and tag;
                    // only a newly created view is added.
                    if(tv.getParent()==null){
                        addView(tv);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void showNotices(List<? extends CharSequence> notices){
        showNotices(notices,inAnimRes,outAnimRes);
    }
    public void showNotices(List<? extends CharSequence> notices, @AnimRes final int inAnimRes, @AnimRes final int outAnimRes){
        // Null or empty input returns early, leaving the current notices and views as they are.
        if(notices==null || notices.size()==0){
            return;
        }
        setNotices(notices);
        postReset(inAnimRes,outAnimRes);
    }
    /**
     * 投递重置
     *
     */
    private void postReset(@AnimRes final int inAnimRes, @AnimRes final int outAnimRes) {
        // The reset runs later from the UI thread's message queue rather than inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                resetFlipper(inAnimRes, outAnimRes);
            }
        });
    }
    /**
     * 获得条目布局
     *
     * @param notice 内容
     * @return {@link TextView}
     */
    private TextView obtainItemView(CharSequence notice) {
        // Reuses the child one slot after the displayed one, modulo 3, when it exists; otherwise a
        // new TextView is built and styled from the fields.
        TextView tv = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        if (tv == null) {
            tv = new TextView(getContext());
            tv.setGravity(gravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setSingleLine(singleLine);
        }
        // The click reports getPosition(), which reads the tag of the currently displayed view
        // rather than this view's own tag.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getPosition(), (TextView)v);
                }
            }
        });
        tv.setText(notice);
        tv.setTag(currentIndex);
        return tv;
    }
    public interface OnItemClickListener {
        /**
         * 当条目点击
         *
         * @param position 位置
         * @param textView 文本视图
         */
        void onItemClick(int position, TextView textView);
    }
}

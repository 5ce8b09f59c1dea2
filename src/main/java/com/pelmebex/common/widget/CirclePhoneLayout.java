/*
 * Builds an animated panel from an inflated layout holding three circle images, a description
 * block and four side images. startEntranceAnimation lifts and fades in the circle group and the
 * description over 1000 ms, and spins the three circles without end. When the circle group's set
 * ends, it slides two images in from the left and two from the right. Every animator started is
 * kept in runningAnimators so that stopAnimation or detaching can cancel them together, and
 * animationStopped stops the slide phase from starting after that. The completion listener is
 * fired by a runnable posted 4850 ms after construction, not after startEntranceAnimation, and
 * only stopAnimation removes it.
 */
package com.pelmebex.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆环转动并从两侧滑入图片的动画布局
 */

public class CirclePhoneLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout circleLayout;
    private LinearLayout desView;
    private ImageView bigCircleImageView;
    private ImageView middleCircleImageView;
    private ImageView smallCircleImageView;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private ImageView fourthImageView;
    private final int screenWidth;
    private final int translationOffset;
    private Runnable finishRunnable;
    /**
     * Holds every animator started here, including those started later from listeners, so that
     * cancelAnimators can reach all of them. Entries leave the list only when cancelAnimators
     * clears it.
     */
    private final List<Animator> runningAnimators = new ArrayList<Animator>();
    /**
     * Set true by cancelAnimators and false by startEntranceAnimation. The circle set's end
     * listener reads it because cancelling an AnimatorSet still delivers onAnimationEnd.
     */
    private boolean animationStopped;

    private OnAnimationCompleteListener completeListener;

    public interface OnAnimationCompleteListener{
        void onAnimationComplete();
    }

    public void setAnimationComplete(OnAnimationCompleteListener listener){
        this.completeListener = listener;
    }

    public CirclePhoneLayout(Context context) {
        this(context, null);
    }

    public CirclePhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CirclePhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 15 dp in pixels: how far the entrance animations lift the circle group and the
        // description, and how far the sliding images are raised above their laid-out top.
        translationOffset = CommonUtils.dpToPx(context, 15);
        initViews();
    }

    private void initViews() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_circle_phone, null);
        circleLayout = (RelativeLayout) layoutView.findViewById(R.id.circle_layout);
        desView = (LinearLayout) layoutView.findViewById(R.id.des_view);
        bigCircleImageView = (ImageView) layoutView.findViewById(R.id.big_circle_image_view);
        middleCircleImageView = (ImageView) layoutView.findViewById(R.id.middle_circle_image_view);
        smallCircleImageView = (ImageView) layoutView.findViewById(R.id.small_circle_image_view);
        firstImageView = (ImageView) layoutView.findViewById(R.id.first_image_view);
        secondImageView = (ImageView) layoutView.findViewById(R.id.second_image_view);
        thirdImageView = (ImageView) layoutView.findViewById(R.id.third_image_view);
        fourthImageView = (ImageView) layoutView.findViewById(R.id.fourth_image_view);
        addView(layoutView);

        finishRunnable = new Runnable() {
            @Override
            public void run() {
                if(completeListener!=null){
                    completeListener.onAnimationComplete();
                }
            }
        };
        // Counted from construction, so calling startEntranceAnimation later shifts the animation
        // but not the callback.
        postDelayed(finishRunnable,4850);
    }

    /**
     * Removes the pending completion callback first, so the listener is not called after an
     * explicit stop, then cancels every recorded animator.
     */
    public void stopAnimation(){
        removeCallbacks(finishRunnable);
        canAnimate();
        cancelAnimators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void cancelAnimators() {
        // Raised before any cancel so that the circle set's onAnimationEnd, which cancel delivers
        // at once, returns without starting the slides.
        animationStopped = true;
        // Cancels from a copy because cancel callbacks run synchronously and could otherwise
        // change runningAnimators while it is being iterated.
        List<Animator> animators = new ArrayList<Animator>(runningAnimators);
        runningAnimators.clear();
        for (Animator animator : animators) {
            animator.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void startEntranceAnimation() {
        // Cleared so that a start after stopAnimation can reach the slide phase again.
        animationStopped = false;
        // Both entrance sets move from 0 to -translationOffset, an upward lift, while fading from
        // transparent to opaque.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(circleLayout, View.TRANSLATION_Y, 0f, -translationOffset);
        translationYAnimator.setDuration(1000);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(circleLayout, View.ALPHA, 0.0f, 1.0f);
        alphaAnimator.setDuration(1000);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator).with(alphaAnimator);
        animatorSet.start();
        runningAnimators.add(animatorSet);

        ObjectAnimator desTranslationYAnimator = ObjectAnimator.ofFloat(desView, View.TRANSLATION_Y, 0f, -translationOffset);
        desTranslationYAnimator.setDuration(1000);
        ObjectAnimator desAlphaAnimator = ObjectAnimator.ofFloat(desView, View.ALPHA, 0.0f, 1.0f);
        desAlphaAnimator.setDuration(1000);
        final AnimatorSet desAnimatorSet = new AnimatorSet();
        desAnimatorSet.play(desTranslationYAnimator).with(desAlphaAnimator);
        desAnimatorSet.start();
        runningAnimators.add(desAnimatorSet);

        // The spins start together with the fades and loop until cancelled.
        startSpin(bigCircleImageView);
        startSpin(middleCircleImageView);
        startSpin(smallCircleImageView);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationStopped) {
                    return;
                }

                // true sends the second and fourth images rightward from off the left edge; false
                // sends the first and third leftward from off the right edge.
                ValueAnimator secondImageViewAnim = createSlideAnimator(secondImageView, true);
                ValueAnimator fourthImageViewAnim = createSlideAnimator(fourthImageView, true);
                ValueAnimator firstImageViewAnim = createSlideAnimator(firstImageView, false);
                ValueAnimator thirdImageViewAnim = createSlideAnimator(thirdImageView, false);

                // Only the fourth image is offset, starting 50 ms behind the others.
                fourthImageViewAnim.setStartDelay(50);
                fourthImageViewAnim.start();
                firstImageViewAnim.start();
                secondImageViewAnim.start();
                thirdImageViewAnim.start();
                runningAnimators.add(fourthImageViewAnim);
                runningAnimators.add(firstImageViewAnim);
                runningAnimators.add(secondImageViewAnim);
                runningAnimators.add(thirdImageViewAnim);

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createSlideAnimator(final View view, final boolean isMoveRight) {


        // Captures the laid-out top and bottom before this method calls layout, so that every
        // frame places the view at the same height minus translationOffset.
        final int top = view.getTop();
        final int bottom = view.getBottom();
        if (isMoveRight) {
            // Parks the view just off the left edge, or off the right edge in the else branch, so
            // the first frame starts from outside the screen.
            view.layout(-view.getWidth(), view.getTop(), 0, view.getBottom());
        } else {
            view.layout(screenWidth, view.getTop(), screenWidth + view.getWidth(), view.getBottom());
        }

        // Runs from -width to screenWidth for right-moving views and from screenWidth to 0 for
        // left-moving ones, over 800 ms with acceleration. The update listener switches to
        // moveView once the view nears the middle.
        final ValueAnimator slideAnimator = ValueAnimator.ofFloat(isMoveRight ? -view.getWidth() : screenWidth, isMoveRight ? screenWidth : 0);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if(isMoveRight){
                    // Checks the position from the previous frame. With screenWidth 1080 and 30 dp
                    // as 90 px, the hand-off happens once the right edge reaches 450.
                    boolean canOut = view.getRight()>=(screenWidth/2-CommonUtils.dpToPx(context,30));
                    if(canOut){
                        // Cancelling stops this animator's frames, and moveView continues from
                        // this frame's value, so the motion has no jump.
                        slideAnimator.cancel();

                        Log.d("CirclePhoneLayout-", "onAnimationUpdate: 返回---》value: " + value);
                        moveView(view, value, isMoveRight, top, bottom);
                        return;
                    }
                }else{
                    // Mirror test: with 1080 px and 90 px, the hand-off happens once the left edge
                    // drops below 630. The first frame sees the parked left of screenWidth and
                    // passes.
                    boolean canhide = view.getLeft() < (screenWidth/2 + CommonUtils.dpToPx(context,30));
                    if(canhide){
                        animation.cancel();
                        moveView(view, value, isMoveRight, top, bottom);

                        return;
                    }
                }

                view.layout((int)value, top - translationOffset, (int)(value + view.getWidth()), bottom - translationOffset);


                // Made visible on the first frame that lays the view out at an animated position.
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        slideAnimator.setDuration(800);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        return slideAnimator;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void moveView(final View view, float startValue , final boolean isMoveRight, final int top, final int bottom) {
        // Continues from the hand-off x to just past the opposite edge, screenWidth or -width, so
        // the image crosses and leaves the screen.
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(startValue, isMoveRight ? screenWidth : -view.getWidth());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.layout((int)value, top - translationOffset, (int)(value + view.getWidth()), bottom - translationOffset);

            }
        });
        // 3000 ms on a fresh accelerating curve makes the crossing start slow after the faster
        // slide-in.
        moveAnimator.setDuration(3000);
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        moveAnimator.start();
        runningAnimators.add(moveAnimator);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void startSpin(View view) {// 开始转动
        // One full turn per 1000 ms. Because 360 and 0 degrees look the same, each repeat restarts
        // without a visible jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(1000);//转一圈所需时间
        animator.setInterpolator(new AccelerateInterpolator());
        // Repeats with no end. The interpolator applies to each turn, so every turn starts slowly.
        // stopAnimation or detaching the view stops the spin.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        runningAnimators.add(animator);
    }
}

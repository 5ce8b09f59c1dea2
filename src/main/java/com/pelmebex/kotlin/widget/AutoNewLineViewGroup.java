/*
 * Lays out children in rows from left to right, wrapping to a new row when the next child would
 * not fit in the available width. onMeasure measures each child with its margins. It then sums row
 * widths with horizontalSpace between items and stacks row heights with verticalSpace between
 * rows, computing its own size unless a spec is EXACTLY. onLayout repeats the same walk against
 * the final width, placing each child at its margin-adjusted position. Both passes skip GONE
 * children and cast each child's params to MarginLayoutParams, which the generateLayoutParams
 * overrides supply.
 */
package com.pelmebex.kotlin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;

public class AutoNewLineViewGroup extends ViewGroup {
    public AutoNewLineViewGroup(Context context) {
        this(context, null, 0);
    }

    public AutoNewLineViewGroup(Context context, AttributeSet attrs) {//这个使用在xml布局中
        this(context, attrs, 0);
    }

    /**
     * 如果是自定义的属性，那么就得去获得相应的属性
     * 如需要获得横向的间距，纵向间距
     */
    protected float horizontalSpace = 0;
    /**
     * Both spacings are read from the styleable attributes in the three-argument constructor and
     * are 0 when not set.
     */
    protected float verticalSpace = 0;

    public AutoNewLineViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors pass through here, so every instance reads the spacing
        // attributes; recycle releases the TypedArray once they are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoNewLineViewGroup);
        horizontalSpace = array.getDimension(R.styleable.AutoNewLineViewGroup_horizontalSpace, 0);
        verticalSpace = array.getDimension(R.styleable.AutoNewLineViewGroup_vertivalSpace, 0);
        array.recycle();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {//生成默认的布局参数
        // Children added without params get wrap_content MarginLayoutParams with zero margins,
        // which keeps the casts in onMeasure and onLayout valid.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 通过xml属性文件生成LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 通过LayoutParams生成LayoutParams
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //子view的布局模式就是distribute自上而下的排列，只需要按照每个item的margin属性来确定排列的位置即可
        //控件实际的宽度
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        //当前行的顶部位置
        int lineHeight = paddingTop;
        //当前行中最高的item高度
        int maxLineHeight = 0;
        //遍历每一行时记录当前的行宽
        int curLineWidth = paddingLeft;
        int childCount = getChildCount();
        View view;
        int itemVisibleCount = 0;

        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);

            if (view.getVisibility() == View.GONE) {
                continue;//如果item的状态为gone的話，不必对此进行布局
            }
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            //测算当前view的占用的空间
            int measuredWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            // The wrap test includes right padding. Example: width 120, padding 10 per side,
            // horizontalSpace 10, child widths 40, 40, 30. The first two children start at x 10
            // and x 60, leaving curLineWidth at 110. Since 110 + 30 + 10 exceeds 120, the third
            // child starts a new row at x 10.
            if (curLineWidth + measuredWidth + paddingRight> width) {//换行
                curLineWidth = paddingLeft;
                lineHeight += maxLineHeight + verticalSpace;
                maxLineHeight = 0;
                //重置行计数
                itemVisibleCount = 0;
            }
            //不用换行直接确定当前item的margin位置
            view.layout(curLineWidth + params.leftMargin, lineHeight + params.topMargin, curLineWidth + params.leftMargin + view.getMeasuredWidth(), lineHeight + params.topMargin + view.getMeasuredHeight());
            //更新已经用掉的行宽
            curLineWidth += measuredWidth;
            //更新当前行高
            maxLineHeight = Math.max(maxLineHeight, params.topMargin + view.getMeasuredHeight() + params.bottomMargin);
            // horizontalSpace is added after a child unless itemVisibleCount, which restarts at 0
            // on each row, equals childCount - 1.
            if(itemVisibleCount != childCount - 1){
                //如果不是最后一个item，我们需要加上横向间隔，这时行宽需要加上横向间距
                curLineWidth = (int) (horizontalSpace + curLineWidth);
            }
            itemVisibleCount++;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is both the wrap limit for rows (minus padding) and the final size when
        // the mode is EXACTLY.
        int modelWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modelHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        //子view个数
        int childCount = getChildCount();
        //保存每一行元素的宽和高
        int itemLineWidth = 0;//每一行的总宽
        int maxItemLineHeight = 0;//每一行的最高的高度
        int lineItemCount = 0;//当前行已放置的item个数
        //这个是保存最终控件宽和高的值
        int parentAllWidth = 0;
        int parentAllHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            //如果view的状态为GONE的话则直接跳过
            if (view.getVisibility() == View.GONE) {
                //但如果是当前图集是最后一个，在这种情况下，我们必须要设置好宽高的属性进行recycler,
                if (i == childCount - 1) {
                    // If the last child is GONE, the open row is closed here, because the continue
                    // skips the final-row accounting below.
                    parentAllHeight += maxItemLineHeight;
                    parentAllWidth = Math.max(parentAllWidth, itemLineWidth);
                }
                continue;
            }
            //子view的margin属性会影响到最后的宽高信息
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
            //考虑子view在父空间中的占位的大小
            int childViewWidth = view.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childViewHeight = view.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            // The gap counts only when the row already holds items. Example: available width 100,
            // horizontalSpace 10, child widths 40, 40, 30. The second child fits because 40 + 40 +
            // 10 = 90. The third fails at 90 + 30 + 10 = 130, so row width 90 is recorded and a
            // new row of width 30 begins.
            if (itemLineWidth + childViewWidth + (lineItemCount > 0?horizontalSpace :0)> sizeWidth - getPaddingLeft() - getPaddingRight()) {
                //虽然受最大高度的影响，但是此处因为是基于水平崩溃的情况发生的，因此我们并不需要考虑y轴，关注于记录可能采用的
                parentAllWidth = Math.max(parentAllWidth, itemLineWidth);
                // Adds the closed row's height plus verticalSpace; the compound assignment
                // truncates the float sum to int.
                parentAllHeight += maxItemLineHeight + verticalSpace;
                lineItemCount = 0;
                //重置当前的行宽和行高
                itemLineWidth = childViewWidth;
                maxItemLineHeight = childViewHeight;
            } else {
                itemLineWidth = itemLineWidth + childViewWidth;
                // In the example above, the first child leaves the row width at 40 and the second
                // raises it to 40 + 40 + 10 = 90.
                itemLineWidth = lineItemCount > 0 ? (int) (itemLineWidth + horizontalSpace) : itemLineWidth;
                //不断地确定当前行的最大行高
                maxItemLineHeight = Math.max(maxItemLineHeight, childViewHeight);
            }
            //如果遇到的是最后一个view那么我们需要考虑到父容器的水平崩溃和竖直崩溃
            //不管是横向上的崩溃还是不崩溃，我们都需要将行宽进行考虑，如果不崩溃的话我们需要留下崩溃时首次所在行的信息，如果发生崩溃时那么就不会影响
            if (i == childCount - 1) {
                //在这之前我们已经确定了标准行宽没有水平崩溃的话，记录额外行宽的可能(考虑到可能没有子view崩溃的情况)
                //此外我们需要保存最大行高进行竖直崩溃的考虑
                parentAllWidth = Math.max(itemLineWidth, parentAllWidth);
                //此时行宽足以容纳一次完整的崩溃了那么我们可以直接算入父容器的高度了（仅限于没有发生水平崩溃的前提下）
                parentAllHeight += maxItemLineHeight;
            }
            // Counts items in the current row; a wrap resets it to 0 just before this increment,
            // so the new row starts at 1.
            lineItemCount++;
        }
        // Non-EXACTLY modes report the widest row and the summed row heights plus padding; in the
        // example the width is 90 plus left and right padding.
        setMeasuredDimension((modelWidth == MeasureSpec.EXACTLY) ? sizeWidth : (parentAllWidth + getPaddingLeft()
                + getPaddingRight()), (modelHeight == MeasureSpec.EXACTLY) ? sizeHeight : (parentAllHeight
                + getPaddingTop() + getPaddingBottom()));
    }
}

/*
 * Draws group header bands over a RecyclerView and keeps the header of the topmost visible group
 * pinned while scrolling. getItemOffsets asks the HeaderProvider for each position's group id and
 * reserves headerHeight above every item that starts a group. onDrawOver then walks the visible
 * children from the top and draws one header per run of equal ids. Each header is clamped to the
 * top edge, and the group's last item pushes it up when the next group arrives. Colors, sizes and
 * paints are set in the constructor, and configure can change the text offset and size.
 */
package com.pelmebex.common.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

/**
 * 支持sticky header decoration
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels (10dp) of the gray strip drawn just above a header that is not pinned at
     * the top.
     */
    private final int dividerGap;

    /**
     * Consecutive positions with equal ids form one group, and a negative id means the item gets
     * no header or reserved space. An empty title skips drawing, but the space stays reserved.
     */
    public interface HeaderProvider {

        long getGroupId(int position);

        String getGroupTitle(int position);
    }

    private HeaderProvider adapter;

    /**
     * Used both as the top offset reserved for a group's first item and as the height of each
     * drawn band.
     */
    private int headerHeight;
    private int whiteColor;
    private int grayColor;

    /**
     * Horizontal inset of the title from the left padding; configure may replace it.
     */
    private int textOffset;
    private TextPaint textPaint;
    private Paint linePaint;
    private Paint backgroundPaint;
    private Paint.FontMetrics fontMetrics;

    public StickyHeaderDecoration(Context context, HeaderProvider adapter) {
        Resources res = context.getResources();

        this.adapter = adapter;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(res.getColor(R.color.gray5));
        grayColor = res.getColor(R.color.gray5);
        whiteColor = res.getColor(R.color.white);

        textPaint = new TextPaint();
        linePaint = new Paint();
        // 抗锯齿
        textPaint.setAntiAlias(true);
        dividerGap = CommonUtils.dpToPx(context, 10.0F);
        textPaint.setTextSize(15);
        // 设置颜色
        textPaint.setColor(ResourceUtil.getColorById(R.color.color_222222));
        textPaint.getFontMetrics(fontMetrics);
        // 对齐方式设置为左对齐
        linePaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setColor(ResourceUtil.getColorById(R.color.at_color_white_cutting_line_and_selected_color));
        textPaint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = new Paint.FontMetrics();

        headerHeight = res.getDimensionPixelSize(R.dimen.dimens_45_dp);

        textOffset = CommonUtils.dpToPx(context, 10.0F);
    }


    /**
     * Both values are read on every draw, so changes show on the next redraw; returns this for
     * chaining.
     */
    public StickyHeaderDecoration configure(int textOffset, int textSize) {
        this.textOffset = textOffset;
        textPaint.setTextSize(textSize);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        // Items with a negative id keep whatever super set, so no header space is added.
        long groupId = adapter.getGroupId(position);
        if (groupId < 0) return;
        // Example: positions 0-2 have id 7 and position 3 has id 9, so positions 0 and 3 get top =
        // headerHeight and the others get 0.
        if (position == 0 || isFirstInGroup(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int rightEdge = parent.getWidth() - parent.getPaddingRight();
        int leftEdge = parent.getPaddingLeft();
        int itemCount = state.getItemCount();

        // Starting at -1 makes the first visible child with a valid id always draw a header, even
        // mid-group; that is the pinned header.
        long prevGroupId = -1;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            long groupId = adapter.getGroupId(position);
            // 每个子项都记下其分组，包括无分组的子项
            long lastGroupId = prevGroupId;
            prevGroupId = groupId;
            // Because no-group children also reset prevGroupId, a group split by a no-group item
            // draws its header again after the gap.
            if (groupId < 0 || groupId == lastGroupId) continue;
            String textLine = adapter.getGroupTitle(position).toUpperCase();
            if (TextUtils.isEmpty(textLine)) continue;

            int viewBottom = view.getBottom();
            // textY is the band's bottom edge, placed where the reserved space ends but never
            // higher than headerHeight. Example: headerHeight 120, child top -30 gives textY 120,
            // so the band is pinned at 0..120.
            float textY = Math.max(headerHeight, view.getTop());
            if (position + 1 < itemCount) {
                long nextGroupId = adapter.getGroupId(position + 1);
                // Only the last item of a group pushes the header up. Example: its bottom is 80
                // with headerHeight 120, so textY becomes 80 and the band spans -40..80.
                if (nextGroupId != groupId && viewBottom < textY) {
                    textY = viewBottom;
                }
            }


            // A band whose top is at or above 0 (pinned or being pushed) is drawn gray. Otherwise
            // a dividerGap gray strip goes above it and the band itself is white.
            if ((textY - headerHeight) <= 0) {
                backgroundPaint.setColor(grayColor);
            } else {
                backgroundPaint.setColor(grayColor);
                //这里需要画到底的时候
                c.drawRect(leftEdge, textY - headerHeight - dividerGap, rightEdge, textY - headerHeight, backgroundPaint);
                backgroundPaint.setColor(whiteColor);
            }
            //绘制背景
            c.drawRect(leftEdge, textY - headerHeight, rightEdge, textY, backgroundPaint);
            //绘制文字
            c.drawText(textLine, textOffset + leftEdge, (int) ((textY - headerHeight / 2) - (textPaint.descent() + textPaint.ascent()) / 2), textPaint);
            //绘制底部分割线
            c.drawLine(leftEdge, textY, rightEdge, textY, linePaint);
        }

    }

    /**
     * Position 0 always starts a group; any other position starts one when its id differs from the
     * previous position's id.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = adapter.getGroupId(pos - 1);
            long groupId = adapter.getGroupId(pos);
            return prevGroupId != groupId;
        }
    }
}

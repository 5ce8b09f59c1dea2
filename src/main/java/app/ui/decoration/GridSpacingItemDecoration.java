/*
 * Gives each grid cell offsets so the gaps between columns are all equal and every cell in a row
 * loses the same width. The column is position modulo spanCount, which holds when each item takes
 * one span.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    // 赋予网格间隔
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge; //是否包括边缘
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); //当前view的位置
        int column = position % spanCount; //当前view是第几列
        if (includeEdge) {
            // With spanCount 3 and spacing 12, left/right are 12/4, 8/8 and 4/12, so each cell
            // loses 16 and neighbours meet at 4+8=12.
            outRect.left = spacing - column * spacing / spanCount; //左间隔
            outRect.right = (column + 1) * spacing / spanCount; // 右间隔

            if (position < spanCount) { //上间隔
                outRect.top = spacing;
            }
            outRect.bottom = spacing; //下间隔
        } else {
            //确定左右间隔
            outRect.left = column * spacing / spanCount;
            // The same case without edges gives 0/8, 4/4 and 8/0, so each cell loses 8 and the
            // inner gaps are still 12.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                //只有上部间隔
                outRect.top = spacing;
            }
        }
    }
}

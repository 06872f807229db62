/*
 * Gives each item of a staggered grid its spacing: full-span items get none, the item in span 0
 * gets a doubled left gap, the item in span 1 gets a doubled right gap, and any other span gets
 * even gaps. Every item gets the vertical spacing above and below, and any exception falls back to
 * even gaps on all four sides.
 */
package ctrip.android.search.view.flow;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ctrip.business.util.DeviceInfoUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public static final int DEFAULT_SPACING = DeviceInfoUtil.getPixelFromDip(5f);
    private int horizontalSpacing = DEFAULT_SPACING;
    private int verticalSpacing = DEFAULT_SPACING;

    public GridSpacingDecoration() {

    }

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        setSpacing(horizontalSpacing, verticalSpacing);
    }

    /**
     * Only stores the values, so they take effect when the RecyclerView next asks for offsets
     * during layout.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        try {
            // With another layout manager's params this cast throws ClassCastException, which the
            // catch below turns into even spacing.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            boolean bFullSpan = lp.isFullSpan();
            if (bFullSpan) {
                outRect.set(0, 0, 0, 0);
            } else {
                int pos = lp.getSpanIndex();
                // With horizontalSpacing 5 in two columns, span 0 gets left 10 and right 5 and
                // span 1 gets left 5 and right 10, so both outer edges and the middle gap (5 + 5)
                // come to 10.
                if (pos == 0) {
                    //左边间隔大
                    outRect.set(this.horizontalSpacing * 2, this.verticalSpacing, this.horizontalSpacing, this.verticalSpacing);
                } else if (pos == 1) {
                    //右边间隔大
                    outRect.set(this.horizontalSpacing, this.verticalSpacing, this.horizontalSpacing * 2, this.verticalSpacing);
                } else {
                    //其他间隔
                    outRect.set(this.horizontalSpacing, this.verticalSpacing, this.horizontalSpacing, this.verticalSpacing);
                }
            }
        } catch (Exception e) {
            //回退为四周均匀间隔
            outRect.set(this.horizontalSpacing, this.verticalSpacing, this.horizontalSpacing, this.verticalSpacing);
        }
    }
}

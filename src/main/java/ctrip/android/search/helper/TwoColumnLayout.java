/*
 * Staggered two-column container: each visible child goes to whichever column is currently
 * shorter, the left one on ties, and both columns start at topOffset. onMeasure and onLayout run
 * the same placement rule, so the heights measured in one match the positions used in the other.
 * Changing either loop alone breaks that agreement.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TwoColumnLayout extends ViewGroup {
    private int horizontalSpacing = 2;
    private int verticalSpacing = 2;

    private int topOffset = 2;

    private int bottomPadding = 2;

    private int containerWidth = 0;

    public TwoColumnLayout(Context context, int containerWidth, int topOffset, int bottomOffset, int horizontalSpacing, int verticalSpacing) {
        super(context);
        this.containerWidth = containerWidth;
        this.topOffset = topOffset;
        this.bottomPadding = bottomOffset;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three horizontal gaps (outer left, middle and outer right) share the width. For example,
        // a width of 300 and spacing of 10 give columns of (300 - 30) / 2 = 135.
        int columnWidth = (containerWidth - horizontalSpacing * 2 - horizontalSpacing * 1) / 2;

        int containerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childHeightSpec;
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST);
        } else {
            // With an EXACTLY or UNSPECIFIED parent, children are free to take their natural
            // height.
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int childCount = getChildCount();

        int leftColumnHeight = topOffset;
        int rightColumnHeight = topOffset;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                int childHeight = child.getMeasuredHeight();
                // For example, heights 100, 50 and 60 starting from a topOffset of 0 go left,
                // right, right, because after two children the right column is the shorter one.
                if (leftColumnHeight <= rightColumnHeight) {
                    leftColumnHeight += childHeight + verticalSpacing;
                } else {
                    rightColumnHeight += childHeight + verticalSpacing;
                }
            }
        }

        // The height includes the verticalSpacing added after the last child of the taller column,
        // plus bottomPadding; the width ignores widthMeasureSpec.
        int height = Math.max(leftColumnHeight, rightColumnHeight) + bottomPadding;
        setMeasuredDimension(containerWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = (containerWidth - horizontalSpacing * 2 - horizontalSpacing * 1) / 2;

        int leftColumnLeft = horizontalSpacing;
        // With the numbers above, the right column starts at 155 and ends at 290, mirroring the
        // left column's span from 10 to 145.
        int rightColumnLeft = (containerWidth / 2) + horizontalSpacing / 2;

        int leftColumnHeight = topOffset;
        int rightColumnHeight = topOffset;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                int childHeight = child.getMeasuredHeight();

                int top, left;
                if (leftColumnHeight <= rightColumnHeight) {
                    top = leftColumnHeight;
                    left = leftColumnLeft;
                    leftColumnHeight += childHeight + verticalSpacing;
                } else {
                    top = rightColumnHeight;
                    left = rightColumnLeft;
                    rightColumnHeight += childHeight + verticalSpacing;
                }
                // Children are laid out at the full column width even if they measured narrower.
                int right = left + columnWidth;
                int bottom = top + childHeight;

                child.layout(left, top, right, bottom);
            }
        }
    }
}

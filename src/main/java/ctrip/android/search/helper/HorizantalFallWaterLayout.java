/*
 * Arranges children left to right in rows, like a flow layout, and starts a new row when a child
 * would pass the available width. onMeasure measures each visible child, counts the row breaks and
 * stores the tallest child plus 2 px in rowHeight. onLayout reuses that field to step down one row
 * at a time, so it depends on onMeasure having run first. Children in a row are top-aligned and
 * separated by 2 px horizontally.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizantalFallWaterLayout extends ViewGroup {

	/**
	 * Shared between measure and layout: the height given to every row, written in onMeasure and
	 * read in onLayout.
	 */
	private int rowHeight;

	public HorizantalFallWaterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizantalFallWaterLayout(Context context) {
		super(context);
	}

	public HorizantalFallWaterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		assert (widthMode != MeasureSpec.UNSPECIFIED);

		int actualWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int actualHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int count = getChildCount();

		int lineWidth = getPaddingLeft();
		int outHeight = getPaddingTop();

		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// Children are limited to the content height only under AT_MOST; under EXACTLY or
		// UNSPECIFIED they are measured with no height limit.
		int childMeasureSpec = (mode == MeasureSpec.AT_MOST) ? MeasureSpec.makeMeasureSpec(actualHeight, mode) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		rowHeight = 0;
		int rows = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				childView.measure(MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.AT_MOST), childMeasureSpec);

				int width = childView.getMeasuredWidth();
				// The tallest child so far plus 2 px of spacing; onLayout steps every row by the
				// final value.
				rowHeight = Math.max(rowHeight, childView.getMeasuredHeight() + 2);

				// wrap to a new row when the child does not fit
				if (lineWidth + width > actualWidth) {
					lineWidth = getPaddingLeft();
					rows++;
				}
				lineWidth += width + 2;
			}
		}
		// rows counts row breaks, so the last row is added separately below. Example: 300 px
		// content, no padding, three children 100 px wide and 40 px tall: lineWidth goes 102, 204,
		// then 204 + 100 > 300 breaks the row, giving rows = 1 and rowHeight = 42.
		outHeight += rows * rowHeight;

		int measuredHeight = 0;
		// With an unspecified height the example gives 42 + 42 = 84, then 89 after the 5 px added
		// below; under AT_MOST the same sum is capped at the available content height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			measuredHeight = outHeight + rowHeight;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (outHeight + rowHeight < actualHeight) {
                measuredHeight = outHeight + rowHeight;
			} else {
				measuredHeight = actualHeight;
			}
		} else {
			measuredHeight = actualHeight;
		}
        measuredHeight+=5;
        setMeasuredDimension(actualWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;

		int border = getPaddingLeft();

		int outHeight = getPaddingTop();

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				int layoutWidth = childView.getMeasuredWidth();
				int layoutHeight = childView.getMeasuredHeight();

				if (border + layoutWidth > width) {
					border = getPaddingLeft();
					outHeight += rowHeight;
				}

				int left = border;
				int right = left + layoutWidth;
				int top = outHeight;
				int bottom = outHeight + layoutHeight;

				childView.layout(left, top, right, bottom);
				border += layoutWidth + 2;
			}
		}
	}
}

/*
 * Lays children out in two equal-width columns, placing each visible child at the bottom of
 * whichever column is currently shorter, with ties going to the left column. The width comes from
 * the constructor, not from the parent's measure spec. onMeasure and onLayout each rerun the same
 * column choice from topOffset using the children's measured heights, so layout matches the
 * measured height when both see the same children.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SearchFallWaterLayout extends ViewGroup {

	private int horizontalGap = 2;
	private int verticalGap = 2;
	private int topOffset = 2;
	private int bottomOffset = 2;
	private int layoutWidth = 0;

	public SearchFallWaterLayout(Context context,int layoutWidth,int topOffset,int bottomOffset,int horizontalGap,int verticalGap) {
		super(context);
		this.layoutWidth = layoutWidth;
		this.topOffset = topOffset;
		this.bottomOffset = bottomOffset;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		int actualWidth = this.layoutWidth;
		// Three gaps (outer left, middle, outer right) are removed before splitting in two.
		// Example: width 300 and gap 10 give (300 - 30) / 2 = 135.
		int eachWidth = (actualWidth - this.horizontalGap * 2 - this.horizontalGap * (2 - 1)) / 2 ;
		
		int actualHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		
		int count = getChildCount();
		
		int outHeight1 = topOffset;
		int outHeight2 = topOffset;
		
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int childMeasureSpec = (mode == MeasureSpec.AT_MOST) ? MeasureSpec.makeMeasureSpec(actualHeight, mode) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		
		for (int i = 0; i < count; i ++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				childView.measure(MeasureSpec.makeMeasureSpec(eachWidth, MeasureSpec.AT_MOST), childMeasureSpec);
				
				int height = childView.getMeasuredHeight();

				// place each child into the shorter of the two columns
				if (outHeight1 <= outHeight2) {
					outHeight1 += height + verticalGap;
				} else {
					outHeight2 += height + verticalGap;
				}
			}
		}
		
		setMeasuredDimension(actualWidth , Math.max(outHeight1, outHeight2) + bottomOffset);
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		int actualWidth = this.layoutWidth;
		int eachWidth = (actualWidth - this.horizontalGap * 2 - this.horizontalGap * (2 - 1)) / 2;
		
		int border1 = this.horizontalGap;
		// The right column starts just past the middle gap: 150 + 5 = 155 in the example, ending
		// at 290 and leaving 10 px on the right.
		int border2 = (actualWidth / 2) + (this.horizontalGap / 2);

		int outHeight1 = topOffset;
		int outHeight2 = topOffset;
		
		for (int i = 0; i < getChildCount(); i ++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
	            int layoutHeight = childView.getMeasuredHeight();
	            
	            
	            if (outHeight1 <= outHeight2) {
		            int l1 = border1;
		            int t1 = outHeight1;
		            // Each child is given the full column width regardless of its own measured
		            // width.
		            int r1 = l1 + eachWidth;
		            int b1 = outHeight1 + layoutHeight;
		            
		            outHeight1 += verticalGap + layoutHeight;
		            childView.layout(l1, t1, r1, b1);
	            } else {
		            int l1 = border2;
		            int t1 = outHeight2;
		            int r1 = l1 + eachWidth;
		            int b1 = outHeight2 + layoutHeight;
		            
		            outHeight2 += verticalGap + layoutHeight;
		            childView.layout(l1, t1, r1, b1);
	            }
			}
		}
	}
}

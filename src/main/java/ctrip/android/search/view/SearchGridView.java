/*
 * A GridView that measures tall enough to show every row at once and does not handle touch events
 * itself.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度按全部内容展开的GridView
 *
 */
public class SearchGridView extends GridView{
    
    public SearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
        // that fits; under AT_MOST the grid reports its full content height.
        int expandSpec = Integer.MAX_VALUE >> 2;  
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(  
                expandSpec, MeasureSpec.AT_MOST)); 
    }
    
    /**
     * Returning false skips GridView's own touch handling, so the grid does not scroll or react to
     * touches through it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不处理触摸事件
        return false;
    }
    
}

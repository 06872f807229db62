/*
 * Extends the platform horizontal scroll view with two hooks. The first is a pending start offset
 * that the next layout applies once and then clears. The second is one optional listener that
 * receives every scroll change passed on from onScrollChanged. Touch events go to the parent class
 * unchanged.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SearchHorizontalScrollView extends HorizontalScrollView
{

    public interface ScrollListener
    {
        void onScrolled(SearchHorizontalScrollView sv, int l, int t, int oldl,
                int oldt);
    }
    
    /**
     * Pending horizontal offset in pixels. Zero or a negative value means there is nothing to
     * apply.
     */
    private int initScrollLeft = 0;
    private ScrollListener scrollListener = null;

    
    public SearchHorizontalScrollView(Context context)
    {
        super(context);
    }

    public SearchHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next onLayout, so it can be set before the view has been laid out.
     */
    public void setInitScrollLeft(int l)
    {
        this.initScrollLeft = l;
    }
    
    public void setOnScrollViewListener(ScrollListener l)
    {
        this.scrollListener = l;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The scroll runs after super has laid out the child, so there is content to scroll to.
        // Resetting to zero stops later layout passes from jumping back to the start offset.
        if (initScrollLeft > 0)
        {
            scrollTo(initScrollLeft, 0);
            initScrollLeft = 0;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is kept; a later setOnScrollViewListener call replaces it, and null
        // stops the callbacks.
        if (scrollListener != null)
        {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }
    
    
}

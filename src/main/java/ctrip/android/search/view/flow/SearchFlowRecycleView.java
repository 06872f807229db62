/*
 * Overrides only onScrolled; every other behaviour is plain RecyclerView. Its single constructor
 * is the one used for layout inflation, so the view is not built with a context alone.
 */
package ctrip.android.search.view.flow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.search.adapter.SearchResultAdapter;

/**
 * The card list of the search screens. Like SearchStickyHeaderLayout, it tells its adapter when a
 * scroll reaches the end of the list, so the next page can be requested.
 */
public class SearchFlowRecycleView extends RecyclerView {

    public SearchFlowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false once the bottom is reached. Every further scroll event
        // there calls notifyLoadFinished again, and adapters of other types are ignored.
        if (!canScrollVertically(1) && getAdapter() instanceof SearchResultAdapter) {
            ((SearchResultAdapter) getAdapter()).notifyLoadFinished();
        }
    }
}

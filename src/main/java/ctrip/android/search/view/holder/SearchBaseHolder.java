/*
 * Base for the search result holders. It keeps the root view, an optional context, the available
 * width, an enabled flag, the click listener and the list position, which subclasses read in bind
 * and in click handlers. enabled starts true, and the one-argument constructor leaves context
 * null, so subclasses that read string resources must use the two-argument one.
 */
package ctrip.android.search.view.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.model.SearchItem;

/**
 * Search holder base
 */
public abstract class SearchBaseHolder extends RecyclerView.ViewHolder {

    public View rootView;
    protected Context context;
    protected int width;
    protected boolean enabled;
    protected SearchResultAdapter.ResultListener listener;
    protected int position;

    public SearchBaseHolder(View itemView) {
        this(itemView, null);
    }

    public SearchBaseHolder(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        this.enabled = true;
    }

    /**
     * Set the available item width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set internal listener out
     */
    public void setListener(SearchResultAdapter.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Set position while display
     */
    public void setPosition(int position) {
        // Click handlers report this value to the listener, so it holds whatever position was set
        // last.
        this.position = position;
    }

    /**
     * Bind data, do ui refresh
     */
    public abstract void bind(SearchItem data);
}

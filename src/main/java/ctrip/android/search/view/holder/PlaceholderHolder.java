/*
 * Fills a list slot with a view that bind never changes, whatever item it receives.
 */
package ctrip.android.search.view.holder;

import android.view.View;

import ctrip.android.search.model.SearchItem;

/**
 * Hold empty placeholder
 */
public class PlaceholderHolder extends SearchBaseHolder {

    public PlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SearchItem data) {
        // ignore
    }
}

/*
 * Single-line marker, inflated once, whose background is picked by setViewType and whose text
 * comes from setText or a NearbyItem's name. The caller owns view; until setViewType is called,
 * the background is whatever the layout declares.
 */
package ctrip.android.search.map.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.map.address.AddressSearchResult.NearbyItem;

/**
 * One-line marker: type 0 is the address bubble over the map centre, type 1 a nearby item's name.
 */
public class SimpleMarkerView {
    public View view;
    private final TextView textView;

    public SimpleMarkerView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.search_map_simple_marker, null);
        textView = (TextView) view.findViewById(R.id.search_map_marker_text);
    }

    public void setViewType(int type) {
        // Every type other than 0 gets the item-marker background, not just type 1.
        view.setBackgroundResource(type == 0 ? R.drawable.search_map_bubble_bg : R.drawable.search_map_item_marker_bg);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setData(NearbyItem item) {
        // A null item keeps the current text.
        if (item != null) {
            setText(item.name);
        }
    }
}

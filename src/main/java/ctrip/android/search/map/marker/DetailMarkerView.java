/*
 * Inflates the expanded marker layout once and fills its name and address texts from a NearbyItem;
 * the caller takes view and places or renders it.
 */
package ctrip.android.search.map.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.map.address.AddressSearchResult.NearbyItem;

/**
 * Expanded marker of a nearby item: its name and address.
 */
public class DetailMarkerView {
    public View view;

    public DetailMarkerView(Context context) {
        // Inflated without a parent, so the root's layout params apply only once the caller adds
        // the view.
        view = LayoutInflater.from(context).inflate(R.layout.search_map_detail_marker, null);
    }

    public void setData(NearbyItem item) {
        // A null item leaves the previous texts in place.
        if (item != null) {
            ((TextView) view.findViewById(R.id.search_map_detail_name)).setText(item.name);
            ((TextView) view.findViewById(R.id.search_map_detail_address)).setText(item.address);
        }
    }
}

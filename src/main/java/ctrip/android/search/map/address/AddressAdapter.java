/*
 * List adapter for the address screen. It holds one list, which is either the saved history with a
 * trailing clear-history row or a set of search results. Each setter clears the list first, so the
 * two kinds never mix. getView fills a name line and an address line, hiding the address line when
 * it is empty. No setter calls notifyDataSetChanged, so the list view sees a change only once the
 * caller notifies it.
 */
package ctrip.android.search.map.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.search.R;
import ctrip.android.search.map.address.AddressSearchResult.AddressItem;

/**
 * Rows of the address screen: the history (ended by a "clear history" row, action type 2) or the search results.
 */
public class AddressAdapter extends BaseAdapter {
    private final Context context;
    private final List<AddressItem> items = new ArrayList<>();

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty history leaves the list empty with no clear row. Otherwise the clear row,
     * which has no address and unknown coordinates, goes last; three history entries give four
     * rows.
     */
    public void setHistoryItems(List<AddressItem> history) {
        items.clear();
        if (history != null && history.size() > 0) {
            items.addAll(history);
            AddressItem clear = new AddressItem();
            clear.name = context.getString(R.string.search_map_address_clear_history);
            clear.actionType = 2;
            items.add(clear);
        }
    }

    /**
     * results must not be null, because addAll throws on null.
     */
    public void setResultItems(List<? extends AddressItem> results) {
        items.clear();
        items.addAll(results);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, so any recycled view can be refilled.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.search_map_address_item, parent, false);
        AddressItem item = items.get(position);
        ((TextView) view.findViewById(R.id.search_map_address_item_name)).setText(item.name);
        TextView address = (TextView) view.findViewById(R.id.search_map_address_item_address);
        address.setText(item.address);
        // The clear-history row has a null address, so its address line is hidden.
        address.setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
        return view;
    }
}

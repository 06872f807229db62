/*
 * Backs an AdapterView list of shortcut rows: a header row, a fixed text row, then one icon row
 * per shortcut. Rows are built only in setShowHint, so the list stays empty until it is called,
 * and showHint also picks which string the header shows. Shortcut titles and type codes come from
 * a comma-separated string resource of title:type pairs, matched by position to the fixed URL
 * array. getView reuses a recycled row through the holder stored in its tag, chosen by the row's
 * viewType.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAdapter extends BaseAdapter {
    /**
     * Entry i of this array pairs with the i-th entry of the names resource; reordering either
     * list moves titles onto other URLs.
     */
    private static final String[] SHORTCUT_URLS = {
            "ctrip://wireless/hotel_inquire?c1=20141126&c2=20141127&c3=2",
            "ctrip://wireless/flight_inquire",
            "ctrip://wireless/ticket_inquire",
            "ctrip://wireless/destination/toHome",
            "ctrip://wireless/tour_vacation_home?from=globalsearch",
            "ctrip://wireless/train_inquire",
            "ctrip://wireless/h5?type=5&url=L3JuX2Rlc3RpbmF0aW9uX2Zvb2RzL21haW4uanM/Q1JOTW9kdWxlTmFtZT1ybl9kZXN0aW5hdGlvbl9mb29kcyZDUk5UeXBlPTEmaW5pdGlhbFBhZ2U9aG9tZUxpc3QmbmV3PTE=",
    };

    private LayoutInflater inflater = null;
    private Context context = null;
    private ArrayList<SearchItem> items = new ArrayList<SearchItem>();
    private boolean showHint = false;
    /**
     * Header and text rows use 0 and 1; icon rows use the literal 2, which getItemViewType also
     * returns for out-of-range positions.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    public ShortcutAdapter(Context cxt) {
        inflater = LayoutInflater.from(cxt);
        this.context = cxt;
    }

    public void setShowHint(boolean show) {
        showHint = show;
        rebuildItems();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest viewType used, 2, because the list view requires every type
        // to lie below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if(position >= 0 && position < items.size()) {
            return items.get(position).viewType;
        }
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if(position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        IconHolder iconHolder = null;
        TextHolder textHolder = null;
        TextHolder headerHolder = null;

        // A view is inflated only when none is recycled; the list view hands back views of the
        // same type, so the tag casts below match.
        if(convertView == null) {

            if(type == TYPE_HEADER) {
                convertView = inflater.inflate(1409482756, null);
                headerHolder = new TextHolder();
                headerHolder.titleView = (TextView) convertView.findViewById(1409744920);
                convertView.setTag(headerHolder);

            } else if(type == TYPE_ITEM) {
                convertView = inflater.inflate(1409482753, null);
                textHolder = new TextHolder();
                textHolder.titleView = (TextView) convertView.findViewById(1409744916);
                convertView.setTag(textHolder);

            } else if(type == 2) {
                iconHolder = new IconHolder();
                View v = inflater.inflate(1409482755, null);
                v.setBackgroundResource(2131232065);
                iconHolder.titleView = (TextView) v.findViewById(1409744918);
                iconHolder.iconView = (ImageView) v.findViewById(1409744917);
                v.setTag(iconHolder);
                convertView = v;
            }
        }else {

            if(type == TYPE_HEADER) {
                headerHolder = (TextHolder) convertView.getTag();

            } else if(type == TYPE_ITEM) {
                textHolder = (TextHolder) convertView.getTag();

            }else if(type == 2) {
                iconHolder = (IconHolder) convertView.getTag();
            }
        }

        if(type == TYPE_HEADER) {
            // showHint changes only the header text; the text row always shows the same string.
            final int resId = showHint ? 1409679368 : 1409679367;
            headerHolder.titleView.setText(resId);

        } else if(type == TYPE_ITEM) {
            textHolder.titleView.setText(1409679363);

        } else if(type == 2) {
            // The row's own padding is cleared and the title gets 16dp left and 10dp right
            // padding, converted to pixels for the device density.
            convertView.setPadding(0, 0, 0, 0);
            SearchItem item = (SearchItem) getItem(position);
            if(item != null) {
                // The icon is chosen from the item's type code, taken from the names resource.
                iconHolder.iconView.setImageResource(SearchImageHelper.getSearchCategoryIconRes(item.type));
                int leftPadding = DeviceUtil.getPixelFromDip(16.0F);
                int rightPadding = DeviceUtil.getPixelFromDip(10.0F);
                iconHolder.titleView.setPadding(leftPadding, 0, rightPadding, 0);
                iconHolder.titleView.setText(item.title);
            }
        }
        return convertView;
    }

    private void rebuildItems() {
        items.clear();
        SearchItem header = new SearchItem();
        header.viewType = TYPE_HEADER;
        items.add(header);

        SearchItem textRow = new SearchItem();
        textRow.viewType = TYPE_ITEM;
        items.add(textRow);

        try {
            List<SearchItem> shortcuts = new ArrayList<SearchItem>();
            // Example: a resource "A:x,B:y" yields two icon rows, A with type x and the first URL,
            // B with type y and the second; the loop stops at the shorter of the two lists.
            String shortcutNames = context.getString(1409679380);
            String[] names = shortcutNames.split(",");
            for (int i=0;i<SHORTCUT_URLS.length && i<names.length;i++) {
                SearchItem item = new SearchItem();
                // Limit -1 keeps trailing empty strings, so "A:" gives an empty type and still
                // counts. An entry with no colon or more than one is skipped, but its URL index is
                // still used up, so index values can have gaps.
                String[] pair = names[i].split(":", -1);
                if(pair.length == 2) {
                    item.title = pair[0];
                    item.type = pair[1];
                    item.category = item.type;
                    item.url = SHORTCUT_URLS[i];
                    item.viewType = 2;
                    item.index = i;
                    shortcuts.add(item);
                }
            }

            // Shortcuts are added only after the loop finishes, so an exception from the resource
            // lookup leaves just the header and text rows.
            items.addAll(shortcuts);

        }catch (Exception e) {

        }
    }

    /**
     * Kept in each row view's tag so getView finds the child views again without another lookup.
     */
    private class IconHolder {
        public TextView titleView = null;
        public ImageView iconView = null;
    }

    private class TextHolder {
        public TextView titleView = null;
    }
}

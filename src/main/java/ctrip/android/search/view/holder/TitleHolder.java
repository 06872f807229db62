/*
 * Shows a section title row with the item's title. Text size switches to 13dp only for items of
 * type "day"; other types leave the current size unchanged.
 */
package ctrip.android.search.view.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;

/**
 * Title label
 */
public class TitleHolder extends SearchBaseHolder {

    private TextView titleView;

    public TitleHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.search_item_title_text);
    }

    @Override
    public void bind(SearchItem data) {
        titleView.setText(data.title);

        if (null != data.type && data.type.equals("day")) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        }
    }
}

/*
 * Shows a row of selectable title items, each an inflated cell with an image loaded from the
 * item's imageUrl and the item's title. setIndicateNum rebuilds the children and the inherited
 * indicateViews list together, so holder i and child i both belong to list item i. A click passes
 * the item stored in the cell's tag to the inherited listener.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.ContextGuard;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchUtils;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class SearchTitleSelectLayout extends SearchIndicateLayout {
    public SearchTitleSelectLayout(Context context) {
        super(context);
        // Both constructors set the inherited PAD_H to 5dp and turn isIndicateLimitWidth off.
        this.PAD_H = DeviceUtil.getPixelFromDip(5.0f);
        this.isIndicateLimitWidth = false;
    }

    public SearchTitleSelectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.PAD_H = DeviceUtil.getPixelFromDip(5.0f);
        this.isIndicateLimitWidth = false;
    }

    @Override
    public void setIndicateNum(List<SearchItem> list) {
        // Children and holders are cleared first, so a null or empty list leaves the layout empty.
        removeAllViews();
        this.indicateViews.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SearchItem searchItem = list.get(i);
                View inflate = this.mInflater.inflate(R.layout.v9_search_cell_title_select_item, null);
                IndicateViewHolder indicateViewHolder = new IndicateViewHolder();
                indicateViewHolder.iconImage = (ImageView) inflate.findViewById(R.id.indicate_icon);
                indicateViewHolder.contentText = (TextView) inflate.findViewById(R.id.indicate_extra);
                indicateViewHolder.itemView = inflate;
                this.indicateViews.add(indicateViewHolder);

                // A null title shows as an empty string.
                indicateViewHolder.contentText.setText(SearchUtils.nullToEmpty(searchItem.title));
                SearchImageHelper.loadImage(indicateViewHolder.iconImage, searchItem.imageUrl, false);
                // Stores the index in the caller's item before it becomes the tag, so the item the
                // listener receives carries its position.
                searchItem.position = i;
                inflate.setTag(searchItem);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks that ContextGuard.isDoubleClick() reports as double clicks are
                        // dropped, and so are clicks while no listener is set.
                        if (!ContextGuard.isDoubleClick() && SearchTitleSelectLayout.this.listener != null) {
                            SearchTitleSelectLayout.this.listener.onItemClick((SearchItem) view.getTag());
                        }
                    }
                });
                addView(inflate);
            }
        }
    }
}

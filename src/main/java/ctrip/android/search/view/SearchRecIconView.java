/*
 * Lays out a row-wrapping set of recommendation cells, one inflated cell per SearchItem, each with
 * an optional type icon, a single-line title and an optional description. fillContent is the entry
 * point: it rebuilds the cells through addContent, then writes each item's data into the matching
 * ItemHolder. Holder order matches both the child order and the list order. A click on a cell's
 * container is handed, with that container view, to the inherited cellListener, and the item
 * travels as the view's tag.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRecIconView extends HorizantalFallWaterLayout {
    /**
     * Holders in the same order as the cells added by addContent, cleared and refilled on every
     * rebuild, so an index here is also an index into the list given to fillContent.
     */
    private List<ItemHolder> itemHolders = new ArrayList<>(16);

    public SearchRecIconView(Context context) {
        super(context);
        // All three constructors pass the same 10dp and 5dp values to setPadHV, so every entry
        // point gives the same spacing.
        setPadHV(DeviceInfoUtil.getPixelFromDip(10.0f), DeviceInfoUtil.getPixelFromDip(5.0f));
    }

    public SearchRecIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setPadHV(DeviceInfoUtil.getPixelFromDip(10.0f), DeviceInfoUtil.getPixelFromDip(5.0f));
    }

    public SearchRecIconView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setPadHV(DeviceInfoUtil.getPixelFromDip(10.0f), DeviceInfoUtil.getPixelFromDip(5.0f));
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    /**
     * Discards all children and holders, then inflates count fresh cells; a count of zero or less
     * leaves the view empty and also skips the more-view step at the end. Each cell is styled
     * here, so the styling is in place before fillContent binds data.
     */
    public void addContent(int count) {
        removeAllViews();
        this.itemHolders.clear();
        if (count <= 0) {
            return;
        }
        int index = 0;
        while (index < count) {
            // With a null parent the inflater builds no layout params from the item's root;
            // addView below attaches it with this layout's defaults.
            View inflate = this.mInflater.inflate(R.layout.v9_search_cell_container_item, null);
            View containerView = inflate.findViewById(R.id.search_header_brand_cell);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_frist_icon);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_info);
            int pixelFromDip = DeviceInfoUtil.getPixelFromDip(1.0f);
            imageView.setPadding(0, pixelFromDip, 0, pixelFromDip);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_title);
            if (isNewDefaultStyle) {
                containerView.setBackgroundResource(R.drawable.bg_search_white);
            } else {
                containerView.setBackgroundResource(R.drawable.bg_search_white_border);
            }

            containerView.setPadding(DeviceInfoUtil.getPixelFromDip(10.0f), DeviceInfoUtil.getPixelFromDip(7.0f), DeviceInfoUtil.getPixelFromDip(10.0f), DeviceInfoUtil.getPixelFromDip(7.0f));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title is 13dp, left-aligned and kept
            // to one line.
            textView2.setTextSize(1, 13.0f);
            textView2.setGravity(Gravity.LEFT);
            textView2.setTextColor(Color.rgb(102, 102, 102));
            textView2.setSingleLine(true);
            // cellListener is read at click time, so a listener set after the cells are built
            // still gets clicks; the clicked view is the container, which fillContent tags with
            // its SearchItem.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SearchRecIconView.this.cellListener != null) {
                        SearchRecIconView.this.cellListener.onCellClick(view);
                    }
                }
            });
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.containerView = containerView;
            itemHolder.iconView = imageView;
            itemHolder.titleView = textView2;
            itemHolder.subtitleView = textView;
            itemHolder.rootView = inflate;
            addView(inflate);
            this.itemHolders.add(itemHolder);
            index++;
        }
        // A more view is appended only when isMoreVer is set and limitRowNum is exactly 2.
        if (this.isMoreVer) {
            if (limitRowNum == 2) {
                addMoreView(true);
            }
        }
    }

    /**
     * Marks the data as changed on every call, even for an empty list; a null or empty list falls
     * through to addContent(0), which removes every cell.
     */
    public void fillContent(List<SearchItem> list) {
        this.isDataChanged = true;
        if (list != null && list.size() > 0) {
            addContent(list.size());
            if (this.itemHolders != null && this.itemHolders.size() > 0) {
                for (int i = 0; i < this.itemHolders.size() && i < list.size(); i++) {
                    ItemHolder itemHolder = this.itemHolders.get(i);
                    SearchItem searchItem = list.get(i);
                    // Writes the index back into the caller's SearchItem, so the item a click
                    // delivers carries its place in this list.
                    searchItem.position = i;
                    setContentText(itemHolder.titleView, searchItem.title, searchItem, itemHolder.containerView);
                    // Both the container, which receives clicks, and the inflated root carry the
                    // item as their tag.
                    itemHolder.containerView.setTag(searchItem);
                    itemHolder.rootView.setTag(searchItem);
                    // INVISIBLE rather than GONE keeps the description's space reserved when there
                    // is no description.
                    itemHolder.subtitleView.setVisibility(View.INVISIBLE);
                    if (!SearchUtils.isEmpty(searchItem.description)) {
                        itemHolder.subtitleView.setVisibility(View.VISIBLE);
                        itemHolder.subtitleView.setText(searchItem.description);
                    }
                    boolean applyTypeIcon = SearchImageHelper.applyTypeIcon(itemHolder.iconView, searchItem.type);
                    ImageView imageView = itemHolder.iconView;
                    int visibility = View.VISIBLE;
                    // Without a type icon the icon takes no space.
                    if (!applyTypeIcon) {
                        visibility = View.GONE;
                    }
                    imageView.setVisibility(visibility);
                }

                return;
            }

            return;
        }

        addContent(0);
    }


    private class ItemHolder {
        public View rootView;
        public View containerView;
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;

    }
}

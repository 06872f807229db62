/*
 * Binds a list of SearchResult.Tag entries to two-line keyword cells and passes taps on to an
 * OnItemClickListener. setItems copies the caller's entries into the adapter's own list, and
 * setCompact picks one of two title styles. getView reuses inflated cells through a ViewHolder
 * kept as the view tag and restyles the cell on every bind. Each title view also carries its Tag
 * as its own view tag, which the click handler reads back at click time.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.api.SearchResult;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter3 extends BaseAdapter {
    private Context context = null;
    /**
     * Owned by the adapter: setItems replaces the contents, so the caller's list object itself is
     * not kept.
     */
    private List<SearchResult.Tag> items = new ArrayList<SearchResult.Tag>();
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener = null;
    private boolean compact = false;

    public class ViewHolder {
        public TextView titleView;
        public TextView tagView;
    }

    public SearchResultAdapter3(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is ignored and the current items stay. Nothing here notifies observers, so the
     * caller refreshes the view after changing the items.
     */
    public void setItems(List<SearchResult.Tag> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, and getView then skips the data binding for that
        // cell.
        if (position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.search_result3_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.tagView = (TextView) view.findViewById(R.id.tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Size, padding, line count, background and colors are set on every bind because a
        // recycled cell still has the styling of the entry it showed before.
        int paddingLeft = DeviceInfoUtil.getPixelFromDip(8);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.titleView.setPadding(paddingLeft, 0, paddingLeft, 0);
        holder.titleView.setLines(2);
        if (!compact) {
            holder.titleView.setBackgroundResource(R.drawable.gs_keyword_item_normal_bg);
            holder.titleView.setTextColor(Color.parseColor(""));
        } else {
            SearchUtils.setPressableBackground(holder.titleView, "", compact ? 4 : 15);
            holder.titleView.setTextColor(Color.parseColor(""));
        }

        // 数据设置
        SearchResult.Tag tag = (SearchResult.Tag) getItem(position);
        if (tag != null) {
            holder.titleView.setTag(tag);
            String text = tag.word;
            // A word marked with an asterisk gets a pressable background. replace removes every
            // asterisk, not only the first, so "*Hot*" is shown as "Hot".
            if (text.startsWith("*")) {
                text = text.replace("*", "");
                SearchUtils.setPressableBackground(holder.titleView, "", 15);
            }
            holder.titleView.setText(text);
            // A new listener is set on each bind. It reads the Tag from the view when clicked, so
            // it reports the entry the cell shows at that moment.
            holder.titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SearchResult.Tag tag = (SearchResult.Tag) v.getTag();
                    if (tag != null && itemClickListener != null) {
                        itemClickListener.onItemClick(tag);
                    }
                }
            });

            // The corner label is shown only when its text is non-empty. Otherwise it is made
            // INVISIBLE, which keeps its space in the layout.
            if (tag.corner != null && !SearchUtils.isEmpty(tag.corner.text)) {
                // 非空
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(tag.corner.text);
                // Defaults are set before the server colors. An unparsable color makes
                // Color.parseColor throw into the catch and leaves the default in place, and a bad
                // text color also skips the background override.
                holder.tagView.setBackground(createBackground("", 6));
                holder.tagView.setTextColor(Color.parseColor(""));
                try {
                    if (!SearchUtils.isEmpty(tag.corner.textColor)) {
                        holder.tagView.setTextColor(Color.parseColor(tag.corner.textColor));
                    }
                    if (!SearchUtils.isEmpty(tag.corner.bgColor)) {
                        holder.tagView.setBackground(createBackground(tag.corner.bgColor, 2));
                    }
                } catch (Exception e) {
                    // 忽略
                }
            } else {
                // 置空
                holder.tagView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Builds a rectangle whose top-left, top-right and bottom-right corners use cornerOffset dp,
     * with the bottom-left corner at 1 dp. setCornerRadii takes x,y pairs clockwise from the
     * top-left, so with 6 the first six values are 6 dp and the last two are 1 dp. An unparsable
     * color throws to the caller.
     */
    private GradientDrawable createBackground(String color, int cornerOffset) {
        float lt = DeviceInfoUtil.getPixelFromDip(cornerOffset);
        float rt = DeviceInfoUtil.getPixelFromDip(cornerOffset);
        float rb = DeviceInfoUtil.getPixelFromDip(cornerOffset);
        float lb = DeviceInfoUtil.getPixelFromDip(1);
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        float[] radii = { lt, lt, rt, rt, rb, rb, lb, lb };
        gradient.setCornerRadii(radii);
        gradient.setColor(Color.parseColor(color));
        return gradient;
    }

    public interface OnItemClickListener {
        public void onItemClick(SearchResult.Tag tag);
    }

}

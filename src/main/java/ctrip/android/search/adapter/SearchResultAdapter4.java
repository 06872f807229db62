/*
 * Binds a list of search tags to single-TextView rows for a ListView and reports a tapped tag to
 * one registered listener. setItems copies the caller's tags into the adapter's own list, which
 * getCount, getItem and getView then read; callers must call notifyDataSetChanged afterwards for
 * the list to redraw. getView recycles rows: it keeps the TextView as the row's tag and the bound
 * Tag as the TextView's tag, so a click reports the item last bound to that row. The public
 * highlighted flag is read at bind time and switches on a padded, boxed style.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.request.GlobalSearchResult;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果（搜索词列表）的 Adapter，实现 BaseAdapter，用户填充放在 ListView 中的搜索词列表
 */

public class SearchResultAdapter4 extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(GlobalSearchResult.Tag tag);
    }

    private Context context = null;
    private LayoutInflater inflater;
    private List<GlobalSearchResult.Tag> items = new ArrayList<GlobalSearchResult.Tag>();
    private OnItemClickListener listener = null;
    /**
     * Read on each getView call, so set it before rows are bound or before notifying for the boxed
     * style to apply.
     */
    public boolean highlighted = false;

    public SearchResultAdapter4(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 缓存待显示的数据，不需要过滤相关子项。更新完后请调用 notifyDataSetChanged
     *
     * @param items 待显示的结果
     */
    public void setItems(List<GlobalSearchResult.Tag> items) {
        // A null list is ignored and the previous items stay. Otherwise the contents are copied,
        // so later changes to the caller's list don't show until setItems is called again.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null, and getView checks for null before binding.
        if (position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView textView = null;

        if (convertView == null) {
            // 只有在没有之前组装好的视图可复用时才真实分配
            view = inflater.inflate(R.layout.ih_search_list_item, null);
            textView = (TextView) view.findViewById(R.id.srp_word);
            // The row's tag holds its TextView, so a recycled row skips findViewById; the else
            // branch below depends on this.
            view.setTag(textView);
        } else {
            view = convertView;
            textView = (TextView) view.getTag();
        }

        GlobalSearchResult.Tag item = (GlobalSearchResult.Tag) getItem(position);
        if (item != null && textView != null) {
            textView.setText(item.word);
            // The click handler reads this tag when tapped instead of capturing item, so it
            // reports whichever Tag the recycled row was last bound to.
            textView.setTag(item);
            if (highlighted) {
                int padding = DeviceInfoUtil.getPixelFromDip(2);
                view.setPadding(padding, padding, padding, padding);
                textView.setBackgroundResource(R.drawable.ih_bg_rec_flat);
                textView.setTextColor(Color.parseColor("#777777"));
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalSearchResult.Tag item = (GlobalSearchResult.Tag) v.getTag();
                    // listener is read at click time, so a listener set after binding is still
                    // used; with none set, taps do nothing.
                    if (item != null && listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
        return view;
    }
}

/*
 * Shows a block of recommended search words: a header title, a more button and a grid of word
 * cells, in either a vertical-more or a horizontal mode fixed at construction. bind fills the
 * cells once and then disables the holder, so later binds only remember the item. A tap on the
 * vertical more control raises the row limit from 2 to 3, re-enables the holder and rebinds the
 * remembered item. Cell taps pass the tapped cell's SearchItem to the listener. Each change of
 * visible cells logs one event per word plus the total count.
 */
package ctrip.android.search.view.holder;

import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.HorizantalFallWaterLayout;
import ctrip.android.search.view.SearchRecIconView;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * 搜索推荐
 */
public class RecommendHolder extends SearchBaseHolder {

    public View headerView;
    public TextView headerTitle;
    public SearchRecIconView iconLayout;

    private boolean moreVertical;
    private View moreButton;

    /**
     * Row limit used only in vertical mode. It starts at 2, the more click raises it to 3, and no
     * code here lowers it again.
     */
    private int limitRows = 2; // or 3
    /**
     * Kept by every bind, even a disabled one, so the more click rebinds the latest data.
     */
    private SearchItem currentItem;

    public RecommendHolder(View view, boolean isVertical) {
        super(view);
        this.moreVertical = isVertical;
        headerView = view.findViewById(R.id.search_result_rec_header);
        headerTitle = (TextView) view.findViewById(R.id.search_result_rec_header_title);
        moreButton = view.findViewById(R.id.search_result_rec_header_more);
        SearchRecIconView iconMore = (SearchRecIconView) view.findViewById(R.id.search_result_rec_icon_view_more);
        SearchRecIconView iconView = (SearchRecIconView) view.findViewById(R.id.search_result_rec_icon_view);

        // Only the chosen icon view stays visible; the other is set to gone.
        if (moreVertical) {
            iconLayout = iconMore;
            iconLayout.setMoreVer(true);
            iconLayout.setMoreListener(new HorizantalFallWaterLayout.MoreListener() {
                @Override
                public void onMoreClick(int index) {
                    limitRows = 3;
                    // Re-enabling must come before bind, since bind returns early while disabled.
                    setEnabled(true);
                    bind(currentItem);
                    // more click
                    SearchLogger.logRecMore();
                    SearchLogger.logGsRecMore(index);
                }
            });
            iconMore.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            iconLayout = iconView;
            iconMore.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        }

        // layout cell click
        iconLayout.setCellListener(new HorizantalFallWaterLayout.CellListener() {
            @Override
            public void onCellClick(View view) {
                Object obj = view.getTag();
                // Cells without a SearchItem tag are ignored and reach no listener.
                if (null != obj &&  obj instanceof SearchItem) {
                    SearchItem item = (SearchItem) obj;
                    if (listener != null) {
                        listener.onItemClick(view, position, item);
                    }
                }
            }

            @Override
            public void onCellListChanged(List<View> list) {
                int size = 0;

                if (list != null) {
                    for (int i = 0; i < list.size(); ++i) {
                        Object obj = list.get(i).getTag();
                        if (null != obj && obj instanceof SearchItem) {
                            SearchItem item = (SearchItem) obj;
                            // Cells typed "his_more" are neither counted nor logged. Five cells
                            // with one such cell give logGsRecView(4). The index i counts every
                            // cell, including skipped ones.
                            if (null == item.type || !"his_more".equalsIgnoreCase(item.type)) {
                                // ignore more bubble logging
                                size++;
                                // 分区域/词性性能 logging
                                SearchLogger.logGsRecWordEvent(SearchLogger.searchState, SearchLogger.location, SearchLogger.sourceFrom,
                                        item, i, false);
                            }
                        }
                    }
                }

                SearchLogger.logGsRecView(size);
            }
        });

        // more button
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The header more button goes through onItemEvent rather than onItemClick,
                    // with no item.
                    listener.onItemEvent(v, position, null);
                }
            }
        });
        moreButton.setVisibility(View.VISIBLE);

        LogUtil.d("GlobalSearch", " REC INIT");
    }

    @Override
    public void bind(SearchItem data) {
        // Stored before the guard, so a disabled holder still tracks the newest item.
        this.currentItem = data;
        if (data == null || !enabled) {
            return;
        }

        LogUtil.d("GlobalSearch", " REC SET CONTENT");
        if (!SearchUtils.isEmpty(data.title)) {
            headerTitle.setText(data.title);
        }

        // adjust more button state
        if (moreVertical) {
            iconLayout.setLimitRows(limitRows);
            iconLayout.setMoreVer(true);
        } else {
            // Horizontal mode always uses a four-row limit and no vertical more control.
            iconLayout.setLimitRows(4);
            iconLayout.setMoreVer(false);
        }

        iconLayout.setNewDefaultStyle(false);
        iconLayout.fillContent(data.subItems);

        // Disabled after filling, so later binds do not refill the cells until a more click
        // re-enables the holder.
        setEnabled(false);
    }
}

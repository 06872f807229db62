/*
 * Shows search history as a wrapped word layout capped at a row count, and logs clicks and
 * exposures. The constructor wires the more button, cell clicks and the layout's own more
 * callback; that callback raises the cap and rebinds the stored item, while bind draws once and
 * then disables itself.
 */
package ctrip.android.search.view.holder;

import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.view.HorizantalFallWaterLayout;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class HistoryHolder extends SearchBaseHolder {

    public TextView titleView;
    public HorizantalFallWaterLayout waterLayout;
    public View moreButton;
    /**
     * Starts at 2 and is raised to 4 only by the layout's more callback.
     */
    private int limitRows = 2;
    private SearchItem content;

    public HistoryHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.id_history_title);
        waterLayout = (HorizantalFallWaterLayout) itemView.findViewById(R.id.id_history_layout);
        moreButton = itemView.findViewById(R.id.id_history_more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEvent(v, position, null);
                }
                // true marks this button as the source; the layout's own more callback logs with
                // false.
                SearchLogger.logGsHisMoreEvent(waterLayout.showItemNum, true);
            }
        });

        waterLayout.setCellListener(new HorizantalFallWaterLayout.CellListener() {
            @Override
            public void onCellClick(View rawView) {
                Object tag = rawView.getTag();
                if (tag != null && tag instanceof SearchItem) {
                    SearchItem item = (SearchItem) tag;
                    listener.onItemClick(rawView, position, item);
                }
            }

            @Override
            public void onCellListChanged(List<View> views) {
                int logValidNum = 0;
                if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        View rawView = views.get(i);
                        Object tag = rawView.getTag();
                        if (tag != null && tag instanceof SearchItem) {
                            SearchItem item = (SearchItem) tag;
                            // his_more entries are skipped, but i still indexes views: for [word,
                            // his_more, word] the words log at 0 and 2 and the count is 2.
                            if (item.type != null && "his_more".equalsIgnoreCase(item.type))
                                continue;
                            logValidNum += 1;
                            SearchLogger.logGsHisWordEvent(SearchLogger.searchState, SearchLogger.location, SearchLogger.sourceFrom, item, i, false);
                        }
                    }
                }
                SearchLogger.logGsHisView(logValidNum);
            }
        });

        waterLayout.setMoreListener(new HorizantalFallWaterLayout.MoreListener() {
            @Override
            public void onMoreClick(int showItemNum) {
                // setEnabled(true) comes before bind because bind returns early when enabled is
                // false and stateFlag is clear, which is the state the last bind left.
                limitRows = 4;
                setEnabled(true);
                bind(content);
                SearchLogger.logHistoryMore();
                SearchLogger.logGsHisMoreEvent(showItemNum, false);
            }
        });
        LogUtil.d("GlobalSearch", "history init");
    }

    @Override
    public void bind(SearchItem item) {
        // Stored before the null check, so the more callback rebinds whatever was passed last.
        content = item;
        if (item == null) return;
        if (!enabled && !item.stateFlag) return;
        LogUtil.d("GlobalSearch", "set history content");

        waterLayout.setLimitRows(limitRows);
        waterLayout.setNewDefaultStyle(false);
        waterLayout.setMoreVer(true);
        waterLayout.setViewContent(item.subItems);
        // Later binds now skip until the holder is enabled again or stateFlag is set again.
        setEnabled(false);
        item.stateFlag = false;
    }

}

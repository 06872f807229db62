package ctrip.android.search.view.holder;

import android.view.View;
import android.widget.HorizontalScrollView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.view.SearchIndicateLayout;
import ctrip.android.search.view.SearchTitleSelectLayout;
import ctrip.foundation.util.LogUtil;

public class TitleSelectHolder extends SearchBaseHolder {

  private HorizontalScrollView scrollView;

  private SearchTitleSelectLayout titleSelect;
  private SearchItem content;

  public TitleSelectHolder(View itemView) {
    super(itemView);
    scrollView = (HorizontalScrollView) itemView.findViewById(R.id.id_scrollview_select_header);
    titleSelect = (SearchTitleSelectLayout) itemView.findViewById(R.id.id_header_title_select);
    titleSelect.setCellListener(
        new SearchIndicateLayout.CellListener() {
          @Override
          public void onItemClick(SearchItem item) {
            if (listener != null) {
              listener.onItemClick(null, position, item);
            }
          }

          @Override
          public void onCellClick(View clickView, int pos) {}
        });
  }

  @Override
  public void bind(SearchItem item) {
    LogUtil.d("GlobalSearch", "----setContent");
    if (item == null) return;
    // stateFlag marks an item whose tabs are already applied. Setting it after the first pass
    // makes later binds of the same item into this holder leave the scroll position and
    // indicators alone.
    if (item.stateFlag && item == content) return;
    content = item;
    scrollView.scrollTo(0, 0);
    titleSelect.setIndicateNum(item.subItems);
    item.stateFlag = true;
  }
}

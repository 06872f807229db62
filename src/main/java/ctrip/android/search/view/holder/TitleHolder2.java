/*
 * Shows a section title: bind copies the item's title into the label the constructor looks up,
 * keeping no other state.
 */
package ctrip.android.search.view.holder;

import android.view.View;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;

public class TitleHolder2 extends SearchBaseHolder {

  private TextView titleView;

  public TitleHolder2(View view) {
    super(view);
    titleView = (TextView) view.findViewById(R.id.id_title_lable);
  }

  @Override
  public void bind(SearchItem item) {
    titleView.setText(item.title);
  }
}

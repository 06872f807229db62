/*
 * Shows hot lists as horizontally scrolling cards above an ad slot, and logs card clicks and card
 * exposures. bind builds the cards through setItems, which also fixes the card step and screen
 * width. It then requests the ad once, disables the holder and calls onScrolled(-1) to log the
 * cards already in view. Later scroll offsets reach onScrolled, which logs each newly reached card
 * index once, tracked by lastShownIndex; notifyItemShow posts each log 10 ms later on the scroll
 * view.
 */
package ctrip.android.search.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.BusObject;
import ctrip.android.search.R;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.SearchCornersLinearLayout;
import ctrip.android.search.view.SearchHorizontalScrollView;
import ctrip.android.search.view.SearchIndicateLayout;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HotListHolder extends SearchBaseHolder {

  private SearchHorizontalScrollView scrollView;

  private LinearLayout itemContainer;
  /**
   * Card step and screen width stay 0 until setItems gets a non-empty list, and onScrolled does
   * nothing while either is 0.
   */
  private int itemWidth = 0;
  private int screenWidth = 0;
  /**
   * Highest card index logged so far; it only grows, so scrolling back logs nothing again.
   */
  private int lastShownIndex = 0;
  private SearchResultAdapter.AdSizeListener advProvider;
  private SearchCornersLinearLayout advLayout;

  /**
   * setItems appends each card's item here in container order; notifyItemShow reads it by index.
   */
  private List<SearchItem> items = new ArrayList<>();

  public HotListHolder(View itemView, Context context, boolean isBlank) {
    super(itemView, context);
    scrollView = (SearchHorizontalScrollView) itemView.findViewById(R.id.id_hot_scrollview);
    itemContainer = (LinearLayout) itemView.findViewById(R.id.id_hot_container);
    advLayout = (SearchCornersLinearLayout) itemView.findViewById(R.id.id_adv_view);
    scrollView.setVisibility(View.VISIBLE);
    itemView.setPadding(0, 0, 0, 0);

    scrollView.setOnScrollViewListener(
        new SearchHorizontalScrollView.ScrollListener() {
          @Override
          public void onScrolled(
              SearchHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
            HotListHolder.this.onScrolled(l);
          }
        });
    LogUtil.d("GlobalSearch", " TAB list INIT");
  }

  public void setAdvProvider(SearchResultAdapter.AdSizeListener advProvider) {
    this.advProvider = advProvider;
  }

  @Override
  public void bind(SearchItem item) {
    if (item == null) return;
    // A holder already bound skips here, since the steps below end with setEnabled(false).
    if (!enabled) return;
    LogUtil.d("GlobalSearch", " TAB LIST SET CONTENT");
    setItems(item.subItems);
    setupAdvView(advLayout);

    setEnabled(false);
    // -1 makes onScrolled log card 0 and then cards 1 to current for the starting view, before any
    // scroll has happened.
    onScrolled(-1);
  }

  private void setupAdvView(final SearchCornersLinearLayout advView) {

    // the ad view is set up only once
    Object tag = advView.getTag();
    if (tag != null && tag instanceof String) {
      String status = (String) tag;
      if (status.equalsIgnoreCase("done")) {
        return;
      }
    }

    advView.removeAllViews();
    // Ad width is the screen less 20 dp and height a fixed ratio of it: 1080 px at 3 px/dp gives w
    // = 1020 and h = (int) 162.7 = 162.
    int w = SearchUtils.getScreenWidthOrDefault() - DeviceInfoUtil.getPixelFromDip(20);
    int h = (int) (w * 0.15954416f);

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advView.getLayoutParams();
    layoutParams.height = h;
    advView.setLayoutParams(layoutParams);

    LogUtil.d("GlobalSearch", "init adv view  " + h);
    // Without a provider no ad is requested, yet the tag is still set to done below, so later
    // calls skip this even if a provider is set afterwards.
    if (advProvider != null) {
      advProvider.onAdSizeRequest(
          w,
          h,
          new BusObject.AsyncCallResultListener() {

            @Override
            public void asyncCallResult(String cmd, Object... object) {
              try {
                // Only result code 1 with at least one value adds the first value as the ad view;
                // a value of another type throws and is caught and logged.
                if (cmd != null && cmd.equals("1")) {
                  if (object != null && object.length > 0) {
                    View view = (View) object[0];
                    advView.addView(view);
                    advView.setVisibility(View.VISIBLE);
                  }
                }
              } catch (Exception e) {
                LogUtil.e("GlobalSearch", "add adv view error ");
              }
            }
          });
    }
    advView.setTag("done");
  }

  public void setItems(List<SearchItem> items) {

    // A list that fails SearchUtils.isNotEmpty clears the cards and leaves itemWidth and
    // screenWidth as they were.
    if (!SearchUtils.isNotEmpty(items)) {
      itemContainer.removeAllViews();
      return;
    }

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    int reservedWidth = DeviceInfoUtil.getPixelFromDip(90);
    // A lone card gets a smaller reserve: on a 600 px screen at 2 px/dp, several cards get
    // min(540, 420) = 420 px and a lone card min(540, 550) = 540 px.
    if (items.size() == 1) reservedWidth = DeviceInfoUtil.getPixelFromDip(25);

    int contentWidth = Math.min(DeviceUtil.getPixelFromDip(270), SearchUtils.getScreenWidthOrDefault() - reservedWidth);

    // The card step used for scroll logging. At 3 px/dp on a 1080 px screen: contentWidth =
    // min(810, 1080-270) = 810, itemWidth = 810 + 45 = 855.
    itemWidth = contentWidth + DeviceInfoUtil.getPixelFromDip(15);
    screenWidth = SearchUtils.getScreenWidthOrDefault();
    for (int i = 0; i < items.size(); i++) {
      SearchItem item = items.get(i);
      View view = inflater.inflate(R.layout.gs_search_tab_hotlist_item, null);
      final SearchIndicateLayout indicator =
          (SearchIndicateLayout) view.findViewById(R.id.id_search_indicateLine);
      indicator.setNewHotVer(true);
      indicator.setColumnNum(1);
      view.setPadding(0, 0, 0, 0);
      view.setBackgroundResource(R.drawable.gs_bg_hotlist_card_item);
      // bindCell fills the card's indicator rows from its sub-items; bindItemView fills the header
      // and clicks, with i as the index used in click logs.
      bindCell(indicator, item);
      bindItemView(view, item, contentWidth, i);
      itemContainer.addView(view);
      this.items.add(item);
    }
  }

  private void bindCell(final SearchIndicateLayout indicator, SearchItem item) {
    indicator.setCellListener(
        new SearchIndicateLayout.CellListener() {

          @Override
          public void onItemClick(SearchItem item) {

            // Sub-item clicks go out with a null view and are logged with the sub-item's own
            // position, only when a listener exists.
            if (listener != null) {
              listener.onItemClick(null, position, item);
              SearchLogger.logGsHotsearchItemEvent(
                  item, item.position, true);
            }
          }

          @Override
          public void onCellClick(View view, int pos) {}
        });
    indicator.fillContent(item.subItems, item.type);
  }

  private void bindItemView(final View view, SearchItem item, int contentWidth, final int index) {

    View clickView = view.findViewById(R.id.id_item_master);
    clickView.setLayoutParams(
        new LinearLayout.LayoutParams(contentWidth, DeviceInfoUtil.getPixelFromDip(44)));
    View rankLabel = view.findViewById(R.id.id_cth_king);
    View questionView = view.findViewById(R.id.id_view_questiion);
    clickView.setVisibility(View.VISIBLE);
    rankLabel.setVisibility(View.GONE);
    // These start hidden and are shown again below only when the item has a url.
    questionView.setVisibility(View.GONE);

    ImageView image = (ImageView) view.findViewById(R.id.id_hot_item_icon);

    TextView titleText = (TextView) view.findViewById(R.id.id_keyword);
    TextView subtitleText = (TextView) view.findViewById(R.id.id_ad_keyword);

    List<ImageView> ads = new ArrayList<>();
    ads.add((ImageView) view.findViewById(R.id.id_adv_image2));
    ads.add((ImageView) view.findViewById(R.id.id_adv_image3));
    ads.add((ImageView) view.findViewById(R.id.id_adv_image4));

    View adSeparator = view.findViewById(R.id.id_right_space);

    TextView desText = (TextView) view.findViewById(R.id.id_hot_desc_text);

    boolean markHot = false;
    // A null type keeps the top icon; the two hot-search types, matched case-insensitively, get
    // the hot icon.
    if (item.type != null) {
      if (item.type.equalsIgnoreCase("sight_hot_search")
          || item.type.equalsIgnoreCase("hotel_hot_search")) markHot = true;
      else markHot = false;
    }

    int iconResId = markHot ? R.drawable.gs_icon_list_hot : R.drawable.gs_icon_list_top;

    image.setImageResource(iconResId);
    titleText.setText(SearchUtils.nullToEmpty(item.title));
    subtitleText.setText(SearchUtils.nullToEmpty(item.subTitle));

    // All three ad slots are hidden first, then up to three are shown in order: two image urls
    // show the first two slots and leave the third hidden.
    for (ImageView imageView : ads) imageView.setVisibility(View.GONE);

    if (SearchUtils.isNotEmpty(item.imageUrls)) {
      for (int i = 0; i < item.imageUrls.size() && i < ads.size(); i++) {
        ImageView imageView = ads.get(i);
        imageView.setVisibility(View.VISIBLE);
        SearchImageHelper.loadImageFull(imageView, item.imageUrls.get(i), false, 9, 2, -1, 0);
      }
    }

    adSeparator.setVisibility(View.GONE);
    if (!SearchUtils.isEmpty(item.url)) {
      adSeparator.setVisibility(View.VISIBLE);
      questionView.setVisibility(View.VISIBLE);
      rankLabel.setVisibility(View.VISIBLE);
    }
    desText.setText(SearchUtils.nullToEmpty(item.description));

    clickView.setTag(item);
    // The header click logs with the last flag true and the question view with false, both using
    // the card's index from setItems.
    clickView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View clickView) {
            if (listener != null) {
              listener.onItemClick(clickView, position, clickView.getTag());
              if (clickView.getTag() != null && clickView.getTag() instanceof SearchItem)
                SearchLogger.logGsHotsearchEvent(
                    (SearchItem) clickView.getTag(), index, true, true);
            }
          }
        });

    questionView.setTag(item);
    questionView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View clickView) {
            if (listener != null) {
              listener.onItemClick(clickView, position, clickView.getTag());
              if (clickView.getTag() != null && clickView.getTag() instanceof SearchItem)
                SearchLogger.logGsHotsearchEvent(
                    (SearchItem) clickView.getTag(), index, true, false);
            }
          }
        });
  }

  private void onScrolled(int l) {
    if (itemWidth <= 0) return;
    if (screenWidth <= 0) return;
    // A negative offset, passed only by bind, logs card 0, which the loop below never reaches
    // since it starts after lastShownIndex.
    if (l < 0) notifyItemShow(0);
    // index of the last item that has scrolled into view
    int current = (int) Math.ceil(screenWidth + l) / itemWidth;
    if (lastShownIndex < current) {
      for (int i = lastShownIndex + 1; i <= current; i++) notifyItemShow(i);
      lastShownIndex = current;
    }
  }

  private void notifyItemShow(final int index) {
    LogUtil.d("GlobalSearch", "notifyItemShow show item : " + index);
    try {
      // Indexes past the list, such as a current beyond the last card, are ignored.
      if (index < items.size()) {
        // The log runs 10 ms later on the scroll view's queue; any exception inside it is
        // discarded.
        scrollView.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                try {
                  SearchItem item = items.get(index);
                  SearchLogger.logGsHotsearchEvent(item, index, false, false);
                  // Each sub-item is logged with its index within the card.
                  for (int i = 0; i < item.subItems.size(); i++) {
                    SearchLogger.logGsHotsearchItemEvent(item.subItems.get(i), i, false);
                  }
                } catch (Exception e) {
                }
              }
            },
            10);
      }
    } catch (Exception e) {
    }
  }
}

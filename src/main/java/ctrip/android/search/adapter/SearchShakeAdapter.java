/*
 * Adapts search results into a list whose first row is a two-column waterfall of non-list results
 * and whose other rows are plain cells for list-type results. setData splits the items with
 * ActionLogUtil.isListType into primaryItems and headerItems, and keeps each item's index in the
 * full result list. Binding row 0 clears the waterfall, copies the header items into pendingItems
 * and posts a message. The handler then adds four cells at once and one more every 200 ms, each
 * built by addItemView and sized by adjustItemSize. getView and the handler share waterfallLayout
 * and pendingItems.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.display.RoundedBitmapDisplayer;

import ctrip.android.search.R;
import ctrip.android.search.helper.TwoColumnLayout;
import ctrip.android.search.model.SearchResponse;
import ctrip.android.search.util.ActionLogUtil;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchShakeAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;
    private OnItemClickListener clickListener = null;

    /**
     * Replaced in the constructor by the real screen width, which sets the waterfall column width.
     */
    private int screenWidth = 720;
    
    /**
     * Holds ItemData for list-type results, one per row from row 1 on.
     */
    private List primaryItems;
    /**
     * Holds ItemData for the other results, all shown together inside row 0.
     */
    private List headerItems;
    /**
     * Header items not yet added to the waterfall; the handler takes from the front of this list.
     */
    private List pendingItems;
    

    /**
     * The row-0 view most recently created or recycled by getView; the handler adds cells to
     * whichever view this points at when a message runs.
     */
    private TwoColumnLayout waterfallLayout = null;
    
    public SearchShakeAdapter(Context context, ImageLoader loader) {
        super();
        primaryItems = new ArrayList();
        headerItems = new ArrayList();
        pendingItems = new ArrayList();
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = loader;
        screenWidth = AppInfoUtil.getScreenWidth();
    }
    
    /**
     * Clears all three lists even for null or empty input, which leaves only the header row. The
     * index counts items in both lists: for [hotel, listItem, sight], hotel gets 0 and sight gets
     * 2. Nothing here notifies the list view, so the caller must do it.
     */
    public void setData(List<SearchResponse.SearchItem> items) {
        primaryItems.clear();
        headerItems.clear();
        pendingItems.clear();
        if (items != null && items.size() > 0) {
            int position = 0;
            for (SearchResponse.SearchItem item : items) {
                ItemData holder = new ItemData(item, position);
                if (ActionLogUtil.isListType(item.type)) {
                    primaryItems.add(holder);
                } else {
                    headerItems.add(holder);
                }
                position ++;
            }
        }
    }
    
    /**
     * Emptying pendingItems also ends a running handler chain at its next message, since
     * handleMessage returns on an empty list.
     */
    public void clearItems() {
    	primaryItems.clear();
        headerItems.clear();
        pendingItems.clear();
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getCount() {
        // The extra 1 is the waterfall header row, so the count is 1 even with no data.
        return primaryItems.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the whole header list, not a single item. Row n maps to primaryItems index
        // n-1, and an index past the end gives null.
        if (position == 0) {
            return headerItems;
        }
        position --;
        return position < primaryItems.size() ? primaryItems.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Must stay within getViewTypeCount so that a recycled view always has the type its row
        // expects.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        NormalViewHolder normalViewHolder = null;
        
        int type = getItemViewType(position);
        
        if (convertView == null) {
            switch (type) {
            case 0:
                // Sizes in dip converted to pixels and passed to the waterfall layout together
                // with the screen width.
                int EDGE = DeviceInfoUtil.getPixelFromDip(10);
                int HORIZONTAL = DeviceInfoUtil.getPixelFromDip(1);
                int VERTICAL = DeviceInfoUtil.getPixelFromDip(9);
                waterfallLayout = new TwoColumnLayout(context, screenWidth, EDGE, HORIZONTAL, EDGE, VERTICAL);
                convertView = waterfallLayout;
                break;
            case 1:
                convertView = inflater.inflate(R.layout.search_shake_normal_cell, null);
                normalViewHolder = new NormalViewHolder();
                normalViewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.search_shake_normal_layout);
                normalViewHolder.imageView = (SVGImageView)convertView.findViewById(R.id.search_shake_normal_image);
                normalViewHolder.textView = (TextView)convertView.findViewById(R.id.search_shake_normal_text);
                normalViewHolder.lineView = (ImageView)convertView.findViewById(R.id.search_shake_item_line);
                normalViewHolder.extendLayout = (LinearLayout)convertView.findViewById(R.id.search_shake_item_extend_layout);
                convertView.setTag(normalViewHolder);
                break;
                
            default:
                break;
            }
        } else {
            switch (type) {
            case 0:
                // Pointing the field at the recycled view makes the handler fill the view that is
                // being shown.
                waterfallLayout = (TwoColumnLayout)convertView;
                break;
            case 1:
                normalViewHolder = (NormalViewHolder)convertView.getTag();
                break;
                
            default:
                break;
            }
        }
        
        Object itemData = getItem(position);
        
        switch (type) {
        case 0:
            // Each bind of row 0, for example after scrolling back to the top, empties the
            // waterfall and restarts the gradual fill.
            if (waterfallLayout != null && itemData != null && itemData instanceof List) {
                enqueueItems((List)itemData, waterfallLayout);
            }
            break;
        case 1:
            if (normalViewHolder != null && itemData != null && itemData instanceof ItemData) {
                SearchResponse.SearchItem item = ((ItemData)itemData).item;
                normalViewHolder.textView.setText(item.word);
                loadImage(item.type, normalViewHolder.imageView);
                
                // Visibility is reset first because a recycled cell keeps whatever an earlier bind
                // set.
                normalViewHolder.extendLayout.setVisibility(View.GONE);
                
                normalViewHolder.lineView.setVisibility(View.GONE);
                // Row 1 gets the top background and the divider line. The last row gets the bottom
                // background and the extend layout, and other rows get the middle background and
                // the line. With one list item, row 1 is also the last row, but the first branch
                // wins, so it gets the top style and no extend layout.
                if (position == 1) {
                    normalViewHolder.backgroundLayout.setBackgroundResource(R.drawable.search_shake_normal_top_select);
                    normalViewHolder.lineView.setVisibility(View.VISIBLE);
                } else if (position == getCount() -1) {
                    normalViewHolder.backgroundLayout.setBackgroundResource(R.drawable.search_shake_normal_bottom_select);
                    normalViewHolder.extendLayout.setVisibility(View.VISIBLE);
                }
                else {
                    normalViewHolder.backgroundLayout.setBackgroundResource(R.drawable.search_shake_normal_cell_bg_select);
                    normalViewHolder.lineView.setVisibility(View.VISIBLE);
                }
            }
            break;
            
        default:
            break;
        }
        return convertView;
    }

    /**
     * Message code 0 marks the first batch, which handleMessage turns into four cells instead of
     * one.
     */
    private void enqueueItems(List<ItemData> items, TwoColumnLayout layout) {
        layout.removeAllViews();
        pendingItems.clear();
        pendingItems.addAll(items);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.sendToTarget();
    }
    
    // Adds the first four pending items at once, then one more every 200 ms.
    final Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            if (pendingItems == null || pendingItems.size() <= 0 || waterfallLayout == null) return;
            // For six pending items, the first message adds four, then two delayed messages add
            // one each, and after that the list is empty and no further message is sent.
            int count = msg.what == 0 ? 4 : 1;
            // Added items are collected and removed after the loop, because removing inside it
            // would shift the indices that i walks over.
            List removedItems = new ArrayList(4);
            for (int i = 0; i < count; i ++) {
                if (i >= pendingItems.size()) break;
                ItemData waitingItem = (ItemData)pendingItems.get(i);
                addItemView(waitingItem, waterfallLayout);
                removedItems.add(waitingItem);
            }
            Iterator iterator = removedItems.iterator();
            while (iterator.hasNext()) {
                ItemData itemData = (ItemData)iterator.next();
                // ItemData does not override equals, so this removes the same instance that was
                // just added.
                pendingItems.remove(itemData);
            }
            removedItems.clear();
            // Each message schedules the next one, 200 ms later, until nothing is pending. An
            // empty pending list or a null layout at the top of this method ends the chain.
            if (pendingItems.size() > 0) {
                handler.sendEmptyMessageDelayed(1, 200);
            }
        };
    };
    
    /**
     * Builds one waterfall cell, fills it from the item and appends it to the layout. An item with
     * an empty word or type adds no cell, but the handler still takes it out of pendingItems.
     */
    private void addItemView(ItemData itemData, TwoColumnLayout waterfall) {
        SearchResponse.SearchItem item = itemData.item;
        int position = itemData.position;
        if (item.word == null || item.word.length() == 0 ||
                item.type == null || item.type.length() == 0) {
            return;
        }
        WaterfallViewHolder viewHolder = new WaterfallViewHolder();
        RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.search_shake_fall_water_item, null);
        ImageView coverView = (ImageView)itemLayout.findViewById(R.id.search_shake_image_view);
        SVGImageView districtIconView = (SVGImageView)itemLayout.findViewById(R.id.search_shake_district_icon);
        TextView districtTextView = (TextView)itemLayout.findViewById(R.id.search_shake_district_text);
        TextView starView = (TextView)itemLayout.findViewById(R.id.search_shake_star);
        TextView titleView = (TextView)itemLayout.findViewById(R.id.search_shake_show_title);
        SVGImageView showIconView = (SVGImageView)itemLayout.findViewById(R.id.search_shake_show_icon);
        TextView priceView = (TextView)itemLayout.findViewById(R.id.search_shake_price);
        TextView distanceView = (TextView)itemLayout.findViewById(R.id.search_shake_distance);
        
        // The image load waits longer for later items: an item at index 3 waits 100 + 3 × 200 =
        // 700 ms.
        int delay = 100 + position * 200;
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .delayBeforeLoading(delay)
                .showImageForEmptyUri(R.drawable.search_common_bg_default)
                .showImageOnLoading(R.drawable.search_common_bg_default)
                .showImageOnFail(R.drawable.search_common_bg_default)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DeviceInfoUtil.getPixelFromDip(4)))
                .build();
        
        imageLoader.displayImage(item.imageUrl, coverView, imageOptions);
        
        districtIconView.setSvgPaintColor(Color.rgb(254, 254, 254));
        districtIconView.setSvgSrc(R.raw.search_icon_district_svgz, context);
        
        // These defaults stay empty unless a branch below fills them. The title is always the
        // item's word.
        String title = item.word;
        String star = "";
        String price = "";
        String distance = "";
        String district = item.districtName;
        int yellow = CtripBaseApplication.getInstance().getResources().getColor(R.color.all_search_yellow);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        // For hotel types, zoneName splits on spaces into district and distance. "A B" gives
        // district A and distance B. An empty zoneName keeps districtName.
        if ("hotel".equals(item.type) || "desthotel".equals(item.type) || "poihotel".equals(item.type)) {
            district = item.districtName;
            star = item.star;
            if (item.zoneName != null && item.zoneName.length() > 0) {
                String[] detail = item.zoneName.split(" ");
                if (detail.length > 0) {
                    district = detail[0];
                }
                if (detail.length > 1) {
                    distance = detail[1];
                }
            }
            
            //price
            price = item.price;
            if (price != null && price.length() > 0) {
                // A price containing this marker text is shown as it is, all in yellow.
                if (price.contains("实时计价")) {
                    ssb.append(price);
                    ssb.setSpan(new ForegroundColorSpan(yellow), 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    //price start
                    ssb.append("￥");
                    // Price "300" becomes "￥300 起": the yellow span covers "￥300", and the 12dp
                    // size span covers " 起".
                    ssb.append(price);
                    int start = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(yellow), 0, start, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" 起");
                    ssb.setSpan(new AbsoluteSizeSpan(DeviceInfoUtil.getPixelFromDip(12)), start, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        else {
            //zone
            district = item.districtName;
            // Other types take the district from the first space-separated token of districtName.
            // The second token is a distance for "sight", a price for "ticket" if it starts with
            // "￥", and is ignored otherwise.
            String[] detail = district.split(" ");
            if (detail.length > 0) {
                district = detail[0];
            }
            if (detail.length > 1) {
                if ("sight".equals(item.type)) {
                    distance = detail[1];
                }
                else if ("ticket".equals(item.type)) {
                    //price
                    String text = detail[1];
                    //price start
                    if (text.startsWith("￥")) {
                        // Unlike the hotel branch, the token already carries its "￥", so only " 起"
                        // is appended.
                        ssb.append(text);
                        int start = ssb.length();
                        ssb.setSpan(new ForegroundColorSpan(yellow), 0, start, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(" 起");
                        ssb.setSpan(new AbsoluteSizeSpan(DeviceInfoUtil.getPixelFromDip(12)), start, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        
        // If no price branch matched, an empty builder is set and the price view stays blank.
        priceView.setText(ssb);
        districtTextView.setText(district);
        starView.setText(star);
        titleView.setText(title);
        distanceView.setText(distance);
        loadImage(item.type, showIconView);

        // The ItemData tag is what the click listener gets back from v.getTag().
        itemLayout.setTag(itemData);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("GlobalSearch", "v touched: " + v.getTag());
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });

        // The holder only carries the cover view and the ratio strings into adjustItemSize.
        viewHolder.itemLayout = itemLayout;
        viewHolder.coverView = coverView;
        viewHolder.ratioWidth = item.width;
        viewHolder.ratioHeight = item.height;
        
        waterfall.addView(itemLayout);
        
        adjustItemSize(viewHolder);
    }

    private void loadImage(String type, ImageView imageView) {
        // Delegates to SuggestAdapter.setCategoryIcon, which picks the icon from the result type.
        SuggestAdapter.setCategoryIcon(type, imageView, context);
    }

    /**
     * Parses the width and height strings. A parse failure, or either value being 0, falls back to
     * a 16:9 ratio. The column width is (screenWidth - 3 × 10dp) / 2 - 2. On a 720 px screen with
     * 10dp = 20 px, that gives (720 - 60) / 2 - 2 = 328, and 16:9 gives a height of 328 × 9 / 16 =
     * 184 after truncation. Only the cover image is resized; the cell grows around it.
     */
    private void adjustItemSize(WaterfallViewHolder viewHolder) {
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(viewHolder.ratioWidth);
            height = Integer.parseInt(viewHolder.ratioHeight);
        }
        catch (Exception e) {
        }
        if (width == 0 || height == 0) {
            width = 16;
            height = 9;
        }
        int edge = DeviceInfoUtil.getPixelFromDip(10);
        int columnWidth = (screenWidth - edge * 3)/2 - 2;
        int imageHeight = (int)(columnWidth * ((float)height/width));
        ViewGroup.LayoutParams params = viewHolder.coverView.getLayoutParams();
        params.width = columnWidth;
        params.height = imageHeight;
        viewHolder.coverView.setLayoutParams(params);
    }

    /**
     * Pairs a result with its index in the full list passed to setData; addItemView uses that
     * index to stagger image loads.
     */
    public class ItemData{
        public SearchResponse.SearchItem item = null;
        public int position = 0;
        public ItemData (SearchResponse.SearchItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }
    
    /**
     * The ratio values are kept as the strings received and are parsed only in adjustItemSize.
     */
    public class WaterfallViewHolder {
        public RelativeLayout itemLayout = null;
        public ImageView coverView = null;
        public String ratioWidth = "";
        public String ratioHeight = "";
    }
    /**
     * Stored as the tag of each normal row so a recycled row skips the findViewById lookups.
     */
    public class NormalViewHolder {
        public SVGImageView imageView = null;
        public TextView textView = null;
        public ImageView lineView = null;
        public LinearLayout backgroundLayout = null;
        public LinearLayout extendLayout = null;
    }
    
    /**
     * Only waterfall cells call this, passing the clicked cell whose tag is its ItemData. Normal
     * rows are not wired to it here.
     */
    public interface OnItemClickListener  {
        public void onItemClick(View v);
    }
    
}

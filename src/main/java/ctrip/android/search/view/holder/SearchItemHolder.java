/*
 * Binds a general search result card: a picture sized from the available width and the image's
 * aspect ratio, the name, and extras that depend on the type for "hotel", "sight" and "tripshoot"
 * items. "imageHistory" items show only a square thumbnail. bind hides every optional row first;
 * showTitle, showSubtitle, showTag, showPrices and setLabels each reveal their row only when given
 * content, so a recycled card does not show old extras. The item is stored on the root under
 * tagKey, and a root tap hands it to the listener with the position.
 */
package ctrip.android.search.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.SearchLabelLayout;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * Default view holder to display search result
 */
public class SearchItemHolder extends SearchBaseHolder {

    private ImageView imageView;
    private View titleRow;
    private TextView titleView;
    private View priceRow;
    private TextView priceText;
    private TextView nameText;
    private TextView hintText;

    // label
    private SearchLabelLayout labelLayout;

    // extra
    private View extraRow;
    private TextView priceView;
    private TextView priceSubText1;
    private TextView priceSubText2;

    /**
     * Key for storing the bound item on the root view. The click handler reads the item back with
     * the same key.
     */
    private int tagKey = 1409744899;

    public SearchItemHolder(View root, Context context) {
        super(root, context);
        // controls
        imageView = (ImageView) root.findViewById(R.id.search_result_item_image);
        titleRow = root.findViewById(R.id.search_result_item_title_row);
        titleView = (TextView) root.findViewById(R.id.search_result_item_title);
        priceRow = root.findViewById(R.id.search_result_item_price_row);
        priceText = (TextView) root.findViewById(R.id.search_result_item_price);
        nameText = (TextView) root.findViewById(R.id.search_result_item_name);
        hintText = (TextView) root.findViewById(R.id.search_result_item_hint);

        // extra
        extraRow = root.findViewById(R.id.search_result_item_extra_row);
        priceView = (TextView) root.findViewById(R.id.search_result_item_main_price);
        priceSubText1 = (TextView) root.findViewById(R.id.search_result_item_sub_price1);
        priceSubText2 = (TextView) root.findViewById(R.id.search_result_item_sub_price2);

        // label
        labelLayout = root.findViewById(R.id.search_result_item_label_layout);
        labelLayout.setLimitHalfWidth(false);

        // click
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Before any bind the tag is null, so the listener receives null.
                    listener.onItemClick(v, position, v.getTag(tagKey));
                }
            }
        });
    }

    @Override
    public void bind(SearchItem data) {
        if (data == null) {
            return;
        }

        // Set before the bubble early return, so taps on bubble cards also pass their item.
        rootView.setTag(tagKey, data);

        boolean isBubble = false;
        if (data.type != null &&  data.type.equalsIgnoreCase("imageHistory")) {
            isBubble = true;
        }

        // adjust image size
        if (width > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Example: width 400, zero paddings and 10 px margins on each side give a displayWidth
            // of 380.
            int displayWidth = width - rootView.getPaddingLeft() - rootView.getPaddingRight() - params.leftMargin - params.rightMargin;
            int imageSize = displayWidth;
            if (data.imageWidth > 0 && data.imageHeight > 0) {
                // Height over width: a 200x300 image gives ratio 1.5, so 380 becomes 570. A
                // missing or zero dimension keeps the image square at 380.
                float ratio = (float)data.imageHeight / (float)data.imageWidth;
                imageSize = (int) ((float)displayWidth * ratio);
            }
            params.width = displayWidth;
            // Bubble images are always square and center-cropped, whatever their own size.
            if (isBubble) {
                params.height = displayWidth;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                params.height = imageSize;
            }

            imageView.setLayoutParams(params);
        }

        // initialize display
        hintText.setVisibility(View.GONE);
        titleRow.setVisibility(View.GONE);
        priceRow.setVisibility(View.GONE);
        extraRow.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);

        if (isBubble) {
             // Bubbles load data.url rather than imageUrl, drop all padding, and skip the name and
             // every extra row.
             SearchImageHelper.loadThumbnail(imageView, data.url, true);
             rootView.setPadding(0, 0, 0, 0);
             return;
        }

        // load image
        loadImage(imageView, data.imageUrl);
        nameText.setText(data.title);

        // adjust padding
        rootView.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(10f));

        // A null or unlisted type shows only the picture and the name.
        if (data.type != null) {
            if (data.type.equalsIgnoreCase("hotel")) {
                showTitle(R.string.search_result_item_tag_hotel);
                showSubtitle(data.commentScore, data.commentCount);
                showPrices(data.price, data.groupCount, data.bottomPrice, data.bottomText);
                setLabels(labelLayout, data.labelText, data.labels, false);
            } else if (data.type.equalsIgnoreCase("sight")) {
                showTag(data.labelText);
                showTitle(R.string.search_result_item_tag_poi);
                showSubtitle(data.commentScore, data.commentCount);
                showPrices(data.price, data.groupCount, data.bottomPrice, data.bottomText);
                // Sight passes location as the label text, whereas hotel passes labelText.
                setLabels(labelLayout, data.location, data.labels, false);
            } else if (data.type.equalsIgnoreCase("tripshoot")) {
                // The tag first shows the location. If the score is non-empty and not "0", the
                // second call overwrites it with the formatted score text.
                showTag(data.location);
                showSubtitle(data.subtitle, null);
                if (!SearchUtils.isEmpty(data.score) && !data.score.equals("0")) {
                    showTag(String.format(context.getString(R.string.search_result_item_follow_tag_score), data.score));
                }
            }
        }
    }

    /**
     * Load image to view
     */
    private void loadImage(ImageView imageView, String url) {
        // A null image view is ignored.
        if (imageView == null) {
            return;
        }
        SearchImageHelper.loadImageWithRadius(imageView, url, false, 0);
    }

    /**
     * Label layout setting
     */
    private void setLabels(SearchLabelLayout labelLayout, String content, List<String> labelList, boolean newStyle) {
        // setLabelContent's result decides visibility. On false the layout stays gone because bind
        // hid it.
        boolean show = labelLayout.setLabelContent(labelList, content, newStyle);
        if (show) {
            labelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show title
     */
    private void showTitle(int idResource) {
        titleRow.setVisibility(View.VISIBLE);
        titleView.setText(idResource);
    }

    /**
     * Show sub title - comment score / comment count
     */
    private void showSubtitle(String commentScore, String commentNumber) {
        // An empty score leaves the row hidden even when a count exists. "4.6" with "300" shows
        // "4.6 300".
        if (!SearchUtils.isEmpty(commentScore)) {
            priceRow.setVisibility(View.VISIBLE);
            String subTitle;
            if (StringUtil.isNotEmpty(commentNumber)) {
                subTitle = commentScore + " " + commentNumber;
            } else {
                subTitle = commentScore;
            }
            priceText.setText(subTitle);
        }
    }

    /**
     * Show tag
     */
    private void showTag(String tag) {
        if (!SearchUtils.isEmpty(tag)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(tag);
        }
    }

    /**
     * Show price
     */
    private void showPrices (String price, int groupCount, String bottomPrice, String bottomText) {
        // hasPrice tracks the main price and hasSubText tracks the sub texts. extraRow becomes
        // visible if either has content.
        boolean hasPrice = false;
        // Starts true; only the final else clears it.
        boolean hasSubText = true;

        priceView.setVisibility(View.GONE);
        priceSubText1.setVisibility(View.GONE);
        priceSubText2.setVisibility(View.GONE);

        // main price
        if (!SearchUtils.isEmpty(price)) {
            int intPrice = SearchUtils.parseIntSafe(price);
            // A positive parsed value gets the spanned layout. Anything else is shown raw at 10dp
            // grey.
            if (intPrice > 0) {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                priceView.setTextColor(Color.parseColor("#ff6600"));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String priceUnit = context.getString(R.string.search_common_money_mark);
                String priceCi = context.getString(R.string.search_hotel_star_price_ci);
                builder.append(priceUnit);
                // This span covers only the money mark. The price digits keep the 18dp size set
                // above.
                builder.setSpan(new AbsoluteSizeSpan(10, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(price);
                int start = builder.length();
                builder.append(priceCi);
                builder.setSpan(new AbsoluteSizeSpan(10, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                priceView.setText(builder);
            } else {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                priceView.setTextColor(Color.parseColor("#666666"));
                priceView.setText(price);
            }
            priceView.setVisibility(View.VISIBLE);
            hasPrice = true;
        }

        // sub price text
        if (groupCount > 0) {
            priceSubText1.setVisibility(View.VISIBLE);
            String tmpStr = context.getString(R.string.search_hotel_star_price_xian_tuan);
            tmpStr = String.format(tmpStr, groupCount);
            priceSubText1.setText(tmpStr);
        } else if (!SearchUtils.isEmpty(bottomPrice) || !SearchUtils.isEmpty(bottomText)) {
            String priceStr;
            String tmpStr;
            // Example: empty bottomPrice with bottomText "2" leaves priceSubText1 empty but
            // visible, and priceSubText2 shows "2" followed by the discounts text.
            if (SearchUtils.isEmpty(bottomPrice)) {
                priceStr = "";
            } else {
                priceStr = bottomPrice + context.getString(R.string.search_result_item_price_unit);
            }
            priceSubText1.setText(priceStr);

            if (!SearchUtils.isEmpty(bottomText)) {
                tmpStr = bottomText + context.getString(R.string.search_result_item_some_discounts);
            } else {
                tmpStr = "";
            }
            priceSubText2.setText(tmpStr);

            priceSubText1.setVisibility(View.VISIBLE);
            priceSubText2.setVisibility(View.VISIBLE);

        } else {
            hasSubText = false;
        }

        // extraRow was hidden in bind, so it is shown only here.
        if (hasPrice || hasSubText) {
            extraRow.setVisibility(View.VISIBLE);
        }
    }
}

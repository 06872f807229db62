/*
 * Binds one image-search result into a list row. bind fills the picture, title, tag, location,
 * start price, labels and a price-and-comment line from a SearchItem, handing each part to
 * showPrice, showLabels or showPriceDetail. The constructor looks up every view once and sends a
 * tap on the row to the shared listener, along with the item stored on the row as a view tag. That
 * same tag lets bind spot a repeat bind of the item it already shows and skip all view work. The
 * two-argument constructor is needed because context is read for string resources.
 */
package ctrip.android.search.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.SearchLabelLayout;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search by camera view holder
 */
public class ImageSearchHolder extends SearchBaseHolder {

    private ImageView imageView;
    private TextView tagText;
    private TextView titleText;
    private TextView priceText;
    private TextView subtitleText;
    private TextView locationText;

    // additional label
    private SearchLabelLayout labelLayout;
    private TextView detailText;
    private TextView priceView;

    /**
     * Every child view must exist in the inflated layout. Each lookup runs once here, so bind only
     * updates views that were already found.
     */
    public ImageSearchHolder(View view, Context context) {
        super(view, context);
        imageView = (ImageView) view.findViewById(R.id.search_image_result_image);
        titleText = (TextView) view.findViewById(R.id.search_image_result_name);
        tagText = (TextView) view.findViewById(R.id.search_image_result_tag_text);
        priceText = (TextView) view.findViewById(R.id.search_image_result_price);
        subtitleText = (TextView) view.findViewById(R.id.search_image_result_unit);
        locationText = (TextView) view.findViewById(R.id.search_image_result_desc);

        // labels
        labelLayout = (SearchLabelLayout) view.findViewById(R.id.search_image_result_labels);
        detailText = (TextView) view.findViewById(R.id.search_image_result_extra);
        priceView = (TextView) view.findViewById(R.id.search_image_result_title);

        // pressable
        SearchUtils.setPressableBackgroundWithMode(tagText, "#EEF1F6", 4, false);

        // v is the row itself, so the tag read here is the SearchItem stored by the last full
        // bind. Before any bind the tag is null, and the listener receives null.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, v.getTag(R.id.search_result_item_click_tag_key));
                }
            }
        });
    }

    /**
     * Binding sets data.bound. A later bind of the same item into the views that show it returns at
     * once and leaves them as they are. Clear the flag to make the views refresh.
     */
    @Override
    public void bind(SearchItem data) {
        if (data == null) {
            return;
        }

        // The check compares by identity. An equal but distinct SearchItem object still rebinds,
        // and so does a recycled row showing another item, even if this item has bound set.
        if (data.bound && rootView.getTag(R.id.search_result_item_click_tag_key) == data) {
            return;
        }

        data.bound = true;
        // The tag is stored before any view is updated. Both the click handler and the skip check
        // above read it.
        rootView.setTag(R.id.search_result_item_click_tag_key, data);
        SearchImageHelper.loadImage(imageView, data.imageUrl, false);
        titleText.setText(data.title);

        // The tag view is hidden first so a recycled row does not keep the previous item's tag
        // text.
        tagText.setVisibility(View.GONE);
        if (!SearchUtils.isEmpty(data.tag)) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(data.tag);
        }

        // location text
        locationText.setText(SearchUtils.nullToEmpty(data.location));

        // start price
        showPrice(data.bottomPrice, data.bottomText);

        // labels
        showLabels(data.labelText, data.labels);

        // comment & price
        showPriceDetail(data.price, data.commentScore, data.commentCount);
    }

    /**
     * The price number is shown at 16dp followed by the unit at the default size. An empty price
     * clears the view. An empty bottomText clears the subtitle, and otherwise the discounts text is
     * appended to it.
     */
    private void showPrice(String price, String bottomText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // An empty price clears the text. A previous item's price cannot stay visible.
        if (SearchUtils.isEmpty(price)) {
            priceText.setText("");
        } else {
            String priceCi = context.getString(R.string.search_result_item_price_unit);

            // add main price break
            builder.append(price);
            // The size span is set before the unit is appended, so it covers only the price
            // characters. For "128" it spans 0 to 3, and the unit after it keeps the view's own
            // size.
            builder.setSpan(new AbsoluteSizeSpan(16, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(priceCi);

            priceText.setText(builder);
        }

        // The subtitle is always overwritten, with an empty string when there is no bottomText, so
        // recycled rows never keep old text.
        String tmpStr = "";
        if (!SearchUtils.isEmpty(bottomText)) {
            tmpStr = bottomText + context.getString(R.string.search_result_item_some_discounts);
        }
        subtitleText.setText(tmpStr);
    }

    /**
     * A null label list is replaced with an empty one so setLabelContent always gets a list.
     * Labels are limited to one row with 4dp paddings.
     */
    private void showLabels(String labelText, List<String> labels) {

        // labels
        List<String> tmpLabels = labels == null ? (new ArrayList<String>(4)) : labels;
        // Row limit, paddings and width mode are set again on every bind, before setLabelContent
        // lays out the labels with these values.
        labelLayout.setLimitRows(1);
        labelLayout.setPadHV(DeviceInfoUtil.getPixelFromDip(4), DeviceInfoUtil.getPixelFromDip(4));
        labelLayout.setLimitHalfWidth(false);
        labelLayout.setLabelContent(tmpLabels, labelText, false);
    }

    /**
     * This uses the same price styling as SearchItemHolder.showPrices, and also greys the suffix.
     */
    private void showPriceDetail (String price, String commentScore, String commentCount) {
        // The price view stays hidden unless a non-empty price arrives.
        priceView.setVisibility(View.GONE);

        LogUtil.d("imageSearchFg", "set price: " + price);
        // main price
        if (!SearchUtils.isEmpty(price)) {
            int intPrice = SearchUtils.parseIntSafe(price);
            // A positive parsed value gets the styled layout. For "299" that is the money mark at
            // 10dp, "299" at 18dp orange, and the suffix at 10dp grey. Any other value, such as
            // "0", is shown as raw text at 10dp grey.
            if (intPrice > 0) {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                priceView.setTextColor(Color.parseColor("#ff6600"));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String priceUnit = context.getString(R.string.search_common_money_mark);
                String priceCi = context.getString(R.string.search_hotel_star_price_ci);
                builder.append(priceUnit);
                builder.setSpan(new AbsoluteSizeSpan(10, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(price);
                // start marks where the suffix begins, so the size span and the grey span below
                // cover only the suffix.
                int start = builder.length();
                builder.append(priceCi);
                builder.setSpan(new AbsoluteSizeSpan(10, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // ignore
                }
                priceView.setText(builder);
            } else {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                priceView.setTextColor(Color.parseColor("#666666"));
                priceView.setText(price);
            }
            priceView.setVisibility(View.VISIBLE);
        }

        // bottom text
        StringBuffer buffer = new StringBuffer();
        if (!SearchUtils.isEmpty(commentScore)) {
            buffer.append(commentScore);
            buffer.append(" ");
        }
        if (!SearchUtils.isEmpty(commentCount)) {
            buffer.append(commentCount);
        }
        detailText.setText(buffer.toString());
    }
}

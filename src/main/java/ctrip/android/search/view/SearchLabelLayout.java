/*
 * Label strip built on HorizantalFallWaterLayout. setLabelContent clears it and adds one small
 * text chip per label, with a chip for the highlight text first when that text is non-empty. Each
 * chip comes from getContentTextView, with 10dp text, 2dp/1dp padding and text passed through
 * SearchUtils.truncateText with limit 20. It takes one of two fixed styles chosen by hasIcon, and
 * the highlight chip gets its own style when hasIcon is false. The boolean result tells whether
 * any chip was added.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelLayout extends HorizantalFallWaterLayout
{

    public SearchLabelLayout(Context context)
    {
        super(context);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the style without an icon.
     */
    public boolean setLabelContent(List<String> labels, String highLight)
    {
        return setLabelContent(labels, highLight, false);
    }
    
    public boolean setLabelContent(List<String> labels, String highLight, boolean hasIcon)
    {
        removeAllViews();
        // When there are no labels and no highlight, the strip is left empty and false is
        // returned.
        boolean isEmpty = labels == null || labels.size() <= 0;
        boolean isAdd = !isEmpty || !SearchUtils.isEmpty(highLight);
        if (!isAdd)
            return false;

        // A null list is swapped for an empty one, so only the highlight chip is added.
        if (labels == null)
            labels = new ArrayList<String>(4);

        TextView v;
        if (!SearchUtils.isEmpty(highLight))
        {
            v = createLabelView(highLight, hasIcon);
            // Without an icon, the highlight chip's default style is overridden with its own
            // background and text color. With an icon, it keeps the icon style.
            if (!hasIcon)
            {
                v.setBackgroundResource(1409417224);
                v.setTextColor(Color.parseColor("#C9804C"));
            }
        }
        
        if (labels != null && labels.size() > 0)
        {
            for (String str : labels)
            {
                createLabelView(str, hasIcon);
            }
        }

        return true;
    }
    
    /**
     * Chips are appended in call order, which puts the highlight chip before the labels.
     */
    private TextView createLabelView(String text, boolean hasIcon)
    {
        TextView v = getContentTextView();
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        v.setPadding(DeviceInfoUtil.getPixelFromDip(2), DeviceInfoUtil.getPixelFromDip(1),
                DeviceInfoUtil.getPixelFromDip(2), DeviceInfoUtil.getPixelFromDip(1));
        
        // Text is shortened by SearchUtils.truncateText with limit 20 before it is shown.
        text = SearchUtils.truncateText(text, 20);
        v.setText(text);
        if (hasIcon)
        {
            v.setBackgroundResource(1409417222);
            v.setTextColor(Color.parseColor("#C8793F"));
        }
        else
        {
            int c = Color.parseColor("#EBF5FF");
            GradientDrawable drawable = SearchUtils.createRoundedDrawable(c, 2, false);
            v.setBackground(drawable);
            v.setTextColor(Color.parseColor("#FF0086F6"));
        }
        
        addView(v);
        return v;
    }
}

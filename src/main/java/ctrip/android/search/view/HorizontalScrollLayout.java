/*
 * Fills a horizontal linear layout with one compact text chip per content item, and rebuilds every
 * child on each setViewContent call. Each chip stores its item, stamped with its list index, as
 * the view tag. A click passes the chip view to the listener registered through setOnListener. The
 * listener field is read at click time, so it can be set before or after the content.
 * getContentTextView builds each styled chip.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.search.model.ContentItem;
import ctrip.android.search.util.StringUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * 基类是LinearLayout
 * */
public class HorizontalScrollLayout extends LinearLayout{
	
	private Context context = null;
	
	/**
	 * Shared by every chip's click handler; while null, clicks are ignored.
	 */
	private HorizantalFallWaterLayout.ItemClickListener listener = null;

	public HorizontalScrollLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public HorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HorizontalScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void setOnListener(HorizantalFallWaterLayout.ItemClickListener clickListener) {
		listener = clickListener;
	}
	
	public void setViewContent(List<ContentItem> contentList) {
		// Old chips are cleared first, so a null or empty list leaves the layout blank.
		this.removeAllViews();
		if (contentList == null || contentList.size() <= 0) {
			return;
		}
		
		int size = contentList.size();
		for(int i = 0; i < size; i++) {
			ContentItem item = contentList.get(i);
			final String content = item.text;
			TextView tv = getContentTextView();
			// The index is written back into the caller's item so the listener can recover it from
			// the tag.
			item.position = i;
			tv.setTag(item);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemClick(v);
					}
				}
			});
			// For content with a leading asterisk, all asterisks are removed before truncation, so
			// "*ab*c" is passed on as "abc".
			if (content.startsWith("*")) {
				tv.setText(StringUtil.truncate(content.replace("*", ""), 10));
			} else {
				tv.setText(StringUtil.truncate(content, 10));
			}
			this.addView(tv);
		}
	}
	
	public TextView getContentTextView() {
		TextView tv = new TextView(context);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins and padding are given in dip and converted to pixels, so spacing stays the same
		// across screen densities.
		param.setMargins(DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(0), 
				DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(0));
		tv.setLayoutParams(param);
		tv.setPadding(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(7), 
				DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(7));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.LEFT);
		tv.setTextColor(Color.rgb(102, 102, 102));
		// item background drawable resource
		tv.setBackgroundResource(1409417265);
		tv.setIncludeFontPadding(false);
		
		return tv;
	}
}

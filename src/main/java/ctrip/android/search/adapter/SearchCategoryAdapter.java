/*
 * Builds a fixed list of six categories, each pairing a display name with a URL string, and shows
 * them below two fixed header rows. Row 0 uses the gif layout, row 1 a title, and each later row
 * one category, so list positions sit 2 ahead of indexes into items. getView reuses recycled rows
 * by view type and keeps the looked-up child views in a holder stored in the row's tag. The URL is
 * stored in each KeywordInfo's url but is not read anywhere in this adapter.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.helper.KeywordInfo;
import ctrip.android.view.svg.SVGImageView;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class SearchCategoryAdapter extends BaseAdapter {
	/**
	 * Indexes match categoryUrls one for one, and also the icon switch in getView, where index 0
	 * gets the hotel icon and index 5 the train icon.
	 */
	private static final String[] categoryNames = {"酒店","机票","门票","攻略社区","旅游","火车票"};
	private static final String[] categoryUrls = {"ctrip://wireless/hotel_inquire?c1=20141126&c2=20141127&c3=2",
		"ctrip://wireless/flight_inquire",
		"ctrip://wireless/ticket_inquire",
		"ctrip://wireless/destination/toHome",
		"ctrip://wireless/h5?path=tour&page=index.html#vacations?globalsearch=1",
		"ctrip://wireless/train_inquire"
		};
	
	/**
	 * These values must stay within 0 to getViewTypeCount() - 1, because the list uses them to
	 * pick the pool it recycles rows from.
	 */
	private final int viewTypeGif = 0;
	private final int viewTypeTitle = 1;
	private final int viewTypeItem = 2;

	private LayoutInflater	inflater = null;
	private ArrayList<KeywordInfo>	items = new ArrayList<KeywordInfo>();
	private Context context;
	
	public SearchCategoryAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Items are filled here, so getCount already returns its final value on its first call.
		populateItems();
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) { return viewTypeGif; }
		if (position == 1) { return viewTypeTitle; }
		return viewTypeItem;
	}
	
	@Override
	public int getCount() {
		// The two extra rows are the gif and title rows; with six categories the count is 8.
		return items.size() + 2;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Position 2 maps to items[0], and positions 0 and 1 give null.
		final int itemIndex = position - 2;
		if (itemIndex < 0 || itemIndex > items.size()) {
			return null;
		} else {
			return items.get(itemIndex);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		TitleHolder titleHolder = null;
		GifHolder gifHolder = null;
		
		final int viewType = getItemViewType(position);
		// A new row is inflated and gets its holder in the tag. A recycled row is only handed back
		// for the same view type, so the cast in the else branch matches the holder made here.
		if ( convertView == null ) {
			switch (viewType) {
			case viewTypeItem:
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.global_search_noresult_item, null);
				convertView.setBackgroundResource(2130838791);
				itemHolder.iconView = (ImageView) convertView.findViewById(R.id.global_search_noresult_image);
				itemHolder.textView = (TextView) convertView.findViewById(R.id.global_search_noresult_text);
				// Fixes the label height at 60 dp, converted to pixels for this device.
				itemHolder.textView.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
				convertView.setTag(itemHolder);
				break;
			case viewTypeTitle:
				convertView = inflater.inflate(R.layout.global_search_item_title_text, null);
				titleHolder = new TitleHolder();
				titleHolder.titleView = (TextView) convertView.findViewById(R.id.global_search_title_text);
				convertView.setTag(titleHolder);
				break;
			case viewTypeGif:
				convertView = inflater.inflate(R.layout.global_search_noresult_item_gif, null);
				gifHolder = new GifHolder();
				gifHolder.imageView = (ImageView) convertView.findViewById(R.id.global_search_noresult_gif_iv);
				gifHolder.textView = (TextView) convertView.findViewById(R.id.global_search_noresult_gif_title);
				convertView.setTag(gifHolder);
			}
		} else {
			switch (viewType) {
			case viewTypeItem:
				itemHolder = (ItemHolder) convertView.getTag();
				break;
			case viewTypeTitle:
				titleHolder = (TitleHolder) convertView.getTag();
				break;
			case viewTypeGif:
				gifHolder = (GifHolder) convertView.getTag();
				break;
			}
		}
		
		switch (viewType) { 
		case viewTypeGif:
			// The gif row is shown as inflated, with no data bound.
			break;
		case viewTypeTitle:
			titleHolder.titleView.setText(R.string.search_noresult_title_find_ctrip);
			break;
		case viewTypeItem:
			// Position 4 gives index 2, which gets the ticket icon. An index with no case leaves a
			// recycled row's previous icon in place.
			int categoryIndex = position - 2;
			// The cast needs the image view in the item layout to be an SVGImageView.
			SVGImageView svgImageView=(SVGImageView)itemHolder.iconView;
			switch (categoryIndex) {
			case 0:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_hotel_svgz, context);
				break;
			case 1:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_plane_svgz, context);
				break;
			case 2:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_ticket2_svgz, context);
				break;
			case 3:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_channelgs2_svgz, context);
				break;
			case 4:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_travel_svgz, context);
				break;
			case 5:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.search_icon_train_svgz, context);
				break;
			}
			// The label is the category name that populateItems stored in keyword.
			itemHolder.textView.setText(((KeywordInfo) getItem(position)).keyword);
			break;
		}
		
		return convertView;	
	}

	private class TitleHolder {
		public TextView	titleView = null;
	};
	
	private class ItemHolder {
		public ImageView	iconView = null;
		public TextView		textView = null;
	};

	private class GifHolder {
		public ImageView	imageView = null;
		public TextView		textView = null;
	};

	/**
	 * Stops at the shorter of the two arrays. Each item holds the name in keyword and the URL
	 * string in url.
	 */
	private void populateItems() {
		for (int i = 0; i < categoryUrls.length; i++) {
			if (i >= categoryNames.length) {
				break;
			}
			KeywordInfo keywordInfo = new KeywordInfo();
			keywordInfo.keyword = categoryNames[i];
			keywordInfo.url = categoryUrls[i];
			items.add(keywordInfo);
		}
	}
}

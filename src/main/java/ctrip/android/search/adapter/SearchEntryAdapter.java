/*
 * Builds the rows of a search entry list. Row 0 is a header whose text switches between show-all
 * and hide-all wording, row 1 is a fixed section title, and each later row shows one RecItem with
 * an icon and its name. The constructor fills the item list once from two parallel static arrays
 * of titles and link strings. getItemViewType picks a row's type from its position alone. getView
 * uses that type to choose a layout when inflating, and to cast a recycled view's tag to the
 * matching holder class.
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

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.model.RecItem;

import java.util.ArrayList;

public class SearchEntryAdapter extends BaseAdapter {
	
	/**
	 * Holder classes keep the child views found once per inflated row. Each is stored as the row's
	 * tag, so recycled rows skip findViewById.
	 */
	private class HeaderHolder {
		public ImageView icon = null ;
		public TextView title = null ;
	}
	
	private class TitleHolder {
		public TextView title = null ;
	}
	
	private class ItemHolder {
		public ImageView icon = null ;
		public TextView title = null ;
	}

	private LayoutInflater inflater = null ;
	private ArrayList<RecItem> items = new ArrayList<RecItem>();
	
	/**
	 * Only read when the header row is bound in getView, so a new value shows only after the
	 * header is redrawn, for example after notifyDataSetChanged.
	 */
	private boolean showAll = false ;
	
	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * These values must stay distinct and below getViewTypeCount, because the list uses them to
	 * group recycled views.
	 */
	private final int viewTypeHeader = 0 ;
	private final int viewTypeTitle = 1 ;
	private final int viewTypeItem = 2 ;
	
	private Context context = null ;
	
	@Override
	public int getItemViewType(int position) {
		int type = viewTypeItem ;
		switch(position){
		case 0:
			type = viewTypeHeader ;
			break ;
		case 1:
			type = viewTypeTitle ;
			break ;
		default:
			type = viewTypeItem ;
			break ;
		}
		return type ;
	}
	
	@Override
	public int getCount() {
		// Adds two rows for the header and title; with the six loaded items this gives 8 rows.
		return items.size() + 2 ;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3 ;
	}
	
	@Override
	public Object getItem(int position) {
		Object obj = null ;
		// Rows are shifted by the header and title, so position 2 maps to index 0 and position 7
		// to index 5; positions 0 and 1 return null.
		int i = position - 2 ;
		if(i >= 0 && i <= items.size()){
			obj = items.get(i);
		}
		return obj ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		HeaderHolder hHolder = null ;
		TitleHolder tHolder = null ;
		ItemHolder iHolder = null ;
		
		// A null view is inflated and given a new holder; otherwise the holder is read back from
		// the tag, whose class matches because the type comes from the same position rule.
		if(view==null){
			switch(type){
			case viewTypeHeader:
				view = inflater.inflate(
						R.layout.item_search_entry_header, null);
				hHolder = new HeaderHolder();
				hHolder.icon = (ImageView) view.findViewById(R.id.imageView_header_icon);
				hHolder.title = (TextView) view.findViewById(R.id.textView_header_title);
				view.setTag(hHolder);
				break ;
			case viewTypeTitle:
				view = inflater.inflate(
						R.layout.item_search_icon_pop_title, null);
				tHolder = new TitleHolder();
				tHolder.title = (TextView) view.findViewById(R.id.textView_pop_title);
				view.setTag(tHolder);
				break ;
			case viewTypeItem:
				iHolder = new ItemHolder();
				view = inflater.inflate(
						R.layout.item_search_entry, null);
				view.setBackgroundResource(R.drawable.bg_trans_draw);
				iHolder.icon = (ImageView) view.findViewById(R.id.imageView_icon);
				iHolder.title = (TextView) view.findViewById(R.id.textView_title);
				view.setTag(iHolder);
				break ;
			}
		}else{
			switch(type){
			case viewTypeHeader:
				hHolder = (HeaderHolder) view.getTag() ;
				break ;
			case viewTypeTitle:
				tHolder = (TitleHolder) view.getTag() ;
				break ;
			case viewTypeItem:
				iHolder = (ItemHolder) view.getTag() ;
				break ;
			}
		}
		
		switch(type){
		case viewTypeHeader:
			int resourceId = showAll ? R.string.search_hideAllEntry : R.string.search_showAllEntry ;
			hHolder.title.setText(resourceId);
			break ;
		case viewTypeTitle:
			tHolder.title.setText(R.string.search_entry);
			break ;
		case viewTypeItem:
			// The item layout's icon view must be an SVGImageView, or this cast throws
			// ClassCastException.
			SVGImageView svgImageView = (SVGImageView) iHolder.icon ;
			// The icon is chosen by item index, the same index loadItems used for titles and urls.
			// Index 0 gets the hotel SVG and index 5 the train SVG, all in one shared tint.
			switch(position - 2){
			case 0:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_hotel, context);
				break ;
			case 1:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_flight, context);
				break ;
			case 2:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_ticket, context);
				break ;
			case 3:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_destination, context);
				break ;
			case 4:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_tuan, context);
				break ;
			case 5:
				svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
				svgImageView.setSvgSrc(R.raw.icon_train, context);
				break ;
			}
			
			// getItem applies the same minus-two shift, so this is the RecItem whose index chose
			// the icon above.
			RecItem item = (RecItem) getItem(position) ;
			iHolder.title.setText(item.name);
			break ;
		}
		
		return view;
	}
	
	/**
	 * titles and urls are parallel arrays: entry i of each becomes one RecItem.
	 */
	private static final String[] titles = new String[]{
		"酒店", "机票", "门票", "攻略社区", "旅游", "火车票"
	};
	
	private static final String[] urls = new String[]{
		"ctrip://wireless/hotel_inquire?c1=20141126&c2=20141127&c3=2"
		, "ctrip://wireless/flight_inquire"
		, "ctrip://wireless/ticket_inquire"
		, "ctrip://wireless/destination/toHome"
		, "ctrip://wireless/h5?path=tour&page=index.html#vacations?globalsearch=1"
		, "ctrip://wireless/train_inquire"
	};
	
	public SearchEntryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context ;
		
		// Items load only here, so getCount stays fixed for the adapter's lifetime.
		loadItems();
	}
	
	private void loadItems(){
		// Stops at the shorter array, so an unpaired title or link is skipped instead of throwing.
		for(int i = 0; i < urls.length && i < titles.length; i++){
			RecItem item = new RecItem();
			item.name = titles[i] ;
			item.url = urls[i] ;
			items.add(item);
		}
	}

}

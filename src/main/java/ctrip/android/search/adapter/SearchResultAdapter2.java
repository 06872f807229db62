/*
 * Turns a list of SearchResult.Product rows into list views of two kinds: rows whose tags list is
 * non-empty use a tags layout filled through SearchTagsView, and every other row uses one
 * composite item view whose many containers are first hidden and reset, then shown selectively by
 * type-specific binders. getView picks the view type, reuses the ViewHolder or TagsViewHolder
 * stored as the view's tag, logs ad exposure through highlight, and then hands off to bindContent
 * or bindTags. Titles, aliases, meta lines and comments are built as spannables, and keyword
 * matches found by MatchFinder are colored. needsWrap measures text with the TextViews' own paints
 * to decide whether those pieces share the title line or move to a second line. Clicks on tags,
 * child products and the POI action button are forwarded to the ItemActionListener given to
 * setListener.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.R;
import ctrip.android.search.api.SearchResult;
import ctrip.android.search.api.SearchResult.HotelInterest;
import ctrip.android.search.api.SearchResult.Product;
import ctrip.android.search.api.SearchResult.Tag;
import ctrip.android.search.util.HighlightSpan;
import ctrip.android.search.util.MatchFinder;
import ctrip.android.search.util.MatchFinder.MatchRange;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.HorizantalFallWaterLayout;
import ctrip.android.search.view.SearchFlagshipTagsView;
import ctrip.android.search.view.SearchImageView;
import ctrip.android.search.view.SearchTagsView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter state is set through setKeyword, setKeywords, updateItems and setListener. None of these
 * setters calls notifyDataSetChanged, so the caller must call it after changing the data.
 */
public class SearchResultAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter's own list of row references. updateItems clears it and refills it, so later
	 * changes to the caller's list do not show here until the next updateItems call.
	 */
	private List<SearchResult.Product> items = new ArrayList<SearchResult.Product>();
	/**
	 * Used only by the recinfo branch of bindContent, where it is passed as the extra label to
	 * buildHighlightedTitle.
	 */
	private String keyword;
	/**
	 * Match terms used to color the title, alias and comment text. The field may be null:
	 * buildSubtitle and buildKeywordText then use an empty list, and buildHighlightedTitle builds
	 * its own list only when it is given a label.
	 */
	private List<String> keywords;
	private EditText editText = null;
	protected ItemActionListener listener = null;
	/**
	 * Available text width, passed to needsWrap as maxLineWidth. It is screen width minus 106dp,
	 * so a 1080px screen at density 3 gives 1080 - 318 = 762px.
	 */
	private int contentWidth = 0;
	/**
	 * The ad candidate whose exposure is logged. It is the first product with both a type and
	 * extraInfo in the latest non-null list, and it stays set when a later list has no such
	 * product.
	 */
	private Product highlighted = null;
	
	public SearchResultAdapter2(Context context,EditText editText){
		this.context = context;
		this.editText = editText;
		inflater =  (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Computed once, here. Nothing else in this class recalculates it, so later changes to the
		// screen width are not reflected.
		contentWidth =  SearchUtils.getScreenWidthOrDefault() - DeviceInfoUtil.getPixelFromDip(106);
	}

	public void setKeyword(String keyword) { //不带"的关键词，用来做匹配字符串的高亮
		this.keyword = keyword;
	}

	public void setKeywords(List<String> keywords){
		this.keywords = keywords;
	}
	
	/**
	 * A null list leaves the current rows untouched. updateHighlight is still called, but it
	 * returns at once for null.
	 */
	public void updateItems(List<SearchResult.Product> items) {
		if(items != null){
			this.items.clear();
			this.items.addAll(items);
		}
		// Runs after the copy, so the ad search only scans the new rows. The previous highlight is
		// kept if none of them qualifies.
		updateHighlight(items);
	}

	/**
	 * Only empties the rows. highlighted and the exposed flags are left as they are, and the view
	 * is not refreshed here.
	 */
	public void clearItems(){
		this.items.clear();
	}
	
	public void setListener(ItemActionListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Two types, 0 for plain item rows and 1 for tag rows. They match the values returned by
	 * getItemViewType, so ListView only recycles a view into a row of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	};
	
	@Override
	public Object getItem(int location) {
		// Out-of-range positions at or past the end give null instead of an exception. A negative
		// location still reaches List.get.
		if(location<getCount()){
			return this.items.get(location);
		}else{
	    	return null;
		}
	}

	@Override
	public long getItemId(int location) {
		return location;
	}
	
	/**
	 * Type 1 means the product has at least one entry in tags. Anything else, including a null
	 * item, is type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		Object obj = getItem(position);
		if(obj!=null && obj instanceof SearchResult.Product){
			SearchResult.Product item = (SearchResult.Product) obj;
			if(item.tags != null && item.tags.size()>0){
				type = 1;
			}
		}
		return type;
	}
	
	/**
	 * Finds the first product that has both type and extraInfo. The basic exposure log then runs
	 * on every non-null update for whatever highlighted holds, even when that product came from an
	 * earlier list.
	 */
	private void updateHighlight(List<SearchResult.Product> items) {
		if(items == null){
			return;
		}
		SearchResult.Product toHighlight = null;
		for(SearchResult.Product item : items){
			if(item.type != null && item.extraInfo != null){
				toHighlight = item;
				break;
			}
		}
		
		// Only a new match replaces the stored product, so a list without an ad candidate keeps
		// the earlier one.
		if(toHighlight != null){
			this.highlighted = toHighlight;
		}
		
		if(this.highlighted != null) {
			//记录第一广告词的曝光
			SearchLogger.logAdExposure(this.highlighted.extraInfo, false, false);
		}
	}
	
	/**
	 * Repeats the exposure check on the stored product. It only logs if clearHighlight, or no
	 * earlier bind, has left exposed false.
	 */
	public void highlightCurrent() {
		highlight(this.highlighted);
	}

	/**
	 * Resets the guard flag so that the next highlight or getView call for this product logs the
	 * ad exposure again.
	 */
	public void clearHighlight() {
		if(this.highlighted != null && this.highlighted.extraInfo != null){
			this.highlighted.extraInfo.exposed = false;
		}
	}
	
	/**
	 * The exposed flag makes the logging happen once per exposure cycle, although getView calls
	 * this on every bind of the row. Products without validExposure are never logged here.
	 */
	private void highlight(Product product) {
		if(product != null && product.extraInfo != null && product.extraInfo.validExposure != null && product.extraInfo.exposed == false){
			//广告关键词的曝光
			SearchLogger.logAdExposure(product.extraInfo, true, false);
			product.extraInfo.exposed = true;
		}
	}
	
	/**
	 * Each tag grid gets a fresh compact adapter. A tag click is mapped back to its row by using
	 * Tag.index as the adapter position, and if that index is past the end, getItem returns null
	 * and the click is dropped.
	 */
	private SearchResultAdapter3 createTagAdapter(){
		SearchResultAdapter3 tagAdapter = new SearchResultAdapter3(context);
		tagAdapter.setCompact(true);
		tagAdapter.setOnItemClickListener(new SearchResultAdapter3.OnItemClickListener() {
			
			@Override
			public void onItemClick(Tag item) {
				if (listener != null && item != null) {
					int position = item.index;
					SearchResult.Product product = (Product) getItem(position);
					if(product != null){
						listener.onTagClick(product, position, item);
					}
				}
			}
		});
		return tagAdapter;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed before the convert view is examined, because the holder class
		// stored in the view's tag depends on it.
		int type = getItemViewType(position);
		
		ViewHolder holder = null;
		TagsViewHolder tagsViewHolder = null;
		View convert = convertView;
        if(convert == null){
        	if(type==0){
                holder = new ViewHolder();
        		convert = createItemView(holder);
                convert.setTag(holder);
        	}else if(type==1){
        		// Inflated without a parent, so the layout params of the root come from the
        		// ListView when it is attached.
        		convert = inflater.inflate(R.layout.search_item_result_tags, null);
                tagsViewHolder = new TagsViewHolder();
                tagsViewHolder.tagsView = (SearchTagsView) convert.findViewById(R.id.search_result_item_tags_layout);
                tagsViewHolder.iconView = (ImageView) convert.findViewById(R.id.search_result_item_tags_img);
                tagsViewHolder.emptyView = convert.findViewById(R.id.search_result_item_tags_empty);
                convert.setTag(tagsViewHolder);
                // The 4dp top and bottom padding is applied only when the row is created, not on
                // each rebind.
                int p = DeviceInfoUtil.getPixelFromDip(4);
            	convert.setPadding(0, p, 0, p);
        	}
        }else{
        	if(type==0){
        		holder = (ViewHolder) convert.getTag();
        	}else if(type==1){
        		tagsViewHolder = (TagsViewHolder) convert.getTag();
        	}
        }
		
        // Reapplied on every bind because the poiadd branch of bindContent clears the background
        // of the recycled view to 0.
        convert.setBackgroundResource(R.drawable.search_list_item_focused);
        
		// Only null when position is at or past the end, and both branches below check for that.
		final Product item = (Product) getItem(position);

		//词广告的暴露
		highlight(item);
		
        switch (type) {
		case 0:
			if(holder != null && item != null){
	        	//左侧图标
	            holder.leftImage.setVisibility(View.GONE);
	        	//种类图标
	            holder.mainImage.setVisibility(View.VISIBLE);
				// The category icon is set before bindContent. Later binders may hide mainImage
				// (flagship rows) or load an author picture into it.
				bindIcon(item.type, holder.mainImage, item.iconName);
				// Fills every container from item.type, so item.type must be non-null on type-0
				// rows.
				bindContent(convert, item, holder);
			}
			break;
		case 1:
			if(tagsViewHolder != null){
				// The 2dp vertical padding is set on every bind, before the content is filled in.
				tagsViewHolder.tagsView.setPadding(0, DeviceInfoUtil.getPixelFromDip(2), 0, DeviceInfoUtil.getPixelFromDip(2));
				if (item != null) {
					bindTags(tagsViewHolder.tagsView, item);
					tagsViewHolder.iconView.setVisibility(View.VISIBLE);
					bindIcon(item.type, tagsViewHolder.iconView, item.iconName);
					tagsViewHolder.emptyView.setVisibility(View.GONE);
				}
				// A new listener is attached on every bind so it captures the current position.
				// Each cell view's tag is expected to be an Integer index into product.tags.
				tagsViewHolder.tagsView.setCellListener(new HorizantalFallWaterLayout.CellListener() {
					
					@Override
					public void onCellClick(View v) {
						Object obj = v.getTag();
						LogUtil.d("GlobalSearch", "tag clicked: " + position + " " + v.getTag());
						if(obj != null && obj instanceof Integer){
							int subPosition = (Integer) obj;
							if(listener != null){
								SearchResult.Product product = (Product) getItem(position);
								// The product is fetched again at click time. An index that is not
								// below the current tags size is ignored.
								if(product != null && product.tags != null && product.tags.size()>subPosition){
									listener.onTagClick(product, position, product.tags.get(subPosition));
								}
								
							}
						}
					}

					@Override
					public void onCellListChanged(List<View> cells) {

					}
				});
			}
			break;
		default:
			break;
		}
        if(listener!=null){
        	listener.onItemClick(item, position);
        }
		return convert;
	}
	
	/**
	 * A positive resource id from iconName takes priority. Otherwise the icon is chosen from the
	 * product type.
	 */
	private void bindIcon(String type, ImageView imageView, String iconName) {
		int id = SearchImageHelper.getCategoryIconRes(iconName);
		imageView.setImageResource(id > 0 ? id : SearchImageHelper.getSearchCategoryIconRes(type));
	}

	/**
	 * Only acts on rows of type "author" (case ignored) that have an imageUrl. The badge is shown
	 * only when subImageUrl is also present; otherwise it stays hidden from resetViews.
	 */
	private void bindAuthor(Product item, final ViewHolder holder) {
		if (item != null && holder != null && item.type != null && holder.mainImage != null &&  item.type.equalsIgnoreCase("author") && !SearchUtils.isEmpty(item.imageUrl)) {
			holder.mainImage.setVisibility(View.VISIBLE);
			SearchImageHelper.loadImageFull(holder.mainImage, item.imageUrl, false, 9, 0, 0, R.drawable.search_img_tag_bg);
			if (!SearchUtils.isEmpty(item.subImageUrl) && holder.badgeImage != null) {
				holder.badgeImage.setVisibility(View.VISIBLE);
				loadImage(holder.badgeImage,item.subImageUrl, false);
			}
		}
	}
	/**
	 * Hands four pieces to the tags view: title, alias, meta line, and a comment that stays null
	 * when item.comment is empty. All of them are colored with the shared keywords.
	 */
	private void bindTags(SearchTagsView tagLayout, Product item) {
		tagLayout.setRadiusSmall(true);
		SpannableStringBuilder titleBuilder = buildTitle(item);
		SpannableStringBuilder subtitleBuilder = buildSubtitle(item, keywords);
		SpannableStringBuilder metaBuilder = buildMetaLine(item);
		SpannableStringBuilder commentBuilder = null;
		if(item.comment != null && item.comment.length()>0){
			commentBuilder = buildKeywordText(item.comment, keywords);
		}
		// 3dp of padding on the left, top and bottom, and none on the right.
		int p = DeviceInfoUtil.getPixelFromDip(3);
		tagLayout.setPadding(p, p, 0, p);
		tagLayout.setNewDefaultStyle(true);
		tagLayout.setViewContent(titleBuilder, subtitleBuilder, metaBuilder, commentBuilder, item);
	}

	/**
	 * The title without an extra label, so only the adapter's keywords are highlighted.
	 */
	private SpannableStringBuilder buildTitle(Product item){
		return buildHighlightedTitle(item, null);
	}
	/**
	 * Colors the title matches blue, then for hotel types appends score and star, and for any type
	 * appends the visa policy text. A label is put first in a new match list, so the keywords
	 * field itself is never changed.
	 */
	private SpannableStringBuilder buildHighlightedTitle(Product item, String label){
		Context ctx = CtripBaseApplication.getInstance();
		Resources res = ctx.getResources();
		SpannableStringBuilder result = new SpannableStringBuilder();

		final int colorText = res.getColor(R.color.search_main_text);
		final int colorHighlight = Color.parseColor("#0086f6");
		final int colorLabel = res.getColor(R.color.search_second_text);
		
		String title = item.word;
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		
		// May stay null when there is no label and keywords is null. The value is passed straight
		// to MatchFinder.
		List<String> matchKeywords = this.keywords;
		if(!SearchUtils.isEmpty(label)){
			matchKeywords = new ArrayList<String>();
			matchKeywords.add(label.toLowerCase());
			if(keywords != null){
				matchKeywords.addAll(keywords);
			}
		}
		
		// The match ranges are applied to ssb, which holds only the title, so their offsets index
		// into the title before anything else is appended.
		List<MatchRange> ranges = MatchFinder.findMatches(matchKeywords, title);
		if (ranges != null && ranges.size()>0) {
			for (MatchRange range : ranges) {
				ssb.setSpan(new ForegroundColorSpan(colorHighlight), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		result.append(ssb);
		// The score is split at its last character. For "4.7X", "4.7" goes after a space in the
		// main text color with no size span (size 0), and "X" follows directly at 13dp in the
		// label color. A one-character score adds only that character.
		if(SearchImageHelper.isHotelType(item.type)){
			if(!SearchUtils.isEmpty(item.score)){
				appendSmallText(result, item.score.substring(0,item.score.length()-1), colorText, 0);
				appendText(result, item.score.substring(item.score.length()-1,item.score.length()), colorLabel, false, 13, false);
			}
			// The star text is added after a space, at 13dp in the label color.
			if(!SearchUtils.isEmpty(item.star)){
				appendSmallText(result, item.star, colorLabel, 13);
			}
		}
		
		// The leading space is inside the colored 11dp span, because the span starts at the old
		// length.
		if(!SearchUtils.isEmpty(item.visaPolicyType)){
			int pos = result.length();
			result.append(" ");
			result.append(item.visaPolicyType);
			int color = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_text1);
			result.setSpan(new ForegroundColorSpan(color), pos, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			result.setSpan(new AbsoluteSizeSpan(11, true), pos, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
	
	/**
	 * The value returned by appendBadgeSpan is ignored by the callers in this class.
	 */
	private int appendLabel(SpannableStringBuilder ssb, String label){
		return SearchImageHelper.appendBadgeSpan(ssb, context, label, false);
	}

	private <T> boolean isNotEmpty(Collection<T> list){
		return SearchUtils.isNotEmpty(list);
	}
	
	/**
	 * Returns null when alias is empty, which the callers use as "no alias". The whole alias is
	 * 13dp in the secondary color. Match spans are set after the base span and use the main text
	 * color, so matched parts stand out from the rest.
	 */
	private SpannableStringBuilder buildSubtitle(Product item, List<String> matchKeywords) {
		String text = item.alias;
		if (text != null && text.length() > 0) {
			if(matchKeywords == null){
				matchKeywords = new ArrayList<String>();
			}
			int colorHighlight = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_main_text);
			int colorNormal = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_second_text);
			SpannableStringBuilder result = new SpannableStringBuilder(text);
			result.setSpan(new ForegroundColorSpan(colorNormal), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			result.setSpan(new AbsoluteSizeSpan(13,true), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			List<MatchRange> ranges = MatchFinder.findMatches(matchKeywords, text);
			for (MatchRange range : ranges) {
				result.setSpan(new ForegroundColorSpan(colorHighlight), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return result;
		}
		return null;
	}

	/**
	 * Flight schedules get an empty line. Otherwise the order is district, zone, distance, type
	 * description, and parts that are empty are skipped.
	 */
	private SpannableStringBuilder buildMetaLine(Product item) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		if("flightschedule".equals(item.type)){
			return result;
		}
		String district = item.districtName;
		String type = item.typeDescription;
		String distanceText = item.distance;
		String location = item.zoneName;
		int color = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_second_text);
		// The district never gets a separator in front. Each later part gets the " ｜ " separator
		// once any earlier part is non-empty. For example, district "A", an empty zone, distance
		// "2km" and type "B" give "A ｜ 2km ｜ B".
		appendText(result, district, color, false, 13, false);
		boolean dot = !SearchUtils.isEmpty(district);
		appendStyledText(result, location, color, true, 13, false, dot);
		dot = (dot || !SearchUtils.isEmpty(location));
		appendStyledText(result, distanceText, color, true, 13, false, dot);
		dot = (dot || !SearchUtils.isEmpty(distanceText));
		appendStyledText(result, type, color, true, 13, false, dot);
		return result;
	}

	/**
	 * A null keyword list becomes an empty one. Only matched ranges get a span (the main text
	 * color), and the rest of the text keeps the TextView's own style.
	 */
	private SpannableStringBuilder buildKeywordText(String text, List<String> matchKeywords){
		if(matchKeywords == null){
			matchKeywords = new ArrayList<String>();
		}
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		int color = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_main_text);
		List<MatchRange> ranges = MatchFinder.findMatches(matchKeywords, text);
		for (MatchRange range : ranges) {
			result.setSpan(new ForegroundColorSpan(color), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	/**
	 * Always asks for a leading plain space when the builder already has text. A size of 0 adds no
	 * size span.
	 */
	private void appendSmallText(SpannableStringBuilder ssb, String text, int color, int size){
		appendText(ssb, text, color, true, size, false);
	}
	private void appendText(SpannableStringBuilder ssb, String text, int color, boolean appendDot, int textSize, boolean bold){
		appendStyledText(ssb, text, color, appendDot, textSize, bold, false);
	}
	/**
	 * Null or empty text appends nothing at all, separator included. appendDot2 chooses a
	 * full-width bar with a HighlightSpan in place of a plain space. The color, size and bold
	 * spans cover only the text, never the separator.
	 */
	private void appendStyledText(SpannableStringBuilder ssb, String text, int color, boolean appendDot, int textSize,boolean bold, boolean appendDot2){
		if(text != null && text.length()>0){
			if(appendDot && ssb.length()>0){
				if(appendDot2){
					SpannableStringBuilder dot = new SpannableStringBuilder(" \uff5c ");
					dot.setSpan(new HighlightSpan(8, Color.parseColor("#e0e0e0")), 0, dot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(dot);
				}else{
					ssb.append(" ");
				}
			}
			SpannableStringBuilder ss = new SpannableStringBuilder();
			// ss is new, so pos is always 0 and the color span covers the whole piece.
			int pos = ss.length();
			ss.append(text);
			ss.setSpan(new ForegroundColorSpan(color), pos, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if(textSize>0){
				ss.setSpan(new AbsoluteSizeSpan(textSize, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(bold){
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ssb.append(ss);
		}
	}
	
	/**
	 * Hides the three top-level containers, then shows the one that matches the case-insensitive
	 * type. poiadd, specificactivity and recinfo each reset the views and fill their own
	 * container. Every other type goes through the card path.
	 */
	private void bindContent(View root, Product item,ViewHolder holder){

		holder.topContainer.setVisibility(View.GONE);
		holder.poiContainer.setVisibility(View.GONE);
		holder.specificContainer.setVisibility(View.GONE);
		
		// The action button's tag holds the item, and the click listener set in createItemView
		// reads it back from there. The indicator is shown for every poiadd row except the first.
		if(item.type.equalsIgnoreCase("poiadd")){
			resetViews(holder, item);
			if(!item.first){
				holder.tagsIndicator.setVisibility(View.VISIBLE);
			}
			root.setBackgroundResource(0);
			holder.poiContainer.setVisibility(View.VISIBLE);
			SpannableStringBuilder title = buildTitle(item);
			holder.poiTitle.setText(title);
			if(SearchUtils.isEmpty(item.districtName)){
				holder.poiDetail.setVisibility(View.GONE);
			}else{
				holder.poiDetail.setVisibility(View.VISIBLE);
				holder.poiDetail.setText(item.districtName);
			}
			holder.poiAction.setTag(item);
		}else if(item.type.equalsIgnoreCase("specificactivity")){
			resetViews(holder, item);
			holder.specificBadge.setVisibility(View.GONE);
			holder.specificContainer.setVisibility(View.VISIBLE);
			// The title and description fall back to empty strings through nullToEmpty. The badge
			// shows only when labelInfo is visible.
			loadImage(holder.specificIcon, item.imageUrl, false);
			holder.specificTitle.setText(SearchUtils.nullToEmpty(item.word));
			holder.specificDesc.setText(SearchUtils.nullToEmpty(item.districtName));
			if(item.labelInfo != null && item.labelInfo.visible){
				holder.specificBadge.setVisibility(View.VISIBLE);
			}
		}else if(item.type.equalsIgnoreCase("recinfo")){
			resetViews(holder,item);
			holder.recinfoText.setVisibility(View.VISIBLE);
			// Uses the single keyword as the label, so it is highlighted along with the keywords
			// list.
			SpannableStringBuilder subtitleBuilder = buildHighlightedTitle(item, keyword);
			holder.recinfoText.setText(subtitleBuilder);
		}else{
			
			// The card path: bindResultCard resets the views and sets the title lines first, and
			// bindAuthor may then replace the main image.
			holder.topContainer.setVisibility(View.VISIBLE);
			
			//卡片样式
			bindResultCard(item, holder);
			
			//博主头像
			bindAuthor(item, holder);

			// Search bar keys only get a three-column grid of childTags. Flagship types get their
			// own layout. The tag list and child rows below only apply to the remaining types.
			if(SearchImageHelper.isSearchBarKey(item.type)){
				bindGridOnly(item, holder);
			}else if(isFlagshipType(item.type)){
				bindFlagship(holder, item);
			}else{

				// A selected product stops after the card and the author picture, so it gets no
				// tag grid and no child rows.
				if(item.selected){
					return;
				}
				//标签列表
				if (item.tagList != null && item.tagList.size() > 0) {
					holder.titleText.setMaxLines(2);
					// Sight and POI types always use 3 columns. Other types use 4 columns for 4
					// tags or for more than 6, and 3 for any other count. So 4 tags give 4
					// columns, 5 give 3, 7 give 4, and 2 give 3.
					int columns = 3;
					if(!SearchImageHelper.isSightOrPoi(item.type)){ //poi 景点每行3
						int size = item.tagList.size();
						if(size > 3 && (size <= 4 || size > 6) ) { //5或6个为每行3个
							columns = 4;//否则为每行4个
						}					
					}
					bindTagGrid(holder, item.tagList, columns);
					
				}

				//子商家列表
				if (item.childProducts != null && item.childProducts.size()>0) {
					// Child products take priority. The topic interest cards are only tried when
					// there are no children.
					holder.titleText.setMaxLines(2);
					holder.tagContainer.setVisibility(View.VISIBLE);
					bindItemList(holder.tagContainer, item.childProducts, item);
				}else if(item.type.equalsIgnoreCase("topic")){
					//主题信息列表
					if(item.hotelInterests != null && item.hotelInterests.size()>0){
						holder.tagContainer.setVisibility(View.VISIBLE);
						bindCards(holder.tagContainer, item.hotelInterests);
					}
				}
				
				// Replaces the 2dp top and bottom padding set by resetViews with 4dp on top and
				// none at the bottom.
				if(item.hasChildren){
					holder.rootView.setPadding(0, DeviceInfoUtil.getPixelFromDip(4), 0, 0);
				}
				
			}
		}
	}
	
	/**
	 * True for four store types. Only "flagshipstore" and "plantshipflag" get the full flagship
	 * look in bindFlagship.
	 */
	private boolean isFlagshipType(String type){
		return !SearchUtils.isEmpty(type) && (type.equalsIgnoreCase("hotelstore") || type.equalsIgnoreCase("tourstore") 
				|| type.equalsIgnoreCase("plantshipflag") || type.equalsIgnoreCase("flagshipstore"));
	
	}
	/**
	 * Starts by hiding every image, the tag container and the remark. It then shows the aux
	 * images, the main image or the left image, depending on the type and on imageUrl.
	 */
	private void bindFlagship(ViewHolder holder, Product item){
		String iconUrl = item.imageUrl;
		
		holder.leftImage.setVisibility(View.GONE);
		holder.mainImage.setVisibility(View.GONE);
		holder.iconSvg.setVisibility(View.GONE);
		
		holder.titleText.setSingleLine(true);
		
		holder.tagContainer.setVisibility(View.GONE);
		holder.badgeImage.setVisibility(View.GONE);
		holder.auxImage1.setVisibility(View.GONE);
		holder.auxImage2.setVisibility(View.GONE);
		holder.remark.setVisibility(View.GONE);
		
		boolean isFlagship = "flagshipstore".equalsIgnoreCase(item.type)
		|| item.type.equalsIgnoreCase("plantshipflag");
		// The title is made to wrap its content, so the district remark sits directly after it
		// instead of being pushed to the edge.
		if(!SearchUtils.isEmpty(item.districtName) && isFlagship){
			holder.titleText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText(item.districtName);
		}
		
		// Special brands use the aux image pair with radius 20. Others use the main image and
		// badge with radius 9, on the store background.
		if(isFlagship && !SearchUtils.isEmpty(iconUrl)){
			ImageView topMain = holder.mainImage;
			ImageView topBadge = holder.badgeImage;
			int radius = 9;
			if(item.specialBrand){
				topMain = holder.auxImage1;
				topBadge = holder.auxImage2;
				radius = 20;
			}else{
				holder.mainImage.setBackgroundResource(R.drawable.search_img_store_recommend_bg);
			}
			
			topMain.setVisibility(View.VISIBLE);
			
			SearchImageHelper.loadImageWithRadius(topMain, iconUrl, false, radius);
			if (!SearchUtils.isEmpty(item.subImageUrl)) {
				topBadge.setVisibility(View.VISIBLE);
				loadImage(topBadge,item.subImageUrl, false);
			}
		} else if (SearchUtils.isEmpty(iconUrl)){
			holder.mainImage.setVisibility(View.VISIBLE);
			
		} else{
			holder.leftImage.setVisibility(View.VISIBLE);
			loadImage(holder.leftImage, iconUrl, true);
		}
		
		int colorText = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_main_text);
		// A visible labelInfo shows the SVG icon. Its text, when present, replaces descText as
		// 13dp main-color text.
		if(item.labelInfo != null && item.labelInfo.visible){
			//外型 提示文本
			if(!SearchUtils.isEmpty(item.labelInfo.text)){
				String title = item.labelInfo.text;
				SpannableStringBuilder result = new SpannableStringBuilder(title);
				result.setSpan(new ForegroundColorSpan(colorText), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new AbsoluteSizeSpan(13,true), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.descText.setText(result);
			}
			holder.iconSvg.setVisibility(View.VISIBLE);
		}
				
		if(item.hotelInterests != null && item.hotelInterests.size()>0){
			// Flagship rows fill the built-in tags view. Other store types get a new tags view
			// added to tagContainer. That works without stacking copies because bindResultCard,
			// called earlier from bindContent, ran resetViews, which removed the container's old
			// children.
			if(isFlagship){
				holder.flagshipTags.setVisibility(View.VISIBLE);
				holder.flagshipTags.fillContent(item.hotelInterests);
			}else{
				holder.tagContainer.setVisibility(View.VISIBLE);
				SearchFlagshipTagsView view = new SearchFlagshipTagsView(context, null);
				holder.tagContainer.setPadding(DeviceUtil.getPixelFromDip(30), 0, DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10));
				holder.tagContainer.addView(view);
				view.fillContent(item.hotelInterests);
			}

		}
	}
	
	private void loadImage(ImageView imageView, String imageUrl, boolean isGif){
		SearchImageHelper.loadImage(imageView, imageUrl, isGif);
	}

	/*
	 * 纯标签，每行3个
	 */
	private void bindGridOnly(Product item, ViewHolder holder){
		// The grid gets 3 columns. With no childTags, bindTagGrid returns early and the grid stays
		// hidden as resetViews left it.
		holder.titleText.setSingleLine(true);
		bindTagGrid(holder, item.childTags, 3);
	}

	/**
	 * Covers "plantshipflag" and "hotplaylist". The remark shows only when districtName is set,
	 * but the returned flag depends on the type alone.
	 */
	private boolean bindPlantShip(ViewHolder holder, Product item){
		boolean isPlantShip = item.type.equalsIgnoreCase("plantshipflag") || "hotplaylist".equalsIgnoreCase(item.type);
		if(isPlantShip && !SearchUtils.isEmpty(item.districtName)){
			holder.titleText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText(item.districtName);
		}
		return isPlantShip;
	}
	
	/**
	 * Needed because holders are recycled across rows of different types: every optional part is
	 * hidden and the paddings are reset before any binder runs. The paddings depend on whether the
	 * item has tagList or childProducts entries, and on whether it is both selected and first.
	 */
	private void resetViews(ViewHolder holder,Product item) {
		holder.descText.setText("");
		holder.priceLine.setVisibility(View.GONE);
		holder.remark.setVisibility(View.GONE);
		holder.iconSvg.setVisibility(View.GONE);
		holder.iconImage.setVisibility(View.GONE);
		holder.subtitleText.setVisibility(View.GONE);
		
		holder.tagGrid.setVisibility(View.GONE);
		holder.tagContainer.setVisibility(View.GONE);
		holder.extraText.setVisibility(View.GONE);
		holder.leftImage.setVisibility(View.GONE);
		holder.mainImage.setBackgroundResource(0);
		holder.badgeImage.setVisibility(View.GONE);
		holder.auxImage1.setVisibility(View.GONE);
		holder.auxImage2.setVisibility(View.GONE);

		holder.pictureContainer.setVisibility(View.GONE);
		holder.tagsIndicator.setVisibility(View.GONE);
		holder.tipText.setVisibility(View.GONE);

		holder.flagshipTags.setVisibility(View.GONE);
		
		// Removes views added by earlier binds (interest cards, child rows, flagship tag views),
		// so each bind starts from an empty container.
		holder.tagContainer.removeAllViews();
		holder.tagContainer.setPadding(DeviceInfoUtil.getPixelFromDip(1), 0, DeviceInfoUtil.getPixelFromDip(1), 0);

		int p = DeviceInfoUtil.getPixelFromDip(2);
		holder.rootView.setPadding(0, p, 0, p);
		holder.infoContainer.setMinimumWidth(DeviceInfoUtil.getPixelFromDip(60));
		holder.tagGrid.setPadding(DeviceInfoUtil.getPixelFromDip(16), 0, DeviceInfoUtil.getPixelFromDip(1), DeviceInfoUtil.getPixelFromDip(5));
		if(isNotEmpty(item.tagList)){
			holder.topContainer.setPadding(0, DeviceInfoUtil.getPixelFromDip(2), 0, 0);
		}else{
			holder.topContainer.setPadding(0, DeviceInfoUtil.getPixelFromDip(2), 0, DeviceInfoUtil.getPixelFromDip(2));
		}
		
		if(isNotEmpty(item.childProducts)){
			// With child rows present, the grid's bottom padding shrinks from 5dp to 3dp.
			holder.tagGrid.setPadding(DeviceInfoUtil.getPixelFromDip(16), 0, DeviceInfoUtil.getPixelFromDip(1), DeviceInfoUtil.getPixelFromDip(3));
		}
		if(item.selected && item.first){
			holder.infoContainer.setPadding(0, 0, 0, 0);
			holder.bottomDivider.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(5));
		}else{
			holder.infoContainer.setPadding(0, DeviceInfoUtil.getPixelFromDip(4), 0, 0);
			holder.bottomDivider.setPadding(0, DeviceInfoUtil.getPixelFromDip(5), 0, DeviceInfoUtil.getPixelFromDip(5));
		}

		holder.recinfoText.setVisibility(View.GONE);
	}
	
	/**
	 * Always calls resetViews first. The title is then set up in one of four ways: flight
	 * schedule, flagship types (which return early and skip the content section), plant-ship
	 * types, and the general layout with its wrap decisions.
	 */
	private void bindResultCard(Product item, ViewHolder holder) {
		resetViews(holder,item);
		SpannableStringBuilder titleBuilder = buildTitle(item);
        String priceValue = "";
        if("flightschedule".equals(item.type)){
        	// Flight titles have a fixed 65dp width on one line. The route line shows departure
        	// city and airport, then a string resource, then arrival city and airport, all in the
        	// flight color.
        	holder.titleText.getLayoutParams().width = DeviceInfoUtil.getPixelFromDip(65);
        	holder.titleText.setText(titleBuilder);
        	holder.titleText.setSingleLine(true);
        	holder.priceLine.setVisibility(View.VISIBLE);
        	
        	SpannableStringBuilder routeBuilder = new SpannableStringBuilder();
        	int pos = routeBuilder.length();
        	routeBuilder.append(item.departureCity + item.departureAirport + " ");
        	routeBuilder.append(context.getString(1409679382));
        	routeBuilder.append(" "+item.arrivalCity + item.arrivalAirport);
            int color = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_flight_bg);
        	routeBuilder.setSpan(new ForegroundColorSpan(color), pos, routeBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.priceLine.setText(routeBuilder);
        }else{
        	if(isFlagshipType(item.type)){
				holder.titleText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			    holder.titleText.setSingleLine(false);
			    holder.titleText.setMaxLines(2);
			    holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
				holder.titleText.setText(titleBuilder);
        		return;
        	}

	        // Plant-ship titles stay on one line with no alias or meta text. Only the remark may
	        // follow.
	        boolean isPlantShip = bindPlantShip(holder, item);
	        if(isPlantShip){
	        	holder.titleText.setSingleLine(true);
	        	holder.titleText.setText(titleBuilder);
	        }else{
		        holder.titleText.setSingleLine(false);
				holder.titleText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		        //专门针对全局搜索，将别名和父级合并为一行
				SpannableStringBuilder subtitleBuilder = buildSubtitle(item,keywords);
				// Always a non-null builder, possibly empty, so it can be appended or measured
				// without a null check.
				SpannableStringBuilder metaLine =  buildMetaLine(item);
                //handle price
                String priceTag = "";
                // priceFactor widens the fraction of contentWidth passed to needsWrap as
                // widthFactor: 0.95 + 0.03 for a priceTag cut to 5 characters, 0.95 + 0.02 for a
                // shorter one. Example: priceTag "ABCDEFG" becomes "ABCDE" and priceValue becomes
                // "ABCDE" + price.
                float priceFactor = 0.0f;
                if(item.priceTag != null && !SearchUtils.isEmpty(item.price)){
                	if(item.priceTag.length()>5){
                		priceTag = item.priceTag.substring(0, 5);
                		priceFactor = 0.03f;
                	}else if(item.priceTag.length()>0){
                		priceTag = item.priceTag;
                		priceFactor = 0.02f;
                	}
                	priceValue = priceTag + item.price;
                }
				//左侧icon
				SpannableStringBuilder preLabel = null;
				boolean wrapLine = false;
				// A positive width means a medal badge is needed. With getLines set, needsWrap
				// asks whether the badge still fits on the title's last line. If not, the badge
				// goes to the start of the second line; otherwise it is appended to the title.
				int iconWidth = SearchImageHelper.getSpecialIconWidth(item.medalType);
				if(iconWidth > 0){
					wrapLine = needsWrap(holder.titleText,titleBuilder.toString(),holder.subtitleText,null,contentWidth,priceFactor + 0.95f,2,iconWidth,true,priceValue);
					if(wrapLine){
						preLabel = new SpannableStringBuilder();
						appendLabel(preLabel, item.medalType);
						preLabel.append(" ");
					}else{
						//NOTE:无法在左侧放置时，移动到内容中
						appendLabel(titleBuilder, item.medalType);
					}
				}
				boolean hasExtraTag = !SearchUtils.isEmpty(item.extraTag);
				// The extra tag adds 52dp to iconWidth, so every later needsWrap call also
				// reserves that space. Whether the badge lands in the title or on the second line,
				// wrapLine becomes true.
				if(hasExtraTag){
					iconWidth += DeviceUtil.getPixelFromDip(52);
					if(!needsWrap(holder.titleText,titleBuilder.toString(),holder.subtitleText,null,contentWidth,priceFactor + 0.95f,2,iconWidth,true,priceValue)){
						SearchImageHelper.appendBadgeSpan(titleBuilder, context, null,true);
					}else{
						if(preLabel == null){
							preLabel = new SpannableStringBuilder();
						}
						SearchImageHelper.appendBadgeSpan(preLabel, context, null,true);
						preLabel.append(" ");
					}
					wrapLine = true;
				}
				//检测别名是否需要换行，需要换行则meta放在第二行显示
				if (subtitleBuilder != null && !wrapLine) {
					// A factor of 0.92 leaves a little less room for the alias than the 0.95 used
					// for the other pieces. When the alias fits, it joins the title after a space.
					wrapLine = needsWrap(holder.titleText,titleBuilder.toString(),holder.subtitleText,subtitleBuilder.toString(),contentWidth,priceFactor + 0.92f,2,iconWidth,false,priceValue);
					if (!wrapLine) {
						titleBuilder.append(" ");
						titleBuilder.append(subtitleBuilder);
					}
				}
				// When wrapping and an alias exists, the meta line joins the alias on the second
				// line, after a space.
				if(subtitleBuilder != null && wrapLine){
					if(subtitleBuilder.length()>0){
						subtitleBuilder.append(" ");
					}
					subtitleBuilder.append(metaLine);
				}else{
					// Without an alias, or once the alias is already in the title, the meta line
					// becomes the subtitle. If no wrap has been decided yet, the meta line is
					// measured against the current title, and an extra tag always forces the wrap.
					if(!wrapLine && metaLine.toString().length() > 0){
						if(!hasExtraTag && !needsWrap(holder.titleText,titleBuilder.toString(),holder.subtitleText,metaLine.toString(),contentWidth,priceFactor + 0.95f,2,iconWidth,false,priceValue)){
							wrapLine = false;
						}else{
							wrapLine = true;
						}
					}
					subtitleBuilder = metaLine;
				}
				holder.titleText.setMaxLines(2);
				holder.titleText.setEllipsize(TextUtils.TruncateAt.END);

                // On the wrap path, the badges in preLabel lead the second line, followed by the
                // subtitle and then the colored topic text. preLabel is only used when iconWidth
                // is positive.
                if(wrapLine){//别名+地区后
					holder.titleText.setText(titleBuilder);
					if(iconWidth > 0 && preLabel != null){
						holder.subtitleText.setVisibility(View.VISIBLE);
						preLabel.append(subtitleBuilder);
						appendStyledText(preLabel, item.colorText, Color.parseColor("#CB9766"), true, 13, false, false); //专题颜色
						holder.subtitleText.setText(preLabel);
					}else{
						appendStyledText(subtitleBuilder, item.colorText, Color.parseColor("#CB9766"), true, 13, false, false); //专题颜色
						// When the subtitle ends up empty, subtitleText stays hidden as resetViews
						// left it.
						if(subtitleBuilder.length()>0){
							holder.subtitleText.setText(subtitleBuilder);
							holder.subtitleText.setVisibility(View.VISIBLE);
						}
					}
					holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }else{
                	// On the single-line path, the meta text is added to the title. The topic text
                	// is then measured and either appended or shown alone on the subtitle line.
                	if(subtitleBuilder.length()>0){
                		titleBuilder.append(" ");
                		titleBuilder.append(subtitleBuilder);
                	}
                	if(!SearchUtils.isEmpty(item.colorText)){
                		boolean needsWrapTopic = needsWrap(holder.titleText,titleBuilder.toString(),holder.subtitleText,item.colorText,contentWidth,priceFactor + 0.95f,2,iconWidth,false,priceValue);
                		if(!needsWrapTopic){
            				appendStyledText(titleBuilder, item.colorText, Color.parseColor("#CB9766"), true, 13, false, false); //专题颜色
                		 }else{
            				holder.subtitleText.setVisibility(View.VISIBLE);
            				holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            				SpannableStringBuilder subtitleBuilderColorText = new SpannableStringBuilder();
            				appendStyledText(subtitleBuilderColorText, item.colorText, Color.parseColor("#CB9766"), true, 13, false, false); //专题颜色
            				holder.subtitleText.setText(subtitleBuilderColorText);
                		 }
                	 }
					holder.titleText.setText(titleBuilder);
                }
	        }
        }
        // Both lower containers are hidden here, and one of them is shown below depending on the
        // type.
        holder.contentContainer.setVisibility(View.GONE);
        holder.pictureContainer.setVisibility(View.GONE);
		if (item.type.equalsIgnoreCase("tripshoot") || "districttripshoot".equalsIgnoreCase(item.type)
				|| "districtthemetripshoot".equalsIgnoreCase(item.type) || "themetripshoot".equalsIgnoreCase(item.type)) {
			// Trip-shoot rows with numText show a picture block, using up to the first two entries
			// of images. Without numText they fall back to the same layout used by all other
			// types.
			if(!SearchUtils.isEmpty(item.numText)){
				holder.pictureContainer.setVisibility(View.VISIBLE);
				String url1 = null;
				String url2= null;
				if(item.images!=null){ //图片
					url1 = item.images.size()>0? item.images.get(0) : null;
					url2 = item.images.size()>1? item.images.get(1) : null;
				}
				bindPictures(holder, item.numText, url1, url2);
			}else {
				// fallback to tag style
				holder.contentContainer.setVisibility(View.VISIBLE);
				boolean showIcon = item.labelInfo!= null && item.labelInfo.visible;
				if(showIcon){ 
					if(SearchImageHelper.isAutoSearchBar(item.type)){
						holder.iconImage.setVisibility(View.VISIBLE);
					}else{
						holder.iconSvg.setVisibility(View.VISIBLE);
					}
				}
				// Writes the label text into the model's price. On later binds of the same
				// product, price is no longer empty, so this condition stays false.
				if(item.labelInfo != null && !SearchUtils.isEmpty(item.labelInfo.text) && SearchUtils.isEmpty(item.price) && SearchUtils.isEmpty(item.numText) ){
					item.price = item.labelInfo.text;
				}
				bindPriceText(item,holder.descText);
				if(item.comment != null && item.comment.length()>0){
					holder.extraText.setVisibility(View.VISIBLE);
					holder.bottomDivider.setPadding(0, DeviceInfoUtil.getPixelFromDip(6), 0, 0);
					bindKeywordText(item.comment, keywords, holder.extraText);
				}
				// The tip shows the full priceTag, even though priceValue used at most its first 5
				// characters.
				if(!SearchUtils.isEmpty(priceValue) && item.priceTag != null && item.priceTag.length()>0){
					holder.tipText.setVisibility(View.VISIBLE);//处理价格集合类型
					holder.tipText.setText(item.priceTag);
				}
			}
		} else {
            // Same content layout as the trip-shoot fallback: a label icon chosen by
            // isAutoSearchBar, the price line, the comment line and the price tag tip.
            boolean showIcon = item.labelInfo!= null && item.labelInfo.visible;
			holder.contentContainer.setVisibility(View.VISIBLE);
			if(showIcon){
				if(SearchImageHelper.isAutoSearchBar(item.type)){
					holder.iconImage.setVisibility(View.VISIBLE);
				}else{
					holder.iconSvg.setVisibility(View.VISIBLE);
				}
			}
			// Writes into the model in the same way as the trip-shoot branch, so the value
			// persists on the product.
			if(item.labelInfo != null && !SearchUtils.isEmpty(item.labelInfo.text) && SearchUtils.isEmpty(item.price) && SearchUtils.isEmpty(item.numText) ){
				item.price = item.labelInfo.text;
			}
			bindPriceText(item,holder.descText);
			if(item.comment != null && item.comment.length()>0){
				holder.extraText.setVisibility(View.VISIBLE);
				holder.bottomDivider.setPadding(0, DeviceInfoUtil.getPixelFromDip(6), 0, 0);
				bindKeywordText(item.comment, keywords, holder.extraText);
			}
			if(!SearchUtils.isEmpty(priceValue) && item.priceTag != null && item.priceTag.length()>0){
				holder.tipText.setVisibility(View.VISIBLE);//处理价格集合类型
				holder.tipText.setText(item.priceTag);
			}
		}
	}
	
	/**
	 * Both pictures are hidden first, then each one with a non-empty URL is shown with radius 12,
	 * so a recycled row never keeps an old picture visible.
	 */
	private void bindPictures(ViewHolder holder, String title, String url1, String url2){
		holder.pictureTitle.setText(title);
		holder.picture1.setVisibility(View.GONE);
		holder.picture2.setVisibility(View.GONE);
		if(!SearchUtils.isEmpty(url1)){
			holder.picture1.setVisibility(View.VISIBLE);
			SearchImageHelper.loadImageWithRadius(holder.picture1, url1, false, 12);
		}
		
		if(!SearchUtils.isEmpty(url2)){
			holder.picture2.setVisibility(View.VISIBLE);
			SearchImageHelper.loadImageWithRadius(holder.picture2, url2, false, 12);
		}
		
	}
	
	private void bindKeywordText(String comment, List<String> keywords,TextView textView){
		SpannableStringBuilder sb = buildKeywordText(comment, keywords);
		textView.setText(sb);
	}
	
	/**
	 * Builds the description line: an optional 11dp priceDescription, then either a formatted
	 * price or numText. When price and numText are both empty, the text is not set, and descText
	 * keeps the empty text from resetViews.
	 */
	private void bindPriceText(Product item, TextView view){
		
		int colorLabel = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_text1);
		int colorDisable = CtripBaseApplication.getInstance().getResources().getColor(R.color.search_second_text);
		
		String afterStr = context.getString(1409679384);
		String orignStr = context.getString(1409679385);
		
		String priceStart = item.price;
		String priceEnd = item.numText;
		
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if(!SearchUtils.isEmpty(item.priceDescription)){
			SpannableStringBuilder origin = new SpannableStringBuilder(item.priceDescription);
			origin.setSpan(new ForegroundColorSpan(colorDisable), 0, origin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			origin.setSpan(new AbsoluteSizeSpan(11, true), 0, origin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(origin);
		}
		
		if(!SearchUtils.isEmpty(priceStart)){
            // Only prices that start with ¥, ￥ or $ get split formatting. replace removes every
            // copy of that symbol, not just the first.
            if(priceStart.startsWith("\u00A5") || priceStart.startsWith("\uFFE5") || priceStart.startsWith("$")){
                String currency = priceStart.substring(0,1);
                priceStart = priceStart.replace(currency, "");
                boolean hasAfter;
                String suffix;
                // The trailing text is orignStr when the price contains it, otherwise " " plus
                // afterStr when the price contains that, otherwise nothing. Both are removed from
                // the number before it is trimmed.
                if(afterStr!=null && priceStart.contains(afterStr)){
                    suffix = " " + afterStr;
                    priceStart = priceStart.replace(afterStr, "");
                    hasAfter = true;
                }else{
                    suffix = "";
                    hasAfter = false;
                }

                if(orignStr!=null && priceStart.contains(orignStr)){
                    priceStart = priceStart.replace(orignStr, "");
                    hasAfter = true;
                }else{
                    orignStr = suffix;
                }

                priceStart = priceStart.trim();

                SpannableStringBuilder ssbCurrency = new SpannableStringBuilder(currency);
                SpannableStringBuilder ssbAfter = new SpannableStringBuilder(orignStr);
                int pos = ssbCurrency.length();
                ssbCurrency.setSpan(new ForegroundColorSpan(colorLabel), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbCurrency.setSpan(new AbsoluteSizeSpan(11, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(ssbCurrency);

                // The number follows the currency with no space (appendDot is false), bold in the
                // label color with no size span. For "$120" the result is "$" at 11dp, then a bold
                // "120".
                appendText(sb, priceStart, colorLabel, false, 0, true);

                if(hasAfter){
                    ssbAfter.setSpan(new ForegroundColorSpan(colorDisable), 0, ssbAfter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssbAfter.setSpan(new AbsoluteSizeSpan(11, true), 0, ssbAfter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(ssbAfter);
                }
            }else{
                // Prices without a currency symbol are shown whole at 12dp in the disabled color.
                appendText(sb, priceStart, colorDisable, false, 12, false);
            }
            view.setText(sb);
        }else if(!SearchUtils.isEmpty(priceEnd)){
            appendText(sb, priceEnd, colorDisable, false, 12, false);
            view.setText(sb);
        }

	}


	/**
	 * Empty or null tags leave the grid as the caller left it. Otherwise a new adapter is created
	 * on every bind, with click routing through createTagAdapter.
	 */
	private void bindTagGrid(ViewHolder holder, List<SearchResult.Tag> tags, int columns) {
		if(tags == null || tags.size() == 0) {
			return;
		}
		holder.tagGrid.setVisibility(View.VISIBLE);
		holder.tagGrid.setNumColumns(columns);
		SearchResultAdapter3 tagAdapter = createTagAdapter();
		holder.tagGrid.setAdapter(tagAdapter);
		tagAdapter.setItems(tags);
		tagAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills three fixed card slots from the first three interests, and any further interests are
	 * not shown. Slots without data are INVISIBLE, not GONE, so they keep their layout space. Each
	 * card maps imageUrl to the picture, brief to the title image and logo to the title text.
	 */
	private void bindCards(LinearLayout contentLayout, final List<HotelInterest> childProducts) {
		contentLayout.removeAllViews();
		
		View layout = inflater.inflate(R.layout.search_item_result_cards, null);
		List<ViewHolder> arrays = new ArrayList<ViewHolder>();
        ViewHolder holder1 = new ViewHolder();
		holder1.rootView = layout.findViewById(R.id.search_result_item_cards_wrapper1);
		holder1.cardImage = (SearchImageView) layout.findViewById(R.id.search_result_item_card_img1);
		holder1.mainImage =  (ImageView) layout.findViewById(R.id.search_result_item_card_title1img);
		holder1.badgeImage =  (ImageView) layout.findViewById(R.id.search_result_item_card_label1);
		holder1.titleText =  (TextView) layout.findViewById(R.id.search_result_item_card_title1);
		arrays.add(holder1);
        ViewHolder holder2 = new ViewHolder();
		holder2.rootView = layout.findViewById(R.id.search_result_item_cards_wrapper2);
		holder2.cardImage = (SearchImageView) layout.findViewById(R.id.search_result_item_card_img2);
		holder2.badgeImage = (ImageView) layout.findViewById(R.id.search_result_item_card_label2);
		holder2.mainImage =  (ImageView) layout.findViewById(R.id.search_result_item_card_title2img);
		holder2.titleText =  (TextView) layout.findViewById(R.id.search_result_item_card_title2);
		arrays.add(holder2);
        ViewHolder holder3 = new ViewHolder();
		holder3.rootView = layout.findViewById(R.id.search_result_item_cards_wrapper3);
		holder3.cardImage = (SearchImageView) layout.findViewById(R.id.search_result_item_card_img3);
		holder3.badgeImage = (ImageView) layout.findViewById(R.id.search_result_item_card_label3);
		holder3.mainImage =  (ImageView) layout.findViewById(R.id.search_result_item_card_title3img);
		holder3.titleText =  (TextView) layout.findViewById(R.id.search_result_item_card_title3);
		arrays.add(holder3);
		
		contentLayout.addView(layout);
		
		for(int i=0;i<arrays.size();i++){
			ViewHolder wrapper = arrays.get(i);
			// Applied to each of the three slots, including the ones hidden below.
			wrapper.cardImage.setScaleType(1, 1.4305556F);
			
			if(childProducts.size()<=i){
				wrapper.rootView.setVisibility(View.INVISIBLE);
				continue;
			}
			
			wrapper.rootView.setVisibility(View.VISIBLE);
			
			final HotelInterest item = childProducts.get(i);
			
			loadImage(wrapper.cardImage, item.imageUrl, false);
			SearchImageHelper.loadImageFull(wrapper.mainImage, item.brief, false, 8, 1, -1, 0);
			wrapper.titleText.setText(item.logo);

			if(wrapper.badgeImage != null){
				wrapper.badgeImage.setVisibility(View.GONE);
				// The badge appears only when both subImageUrl and brief are present.
				if(!SearchUtils.isEmpty(item.subImageUrl) && !SearchUtils.isEmpty(item.brief)){
					loadImage(wrapper.badgeImage,item.subImageUrl, false);
					wrapper.badgeImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Every child gets a newly inflated item view, without reuse, bound only through
	 * bindResultCard, so children never get tag grids or nested children. A click reports the
	 * child's own index along with the parent product.
	 */
	private void bindItemList(LinearLayout contentLayout, final List<Product> childProducts, final SearchResult.Product parentProduct) {
		contentLayout.removeAllViews();
		for (int i = 0; i < childProducts.size(); i++) {
			Product child = childProducts.get(i);
			ViewHolder holder = new ViewHolder();
			View item = createItemView(holder);
			item.setBackgroundResource(R.drawable.search_list_item_bg);
			bindResultCard(child, holder);
			item.setTag(child);
			contentLayout.addView(item);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null && v.getTag() instanceof SearchResult.Product) {
						SearchResult.Product product = (SearchResult.Product) v.getTag();
						int position = product.index;
						if (listener != null) {
							listener.onSubItemClick(position, product, parentProduct);
						}
					}
				}
			});
		}
	}

	/**
	 * Inflates one item view and fills every holder field from it. rootView is the inflated view
	 * itself, so the paddings set in resetViews and bindContent apply to the whole row.
	 */
	private View createItemView(ViewHolder holder) {
		View item = inflater.inflate(R.layout.search_item_result_item, null);
		holder.titleText = (TextView) item.findViewById(R.id.search_result_item_line1);
		holder.subtitleText = (TextView) item.findViewById(R.id.search_result_item_line2);
		holder.priceLine = (TextView) item.findViewById(R.id.search_result_item_priceline);
		holder.remark = (TextView) item.findViewById(R.id.search_result_item_remark);
		holder.descText = (TextView) item.findViewById(R.id.search_result_item_line3);
		holder.iconSvg = (SVGImageView) item.findViewById(R.id.search_result_item_svg);
		holder.iconImage = (ImageView) item.findViewById(R.id.search_result_item_icon);
		
		holder.tagGrid =  (GridView) item.findViewById(R.id.search_result_item_tags);
		holder.tagContainer = (LinearLayout) item.findViewById(R.id.search_result_item_children);
		holder.extraText =  (TextView) item.findViewById(R.id.search_result_item_line4);
		holder.bottomDivider = item.findViewById(R.id.search_result_item_divider);
		holder.leftImage = (ImageView) item.findViewById(R.id.search_result_item_leftimage); 
		holder.mainImage = (ImageView) item.findViewById(R.id.search_result_item_img);

		holder.topContainer = item.findViewById(R.id.search_result_item_top_container);
		holder.infoContainer = (LinearLayout) item.findViewById(R.id.search_result_item_infos);
		holder.tipText = (TextView) item.findViewById(R.id.search_result_item_tip);
		holder.contentContainer = (LinearLayout) item.findViewById(R.id.search_result_item_content_container);
		holder.pictureContainer =   item.findViewById(R.id.search_result_item_picture_container);
		holder.picture1 = (ImageView) item.findViewById(R.id.search_result_item_picture1);
		holder.picture2 = (ImageView) item.findViewById(R.id.search_result_item_picture2);
		holder.pictureTitle = (TextView) item.findViewById(R.id.search_result_item_picture_title);
		holder.tagsIndicator = item.findViewById(R.id.search_result_item_indicator);
		
		holder.badgeImage = (ImageView) item.findViewById(R.id.search_result_item_img_right2);
		holder.auxImage1 = (ImageView) item.findViewById(R.id.search_result_item_img_right3);
		holder.auxImage2 = (ImageView) item.findViewById(R.id.search_result_item_img_right4);
		holder.flagshipTags = (SearchFlagshipTagsView) item.findViewById(R.id.search_result_item_flagship_tags);
		
		holder.poiContainer = item.findViewById(R.id.search_result_item_poi_container);
		holder.poiTitle = (TextView) item.findViewById(R.id.search_result_item_poi_tag);
		holder.poiDetail = (TextView) item.findViewById(R.id.search_result_item_poi_detail);
		holder.poiAction = (TextView) item.findViewById(R.id.search_result_item_poi_action);
		
		// Attached once per created view. At click time it reads the product that the poiadd
		// branch stores as the button's tag, and passes that product as both child and parent.
		holder.poiAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (view.getTag() != null && view.getTag() instanceof SearchResult.Product) {
					SearchResult.Product product = (SearchResult.Product) view.getTag();
					int position = product.index;
					if (listener != null) {
						listener.onSubItemClick(position, product, product);
					}
				}
			}
		});
		// Fixed blue rounded background with radius 4.
		holder.poiAction.setBackground(SearchUtils.createRoundedDrawable(Color.parseColor("#0086F6"), 4 ,true));
		
		holder.extraContainer = item.findViewById(R.id.search_result_item_extra_container);
		
		holder.specificContainer = item.findViewById(R.id.search_result_item_specialactivity);
		holder.specificIcon = (ImageView) item.findViewById(R.id.search_result_item_specialactivity_logo);
		holder.specificTitle = (TextView) item.findViewById(R.id.search_result_item_specialactivity_name);
		holder.specificDesc = (TextView) item.findViewById(R.id.search_result_item_specialactivity_desc);
		holder.specificBadge = item.findViewById(R.id.search_result_item_specialactivity_badge);
		holder.recinfoText =  (TextView) item.findViewById(R.id.search_item_result_item_recinfo_text);
		
		holder.rootView = item;
		item.setBackgroundResource(R.drawable.search_list_item_focused);
		
		return item;
	}
	
	/**
	 * One holder type is used for item rows, child rows and interest cards. In bindCards only
	 * rootView, cardImage, mainImage, badgeImage and titleText are set, and the other fields stay
	 * null.
	 */
	private static class ViewHolder{

		public View rootView;
		public SearchImageView cardImage;
		public TextView titleText;
		public TextView subtitleText;
		public TextView descText;
		public TextView extraText;
		public TextView priceLine;//拼接城市
		public TextView remark;
		public SVGImageView iconSvg;
		public ImageView iconImage;

		public GridView tagGrid;
		public LinearLayout tagContainer;
		public View bottomDivider;

		public ImageView leftImage;
		//种类icon
		public ImageView mainImage;

		public View topContainer;
		public LinearLayout infoContainer;
		public TextView tipText;
		public LinearLayout contentContainer;
		public View pictureContainer;
		public ImageView picture1;
		public ImageView picture2;
		public TextView pictureTitle;
		public View tagsIndicator;

		public ImageView badgeImage;
		public ImageView auxImage1;
		public ImageView auxImage2;
		public SearchFlagshipTagsView flagshipTags;
		
		public View poiContainer;
		public TextView poiTitle;
		public TextView poiDetail;
		public TextView poiAction;
		
		public View extraContainer;
		
		public View specificContainer;
		public ImageView specificIcon;
		public TextView specificTitle;
		public TextView specificDesc;
		public View specificBadge;
		public TextView recinfoText;
	}
	
	/**
	 * Views of a tags row, looked up once when the row is created and reused on every rebind.
	 */
	private static class TagsViewHolder{
		public SearchTagsView tagsView;
		public ImageView iconView;
		public View emptyView;
	}
	
	//判断标题是否放不下左侧图标或第二段文字，需要换行显示
	public boolean needsWrap(TextView tvTitle, String title, TextView tvSub, String sub, int maxLineWidth,float widthFactor,  int titleMaxLines,
			int leftImgWidth, boolean getLines, String price) {
		// An empty title never needs a wrap, whatever the other arguments are.
		if (SearchUtils.isEmpty(title)) {
			return false;
		}
		float maxWidth = maxLineWidth;
		Paint p = tvTitle.getPaint();
		Paint subP = tvSub.getPaint();
		float w1 = p.measureText(title);
		float marginRight;
		// A price wider than 60dp shrinks the usable line width by the excess. If maxWidth is 762,
		// the price measures 200px and 60dp is 180px, then marginRight is 742.
		if (!SearchUtils.isEmpty(price))// 有价格
		{
			float priceW = p.measureText(price);
			float maxPriceW = DeviceInfoUtil.getPixelFromDip(60);
			if (maxPriceW < priceW) {
				marginRight = maxWidth - (priceW - maxPriceW);
			} else {
				marginRight = maxWidth;
			}
		} else {
			marginRight = maxWidth;
		}
		// The width of one space in the title paint, reserved between the title and the next
		// piece.
		float preMargin = p.measureText(" ");
		if (getLines) {
			LogUtil.d("GlobalSearch", "test -11122-- " + title + " " + w1 + " " + marginRight + " " + leftImgWidth + " ");
		}
		// w1 % marginRight is the width already used on the title's last line. With marginRight
		// 700, a 900px title, a 60px icon and a 10px space: 200 + 60 + 10 = 270 fits, and 900 is
		// below 1400, so the result is false and the icon stays inline.
		if (getLines && leftImgWidth > 0 && ((w1 % marginRight) + leftImgWidth + preMargin > marginRight || w1 >= (titleMaxLines * marginRight))) {
			return true;
		}
		if (!getLines && !SearchUtils.isEmpty(sub)) {
			float titleWidth = w1 + leftImgWidth;
			float subWidth =  subP.measureText(sub);
			// The free width on the last line uses maxWidth scaled by widthFactor, not
			// marginRight. Example: 600 * 0.95 - (120 % 580) - 10 = 440, so a 300px sub fits and
			// the result is false.
			float subMargin = maxWidth * widthFactor - (titleWidth % marginRight) - preMargin;
			LogUtil.d("GlobalSearch","get width: " + marginRight  + " " + titleWidth + "  " + subWidth + " " + subMargin);
			// A sub as wide as a full line, or a title that already fills titleMaxLines lines,
			// always forces the wrap.
			if(subWidth >= marginRight || titleWidth >= (marginRight * titleMaxLines)) {
				return true;
			}
			return subMargin < subWidth;
		}
		// Reached when getLines is set but the icon fits, or when sub is empty.
		return false;
	}
	
	/**
	 * Row callbacks. onItemClick and onTagClick receive the adapter position. onSubItemClick
	 * receives the index stored on the product, along with the child and its parent.
	 */
	public static interface ItemActionListener {
		
		public void onItemClick(SearchResult.Product item, int position);

		public void onTagClick(SearchResult.Product item, int position, Tag tag);

		public void onSubItemClick(int position,SearchResult.Product child, SearchResult.Product parent);
	}
}

/*
 * Draws rows of a search-suggestion list whose elements are OptionalValue wrappers around
 * SearchItem; a row with no value is returned without binding any data. For each row with a value,
 * getView builds one styled string: the suggestion word with the typed keyword highlighted, then a
 * district part split around price markers, then an optional zone, and for hotel types a second
 * line with price and star. setKeyword must be given a non-null keyword before such rows are
 * drawn, since getView lowercases it. The arrow button on a row copies that row's word into the
 * search field. setCategoryIcon maps an item type to an SVG icon and tint.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.search.R;
import ctrip.android.search.helper.CenteredImageSpan;
import ctrip.android.search.helper.KeywordMatcher;
import ctrip.android.search.model.SearchResponse.SearchItem;
import ctrip.android.search.util.BatchArrayAdapter;
import ctrip.android.search.util.OptionalValue;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuggestAdapter extends BatchArrayAdapter<OptionalValue<SearchItem>> {

	/**
	 * The search field that the arrow button on each row writes into.
	 */
	private EditText searchEditText = null;
	private LayoutInflater	inflater;
	/**
	 * Read by getView to find the match in each word; it must not be null once any row with a
	 * value is bound.
	 */
	private String keyword;
	private Context context;

	public SuggestAdapter(Context context, EditText searchEditText) {
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.searchEditText = searchEditText;
		this.context = context;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void addAll(Collection<? extends OptionalValue<SearchItem>> collection) {
        // An empty collection never reaches super.addAll. A non-empty one is copied element by
        // element into a new list before being passed on.
        if (collection.size() != 0) {
            List<OptionalValue<SearchItem>> newCollection = new ArrayList<OptionalValue<SearchItem>>();
            for(OptionalValue<SearchItem> value : collection) {
                newCollection.add(value);
            }
            super.addAll(newCollection);
        }
	}
    
    @Override
    public boolean isEnabled(int position) {
          return super.isEnabled(position); 
    }
        
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.global_search_suggest_item, null);

			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.content);
			holder.toSearchView = (ImageView) convertView.findViewById(R.id.to_search);
 			// Hidden at creation; further down, each bound row sets it again by type.
 			holder.toSearchView.setVisibility(View.GONE);
			holder.iconView = (ImageView) convertView.findViewById(R.id.suggest_search_icon);
			holder.flightView = (TextView) convertView.findViewById(R.id.flight_content);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may still show a flightschedule row's flight
		// view; only the flightschedule branch turns it back on.
		holder.flightView.setVisibility(View.GONE);

		OptionalValue<SearchItem> value = getItem(position);
		// For an empty value the row is returned as it was inflated or recycled, still holding any
		// old text.
		if (value.hasValue()) {
			SearchItem searchItem = value.getValue();
		
			SpannableStringBuilder mainSb = new SpannableStringBuilder();
			SpannableStringBuilder CMSb = new SpannableStringBuilder();
			SpannableStringBuilder districtNameSb = new SpannableStringBuilder();
	
			int defaultColor = CtripBaseApplication.getInstance().getResources()
					.getColor(2131558607);
			int CMColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_yellow);
			int CMTextColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_yellow2);
			int priceColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_start);
	
			String word = searchItem.word;
			// 标明匹配部分字符串
			SpannableStringBuilder spannableJPString = new SpannableStringBuilder(
					word);
	
			// ranges drive highlighting for types other than "0"; for type "0" a case-insensitive
			// indexOf is used instead.
			KeywordMatcher matcher = new KeywordMatcher(keyword);
			List<KeywordMatcher.MatchRange> ranges = matcher.findMatches(word);
			int matchIndex = word.toLowerCase().indexOf(keyword.toLowerCase());
			int start = word.toLowerCase().indexOf(keyword.toLowerCase());
			// For the word "Shanghai" and keyword "hai", start is 5 and end is 8. When there is no
			// match, start is -1.
			int end = start + keyword.length();
			int blueHColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_blue);
			int blackForColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_black);
			// A type "0" word with no match falls through to the final else and is appended
			// unstyled.
			if ("0".equals(searchItem.type) && matchIndex > -1) {
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
						word);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						blackForColor);
				spannableStringBuilder.setSpan(foregroundColorSpan, matchIndex, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mainSb.append(spannableStringBuilder);
			} else if (!"0".equals(searchItem.type)) {
				for (KeywordMatcher.MatchRange range : ranges) {
	
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							blueHColor);
					spannableJPString.setSpan(foregroundColorSpan, range.start,
							range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// For "cm" the whole word is tinted CMTextColor, and the keyword highlights placed
				// on spannableJPString are not shown.
				if ("cm".equals(searchItem.type)) {
					int startCM = CMSb.length();
					CMSb.append(word);
					if (searchItem.districtName.length() != 0)
						mainSb.append(" , ");
					ForegroundColorSpan CMForegroundColorSpan = new ForegroundColorSpan(
							CMTextColor);
					CMSb.setSpan(CMForegroundColorSpan, startCM, CMSb.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mainSb.append(CMSb);
				} else {
					mainSb.append(spannableJPString);
				}
			} else {
				mainSb.append(word);
			}
			final String text = searchItem.word;
			
			// Flight rows get a title narrowed to 65 dp on one line. The extra view shows
			// departure city and airport, an arrow image, then arrival city and airport.
			if ("flightschedule".equals(searchItem.type)) {
				// 目的地特殊样式，缩短左边 名称，显示右侧城市编号+箭头
				holder.titleView.getLayoutParams().width = DeviceInfoUtil.getPixelFromDip(65);
				holder.titleView.setText(mainSb);
				holder.titleView.setSingleLine(true);
				
				holder.flightView.setVisibility(View.VISIBLE);
				SpannableStringBuilder flightSb = new SpannableStringBuilder();
				int flightStart = flightSb.length();
				flightSb.append(searchItem.departureCity + searchItem.departureAirport);
				flightSb.append(" ");
				// The space just appended is the only character the image span covers, so the
				// arrow is drawn in its place between the two places.
				flightSb.setSpan(new CenteredImageSpan(context, R.drawable.search_arrow), flightSb.length() - 1, flightSb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				flightSb.append(searchItem.arrivalCity + searchItem.arrivalAirport);
				int defaultColor1 = CtripBaseApplication.getInstance().getResources()
						.getColor(2131558607);
				ForegroundColorSpan flightSpan = new ForegroundColorSpan(defaultColor1);
				flightSb.setSpan(flightSpan, flightStart, flightSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.flightView.setText(flightSb);
			} else if (!"cm".equals(searchItem.type)){
				holder.titleView.setSingleLine(false);
				holder.titleView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				if (searchItem.districtName.length() == 0)
					mainSb.append(" ");
				else
					mainSb.append(" , ");
			}
			if ("cm".equals(searchItem.type)) {
				int startName = districtNameSb.length();
				districtNameSb.append(searchItem.districtName);
				ForegroundColorSpan districtNameSpaned = new ForegroundColorSpan(
						CMTextColor);
				districtNameSb.setSpan(districtNameSpaned, startName,
						districtNameSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mainSb.append(districtNameSb);
	
			} else {
				String districtname = searchItem.districtName;
				SpannableStringBuilder startDistrictNameSb = new SpannableStringBuilder();
				SpannableStringBuilder middleDistrictNameSb = new SpannableStringBuilder();
				SpannableStringBuilder endDistrictNameSb = new SpannableStringBuilder();
				SpannableStringBuilder falltogoDistrictNameSb = new SpannableStringBuilder();
				SpannableStringBuilder platDistrictNameSb = new SpannableStringBuilder();
	
				// Example for "Area￥300起": "Area" in defaultColor, "￥300" in CMColor, then the
				// last character "起" in priceColor at 12 dp. Only the final character is taken as
				// the third part.
				if (searchItem.districtName.contains("￥")) {
					if (searchItem.districtName.contains("起")) {
						String startDistrictNameString = districtname.substring(0,
								districtname.indexOf("￥"));
						String middleDistrictNameString = districtname.substring(
								districtname.indexOf("￥"), districtname.indexOf("起"));
						String endDistrictNameString = districtname.substring(
								districtname.length() - 1, districtname.length());
	
						int startDistrictStart = platDistrictNameSb.length();
						platDistrictNameSb.append(startDistrictNameString);
						ForegroundColorSpan startDistrictForegroundSpan = new ForegroundColorSpan(
								defaultColor);
						platDistrictNameSb.setSpan(startDistrictForegroundSpan,
								startDistrictStart, platDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mainSb.append(platDistrictNameSb);
	
						int middleDistrictStart = startDistrictNameSb.length();
						startDistrictNameSb.append(middleDistrictNameString);
						ForegroundColorSpan middleDistrictForegroundSpan = new ForegroundColorSpan(
								CMColor);
						startDistrictNameSb.setSpan(middleDistrictForegroundSpan,
								middleDistrictStart, startDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mainSb.append(startDistrictNameSb);
	
						int endDistrictStart = middleDistrictNameSb.length();
						middleDistrictNameSb.append(endDistrictNameString);
						ForegroundColorSpan endDistrictForegroundSpan = new ForegroundColorSpan(
								priceColor);
						middleDistrictNameSb.setSpan(endDistrictForegroundSpan,
								endDistrictStart, middleDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						AbsoluteSizeSpan endDistrictAbsolutePriceSpan = new AbsoluteSizeSpan(
								DeviceInfoUtil.getPixelFromDip(12));
						middleDistrictNameSb.setSpan(endDistrictAbsolutePriceSpan,
								endDistrictStart, middleDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mainSb.append(middleDistrictNameSb);
	
					} else {
						// Without "起", "Area￥300" becomes "Area" in defaultColor, a space, then
						// "￥300" in CMColor.
						String startDistrictNameString = districtname.substring(0,
								districtname.indexOf("￥"));
						String middleDistrictNameString = districtname.substring(
								districtname.indexOf("￥"), districtname.length());
	
						int startDistrictStart = endDistrictNameSb.length();
						endDistrictNameSb.append(startDistrictNameString);
						ForegroundColorSpan startDistrictForegroundSpan = new ForegroundColorSpan(
								defaultColor);
						endDistrictNameSb.setSpan(startDistrictForegroundSpan,
								startDistrictStart, endDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mainSb.append(endDistrictNameSb);
						mainSb.append(" ");
	
						int middleDistrictStart = falltogoDistrictNameSb.length();
						falltogoDistrictNameSb.append(middleDistrictNameString);
						ForegroundColorSpan middleDistrictForegroundSpan = new ForegroundColorSpan(
								CMColor);
						falltogoDistrictNameSb.setSpan(middleDistrictForegroundSpan,
								middleDistrictStart, falltogoDistrictNameSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mainSb.append(falltogoDistrictNameSb);
					}
				} else {
					// A district with no "￥" is appended whole in defaultColor.
					int startDistrictStart = middleDistrictNameSb.length();
					middleDistrictNameSb.append(districtname);
					ForegroundColorSpan startDistrictForegroundSpan = new ForegroundColorSpan(
							defaultColor);
					middleDistrictNameSb.setSpan(startDistrictForegroundSpan,
							startDistrictStart, middleDistrictNameSb.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mainSb.append(middleDistrictNameSb);
				}
			}
	
			// Marks the end of the word and district, so the span below colors only the zone text.
			// When zoneName is null the span is empty.
			int wordLength = mainSb.length();
			if (searchItem.zoneName != null) {
				mainSb.append(" " + searchItem.zoneName);
			}
			int defaultColor2 = CtripBaseApplication.getInstance().getResources()
					.getColor(2131558607);
			int specialOfferColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_yellow);
			int fromColor = CtripBaseApplication.getInstance().getResources()
					.getColor(R.color.all_search_start);
			ForegroundColorSpan NormalspannedTitle = new ForegroundColorSpan(
					defaultColor2);
			mainSb.setSpan(NormalspannedTitle, wordLength, mainSb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
			// Only these three hotel types get the second price and star line.
			if ("hotel".equals(searchItem.type)
					|| "desthotel".equals(searchItem.type)
					|| "poihotel".equals(searchItem.type)) {
				String fromPriceText = "";
				SpannableStringBuilder hotelSb = new SpannableStringBuilder();
				// The replacement is written back into searchItem.price itself, so the item keeps
				// " 实时计价" for later binds.
				if (searchItem.price != null
						&& searchItem.price.contains("实时计价")) {
					searchItem.price = " 实时计价";
					int start1 = hotelSb.length();
					hotelSb.append(searchItem.price);
					ForegroundColorSpan fromspannedTitle = new ForegroundColorSpan(
							specialOfferColor);
					hotelSb.setSpan(fromspannedTitle, start1, hotelSb.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (searchItem.star != null) {
						start1 = hotelSb.length();
						fromPriceText = " " + searchItem.star;
						hotelSb.append(fromPriceText);
						ForegroundColorSpan spannedTitle = new ForegroundColorSpan(
								defaultColor2);
						hotelSb.setSpan(spannedTitle, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// A present price is shown as "￥" plus the price in specialOfferColor at 16
					// dp.
					if (searchItem.price != null) {
						int start1 = hotelSb.length();
						hotelSb.append("￥");
						hotelSb.append(searchItem.price);
						ForegroundColorSpan PriceforegroundColorSpan = new ForegroundColorSpan(
								specialOfferColor);
						hotelSb.setSpan(PriceforegroundColorSpan, start1,
								hotelSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						AbsoluteSizeSpan PriceabsoluteSizeSpan = new AbsoluteSizeSpan(
								DeviceInfoUtil.getPixelFromDip(16));
						hotelSb.setSpan(PriceabsoluteSizeSpan, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (searchItem.star != null) {
						int start1 = hotelSb.length();
						// With a star, " 起  " follows at 12 dp in fromColor, then the star at 14
						// dp in defaultColor2.
						fromPriceText = " 起  ";
						hotelSb.append(fromPriceText);
						ForegroundColorSpan fromspannedTitle = new ForegroundColorSpan(
								fromColor);
						hotelSb.setSpan(fromspannedTitle, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						AbsoluteSizeSpan fromabsoluteSizeSpan = new AbsoluteSizeSpan(
								DeviceInfoUtil.getPixelFromDip(12));
						hotelSb.setSpan(fromabsoluteSizeSpan, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
						start1 = hotelSb.length();
						hotelSb.append(searchItem.star);
						ForegroundColorSpan spannedTitle = new ForegroundColorSpan(
								defaultColor2);
						hotelSb.setSpan(spannedTitle, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
								DeviceInfoUtil.getPixelFromDip(14));
						hotelSb.setSpan(absoluteSizeSpan, start1, hotelSb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
	
				}
				// fromPriceText is only set when star is non-null. With price "300" and star null,
				// hotelSb is built but no second line is added.
				if (fromPriceText.length() != 0) {
					mainSb.append("\n");
					mainSb.append(hotelSb);
				}
	
			}
			// When the text ends in a separator, every comma in it becomes a space. The plain
			// String is set, so all color and size spans are dropped. "Beijing , " is shown as
			// "Beijing   ".
			if (mainSb.toString().endsWith(" , ") || mainSb.toString().endsWith(",")) {
				holder.titleView.setText(mainSb.toString().replace(",", " "));
			}else{
				holder.titleView.setText(mainSb);
			}
	
			// "cm" rows never show the arrow button; every other type shows it.
			if ("cm".equals(searchItem.type)) {
				holder.toSearchView.setVisibility(View.GONE);
			}else{
				holder.toSearchView.setVisibility(View.VISIBLE);
			}
			
			// A new listener is set on each bind, so a recycled row copies the word of the item it
			// now shows. That word is captured through the final text.
			holder.toSearchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchEditText.setText(text);
					CtripInputMethodManager.hideSoftInput(searchEditText);
					// Moves the cursor to the end of the text just set.
					searchEditText.setSelection(searchEditText.getText().length());
				}
			});
			setCategoryIcon(searchItem.type, holder.iconView, context);
			convertView.setBackgroundResource(2130838791);
		}
		return convertView;	
	}
	
	private static class ViewHolder {
		TextView	titleView;
		ImageView   toSearchView;
		ImageView   iconView;
		TextView	flightView;
	}
	
	/**
	 * A null type leaves the icon as it was. The cast needs iconView to be an SVGImageView. Types
	 * in no group fall to the last else, which uses the same district icon and tint as the
	 * district group. Only "default" (grey), "cm" (orange) and the plane group (9, 159, 222) get a
	 * tint other than 35, 160, 238.
	 */
	public static void setCategoryIcon(String type, ImageView iconView,Context context) {
		SVGImageView svgImageView=(SVGImageView)iconView;
		if (type != null) {
			if (type.equals("default")) {
				svgImageView.setSvgPaintColor(Color.rgb(204, 204, 204));
				svgImageView.setSvgSrc(R.raw.search_icon_historicalrecords_svgz, context);
			} else if (type.equals("cm")) {
				svgImageView.setSvgPaintColor(Color.rgb(255, 155, 24));
				svgImageView.setSvgSrc(R.raw.search_icon_sale_ad_svgz, context);
			} else {				
				if(type.equals("hotdistrict")||type.equals("district")|| type.equals("car")|| type.equals("ttdlist")){
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_district_svgz, context);
				}else if (type.equals("sight") || type.equals("poi")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_sight_svgz, context);
				}else if (type.equals("hotelbrand") || type.equals("hotel")|| type.equals("poihotel")|| type.equals("zonehotel")
						||type.equals("locationhotel")||type.equals("channelhotel")||type.equals("channelhotelsearch")
						||type.equals("channelhotellistsearch")||type.equals("hoteldist") || type.equals("hotelpoi")||type.equals("hotellist")
						||type.equals("airporthotel")||type.equals("trainhotel")||type.equals("desthotel")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_hotel_svgz, context);
				}else if (type.equals("channelplane") || type.equals("channelplanesearch")||type.equals("airport")||type.equals("flightschedule")) {
					svgImageView.setSvgPaintColor(Color.rgb(9, 159, 222));
					svgImageView.setSvgSrc(R.raw.search_icon_plane_svgz, context);
				}else if (type.equals("channelticket") || type.equals("channelticketsearch")||type.equals("ticket")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_ticket2_svgz, context);
				}else if (type.equals("channeltrain") || type.equals("channeltrainsearch")||type.equals("trainstation")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_train_svgz, context);
				}else if(type.equals("channeltravel") || type.equals("channeltravelsearch")||type.equals("visa")
						||type.equals("grouptravel")||type.equals("flighthotel")||type.equals("sighthotel")|| type.equals("travelgroup")
						||type.equals("countrytravel")){
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_travel_svgz, context);
				}else if(type.equals("hhtravel")||type.equals("hhtravelrec")){
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_top_svgz, context);
				}else if (type.equals("channelgroup")||type.equals("channelgroupsearch")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_group_svgz, context);
				}else if ("channelgs".equals(type)||"travelnotelist".equals(type)) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_channelgs2_svgz, context);
				}else if ("guides".equals(type)) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_search_strategy, context);
				}else if ("asklist".equals(type)||"toask".equals(type)) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_search_asklist, context);
				}else if (type.equals("food")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_food_svgz, context);
				}else if (type.equals("shop")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_shop_svgz, context);
				}else if (type.equals("entertainment")||type.equals("huodong")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_entertainment_svgz, context);
				}else if (type.equals("port")||type.equals("cruise")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_liner_svgz, context);
				}else if (type.equals("channelbus")||type.equals("channelbussearch")||
						type.equals("busstation")||type.equals("busstationsearch")) {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_car_svgz, context);
				}else {
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_district_svgz, context);
				}
			}
		}
	}
}

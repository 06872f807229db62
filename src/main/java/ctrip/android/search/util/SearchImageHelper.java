/*
 * Helper routines for the search screens, all static. String predicates map result type keys and
 * category names to drawable icons, and parseColorOrGray falls back to a fixed gray.
 * appendBadgeSpan places a badge drawable inside styled text. The loadImage family hands URLs to
 * the app's image loader with placeholders, rounding, strokes or an aspect-ratio width fix.
 * saveSearchImage decodes raw bytes (falling back to an NV21 camera frame), shrinks large bitmaps
 * and writes a JPEG into a search folder under the media folder, which clearImageCache deletes.
 * Several type predicates feed getSearchCategoryIconRes, where checks run in a fixed order and the
 * first match wins.
 */
package ctrip.android.search.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.search.R;
import ctrip.android.search.view.DrawableSpan;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.share.util.CTUtil;
import ctrip.business.util.DestFileUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stateless holder of static helpers; its only shared state is the private constant color, folder
 * name and file name pattern.
 */
public class SearchImageHelper {

    /** 默认颜色 */
    private final static int SEARCH_DEFAULT_LIGHT_GRAY = 0xff888888;

    /** 搜索中通用的保存搜索内的小图片地址 */
    private static String searchFolder = "search";

    /** 搜索中通用的保存搜索内的小图格式 */
    private static String imageFileFormat = "image_search_%s.jpg";
    
    /**
     * recinfo
     * 
     * @param recinfo
     */
    public static boolean isRecInfo(String recinfo) {
        // A null key counts as no match rather than throwing.
        if (null == recinfo)
            return false;

        // Case is ignored, so "RecInfo" and "RECINFO" both return true.
        return "recinfo".equalsIgnoreCase(recinfo);
    }

    /**
     * Recognises search-bar module keys; getSearchCategoryIconRes uses it to choose the search-bar
     * icon.
     */
    public static boolean isSearchBarKey(String key) {
        if (null == key)
            return false;

        // "recSearchWords" and "searchbar" must match case exactly, while "autosearchbar" matches
        // in any case, e.g. "AutoSearchBar" is true but "SearchBar" is false.
        return (key.equals("recSearchWords")
                || "searchbar".equals(key)
                || "autosearchbar"
                .equalsIgnoreCase(key));
    }

    /**
     * Only the sight and hotel hot-search keys match, in any case; null returns false.
     */
    public static boolean isHotSearchKey(String key) {
        if (null == key)
            return false;

        return (key.equalsIgnoreCase("sight_hot_search")
                || key.equalsIgnoreCase("hotel_hot_search"));
    }

    /**
     * @param colorText
     * @return
     */
    public static int parseColorOrGray(String colorText) {
        try {
            // Color.parseColor throws for text it cannot read, such as an unknown name or a
            // malformed hex string; the catch turns any such failure into the fallback below.
            return Color.parseColor(colorText);
        } catch (Exception e) {
        }

        // Reached only when parsing failed, so callers always receive an opaque color and never
        // need their own error handling.
        return SEARCH_DEFAULT_LIGHT_GRAY;
    }

    /**
     * Compares the label with localized string resources, so which icon a label gets depends on
     * the device language.
     */
    public static int getTagIconRes(String label, Context context) {
        try {
            String newLabel = context.getString(R.string.selectthemodal_requirement_new1);
            String saleLabel = context.getString(R.string.selectthemodal_requirement_sale);
            String hotLabel = context.getString(R.string.selectthemodal_requirement_hot);
            // Only the sale and hot labels get their own icons; the new label, a null label, any
            // unmatched text and any exception from the resource lookups all fall through to the
            // new icon.
            if (label != null) {
                if (!label.equalsIgnoreCase(newLabel)) {
                    // Matching ignores case, e.g. a label equal to the hot string in upper case
                    // still returns the hot icon.
                    if (label.equalsIgnoreCase(saleLabel))
                        return R.drawable.search_global_result_icon_sale_normal;
                    else if (label.equalsIgnoreCase(hotLabel))
                        return R.drawable.search_global_result_icon_hot_normal;
                }
            }
        } catch (Exception exception) {
        }
        return R.drawable.search_global_result_icon_new_normal;
    }

    /**
     * 景点
     * 
     * @param type
     * @return
     */
    public static boolean isSightOrPoi(String type) {
        // type must be non-null: String.equals called on a null receiver throws
        // NullPointerException; comparison is case-sensitive, so "Sight" is false.
        return type.equals("sight")
                || type.equals("poi");
    }

    /**
     * Case-sensitive set of hotel module types; type must be non-null. getSearchCategoryIconRes
     * checks it right after the sight group, so any type listed here gets the hotel label icon
     * unless the sight group claimed it first.
     */
    public static boolean isHotelType(String type) {
        return type.equals("hotelbrand")
                || type.equals("hotel")
                || type.equals("poihotel")
                || type.equals("zonehotel")
                || type.equals("locationhotel")
                || type.equals("channelhotel")
                || type.equals("channelhotelsearch")
                || type.equals("channelhotellistsearch")
                || type.equals("hoteldist")
                || type.equals("hotelpoi")
                || type.equals("hotellist")
                || type.equals("airporthotel")
                || type.equals("trainhotel")
                || type.equals("desthotel")
                || type.equals("s_hotellist")
                || type.equals("metrostationhotel")
                || type.equals("districtfilterhotel")
                || type.equals("districtfilterthemehotel")
                || type.equals("districthotel")
                || type.equals("districtthemehotel")
                || type.equals("filterhotel")
                || type.equals("filterthemehotel")
                || type.equals("themehotel")
                || type.equals("channelaroundhotel")
                || type.equals("themechannelhotel");
    }

    /**
     * District, filter and theme sight types; getSearchCategoryIconRes checks these first, so each
     * one shows the sight icon. type must be non-null.
     */
    public static boolean isDistrictSightType(String type) {
        return type.equals("districtfiltersight")
                || type.equals("districtfilterthemesight")
                || type.equals("districtsight")
                || type.equals("districtthemesight")
                || type.equals("filtersight")
                || type.equals("filterthemesight")
                || type.equals("themesight")
                || type.equals("districttheme")
                || type.equals("channelaroundsight")
                || type.equals("themechannelsight");
    }

    /**
     * @param type
     * @return
     */
    public static boolean isTravelType(String type) {
        // Travel module types; the checks that call equals on type throw on null, so type must be
        // non-null even though some comparisons put the literal first. "districtflighthotel" is
        // listed here, which decides its icon in getSearchCategoryIconRes.
        return type.equals("channeltravel")
                || type.equals("channeltravelsearch")
                || type.equals("visa")
                || type.equals("grouptravel")
                || type.equals("travel")
                || type.equals("travelgroup")
                || type.equals("countrytravel")
                || type.equals("sighttravel")
                || type.equals("regiontravelsearch")
                || type.equals("regiontravelgroup")
                || type.equals("visadetail")
                || type.equals("regionflighthotel")
                || type.equals("regiongroup")
                || "vacation".equals(type)
                || "tourguide".equals(type)
                || "districttravelgroup".equals(type)
                || type.equals("districttourguide")
                || type.equals("districttravelsearch")
                || type.equals("districtflighthotel")
                || type.equals("themechannelvacation")
                || "themechanneltravelgroup".equals(type)
                || "themechannelflighthotel".equals(type)
                || "themeflighthotel".equals(type)
                || "themetravelgroup".equals(type)
                || "themetravelsearch".equals(type)
                || "districtthemetravelgroup".equals(type)
                || "districtthemeflighthotel".equals(type)
                || "districtthemetravelsearch".equals(type);
    }

    /**
     * @param type
     * @return
     */
    public static boolean isCruiseType(String type) {
        // Cruise and boat types, including "ship"; type must be non-null because the first
        // comparisons call equals on it.
        return type.equals("port")
                || type.equals("cruise")
                || type.equals("boatticket")
                || "cruisesearch".equals(type)
                || "ship".equals(type);
    }

    /**
     * autoSearchBar
     * 
     * @param modelkey
     * @return
     */
    public static boolean isAutoSearchBar(String modelkey) {
        // Null counts as no match.
        if (null == modelkey)
            return false;

        // Same test as the last case of isSearchBarKey, in any case.
        return modelkey.equalsIgnoreCase("autosearchbar");
    }

    /**
     * appy image icon name
     * 
     * @param imageView
     * @param iconName
     * @return
     */
    public static boolean applyTypeIcon(ImageView imageView, String iconName) {
        // Pure delegate, so it shares every rule and return value of applyBadgeIcon.
        return applyBadgeIcon(imageView, iconName);
    }

    /**
     * 获取标志图标 ICON BADGE
     * 
     * @param imageView
     * @param iconName
     * @return
     */
    public static boolean applyBadgeIcon(ImageView imageView, String iconName) {
        // With a null view or name nothing is changed and false is returned.
        if (null == imageView || null == iconName)
            return false;

        // Names match in any case, e.g. "IconHotel" sets the hotel drawable.
        if (iconName.equalsIgnoreCase("iconhotel")) {
            imageView.setImageResource(R.drawable.search_global_result_icon_hotel);
        } else if (iconName.equalsIgnoreCase("iconflight")) {
            imageView.setImageResource(R.drawable.search_global_result_icon_flight);
        } else if (iconName.equalsIgnoreCase("icontrain")) {
            imageView.setImageResource(R.drawable.search_global_result_icon_train);
        } else if (iconName.equalsIgnoreCase("iconhot")) {
            imageView.setImageResource(R.drawable.global_search_icon_hot);
        } else if (iconName.equalsIgnoreCase("special")) {
            imageView.setImageResource(R.drawable.global_search_icon_special);
        } else if (iconName.equalsIgnoreCase("gold")) {
            imageView.setImageResource(R.drawable.global_search_gold);
        } else if (iconName.equalsIgnoreCase("silver")) {
            imageView.setImageResource(R.drawable.global_search_silver);
        } else {
            // An unknown name returns false and leaves the view's current image in place, letting
            // the caller hide the view or pick another image.
            return false;
        }
        // Reached only after one of the branches above set an image.
        return true;
    }

    /**
     * @param category
     * @return
     */
    public static int getCategoryIconRes(String category) {
        // A null or empty category returns 0, which means no icon.
        if (SearchUtils.isEmpty(category)) {
            return 0;
        }
        int iconRes = 0;

        // Case-insensitive chain; the first equal name decides. "huodong" and "hotlist" share the
        // hot-list drawable.
        if (category.equalsIgnoreCase("hotplaylist")) {
            iconRes = (R.drawable.search_global_result_icon_hotplaylist);
        } else if (category.equalsIgnoreCase("hotsale")) {
            iconRes = (R.drawable.search_global_result_icon_hotsale);
        } else if (category.equalsIgnoreCase("hotlist")) {
            iconRes = (R.drawable.search_global_result_icon_hotlist);
        } else if (category.equalsIgnoreCase("live")) {
            iconRes = (R.drawable.search_global_result_icon_live);
        } else if (category.equalsIgnoreCase("topic")) {
            iconRes = (R.drawable.search_global_result_icon_topic);
        } else if (category.equalsIgnoreCase("searchbar")) {
            iconRes = (R.drawable.search_global_result_icon_searchbar);
        } else if (category.equalsIgnoreCase("map")) {
            iconRes = (R.drawable.search_global_result_icon_map);
        } else if (category.equalsIgnoreCase("travel")) {
            iconRes = (R.drawable.search_global_result_icon_travel);
        } else if (category.equalsIgnoreCase("flighthotel")) {
            iconRes = (R.drawable.search_global_result_icon_flighthotel);
        } else if (category.equalsIgnoreCase("train")) {
            iconRes = (R.drawable.search_global_result_icon_train_lable);
        } else if (category.equalsIgnoreCase("flighttrainhotel")) {
            iconRes = (R.drawable.search_global_result_icon_flighttrainhotel);
        } else if (category.equalsIgnoreCase("flight")) {
            iconRes = (R.drawable.search_global_result_icon_flight_label);
        } else if (category.equalsIgnoreCase("trafficline")) {
            iconRes = (R.drawable.search_global_result_icon_trafficline);
        } else if (category.equalsIgnoreCase("bus")) {
            iconRes = (R.drawable.search_global_result_icon_bus);
        } else if (category.equalsIgnoreCase("car")) {
            iconRes = (R.drawable.search_global_result_icon_car);
        } else if (category.equalsIgnoreCase("sight")) {
            iconRes = (R.drawable.search_global_result_icon_sight);
        } else if (category.equalsIgnoreCase("hotel")) {
            iconRes = (R.drawable.search_global_result_icon_hotel_label);
        } else if (category.equalsIgnoreCase("food")) {
            iconRes = (R.drawable.search_global_result_icon_food);
        } else if (category.equalsIgnoreCase("inn")) {
            iconRes = (R.drawable.search_global_result_icon_inn);
        } else if (category.equalsIgnoreCase("district")) {
            iconRes = (R.drawable.search_global_result_icon_destination);
        } else if (category.equalsIgnoreCase("gs")) {
            iconRes = (R.drawable.search_global_result_icon_gs);
        } else if (category.equalsIgnoreCase("shop")) {
            iconRes = (R.drawable.search_global_result_icon_shop);
        } else if (category.equalsIgnoreCase("add")) {
            iconRes = (R.drawable.search_global_result_icon_add);
        } else if (category.equalsIgnoreCase("currency")) {
            iconRes = (R.drawable.search_global_result_icon_currency);
        } else if (category.equalsIgnoreCase("huodong")) {
            iconRes = (R.drawable.search_global_result_icon_hotlist);
        } else if (category.equalsIgnoreCase("ask")) {
            iconRes = (R.drawable.search_global_result_icon_ask);
        } else if (category.equalsIgnoreCase("ship")) {
            iconRes = (R.drawable.search_global_result_ship_label);
        } else if (category.equalsIgnoreCase("voiceguide")) {
            iconRes = (R.drawable.search_global_result_icon_voiceguide);
        } else if (category.equalsIgnoreCase("theme")) {
            iconRes = (R.drawable.search_global_result_icon_theme);
        }

        // Any category not named above leaves iconRes at 0, so callers must treat 0 as no icon.
        return iconRes;
    }

    /**
     * Unlike getCategoryIconRes, this never returns 0: every path ends in a drawable, with the
     * destination icon as the default.
     */
    public static int getSearchCategoryIconRes(String modeltype) {
        // Empty input and the four district or list types skip every branch and get the
        // destination icon at the end of the method.
        if (!SearchUtils.isEmpty(modeltype)
                && !modeltype.equals("hotdistrict")
                && !modeltype.equals("district")
                && !modeltype.equals("ttdlist")
                && !modeltype.equals("ldttdlist")) {

            // ------------sight-begin----------------
            if (isDistrictSightType(modeltype)
                    || modeltype.equals("sight")
                    || modeltype.equals("poi")
                    || modeltype.equals("synsight")
                    || modeltype.equals("syssight")
                    || modeltype.equalsIgnoreCase("sightplay")
                    || modeltype.equalsIgnoreCase("entertainment")
                    || modeltype.equals("channelticket")
                    || modeltype.equals("channelticketsearch")
                    || modeltype.equalsIgnoreCase("education")
                    || modeltype.equals("ticket")
                    || modeltype.equals("ldticketlist")
                    || "ticketlist".equals(modeltype)) {
                // Sight group; besides the district sight types it accepts "sightplay",
                // "entertainment" and "education" in any case. Branch order matters: the first
                // true condition returns, so a type listed in two groups takes the earlier group's
                // icon.
                return R.drawable.search_global_result_icon_sight;
            }
            // ---------------sight--end-------------------

            // ----------------hotel-begin---------------
            else if (isHotelType(modeltype))
            {
                // Any type accepted by isHotelType gets the hotel label icon.
                return R.drawable.search_global_result_icon_hotel_label;
            }
            // ---------------hotel--end-----------------

            else if (modeltype.equals("channelplane")
                    || modeltype.equals("channelplanesearch")
                    || modeltype.equals("airport")
                    || modeltype.equals("flightschedule")
                    || modeltype.equals("flighthome")
                    || modeltype.equals("flightlist")
                    || modeltype.equals("flight")) {
                // Flight module types, compared case-sensitively.
                return R.drawable.search_global_result_icon_flight_label;
            } else if (modeltype.equals("channeltrain")
                    || modeltype.equals("channeltrainsearch")
                    || modeltype.equals("trainstation")
                    || modeltype.equals("train")
                    || modeltype.equals("intltrainsearch")) {
                // Train module types, including international train search.
                return R.drawable.search_global_result_icon_train_lable;
            }

            // ----------------travel-begin--------------

            else if (isTravelType(modeltype)
                    || modeltype.equals("hhtravel")
                    || modeltype.equals("hhtravelrec")
                    || "sighthotel".equals(modeltype)
                    || "districtsighthotel".equals(modeltype)) {
                // Travel group; because isTravelType is checked here, a type it accepts, such as
                // "districtflighthotel", returns the travel icon before the later flight-hotel
                // check is reached.
                return R.drawable.search_global_result_icon_travel;
            }
            // -----------travel-end--------

            // -----------group_start-----------
            else if (modeltype.equals("channelgroup")
                    || modeltype.equals("channelgroupsearch")
                    || modeltype.equals("districtshop")) {
                // Group-buy channel types and "districtshop" share the shop icon.
                return R.drawable.search_global_result_icon_shop;
            }
            // ----------group_end-------------

            // ++++++++++headline_start ++++
            else if ("themetripshoot".equals(modeltype)
                    || "districtthemetripshoot".equals(modeltype)
                    || "districttripshoot".equals(modeltype)
                    || "channelaroundgs".equals(modeltype)
                    || "headline".equals(modeltype)
                    || "channelgs".equals(modeltype)
                    || "travelnotelist".equals(modeltype)) {
                // Travel-notes, headline and photo-sharing types share one drawable, which
                // "tripshoot" also returns further down.
                return R.drawable.search_global_result_icon_gs;
            }
            // ++++++++++headline_end +++++

            // ---------guides
            else if ("guides".equals(modeltype)) {
                // Guides reuse the travel icon.
                return R.drawable.search_global_result_icon_travel;
            }
            // ************guides*******

            // ---------ask_start -----

            else if ("asklist".equals(modeltype)
                    || "toask".equals(modeltype)
                    || "gsask".equals(modeltype)) {
                // Question and answer types.
                return R.drawable.search_global_result_icon_ask;
            }
            // ---------ask_end -------

            // ------------food_start--------
            else if (modeltype.equals("channelaroundfood")
                    || modeltype.equals("districtfood")
                    || modeltype.equals("food")
                    || "sightrestaurant".equals(modeltype)
                    || "ldfoodlist".equals(modeltype)
                    || "foodlist".equals(modeltype)) {
                // Food and restaurant types, including their list variants.
                return R.drawable.search_global_result_icon_food;
            }
            // ------------food_end----------
            // ------------- shop , ypscproduct,ypsccategory---s
            else if (modeltype.equals("shop")
                    || modeltype.equals("ypscproduct")
                    || modeltype.equals("ypsccategory"))
                return R.drawable.search_global_result_icon_shop;
            // ------- shop , ypscproduct,ypsccategory---e
            // -------start---
            else if (modeltype.equals("entertainment")
                    || modeltype.equals("huodong")
                    || modeltype.equals("districthuodong")
                    || modeltype.equals("channelarounddaytour")
                    || modeltype.equals("themechanneldaytour")
                    || modeltype.equals("districtdaytour"))
                return R.drawable.search_global_result_icon_entertainment;
            // -------end-----
            else if (isCruiseType(modeltype)) {
                // Cruise, port and boat-ticket types from isCruiseType get the ship label.
                return R.drawable.search_global_result_ship_label;
            } else if (modeltype.equals("channelbus")
                    || modeltype.equals("channelbussearch")
                    || modeltype.equals("busstation")
                    || modeltype.equals("busstationsearch")
                    || modeltype.equals("bus")
                    || modeltype.equals("airportbus")
                    || modeltype.equals("trainstationbus")
                    || modeltype.equals("citybus")) {
                // Bus and station types, including airport and train-station buses.
                return R.drawable.search_global_result_icon_bus;

                // ---------------bus end----------------

                // ---------------shop start---------------
            } else if (modeltype.equals("globalshopbrand")
                    || modeltype.equals("globalshopstore")
                    || modeltype.equals("globalshopstorelist")
                    || modeltype.equals("globalshoplist")
                    || modeltype.equals("globalshop")) {
                // Global shopping types reuse the shop icon.
                return R.drawable.search_global_result_icon_shop;
            }
            // ---------------shop end-----------------

            // ---------------searchbar start---------------
            else if (isSearchBarKey(modeltype)) {
                // modeltype is already non-empty here; isSearchBarKey would also accept null
                // safely.
                return R.drawable.search_global_result_icon_searchbar;
            }
            // ---------------searchbar --end-----------------

            // -------districttraffic---trafficline-------
            else if ("districttraffic".equals(modeltype)
                    || "trafficline".equals(modeltype)) {
                // District traffic and traffic-line types share one drawable.
                return R.drawable.search_global_result_icon_trafficline;
            }
            // --------districttraffic--trafficline--
            // -------car
            else if (modeltype.equals("car")
                    || modeltype.equals("citycar")) {
                // Car and city-car types.
                return R.drawable.search_global_result_icon_car;
            }
            // --------car--
            // ------hotlist--
            else if ("hotlist".equals(modeltype)) {
                return R.drawable.search_global_result_icon_hotlist;
            }
            // -------hotlist--
            // ---hot_play--
            else if ("hotplaylist".equals(modeltype)) {
                return R.drawable.search_global_result_icon_hotplaylist;
            }
            // -----hot_play--
            // -----author--
            else if ("author".equals(modeltype)) {
                // Author results show this drawable rather than a category label.
                return R.drawable.global_search_notrip;
            }
            // -----gs--
            else if ("tripshoot".equals(modeltype)) {
                return R.drawable.search_global_result_icon_gs;
            }
            else if ("districtinn".equals(modeltype) || "inn".equals(modeltype)) {
                // Inn types, with and without the district prefix.
                return R.drawable.search_global_result_icon_inn;
            } else if ("voiceguide".equals(modeltype)) {
                return R.drawable.search_global_result_icon_voiceguide;
            } else if ("currency".equals(modeltype)) {
                return R.drawable.search_global_result_icon_currency;
            } else if ("districtflighthotel".equals(modeltype)
                    || "flighthotel".equals(modeltype)) {
                // Reached for "flighthotel"; "districtflighthotel" was already matched by the
                // travel group.
                return R.drawable.search_global_result_icon_flighthotel;
            } else if ("channelflighttrainhotel".equals(modeltype)
                    || "districtchannelflighttrainhotel".equals(modeltype)) {
                return R.drawable.search_global_result_icon_flighttrainhotel;
            } else if ("around".equals(modeltype)) {
                return R.drawable.search_global_result_icon_map;
            } else if ("topic".equals(modeltype)) {
                return R.drawable.search_global_result_icon_topic;
            } else if ("live".equalsIgnoreCase(modeltype)) {
                return R.drawable.search_global_result_icon_live;
            } else if ("tuan".equalsIgnoreCase(modeltype)) {
                // "tuan" in any case and "districthotsale" both map to the hot-sale icon.
                return R.drawable.search_global_result_icon_hotsale;
            } else if ("districthotsale".equals(modeltype)) {
                return R.drawable.search_global_result_icon_hotsale;
            } else if ("storeadd".equalsIgnoreCase(modeltype)) {
                return R.drawable.search_global_result_icon_add;
            } else {
                // Any other non-empty type falls back to the destination icon, the same result as
                // empty or excluded input.
                return R.drawable.search_global_result_icon_destination;
            }
        }
        return R.drawable.search_global_result_icon_destination;
    }

    /**
     * Returns the pixel width reserved for the badge, or 0 when nothing was appended, so callers
     * can add it to their text width.
     */
    public static int appendBadgeSpan(
            SpannableStringBuilder spannableStringBuilder,
            Context context, String badge, boolean isPrizeIcon) {
        // Missing builder or context returns 0 and appends nothing.
        if (null == spannableStringBuilder || null == context) {
            return 0;
        }

        // Default badge box is a 14 dp square, converted to pixels for the current density.
        int width = DeviceUtil.getPixelFromDip(14);
        int height = width;

        Drawable drawable = null;
        // The prize flag ignores the badge text completely and uses a wider 52 x 16 dp box.
        if (isPrizeIcon) {
            //中奖icon
            drawable = context.getDrawable(R.drawable.search_poi_prize_icon);
            width = DeviceInfoUtil.getPixelFromDip(52);
            height = DeviceInfoUtil.getPixelFromDip(16);
        } else {
            // Without the prize flag an empty badge returns 0 before any drawable is looked up.
            if (SearchUtils.isEmpty(badge)) {
                return 0;
            }

            // "especially" and "special" share one drawable; matching ignores case.
            if (badge.equalsIgnoreCase("especially")
                    || badge
                    .equalsIgnoreCase("special")) {
                drawable = context.getDrawable(R.drawable.global_search_icon_special);
            } else if (badge
                    .equalsIgnoreCase("gold")) {
                drawable = context.getDrawable(R.drawable.global_search_gold);

            } else if (badge
                    .equalsIgnoreCase("silver")) {
                drawable = context.getDrawable(R.drawable.global_search_silver);
            }
        }
        // An unrecognised badge such as "bronze" leaves drawable null, so 0 is returned and the
        // builder is untouched.
        if (null == drawable)
            return 0;

        // The left and top bounds start at this offset while the right and bottom stay at width
        // and height, so the drawn image is (width minus offset) by (height minus offset); at
        // density 2 a 14 dp badge is 28 px, offset 4 px, giving a 24 x 24 px image at (4, 4).
        int offset = DeviceUtil.getPixelFromDip(2);
        drawable.setBounds(offset, offset, width, height);

        // The start is read before appending, so the span covers exactly the single space added
        // next.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(" ");
        // The space is only a placeholder character; DrawableSpan draws the drawable in its place.
        spannableStringBuilder.setSpan(new DrawableSpan(drawable), start, spannableStringBuilder.length(),
                1);

        // Returns the full box width including the offset, not the number of characters added.
        return width;
    }
    
    /**
     * Reports the width to reserve for a badge: 15 dp in pixels for the four badge names, 0
     * otherwise.
     */
    public static int getSpecialIconWidth(String icon) {
        // Null or empty input returns 0.
        if (SearchUtils.isEmpty(icon)) {
            return 0;
        }

        int width = DeviceUtil.getPixelFromDip(15);
        // The empty if-body lets the four matching names, in any case, fall through to return the
        // width; every other name, including the prize icon, returns 0.
        if (icon.equalsIgnoreCase("especially") || icon.equalsIgnoreCase("gold")
                || icon.equalsIgnoreCase("silver") || icon.equalsIgnoreCase("special")) {
        } else
            return 0;

        return width;
    }

    /**
     * @param image
     * @return
     */
    public static boolean isPrizeIcon(String image) {
        // Null returns false.
        if (null == image)
            return false;

        // True for "iconprize" in any case; the result suits the isPrizeIcon flag of
        // appendBadgeSpan.
        return image.equalsIgnoreCase("iconprize");
    }

    public static void loadImage(ImageView imageView, String imageUrl,
                                 boolean isNormalImage) {
        // Fixed at 4 dp for the corner radius.
        loadImageWithRadius(imageView, imageUrl, isNormalImage, 4);
    }

    /**
     * Passes zero stroke width, zero stroke color and no error drawable, so a non-normal image
     * gets only rounded corners and the plain empty placeholder.
     */
    public static void loadImageWithRadius(ImageView imageView, String imageUrl,
                                           boolean isNormalImage, int cornerRadiusDp) {
        loadImageFull(imageView, imageUrl, isNormalImage, cornerRadiusDp, 0, 0, 0);
    }

    /**
     * Two modes: a normal image keeps its height and has its width adjusted to the picture's
     * aspect ratio, ignoring radius, stroke and errorDrawable; any other image is shown with
     * rounded corners, an optional stroke and an optional error image.
     */
    public static void loadImageFull(final ImageView imageView, String imageUrl,
                                     boolean isNormalImage, int cornerRadiusDp, int strokeLineWidth, int strokeColor, final int errorDrawable) {
        try {
            DisplayImageOptions.Builder builder;

            // The empty drawable serves as placeholder for an empty URI, while loading and on
            // failure.
            if (isNormalImage) {
                builder = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.img_empty)
                        .showImageOnLoading(R.drawable.img_empty).showImageOnFail(R.drawable.img_empty)
                        .cacheOnDisk(true).cacheInMemory(true);

                // The DrawableInfoListener is needed to receive the picture's real dimensions;
                // only the four-argument completion callback does any work.
                CtripImageLoader.getInstance().displayImage(imageUrl,
                        imageView, builder.build(),
                        new DrawableInfoListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, ImageView view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, ImageView view,
                                                        Throwable error) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          ImageView view, Drawable loadedImage) {
                            }

                            // Runs after a successful load and rewrites only lp.width, keeping the
                            // height the layout already has.
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          ImageView view, Drawable loadedImage, CtripImageInfo imageInfo) {
                                try {
                                    // Any exception here, for example missing layout params or
                                    // image info, is caught and logged, and the view keeps its
                                    // current size.
                                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                    LogUtil.d("GlobalSearch", "get image width: " + imageInfo.getWidth() + " height: " +
                                            imageInfo.getHeight() + " image view bound: " + lp.width + " " + lp.height);
                                    // 按图片宽高比调整宽度
                                    int height = lp.height != 0 ? lp.height : DeviceInfoUtil.getPixelFromDip(15);
                                    // Width defaults to three times the height when the loader
                                    // reports no positive dimensions.
                                    int width = 3 * height;
                                    if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                                        // Scales width by the picture's aspect ratio, e.g. a 45 px
                                        // tall view and a 300 x 100 picture give (300 / 100) * 45
                                        // = 135 px.
                                        width = (int) (((float) imageInfo.getWidth() / imageInfo.getHeight()) * height);
                                        // A result under 10 px is replaced by a square of the
                                        // view's height, so a very tall, narrow picture still gets
                                        // a visible slot.
                                        if (width < 10) {
                                            width = height;
                                        }
                                    }

                                    lp.width = width;
                                    // setLayoutParams is called again so the changed width takes
                                    // effect in the next layout pass.
                                    imageView.setLayoutParams(lp);
                                } catch (Exception e) {
                                    LogUtil.e("GlobalSearch", " has set image error ");
                                    LogUtil.e("GlobalSearch", e);
                                }
                            }
                        });

            } else {
                // A positive stroke width selects the alternative empty placeholder; otherwise the
                // same placeholder as the normal path is used.
                int defaultImage = strokeLineWidth > 0 ? R.drawable.img_empty1 : R.drawable.img_empty;

                // The corner radius is converted from dp to pixels, while the stroke width and
                // color are passed to RoundParams as given.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(defaultImage).showImageOnLoading(defaultImage).showImageOnFail(defaultImage)
                        .cacheOnDisk(true).cacheInMemory(true)
                        .setRoundParams(new RoundParams(DeviceInfoUtil.getPixelFromDip(cornerRadiusDp), strokeLineWidth, strokeColor))
                        .build();

                // A positive errorDrawable is the only case that needs a listener; 0 or a negative
                // value uses the plain display call below.
                if (errorDrawable > 0) {
                    CtripImageLoader.getInstance().displayImage(imageUrl,
                            imageView, options,
                            new DrawableInfoListener() {


                                @Override
                                public void onLoadingStarted(String imageUri, ImageView view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, ImageView view,
                                                            Throwable error) {
                                    // Sets the caller's error drawable on the view passed to the
                                    // failure callback.
                                    view.setImageResource(errorDrawable);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              ImageView view, Drawable loadedImage) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage, CtripImageInfo imageInfo) {
                                }


                            });
                } else {
                    // Without an error drawable, a failed load shows the placeholder configured in
                    // the options.
                    CtripImageLoader.getInstance().displayImage(imageUrl, imageView, options);
                }
            }
        } catch (Exception e) {
            // Any exception while building options or starting the load is only logged; the view
            // keeps whatever it showed before.
            LogUtil.e("GlobalSearch", e);
        }
    }

    /**
     * Loads a small thumbnail through loadBitmap, center-cropped, with no fade and the empty
     * placeholder for all states.
     */
    @SuppressWarnings("deprecation")
    public static void loadThumbnail(ImageView imageView, String imageUrl,
                                     boolean cropImage) {
        DisplayImageOptions.Builder builderAnchor = new DisplayImageOptions.Builder();
        builderAnchor.showImageOnLoading(R.drawable.img_empty);
        builderAnchor.showImageForEmptyUri(R.drawable.img_empty);
        builderAnchor.showImageOnFail(R.drawable.img_empty);
        builderAnchor.cacheInMemory(true).cacheOnDisk(true);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel,
        // halving thumbnail memory.
        builderAnchor.setBitmapConfig(Bitmap.Config.RGB_565);
        builderAnchor.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A zero fade shows the thumbnail at once instead of animating it in.
        builderAnchor.setFadeDuration(0);

        // With cropImage set, decoding is limited to a square of a quarter of the screen width,
        // e.g. a 1080 px wide screen gives 270 x 270.
        if (cropImage)
            builderAnchor.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 4, DeviceUtil.getScreenWidth() / 4));

        // The URL is passed through DestFileUtil.getImgUrl before loading; the listener methods
        // are empty, so completion and failure need no extra handling.
        CtripImageLoader.getInstance().loadBitmap(DestFileUtil.getImgUrl(imageUrl), imageView,
                builderAnchor.build(), new ImageLoadListener() {


                    @Override
                    public void onLoadingStarted(String imageUri, ImageView view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view, Throwable error) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {

                    }
                });
    }

    /**
     * Recompresses a bitmap whose pixel memory exceeds 1000 KB and decodes it again; smaller
     * bitmaps come back as the same object.
     */
    private static Bitmap shrinkBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // The do/while(false) runs exactly once and only serves to group the size check.
            do {
                // Size is pixel memory in KB, e.g. a 1080 x 1920 ARGB_8888 bitmap is 8,294,400
                // bytes, about 8100 KB, and is compressed, while a 500 x 500 one is 1,000,000
                // bytes, 976 KB, and is kept as is.
                int size = bitmap.getByteCount() / 1024;
                if (size > 1000) {
                    // JPEG at quality 50 drops any alpha channel and loses detail; the pixel
                    // dimensions do not change.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] bytes = stream.toByteArray();
                    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    // The returned bitmap is a new object decoded from the compressed bytes, and
                    // null if those bytes cannot be decoded.
                    return BitmapFactory.decodeStream(in, null, null);
                }
            } while (false);

            // Bitmaps at or under the threshold are returned unchanged.
            return bitmap;
        } catch (Exception e) {
        }

        // Any exception, including the one thrown when bitmap is null, yields null;
        // saveSearchImage then keeps its own bitmap.
        return null;
    }

    /**
     * 保存搜索图片，文件名使用以秒为单位的时间戳
     *
     * @param data
     * @return 保存的文件路径，失败时为 null
     */
    public static String saveSearchImage(byte[] data) {
        // Turns raw image bytes into a JPEG file in the search folder and returns its absolute
        // path, or null when nothing could be decoded or any step threw.
        try {
            Bitmap bitmap = null;

            do {
                // Null data skips decoding, leaving bitmap null so the method returns null below.
                if (null == data) {
                    break;
                }

                // First treats the bytes as an encoded image such as JPEG or PNG.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    // When that fails the bytes are assumed to be an NV21 camera frame the size of
                    // the screen; the same width and height must be used here and in the crop
                    // rectangle below.
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, SearchUtils.getScreenWidthOrDefault(), SearchUtils.getScreenHeightOrDefault(), null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compresses the whole frame to JPEG at quality 80 so it can be decoded into a
                    // Bitmap.
                    yuvImage.compressToJpeg(new Rect(0, 0, SearchUtils.getScreenWidthOrDefault(), SearchUtils.getScreenHeightOrDefault()), 80, baos);
                    byte[] rawImage = baos.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                }

                // A null result from shrinkBitmap keeps the unshrunk bitmap rather than losing the
                // image.
                Bitmap shrunkBitmap = shrinkBitmap(bitmap);
                if (null != shrunkBitmap) {
                    bitmap = shrunkBitmap;
                }
            } while (false);

            // The name uses whole seconds, e.g. 1234567890123 ms gives
            // "image_search_1234567890.jpg", so two saves in the same second produce the same file
            // name.
            long time = System.currentTimeMillis();
            long second = time / 1000;
            String searchID = String.valueOf(second);
            String fileName = String.format(imageFileFormat, searchID);

            // Checked after the name is built; no folder is touched when decoding failed.
            if (bitmap == null)
                return null;

            // 保存到本地
            String folder = getSearchImageDir();
            File file = new File(folder);

            // Creates the search folder and any missing parents on first use.
            if (!file.exists()) {
                file.mkdirs();
            }

            String filePath = null;
            // trimShareFile runs on the folder before the new file is added.
            CTUtil.trimShareFile(file);

            file = new File(file, fileName);
            // This absolute path is both where the bitmap is written and what the caller receives.
            filePath = file.getAbsolutePath();

            LogUtil.d("imageSearch", " pic save to url: " + filePath);

            // 保存接口..
            CTUtil.saveMyBitmap(filePath, bitmap);

            // The path is returned once the save call returns without throwing.
            return filePath;
        } catch (Exception e) {
            // Any failure along the way is logged at debug level and reported as null.
            LogUtil.d("imageSearch", e);
            return null;
        }
    }

    /**
     * Returns true only when the search folder did not exist; after delDir runs, and on any
     * exception, it returns false.
     */
    public static boolean clearImageCache() {
        try {
            String url = getSearchImageDir();
            LogUtil.d("imageSearch", " has delete file : " + url);

            File file = new File(url);
            if (file.exists()) {
                // delDir receives the directory path with its trailing separator, as built by
                // getSearchImageDir.
                FileUtil.delDir(url);
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d("imageSearch", e);
        }

        return false;
    }

    /**
     * 获取搜索缓存的图片
     *
     * @return
     */
    private static String getSearchImageDir() {
        // Builds the search image folder from the shared media folder root; saveSearchImage and
        // clearImageCache both use it, so they always point at the same place.
        String root = FileUtil.MEDIA_FOLDER;

        // Adds a separator if the root lacks one, so a root of /a/b gives /a/b/search/ instead of
        // /a/bsearch/.
        if (!root.endsWith("/")) {
            root += java.io.File.separator;
        }

        // The result always ends with a separator, so callers can append a file name directly.
        return root + searchFolder + java.io.File.separator;
    }
}

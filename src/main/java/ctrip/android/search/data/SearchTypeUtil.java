/*
 * Maps search result type strings to an int code and an RGB color. getTypeCode runs a fixed
 * if/else chain of exact names and hands the hotel, travel, cruise and recommended-word groups to
 * the predicates. Null or unmatched types get 1409548295. getTypeColor computes the code first and
 * picks the color from it, so adding a name to a code group also gives it that group's color.
 * getIconTypeCode and getIconColor apply the same idea to a short list of icon names.
 */
package ctrip.android.search.data;

import android.graphics.Color;

public class SearchTypeUtil {

    /**
     * The first matching branch wins, so branch order fixes each name's group. "sighthotel" is not
     * in isHotelType and falls through to isTravelType, giving 1409548322, while "airporthotel"
     * stops at the hotel branch with 1409548301. Matches are exact and case-sensitive. The
     * predicates are reached only after the null check, which they need because they call
     * type.equals.
     */
    public static int getTypeCode(String type) {
        int code = 1409548295;
        if (type != null) {
            if (type.equals("default")) {
                code = 1409548300;
            } else if (type.equals("cm")) {
                code = 1409548308;
            } else if (type.equals("hotdistrict") || type.equals("district") || type.equals("ttdlist") || type.equals("ldttdlist")) {
                code = 1409548295;
            } else if (type.equals("sight") || type.equals("poi") || type.equals("synsight") || type.equals("syssight")) {
                code = 1409548314;
            } else if (isHotelType(type)) {
                code = 1409548301;
            } else if (type.equals("channelplane") || type.equals("channelplanesearch") || type.equals("airport")
                    || type.equals("flightschedule") || type.equals("flighthome") || type.equals("flightlist")) {
                code = 1409548305;
            } else if (type.equals("channelticket") || type.equals("channelticketsearch") || type.equals("ticket") || type.equals("ldticketlist")) {
                code = 1409548317;
            } else if (type.equals("channeltrain") || type.equals("channeltrainsearch") || type.equals("trainstation") || type.equals("train") || type.equals("intltrainsearch")) {
                code = 1409548321;
            } else if (isTravelType(type)) {
                code = 1409548322;
            } else if (type.equals("hhtravel") || type.equals("hhtravelrec")) {
                code = 1409548318;
            } else if (type.equals("channelgroup") || type.equals("channelgroupsearch")) {
                code = 1409548299;
            } else if ("channelgs".equals(type) || "travelnotelist".equals(type)) {
                code = 1409548293;
            } else if ("guides".equals(type)) {
                code = 1409548312;
            } else if ("asklist".equals(type) || "toask".equals(type)) {
                code = 1409548310;
            } else if (type.equals("food") || "sightrestaurant".equals(type) || "ldfoodlist".equals(type) || "foodlist".equals(type)) {
                code = 1409548297;
            } else if (type.equals("shop") || type.equals("ypscproduct") || type.equals("ypsccategory")) {
                code = 1409548313;
            } else if (type.equals("entertainment") || type.equals("huodong")) {
                code = 1409548296;
            } else if (isCruiseType(type)) {
                code = 1409548302;
            } else if (type.equals("channelbus") || type.equals("channelbussearch") || type.equals("busstation") ||
                    type.equals("busstationsearch") || type.equals("bus") || type.equals("airportbus") || type.equals("trainstationbus") || type.equals("citybus")) {
                code = 1409548292;
            } else if (type.equals("car") || type.equals("citycar")) {
                code = 1409548324;
            } else if (type.equals("globalshopbrand") || type.equals("globalshopstore") || type.equals("globalshopstorelist") || type.equals("globalshoplist") || type.equals("globalshop")) {
                code = 1409548298;
            } else if (isRecSearchWords(type)) {
                code = 1409548309;
            } else if ("channelsport".equals(type) || "channelsportlist".equals(type)) {
                code = 1409548315;
            }
        }
        return code;
    }


    /**
     * Exact, case-sensitive match; unlike the other predicates it accepts null and returns false.
     */
    public static boolean isRecSearchWords(String type) {
        return type != null && type.equals("recSearchWords");
    }

    /**
     * Requires a non-null type; matches fewer names than getTypeCode's sight group, which also has
     * "synsight" and "syssight".
     */
    public static boolean isSight(String type) {
        return type.equals("sight") || type.equals("poi") || type.equals("poi");
    }

    /**
     * Requires a non-null type. Membership decides both the hotel code in getTypeCode and, through
     * that code, the hotel color in getTypeColor.
     */
    public static boolean isHotelType(String type) {
        return type.equals("hotelbrand") || type.equals("hotel") || type.equals("poihotel") || type.equals("zonehotel") ||
                type.equals("locationhotel") || type.equals("channelhotel") || type.equals("channelhotelsearch") ||
                type.equals("channelhotellistsearch")
                || type.equals("hoteldist") || type.equals("hotelpoi")
                || type.equals("hotellist") || type.equals("airporthotel") || type.equals("trainhotel")
                || type.equals("desthotel") || type.equals("s_hotellist");
    }

    /**
     * Requires a non-null type. getTypeCode checks it after the hotel and transport groups, so
     * names such as "flighthotel" land here.
     */
    public static boolean isTravelType(String type) {
        return type.equals("channeltravel") || type.equals("channeltravelsearch") || type.equals("visa") ||
                type.equals("grouptravel") || type.equals("flighthotel") || type.equals("sighthotel")
                || type.equals("travelgroup") || type.equals("countrytravel") || type.equals("sighttravel") || type.equals("regiontravelsearch")
                || type.equals("regiontravelgroup") || type.equals("visadetail")
                || type.equals("regionflighthotel") || type.equals("regiongroup") || "vacation".equals(type) || "tourguide".equals(type);
    }

    public static boolean isCruiseType(String type) {
        return type.equals("port") || type.equals("cruise") || type.equals("boatticket") || "cruisesearch".equals(type) || "ship".equals(type);
    }

    /**
     * The color follows the code from getTypeCode. "hotel" gives 1409548301 and so rgb(249, 103,
     * 103), and "cruise" gives 1409548302 and rgb(71, 190, 18). "default" is matched by name
     * before any code check. A code with no branch, including the 1409548295 fallback, ends with
     * rgb(35, 160, 238). type must be non-null, since type.equals is called here directly.
     */
    public static int getTypeColor(String type) {
        int iconType = getTypeCode(type);
        int color = Color.rgb(35, 160, 238);
        if (type.equals("default")) {
            color = Color.rgb(204, 204, 204);
        } else if (iconType == 1409548301 || iconType == 1409548299) {
            color = Color.rgb(249, 103, 103);
        } else if (iconType == 1409548322 || iconType == 1409548302) {
            color = Color.rgb(71, 190, 18);
        } else if (iconType == 1409548308 || iconType == 1409548296) {
            color = Color.rgb(86, 139, 242);
        } else if (iconType == 1409548298 || iconType == 1409548313) {
            color = Color.rgb(66, 207, 196);
        } else if (iconType == 1409548305 || iconType == 1409548321 || iconType == 1409548292 || iconType == 1409548324) {
            color = Color.rgb(9, 159, 222);
        } else if ("channelsport".equals(type) || "channelsportlist".equals(type)) {
            color = Color.rgb(90, 172, 226);
        } else if (isRecSearchWords(type)) {
            color = Color.rgb(153, 153, 153);
        } else {
            color = Color.rgb(35, 160, 238);
        }
        return color;
    }

    /**
     * Accepts both recommendation icon names and channel type names. "rec_traffic_icon" shares the
     * flight code, and null or unknown names get the same fallback as getTypeCode.
     */
    public static int getIconTypeCode(String iconType) {
        int code = 1409548295;
        if (iconType != null) {
            if ("rec_hotel_icon".equals(iconType) || "channelhotel".equals(iconType)) {
                code = 1409548301;
            } else if ("rec_vacation_icon".equals(iconType) || "channeltravel".equals(iconType)) {
                code = 1409548322;
            } else if ("rec_flight_icon".equals(iconType) || "rec_traffic_icon".equals(iconType)) {
                code = 1409548305;
            }
        }
        return code;
    }

    /**
     * Uses the same grouping as getIconTypeCode. Flight and traffic icons get rgb(74, 154, 247),
     * not the rgb(9, 159, 222) that getTypeColor gives the same code. Null or unknown names get
     * rgb(86, 139, 242).
     */
    public static int getIconColor(String iconType) {
        int color = Color.rgb(86, 139, 242);
        if (iconType != null) {
            if ("rec_hotel_icon".equals(iconType) || "channelhotel".equals(iconType)) {
                color = Color.rgb(249, 103, 103);
            } else if ("rec_vacation_icon".equals(iconType) || "channeltravel".equals(iconType)) {
                color = Color.rgb(71, 190, 18);
            } else if ("rec_flight_icon".equals(iconType) || "rec_traffic_icon".equals(iconType)) {
                color = Color.rgb(74, 154, 247);
            } else {
                color = Color.rgb(86, 139, 242);
            }

        }
        return color;
    }
}

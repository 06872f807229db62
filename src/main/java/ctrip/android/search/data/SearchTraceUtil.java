/*
 * Builds analytics payloads for search-page actions and passes them to the action logger under
 * fixed event codes such as "c_his", "c_sb", "c_ac" and "c_req". Each log method fills a fresh map
 * and usually turns null strings into "" through nullSafe. It then calls logActionWithParams,
 * which drops an event only when its code is null or empty. Methods that take a LocationInfo use
 * SearchUtil.getCurrentLocation when given null, so city id and coordinates are always filled. No
 * state is kept between calls.
 */
package ctrip.android.search.data;

import android.text.TextUtils;

import ctrip.android.search.data.SearchUtil.LocationInfo;
import ctrip.android.search.model.RecItem;
import ctrip.android.search.model.RecommendResult;
import ctrip.android.search.model.RouteQuery;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SearchTraceUtil {


    /**
     * Null or empty codes are dropped silently, so callers need not check before logging.
     */
    public static void logActionCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            CtripActionLogUtil.logCode(code);
        }
    }

    /**
     * Has the same empty-code guard as logActionCode; the params map goes to the logger as given.
     */
    public static void logActionWithParams(String code, Map<String, Object> params) {
        if (!TextUtils.isEmpty(code)) {
            CtripActionLogUtil.logCode(code, params);
        }
    }

    /**
     * Adds "type" only for a non-null value, so a missing type leaves the key absent rather than
     * set to "" as nullSafe would.
     */
    public static void putType(HashMap<String, Object> map, String value) {
        if (value != null) {
            map.put("type", value);
        }
    }

    /**
     * Derives an event code from a result type: "sight" becomes "c_sight", and null gives "c_".
     * The result is never empty, so logActionWithParams always sends it.
     */
    public static String toCode(String type) {
        String code = "c_";
        if (type == null) {
            type = "";
        }
        return code + type;
    }

    /**
     * Logs a history-list tap as "c_his". Unlike the other methods, keyword goes in unwrapped and
     * may be null, and sort is stored as an Integer.
     */
    public static void logHistoryClick(String word, int sort, String type, String code, boolean isSearch) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", word);
        map.put("sort", sort);
        LogUtil.d("GlobalSearch", "history click : " + sort);
        map.put("type", nullSafe(type));
        map.put("code", nullSafe(code));
        map.put("issearch", isSearch);
        logActionWithParams("c_his", map);
        LogUtil.d("GlobalSearch", "history trace type keyword: " + word + " type: " + type + " code: " + code);
    }

    /**
     * The event code comes from the item's type through toCode, so a "hotel" item logs as
     * "c_hotel". item must be non-null because its fields are read directly. sort is stored as a
     * String here, not an Integer.
     */
    public static void logRecClick(String word, int sort, RecItem item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", nullSafe(word));
        map.put("sort", String.valueOf(sort));
        map.put("code", nullSafe(item.code));
        map.put("type", nullSafe(item.type));
        map.put("recType", nullSafe(item.recType));
        map.put("reasons", nullSafe(item.reasons));
        map.put("sessionId", nullSafe(item.sessionId));
        map.put("abtestVersion", nullSafe(item.abtestVersion));
        String code = toCode(item.type);
        logActionWithParams(code, map);
        LogUtil.d("GlobalSearch", "rec trace code " + code +
                " keyword: " + word +
                " type: " + code + " code: " + item.code);
    }

    public static void logHotSearch(String keyword, String type, String code, int sort) {
        HashMap<String, Object> map = new HashMap<>();
        // Hot-search taps keep the keyword under "searchhotkeyword" instead of the "keyword" key
        // used elsewhere.
        map.put("searchhotkeyword", nullSafe(keyword));
        map.put("type", nullSafe(type));
        map.put("code", nullSafe(code));
        map.put("sort", sort);
        logActionWithParams("c_searchhot", map);
    }


    public static void logNonSearch(int count) {
        HashMap<String, Object> map = new HashMap<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date(System.currentTimeMillis()));
        // The value under "YYYYMMDD" holds date and time to the second, in the device's default
        // time zone.
        map.put("YYYYMMDD", date);
        map.put("count", count);
        // uid and clientcode are stored as returned, without nullSafe.
        map.put("uid", User.getUserID());
        map.put("clientcode", ClientID.getClientID());
        logActionWithParams("c_non", map);
    }

    /**
     * Logs a committed search. When isEnter is true the search button was pressed, so it logs
     * "c_sb" with sort 0. When false, a suggestion at zero-based index sort was chosen, so it logs
     * "c_ac" with a one-based sort: index 2 is logged as 3.
     */
    public static void logSearchAction(String word, String type, String inputKeyword, LocationInfo info,
                                       String desthotelUrl, String productUrl, boolean isEnter, int sort, String code) {
        // A null info is replaced by a fresh snapshot of the cached location, so the reads of
        // cityId and coordinates below always have an object.
        if (info == null) {
            info = SearchUtil.getCurrentLocation();
        }
        HashMap<String, Object> map = new HashMap<>();
        putType(map, type);
        map.put("keyword", nullSafe(word));
        map.put("inputkeyword", nullSafe(inputKeyword));
        map.put("code", nullSafe(code));
        map.put("cityid", info.cityId);
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        // Only two types add an extra id. "desthotel" stores desthotelUrl itself under "hotelid".
        // "countrytravel" stores the product id parsed from productUrl, which
        // SearchUtil.getProductId returns as "" when it is missing or cannot be parsed.
        if (type != null) {
            if ("desthotel".equals(type)) {
                map.put("hotelid", desthotelUrl);
            } else if ("countrytravel".equals(type)) {
                map.put("productId", SearchUtil.getProductId(productUrl));
            }
        }
        if (isEnter) {
            map.put("sort", 0);
            logActionWithParams("c_sb", map);
        } else {
            map.put("sort", sort + 1);
            logActionWithParams("c_ac", map);
        }

        LogUtil.d("GlobalSearch", "get type " + map.get("type") + " isSearchBtn: " +
                isEnter + " sort: " + map.get("sort") + " " + map.get("code"));
    }


    /**
     * Shares event code "c_sb" with a search-button press but sets the fixed code "resultPage"; no
     * type or sort is sent.
     */
    public static void logResultPageSearch(String text, LocationInfo info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inputkeyword", nullSafe(text));
        map.put("code", "resultPage");
        if (info == null) {
            info = SearchUtil.getCurrentLocation();
        }
        map.put("cityid", info.cityId);
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        logActionWithParams("c_sb", map);
    }


    /**
     * Logs request timing as "c_req" with capitalized keys. ReqTime is sent as a String while
     * RenderTime stays a long.
     */
    public static void logRequestTrace(String word, long time, LocationInfo location, long renderTime,
                                       Map<String, String> traceInfo, String codes, String voice, boolean abtest) {
        if (location == null) {
            location = SearchUtil.getCurrentLocation();
        }
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("Keyword", nullSafe(word));
        dict.put("ReqTime", String.valueOf(time));
        dict.put("CityId", location.cityId);
        dict.put("Lat", String.valueOf(location.latitude));
        dict.put("Lon", String.valueOf(location.longitude));
        dict.put("UserID", User.getUserID());
        dict.put("ClientID", ClientID.getClientID());
        dict.put("SystemCode", "android");
        dict.put("RenderTime", renderTime);
        // When traceInfo is present, its four keys are always written, with a missing one as "".
        // With null traceInfo none of them appear.
        if (traceInfo != null) {
            dict.put("query-rule", nullSafe(traceInfo.get("query-rule")));
            dict.put("result-total", nullSafe(traceInfo.get("result-total")));
            dict.put("result-type", nullSafe(traceInfo.get("result-type")));
            dict.put("time-used", nullSafe(traceInfo.get("time-used")));
        }
        // "voice" is added only when non-null, and "underline" only when abtest is true; otherwise
        // these keys are absent rather than empty or false.
        if (voice != null) {
            dict.put("voice", voice);
        }
        dict.put("codes", nullSafe(codes));
        if (abtest) {
            dict.put("underline", "true");
        }
        LogUtil.d("GlobalSearch", "request trace info ---- " + dict);
        logActionWithParams("c_req", dict);
    }

    /**
     * Shares "c_ac" and the one-based sort with the suggestion branch of logSearchAction, and adds
     * a "tag" field.
     */
    public static void logTagClick(String word, String type, String inputKeyword, LocationInfo info, int sort, String tag, String code) {
        if (info == null) {
            info = SearchUtil.getCurrentLocation();
        }
        HashMap<String, Object> map = new HashMap<>();
        putType(map, type);
        map.put("keyword", nullSafe(word));
        map.put("inputkeyword", nullSafe(inputKeyword));
        map.put("cityid", info.cityId);
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        map.put("tag", nullSafe(tag));
        map.put("sort", sort + 1);
        map.put("code", nullSafe(code));

        logActionWithParams("c_ac", map);
        LogUtil.d("GlobalSearch", "get tag type " + type + " code: " + code + " word: " + word);
    }


    /**
     * The error text is sent under the "type" key.
     */
    public static void logSearchError(String error) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", nullSafe(error));
        logActionWithParams("c_search_error", map);
    }

    public static void logSearchTip(String word, String type, String queryRule) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", nullSafe(type));
        map.put("keyword", nullSafe(word));
        map.put("queryrule", nullSafe(queryRule));
        logActionWithParams("c_search_tip", map);
    }

    /**
     * Has the same payload shape as logSearchTip; only the event code differs.
     */
    public static void logCm(String word, String type, String queryRule) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", nullSafe(type));
        map.put("keyword", nullSafe(word));
        map.put("queryrule", nullSafe(queryRule));
        logActionWithParams("c_cm", map);
    }

    public static void logKeyboardClose() {
        logActionCode("c_keyboard_close");
    }

    public static void logSkClick() {
        logActionCode("c_sk");
    }

    /**
     * curType goes under "type" and typedKeyword under "inputkeyword", next to the chosen keyword.
     */
    public static void logRecSearchMore(String curType, String keyword, String typedKeyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", nullSafe(curType));
        map.put("keyword", nullSafe(keyword));
        map.put("inputkeyword", nullSafe(typedKeyword));
        logActionWithParams("c_rec_search_more", map);
    }


    /**
     * Maps queryType to a payload. 0 logs the departure city name and 1 the arrival city name. 2
     * ("change") and 3 ("search") both log from and to names. A null query, or any other
     * queryType, leaves the map empty, and the size check below then sends nothing.
     */
    public static void logTrafficSearch(RouteQuery query) {
        if (query != null) {
            Map<String, Object> map = new HashMap<>();
            switch (query.queryType) {
                case 0:
                    map.put("type", "departcity");
                    map.put("city", query.nameOf(query.departStation));
                    break;

                case 1:
                    map.put("type", "arrivecity");
                    map.put("city", query.nameOf(query.arriveStation));
                    break;

                case 2:
                    map.put("type", "change");
                    map.put("from", query.nameOf(query.departStation));
                    map.put("to", query.nameOf(query.arriveStation));
                    break;
                case 3:
                    map.put("type", "search");
                    map.put("from", query.nameOf(query.departStation));
                    map.put("to", query.nameOf(query.arriveStation));
                    break;
            }
            if (map.size() > 0) {
                logActionWithParams("c_search_traffic", map);
            }
        }
    }

    public static void logTrafficKeyboardTop(int keyboardTop, int trafficTop) {
        Map<String, Object> map = new HashMap<>();
        // Both heights are logged as raw ints, tagged with os "android".
        map.put("keyhigh", keyboardTop);
        map.put("traffichigh", trafficTop);
        map.put("os", "android");
        logActionWithParams("c_search_exposure", map);
        LogUtil.d("GlobalSearch", "writeTrafficKeyboardTop keyboard top " + keyboardTop + " traffic top " + trafficTop);
    }

    /**
     * result must be non-null; its fields are read directly for the payload and the debug line.
     */
    public static void logRecTotalShow(RecommendResult result) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", nullSafe(result.sessionId));
        map.put("abtestVersion", nullSafe(result.abtestVersion));
        map.put("recoReasons", nullSafe(result.recoReasons));
        logActionWithParams("c_rec_total_show", map);
        LogUtil.d("GlobalSearch", "writeRecTotalInfo: " + result.abtestVersion + " recoReasons: " + result.recoReasons);
    }

    /**
     * Behaves like SearchUtil.emptyIfNull: null becomes "", and any other string, including "",
     * comes back unchanged.
     */
    public static String nullSafe(String s) {
        return s == null ? "" : s;
    }

}

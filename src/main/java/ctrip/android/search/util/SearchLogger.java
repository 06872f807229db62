/*
 * Builds analytics payloads for the search screens. Each public method fills a HashMap with event
 * fields and passes it to logAction, which sends a named UBT action and is skipped when the name
 * is empty, or to logTrace, which sends by trace key and is skipped when the key is null. Null
 * strings are mostly turned into "" through emptyIfNull, and most user-facing positions are
 * shifted from zero-based to one-based. Three static fields hold a shared search context that
 * setSearchContext and updateSearchState fill and resetSearchContext clears. Several trace
 * methods, such as logGsHisView, logGsRecView and logGsHotsearchEvent, read that context instead
 * of taking parameters, so it must be set before they run. Ad traces go through logAdExposure,
 * which also forwards click or show monitoring to the Bus route "adsdk/adMonitor" via
 * sendAdMonitor.
 */
package ctrip.android.search.util;

import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.search.api.SearchResult;
import ctrip.android.search.model.GlobalSearchResult;
import ctrip.android.search.model.PoiSearchResult;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.model.SearchTip;
import ctrip.android.search.model.TraceInfo;
import ctrip.android.search.proxy.request.GlobalSearchManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.User;
import ctrip.business.search.SearchGetSearchTip;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the context fields and the keyboard-height counters below are shared
 * by every caller in the process.
 */
public class SearchLogger {
    // UI统一搜索时记录以下信息
    public static SearchTip searchState;
    /**
     * Shared location for the parameterless Gs trace methods. Set by setSearchContext and nulled
     * by resetSearchContext. Many methods take a parameter with the same name that shadows this
     * field.
     */
    public static SearchUtils.SearchLocation location;
    /**
     * Shared source tag read by the parameterless Gs trace methods. Parameters named sourceFrom in
     * other methods shadow it, so only methods without such a parameter see this value.
     */
    public static String sourceFrom;


    /**
     * 封装了一层日志输出，action为空时不记录
     */
    public static void logAction(String action, Map<String, Object> values) {
        // TextUtils.isEmpty treats null and "" alike, so both drop the event silently instead of
        // sending an unnamed action.
        if (!TextUtils.isEmpty(action)) {
            UBTLogUtil.logAction(action, values);
        }
    }

    /**
     * Only a null key is filtered here. An empty key and a null values map are passed on to
     * UBTLogUtil unchanged.
     */
    public static void logTrace(String key, Map<String, Object> values) {
        if (key == null) return;
        UBTLogUtil.logTrace(key, values);
    }

    // 历史默认产品点击的日志
    public static void logHistoryClick(String word, int historySuggestNumber, String type, String code, boolean isSearch, String sourceFrom, String operation) {
        // Converts the zero-based list position to the one-based sort value, so the first history
        // entry (historySuggestNumber 0) is logged with sort 1.
        int realIndex = historySuggestNumber + 1;
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("keyword", word);
        logMap.put("sort", realIndex);
        LogUtil.d("GlobalSearch", "history click : " + realIndex);
        logMap.put("type", emptyIfNull(type));
        logMap.put("code", emptyIfNull(code));
        // Stored as a Boolean object rather than a string, unlike the iskeyboard-style flags
        // elsewhere in this class, which go through String.valueOf.
        logMap.put("issearch", isSearch);
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("operation", emptyIfNull(operation));
        // The m_source value "his" tells this history click apart from the other events that share
        // the c_sch_home_click action name.
        logMap.put("m_source", "his");
        logAction("c_sch_home_click", logMap);
        LogUtil.d("GlobalSearch", "history trace type keyword: " + word + " type: " + type + " code: " + code);
    }


    // 无网络时的日志
    public static void logNoNetError(String sourceFrom) {
        HashMap<String, Object> logMap = new HashMap<>();
        // A new formatter is created on each call. It uses the device's default time zone, so the
        // value is local time to the second, not UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Despite the key name, the value holds the full date and time in yyyy-MM-dd HH:mm:ss
        // form.
        logMap.put("YYYYMMDD", sdf.format(new Date(System.currentTimeMillis())));
        // The user id and client id are read when the event is logged, not when the network
        // failure happened.
        logMap.put("uid", User.getUserID());
        logMap.put("clientcode", ClientID.getClientID());
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("m_source", "nonet");
        logAction("c_sch_sugt_err", logMap);
    }

    // 返回联想结果后，对应ITEM点击后的日志。注意isSearchBtn为true，表示是搜索按钮，其余表示是联想ITEM
    public static void logSuggestClick(SearchResult.Product item, String word, SearchUtils.SearchLocation location, String extraHotelId, String productUrl, boolean isSearchBtn
            , String queryRule, int globalId, int globalSource, String sourceFrom, String queryCode) {
        // A missing location is replaced with a fresh one from SearchUtils, so cityid, lat and lon
        // are always written. Only the local parameter is reassigned; the caller's reference is
        // untouched.
        if (location == null) {
            location = SearchUtils.newLocationInfo();
        }
        // item must be non-null because its fields are read directly. After this line type is
        // never null, which the equalsIgnoreCase call further down relies on.
        String type = emptyIfNull(item.type);
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("type", emptyIfNull(type));
        logMap.put("keyword", emptyIfNull(item.word));
        logMap.put("inputkeyword", emptyIfNull(word));
        logMap.put("code", emptyIfNull(item.code));
        logMap.put("cityid", location.cityId);
        // Latitude and longitude are logged as strings via String.valueOf, so the receiving side
        // gets text, not numbers.
        logMap.put("lat", String.valueOf(location.latitude));
        logMap.put("lon", String.valueOf(location.longitude));
        logMap.put("queryrule", emptyIfNull(queryRule));
        // The query rule is written under both "queryrule" and "query-rule" with the same value.
        // This same pair of keys recurs across the click and load events in this class.
        logMap.put("query-rule", emptyIfNull(queryRule));
        logMap.put("homeGlobalId", globalId);
        logMap.put("homeGlobalSource", globalSource);
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("querycode", emptyIfNull(queryCode));
        logMap.put("medaltype", emptyIfNull(item.medalType));
        logMap.put("operation", emptyIfNull(item.operationWord));
        if (null != type) {
            // Only two types add an extra id. "desthotel" copies extraHotelId as given, which may
            // be null. "countrytravel" derives productId from productUrl through
            // SearchUtils.extractProductId. Other types add neither key.
            if ("desthotel".equals(type)) {
                logMap.put("hotelid", extraHotelId);
            } else if ("countrytravel".equals(type)) {
                logMap.put("productId", SearchUtils.extractProductId(productUrl));
            }
        }
        // The search button is logged with sort 0 and m_source "sb". A suggestion row uses its
        // index plus one and "ac", so an item at index 2 is logged with sort 3.
        if (isSearchBtn) {
            logMap.put("sort", 0);
            logMap.put("m_source", "sb");
        } else {
            logMap.put("sort", item.index + 1);
            logMap.put("m_source", "ac");
        }
        logAction("c_sch_sugt_click", logMap);
        // 记录AD点击曝光
        if (item.extraInfo != null) {
            // Passing false/true selects the click branch of logAdExposure. That branch reports a
            // click to the ad monitor and sends the item's click trace data when it is non-empty.
            logAdExposure(item.extraInfo, false, true);
        }
        LogUtil.d("GlobalSearch", "get type " + logMap.get("type") + " isSearchBtn: " + isSearchBtn + " sort: " + logMap.get("sort") + " " + logMap.get("code"));
        // The extra ad click event is sent only for suggestion rows, not the search button, whose
        // type is "hotel" in any letter case and which carry a non-empty traceAdContextId.
        if (!isSearchBtn && type.equalsIgnoreCase("hotel") && !SearchUtils.isEmpty(item.traceAdContextId)) {
            // 发送点击事件
            GlobalSearchManager.getInstance().sendClickEvent(5, item.adId, item.sequence, item.traceAdContextId);
        }
    }

    /**
     * 结果页单独记录点击
     */
    public static void logResultPageClick(String querykeyword, SearchUtils.SearchLocation location, boolean isKeyboardOn, boolean isSearchList,
                                          String queryRule, int globalId, int globalSource, String sourceFrom, String realType, String realCode, String resultKeyword) {
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("inputkeyword", emptyIfNull(querykeyword));
        // Writes "resultPage" under "code". A later put under the same key in this method replaces
        // it with realCode, or "" when realCode is null.
        logMap.put("code", "resultPage");
        if (location == null) {
            location = SearchUtils.newLocationInfo();
        }
        logMap.put("cityid", location.cityId);
        logMap.put("lat", String.valueOf(location.latitude));
        logMap.put("lon", String.valueOf(location.longitude));
        // Both flags are sent as the strings "true" or "false".
        logMap.put("iskeyboard", String.valueOf(isKeyboardOn));
        logMap.put("issearchlist", String.valueOf(isSearchList));
        logMap.put("queryrule", emptyIfNull(queryRule));
        logMap.put("query-rule", emptyIfNull(queryRule));
        logMap.put("homeGlobalId", globalId);
        logMap.put("homeGlobalSource", globalSource);
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("keyword", emptyIfNull(resultKeyword));
        logMap.put("type", emptyIfNull(realType));
        logMap.put("code", emptyIfNull(realCode));
        // This uses the same action and m_source as the search-button path of logSuggestClick, so
        // result-page clicks land in the same event stream.
        logMap.put("m_source", "sb");
        logAction("c_sch_sugt_click", logMap);
    }

    // 联想结果加载成功的日志
    public static void logSuggestLoad(String word, long reqTime, SearchUtils.SearchLocation location, long renderTime, Map<String, String> resultInfo, String modifyType, String voice, boolean isOnLineTest
            , int globalId, int globalSource, String sourceFrom, String medalTypes, SearchResult sr) {

        if (location == null) {
            location = SearchUtils.newLocationInfo();
        }
        HashMap<String, Object> logMap = new HashMap<>();
        // The keys of this load event are capitalised (Keyword, ReqTime, CityId and so on), unlike
        // the lower-case keys of the click events. Queries must match this exact casing.
        logMap.put("Keyword", emptyIfNull(word));
        logMap.put("ReqTime", String.valueOf(reqTime));
        logMap.put("CityId", location.cityId);
        logMap.put("Lat", String.valueOf(location.latitude));
        logMap.put("Lon", String.valueOf(location.longitude));
        logMap.put("UserID", User.getUserID());
        logMap.put("ClientID", ClientID.getClientID());
        logMap.put("SystemCode", "android");
        // RenderTime is stored as a Long, while ReqTime above is converted to a string.
        logMap.put("RenderTime", renderTime);
        logMap.put("homeGlobalId", globalId);
        logMap.put("homeGlobalSource", globalSource);
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("medaltypes", emptyIfNull(medalTypes));
        // Operation words and the query code come from the search response only when one is given.
        // Without it both keys are absent rather than empty.
        if (sr != null) {
            logMap.put("operation", emptyIfNull(sr.operationWords));
            logMap.put("querycode", emptyIfNull(sr.queryCode));
        }
        // The value under "query-rule" in resultInfo is copied to both rule keys. Any of the four
        // entries that is missing from the map is logged as "".
        if (resultInfo != null) {
            logMap.put("query-rule", emptyIfNull(resultInfo.get("query-rule")));
            logMap.put("queryrule", emptyIfNull(resultInfo.get("query-rule")));
            logMap.put("result-total", emptyIfNull(resultInfo.get("result-total")));
            logMap.put("result-type", emptyIfNull(resultInfo.get("result-type")));
            logMap.put("time-used", emptyIfNull(resultInfo.get("time-used")));
        }
        // voice is added only when non-null. An empty string is still logged as an empty voice
        // field.
        if (null != voice) {
            logMap.put("voice", voice);
        }
        logMap.put("codes", emptyIfNull(modifyType));

        // The "underline" key is present only for online-test requests. Otherwise it is left out
        // entirely rather than set to "false".
        if (isOnLineTest) {
            logMap.put("underline", "true");
        }
        logMap.put("m_source", "req");
        logAction("c_sch_sugt_load", logMap);
    }

    // 记录tag点击
    public static void logTagClick(String proWord, String type, String keyword, SearchUtils.SearchLocation location, int pos, String tag, String code, String queryRule, int globalId,
                                   int globalSource, TraceInfo traceInfo, String sourceFrom, String queryCode, String medalType, String tagType, SearchResult.Product product, String tagCode) {
        if (location == null) {
            location = SearchUtils.newLocationInfo();
        }
        // type is normalised first so that the parenttype written in the tag-code branch below is
        // never null.
        type = emptyIfNull(type);
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("type", emptyIfNull(type));
        logMap.put("keyword", emptyIfNull(proWord));
        logMap.put("inputkeyword", emptyIfNull(keyword));
        logMap.put("cityid", location.cityId);
        logMap.put("lat", String.valueOf(location.latitude));
        logMap.put("lon", String.valueOf(location.longitude));
        logMap.put("tag", emptyIfNull(tag));
        // A zero-based tag position becomes a one-based sort, so pos 0 logs 1.
        logMap.put("sort", pos + 1);
        logMap.put("code", emptyIfNull(code));
        logMap.put("queryrule", emptyIfNull(queryRule));
        logMap.put("query-rule", emptyIfNull(queryRule));
        logMap.put("homeGlobalId", globalId);
        logMap.put("homeGlobalSource", globalSource);
        logMap.put("tagtype", emptyIfNull(tagType));
        logMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logMap.put("querycode", emptyIfNull(queryCode));
        logMap.put("medaltype", emptyIfNull(medalType));
        // With a tag code, the event is re-attributed to the tag and the original item moves to
        // the parent keys. For example, type "city", code "C1" and tagCode "T9" with tagType
        // "area" log code "T9", type "area", keyword equal to the tag text, parenttype "city" and
        // parentcode "C1".
        if (!SearchUtils.isEmpty(tagCode)) {
            // 用tag的信息覆盖code和type，并把原始的父栏目信息补充进去
            logMap.put("code", tagCode);
            logMap.put("type", emptyIfNull(tagType));
            logMap.put("keyword", emptyIfNull(tag));
            logMap.put("parenttype", emptyIfNull(type));
            logMap.put("parantname", emptyIfNull(proWord));
            logMap.put("parentcode", emptyIfNull(code));
        }
        if (product != null) {
            logMap.put("operation", emptyIfNull(product.operationWord));
        }
        // m_source stays "ac" whether the click is recorded against the tag or against the parent
        // item.
        logMap.put("m_source", "ac");
        logAction("c_sch_sugt_click", logMap);
        // 记录AD点击曝光
        if (traceInfo != null) {
            // Uses the click branch of logAdExposure, the same as logSuggestClick does for
            // item.extraInfo.
            logAdExposure(traceInfo, false, true);
        }
        LogUtil.d("GlobalSearch", "get tag type " + type + " code: " + code + " word: " + proWord);
    }

    // 搜索错误
    public static void logSearchError(String detail, String sourceFrom) {
        Map<String, Object> map = new HashMap<>();
        // The error detail is sent under "type", so it shares the key other events use for the
        // item type.
        map.put("type", emptyIfNull(detail));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        map.put("m_source", "search_error");
        logAction("c_sch_sugt_err", map);
    }


    public static String emptyIfNull(String str) {
        // Used across this class so that HashMap values are "" rather than null. Some methods use
        // SearchUtils.nullToEmpty for the same purpose, and a few put raw values.
        return str == null ? "" : str;
    }

    /**
     * 统一进入搜索页时的加载
     */
    public static void logSearchTipLoad(String tipType, String tipText, String queryRule, String sourceFrom, SearchGetSearchTip.SGSearchTipEntity sgSearchTipEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", emptyIfNull(tipType));
        map.put("keyword", emptyIfNull(tipText));
        map.put("queryrule", emptyIfNull(queryRule));
        map.put("query-rule", emptyIfNull(queryRule));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        // Without a tip entity, neither code nor operation is written.
        if (sgSearchTipEntity != null) {
            map.put("code", emptyIfNull(sgSearchTipEntity.code));
            // The id is logged as the operation only when sourceType equals "operation" ignoring
            // case, so "OPERATION" also matches. A null sourceType is skipped by the first check.
            if (sgSearchTipEntity.sourceType != null && sgSearchTipEntity.sourceType.equalsIgnoreCase("operation")) {
                map.put("operation", emptyIfNull(sgSearchTipEntity.id));
            }
        }
        map.put("m_source", "search_tip");
        logAction("c_sch_home_load", map);
    }

    /**
     * 合约信息点击
     */
    public static void logSearchTipClick(String tipType, String tipText, String queryRule, boolean isKeyboardOn, SearchGetSearchTip.SGSearchTipEntity sgSearchTipEntity, String sourceFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", emptyIfNull(tipType));
        map.put("keyword", emptyIfNull(tipText));
        map.put("queryrule", emptyIfNull(queryRule));
        map.put("query-rule", emptyIfNull(queryRule));
        // 这里需要有数据标识用户点的是键盘还是搜索按钮
        map.put("iskeyboard", String.valueOf(isKeyboardOn));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        if (sgSearchTipEntity != null) {
            map.put("code", emptyIfNull(sgSearchTipEntity.code));
            if (sgSearchTipEntity.sourceType != null && sgSearchTipEntity.sourceType.equalsIgnoreCase("operation")) {
                map.put("operation", emptyIfNull(sgSearchTipEntity.id));
            }
        }
        // m_source "cm" distinguishes this tip click from the "search_tip" load event that carries
        // the same tip fields.
        map.put("m_source", "cm");
        logAction("c_sch_home_click", map);
        // The action event above is always sent. Without an entity there is no click data and no
        // monitor links, so the trace and the monitor call are skipped.
        if (sgSearchTipEntity == null) {
            return;
        }

        // 埋Trace
        String traceStr = sgSearchTipEntity.click;
        // Uses the same trace id as the click branch of logAdExposure, so tip clicks and ad clicks
        // share one trace stream. An empty or null click string sends nothing.
        if (traceStr != null && traceStr.length() > 0) {
            final String traceID = "102840";
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("id", traceID);
            traceMap.put("data", traceStr);
            logTrace(traceID, traceMap);
        }

        // sendtrace
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.moniterLinks = sgSearchTipEntity.moniterLinks;
        sendAdMonitor(traceInfo, true);
    }

    /**
     * 键盘显示或隐藏的日志
     *
     * @param isHiding        为true时记录为hidden，否则为show
     * @param operationResult 记录到operator字段
     * @param isError         为true时按错误事件记录
     */
    public static void logKeyboardTrace(boolean isHiding, boolean isError, boolean operationResult) {
        Map<String, Object> map = new HashMap<>();
        // isHiding true logs "hidden". isError picks the error event over the load
        // event.
        String type = isHiding ? "hidden" : "show";
        // type reflects only isHiding. The operation result travels separately under "operator" as
        // the string "true" or "false".
        map.put("type", type);
        map.put("operator", String.valueOf(operationResult));
        if (isError) {
            map.put("m_source", "keyboard_hidden");
            logAction("c_sch_home_err", map);
        } else {
            // Both branches use the same m_source. Only the action name separates errors
            // (c_sch_home_err) from normal loads (c_sch_home_load), including for "show" events.
            map.put("m_source", "keyboard_hidden");
            logAction("c_sch_home_load", map);
        }
        // Debug output for local inspection. It runs whichever action was sent above.
        LogUtil.d("GlobalSearch", "keyboard trace : " + type + " op flag: " + operationResult + " , is error " + isError);
    }

    /**
     * The last offset seen across all calls. It starts at 0, so a first call with realOffset 0 is
     * treated as unchanged and not logged.
     */
    private static int lastKeyboardHeight;
    /**
     * Counts height changes since the class was loaded. Nothing shown resets it, so the cap below
     * applies for the life of the process.
     */
    private static int heightLogCount;

    /**
     * 输出键盘高度相关的变量，高度不变时不记录
     */
    public static void logKeyboardHeight(boolean isActiveAction, int realOffset, int pageHeight) {
        // Deduplication compares only the offset. A change in isActiveAction or pageHeight with
        // the same offset produces no event.
        if (realOffset == lastKeyboardHeight) {
            return;
        }
        // The height and the counter are updated before the cap check. Changes past the cap still
        // move the baseline, so deduplication keeps working after logging stops.
        lastKeyboardHeight = realOffset;
        heightLogCount++;

        // The first 20 distinct changes are logged (counts 1 to 20). From the 21st change on,
        // nothing is sent.
        if (heightLogCount > 20) {
            // 超过20条，不再打印
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", isActiveAction ? "show" : "hidden");
        map.put("keyboardHeight", realOffset);
        map.put("screenHeight", pageHeight);
        map.put("m_source", "keyboard_height");
        LogUtil.d("GlobalSearch", map.toString());
        logAction("c_sch_home_load", map);
    }

    /**
     * 打印日志
     */
    public static void logRecommendShow(GlobalSearchResult result, String sourceFrom) {
        if (result == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("hotsearchcodes", emptyIfNull(result.keyword));
        map.put("searchrefcodes", emptyIfNull(result.codeText));
        map.put("hotSearchTypes", emptyIfNull(result.extraText));
        map.put("searchRefTypes", emptyIfNull(result.typeText));
        map.put("hotHeaderTypes", emptyIfNull(result.tabTypes));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        map.put("querycode", emptyIfNull(result.queryCode));
        map.put("queryRule", emptyIfNull(result.ruleText));
        map.put("query-rule", emptyIfNull(result.ruleText));
        map.put("operation", emptyIfNull(result.operationIds));
        // Extra entries are copied after the fixed fields, so an extra with the same key replaces
        // them. The location and m_source keys written afterwards take precedence over any extra.
        if (result.extras != null && result.extras.size() > 0) {
            for (Map.Entry<String, String> entry : result.extras.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // 位置信息
        SearchUtils.SearchLocation info = SearchUtils.newLocationInfo();
        if (info != null) {
            map.put("cityid", info.cityId);
            map.put("lat", String.valueOf(info.latitude));
            map.put("lon", String.valueOf(info.longitude));
        }
        map.put("m_source", "rec_show");
        logAction("c_sch_home_load", map);
    }

    /**
     * 热门搜索点击
     */
    public static void logHotSearchClick(String keyword, String type, String groupName, int subPosition, SearchUtils.SearchLocation info, String sourceFrom, String parentType, String code) {
        type = emptyIfNull(type);
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", emptyIfNull(keyword));
        map.put("tag", emptyIfNull(groupName));
        // subPosition is logged as given, without the plus-one shift used by most other sort
        // values here.
        map.put("sort", subPosition);
        // info is dereferenced without the null fallback used in logSuggestClick, so callers must
        // pass a location.
        map.put("cityid", info.cityId);
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        map.put("type", type);
        map.put("parenttype", emptyIfNull(parentType));
        map.put("code", emptyIfNull(code));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        map.put("m_source", "hotsearch");
        logAction("c_sch_home_click", map);
    }

    public static void logTabClick(int position, SearchItem searchItem, boolean isSelect) {
        Map<String, Object> map = new HashMap<>();
        // searchItem must be non-null. Its title, type and exposure fields go through
        // SearchUtils.nullToEmpty rather than emptyIfNull.
        map.put("keyword", SearchUtils.nullToEmpty(searchItem.title));
        map.put("sort", position + 1);
        // Whether the tab was selected is sent under "isinit" as "true" or "false".
        map.put("isinit", String.valueOf(isSelect));
        map.put("type", SearchUtils.nullToEmpty(searchItem.type));
        map.put("exp_types", SearchUtils.nullToEmpty(searchItem.expTypes));
        map.put("exp_codes", SearchUtils.nullToEmpty(searchItem.expCodes));
        map.put("m_source", "tablist");
        logAction("c_sch_home_click", map);
    }

    public static void logRecPersonalClick(String keyword, String type, String groupName, int subPosition, SearchUtils.SearchLocation info, String queryRule, String sourceFrom,
                                           String code, String queryCode, TraceInfo traceInfo, SearchItem searchItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", emptyIfNull(keyword));
        map.put("tag", emptyIfNull(groupName));
        map.put("sort", subPosition);
        // As in logHotSearchClick, info must be non-null and subPosition is logged unshifted.
        map.put("cityid", info.cityId);
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        map.put("type", emptyIfNull(type));
        // The rule uses camel-case "queryRule" plus "query-rule" here, unlike the "queryrule" key
        // in the suggest events.
        map.put("queryRule", emptyIfNull(queryRule));
        map.put("query-rule", emptyIfNull(queryRule));
        map.put("code", emptyIfNull(code));
        map.put("querycode", emptyIfNull(queryCode));
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        if (searchItem != null) {
            map.put("operation", emptyIfNull(searchItem.operationWord));
        }
        map.put("m_source", "rec_personal");
        logAction("c_sch_home_click", map);
        // Uses the click branch of logAdExposure for the recommended item's ad data.
        if (traceInfo != null) {
            logAdExposure(traceInfo, false, true);
        }
    }

    /**
     * Flag precedence is: hasExposed true gives valid exposure, a show monitor call and trace
     * 102842; otherwise hasClicked true gives click data, a click monitor call and trace 102840;
     * both false gives all-exposure data and trace 102839 with no monitor call.
     */
    public static void logAdExposure(TraceInfo info, boolean hasExposed, boolean hasClicked) {
        if (info == null) return;
        Map<String, Object> map = new HashMap<>(2);

        String data;
        String traceId;
        if (hasExposed) {
            data = info.validExposure;
            // The monitor call happens before the data check below, so the ad monitor is notified
            // even when this exposure has no trace data.
            sendAdMonitor(info, false);
            traceId = "102842";
        } else if (hasClicked) {
            data = info.click;
            sendAdMonitor(info, true);
            traceId = "102840";
        } else {
            data = info.allExposure;
            traceId = "102839";
        }

        // null or empty trace data ends the call here. Any monitor notification from the branch
        // above has already been sent.
        if (SearchUtils.isEmpty(data)) {
            return;
        }
        map.put("id", traceId);
        map.put("data", data);
        logTrace(traceId, map);
    }

    public static void logHotelAdExposure(long hotelId, int index, String traceID, String keyword) {
        Map<String, Object> map = new HashMap<>(16);
        // hotelId and index are stored as Long and Integer objects. The label and action fields
        // are fixed constants for this trace.
        map.put("hotelId", hotelId);
        map.put("position", index);
        map.put("label", "T");
        map.put("traceId", emptyIfNull(traceID));
        map.put("keyword", emptyIfNull(keyword));
        map.put("uid", User.getUserID());
        map.put("cid", ClientID.getClientID());
        map.put("action", "hotel_adv_exp");
        map.put("source", "search");
        // Sent under its own trace key, separate from the three ad trace ids used by
        // logAdExposure.
        logTrace("113367", map);
    }

    public static void logHistoryMore() {
        Map<String, Object> map = new HashMap<>(2);
        // Only m_source is sent, so this event carries no keyword, position or source information.
        map.put("m_source", "hismore");
        logAction("c_sch_home_click", map);
    }

    public static void logRecMore() {
        Map<String, Object> map = new HashMap<>(2);
        map.put("m_source", "recmore");
        logAction("c_sch_home_click", map);
    }

    public static void logClearHistory(String sourceFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        map.put("m_source", "clear_history");
        logAction("c_sch_home_click", map);
    }

    public static void logHistoryCount(int num, String sourceFrom, List<SearchItem> items) {
        Map<String, Object> map = new HashMap<>();
        // The count is sent as a string, while the item list is reduced to joined strings for code
        // and operation below.
        map.put("count", String.valueOf(num));
        map.put("sourcefrom", SearchUtils.nullToEmpty(sourceFrom));
        // The two joinFieldWith calls differ only in their final flag. The results are stored
        // under "code" and "operation".
        map.put("code", GlobalSearchResult.joinFieldWith(items, false, false, false, false));
        map.put("operation", GlobalSearchResult.joinFieldWith(items, false, false, false, true));
        map.put("m_source", "his_num");
        logAction("c_sch_home_load", map);
    }

    public static void logMapClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("m_source", "android_map");
        logAction("c_sch_home_click", map);
    }

    /**
     * 向广告监测汇报点击或曝光情况
     */
    private static void sendAdMonitor(TraceInfo info, boolean isClick) {
        if (info == null) {
            return;
        }
        // The key "click" or "show" is passed to the monitor route along with the fixed source
        // "search".
        String key = isClick ? "click" : "show";
        // A non-empty moniterLinks string takes priority. Only when it is null or empty are the
        // per-event URL arrays used.
        if (info.moniterLinks != null && info.moniterLinks.length() > 0) {
            try {
                // Any exception from this Bus call is caught and ignored, so a monitor failure
                // does not reach the logging caller.
                Bus.callData(CtripBaseApplication.getInstance().getBaseContext(), "adsdk/adMonitor",
                        new Object[]{info.moniterLinks, "search", key});
            } catch (Exception ex) {
            }
        } else {
            // Click events use clickTrackingUrls and show events use impTrackingUrls. A null or
            // empty array sends nothing.
            String[] urls = isClick ? info.clickTrackingUrls : info.impTrackingUrls;
            if (urls == null || urls.length <= 0) {
                return;
            }

            // The Bus call here passes the URL array, in the position where the other branch
            // passes the link string.
            Bus.callData(CtripBaseApplication.getInstance().getBaseContext(), "adsdk/adMonitor",
                    new Object[]{urls, "search", key});
        }
    }


    public static void logFlowRefresh() {
        Map<String, Object> map = new HashMap<>();
        map.put("m_source", "flow_refresh");
        logAction("c_sch_sugt_click", map);
    }


    public static void logSugtClick(String sourceFrom) {
        Map<String, Object> map = new HashMap<>();
        // The caller's source string is placed under "m_source", not under "sourcefrom" as in the
        // other events.
        map.put("m_source", emptyIfNull(sourceFrom));
        logAction("c_sch_sugt_click", map);
    }

    public static void logNoNetRefresh(String sourceFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourcefrom", emptyIfNull(sourceFrom));
        map.put("m_source", "nonet_refresh");
        logAction("c_sch_sugt_click", map);
    }

    public static void logNoResult(int position, String sourceFrom) {
        HashMap<String, Object> map = new HashMap<>();
        // One-based position, so position 0 logs sort 1. sourceFrom is stored as given and may be
        // a null value.
        map.put("sort", position + 1);
        map.put("sourcefrom", sourceFrom);
        map.put("m_source", "noresult");
        logAction("c_sch_sugt_click", map);
    }

    public static void logInputClear(String inputword, String sourceFrom) {
        HashMap<String, Object> map = new HashMap<>();
        // Both values are stored as given, without emptyIfNull, so null values can reach the log
        // map.
        map.put("inputkeyword", inputword);
        map.put("sourcefrom", sourceFrom);
        map.put("m_source", "cl");
        logAction("c_sch_home_click", map);
    }

    public static void logActionCode(String actionCode, Map<String, Object> extras) {
        // When extras is given, that same map is modified by adding actionCode. Callers reusing
        // the map will see the added key.
        Map<String, Object> map = extras == null ? new HashMap<>() : extras;
        map.put("actionCode", emptyIfNull(actionCode));
        // Every action code shares this one trace key and is told apart by the "actionCode" field.
        logTrace("157648", map);
    }

    public static void logRecognitionResult(String poiIds, String imageUrl) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("poiIds", emptyIfNull(poiIds));
        extras.put("imageUrl", emptyIfNull(imageUrl));
        // The outcome depends only on poiIds: null or "" logs a failure, and anything else logs a
        // success.
        String actionCode = SearchUtils.isEmpty(poiIds) ? "c_recognition_failed" : "c_recognition_success";
        logActionCode(actionCode, extras);
    }

    public static void logPoiRequest(String poiIds, SearchUtils.SearchLocation location, int index, int searchRange, PoiSearchResult data) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("poiIds", emptyIfNull(poiIds));
        // Location is optional here. lat, lon and districtId are stored as raw numbers, not
        // strings as in the action events.
        if (location != null) {
            extras.put("lat", location.latitude);
            extras.put("lon", location.longitude);
            extras.put("districtId", location.districtId);
        }
        extras.put("pageIndex", index);
        extras.put("pageSize", searchRange);

        // A null result or one whose isEmpty returns true is logged as "c_noresult". Otherwise it
        // is logged as "c_request".
        String actionCode = data == null || data.isEmpty() ? "c_noresult" : "c_request";
        logActionCode(actionCode, extras);
    }

    public static void logPoiClick(String poiId, SearchItem item, int position) {
        // The POI id is used as the action code itself, so an empty id skips the event. item must
        // be non-null.
        if (SearchUtils.isEmpty(poiId)) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("position", position);
        extras.put("type", emptyIfNull(item.type));
        extras.put("code", emptyIfNull(item.code));
        logActionCode(poiId, extras);
    }

    public static void logGsSugtLoad(String inputKeyword, String sourceFrom) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        paramMap.put("sourcefrom", emptyIfNull(sourceFrom));
        logTrace("gs_searchsugt_load", paramMap);
    }

    public static void logGsSugtLoadReq(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        // The length counts UTF-16 chars of the normalised keyword, so a null keyword logs 0.
        paramMap.put("inputkeywordlength", emptyIfNull(inputKeyword).length());
        logTrace("gs_searchsugt_load_req", paramMap);
    }

    public static void logGsNoResultView(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        logTrace("gs_searchsugt_view_noresult", paramMap);
    }

    public static void logGsNoResultClick(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom, String extrakeyword) {
        // 查询无结果时的点击
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        // The alternate keyword offered on the no-result view is sent under "channelword".
        paramMap.put("channelword", emptyIfNull(extrakeyword));
        logTrace("gs_searchsugt_click_noresult", paramMap);
    }

    /**
     * 无网时记录错误（用户点击刷新前）和用户点击刷新
     */
    public static void logGsNoNet(boolean isClick, String sourceFrom) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sourcefrom", emptyIfNull(sourceFrom));
        // The same parameters go to two trace keys: the refresh click when isClick is true,
        // otherwise the no-network view.
        if (isClick) {
            logTrace("gs_searchsugt_click_nointernet_refresh", paramMap);
        } else {
            logTrace("gs_searchsugt_view_nointernet", paramMap);
        }
    }

    public static void logGsWordEvent(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom
            , int suggestPosition, SearchResult.Product product, boolean isClick) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        // Without a product, the event carries only the context and input keyword, with no index.
        if (null != product) {
            paramMap.put("keywordsearched", emptyIfNull(product.word));
            paramMap.put("wordrule", emptyIfNull(product.wordRule));
            paramMap.put("wordruletype", emptyIfNull(product.wordRuleType));
            paramMap.put("keywordtype", emptyIfNull(product.keywordType));
            paramMap.put("biztype", emptyIfNull(product.ruleId));
            paramMap.put("type", emptyIfNull(product.type));
            paramMap.put("code", emptyIfNull(product.code));
            paramMap.put("productid", String.valueOf(product.adId));
            paramMap.put("url", emptyIfNull(product.url));

            int subItemCount;
            // Sub-items are counted from the first source that has any: childProducts, then
            // tagList, then tags. For example, empty childProducts with a three-entry tagList
            // gives 3. A non-null but empty tags list gives 0.
            if (product.childProducts != null && product.childProducts.size() > 0) {
                subItemCount = product.childProducts.size();
            } else if (product.tagList != null && product.tagList.size() > 0) {
                subItemCount = product.tagList.size();
            } else if (product.tags != null) {
                subItemCount = product.tags.size();
            } else {
                subItemCount = 0;
            }
            paramMap.put("subitem", subItemCount);
            // Zero-based suggestion position shifted to one-based, so the first row is index 1.
            paramMap.put("index", suggestPosition + 1);
        }
        if (isClick) {
            logTrace("gs_searchsugt_click_word", paramMap);
        } else {
            logTrace("gs_searchsugt_view_word", paramMap);
        }
    }

    public static void logGsWordInputEvent(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom, boolean isKeyboardOn) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        // 注意这里传递的inputKeyword是指用户正在输入的关键字
        paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
        paramMap.put("inputkeywordlength", emptyIfNull(inputKeyword).length());
        if (isKeyboardOn) {
            logTrace("gs_searchsugt_click_word_kb", paramMap);
        } else {
            logTrace("gs_searchsugt_click_word_sb", paramMap);
        }
    }

    /**
     * product must be non-null. One view trace is sent per child product, or, when there are none,
     * per tag. globalposition is not read.
     */
    public static void logGsSubitems(SearchTip searchState, SearchUtils.SearchLocation location, int globalposition, String inputKeyword, String sourceFrom, SearchResult.Product product) {
        if (product.childProducts != null && product.childProducts.size() > 0) {
            for (SearchResult.Product childrenProduct : product.childProducts) {
                logGsSubitemEvent(searchState, location, inputKeyword, sourceFrom, product, null, childrenProduct, false);
            }
        } else {
            List<SearchResult.Tag> tags = product.tagList;
            if (tags == null || tags.size() <= 0) {
                // Falls back to tags when tagList is null or empty, matching the counting order in
                // logGsWordEvent.
                tags = product.tags;
            }
            if (tags != null && tags.size() > 0) {
                for (SearchResult.Tag tag : tags) {
                    logGsSubitemEvent(searchState, location, inputKeyword, sourceFrom, product, tag, null, false);
                }
            }
        }
    }

    public static void logGsSubitemEvent(SearchTip searchState, SearchUtils.SearchLocation location, String inputKeyword, String sourceFrom
            , SearchResult.Product parent, SearchResult.Tag tag, SearchResult.Product childrenProduct, boolean isClick) {
        // This is a reference comparison. Only the very same Product object as the parent routes
        // to logGsWordEvent, which logs it as a plain suggestion word using the parent's index.
        if (childrenProduct == parent) {
            // 子项就是父产品本身时，按联想词记录
            logGsWordEvent(searchState, location, inputKeyword, sourceFrom, parent.index, parent, isClick);
        } else {
            Map<String, Object> paramMap = new HashMap<>();
            putSearchParams(paramMap, searchState, sourceFrom, location);
            paramMap.put("inputkeyword", emptyIfNull(inputKeyword));
            if (null != parent) {
                paramMap.put("keywordsearched", emptyIfNull(parent.word));
                paramMap.put("wordrule", emptyIfNull(parent.wordRule));
                paramMap.put("wordruletype", emptyIfNull(parent.wordRuleType));
                paramMap.put("keywordtype", emptyIfNull(parent.keywordType));
                paramMap.put("biztype", emptyIfNull(parent.ruleId));
                paramMap.put("type", emptyIfNull(parent.type));
                paramMap.put("code", emptyIfNull(parent.code));
                // The parent position is one-based here. The sub-item position added below is
                // one-based too, so the first tag of the first row logs index 1 and
                // subitemnameindex 1.
                paramMap.put("index", (parent.index + 1));
                paramMap.put("productid", String.valueOf(parent.adId));
            }
            // When both a tag and a child product are given, the tag wins and the child product's
            // fields are not logged.
            if (tag != null) {
                paramMap.put("subitemnameindex", (tag.childIndex + 1));
                paramMap.put("subitemname", emptyIfNull(tag.word));
                paramMap.put("subitemcode", emptyIfNull(tag.code));
                paramMap.put("subitemtype", emptyIfNull(tag.type));
                paramMap.put("url", emptyIfNull(tag.url));
            } else if (null != childrenProduct) {
                paramMap.put("subitemnameindex", (childrenProduct.index + 1));
                paramMap.put("subitemname", emptyIfNull(childrenProduct.word));
                paramMap.put("subitemcode", emptyIfNull(childrenProduct.code));
                paramMap.put("subitemtype", emptyIfNull(childrenProduct.type));
                paramMap.put("url", emptyIfNull(childrenProduct.url));
            }
            // isClick selects the click trace. logGsSubitems passes false, so the traces it
            // produces are view events.
            if (isClick) {
                logTrace("gs_searchsugt_click_word_item", paramMap);
            } else {
                logTrace("gs_searchsugt_view_word_item", paramMap);
            }
        }
    }

    public static void logGsHomeLoad(SearchTip searchState, SearchUtils.SearchLocation location, String sourceFrom) {
        HashMap<String, Object> map = new HashMap<>();
        // 记录合约状态
        putSearchParams(map, searchState, sourceFrom, location);
        // Only the shared context fields (source, scene, resident id, rule, query code, location
        // id) are sent for the home load.
        logTrace("gs_searchhome_load", map);
    }

    public static void logGsTipEvent(SearchUtils.SearchLocation location, String sourceFrom, SearchGetSearchTip.SGSearchTipEntity searchTip, boolean isKbClick, boolean isKeyboardOn, boolean isMapClick) {
        Map<String, Object> paramMap = new HashMap<>();
        // Only the location id is added here. Scene and rule come from the tip entity rather than
        // from putSearchParams.
        putLocation(paramMap, location);
        paramMap.put("sourcefrom", emptyIfNull(sourceFrom));
        if (searchTip != null) {
            paramMap.put("scene", emptyIfNull(searchTip.scene));
            paramMap.put("residentid", emptyIfNull(searchTip.residentId));
            paramMap.put("queryrule", emptyIfNull(searchTip.queryRule));
            paramMap.put("querycode", emptyIfNull(searchTip.queryCode));
            paramMap.put("biztype", emptyIfNull(searchTip.bizType));
            paramMap.put("tipword", emptyIfNull(searchTip.text));
            paramMap.put("wordruletype", emptyIfNull(searchTip.wordRuleType));
            paramMap.put("wordrule", emptyIfNull(searchTip.wordRule));
            paramMap.put("code", emptyIfNull(searchTip.code));
            paramMap.put("type", emptyIfNull(searchTip.type));
            // id goes through String.valueOf, so productid is always a string.
            paramMap.put("productid", String.valueOf(searchTip.id));
        }
        // A map click takes priority. Otherwise isKbClick marks any tip click, split by
        // isKeyboardOn into the "kb" and "sb" keys. With neither flag set, the event is logged as
        // a tip view.
        if (isMapClick) {
            logTrace("gs_searchhome_click_map", paramMap);
        } else if (isKbClick) {
            // 用户点击合约信息
            if (isKeyboardOn) {
                logTrace("gs_searchhome_click_tip_kb", paramMap);
            } else {
                logTrace("gs_searchhome_click_tip_sb", paramMap);
            }
        } else {
            // 合约信息曝光
            logTrace("gs_searchhome_view_tip", paramMap);
        }
    }

    public static void logGsHisView(int historylength) {
        Map<String, Object> paramMap = new HashMap<>();
        // Reads the static context fields and passes needRule false, so this view event carries no
        // queryrule or querycode.
        putSearchParamsWithRule(paramMap, searchState, sourceFrom, false, location);
        paramMap.put("wordlength", historylength);
        logTrace("gs_searchhome_view_his", paramMap);
    }

    public static void logGsHisWordEvent(SearchTip searchState, SearchUtils.SearchLocation location, String sourceFrom, SearchItem searchItem, int index, boolean isKbClick) {
        Map<String, Object> paramMap = new HashMap<>();

        // Uses the passed context rather than the static fields, also without rule fields. The
        // index is one-based.
        putSearchParamsWithRule(paramMap, searchState, sourceFrom, false, location);
        paramMap.put("index", index + 1);

        if (searchItem != null) {
            paramMap.put("biztype", emptyIfNull(searchItem.bizType));
            paramMap.put("historyword", emptyIfNull(searchItem.title));
            paramMap.put("wordruletype", emptyIfNull(searchItem.wordRuleType));
            paramMap.put("wordrule", emptyIfNull(searchItem.wordRule));
            paramMap.put("productid", String.valueOf(searchItem.id));
            paramMap.put("code", emptyIfNull(searchItem.code));
            paramMap.put("type", emptyIfNull(searchItem.type));
        }

        if (isKbClick) {
            logTrace("gs_searchhome_click_his_word", paramMap);
        } else {
            logTrace("gs_searchhome_view_his_word", paramMap);
        }
    }

    public static void logGsHisMoreEvent(int historylength, boolean isClear) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParamsWithRule(paramMap, searchState, sourceFrom, false, location);
        // Clearing all history logs the count under "wordlength". The "more" click logs the same
        // number unshifted under "index".
        if (isClear) {
            paramMap.put("wordlength", historylength);
            logTrace("gs_searchhome_his_clearall", paramMap);
        } else {
            paramMap.put("index", historylength);
            logTrace("gs_searchhome_click_his_more", paramMap);
        }
    }

    public static void logGsRecView(int recreferlength) {
        Map<String, Object> paramMap = new HashMap<>();
        // Unlike logGsHisView, this uses putSearchParams, so the rule and query code are included.
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("wordlength", recreferlength);
        logTrace("gs_searchhome_view_rec", paramMap);
    }

    public static void logGsRecWordEvent(SearchTip searchState, SearchUtils.SearchLocation location, String sourceFrom, SearchItem searchItem, int index, boolean isKbClick) {
        Map<String, Object> paramMap = new HashMap<>();

        // Passed context with rule fields, one-based index, and the recommended title under
        // "hotword".
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("index", index + 1);

        if (searchItem != null) {
            paramMap.put("biztype", emptyIfNull(searchItem.bizType));
            paramMap.put("hotword", emptyIfNull(searchItem.title));
            paramMap.put("wordruletype", emptyIfNull(searchItem.wordRuleType));
            paramMap.put("wordrule", emptyIfNull(searchItem.wordRule));
            paramMap.put("productid", String.valueOf(searchItem.id));
            paramMap.put("code", emptyIfNull(searchItem.code));
            paramMap.put("type", emptyIfNull(searchItem.type));
        }

        if (isKbClick) {
            logTrace("gs_searchhome_click_rec_word", paramMap);
        } else {
            logTrace("gs_searchhome_view_rec_word", paramMap);
        }
    }

    public static void logGsRecMore(int recreferlength) {
        Map<String, Object> paramMap = new HashMap<>();
        // Recommendation "more" clicks leave out the rule fields, like the history events and
        // unlike logGsRecView.
        putSearchParamsWithRule(paramMap, searchState, sourceFrom, false, location);
        paramMap.put("wordlength", recreferlength);
        logTrace("gs_searchhome_click_rec_more", paramMap);
    }

    public static void logGsHotsearchEvent(SearchItem typeItem, int index, boolean isHot, boolean isMore) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("index", index + 1);
        if (typeItem != null) {
            paramMap.put("rankingtype", emptyIfNull(typeItem.bizType));
            paramMap.put("rankingid", emptyIfNull(typeItem.id));
        }
        // isHot marks a click. isMore then chooses the "seen" key over "all". When isHot is false,
        // isMore is ignored and the event is logged as a view.
        if (isHot) {
            if (isMore) {
                logTrace("gs_searchhome_click_hotsearch_seen", paramMap);
            } else {
                logTrace("gs_searchhome_click_hotsearch_all", paramMap);
            }
        } else {
            logTrace("gs_searchhome_view_hotsearch", paramMap);
        }
    }

    public static void logGsHotsearchItemEvent(SearchItem item, int index, boolean isKb) {
        Map<String, Object> paramMap = new HashMap<>();
        putSearchParams(paramMap, searchState, sourceFrom, location);
        paramMap.put("index", index + 1);

        if (item != null) {
            // The ranking fields come from the item's tab (tabBizType and tabId), while productid
            // and producttype come from the item itself.
            paramMap.put("rankingtype", emptyIfNull(item.tabBizType));
            paramMap.put("rankingid", emptyIfNull(item.tabId));
            paramMap.put("productid", emptyIfNull(item.id));
            paramMap.put("producttype", emptyIfNull(item.bizType));
            paramMap.put("type", emptyIfNull(item.type));
            paramMap.put("code", emptyIfNull(item.code));
            paramMap.put("name", emptyIfNull(item.title));
        }
        if (isKb) {
            logTrace("gs_searchhome_click_hotsearch_item", paramMap);
        } else {
            logTrace("gs_searchhome_view_hotsearch_item", paramMap);
        }
    }

    private static void putSearchParams(Map<String, Object> map, SearchTip searchTip, String sourceFrom, SearchUtils.SearchLocation location) {
        // needRule is true, so queryrule and querycode are included whenever a search tip is
        // present.
        putSearchParamsWithRule(map, searchTip, sourceFrom, true, location);
    }

    private static void putSearchParamsWithRule(Map<String, Object> map, SearchTip searchTip, String sourceFrom, boolean needRule, SearchUtils.SearchLocation location) {
        // sourcefrom is written even without a tip. Scene and resident id need a tip, and the rule
        // fields also need needRule true.
        map.put("sourcefrom", SearchLogger.emptyIfNull(sourceFrom));
        if (searchTip != null) {
            map.put("scene", SearchLogger.emptyIfNull(searchTip.scene));
            map.put("residentid", SearchLogger.emptyIfNull(searchTip.residentId));
            if (needRule) {
                map.put("queryrule", SearchLogger.emptyIfNull(searchTip.queryRule));
                map.put("querycode", SearchLogger.emptyIfNull(searchTip.queryCode));
            }
        }
        // Location is appended last, so its "locationglobalid" key is not overwritten by the
        // fields above.
        putLocation(map, location);
    }

    private static void putLocation(Map<String, Object> map, SearchUtils.SearchLocation location) {
        // A null location adds no key rather than an empty one. The city id is stored as a string.
        if (map == null || location == null) {
            return;
        }
        map.put("locationglobalid", String.valueOf(location.cityId));
    }

    /**
     * Replaces all three shared fields at once. A null argument clears that field, which leaves
     * the parameterless Gs methods without it.
     */
    public static void setSearchContext(SearchTip searchTip, SearchUtils.SearchLocation location, String source) {
        SearchLogger.searchState = searchTip;
        SearchLogger.location = location;
        SearchLogger.sourceFrom = source;
    }

    /**
     * After this, the parameterless Gs methods log only an empty sourcefrom until the context is
     * set again.
     */
    public static void resetSearchContext() {
        searchState = null;
        location = null;
        sourceFrom = null;
    }

    public static void updateSearchState(GlobalSearchResult resp) {
        if (resp == null) {
            return;
        }
        // A SearchTip is created lazily, so updates after resetSearchContext still have an object
        // to fill. Scene and rule fields then come only from the response.
        if (searchState == null) {
            searchState = new SearchTip();
        }
        searchState.updateFrom(resp);
    }
}

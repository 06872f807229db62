/*
 * Declares the global search calls as annotated methods. RequestPath gives the endpoint, each
 * QueryParam gives the name an argument is sent under, and the unannotated ResultCallback in first
 * position takes the HttpResult. SearchServiceFactory turns this interface into a usable object
 * through ProxyCache and ProxyRequestHandler. Both methods use the same path and differ only in
 * the query parameters they declare. Every parameter is a String, so callers must pass values in
 * exactly the declared order, because the compiler cannot catch two swapped arguments.
 */
package ctrip.android.search.api;

import ctrip.android.search.proxy.QueryParam;
import ctrip.android.search.proxy.RequestPath;
import ctrip.android.search.proxy.ResultCallback;
import ctrip.android.search.proxy.request.HttpResult;

public interface SearchApi {
    /**
     * The plain search call. Besides the keyword, location, client and screen fields, it carries a
     * url with its template, a type and a code, and ends with checkIn and checkOut.
     */
    @RequestPath(path = "https://m.travel-search.example/restapi/h5api/globalsearch/search")
    public void search(ResultCallback<HttpResult> cb,                // 请求回调
            @QueryParam(name = "action") String action,             // android:常量字符串
            @QueryParam(name = "keyword") String keyword,           // 用户输入的keyword(如果通过搜索词框进入，没有用户输入，传空值)
            @QueryParam(name = "cityid") String cityid,             // 当前城市
            @QueryParam(name = "lat") String latitude,              // 所在纬度
            @QueryParam(name = "lon") String longitude,             // 所在经度
            @QueryParam(name = "fromHistory") String fromHistory,   // T/F 通过全局搜索首页历史区域点击的历史词条
            @QueryParam(name = "clientID") String clientID,         // clientID
            @QueryParam(name = "userID") String userID,             // userID
            @QueryParam(name = "client-system") String clientSystem,// android:常量字符串
            @QueryParam(name = "screen-width") String screenWidth,  // screenWidth
            @QueryParam(name = "fromVoice") String fromVoice,       // T/F 通过语音搜索输入
            @QueryParam(name = "appVersion") String appVersion,     // appVersion
            @QueryParam(name = "url") String urlParams,             // url的参数
            @QueryParam(name = "urlTemplate") String urlTemplate,   // url的模板
            @QueryParam(name = "sourceFrom") String sourceFrom,     // 来源
            @QueryParam(name = "type") String type,                 // 类型
            @QueryParam(name = "code") String code,                 // code
            @QueryParam(name = "checkIn") String checkIn,           // checkin
            @QueryParam(name = "checkOut") String checkOut          // checkout
    ) throws Exception;

    /**
     * Differs from search in the parameters it declares. It drops url, urlTemplate, type and code.
     * It adds homeGlobalId and homeGlobalType, the coordinate accuracy and type, the device
     * identifiers did, androidId, oaId, mac and osv, and the A/B experiment version. Its last
     * three parameters are checkIn, checkOut and appAbVersion, in that order.
     */
    @RequestPath(path = "https://m.travel-search.example/restapi/h5api/globalsearch/search")
    public void searchWithHomeGlobal(ResultCallback<HttpResult> cb,               // 请求回调
            @QueryParam(name = "action") String action,             // android:常量字符串
            @QueryParam(name = "keyword") String keyword,           // 用户输入的keyword(如果通过搜索词框进入，没有用户输入，传空值)
            @QueryParam(name = "cityid") String cityid,             // 当前城市
            @QueryParam(name = "lat") String latitude,              // 所在纬度
            @QueryParam(name = "lon") String longitude,             // 所在经度
            @QueryParam(name = "fromHistory") String fromHistory,   // T/F 通过全局搜索首页历史区域点击的历史词条
            @QueryParam(name = "clientID") String clientID,         // clientID
            @QueryParam(name = "userID") String userID,             // userID
            @QueryParam(name = "client-system") String clientSystem,// android:常量字符串
            @QueryParam(name = "screen-width") String screenWidth,  // screenWidth
            @QueryParam(name = "fromVoice") String fromVoice,       // T/F 通过语音搜索输入
            @QueryParam(name = "appVersion") String appVersion,     // appVersion
            @QueryParam(name = "homeGlobalId") String homeGlobalId, // homeGlobalId
            @QueryParam(name = "homeGlobalType") String homeGlobalType, // homeGlobalType
            @QueryParam(name = "coordAccuracy") String coordAccuracy, // 定位经纬度精度
            @QueryParam(name = "coordType") String coordType,       // 坐标类型
            @QueryParam(name = "sourceFrom") String sourceFrom,     // 来源
            @QueryParam(name = "did") String did,                   // did
            @QueryParam(name = "androidId") String androidId,       // androidId
            @QueryParam(name = "oaId") String oaId,                 // oaid
            @QueryParam(name = "mac") String mac,                   // mac
            @QueryParam(name = "osv") String osv,                   // osv
            @QueryParam(name = "checkIn") String checkIn,           // checkin
            @QueryParam(name = "checkOut") String checkOut,          // checkout
            @QueryParam(name = "appAbVersion") String appAbVersion  // ab实验版本
    ) throws Exception;
}

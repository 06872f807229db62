package ctrip.android.search.request;

import ctrip.android.search.http.HttpMethod;
import ctrip.android.search.http.HttpRequest;
import ctrip.android.search.http.QueryParam;
import ctrip.android.search.http.ResultCallback;
import ctrip.android.search.http.client.ResponseData;

/**
 * 搜索网络请求接口
 */
public interface SearchService {
    /**
     * 全局搜索
     * @param callback 结果回调
     * @param action  query字段/源/关键字/cityid/lat/lon/fromHistory///ClientID/UserID
     * @param clientSystem  客户端系统
     * @param screenWidth   机器屏幕宽度
     */
    @HttpRequest(url = "https://m.travel-search.example/restapi/h5api/globalsearch/search", method = HttpMethod.GET)
    public abstract void search(ResultCallback<ResponseData> callback,
                          @QueryParam(name = "action") String action,
                          @QueryParam(name = "source") String source,
                          @QueryParam(name = "keyword") String keyword,
                          @QueryParam(name = "cityid") String cityId,
                          @QueryParam(name = "lat") String lat,
                          @QueryParam(name = "lon") String lon,
                          @QueryParam(name = "fromHistory") String fromHistory,
                          @QueryParam(name = "clientID") String clientId,
                          @QueryParam(name = "userID") String userId,
                          @QueryParam(name = "client-system") String clientSystem,
                          @QueryParam(name = "screen-width") String screenWidth,
                          @QueryParam(name = "fromVoice") String fromVoice);
}

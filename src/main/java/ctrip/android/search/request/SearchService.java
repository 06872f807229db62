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
                          @QueryParam(value = "action") String action,
                          @QueryParam(value = "source") String source,
                          @QueryParam(value = "keyword") String keyword,
                          @QueryParam(value = "cityid") String cityId,
                          @QueryParam(value = "lat") String lat,
                          @QueryParam(value = "lon") String lon,
                          @QueryParam(value = "fromHistory") String fromHistory,
                          @QueryParam(value = "clientID") String clientId,
                          @QueryParam(value = "userID") String userId,
                          @QueryParam(value = "client-system") String clientSystem,
                          @QueryParam(value = "screen-width") String screenWidth,
                          @QueryParam(value = "fromVoice") String fromVoice);
}

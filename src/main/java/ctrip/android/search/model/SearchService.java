/*
 * Declares three calls to one search endpoint, each a GET whose arguments are named as query
 * parameters through annotations; the result comes back through the ResultCallback passed first,
 * not as a return value. SearchServiceFactory builds the implementation as a proxy over this
 * interface. Each String argument is tied to the query name on its annotation, not to its Java
 * name.
 */
package ctrip.android.search.model;

import ctrip.android.search.http.HttpMethod;
import ctrip.android.search.http.HttpRequest;
import ctrip.android.search.http.QueryParam;
import ctrip.android.search.http.ResultCallback;
import ctrip.android.search.http.client.ResponseData;

public interface SearchService {

    /**
     * Location-based search: takes coordinates, district and city ids but no keyword.
     */
    @HttpRequest(url = "https://m.travel.example/restapi/h5api/searchapp/search", method = HttpMethod.GET)
    public void getNearbySearch(
            ResultCallback<ResponseData> callback,
            @QueryParam(name = "action") String action,
            @QueryParam(name = "source") String source,
            @QueryParam(name = "lat") String lat,
            @QueryParam(name = "lon") String lon,
            @QueryParam(name = "districtid") String districtid,
            @QueryParam(name = "cityid") String cityid,
            @QueryParam(name = "client-system") String clientSystem
    );

    /**
     * Keyword search; besides the keyword it carries location, hotel, voice and history flags,
     * client and user ids, and screen width.
     */
    @HttpRequest(url = "https://m.travel.example/restapi/h5api/searchapp/search", method = HttpMethod.GET)
    public void getKeywordSearch(
            ResultCallback<ResponseData> callback,
            @QueryParam(name = "action") String action,
            @QueryParam(name = "source") String source,
            @QueryParam(name = "keyword") String keyword,
            @QueryParam(name = "districtid") String districtid,
            @QueryParam(name = "cityid") String cityid,
            @QueryParam(name = "lat") String lat,
            @QueryParam(name = "lon") String lon,
            @QueryParam(name = "hotelId") String hotelId,
            @QueryParam(name = "voice") String voice,
            @QueryParam(name = "fromHistory") String fromHistory,
            @QueryParam(name = "clientID") String clientID,
            @QueryParam(name = "userID") String userID,
            @QueryParam(name = "client-system") String clientSystem,
            @QueryParam(name = "screen-width") String screenWidth
    );

    /**
     * Declares the same endpoint, method and parameter names in the same order as
     * getKeywordSearch, so the two differ only in the name the caller picks.
     */
    @HttpRequest(url = "https://m.travel.example/restapi/h5api/searchapp/search", method = HttpMethod.GET)
    public void getKeywordSearchFromHistory(
            ResultCallback<ResponseData> callback,
            @QueryParam(name = "action") String action,
            @QueryParam(name = "source") String source,
            @QueryParam(name = "keyword") String keyword,
            @QueryParam(name = "districtid") String districtid,
            @QueryParam(name = "cityid") String cityid,
            @QueryParam(name = "lat") String lat,
            @QueryParam(name = "lon") String lon,
            @QueryParam(name = "hotelId") String hotelId,
            @QueryParam(name = "voice") String voice,
            @QueryParam(name = "fromHistory") String fromHistory,
            @QueryParam(name = "clientID") String clientID,
            @QueryParam(name = "userID") String userID,
            @QueryParam(name = "client-system") String clientSystem,
            @QueryParam(name = "screen-width") String screenWidth
    );
}

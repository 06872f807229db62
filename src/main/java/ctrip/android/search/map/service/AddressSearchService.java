/*
 * Builds the query parameters for the two map searches and passes them, with one fixed endpoint
 * and the caller's callback, to RequestManager, which performs the call. Nothing here parses the
 * reply; the callback receives it as it comes. The singleton holds no state, so both methods can
 * be called at any time.
 */
package ctrip.android.search.map.service;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.search.http.client.RequestManager;

/**
 * Address and nearby searches of the map screens, GET requests to the search service through RequestManager.
 */
public class AddressSearchService {
    private static final String URL = "https://m.travel.example/restapi/h5api/searchapp/search";
    /**
     * Created eagerly and holds no state.
     */
    private static final AddressSearchService INSTANCE = new AddressSearchService();

    public static AddressSearchService getInstance() {
        return INSTANCE;
    }

    /**
     * Hotels and sights around the point.
     */
    public void searchNearby(double latitude, double longitude, String cityId, NearbyCallbackHolder.AddressSearchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "nearby");
        params.put("source", "map");
        // Coordinates are sent as String.valueOf text, so 39.9 goes out as "39.9" with no
        // rounding.
        params.put("lat", String.valueOf(latitude));
        params.put("lon", String.valueOf(longitude));
        // Put as given; unlike region, a null cityId is not replaced with an empty string.
        params.put("cityid", cityId);
        RequestManager.getInstance().request(URL, params, callback);
    }

    /**
     * Places matching the keyword in the region (a city name).
     */
    public void searchAddress(String region, String keyword, NearbyCallbackHolder.AddressSearchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "address");
        params.put("source", "map");
        // A null region is sent as an empty string, while the keyword is sent as given.
        params.put("region", region != null ? region : "");
        params.put("keyword", keyword);
        RequestManager.getInstance().request(URL, params, callback);
    }
}

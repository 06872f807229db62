/*
 * Parses the search service's JSON reply into a status and a list of entries, and defines
 * AddressItem, the address value passed between the map screens. Every parsed entry is a
 * NearbyItem, so url and productType can be read even from an address search. Fields missing from
 * the JSON stay null, and coordinates fall back to -180.
 */
package ctrip.android.search.map.address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.util.LogUtil;

/**
 * Answer of the address and nearby searches: {"status":0,"items":[{name, address, region, lat, lon, url,
 * productType}]}. A missing coordinate is -180, which callers treat as an unusable item.
 */
public class AddressSearchResult {
    /**
     * Stays -1 when the reply has no status field.
     */
    public int status = -1;
    public List<NearbyItem> items = new ArrayList<>();

    public static class AddressItem {
        public String name;
        public String address;
        public String region;
        /**
         * MarkerDataUtil's readers fall back to the same -180, so an unknown coordinate keeps its
         * mark after a trip through a Bundle.
         */
        public double latitude = -180.0;
        public double longitude = -180.0;
        // 0 地址, 2 清除历史
        public int actionType = 0;
    }

    public static class NearbyItem extends AddressItem {
        public String url;
        // "hotel" 酒店, 其他为门票
        public String productType;
    }

    /**
     * Null when the json cannot be read.
     */
    public static AddressSearchResult parse(String json) {
        try {
            JSONObject node = new JSONObject(json);
            AddressSearchResult result = new AddressSearchResult();
            result.status = node.optInt("status", -1);
            JSONArray array = node.optJSONArray("items");
            // A missing items array gives a result with an empty list, not null.
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, which turns the whole
                // reply into null rather than skipping that element.
                JSONObject item = array.getJSONObject(i);
                NearbyItem entry = new NearbyItem();
                entry.name = item.optString("name", null);
                entry.address = item.optString("address", null);
                entry.region = item.optString("region", null);
                entry.latitude = item.optDouble("lat", -180.0);
                entry.longitude = item.optDouble("lon", -180.0);
                entry.url = item.optString("url", null);
                entry.productType = item.optString("productType", null);
                result.items.add(entry);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e("SearchMapAddress", "parse error " + e);
            return null;
        }
    }
}

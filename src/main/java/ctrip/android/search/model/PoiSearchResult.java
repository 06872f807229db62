/*
 * Parses point-of-interest search JSON into a main POI, similar POIs and recommended items, and
 * extracts POI ids for image search. parse hands the main and similar entries to parseMainPoi and
 * the recommendData entries to parseRecommendItem. Both drop entries without a name or title and
 * share fillPoiFields for price, images, links, ratings and tags. Parse failures are logged and
 * yield null rather than a partial result.
 */
package ctrip.android.search.model;

import ctrip.foundation.util.LogUtil;
import ctrip.android.search.util.SearchUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * poi search result
 */
public class PoiSearchResult {

    // main poi
    public SearchItem            mainPoi;
    // similar pois
    public List<SearchItem>      similarPois;
    // recommend data
    public List<SearchItem>      recommendPois;

    /**
     * True only when there is no main POI and both lists are absent or empty as judged by
     * SearchUtils.isNotEmpty.
     */
    public boolean isEmpty() {
        return (null == mainPoi && !SearchUtils.isNotEmpty(similarPois) && !SearchUtils.isNotEmpty(recommendPois));
    }

    // inner parse poi ids for image search
    public static String parsePoiIds(String json) {
        // Returns up to five poiId values joined by commas, so ids 11 and 22 give "11,22", and a
        // missing poiId is written as 0. An empty result array gives null; a missing one makes the
        // loop throw, so the catch also gives null.
        if (null == json) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (null != jsonArray && jsonArray.length() <= 0)
                return null;
            StringBuffer buffer = new StringBuffer();
            // max five
            for (int i = 0; i < jsonArray.length() && i < 5; i++) {
                JSONObject poiObject = jsonArray.getJSONObject(i);
                if (poiObject != null) {
                    buffer.append(poiObject.optLong("poiId"));
                    buffer.append(",");
                }
            }
            // Drops the trailing comma left by the loop.
            if (buffer.length() > 0) buffer.setLength(buffer.length() - 1);
            return buffer.toString();
        } catch (Exception e) {
            LogUtil.e("imageSearch", "parse json error " + e.getMessage());
        }

        return null;
    }

    public static PoiSearchResult parse(String json) {
        // Null json and any exception give null; otherwise a result is returned even if all three
        // parts are empty.
        if (null == json) return null;
        try {
            PoiSearchResult result = new PoiSearchResult();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject mainPoiObject = jsonObject.optJSONObject("mainPoiInfo");
            result.mainPoi = parseMainPoi(mainPoiObject);
            JSONArray similarPois = jsonObject.optJSONArray("similarPoiInfos");
            if (similarPois != null && similarPois.length() > 0) {
                // Lists are created only for non-empty arrays, so an absent array leaves the field
                // null. Entries rejected by the item parsers are skipped, so a created list may
                // still be empty.
                result.similarPois = new ArrayList<>();
                for (int i = 0; i < similarPois.length(); i++) {
                    SearchItem searchItem = parseMainPoi(similarPois.optJSONObject(i));
                    if (searchItem != null) {
                        result.similarPois.add(searchItem);
                    }
                }
            }
            JSONArray recomPois = jsonObject.optJSONArray("recommendData");
            if (recomPois != null && recomPois.length() > 0) {
                result.recommendPois = new ArrayList<>();
                for (int i = 0; i < recomPois.length(); i++) {
                    SearchItem searchItem = parseRecommendItem(recomPois.optJSONObject(i));
                    if (searchItem != null) {
                        result.recommendPois.add(searchItem);
                    }
                }
            }

            return result;

        } catch (Exception e) {
            LogUtil.d("imageSearchFg", e);
        }
        return null;

    }

    private static SearchItem parseMainPoi(JSONObject poi) {
        // A null or JSON null entry returns null, as does a missing or empty poiName.
        if (poi == null || poi == JSONObject.NULL)
            return null;
        String poiName = poi.optString("poiName");
        if (SearchUtils.isEmpty(poiName)) return null;
        SearchItem poiInfo = new SearchItem();
        poiInfo.title = poiName;
        poiInfo.districtName = poi.optString("districtName");
        poiInfo.type = poi.optString("poiType");        //poi类型

        fillPoiFields(poiInfo, poi);

        return poiInfo;
    }

    private static SearchItem parseRecommendItem(JSONObject poi) {
        if (poi == null || poi == JSONObject.NULL)
            return null;
        String title = poi.optString("title");
        if (SearchUtils.isEmpty(title)) return null;
        SearchItem poiInfo = new SearchItem();
        poiInfo.title = title;      //推荐的名称
        poiInfo.districtName = poi.optString("districtName");
        // Recommended items keep their own title and store the POI name separately in poiName.
        poiInfo.poiName = poi.optString("poiName");
        poiInfo.likeCount = poi.optString("likeCount");
        poiInfo.type = poi.optString("type");
        fillPoiFields(poiInfo, poi);

        return poiInfo;
    }

    private static void fillPoiFields(SearchItem searchItem, JSONObject poi) {
        // A missing or non-positive price falls back to the priceDecs text: price 128 becomes
        // "128", while price 0 uses priceDecs.
        int price = poi.optInt("price");
        if (price <= 0) {       //没有有效价格时使用价格描述
            searchItem.price = poi.optString("priceDecs");
        } else {
            searchItem.price = String.valueOf(price);
        }
        searchItem.imageUrl = poi.optString("imageUrl");
        searchItem.url = poi.optString("url");
        searchItem.location = poi.optString("distanceDesc");
        searchItem.commentScore = poi.optString("commentScore");
        searchItem.commentCount = poi.optString("commentCount");
        searchItem.labelText = poi.optString("rankInfo");

        JSONArray tagJsonArray = poi.optJSONArray("tagNames");      //tag标签
        if (tagJsonArray != null && tagJsonArray.length() > 0) {
            searchItem.labels = new ArrayList<>();
            for (int i = 0; i < tagJsonArray.length(); i++) {
                // Each tagNames entry must be an object; a non-object makes optJSONObject return
                // null, and the resulting exception reaches parse's catch, turning the whole
                // result into null.
                String descriptionItem = tagJsonArray.optJSONObject(i).optString("word");
                if (!SearchUtils.isEmpty(descriptionItem)) {
                    searchItem.labels.add(descriptionItem);
                }
            }
        }

        searchItem.tag = poi.optString("shortFeatures");
    }


}

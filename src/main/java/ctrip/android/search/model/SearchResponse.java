/*
 * Turns a search reply JSON string into a SearchResponse: a head with auth, errcode and an
 * optional redirect, plus one SearchItem for each element of the "data" array, in array order.
 * parse never throws; a JSONException is logged and whatever was built up to that point is
 * returned. Each item has four required text fields and three image fields that default to an
 * empty string. Its flight, price, star and zone fields stay null when their key is absent.
 */
package ctrip.android.search.model;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse {
    /**
     * One search result; only word, type, districtName and url are sure to be set by parse.
     */
    public static class SearchItem {
        public String word;
        public String type;
        public String districtName;
        public String url;

        /**
         * parse sets these three to an empty string when missing, unlike the fields below, which
         * stay null.
         */
        public String imageUrl;
        public String width;
        public String height;
        public String price;
        public String star;
        public String departureCity;
        public String arrivalCity;
        public String departureAirport;
        public String arrivalAirport;
        public String departureTime;
        public String arrivalTime;
        public String zoneName;
    }

    public static class ResponseHead {
        public String auth;
        public String errcode;
        public String redirect;
    }

    public ResponseHead head;
    public ArrayList<SearchItem> items;

    /**
     * Both members start non-null, so a caller gets an empty head and list even when parse reads
     * nothing.
     */
    public SearchResponse() {
        head = new ResponseHead();
        items = new ArrayList<SearchItem>();
    }

    /**
     * A null string returns the empty response. Head keys are read before "data", so a failure
     * inside "data" still leaves auth and errcode set. Example: if the third of five elements
     * lacks "url", getString throws before that item is built, so items holds the first two and
     * the rest are skipped.
     */
    public static SearchResponse parse(String json) {
        SearchResponse res = new SearchResponse();
        if (json != null) {
            try {
                JSONObject resp = new JSONObject(json);
                JSONObject head = resp.getJSONObject("head");
                res.head.auth = head.getString("auth");
                res.head.errcode = head.getString("errcode");
                // redirect is optional and stays null when absent, while a missing auth or errcode
                // throws and leaves items empty.
                if (head.has("redirect")) {
                    res.head.redirect = head.getString("redirect");
                }
                JSONArray data = resp.getJSONArray("data");
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject datai = data.getJSONObject(i);
                    // Required fields
                    String word = datai.getString("word");
                    String type = datai.getString("type");
                    String districtName = datai.getString("districtname");
                    String url = datai.getString("url");

                    // getString converts a non-string JSON value such as a number to its text, so
                    // a width of 300 is read as "300".
                    String imageUrl = (datai.has("imageurl")) ? datai.getString("imageurl") : "";
                    String width = (datai.has("width")) ? datai.getString("width") : "";
                    String height = (datai.has("height")) ? datai.getString("height") : "";

                    String price = null;
                    String star = null;

                    String departureCity = null;
                    String arrivalCity = null;
                    String departureAirport = null;
                    String arrivalAirport = null;
                    String departureTime = null;
                    String arrivalTime = null;

                    String zoneName = null;

                    // Example: an element with "price":"120" and no "star" gives item.price "120"
                    // and item.star null.
                    if (datai.has("price")) price = datai.getString("price");
                    if (datai.has("star")) star = datai.getString("star");
                    if (datai.has("departurecity"))
                        departureCity = datai.getString("departurecity");
                    if (datai.has("arrivalcity")) arrivalCity = datai.getString("arrivalcity");
                    if (datai.has("departureairport"))
                        departureAirport = datai.getString("departureairport");
                    if (datai.has("arrivalairport"))
                        arrivalAirport = datai.getString("arrivalairport");
                    if (datai.has("departuretime"))
                        departureTime = datai.getString("departuretime");
                    if (datai.has("arrivaltime")) arrivalTime = datai.getString("arrivaltime");
                    if (datai.has("zonename")) zoneName = datai.getString("zonename");

                    // examine optional fields
                    SearchItem item = new SearchItem();

                    item.word = word;
                    item.type = type;
                    item.districtName = districtName;
                    item.url = url;

                    item.imageUrl = imageUrl;
                    item.width = width;
                    item.height = height;

                    if (price != null) item.price = price;
                    if (star != null) item.star = star;

                    if (departureCity != null) item.departureCity = departureCity;
                    if (arrivalCity != null) item.arrivalCity = arrivalCity;
                    if (departureAirport != null) item.departureAirport = departureAirport;
                    if (arrivalAirport != null) item.arrivalAirport = arrivalAirport;
                    if (departureTime != null) item.departureTime = departureTime;
                    if (arrivalTime != null) item.arrivalTime = arrivalTime;

                    if (zoneName != null) item.zoneName = zoneName;

                    // The item is added only after every read above succeeded, so a failing
                    // element never adds a half-filled item.
                    res.items.add(item);

                }

            } catch (JSONException e) {
                LogUtil.d("GlobalSearch", "parse error " + e.toString());
            }
        }
        return res;
    }
}

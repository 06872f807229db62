/*
 * Turns a suggestion reply JSON string into a head with auth and errcode and one SuggestItem,
 * keyword plus url, for each element of "data", in order. Any exception is logged with its stack
 * trace and the items built so far are returned; a null string gives an empty response.
 */
package ctrip.android.search.model;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestResponse {
    public static class SuggestItem {
        public String keyword;
        public String url;
    }

    public static class SuggestHead {
        public String auth;
        public String errcode;
    }

    public SuggestHead head;
    public ArrayList<SuggestItem> items;

    public SuggestResponse() {
        head = new SuggestHead();
        items = new ArrayList<SuggestItem>();
    }

    public static SuggestResponse parse(String json) {
        SuggestResponse res = new SuggestResponse();
        if (json != null) {
            try {
                JSONObject resp = new JSONObject(json);
                JSONObject head = resp.getJSONObject("head");
                res.head.auth = head.getString("auth");
                res.head.errcode = head.getString("errcode");
                JSONArray data = resp.getJSONArray("data");
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject datai = data.getJSONObject(i);
                    // Required fields
                    String keyword = datai.getString("keyword");
                    String url = datai.getString("url");

                    // Built only after both keys were read, so an element lacking either stops
                    // parsing without adding a partial item.
                    SuggestItem item = new SuggestItem();
                    item.keyword = keyword;
                    item.url = url;
                    res.items.add(item);
                }
            } catch (Exception e) {
                LogUtil.d("Something wrong...");
                e.printStackTrace();
            }
        }
        return res;
    }
}

/*
 * Builds a GlobalSearchHotwordResponse from a JSON reply: parse fills head's auth and errcode,
 * then adds one HotwordItem per data entry. Errors are logged, not thrown, and whatever was parsed
 * before the error is kept.
 */
package ctrip.android.search.allsearch;

import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearchHotwordResponse implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public Head head = new Head();
    public ArrayList<HotwordItem> data = new ArrayList<>();

    /**
     * Never returns null; a null input gives the default empty head and list.
     */
    public static GlobalSearchHotwordResponse parse(String response) {

        GlobalSearchHotwordResponse resp = new GlobalSearchHotwordResponse();

        if (response != null) {

            try {

                JSONObject mainObj = new JSONObject(response);

                // A missing key throws JSONException, which ends parsing at that point.
                JSONObject headObj = mainObj.getJSONObject("head");
                resp.head.auth = headObj.getString("auth");
                resp.head.errcode = headObj.getString("errcode");

                JSONArray data = mainObj.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject hotwordObj = data.getJSONObject(i);
                    String keyword = hotwordObj.getString
                            ("keyword");
                    String hotwordUrl = hotwordObj.getString
                            ("url");
                    HotwordItem item = new HotwordItem();
                    item.keyword = keyword;
                    item.url = hotwordUrl;
                    // Entries before a failing one stay; for example, if entry 2 of 5 fails, data
                    // holds entries 0 and 1.
                    resp.data.add(item);
                }

            } catch (Exception e) {
                LogUtil.d("Something wrong...");
                e.printStackTrace();
            }
        }
        return resp;
    }

}

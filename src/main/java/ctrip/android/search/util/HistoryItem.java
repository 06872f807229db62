/*
 * Holds one search-history entry and converts lists of entries to and from a fastjson array
 * string. toJsonObject and fromJsonObject map the same twelve keys, so a list written by
 * toJsonArray round-trips through parseList. The exception is entries whose url is empty, which
 * parseList drops. Both list methods fall back to an empty result instead of throwing.
 */
package ctrip.android.search.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem {

    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        obj.put("id", this.id);
        obj.put("keyword", this.keyword);
        obj.put("type", this.type);
        obj.put("code", this.code);
        obj.put("url", this.url);
        obj.put("urlTemplate", this.urlTemplate);
        obj.put("isSearch", this.isSearch);
        obj.put("time", this.time);
        obj.put("operation", this.operation);
        obj.put("bizType", this.bizType);
        obj.put("wordRuleType", this.wordRuleType);
        obj.put("wordRule", this.wordRule);
        return obj;
    }

    /**
     * A null or empty list, or any exception while building the array, yields the literal "[]", so
     * callers always get parseable JSON.
     */
    public static String toJsonArray(List<HistoryItem> items) {

        if (items == null || items.size() <= 0) {
            return "[]";
        }
        try {
            JSONArray json = new JSONArray();
            for (HistoryItem i : items) {
                json.add(i.toJsonObject());
            }
            return json.toString();

        } catch (Exception e) {
            return "[]";
        }
    }

    private static HistoryItem fromJsonObject(JSONObject obj) {
        HistoryItem item = new HistoryItem();
        item.id = obj.getString("id");
        item.keyword = obj.getString("keyword");
        item.type = obj.getString("type");
        item.code = obj.getString("code");
        item.url = obj.getString("url");
        item.urlTemplate = obj.getString("urlTemplate");
        // getBooleanValue gives false for a missing key, while getLong leaves time null when
        // absent.
        item.isSearch = obj.getBooleanValue("isSearch");
        item.time = obj.getLong("time");
        item.operation = obj.getString("operation");
        item.bizType = obj.getString("bizType");
        item.wordRuleType = obj.getString("wordRuleType");
        item.wordRule = obj.getString("wordRule");
        return item;
    }

    /**
     * Never returns null. Entries with an empty url are dropped. If parsing fails partway, for
     * example on a null array element, the items collected before the failure are still returned.
     */
    public static List<HistoryItem> parseList(String array) {
        List<HistoryItem> result = new ArrayList<HistoryItem>();
        if (SearchUtils.isEmpty(array)) {
            return result;
        }
        try {
            JSONArray ja = JSON.parseArray(array);
            for (int i = 0; i < ja.size(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                HistoryItem item = fromJsonObject(obj);
                if (!SearchUtils.isEmpty(item.url)) {
                    result.add(item);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public String id;

    public String keyword;
    public String type;
    public String code;
    public String url;
    public String urlTemplate;

    public boolean isSearch;
    /**
     * Boxed so that an entry stored without a time reads back as null instead of 0.
     */
    public Long time;
    public String operation;
    public String bizType;
    public String wordRuleType;
    public String wordRule;
}

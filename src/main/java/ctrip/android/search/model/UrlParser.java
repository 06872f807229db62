/*
 * Reads the "url" field from a JSON string using fastjson.
 */
package ctrip.android.search.model;

import ctrip.android.search.util.SearchUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * url parser
 */
public class UrlParser {

    /**
     * Returns null for empty input, a swallowed parse failure, a null parse result or a missing
     * url.
     */
    public static String parseUrl(String json) {
        if (SearchUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (null != jsonObject) return jsonObject.getString("url");
        } catch (Exception e) {
        }
        return null;
    }

}

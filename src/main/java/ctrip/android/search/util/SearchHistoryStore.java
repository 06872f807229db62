package ctrip.android.search.util;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every write uses commit(), which blocks the calling thread until the data is written.
 */
public class SearchHistoryStore {
    public static void saveHistory(List<Map<String, String>> history) {
        SharedPreferences.Editor preferencesEditor = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("global_search_history",
                        Context.MODE_PRIVATE).edit();
        String json;
        try {
            // If serialising fails, "[{}]" is stored. loadHistory then fails on the missing keys
            // and returns an empty list.
            json = toJson(history);
        } catch (JSONException e) {
            json = "[{}]";
        }
        // The key must stay spelled exactly as written, or history already saved under it can no
        // longer be found.
        preferencesEditor.putString("hitory", json);
        preferencesEditor.commit();
    }

    public static List<Map<String, String>> loadHistory() {
        List<Map<String, String>> result;
        String jsonString = CtripBaseApplication.getInstance()
                .getSharedPreferences("global_search_history",
                        Context.MODE_PRIVATE).getString("hitory", "");
        try {
            result = parseHistory(jsonString);
        } catch (JSONException e) {
            LogUtil.e("global search error", e.getMessage());
            result = new ArrayList<Map<String, String>>();
        }
        return result;
    }

    public static void clearHistory() {
        SharedPreferences.Editor preference = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("global_search_history",
                        Context.MODE_PRIVATE).edit();
        // Removes every key in "global_search_history", not only the history entry.
        preference.clear();
        preference.commit();
    }

    /**
     * Only userid, type, keyword and url are kept. A null value leaves its key out of the object,
     * and parseHistory then rejects the whole array.
     */
    public static String toJson(List<Map<String, String>> searchHistory)
            throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Map<String, String> m : searchHistory) {
            JSONObject mjson = new JSONObject();
            mjson.put("userid", m.get("userid"));
            mjson.put("type", m.get("type"));
            mjson.put("keyword", m.get("keyword"));
            mjson.put("url", m.get("url"));
            jsonArray.put(mjson);
        }
        return jsonArray.toString();
    }

    /**
     * Keeps only entries whose userid equals the current user id. Saving a loaded list back
     * therefore discards other users' entries. An entry missing any of the four keys throws for
     * the whole string.
     */
    public static List<Map<String, String>> parseHistory(String jsonString)
            throws JSONException {
        List<Map<String, String>> result;
        result = new ArrayList<Map<String, String>>();
        JSONArray ja = new JSONArray(jsonString);
        for (int i = 0; i < ja.length(); ++i) {
            JSONObject jh = ja.getJSONObject(i);
            String userid = jh.getString("userid");
            String type = jh.getString("type");
            String keyword = jh.getString("keyword");
            String url = jh.getString("url");
            if (userid.equals(BusinessController.getAttribute(CacheKeyEnum.user_id))) { // Filter userid
                Map<String, String> history = new HashMap<String, String>();
                history.put("userid", userid);
                history.put("type", type);
                history.put("keyword", keyword);
                history.put("url", url);
                result.add(history);
            }
        }
        return result;
    }

    public static void saveEditText(String text, long time) {
        SharedPreferences.Editor preferencesEditor = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        preferencesEditor.putString("editTextValue", text);
        preferencesEditor.putLong("editTextValueTime", time);
        preferencesEditor.commit();
    }

    /**
     * Returns "" and 0 when nothing has been saved.
     */
    public static TimedValue loadEditText() {
        TimedValue result = new TimedValue();
        SharedPreferences preferences = CtripBaseApplication
                .getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        result.value = preferences.getString("editTextValue", "");
        result.time = preferences.getLong("editTextValueTime", 0L);
        return result;
    }

    public static void clearEditText() {
        SharedPreferences.Editor preference = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        // Removes every key in the "login" file, not only the two written by saveEditText.
        preference.clear();
        preference.commit();
    }

    public static void saveHotShared(String text, long time) {
        SharedPreferences.Editor preferencesEditor = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("hotShared", Context.MODE_PRIVATE).edit();
        preferencesEditor.putString("hotSharedValue", text);
        preferencesEditor.putLong("hotSharedValueTime", time);
        preferencesEditor.commit();
    }

    public static TimedValue loadHotShared() {
        TimedValue result = new TimedValue();
        SharedPreferences preferences = CtripBaseApplication
                .getInstance().getSharedPreferences("hotShared", Context.MODE_PRIVATE);
        result.value = preferences.getString("hotSharedValue", "");
        result.time = preferences.getLong("hotSharedValueTime", 0L);
        return result;
    }

    /**
     * The defaults match what the load methods return when nothing is stored.
     */
    public static class TimedValue {
        public String value = "";
        public long time = 0L;
    }
}

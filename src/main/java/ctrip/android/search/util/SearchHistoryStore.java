/*
 * Persists search screen state in four SharedPreferences files: per-user keyword history as a JSON
 * array in "global_search_history", a timed text in "login" and another in "hotShared", and the
 * map screens' address text, address history and two city lists in "global_search_map". Every
 * write goes through commit, which writes synchronously before returning. JSON errors on read are
 * logged and give an empty or shortened list. The history savers each read the stored array, merge
 * it with the new data and write the whole array back.
 */
package ctrip.android.search.util;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.search.map.address.AddressSearchResult.AddressItem;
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

public class SearchHistoryStore {
    /**
     * The given list is stored first and replaces every saved entry of the current user rather
     * than merging with them. Example: stored [A by u1, B by u2], current user u1, history [C]
     * stores [C by u1, B by u2].
     */
    public static void saveHistory(List<Map<String, String>> history) {
        SharedPreferences preferences = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("global_search_history",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String json;
        try {
            // If serialising fails, "[{}]" is stored. loadHistory then fails on the missing keys
            // and returns an empty list. The list holds the current user's entries only (see
            // parseHistory); other users' saved entries follow it.
            JSONArray array = new JSONArray(toJson(history));
            try {
                JSONArray saved = new JSONArray(preferences.getString("hitory", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    JSONObject entry = saved.getJSONObject(i);
                    if (!entry.optString("userid").equals(BusinessController.getAttribute(CacheKeyEnum.user_id)))
                        array.put(entry);
                }
            } catch (JSONException e) {
                LogUtil.e("global search error", e.getMessage()); // unreadable saved history keeps nothing
            }
            json = array.toString();
        } catch (JSONException e) {
            json = "[{}]";
        }
        preferencesEditor.putString("hitory", json);
        preferencesEditor.commit();
    }

    /**
     * Returns the current user's entries in stored order; when nothing is stored or any entry is
     * unreadable, the parse fails and an empty list comes back.
     */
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

    /**
     * Clears the whole "global_search_history" file, so every user's history goes, not only the
     * current one's.
     */
    public static void clearHistory() {
        SharedPreferences.Editor preference = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("global_search_history",
                        Context.MODE_PRIVATE).edit();
        preference.clear();
        preference.commit();
    }

    /**
     * Writes the four keys of each map in list order. A null map value leaves that key out of the
     * object, and parseHistory later throws on such an entry, so loadHistory returns an empty
     * list.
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
     * Keeps only entries whose userid equals the current user id; saveHistory writes other users'
     * entries back. An entry missing any of the four keys throws for the whole string.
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

    /**
     * Stores the text and its time side by side in the "login" file; loadEditText gives back ""
     * and 0 when nothing was saved.
     */
    public static void saveEditText(String text, long time) {
        SharedPreferences.Editor preferencesEditor = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        preferencesEditor.putString("editTextValue", text);
        preferencesEditor.putLong("editTextValueTime", time);
        preferencesEditor.commit();
    }

    public static TimedValue loadEditText() {
        TimedValue result = new TimedValue();
        SharedPreferences preferences = CtripBaseApplication
                .getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        result.value = preferences.getString("editTextValue", "");
        result.time = preferences.getLong("editTextValueTime", 0L);
        return result;
    }

    /**
     * Clears every key in the "login" file, not only the two written by saveEditText.
     */
    public static void clearEditText() {
        SharedPreferences.Editor preference = CtripBaseApplication
                .getInstance()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        preference.clear();
        preference.commit();
    }

    /**
     * Same pattern as saveEditText, kept in its own "hotShared" file.
     */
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
     * The text typed on the map's address screen; null when nothing has been saved.
     */
    public static String getAddressInput() {
        return mapPreferences().getString("addressInput", null);
    }

    /**
     * Passing null removes the key, so getAddressInput returns null again.
     */
    public static void saveAddressInput(String text) {
        mapPreferences().edit().putString("addressInput", text).commit();
    }

    /**
     * Addresses picked on the map's address screen, newest first. An entry that cannot be read
     * ends the list.
     */
    public static List<AddressItem> getAddressHistory() {
        List<AddressItem> result = new ArrayList<AddressItem>();
        try {
            JSONArray array = new JSONArray(mapPreferences().getString("addressHistory", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                AddressItem item = new AddressItem();
                // Missing text fields become null through the null fallback, but latitude and
                // longitude are required: getDouble throws on a missing or non-numeric value.
                item.name = json.optString("name", null);
                item.address = json.optString("address", null);
                item.region = json.optString("region", null);
                item.latitude = json.getDouble("latitude");
                item.longitude = json.getDouble("longitude");
                result.add(item);
            }
        } catch (JSONException e) {
            LogUtil.e("global search error", e.getMessage());
        }
        return result;
    }

    /**
     * Puts the picked address first; an earlier pick of the same name is dropped, and at most 10
     * are kept.
     */
    public static void saveAddressHistory(AddressItem item) {
        List<AddressItem> history = getAddressHistory();
        JSONArray array = new JSONArray();
        try {
            // The loop counts the new address, so at most 9 earlier ones follow it. Example:
            // stored [X, Y, Z], saving Y gives [Y, X, Z].
            array.put(new JSONObject().put("name", item.name).put("address", item.address)
                    .put("region", item.region).put("latitude", item.latitude).put("longitude", item.longitude));
            for (int i = 0; i < history.size() && array.length() < 10; i++) {
                // A null name matches nothing, so no earlier entry is dropped for it.
                if (item.name == null || !item.name.equals(history.get(i).name)) {
                    AddressItem old = history.get(i);
                    array.put(new JSONObject().put("name", old.name).put("address", old.address)
                            .put("region", old.region).put("latitude", old.latitude).put("longitude", old.longitude));
                }
            }
        } catch (JSONException e) {
            // put throws for a NaN or infinite coordinate; the method then returns before writing,
            // leaving the stored history as it was.
            LogUtil.e("global search error", e.getMessage());
            return;
        }
        mapPreferences().edit().putString("addressHistory", array.toString()).commit();
    }

    /**
     * Removes only the address list; the address text and city lists in the same file stay.
     */
    public static void clearAddressHistory() {
        mapPreferences().edit().remove("addressHistory").commit();
    }

    /**
     * Entries picked on the map's city screen, newest first, kept apart for each of its two lists.
     */
    public static List<String> getCityHistory(boolean cityMode) {
        List<String> result = new ArrayList<String>();
        try {
            // The key ends in the flag's text, "cityHistorytrue" or "cityHistoryfalse", which
            // keeps the two lists apart.
            JSONArray array = new JSONArray(mapPreferences().getString("cityHistory" + cityMode, "[]"));
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e("global search error", e.getMessage());
        }
        return result;
    }

    /**
     * Puts the entry first; an earlier copy is dropped, and at most 6 are kept.
     */
    public static void saveCityHistory(String entry, boolean cityMode) {
        // remove drops the first equal copy before the entry is put in front. Example: [a, b, c,
        // d, e, f] saving g gives [g, a, b, c, d, e], and saving c instead gives [c, a, b, d, e,
        // f].
        List<String> history = getCityHistory(cityMode);
        history.remove(entry);
        history.add(0, entry);
        JSONArray array = new JSONArray();
        for (int i = 0; i < history.size() && i < 6; i++) {
            array.put(history.get(i));
        }
        mapPreferences().edit().putString("cityHistory" + cityMode, array.toString()).commit();
    }

    /**
     * One file holds the address text, the address history and both city lists.
     */
    private static SharedPreferences mapPreferences() {
        return CtripBaseApplication.getInstance().getSharedPreferences("global_search_map", Context.MODE_PRIVATE);
    }

    /**
     * Holder for a saved text and its time; its defaults match what the load methods return when
     * nothing was saved.
     */
    public static class TimedValue {
        public String value = "";
        public long time = 0L;
    }
}

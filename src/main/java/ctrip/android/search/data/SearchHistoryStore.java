/*
 * Keeps global-search state in SharedPreferences: keyword history, the last route query and cached
 * recommendation JSON. History is one JSON array under the key "hitory". loadHistory parses out
 * the current user's entries, addHistoryWithSearchFlag edits that list, and persistHistory writes
 * it back followed by the other users' stored entries. The route lives in its own file with a save
 * time in seconds that loadTraffic checks for one-month expiry. Recommendations are stored with a
 * caller-given time and returned together in a CachedValue.
 */
package ctrip.android.search.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ctrip.android.search.model.RecItem;
import ctrip.android.search.model.RouteQuery;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.User;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryStore {
	/**
	 * Same as addHistoryWithSearchFlag with the entry marked as not a search.
	 */
	public static void addHistory(String text, String url, String type, String code) {
		addHistoryWithSearchFlag(text, url, type, code, false);
	}
	
	public static void addHistoryWithSearchFlag(String text, String url, String type, String code, boolean isSearch) {
		// Empty text or a null url leaves the stored history unchanged.
		if (text == null || text.length() == 0) {
			return;
		}
		if (null == url) {
			return;
		}
		List<Map<String, String>> history = SearchHistoryStore.loadHistory();

		// Removes the first saved entry with the same keyword, so adding it again moves it to the
		// front instead of duplicating it.
		for (Iterator<Map<String, String>> iterator = history.iterator(); iterator.hasNext();) {
			Map<String, String> savedItem = iterator.next();
			if (savedItem.get("keyword").equals(text)) {
				iterator.remove();
				break;
			}
		}

		final int HISTORY_COUNT = 10;
		if (history.size() >= HISTORY_COUNT) {
			// Example: with 10 stored entries, i starts at 9, removing index 9 leaves 9, the loop
			// ends, and the new entry brings the list back to 10.
			for (int i = HISTORY_COUNT - 1; i < history.size(); i++) {
				history.remove(i);
			}
		}

		Map<String, String> item = new HashMap<String, String>();
		// Each entry is tagged with the current user id. parseHistory drops other users' entries
		// and persistHistory keeps them, so one file holds history for every user.
		item.put("userid", User.getUserID());
		// Null type and code are stored as empty strings.
		item.put("type", nullToEmpty(type));
		item.put("code", nullToEmpty(code));
		item.put("keyword", text);
		item.put("url", url);
		// The map holds only strings, so the flag is kept as text; loadHistoryItems treats only
		// "true" as set.
		item.put("isSearch", isSearch ? "true" : "false");

		// Newest entry goes first, so readers see history newest first.
		history.add(0, item);

		persistHistory(history);
	}

	/**
	 * Turns stored history, newest first, into RecItems whose index is their position. The size
	 * check comes after each add, so a max of 0 or less still returns the first entry when history
	 * is not empty.
	 */
	public static ArrayList<RecItem> loadHistoryItems(int max) {
		ArrayList<RecItem> list = new ArrayList<RecItem>();

		int index = 0;
		List<Map<String, String>> history = loadHistory();
		for (Map<String, String> map : history) {
			RecItem item = new RecItem();
			item.url = map.get("url");
			item.keyword = map.get("keyword");
			item.code = nullToEmpty(map.get("code"));
			item.type = nullToEmpty(map.get("type"));
			item.sourceType = 3;
			item.isSearch = nullToEmpty(map.get("isSearch")).equals("true");
			item.index = index;

			list.add(item);
			index += 1;

			if (list.size() >= max) {
				break;
			}
		}
		return list;
	}

	/**
	 * Expects savedList to hold only the current user's entries, since the user's old stored
	 * entries are dropped and replaced by it. The key "hitory" must match the one loadHistory
	 * reads.
	 */
	public static void persistHistory(List<Map<String, String>> savedList) {
		SharedPreferences globalSearchHistory = CtripBaseApplication.getInstance().getSharedPreferences(
				"global_search_history", // file name
				Context.MODE_PRIVATE);
		Editor editor = globalSearchHistory.edit();

		String historyValue;
		try {
			// The list holds the current user's entries only; other users' saved entries follow it.
			JSONArray array = new JSONArray(toJson(savedList));
			try {
				// Reads what is stored now so that other users' entries can be carried over.
				JSONArray saved = new JSONArray(globalSearchHistory.getString("hitory", "[]"));
				for (int i = 0; i < saved.length(); i++) {
					JSONObject json = saved.optJSONObject(i);
					// Non-object elements and the current user's old entries are skipped.
					if (json != null && !json.optString("userid").equals(User.getUserID()))
						array.put(json);
				}
			} catch (JSONException e) {
				LogUtil.e("GlobalSearch", "read history " + e.getMessage()); // nothing readable to keep
			}
			historyValue = array.toString();
		} catch (JSONException e) {
			// If savedList cannot be serialized, the stored value, including other users' entries,
			// is replaced by an array holding one empty object.
			historyValue = "[{}]";
		}
		editor.putString("hitory", historyValue);
		// commit writes synchronously; its success result is not checked.
		editor.commit();

	}

	public static List<Map<String, String>> loadHistory() {
		SharedPreferences globalSearchHistory = CtripBaseApplication.getInstance().getSharedPreferences("global_search_history", // file
				Context.MODE_PRIVATE);
		// Missing or empty data and unparsable JSON all give an empty list, so callers never
		// receive null.
		String string = globalSearchHistory.getString("hitory", "");
		
		List<Map<String, String>> savedList;
		if (string == null || string.length() <= 0) {
			savedList = new ArrayList<Map<String, String>>();
		} else {
			try {
				savedList = parseHistory(string);
			} catch (JSONException e) {
				LogUtil.e("GlobalSearch", "read history " + e.getMessage());
				savedList = new ArrayList<Map<String, String>>();
			}
		}
		return savedList;
	}
	
	/**
	 * Clears the entire history file, removing every user's entries. Route and recommendation data
	 * live in other files and are kept.
	 */
	public static void clearHistory(){
		Editor editor = CtripBaseApplication.getInstance().getSharedPreferences(
				"global_search_history", // file name
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Writes one JSON object per map. Null code and isSearch become empty strings; the other
	 * fields are copied as they are.
	 */
	public static String toJson(List<Map<String, String>> datas)
			throws JSONException {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : datas) {
			JSONObject item = new JSONObject();
			item.put("userid", map.get("userid"));
			item.put("type", map.get("type"));
			item.put("keyword", map.get("keyword"));
			item.put("url", map.get("url"));
			item.put("code", nullToEmpty(map.get("code")));
			item.put("isSearch", nullToEmpty(map.get("isSearch")));
			array.put(item);
		}
		return array.toString();
	}

	/**
	 * Fields missing from an object are read as empty strings by optString.
	 */
	public static List<Map<String, String>> parseHistory(String str) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (str == null || str.length() <= 0) {
			return list;
		}
		JSONArray array = new JSONArray(str);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			String userid = json.optString("userid");
			String type = json.optString("type");
			String keyword = json.optString("keyword");
			String url = json.optString("url");
			String code = json.optString("code");
			String isSearch = json.optString("isSearch");

			// Keep only entries saved for the current user
			if (userid.equals(User.getUserID())) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("userid", userid);
				item.put("type", type);
				item.put("keyword", keyword);
				item.put("url", url);
				item.put("code", code);
				item.put("isSearch", isSearch);
				list.add(item);
			}
		}
		return list;
	}
	
	private static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	/**
	 * Saves only stations that are non-null and valid; a station not written keeps its previously
	 * stored values. The timestamp, in seconds, is written and committed only if at least one
	 * station was saved.
	 */
	public static void saveTraffic(RouteQuery traffic) {
		if (traffic == null)
			return;

		boolean shouldCommit = false;

		Editor editor = CtripBaseApplication.getInstance()
				.getSharedPreferences("searchTraffic_new", Context.MODE_PRIVATE).edit();

		if (traffic.departStation != null && traffic.departStation.isValid()) {
			editor.putString("trafficStartCity", traffic.departStation.name);
			editor.putString("trafficStartCode", nullToEmpty(traffic.departStation.code));
			shouldCommit = true;
		}
		if (traffic.arriveStation != null && traffic.arriveStation.isValid()) {
			editor.putString("trafficArrivalCity", traffic.arriveStation.name);
			editor.putString("trafficArrivalCode", nullToEmpty(traffic.arriveStation.code));
			shouldCommit = true;
		}

		if (shouldCommit) {
			editor.putLong("trafficValueTime", System.currentTimeMillis() / 1000);

			editor.commit();
		}
	}

	/**
	 * Missing stations are read as empty strings. Returns null once the stored time is more than
	 * 30 days old. If nothing was ever saved, the time is 0, so the value counts as expired and
	 * null is returned. CachedValue serves here only to hold the timestamp.
	 */
	public static RouteQuery loadTraffic() {
		CachedValue result = new CachedValue();

		SharedPreferences sp = CtripBaseApplication.getInstance().getSharedPreferences(
				"searchTraffic_new", Context.MODE_PRIVATE);
		String startCity = sp.getString("trafficStartCity", "");
		String startCode = sp.getString("trafficStartCode", "");
		String arrivalCity = sp.getString("trafficArrivalCity", "");
		String arrivalCode = sp.getString("trafficArrivalCode", "");

		RouteQuery value = new RouteQuery();
		value.setDepart(startCity, startCode);
		value.setArrive(arrivalCity, arrivalCode);

		result.timestamp = sp.getLong("trafficValueTime", 0);

		// 30 days in seconds, 2,592,000, matching the seconds-based time saved by saveTraffic.
		long oneMonth = 30 * 24 * 60 * 60;
		long currentTime = System.currentTimeMillis() / 1000;
		boolean isExpired = currentTime > result.timestamp + oneMonth;
		return isExpired ? null : value;
	}

	/**
	 * The time is stored exactly as passed; its unit is whatever the caller uses.
	 */
	public static void saveRecommend(String recStr, long nowTime) {
		Editor recommendEditor = CtripBaseApplication.getInstance()
				.getSharedPreferences("recShared", Context.MODE_PRIVATE).edit();
		recommendEditor.putString("recSharedValue", recStr);
		recommendEditor.putLong("recSharedValueTime", nowTime);

		recommendEditor.commit();
	}

	/**
	 * Returns the stored JSON and time. When nothing is stored, the value falls back to a built-in
	 * default JSON while the timestamp stays as read, 0 if never saved.
	 */
	public static CachedValue loadRecommend() {
		CachedValue result = new CachedValue();
		SharedPreferences recommendPreferences = CtripBaseApplication.getInstance()
				.getSharedPreferences("recShared", Context.MODE_PRIVATE);
		result.value= recommendPreferences.getString("recSharedValue", "");
		result.timestamp = recommendPreferences.getLong("recSharedValueTime", 0);
		if (result.value== null || result.value.length() == 0) {
			result.value = "{\"recResult\": [{\"itemList\": [{\"text\": \"酒店\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/hotel_inquire?c3=2\"},{\"text\": \"*机票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/flight_inquire\"},{\"text\": \"*火车票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/train_inquire\"},{\"text\": \"旅游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/tour_vacation_home?from=globalsearch\"},{\"text\": \"景点门票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/ticket_inquire\"},{\"text\": \"攻略\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toHome\"},{\"text\": \"*跟团游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=tour&page=index.html#index\"},{\"text\": \"自由行\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=diyfhxsdp&page=index.html#/webapp/diyfhxsdp/index\"},{\"text\": \"周边游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?page=index.html&path=zhoumoyou\"},{\"text\": \"团购\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?url=dHVhbi9pbmRleC5odG1sIy93ZWJhcHAvdHVhbi9ob21lP2NpdHlpZD0y&type=1\"},{\"text\": \"邮轮\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=cruise&page=index.html#%2Fwebapp%2Fcruise%2Findex&from_native_page=1\"},{\"text\": \"上海\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=2&districtName=%E4%B8%8A%E6%B5%B7&isFromMainSearch=1\"},{\"text\": \"*上海迪士尼\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toResInfo?name=%E4%B8%8A%E6%B5%B7%E8%BF%AA%E5%A3%AB%E5%B0%BC%E5%BA%A6%E5%81%87%E5%8C%BA&type=1&id=1412255&isFromMainSearch=1\"},{\"text\": \"日本\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=100041&districtName=%E6%97%A5%E6%9C%AC&isFromMainSearch=1\"},{\"text\": \"北京\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=1&districtName=%E5%8C%97%E4%BA%AC&isFromMainSearch=1\"},{\"text\": \"三亚\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=61&districtName=%E4%B8%89%E4%BA%9A&isFromMainSearch=1\"},{\"text\": \"*泡温泉\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=tour&page=index.html#tours?kwd%253D%25E6%25B8%25A9%25E6%25B3%2589%2526salecity%253D2\"},{\"text\": \"出境WiFi+电话卡\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?url=aHR0cDovL20uY3RyaXAuY29tL3dlYmFwcC9hY3Rpdml0eS93aWZp&type=2\"}],\"recItem\": {\"text\": \"热搜\",\"type\": \"rec_hot_icon\",\"url\": \"\"}}]}";
			LogUtil.d("GlobalSearch", "+++ get null rec value");
		}

		return result;
	}

    /**
     * Pairs a stored string with its save time; defaults are an empty string and 0.
     */
    public static class CachedValue {
        //json value
        public String value = "";
        public long timestamp = 0;
    }
}

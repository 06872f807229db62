/*
 * Persists the search page's state in the "search" storage domain. This covers the keyword history
 * list, the last recommendation response with its request time, and a separate image-search
 * history. addHistoryItem reads the current list through loadHistory, builds a new list with the
 * new entry first, and writes it back with saveHistory. getHistoryWords reads the same key and
 * turns entries into SearchItem rows. Writes go through setAsync and reads through get, and
 * storage failures are swallowed, so callers never see an exception.
 */
package ctrip.android.search.util;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.model.TraceInfo;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryStorage {

    /**
     * Records an entry as not typed by the user (isSearch false) and without a URL template.
     */
    public static void addHistory(String id, String keyword, String url, String type, String code, TraceInfo traceInfo,
                                  String operation, String bizType, String wordRuleType, String wordRule) {
        addHistoryItem(id, keyword, url, type, code, false, null, traceInfo, operation, bizType, wordRuleType, wordRule);
    }

    public static void addHistoryItem(String id, String keyword, String url, String type, String code, boolean isSearch, String urlTemplate, TraceInfo traceInfo,
                                      String operation, String bizType, String wordRuleType, String wordRule) {

        if (keyword == null || keyword.length() == 0) {
            return;
        }
        if (url == null || url.length() == 0) {
            return;
        }
        // Any non-null traceInfo makes the call return without recording anything.
        if (traceInfo != null) {
            return;
        }
        if (type == null) {
            type = "";
        }
        // Every "*" is removed, not only the leading one, so "*a*b" is stored as "ab".
        if (keyword.startsWith("*")) {
            keyword = keyword.replace("*", "");
        }
        HistoryItem item = new HistoryItem();
        item.keyword = keyword;
        item.url = url;
        item.type = type;
        item.code = code;
        item.isSearch = isSearch;
        item.urlTemplate = urlTemplate;
        item.operation = operation;
        item.bizType = bizType;
        item.wordRuleType = wordRuleType;
        item.wordRule = wordRule;
        item.id = id;

        List<HistoryItem> list = loadHistory();
        if (list == null) {
            list = new ArrayList<HistoryItem>();
        }
        // Keeps the newest entry first and removes older entries with the same keyword (exact,
        // case-sensitive match). The total is capped at max_count. For example, with 25 stored
        // entries and no duplicate, the result is the new entry plus the 19 most recent old ones,
        // 20 in all.
        List<HistoryItem> newList = new ArrayList<HistoryItem>(list.size() + 1);
        newList.add(item);

        int max_count = 20;
        for (HistoryItem i : list) {
            if (!keyword.equals(i.keyword)) {
                newList.add(i);
            }
            if (newList.size() >= max_count) {
                break;
            }
        }

        saveHistory(newList);
    }

    /**
     * Entries with an empty keyword are skipped, and position counts only the rows kept. The size
     * check runs after adding, so a maxCount of 0 or less still returns one row when any usable
     * entry exists.
     */
    public static ArrayList<SearchItem> getHistoryWords(int maxCount) {
        ArrayList<SearchItem> result = new ArrayList<SearchItem>();
        int index = 0;
        List<HistoryItem> all = loadHistory();
        for (HistoryItem i : all) {
            if (SearchUtils.isEmpty(i.keyword)) {
                continue;
            }
            SearchItem item = new SearchItem();
            item.url = i.url;
            item.title = i.keyword;
            item.code = SearchUtils.nullToEmpty(i.code);
            item.type = SearchUtils.nullToEmpty(i.type);
            item.fromInput = i.isSearch;
            item.urlTemplate = i.urlTemplate;
            item.operationWord = i.operation;
            item.position = index;
            item.wordRule = i.wordRule;
            item.wordRuleType = i.wordRuleType;
            item.bizType = i.bizType;
            item.id = i.id;

            result.add(item);
            index++;
            if (result.size() >= maxCount) {
                break;
            }
        }
        return result;
    }

    /**
     * Serialises with toJsonArray, so a failed conversion stores "[]" and clears the history.
     * Storage errors are ignored.
     */
    private static void saveHistory(List<HistoryItem> list) {
        try {
            String array = HistoryItem.toJsonArray(list);
            CTStorage.getInstance().setAsync("search", HISTORY_SAVE_KEY, array, -1L);
        } catch (Exception e) {
        }
    }

    /**
     * Always returns a list and never null: an empty one when nothing is stored or reading fails.
     * Entries without a url are filtered out.
     */
    public static List<HistoryItem> loadHistory() {
        try {
            String array = CTStorage.getInstance().get("search", HISTORY_SAVE_KEY, "");
            if (array != null && array.length() > 0) {
                List<HistoryItem> list = HistoryItem.parseList(array);
                List<HistoryItem> newList = new ArrayList<HistoryItem>();
                for (HistoryItem i : list) {
                    if (SearchUtils.isEmpty(i.url)) {
                        continue;
                    }
                    newList.add(i);
                }

                return newList;
            } else {
                return new ArrayList<>();
            }

        } catch (Exception e) {
            LogUtil.e("GlobalSearch", e);
            return new ArrayList<>();
        }
    }

    public static void clearHistory() {
        try {
            CTStorage.getInstance().remove("search", HISTORY_SAVE_KEY);
        } catch (Exception e) {
        }
    }

    //推荐的
    public static void saveRecShared(String json, long requestTime) {
        RecSharedData data = new RecSharedData();
        data.time = requestTime;
        data.content = json;

        try {
            CTStorage.getInstance().setAsync("search", "recShared", JSON.toJSONString(data), -1L);
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null. When nothing is stored, parsing fails or content is empty, content is
     * replaced with the built-in default recommendation JSON. time keeps any parsed value, or 0
     * for a new object.
     */
    public static RecSharedData loadRecShared() {
        RecSharedData data = null;
        try {
            String content = CTStorage.getInstance().get("search", "recShared", "");
            data = JSON.parseObject(content, RecSharedData.class);
        } catch (Exception e) {
        }
        if (data == null || data.content == null || data.content.length() == 0) {
            if (data == null) {
                data = new RecSharedData();
            }
            data.content = "{\"respInfo\":{\"searchReferral\":{\"itemList\": [{\"text\": \"酒店\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/hotel_inquire?c3=2\"},{\"text\": \"*机票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/flight_inquire\"},{\"text\": \"*火车票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/train_inquire\"},{\"text\": \"旅游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/tour_vacation_home?from=globalsearch\"},{\"text\": \"景点门票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/ticket_inquire\"},{\"text\": \"攻略\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toHome\"}],\"title\": \"搜索推荐\"}}}";
        }
        return data;
    }

    /**
     * Serialised by fastjson through its public fields, so renaming them stops previously saved
     * data from loading.
     */
    public static class RecSharedData {
        public String content = "";
        public long time = 0;
    }

    //image search history ,图片检索的
    public static void saveImageHistory(String url) {
        long now = System.currentTimeMillis();

        List<HistoryItem> all = loadImageHistory();
        if (all == null) {
            all = new ArrayList<HistoryItem>();
        }
        HistoryItem item = new HistoryItem();
        item.url = url;
        item.time = now;
        all.add(0, item);

        try {
            CTStorage.getInstance().setAsync("search", IMAGE_HISTORY_KEY,
                    HistoryItem.toJsonArray(all), -1L);
        } catch (Exception ignore) {
        }
    }


    public static void clearImageHistory() {
        try {
            CTStorage.getInstance().remove("search", IMAGE_HISTORY_KEY);
        } catch (Exception ignore) {
        }
    }

    /**
     * Unlike loadHistory, returns null when nothing is stored or reading fails, so callers must
     * check for null.
     */
    public static List<HistoryItem> loadImageHistory() {
        try {
            String array = CTStorage.getInstance().get("search", IMAGE_HISTORY_KEY, "");
            if (array != null && array.length() > 0) {
                return HistoryItem.parseList(array);
            }
        } catch (Exception e) {
            LogUtil.e("GlobalSearch", e);
        }
        return null;
    }


    //key and const;
    private static final String HISTORY_SAVE_KEY = "global_search_home_history_n";
    /**
     * Kept apart from the keyword history key, so clearing or capping one list never touches the
     * other.
     */
    private static final String IMAGE_HISTORY_KEY = "image_history_new";
}

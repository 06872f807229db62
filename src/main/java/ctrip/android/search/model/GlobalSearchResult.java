/*
 * Turns a global search response JSON into a result holding query metadata, an optional referral
 * block and a list of tabs, each built as SearchItem trees. parse reads the respInfo object and
 * builds referral and tab items through parseItems. It then uses joinField and joinFieldWith to
 * flatten item fields into comma-separated strings stored on the result and on each tab.
 * parseItems fills one SearchItem per array entry and numbers positions, and TraceInfo.parse
 * supplies each item's trace data. Parse failures are logged, and whatever was filled before the
 * failure is returned.
 */
package ctrip.android.search.model;

import ctrip.foundation.util.LogUtil;
import ctrip.android.search.util.SearchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * global search result
 */
public class GlobalSearchResult {

    /**
     * Joined codes of the referral items in item order, so codes "a" and "b" give "a,b"; it stays
     * null when there is no non-empty referral.
     */
    public String       codeText;     // search item code joint string
    public String       typeText;     // search item type joint string
    public String       ruleText;     // search item query rule joint string
    /**
     * Starts as "" so it is non-null even without a referral; with one, it holds each referral
     * item's operationWord joined by commas.
     */
    public String       operationIds = "";    // operation item id joint string
    /**
     * Set to "" only when tabList exists, then gets every tab's type followed by a comma, so types
     * "hotel" and "sight" give "hotel,sight," with a trailing comma.
     */
    public String       tabTypes;     // tab page type joint string

    /**
     * Holder whose subItems are the tabs in response order; each tab's own subItems are its items.
     */
    public SearchItem   tabs;         // tab list
    /**
     * Holder for the referral block, set only when its itemList parses to at least one item.
     */
    public SearchItem   referral;     // search referral
    public String       keyword;      // search key word
    public String       queryCode;    // query code from server
    public String       queryRule;    // query rule from server

    public String extraText;
    public String scene;
    /**
     * Zero when respInfo lacks residentId, since optInt falls back to 0.
     */
    public int residentId;
    /**
     * parse never assigns it.
     */
    public Map<String, String> extras = null;

    /**
     * Always returns a non-null result. A null json gives an empty one, and any thrown exception
     * is logged, leaving the fields filled up to that point.
     */
    public static GlobalSearchResult parse(String json) {
        GlobalSearchResult searchResult = new GlobalSearchResult();
        if (null == json) return searchResult;
        try {
            JSONObject totalJsonObject = new JSONObject(json);
            // respInfo is not null-checked; when it is absent the next line throws and the catch
            // returns the still-empty result.
            JSONObject jsonObject = totalJsonObject.optJSONObject("respInfo");      //服务器返回的内容存放在respInfo当中

            // query code,rule
            searchResult.queryCode = jsonObject.optString("queryCode");     //查询代码
            searchResult.queryRule = jsonObject.optString("queryRule");     //查询规则
            searchResult.residentId = jsonObject.optInt("residentId");
            searchResult.scene = jsonObject.optString("scene");

            if (jsonObject.has("searchReferral")) {     //先判断有没有该字段，然后再装载
                JSONObject referralItemsJsonObject = jsonObject.optJSONObject("searchReferral");
                // Referral items inherit the response queryCode, while tab items are given null.
                List<SearchItem> referralItems = parseItems(referralItemsJsonObject.optJSONArray("itemList"), searchResult.queryCode);
                if (referralItems != null && referralItems.size() > 0) {
                    searchResult.referral = new SearchItem();
                    searchResult.referral.title = referralItemsJsonObject.optString("title");
                    searchResult.referral.moreText = referralItemsJsonObject.optString("moreText");
                    searchResult.referral.moreUrl = referralItemsJsonObject.optString("moreUrl");
                    searchResult.referral.mapUrl = referralItemsJsonObject.optString("mapUrl");
                    searchResult.referral.subItems = referralItems;

                    // The four joined strings are parallel: the nth comma-separated slot in each
                    // comes from the same nth referral item.
                    searchResult.codeText = joinField(referralItems, false, false);
                    searchResult.typeText = joinField(referralItems, true, false);
                    searchResult.ruleText = joinField(referralItems, false, true);
                    searchResult.operationIds = joinFieldWith(referralItems, false, false, false, true);
                }
            }
            if (jsonObject.has("tabList")) {        //有tabList则解析tabList
                searchResult.tabs = new SearchItem();
                searchResult.tabs.subItems = new ArrayList<>(4);
                searchResult.tabTypes = "";
                JSONArray tabsArray = jsonObject.optJSONArray("tabList");
                for (int i = 0; i < tabsArray.length(); i++) {
                    // getJSONObject throws on a non-object entry, which ends parsing in the catch;
                    // tabs already added stay in the result.
                    JSONObject tabObject = tabsArray.getJSONObject(i);
                    SearchItem tabItem = new SearchItem();
                    tabItem.title = tabObject.optString("title");
                    tabItem.type = tabObject.optString("type");

                    tabItem.moreText = tabObject.optString("moreText");     //查看更多
                    tabItem.description = tabObject.optString("description");
                    tabItem.url = tabObject.optString("moreUrl");       //查看更多的跳转

                    tabItem.id = tabObject.optString("id");
                    tabItem.bizType = tabObject.optString("bizType");

                    searchResult.tabTypes = searchResult.tabTypes + tabItem.type + ",";

                    JSONArray authorJSONArray = tabObject.optJSONArray("authorInfoList");   //头像的URL集合
                    // imageUrls is created only when authorInfoList has entries; non-object
                    // entries and empty imageUrl values are skipped, so the list can end up empty.
                    if (authorJSONArray != null && authorJSONArray.length() > 0) {
                        tabItem.imageUrls = new ArrayList<>(4);
                        for (int j = 0; j < authorJSONArray.length(); j++) {
                            JSONObject authorObject = authorJSONArray.optJSONObject(j);
                            if (authorObject != null) {
                                String authorUrl = authorObject.optString("imageUrl");
                                if (!SearchUtils.isEmpty(authorUrl)) {
                                    tabItem.imageUrls.add(authorUrl);
                                }
                            }
                        }
                    }

                    JSONArray tabItemsJsonArray = tabObject.optJSONArray("itemList");   //存放着列表下面的内容
                    // Tab items get a null queryCode, unlike referral items.
                    tabItem.subItems = parseItems(tabItemsJsonArray, null);        //解析结果
                    if (tabItem.subItems != null) {
                        // The tab's type, id and bizType overwrite each item's recType, tabId and
                        // tabBizType, so the recType read in parseItems is replaced here.
                        for (SearchItem item : tabItem.subItems) {
                            item.recType = tabItem.type;
                            item.tabId = tabItem.id;
                            item.tabBizType = tabItem.bizType;
                        }
                    }
                    tabItem.typeText = joinField(tabItem.subItems, true, false);
                    // Titles are joined unless the tab type is null or equals "wonderful_rec"
                    // ignoring case; then the title flag is false and joinFieldWith falls through
                    // to codes. For items titled "A", "B" with codes "1", "2", a hotel tab gets
                    // "A,B" but a wonderful_rec tab gets "1,2".
                    tabItem.titleText = joinFieldWith(tabItem.subItems, false, false, tabItem.type != null ? !tabItem.type.equalsIgnoreCase("wonderful_rec") : false, false);
                    searchResult.tabs.subItems.add(tabItem);
                }
            }
        } catch (Exception e) {
            LogUtil.e("GlobalSearch", "parse json error " + e.getMessage());
        }

        return searchResult;
    }

    /**
     * Joins codes when both flags are false, types when type is true, and rules when rule is true,
     * with rule winning over type.
     */
    public static String joinField(List<SearchItem> items, boolean type, boolean rule) {
        return joinFieldWith(items, type, rule, false, false);
    }

    /**
     * Picks one field per call by the precedence operation, rule, type, title, then code, and
     * joins it across items with commas between them and no trailing comma. Null or empty lists
     * give "". Every item adds a slot even if its field is null, since each value passes through
     * SearchUtils.nullToEmpty, so three items always give exactly two commas.
     */
    public static String joinFieldWith(List<SearchItem> items, boolean type, boolean rule, boolean title, boolean operation) {
        StringBuffer stringBuffer = new StringBuffer();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SearchItem item = items.get(i);
                if (i > 0) stringBuffer.append(",");
                if (operation) {
                    stringBuffer.append(SearchUtils.nullToEmpty(item.operationWord));
                }
                else if (rule) {
                    stringBuffer.append(SearchUtils.nullToEmpty(item.queryRule));
                }
                else if (type) {
                    stringBuffer.append(SearchUtils.nullToEmpty(item.type));
                }
                else if (title) {
                    stringBuffer.append(SearchUtils.nullToEmpty(item.title));
                }
                else {
                    stringBuffer.append(SearchUtils.nullToEmpty(item.code));
                }
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Always returns a list, possibly empty, also for a missing item list. A non-object entry
     * throws out of the whole list.
     */
    private static List<SearchItem> parseItems(JSONArray rootItems, String parentQueryCode) throws JSONException {
        List<SearchItem> result = new ArrayList<>();
        // Positions count from 1 and advance only for items that take one, so types sight,
        // advexternal, hotel get positions 1, none, 2.
        int position = 1;
        for (int i = 0; rootItems != null && i < rootItems.length(); i++) {
            SearchItem item = new SearchItem();
            JSONObject o = rootItems.getJSONObject(i);
            item.title = o.optString("text");
            // The title is the trimmed text value, falling back to word when text is empty after
            // trimming; word itself is not trimmed.
            if (item.title != null)
                item.title = item.title.trim();     //去掉首尾空格
            if (SearchUtils.isEmpty(item.title)) {
                item.title = o.optString("word");
            }
            item.type = o.optString("type");
            item.url = o.optString("url");          //跳转地址
            item.historyWord = o.optString("historyWord");
            item.code = o.optString("code");
            item.recType = o.optString("recType");

            item.description = o.optString("description");
            item.descriptionColor = o.optString("descriptionColor");

            item.tagText = o.optString("tagText");
            item.bgColor = o.optString("bgColor");
            item.isOperate = o.optBoolean("isOperate");
            item.textColor = o.optString("textColor");
            item.tagColor = o.optString("tagColor");
            item.saleTagText = o.optString("saleTagText");
            item.iconType = o.optString("iconType");
            item.iconText = o.optString("iconText");
            item.queryRule = o.optString("queryRule");
            item.increaseDescription = o.optString("increaseDescription");
            item.cityName = o.optString("cityName");
            item.imageUrl = o.optString("coverImageInfo");
            item.onSale = o.optString("onSale");
            item.id = o.optString("id");
            item.bizType = o.optString("bizType");
            // queryCode comes from the caller rather than the item: the response queryCode for
            // referral items, null for tab items.
            item.queryCode = parentQueryCode;

            String sourceType = o.optString("sourceType");
            if (sourceType != null && sourceType.equalsIgnoreCase("operation")) {
                // Only operation-sourced items carry an operationWord, so the joined operationIds
                // leave empty slots for the others.
                item.operationWord = o.optString("id");
            }
            // advexternal and hot_operation items take no position
            if (item.type != null && !item.type.equalsIgnoreCase("advexternal") && !item.type.equalsIgnoreCase("hot_operation")) {
                // Skipped types never reach this line, so they keep SearchItem's default position.
                item.position = position;
                position++;
            }

            JSONArray imgUrlsJsonArray = o.optJSONArray("imgUrlList");      //存放照片的URL
            // imageUrls and tagNames are created only for non-empty arrays, and empty strings are
            // dropped from them.
            if (imgUrlsJsonArray != null && imgUrlsJsonArray.length() > 0) {
                item.imageUrls = new ArrayList<>(4);
                for (int j = 0; j < imgUrlsJsonArray.length(); j++) {
                    String s = imgUrlsJsonArray.getString(j);
                    if (!SearchUtils.isEmpty(s)) {
                        item.imageUrls.add(s);
                    }
                }
            }

            JSONArray tagNamesJsonArray = o.optJSONArray("tagNamesInfo");       //标签名称
            if (tagNamesJsonArray != null && tagNamesJsonArray.length() > 0) {
                item.tagNames = new ArrayList<>(4);
                for (int j = 0; j < tagNamesJsonArray.length(); j++) {
                    String s = tagNamesJsonArray.getString(j);
                    if (!SearchUtils.isEmpty(s)) {
                        item.tagNames.add(s);
                    }
                }
            }

            // Only the final array entry is marked last, whatever its type.
            if (i == rootItems.length() - 1) {
                item.isLast = true;
            }

            // Click and trace info sit in their own try, so a failure there is logged and the item
            // is still added.
            try {
                item.click = o.optInt("click");
                // TraceInfo.parse returns null when the item has no traceInfo object or all its
                // trace strings are empty.
                item.extraInfo = TraceInfo.parse(o);
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", e);
            }

            result.add(item);

        }
        return result;
    }


}

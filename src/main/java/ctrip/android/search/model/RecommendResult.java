/*
 * Turns a recommendation JSON response into a RecommendResult holding session and abtestVersion
 * strings, start and arrival cities, and a list of recommendation items, each with its own
 * sub-items. parse builds the object in one pass. recItems is created before any parsing, so it is
 * never null, even for null or malformed input. Any exception clears recItems but keeps whatever
 * string fields were already set.
 */
package ctrip.android.search.model;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json 解析结果类
 * 解析服务器端返回的 json 对象框架
 */
public class RecommendResult {
    /**
     * 静态方法设定解析返回
     * @param json
     * @return  RecommendResult
     */
    public static RecommendResult parse(String json) {
        RecommendResult result = new RecommendResult();
        result.recItems = new ArrayList<RecItem>();
        // With null input the result has an empty list and null string fields.
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);

                // 会话与版本信息
                String sid = root.optString("sessionId");
                String abtest = root.optString("abtestVersion");
                String reasons = root.optString("recoReasons");
                result.sessionId = sid;
                result.abtestVersion = abtest;
                result.recoReasons = reasons;

                // 城市解析，recTraffic = @".recTraffic.startCity",@".recTraffic.arrivalCity"
                JSONObject traffic = root.optJSONObject("recTraffic");
                if (traffic != null) {
                    String startCity = traffic.optString("startCity");
                    String arrivalCity = traffic.optString("arrivalCity");
                    result.startCity = startCity;
                    result.arrivalCity = arrivalCity;
                }

                // recResult解析
                JSONArray recResultList = root.optJSONArray("recResult");
                if (recResultList != null) {
                    for (int i = 0; i < recResultList.length(); i++) {
                        RecItem item = new RecItem();
                        JSONObject node = recResultList.getJSONObject(i);

                        // Entries without a recItem key are skipped, so recItems can be shorter
                        // than recResult. getJSONObject throws on an entry that isn't an object,
                        // and the catch below then drops the whole list.
                        if (node.has("recItem")) {
                            // recItem 解析
                            JSONObject itemNode = node.getJSONObject("recItem");

                            // The top-level text is kept as sent; only sub-item text is trimmed.
                            item.text = itemNode.optString("text");
                            item.type = itemNode.optString("type");
                            item.url = itemNode.optString("url");
                            item.code = itemNode.optString("code");

                            // subItems
                            List<RecItem> subItems = new ArrayList<RecItem>();
                            // A recItem node without itemList gets no sub items.
                            JSONArray subList = node.optJSONArray("itemList");
                            // itemList is read from the outer entry, as a sibling of recItem, not
                            // from inside it.
                            for (int j = 0; subList != null && j < subList.length(); j++) {
                                RecItem subItem = new RecItem();
                                JSONObject subNode = subList.getJSONObject(j);
                                subItem.text = subNode.optString("text");
                                if (subItem.text != null) {
                                    subItem.text = subItem.text.trim();
                                }
                                subItem.type = subNode.optString("type");
                                subItem.url = subNode.optString("url");
                                subItem.historyWord = subNode.optString("historyWord");
                                subItem.code = subNode.optString("code");

                                subItem.recType = subNode.optString("recType");
                                subItem.reasons = subNode.optString("reasons");
                                // Each sub-item gets the root sessionId and abtestVersion.
                                // recoReasons is not copied, and the parent item gets neither
                                // value.
                                subItem.sessionId = sid;
                                subItem.abtestVersion = abtest;

                                subItems.add(subItem);
                            }
                            item.subItems = subItems;

                            result.recItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", "parse json error");
                e.printStackTrace();

                // Clearing makes a partly parsed list look empty to callers. sessionId,
                // abtestVersion, recoReasons and the cities set earlier keep their parsed values.
                result.recItems.clear();
            }
        }

        return result;
    }

    public String startCity;
    public String arrivalCity;
    public String sessionId;
    public String abtestVersion;
    public String recoReasons;
    public List<RecItem> recItems;
}

/*
 * Converts the global search JSON response into objects with public fields: a head, highlight
 * strings, recommended words and an ordered list of result items with tags, child tags, a "more"
 * entry and child products. parse fills a fresh instance in one pass. The field initializers
 * create head and the collections, so these are non-null even when json is null or parsing fails.
 * Items are appended as they are read and the catch only logs, so a failure keeps everything
 * parsed before it. Two variables carry state across the data loop: itemIndex numbers top-level
 * items and child products in one sequence, and lastChildList flags the entry after one that
 * stored childTags.
 */
package ctrip.android.search.request;

import ctrip.android.search.data.SearchTypeUtil;
import ctrip.android.search.data.SearchUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果
 * 服务器返回的 json 的本地封装，便于 java 对象化操作
 */
public class GlobalSearchResult {
    /**
     * 解析返回
     * @param json            服务器返回的 json
     * @return  GlobalSearchResult
     */
    public static GlobalSearchResult parse(String json) {
        GlobalSearchResult ret = new GlobalSearchResult();
        // Null input returns the defaults: no items, an empty itemCodes and null head fields.
        if (json == null)
            return ret;
        try {
            JSONObject node = new JSONObject(json);
            ret.resultPageUrl = node.optString("resultPageUrl");
            JSONArray highLights = node.optJSONArray("highLights");
            if (highLights != null && highLights.length() > 0) {
                for (int i = 0; i < highLights.length(); i++) {
                    String highlight = highLights.getString(i);
                    ret.highlights.add(highlight);
                }
            }
            //head对象标签
            JSONObject headNode = node.optJSONObject("head");
            // If head is absent, this call on null throws and the catch ends parsing, so only
            // resultPageUrl and highlights are set.
            ret.head.auth = headNode.optString("auth");
            ret.head.errCode = headNode.optString("errCode");
            ret.head.redirect = headNode.optString("redirect");
            //查看recWords是否存在
            JSONArray recWords = node.optJSONArray("recWords");
            // The lower-case key "recwords" is a fallback, read only when "recWords" is missing or
            // empty.
            if (recWords == null || recWords.length()<=0 ) {
                recWords = node.optJSONArray("recwords");
            }
            if (recWords != null ) {
                for (int i = 0; i < recWords.length(); i++) {
                    JSONObject item = recWords.getJSONObject(i);
                    String word = item.optString("word");
                    // Entries with an empty word are dropped, so recWords can be shorter than the
                    // array.
                    if (word != null && word.length() > 0) {
                        RecWord recWord = new RecWord();
                        recWord.word = word;
                        ret.recWords.add(recWord);
                    }
                }
            }

            JSONArray results = node.optJSONArray("data");
            int itemIndex = 0;
            boolean lastChildList = false;
            // If the data array is absent, this call on null throws and the catch leaves items
            // empty.
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                //word等解析
                String word = item.optString("word");
                String type = item.optString("type");
                String districtName = item.optString("districtName");
                String url = item.optString("url");
                String imageUrl = item.optString("imageUrl");
                String width = item.optString("width");
                String height = item.optString("height");
                String price = item.optString("price");
                String star = item.optString("star");
                String departureCity = item.optString("departureCity");
                String arrivalCity = item.optString("arrivalCity");
                String departureAirport = item.optString("departureAirport");
                String arrivalAirport = item.optString("arrivalAirport");
                String departureTime = item.optString("departureTime");
                String arrivalTime = item.optString("arrivalTime");

                //GlobalSearchResult.ResultItem对象创建
                GlobalSearchResult.ResultItem ri = new GlobalSearchResult.ResultItem();
                // The item is added before its fields are filled, so an exception later in this
                // iteration leaves it in items partly set.
                ret.items.add(ri);
                // itemIndex is also advanced by child products. For example, an item at position 0
                // with two child products takes 0, its children take 1 and 2, and the next item
                // takes 3.
                ri.index = itemIndex;
                itemIndex++;
                ri.word = word;
                ri.type = type;
                ri.districtName = districtName;
                ri.url = url;
                ri.imageUrl = imageUrl;
                ri.width = width;
                ri.height = height;
                ri.address = item.optString("address");
                ri.typeDescription = item.optString("typeDescription");
                ri.distance = item.optString("distance");
                ri.zoneName = item.optString("zoneName");
                ri.numText = item.optString("numText");
                ri.score = item.optString("score");
                ri.code = item.optString("code");
                ri.comment = item.optString("comment");
                ri.priceTag = item.optString("priceTag");
                ri.alias = item.optString("alias");

                //拼接各条结果的 code，以逗号分隔
                if (i != 0) {
                    ret.itemCodes += ",";
                }
                // itemCodes joins top-level codes only, with one slot per data entry; a missing
                // code becomes an empty slot. For example, codes A, none and C give "A,,C". Child
                // product codes are not included.
                ret.itemCodes += SearchUtil.emptyIfNull(ri.code);

                //GlobalSearchResult.ResultItem相关子项的赋值
                if (price != null)
                    ri.price = price;
                if (star != null)
                    ri.star = star;
                if (departureCity != null) {
                    ri.departureCity = departureCity;
                }
                if (arrivalCity != null) {
                    ri.arrivalCity = arrivalCity;
                }
                if (departureAirport != null) {
                    ri.departureAirport = departureAirport;
                }
                if (arrivalAirport != null) {
                    ri.arrivalAirport = arrivalAirport;
                }
                if (departureTime != null) {
                    ri.departureTime = departureTime;
                }
                if (arrivalTime != null) {
                    ri.arrivalTime = arrivalTime;
                }

                //搜索词解析为Tag对象，存在List对象中
                boolean rec = SearchTypeUtil.isRecSearchWords(type);
                // When SearchTypeUtil.isRecSearchWords(type) holds, tagList is not stored as tags;
                // it is reused below as the item's altTags.
                JSONArray tagList = item.optJSONArray("tagList");
                if (tagList != null && tagList.length() > 0 && !rec) {
                    List<Tag> tags = new ArrayList<GlobalSearchResult.Tag>(tagList.length());
                    for (int j = 0; j < tagList.length(); j++) {
                        JSONObject tagItem = tagList.getJSONObject(j);
                        Tag t = new Tag();
                        t.word = tagItem.optString("word");
                        t.historyWord = tagItem.optString("historyWord");
                        t.url = tagItem.optString("url");
                        tags.add(t);
                    }
                    ri.tags = tags;
                }
                // first is true for entry 0, for every rec-type entry and for the entry right
                // after one that stored childTags. For example, [A with childTags, B, C] marks A
                // and B but not C.
                if (i == 0) {
                    ri.first = true;
                } else {
                    ri.first = false;
                }
                if (rec) {
                    ri.first = true;
                }
                if (lastChildList) {
                    ri.first = true;
                }

                // 推荐搜索词时使用 tagList 作为子标签
                JSONArray childTagList = item.optJSONArray("childTagList");
                if (rec) {
                    childTagList = tagList;
                }
                // The reset comes after first has used the previous entry's value, so only the
                // next entry is affected; rec entries never set the flag.
                lastChildList = false;
                if (childTagList != null && childTagList.length() > 0) {
                    List<Tag> tags = new ArrayList<GlobalSearchResult.Tag>(childTagList.length());
                    for (int j = 0; j < childTagList.length(); j++) {
                        JSONObject tagItem = childTagList.getJSONObject(j);
                        Tag t = new Tag();
                        t.word = tagItem.optString("word");
                        t.historyWord = tagItem.optString("historyWord");
                        t.url = tagItem.optString("url");
                        // parentIndex is the entry's position i in the data array. It is not the
                        // item's index field, which also counts child products.
                        t.parentIndex = i;
                        t.childIndex = j;
                        tags.add(t);
                    }
                    if (rec) {
                        ri.altTags = tags;
                    } else {
                        ri.childTags = tags;
                        lastChildList = true;
                    }
                }

                JSONObject moreInfo = item.optJSONObject("more");
                if (moreInfo != null) {
                    GlobalSearchResult.MoreInfo info = new GlobalSearchResult.MoreInfo();
                    info.text = moreInfo.optString("text");
                    // optBoolean gives false when "show" is missing.
                    info.show = moreInfo.optBoolean("show");
                    ri.more = info;
                }

                JSONArray childProductList = item.optJSONArray("childProductList");
                if (childProductList != null && childProductList.length() > 0) {
                    List<GlobalSearchResult.ResultItem> childProducts = new ArrayList<GlobalSearchResult.ResultItem>(childProductList.length());
                    for (int j = 0; j < childProductList.length(); j++) {
                        JSONObject childProductItem = childProductList.getJSONObject(j);
                        GlobalSearchResult.ResultItem cri = new GlobalSearchResult.ResultItem();
                        cri.word = childProductItem.optString("word");
                        cri.url = childProductItem.optString("url");
                        cri.price = childProductItem.optString("price");
                        cri.address = childProductItem.optString("address");
                        cri.districtName = childProductItem.optString("districtName");
                        cri.zoneName = childProductItem.optString("zoneName");
                        cri.typeDescription = childProductItem.optString("typeDescription");
                        cri.type = childProductItem.optString("type");
                        cri.code = childProductItem.optString("code");
                        cri.comment = childProductItem.optString("comment");
                        cri.priceTag = childProductItem.optString("priceTag");
                        // Child products are not added to items; they appear only in the parent's
                        // childProducts, with first on the first child and index continuing the
                        // shared sequence.
                        cri.isChildProduct = true;
                        if (j == 0) {
                            cri.first = true;
                        }
                        cri.index = itemIndex;
                        itemIndex++;
                        childProducts.add(cri);
                    }
                    ri.childProducts = childProducts;
                }
            }
        } catch (Exception e) {
            // The exception is only logged at debug level, and the partly filled result is
            // returned without any error signal to the caller.
            LogUtil.d("GlobalSearch", "parse error " + e.toString());
        }

        return ret;
    }

    /**
     * 返回结果的 head 信息
     */
    public static class ResultHead {
        public String auth;
        public String errCode;
        public String redirect;
    }

    /**
     * 推荐词
     */
    public static class RecWord {
        public String word;
    }

    /**
     * 搜索词标签
     */
    public static class Tag {
        public String word;
        public String historyWord;
        public String url;
        public int parentIndex; // 所属结果在列表中的位置
        /**
         * Position within childTags or altTags; tags in the plain tags list keep both indexes at
         * 0.
         */
        public int childIndex;
    }

    /**
     * “更多”信息
     */
    public static class MoreInfo {
        public String text;
        public boolean show;
    }

    /**
     * 单条搜索结果
     */
    public static class ResultItem {
        public int index = 0;
        public String word;
        public String type;
        public String districtName;
        public String url;
        public String imageUrl;
        public String width;
        public String height;
        public String address;
        public String typeDescription;
        public String distance;
        public String zoneName;
        public String numText;
        public String score;
        public String price;
        public String code;
        public String star;
        public String priceTag;
        public String alias;

        public String comment;

        public String departureCity;
        public String arrivalCity;
        public String departureAirport;
        public String arrivalAirport;
        public String departureTime;
        public String arrivalTime;

        public List<GlobalSearchResult.Tag> tags;
        public List<GlobalSearchResult.Tag> childTags;
        public List<GlobalSearchResult.Tag> altTags; //推荐搜索词存放在这个地方
        public GlobalSearchResult.MoreInfo more;
        public List<GlobalSearchResult.ResultItem> childProducts;
        public boolean isChildProduct;
        public boolean first;
    }

    /**
     * Never null, but its fields stay null unless a head object was parsed.
     */
    public ResultHead head = new ResultHead();
    public List<ResultItem> items = new ArrayList<ResultItem>();
    public List<RecWord> recWords = new ArrayList<RecWord>();
    public List<String> highlights = new ArrayList<String>();
    /**
     * Stays empty when the data array is missing or empty.
     */
    public String itemCodes = "";
    public String resultPageUrl;
}

/*
 * Holds the decoded response of a global search request and builds it from the response JSON.
 * parse first fills the header fields: the result-page link and jump info, the query code and
 * rule, the tracking ids, highlight words and recommended words. It then makes one Product per
 * entry of the data array, with its images, hotel brand items, tags, child tags, more label and
 * child products. While walking that array it builds comma-joined summaries of codes, medal types
 * and operation words, marks runs of consecutive products that have children, and logs hotel ad
 * exposure. Parse failures are logged, and whatever was filled before the failure is returned.
 */
package ctrip.android.search.api;

import ctrip.android.search.model.TraceInfo;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全球搜索结果实体
 */
public class SearchResult {
    /** 历史搜索词 */
    public String historyWord = null;
    /** 查询相关 queryCode */
    public String queryCode = null;
    /** 查询规则相关 queryRule */
    public String queryRule = null;
    /** 结果页url */
    public Product resultPage = null;
    /** 搜索结果集合 */
    public List<Product> products = new ArrayList<>();
    /** 推荐词集合 */
    public List<RecWord> recWords = new ArrayList<>();
    /** 高亮显示关键字 */
    public List<String> highLights = new ArrayList<>();
    /** 数据项编码 */
    public String productCodes = "";
    /** 数据项类型 */
    public String productTypes = "";
    /** 运营词 */
    public String operationWords = "";
    /** 定位状态 */
    public String locationStatus;
    /** 居住地编码 */
    public String residentId;

    /** 产品定义 */
    public static class Product {
        /** 索引 */
        public int index;
        /** 标题 */
        public String word;
        /** 联想词类型 */
        public String type;
        /** 区域名称 */
        public String districtName;
        /** url */
        public String url;
        /** 中间页path */
        public String urlTemplate;
        /** 图片 */
        public String imageUrl;
        /** 图片宽 */
        public String width;
        /** 图片高 */
        public String height;
        /** 价格 */
        public String price;
        /** 评分或星级 */
        public String star;
        /** 出发城市 */
        public String departureCity;
        /** 到达城市 */
        public String arrivalCity;
        /** 出发机场 */
        public String departureAirport;
        /** 到达机场 */
        public String arrivalAirport;
        /** 出发时间 */
        public String departureTime;
        /** 到达时间 */
        public String arrivalTime;
        /** 子产品列表 */
        public List<Tag> tags;
        /** 地址 */
        public String address;
        /** 类别描述 */
        public String typeDescription;
        /** 距离或发售状态 */
        public String distance;
        /** 区域或航次行程 */
        public String zoneName;
        /** 餐馆数量或销售量 */
        public String numText;
        /** 得分 */
        public String score;
        /** code */
        public String code;
        /** 评论数或代理 */
        public String comment;
        /** 价格标签或代理数量 */
        public String priceTag;
        /** 别名 */
        public String alias;
        /** sbh异步请求提交参数 */
        public String wordRule;
        /** 子项图片url */
        public String subImageUrl;
        /** 子项目列表 */
        public List<Tag> tagList;
        /** 查看更多项 */
        public MoreInfo labelInfo;
        /** 搜索框子项列表 */
        public List<Tag> childTags;
        /** 酒店图片列表 */
        public List<String> images;
        /** 酒店品牌管理集合 */
        public List<HotelInterest> hotelInterests;
        /** 特殊酒店品牌 */
        public boolean specialBrand;
        /** 特殊酒店显示文字 */
        public String colorText;
        /** 图标名称 */
        public String iconName;
        /** sbh异步请求提交参数 */
        public String wordRuleType;
        /** sbh异步请求提交参数 */
        public String keywordType;
        /** sbh异步请求提交参数 */
        public String asyncParam;
        /** 扩展tag的展开列表 */
        public List<Product> childProducts;
        /** 签证政策类型 */
        public String visaPolicyType;
        /** 是否是第一个 */
        public boolean first;
        /** 是否有孩子 */
        public boolean hasChildren;
        /** 子项是否选择了 */
        public boolean selected;
        /** 子项的价格描述 */
        public String priceDescription;
        /** 运营词标签  */
        public String operationWord = "";
        /** 酒店广告id */
        public long adId;
        /** 业务类型 */
        public String ruleId;
        /** 中奖标签 */
        public String extraTag;
        /** 酒店广告内容 */
        public String traceAdContextId;
        /** 酒店广告计费顺序 */
        public int sequence;
        /** 徽章 */
        public String medalType;
        /** 是否看过 */
        public String viewed;
        /** 结果项来源 - operation: 运营 */
        public String sourceType;
        /** 结果项trace信息 */
        public TraceInfo extraInfo;
    }

    /**
     * One recommended word. parse keeps only entries whose word is non-empty.
     */
    public static class RecWord {
        /** 推荐词 */
        public String word;
    }

    /**
     * A clickable sub-item of a Product. parse fills index, childIndex and corner only for entries
     * read as child tags, so Tags in Product.tags keep index 0, childIndex 0 and no corner.
     */
    public static class Tag {
        /** 列表项索引 */
        public int index;
        /** 子列表项索引 */
        public int childIndex;
        /** 标题 */
        public String word;
        /** 链接 */
        public String url;
        /** 中间页path */
        public String urlTemplate;
        /** 序号 */
        public String code;
        /** 类型 */
        public String type;
        /** 命中高亮词 */
        public String historyWord;
        /** 角标信息 */
        public Corner corner;
    }

    /**
     * Corner label of a child Tag. parse attaches one only when its text is non-empty, so a
     * non-null corner always has text. bgColor and textColor are read from the JSON keys bgcolor
     * and ttcolor, and the adapter passes them to Color.parseColor.
     */
    public static class Corner {
        public String text;
        public String position;
        public String bgColor;
        public String textColor;
    }

    /**
     * Optional "more" label. visible comes from the JSON key show and is false when that key is
     * absent.
     */
    public static class MoreInfo {
        public String text;
        public boolean visible;
    }

    /**
     * Hotel brand item. parse keeps only items whose brief is non-empty.
     */
    public static class HotelInterest {
        public String brief;
        public String logo;
        public String imageUrl;
        public String subImageUrl;
    }

    /**
     * Never returns null. A null json gives a result with empty lists and empty summary strings.
     * An exception that escapes the per-product inner try blocks stops parsing, is logged, and
     * returns what was built so far. sourceFrom is only passed on to the hotel ad exposure log.
     */
    public static SearchResult parse(String json, String sourceFrom) {
        SearchResult result = new SearchResult();
        if (json == null) {
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);

            // resultPage is created as soon as the JSON parses, even without resultPageUrl, in
            // which case optString gives an empty string.
            result.resultPage = new Product();
            result.resultPage.url = jsonObj.optString("resultPageUrl");

            // 中间页相关：取代url
            JSONObject jumpInfoObj = jsonObj.optJSONObject("jumpInfo");
            // code, type, word and urlTemplate are filled only when jumpInfo is present; otherwise
            // they stay null.
            if (jumpInfoObj != null) {
                result.resultPage.code = jumpInfoObj.optString("code");
                result.resultPage.type = jumpInfoObj.optString("type");
                result.resultPage.word = jumpInfoObj.optString("word");
                result.resultPage.urlTemplate = jumpInfoObj.optString("urlTemplate");
            }
            result.historyWord = jsonObj.optString("historyWord");
            result.queryCode = jsonObj.optString("queryCode");
            result.queryRule = jsonObj.optString("queryRule");
            // 埋点扩展信息
            JSONObject extendInfo = jsonObj.optJSONObject("extendInfo");
            // residentId and locationStatus stay null when extendInfo is absent.
            if (extendInfo != null) {
                result.residentId = extendInfo.optString("EventTracking_ResidentId");
                result.locationStatus = extendInfo.optString("EventTracking_LocationStatus");
            }

            JSONArray highLightArray = jsonObj.optJSONArray("highLights");
            // Highlights are added as they are. Empty entries are not filtered here, unlike
            // recommended words and images.
            if (highLightArray != null && highLightArray.length() > 0) {
                for (int i = 0; i < highLightArray.length(); i++) {
                    String keyword = highLightArray.getString(i);
                    result.highLights.add(keyword);
                }
            }

            JSONArray recWordsArray = jsonObj.optJSONArray("recWords");
            // Falls back to the lower-case key recwords when recWords is missing or empty.
            if (recWordsArray == null || recWordsArray.length() <= 0) {
                recWordsArray = jsonObj.optJSONArray("recwords");
            }

            if (recWordsArray != null) {
                for (int i = 0; i < recWordsArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object, and that ends the whole
                    // parse through the outer catch.
                    JSONObject recWordObj = recWordsArray.getJSONObject(i);
                    String word = recWordObj.optString("word");
                    if (word != null && word.length() > 0) {
                        RecWord recWord = new RecWord();
                        recWord.word = word;
                        result.recWords.add(recWord);
                    }
                }
            }
            // When the data array is missing, dataArray is null. The length call then ends parsing
            // through the outer catch, with only the header fields set.
            JSONArray dataArray = jsonObj.optJSONArray("data");

            // Carries across iterations whether the previous product had a tag list or child
            // products; the hasChildren step below reads it.
            boolean previousHasChildren = false;
            for (int di = 0; di < dataArray.length(); di++) {
                JSONObject dataObj = dataArray.optJSONObject(di);
                // Null entries are skipped without adding a product, but di still advances. Later
                // products therefore keep their data-array position as index, and first is set
                // only on a product at position 0.
                if (dataObj == null || dataObj == JSONObject.NULL) {
                    continue;
                }
                String title = dataObj.optString("word");
                String type = dataObj.optString("type");
                String area = dataObj.optString("districtName");
                String url = dataObj.optString("url");
                String imageUrl = dataObj.optString("imageUrl");
                String width = dataObj.optString("width");
                String height = dataObj.optString("height");
                String price = dataObj.optString("price");
                String star = dataObj.optString("star");
                String deptCity = dataObj.optString("departureCity");
                String arrCity = dataObj.optString("arrivalCity");
                String deptAirport = dataObj.optString("departureAirport");
                String arrAirport = dataObj.optString("arrivalAirport");
                String deptTime = dataObj.optString("departureTime");
                String arrTime = dataObj.optString("arrivalTime");

                Product product = new Product();
                // The product is added before its fields are filled, so an exception later in this
                // iteration still leaves it in the list, partly filled.
                result.products.add(product);
                product.index = di;
                product.word = title;
                product.type = type;
                product.districtName = area;
                product.url = url;
                product.urlTemplate = dataObj.optString("urlTemplate");
                product.imageUrl = imageUrl;
                product.width = width;
                product.height = height;
                product.address = dataObj.optString("address");
                product.typeDescription = dataObj.optString("typeDescription");
                product.distance = dataObj.optString("distance");
                product.zoneName = dataObj.optString("zoneName");
                product.numText = dataObj.optString("numText");
                product.score = dataObj.optString("score");
                product.code = dataObj.optString("code");
                product.comment = dataObj.optString("comment");
                product.priceTag = dataObj.optString("priceTag");
                product.alias = dataObj.optString("alias");
                product.visaPolicyType = dataObj.optString("visaPolicyType");
                product.adId = dataObj.optLong("");
                product.medalType = dataObj.optString("medalType");
                product.viewed = dataObj.optString("viewed");
                product.subImageUrl = dataObj.optString("subImageUrl");
                product.specialBrand = dataObj.optBoolean("");
                product.colorText = dataObj.optString("colorText");
                product.iconName = dataObj.optString("iconName");
                product.wordRule = dataObj.optString("wordRule");
                product.wordRuleType = dataObj.optString("wordRuleType");
                product.keywordType = dataObj.optString("keywordType");
                product.asyncParam = dataObj.optString("");
                product.priceDescription = dataObj.optString("priceDescription");
                // Failures in this block are swallowed. A bad images array or bad trace info
                // leaves those fields unset without dropping the product.
                try {
                    product.sourceType = dataObj.optString("sourceType");
                    // Only products whose sourceType equals operation, ignoring case, get an
                    // operation word. Others keep the empty default, which still adds an empty
                    // slot to operationWords.
                    if (product.sourceType != null && product.sourceType.equalsIgnoreCase("operation")) {
                        product.operationWord = dataObj.optString("");
                    }
                    JSONArray imageArray = dataObj.optJSONArray("images");
                    if (imageArray != null && imageArray.length() > 0) {
                        // Empty image strings are skipped. images can therefore be an empty list,
                        // but it is non-null whenever the array had entries.
                        product.images = new ArrayList<String>(8);
                        for (int i = 0; i < imageArray.length(); i++) {
                            String image = imageArray.getString(i);
                            if (!SearchUtils.isEmpty(image)) {
                                product.images.add(image);
                            }
                        }
                    }
                    // product extra info
                    product.extraInfo = TraceInfo.parse(dataObj);
                } catch (Exception e) {// 忽略
                }
                JSONArray hotelStoreArray = dataObj.optJSONArray("hotelstoreInterest");
                if (hotelStoreArray != null && hotelStoreArray.length() > 0) {
                    // Items with an empty brief are dropped, so hotelInterests can be empty even
                    // though it is allocated with the array's length as capacity.
                    product.hotelInterests = new ArrayList<HotelInterest>(hotelStoreArray.length());
                    for (int i = 0; i < hotelStoreArray.length(); i++) {
                        JSONObject hotelStoreObj = hotelStoreArray.optJSONObject(i);
                        if (hotelStoreObj == null || hotelStoreObj == JSONObject.NULL) {
                            continue;
                        }
                        HotelInterest hotelInterest = new HotelInterest();
                        hotelInterest.brief = hotelStoreObj.optString("breif"); // sic
                        hotelInterest.logo = hotelStoreObj.optString("logo");
                        hotelInterest.imageUrl = hotelStoreObj.optString("imageUrl");
                        hotelInterest.subImageUrl = hotelStoreObj.optString("subImageUrl");
                        if (hotelInterest.brief != null && hotelInterest.brief.length() > 0) {
                            product.hotelInterests.add(hotelInterest);
                        }
                    }
                }

                // productTypes and operationWords get exactly one comma-separated slot per
                // product, even when the value is empty. productCodes also gets the child tag
                // codes appended further down. For products with codes a and b, where a has child
                // tags x and y, productCodes is a,x,y,b while productTypes has only two slots.
                if (di != 0) {
                    result.productCodes += ",";
                    result.productTypes += ",";
                    result.operationWords += ",";
                }

                result.productCodes += SearchUtils.nullToEmpty(product.code);
                // productTypes is built from medalType, not from type.
                result.productTypes += SearchUtils.nullToEmpty(product.medalType);
                result.operationWords += SearchUtils.nullToEmpty(product.operationWord);

                if (price != null) {
                    product.price = price;
                }
                if (star != null) {
                    product.star = star;
                }
                if (deptCity != null) {
                    product.departureCity = deptCity;
                }
                if (arrCity != null) {
                    product.arrivalCity = arrCity;
                }
                if (deptAirport != null) {
                    product.departureAirport = deptAirport;
                }
                if (arrAirport != null) {
                    product.arrivalAirport = arrAirport;
                }
                if (deptTime != null) {
                    product.departureTime = deptTime;
                }
                if (arrTime != null) {
                    product.arrivalTime = arrTime;
                }

                // For a search bar type, tagList is not read into tags. It becomes the child tag
                // source instead, and the result goes into childTags.
                boolean searchBar = SearchImageHelper.isSearchBarKey(type);

                // The JSON tagList fills Product.tags, while Product.tagList is filled later from
                // childTagList.
                JSONArray tagArray = dataObj.optJSONArray("tagList");
                if (tagArray != null && tagArray.length() > 0 && !searchBar) {
                    List<Tag> tags = new ArrayList<Tag>(tagArray.length());
                    for (int i = 0; i < tagArray.length(); i++) {
                        JSONObject tagObj = tagArray.optJSONObject(i);
                        if (tagObj == null || tagObj == JSONObject.NULL) {
                            continue;
                        }
                        Tag tag = new Tag();
                        tag.word = tagObj.optString("word");
                        tag.historyWord = tagObj.optString("historyWord");
                        tag.url = tagObj.optString("url");
                        tag.urlTemplate = tagObj.optString("urlTemplate");
                        tag.code = tagObj.optString("code");
                        tag.type = tagObj.optString("type");
                        tags.add(tag);
                    }
                    product.tags = tags;
                }
                // tags end
                if (di == 0) {
                    product.first = true;
                } else {
                    product.first = false;
                }

                JSONArray childTagArray = dataObj.optJSONArray("childTagList");
                // For search bar types the child source is replaced by tagList, so any
                // childTagList in the entry is ignored.
                if (searchBar) {
                    // 搜索框子项取自tagList
                    childTagArray = tagArray;
                }
                if (childTagArray != null && childTagArray.length() > 0) {
                    List<Tag> childTags = new ArrayList<Tag>(childTagArray.length());
                    for (int i = 0; i < childTagArray.length(); i++) {
                        JSONObject childTagObj = childTagArray.optJSONObject(i);
                        if (childTagObj == null || childTagObj == JSONObject.NULL) {
                            continue;
                        }
                        Tag childTag = new Tag();
                        childTag.word = childTagObj.optString("word");
                        childTag.historyWord = childTagObj.optString("historyWord");
                        childTag.url = childTagObj.optString("url");
                        childTag.urlTemplate = childTagObj.optString("urlTemplate");
                        childTag.type = childTagObj.optString("type");
                        childTag.code = childTagObj.optString("code");

                        result.productCodes += ",";
                        result.productCodes += SearchUtils.nullToEmpty(childTag.code);
                        // index points back to the parent's position in the data array and
                        // childIndex to the position in the child array; both count skipped null
                        // entries.
                        childTag.index = di;
                        childTag.childIndex = i;

                        // getJSONObject throws when corner is present but is not an object.
                        // Nothing inside this loop catches that, so the whole parse stops. A
                        // corner with empty text is discarded, and childTag.corner stays null.
                        if (childTagObj.has("corner")) {
                            JSONObject cornerObj = childTagObj.getJSONObject("corner");
                            Corner corner = new Corner();
                            String text = cornerObj.optString("text");
                            if (!SearchUtils.isEmpty(text)) {
                                corner.text = text;
                                childTag.corner = corner;
                                corner.position = cornerObj.optString("position");
                                corner.bgColor = cornerObj.optString("bgcolor");
                                corner.textColor = cornerObj.optString("ttcolor");
                            }
                        }
                        childTags.add(childTag);
                    }
                    // Search bar types store the list in childTags. All other types store it in
                    // tagList, which the hasChildren check below reads.
                    if (searchBar) {
                        product.childTags = childTags;
                    } else {
                        product.tagList = childTags;
                    }
                }
                // more
                JSONObject moreInfo = dataObj.optJSONObject("more");
                if (moreInfo != null) {
                    MoreInfo info = new MoreInfo();
                    info.text = moreInfo.optString("text");
                    info.visible = moreInfo.optBoolean("show");
                    product.labelInfo = info;
                }
                // 扩展tag展开的列表
                JSONArray childProductArray = dataObj.optJSONArray("childProductList");
                if (childProductArray != null && childProductArray.length() > 0) {
                    List<Product> childProducts = new ArrayList<Product>(childProductArray.length());
                    for (int i = 0; i < childProductArray.length(); i++) {
                        // Null child entries are skipped. Child products get only the fields
                        // listed here; images, tags and ad data are not parsed for them.
                        JSONObject childProductObj = childProductArray.optJSONObject(i);
                        if (childProductObj == null || childProductObj == JSONObject.NULL) {
                            continue;
                        }
                        Product childProduct = new Product();
                        childProduct.word = childProductObj.optString("word");
                        childProduct.url = childProductObj.optString("url");
                        childProduct.price = childProductObj.optString("price");
                        childProduct.address = childProductObj.optString("address");
                        childProduct.districtName = childProductObj.optString("districtName");
                        childProduct.zoneName = childProductObj.optString("zoneName");
                        childProduct.typeDescription = childProductObj.optString("typeDescription");
                        childProduct.type = childProductObj.optString("type");
                        childProduct.code = childProductObj.optString("code");
                        childProduct.comment = childProductObj.optString("comment");
                        childProduct.priceTag = childProductObj.optString("priceTag");
                        childProduct.urlTemplate = childProductObj.optString("urlTemplate");
                        childProduct.distance = childProductObj.optString("distance");
                        childProduct.medalType = childProductObj.optString("medalType");
                        childProduct.viewed = childProductObj.optString("viewed");
                        childProduct.priceDescription = childProductObj.optString("priceDescription");
                        // more
                        JSONObject childMoreInfo = childProductObj.optJSONObject("more");
                        if (childMoreInfo != null) {
                            MoreInfo info = new MoreInfo();
                            info.text = childMoreInfo.optString("text");
                            info.visible = childMoreInfo.optBoolean("show");
                            childProduct.labelInfo = info;
                        }
                        // Every child product starts selected. Only the entry at position 0 is
                        // marked first, and index is its position in the child array.
                        childProduct.selected = true;
                        if (i == 0) {
                            childProduct.first = true;
                        }
                        childProduct.index = i;
                        childProducts.add(childProduct);
                    }
                    product.childProducts = childProducts;
                }
                // 连续带子项的结果：从第二个起标记hasChildren
                if (!SearchUtils.isNotEmpty(product.tagList) && !SearchUtils.isNotEmpty(product.childProducts)) {
                    previousHasChildren = false;
                } else if (previousHasChildren) {
                    product.hasChildren = true;
                } else {
                    previousHasChildren = true;
                }
                // 酒店广告
                try {
                    // The ad config arrives as a JSON string and is parsed again here. A malformed
                    // string is swallowed and leaves traceAdContextId and sequence unset.
                    String adConfig = dataObj.optString("");
                    if (!SearchUtils.isEmpty(adConfig)) {
                        JSONObject adConfigObj = new JSONObject(adConfig);
                        product.traceAdContextId = adConfigObj.optString("traceAdContextId");
                        product.sequence = adConfigObj.optInt("sequence");
                    }
                    // Exposure is logged during parsing, once per hotel product that has a
                    // traceAdContextId, so each parse of the same JSON logs again.
                    if (type.equalsIgnoreCase("hotel") && !SearchUtils.isEmpty(product.traceAdContextId)) {
                        SearchLogger.logHotelAdExposure(product.adId, product.sequence, product.traceAdContextId,
                                sourceFrom);
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
        } catch (Exception e) {
            // Errors are logged at debug level under GlobalSearch and are not rethrown.
            LogUtil.d("GlobalSearch", "parse error " + e.toString());
        }
        return result;
    }
}

/*
 * Mutable data holder shared by the search screens, with one flat set of public fields covering
 * every row kind. Each kind fills only the fields it uses and leaves the rest null, zero or false.
 * viewType picks the layout, subItems nests the children of tabs and sections, and the
 * image-search fields are filled only for those cards. The class has no logic beyond its two
 * constructors, so any rule about which fields go together lives in the code that fills and reads
 * them.
 */
package ctrip.android.search.model;

import java.util.List;

/**
 * One row or cell of the search screens: a history word, a recommendation, a hot-list entry, a
 * tab or section (with subItems), a shortcut, an image-search card or a status row.
 */
public class SearchItem {
    public int viewType;                 // adapter view type
    public int page = -1;                // result page; negative for rows outside the paged list
    public int index;
    public int position;
    public boolean stateFlag;            // set when the row's content changed and must be rebound
    public boolean bound;
    public boolean fromInput;            // history entry that was typed in
    public boolean isLast;
    public boolean isOperate;
    public int click;
    public int hotValue;
    public int groupCount;
    public int imageWidth;
    public int imageHeight;

    public String title;                 // the word shown and searched
    public String searchWord;
    public String historyWord;
    public String type;
    public String url;
    public String urlTemplate;
    public String code;
    public String id;
    public String bizType;
    public String operationWord;
    public String wordRule;
    public String wordRuleType;
    public String category;
    public TraceInfo extraInfo;

    public String moreText;
    public String moreUrl;
    public String mapUrl;
    public String description;
    public String descriptionColor;
    public String subTitle;
    /**
     * A separate field from subTitle; setting one does not fill the other, so readers must pick
     * the one their row kind uses.
     */
    public String subtitle;
    public String typeText;
    public String titleText;
    public String tabId;
    public String tabBizType;
    public String recType;
    public String groupName;
    public String queryCode;
    public String queryRule;
    public String expTypes;
    public String expCodes;

    public String tag;
    public String tagText;
    public String tagColor;
    public String bgColor;
    public String textColor;
    public String extraText;
    public String extraTextColor;
    public String saleTagText;
    public String iconType;
    public String iconText;
    public String highlightTag;
    public String leftTag;
    public String leftTitle;
    public String rightTitle;
    public String singleColumnTitle;
    public String increaseDescription;
    public String cityName;
    public String onSale;
    public String imageUrl;
    /**
     * imageUrls, tagNames, labels and subItems default to null, not to empty lists, so callers
     * check before iterating.
     */
    public List<String> imageUrls;
    public List<String> tagNames;
    public List<String> labels;
    /**
     * Children of a tab or section; each child is itself a SearchItem with its own viewType.
     */
    public List<SearchItem> subItems;

    // image search cards
    public String poiName;
    public String districtName;
    public String likeCount;
    public String price;
    public String commentScore;
    public String commentCount;
    public String score;
    public String location;
    public String labelText;
    public String bottomPrice;
    public String bottomText;

    /**
     * Leaves viewType 0, page -1, every flag false and every reference null.
     */
    public SearchItem() {
    }

    /**
     * Sets only viewType; page still starts at -1 and all other fields keep their defaults.
     */
    public SearchItem(int viewType) {
        this.viewType = viewType;
    }
}

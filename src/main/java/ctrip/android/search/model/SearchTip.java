/*
 * Holds the query context (scene, residentId, query rule and code) carried between search
 * requests. It is seeded from a search API result or a search-tip entity, and updateFrom refreshes
 * it from a parsed GlobalSearchResult.
 */
package ctrip.android.search.model;

import ctrip.android.search.api.SearchResult;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.search.SearchGetSearchTip;

public class SearchTip {
    public String scene;    //查询的场景类型
    public String residentId;
    public String queryRule;
    public String queryCode;

    public SearchTip() {
    }


    public SearchTip(SearchResult result) {
        if (result != null) {
            // The scene comes from the result's locationStatus.
            this.scene = result.locationStatus;
            this.residentId = result.residentId;
            this.queryRule = result.queryRule;
            this.queryCode = result.queryCode;
        }
    }

    public SearchTip(SearchGetSearchTip.SGSearchTipEntity result) {
        if (result != null) {
            this.scene = result.scene;
            // A null residentId becomes "0".
            this.residentId = result.residentId == null ? "0" : result.residentId;
            this.queryRule = result.queryRule;
            this.queryCode = result.queryCode;
        }
    }

    /**
     * result must be non-null; queryCode and queryRule are always overwritten, even with empty
     * values.
     */
    public void updateFrom(GlobalSearchResult result) {
        this.queryCode = result.queryCode;
        this.queryRule = result.queryRule;
        if (!SearchUtils.isEmpty(result.scene)) {       //如果有返回场景，那么就更换成返回的场景。如果没有就继续使用原场景
            this.scene = result.scene;
        }
        if (result.residentId > 0) {        //同理，residentId大于0时才更新
            // A residentId of 2 becomes "2"; 0, the default when the response lacks it, keeps the
            // old value.
            this.residentId = String.valueOf(result.residentId);
        }
    }

    public void setSceneAndResidentId(String scene, String residentId) {
        this.scene = scene;
        this.residentId = residentId;
    }
}

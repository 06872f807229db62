/*
 * Extracts ad and exposure tracking data from a search item's JSON for GlobalSearchResult's item
 * parser. parse reads the item's traceInfo object and returns null when it is missing or carries
 * none of the four trace strings. Otherwise it also copies monitor links and the impression and
 * click tracking URL arrays.
 */
package ctrip.android.search.model;

import ctrip.android.search.util.SearchUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * trace info
 */
public class TraceInfo {

    public String allExposure;
    public String validExposure;
    public String click;
    public String traceAdContextId;
    public String moniterLinks;
    public String[] impTrackingUrls;
    public String[] clickTrackingUrls;

    /**
     * parse never sets it, so it starts false.
     */
    public boolean exposed;

    public static TraceInfo parse(JSONObject rootObject) {
        if (rootObject == null) {
            return null;
        }

        // optJSONObject also yields null when traceInfo is present but not an object.
        JSONObject traceInfoObject = rootObject.optJSONObject("traceInfo");
        if (traceInfoObject == null) return null;

        TraceInfo traceInfo = new TraceInfo();
        traceInfo.allExposure = traceInfoObject.optString("allExposure");
        traceInfo.validExposure = traceInfoObject.optString("validExposure");
        traceInfo.click = traceInfoObject.optString("click");
        traceInfo.traceAdContextId = traceInfoObject.optString("traceAdContextId");

        // no trace data, return null
        if (SearchUtils.isEmpty(traceInfo.allExposure) && SearchUtils.isEmpty(traceInfo.validExposure)
                && SearchUtils.isEmpty(traceInfo.click) && SearchUtils.isEmpty(traceInfo.traceAdContextId))
            return null;

        // moniterLinks is read from the item object itself, not from traceInfo, and is kept only
        // when non-empty; otherwise the field stays null.
        String moniterLinks = rootObject.optString("moniterLinks");
        if (null != moniterLinks && moniterLinks.length() > 0) {
            traceInfo.moniterLinks = moniterLinks;
        }

        JSONArray impTracks = traceInfoObject.optJSONArray("impTrackingUrls");
        if (impTracks != null && impTracks.length() > 0) {
            // Arrays are sized to the JSON array and filled by index; an absent or empty array
            // leaves the field null.
            traceInfo.impTrackingUrls = new String[impTracks.length()];
            for (int i = 0; i < impTracks.length(); i++) {
                traceInfo.impTrackingUrls[i] = impTracks.optString(i);
            }
        }

        JSONArray clkTracks = traceInfoObject.optJSONArray("clickTrackingUrls");
        if (clkTracks != null && clkTracks.length() > 0) {
            traceInfo.clickTrackingUrls = new String[clkTracks.length()];
            for (int i = 0; i < clkTracks.length(); i++) {
                traceInfo.clickTrackingUrls[i] = clkTracks.optString(i);
            }
        }

        return traceInfo;
    }
}

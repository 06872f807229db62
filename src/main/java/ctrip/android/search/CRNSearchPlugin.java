/*
 * Receives a searchText value from React Native script code through a plugin method and stores it
 * in static fields of the home search activity, marking that activity's list page as updated.
 */
package ctrip.android.search;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.util.LogUtil;

public class CRNSearchPlugin implements CRNPlugin {
    private static final String LOG_TAG = "GlobalSearch";

    @CRNPluginMethod("handleRNBackString")
    public void handleRNBackString(Activity currentActivity, String moduleName, ReadableMap params, Callback callBack) {
        LogUtil.d(LOG_TAG, "has get plugin param: " + params);
        try {
            // Both statics are set only after getString returns; any exception, such as a null
            // params, is logged and the fields stay unchanged.
            String searchText = params.getString("searchText");
            GlobalHomeSearchActivity.listPageUpdated = true;
            GlobalHomeSearchActivity.sharedSearchText = searchText;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "searchLineAddressSelect ERROR {}" + e);
        }
    }

    @Override
    public String getPluginName() {
        return "Search";
    }
}

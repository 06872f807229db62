// Stand-in for the host's key-value storage: one SharedPreferences file per domain, so values outlive activities.
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.component.CtripBaseApplication;

public class CTStorage {
    private static final CTStorage INSTANCE = new CTStorage();

    public static CTStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String domain) {
        return CtripBaseApplication.getInstance().getSharedPreferences("ctstorage_" + domain, Context.MODE_PRIVATE);
    }

    /** Written to disk in the background, readable at once; expire -1 = never (the only value used). */
    public void setAsync(String domain, String key, String value, long expire) {
        prefs(domain).edit().putString(key, value).apply();
    }

    public String get(String domain, String key, String defaultValue) {
        return prefs(domain).getString(key, defaultValue);
    }

    public void remove(String domain, String key) {
        prefs(domain).edit().remove(key).apply();
    }
}

// Stand-in for the older host's behaviour tracking: codes (and their values) go to android.util.Log under tag "UBT".
package ctrip.base.logical.util;

import android.util.Log;

import java.util.Map;

public class CtripActionLogUtil {
    public static void logCode(String code) {
        Log.i("UBT", "code " + code);
    }

    public static void logCode(String code, Map<String, Object> values) {
        Log.i("UBT", "code " + code + " " + values);
    }
}

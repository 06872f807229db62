// Stand-in for the host's user-behaviour tracking: actions and traces go to android.util.Log under tag "UBT".
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class UBTLogUtil {
    public static void logAction(String action, Map<String, Object> values) {
        Log.i("UBT", "action " + action + " " + values);
    }

    public static void logTrace(String key, Map<String, Object> values) {
        Log.i("UBT", "trace " + key + " " + values);
    }
}

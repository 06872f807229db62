// Stand-in for the host's debug log: writes to android.util.Log.
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable t) {
        Log.d(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}

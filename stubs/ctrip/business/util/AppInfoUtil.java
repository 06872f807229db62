// Stand-in for the older host's app info: the screen width in pixels.
package ctrip.business.util;

import android.content.res.Resources;

public class AppInfoUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

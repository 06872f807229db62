// Stand-in for the host's dp-to-px conversion; uses the system display metrics, so it works before any activity exists.
package ctrip.business.util;

import android.content.res.Resources;

public class DeviceInfoUtil {
    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

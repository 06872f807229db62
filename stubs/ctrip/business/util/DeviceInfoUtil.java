// Stand-in for the host's dp-to-px conversion (system display metrics, so it works before any activity exists) and device model.
package ctrip.business.util;

import android.content.res.Resources;
import android.os.Build;

public class DeviceInfoUtil {
    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}

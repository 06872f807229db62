// Stand-in for the host's device info: app version, screen size, dp conversion and device ids, read from Android.
package ctrip.foundation.util;

import android.app.Application;
import android.content.res.Resources;
import android.provider.Settings;

import ctrip.base.component.CtripBaseApplication;

public class DeviceUtil {
    public static String getAppVersion() {
        try {
            Application app = CtripBaseApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getPixelFromDip(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The IMEI needs a privileged permission apps no longer get: none here. */
    public static String getTelePhoneIMEI() {
        return "";
    }

    /** Android hides the real MAC address from apps and reports this fixed value. */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getAndroidID() {
        try {
            String id = Settings.Secure.getString(CtripBaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}

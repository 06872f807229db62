/*
 * Small checks run before UI work: whether any given object is null or tied to a finishing screen,
 * whether a click comes too soon after the last as judged by CheckDoubleClick, and whether GPS
 * location is turned on.
 */
package ctrip.android.search.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import ctrip.base.core.util.CheckDoubleClick;

public class ActivityUtil {
    /**
     * Returns true as soon as one argument is null, a finishing Activity, or a Fragment whose
     * Activity is null or finishing. A null array counts as invalid, but calling with no arguments
     * returns false.
     */
    public static boolean isAnyInvalid(Object... params) {
        if (params != null) {
            for (Object param : params) {
                if (param instanceof Activity && !isActivityAlive((Activity) param)) {
                    return true;
                } else if (param instanceof Fragment && !isFragmentAlive((Fragment) param)) {
                    return true;
                } else if (!isNonNull(param)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && isActivityAlive(fragment.getActivity());
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    public static boolean isFastClick() {
        return CheckDoubleClick.isFastDoubleClick();
    }

    /**
     * Defaults to enabled: an IllegalArgumentException from the provider lookup still returns
     * true, while any other exception returns false.
     */
    public static boolean isGpsEnabled(Context ctx) {
        boolean gpsEnabled = true;
        try {
            LocationManager locationManager = (LocationManager) ctx
                    .getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException exc) {
            gpsEnabled = true;
        } catch (Exception exc) {
            gpsEnabled = false;
        }
        return gpsEnabled;
    }
}

/*
 * Static guards for search screens: a check that none of the given targets is null or an Activity
 * or Fragment that is no longer usable, a fast-double-click check passed on to CheckDoubleClick,
 * and a GPS provider status read from LocationManager.
 */
package ctrip.android.search.data;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import ctrip.business.util.CheckDoubleClick;

public class SearchGuard {
	/**
	 * Returns true for a null array, any null element, a finishing Activity, or a Fragment whose
	 * Activity is null or finishing. An empty array returns false.
	 */
	public static boolean hasInvalidTarget(Object... targets) {
		if (targets != null) {
			for (Object target : targets) {
				// instanceof is false for null, so a null element skips both typed checks and is
				// caught by isNotNull.
				if (target instanceof Activity
						&&!isActivityAlive((Activity) target)) {
					return true;
				}
				if (target instanceof Fragment
						&& !isFragmentAlive((Fragment) target)) {
					return true;
				}
				if (!isNotNull(target)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	private static boolean isActivityAlive(Activity activity){
		return (activity != null && !activity.isFinishing());
	}

	private static boolean isFragmentAlive(Fragment fragment){
	    if(fragment==null){
	        return false;
        }
        return isActivityAlive(fragment.getActivity());
    }

	private static boolean isNotNull(Object o) {
		return (o != null);
	}

	public static boolean isFastDoubleClick(){
		return CheckDoubleClick.isFastDoubleClick();
	}
	
	public static boolean isGpsEnabled(Context context){
		// Starts as true, so an IllegalArgumentException from the provider query leaves GPS
		// reported as enabled, while any other exception reports it disabled.
		boolean gpsEnable = true;
		try {
			gpsEnable = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
			.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		}catch (IllegalArgumentException e)	{
			
		}catch (Exception e) {
			gpsEnable = false;
		}
		return gpsEnable;
	}
}

// Stand-in for the host's location-permission flow contract and its listener.
package ctrip.base.ui.dialog.location;

import android.app.Activity;

public interface ILocationPermissionHandler {
    interface OnHandleLocationPermissionWithTimeRestrictListener {
        void onWithinTimeRestrict();

        void onPermissionGranted();

        void onHandled();

        void onCanceled();
    }

    void handleLocationPermissionWithTimeRestrict(Activity activity, boolean showDialog, int restrictDays,
                                                 OnHandleLocationPermissionWithTimeRestrictListener listener, String tip);
}

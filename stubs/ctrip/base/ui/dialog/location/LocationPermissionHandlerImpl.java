// Stand-in for the host's location-permission flow: granted -> onPermissionGranted; else at most one system request per restrictDays (no tip dialog here).
package ctrip.base.ui.dialog.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class LocationPermissionHandlerImpl implements ILocationPermissionHandler {
    private static final LocationPermissionHandlerImpl INSTANCE = new LocationPermissionHandlerImpl();
    private long lastRequest;

    public static LocationPermissionHandlerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean showDialog, int restrictDays,
                                                         OnHandleLocationPermissionWithTimeRestrictListener listener, String tip) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
            return;
        }
        long now = System.currentTimeMillis();
        if (lastRequest != 0 && now - lastRequest < restrictDays * 24L * 3600 * 1000) {
            listener.onWithinTimeRestrict();
            return;
        }
        lastRequest = now;
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x4c4f);
        listener.onHandled();
    }
}

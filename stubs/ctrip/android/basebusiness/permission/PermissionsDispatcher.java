// Stand-in for the host's permission dispatcher: checks and requests permissions through the platform and reports to the listener.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

public class PermissionsDispatcher {
    // Held permissions are reported at once; otherwise a rationale is offered where the platform wants one,
    // else the request goes out and its result comes back through onRequestPermissionsResult.
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionsGranted(requestCode, results, permissions);
            return;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                listener.onShowRequestPermissionRationale(requestCode, true, permissions);
                return;
            }
        }
        requestPermissions(activity, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, permissions);
        }
    }
}

// Stand-in for the older host's permission dispatcher: checks and requests permissions for a support-library fragment or an
// activity and reports to the listener.
package ctrip.base.core.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

public class PermissionsDispatcher {
    // Held permissions are reported at once; otherwise a rationale is offered where the platform wants one,
    // else the request goes out and its result comes back through onRequestPermissionsResult.
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionsGranted(requestCode, results, permissions);
            return;
        }
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                listener.onShowRequestPermissionRationale(requestCode, true, permissions);
                return;
            }
        }
        requestPermissionsByFragment(fragment, requestCode, permissions);
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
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

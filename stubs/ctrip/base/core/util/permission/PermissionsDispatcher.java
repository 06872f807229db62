// Stand-in for the older host's permission dispatcher: the current host's dispatcher, plus checks and requests made for a
// support-library fragment.
package ctrip.base.core.util.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.Arrays;

import ctrip.android.basebusiness.permission.PermissionUtils;

public class PermissionsDispatcher extends ctrip.android.basebusiness.permission.PermissionsDispatcher {
    // Held permissions are reported at once; otherwise a rationale is offered where the platform wants one,
    // else the request goes out and its result comes back through onRequestPermissionsResult.
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), permissions)) {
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
}

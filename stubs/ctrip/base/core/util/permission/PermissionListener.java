// Stand-in for the older host's permission callback: the current host's callback under its older name.
package ctrip.base.core.util.permission;

public interface PermissionListener extends ctrip.android.basebusiness.permission.PermissionListener {
}

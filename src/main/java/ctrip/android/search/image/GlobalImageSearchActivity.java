/*
 * Full-screen host for the image search fragment, which is added only once storage-write and
 * camera permissions are held and camera 0 can be opened. onCreate calls checkPermissions, which
 * splits the two permissions into held and missing. If none are missing it shows the fragment at
 * once; otherwise it asks PermissionsDispatcher with request code 145, and the answer comes back
 * through onRequestPermissionsResult to permissionListener. A grant shows the fragment and a
 * denial logs an action code. Activity results are passed on to the fragment once it exists.
 */
package ctrip.android.search.image;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.search.R;
import ctrip.android.search.util.SearchLogger;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalImageSearchActivity extends CtripBaseActivity {
    private GlobalImageSearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.global_search_image_search_layout);
        checkPermissions();
    }

    @Override
    protected void onResume() {

        setPageCode("10650044343");
        super.onResume();

        LogUtil.d("imageSearch", "onResume");

    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            LogUtil.d("imageSearch", "onPermissionsGranted");
            // 145 is the code used in checkPermissions; grants for other codes are ignored.
            if (requestCode == 145) {
                showSearchFragment();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            LogUtil.d("imageSearch", "onPermissionsDenied");
            if (requestCode == 145) {
                SearchLogger.logActionCode("c_permission_failed",null);
            }
        }

        @Override
        public void onShowRequestPermissionRationale(
                int requestCode, boolean isShowRoution, String... permissions) {
            LogUtil.d("imageSearch", "onShowRequestPermissionRationale");

            //申请权限
            PermissionsDispatcher.requestPermissions(GlobalImageSearchActivity.this, requestCode, permissions);
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMessage, String... permissions) {
            LogUtil.d("imageSearch", "onPermissionsError");

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the raw result to the grant, deny or rationale callbacks above.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // fragment is null until showSearchFragment succeeds, so results that arrive earlier only
        // reach the base class.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void showSearchFragment() {

        try {
            // Probes camera 0 and releases it straight away so the fragment can open it. If
            // opening throws or returns null, no fragment is added and only the bare layout stays
            // on screen.
            Camera cam = Camera.open(0);

            if(cam==null){
                return;
            }
            cam.release();
        } catch (Exception e) {
            return;
        }

        fragment = new GlobalImageSearchFragment();
        if (getSupportFragmentManager() != null) {
            // Adds the fragment under the tag "imageSearch".
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "imageSearch");
        }

    }

    /**
     * 检查权限
     */
    public void checkPermissions() {
        List<String> needs = new ArrayList<>();
        List<String> hasDones = new ArrayList<>();
        addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, needs, hasDones);
        addPermission(Manifest.permission.CAMERA, needs, hasDones);
        // The missing permissions are copied into an array for the dispatcher's varargs.
        if (needs.size() > 0) {
            String[] permissions = new String[needs.size()];
            for (int i = 0; i < needs.size(); i++) {
                permissions[i] = needs.get(i);
            }
            //检测权限是否存在
            PermissionsDispatcher.checkPermissions(this, 145, permissionListener,
                    permissions);
        } else {
            showSearchFragment();
        }
    }

    /**
     * 添加权限处理
     *
     * @param permission 权限字段
     * @param needs      需要的集合
     * @param hasDones   已经有的集合
     */
    private void addPermission(String permission, List<String> needs, List<String> hasDones) {
        // Sorts each permission into the held or missing list.
        if (PermissionUtils.hasSelfPermissions(this, permission)) {
            hasDones.add(permission);
        } else {
            needs.add(permission);
        }
    }
}

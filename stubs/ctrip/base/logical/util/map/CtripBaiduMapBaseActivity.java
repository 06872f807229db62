// Stand-in for the older host's map screen base: a support FragmentActivity (CtripBaseActivityV2) whose onCreate calls
// initView() and initObjects() (the subclass sets the layout and mMapView/mBaiduMap there), then routes marker clicks to
// onMarkerClick and the loaded map to onMapLoaded. Markers, info windows and the camera live in the SDK stand-in
// (BaiduMap); the zoom buttons change the zoom by one level and end in onMapStatusChangeFinish. Progress and error
// messages are dialog fragments under a tag.
package ctrip.base.logical.util.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import android.support.v4.app.DialogFragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.activity.CtripBaseActivityV2;

public class CtripBaiduMapBaseActivity extends CtripBaseActivityV2 {
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected View mZoomInBtn;
    protected View mZoomOutBtn;
    protected InfoWindow mInfoWindow;
    private final Map<Marker, CtripMarker> markers = new HashMap<>();

    protected View.OnClickListener mZoomChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBaiduMap != null) {
                mBaiduMap.setZoom(mBaiduMap.getZoom() + (v == mZoomInBtn ? 1 : -1));
                onMapStatusChangeFinish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initObjects();
        if (mBaiduMap != null) {
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    CtripMarker clicked = markers.get(marker);
                    if (clicked != null) CtripBaiduMapBaseActivity.this.onMarkerClick(clicked);
                    return clicked != null;
                }
            });
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    CtripBaiduMapBaseActivity.this.onMapLoaded();
                }
            });
        }
    }

    public void initView() {
    }

    public void initObjects() {
    }

    public void onMapLoaded() {
    }

    public void onMarkerClick(CtripMarker marker) {
    }

    public void onMapStatusChangeFinish() {
    }

    protected void refreshZoomBtn() {
    }

    public void showZoomControls(boolean show) {
        if (mMapView != null) mMapView.showZoomControls(show);
    }

    public void setMapCenter(CtripLatLng center) {
        if (mBaiduMap != null && center != null) mBaiduMap.setCenter(new LatLng(center.latitude, center.longitude));
    }

    public void setMapCenter(CtripLatLng center, float zoom) {
        setMapCenter(center);
        if (mBaiduMap != null) mBaiduMap.setZoom(zoom);
    }

    public float getMapZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getZoom() : 0f;
    }

    public float getMapMaxZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getMaxZoomLevel() : 0f;
    }

    public float getMapMinZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getMinZoomLevel() : 0f;
    }

    /** Centres on the point at the zoom where radiusKm reaches the nearer edge of the map (Web-Mercator scale). */
    public void autoZoomByRadium(CtripLatLng center, float radiusKm) {
        if (mBaiduMap == null || center == null || radiusKm <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        int px = mMapView != null && mMapView.getWidth() > 0 ? Math.min(mMapView.getWidth(), mMapView.getHeight())
                : getResources().getDisplayMetrics().widthPixels;
        double metersPerDpAtZoom0 = 156543.03392 * Math.cos(Math.toRadians(center.latitude));
        double zoom = Math.log(metersPerDpAtZoom0 * (px / density) / (2 * radiusKm * 1000)) / Math.log(2);
        setMapCenter(center, (float) zoom);
    }

    public CtripMarker addNormalMarker(CtripLatLng position, int iconResId, Bundle extraInfo) {
        ImageView icon = new ImageView(this);
        icon.setImageResource(iconResId);
        return addSpecialMarker(position, icon, extraInfo);
    }

    public CtripMarker addSpecialMarker(CtripLatLng position, View view, Bundle extraInfo) {
        if (mBaiduMap == null) return null;
        Marker marker = mBaiduMap.addMarker(new LatLng(position.latitude, position.longitude), view, extraInfo);
        CtripMarker ctripMarker = new CtripMarker(marker);
        markers.put(marker, ctripMarker);
        return ctripMarker;
    }

    public void addInfoWindow(View view, CtripLatLng position, int yOffset, InfoWindow.OnInfoWindowClickListener listener) {
        if (mBaiduMap == null) return;
        mInfoWindow = new InfoWindow(view, new LatLng(position.latitude, position.longitude), yOffset, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    public void hideInfoWindow() {
        if (mBaiduMap != null) mBaiduMap.hideInfoWindow();
        mInfoWindow = null;
    }

    public void clearAllOverlaysAndInfoWindow() {
        if (mBaiduMap != null) mBaiduMap.clear();
        markers.clear();
        mInfoWindow = null;
    }

    /** A progress message under tag; the other two flags (host dialog styles) play no part here. */
    public void showProcessDialog(String title, String message, String tag, boolean cancelable, boolean flag2, boolean flag3) {
        showDialog(tag, title, message, null, cancelable, true);
    }

    /** An error message with one button under tag; the last flag (a host dialog style) plays no part here. */
    public void showErrorInfo(String tag, String title, String message, String button, boolean cancelable, boolean flag2) {
        showDialog(tag, title, message, button, cancelable, false);
    }

    private void showDialog(String tag, String title, String message, String button, boolean cancelable, boolean progress) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", button);
        args.putBoolean("progress", progress);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
    }

    public static class MessageDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args.getBoolean("progress")) {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle(args.getString("title"));
                dialog.setMessage(args.getString("message"));
                return dialog;
            }
            String button = args.getString("button");
            return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                    .setMessage(args.getString("message"))
                    .setPositiveButton(button == null || button.isEmpty() ? getString(android.R.string.ok) : button, null)
                    .create();
        }
    }
}

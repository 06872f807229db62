// Stand-in for the map SDK's map controller. No tiles are drawn: it keeps the markers, the info window and the camera
// (centre, zoom 4-21) in memory and shows the marker and window views in its MapView, each shifted from the map's
// centre by its point's Web-Mercator offset at the current zoom. A marker view's click goes to the marker listener.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final Map<View, double[]> placed = new IdentityHashMap<>(); // view -> latitude, longitude, y offset
    private InfoWindow infoWindow;
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private OnMarkerClickListener markerClickListener;
    OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(LatLng position, View icon, Bundle extraInfo) {
        final Marker marker = new Marker(this, icon, position, extraInfo);
        markers.add(marker);
        // Setting the listener here replaces any click listener already on the icon view, and the
        // boolean from onMarkerClick is ignored. The SDK's markers are drawn from bitmap icons
        // rather than placed as live views, so their clicks reach only the map's marker listener.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        show(icon, position, 0);
        return marker;
    }

    void remove(Marker marker) {
        if (markers.remove(marker)) hide(marker.view);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        show(window.view, window.position, window.yOffset);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            hide(infoWindow.view);
            infoWindow = null;
        }
    }

    public void clear() {
        for (Marker marker : markers) hide(marker.view);
        markers.clear();
        hideInfoWindow();
    }

    public void setCenter(LatLng center) {
        this.center = center;
        relayout();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoom));
        relayout();
    }

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 4f;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    private void show(View child, LatLng position, int yOffset) {
        if (child.getParent() != null) ((ViewGroup) child.getParent()).removeView(child);
        placed.put(child, new double[] {position.latitude, position.longitude, yOffset});
        view.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(child);
    }

    private void hide(View child) {
        view.removeView(child);
        placed.remove(child);
    }

    private void relayout() {
        for (Marker marker : markers) place(marker.view);
        if (infoWindow != null) place(infoWindow.view);
    }

    private void place(View child) {
        double[] at = placed.get(child);
        double scale = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        child.setTranslationX((float) ((x(at[1]) - x(center.longitude)) * scale));
        child.setTranslationY((float) ((y(at[0]) - y(center.latitude)) * scale + at[2]));
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

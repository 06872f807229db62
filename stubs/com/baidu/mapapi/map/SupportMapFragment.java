// Stand-in for the map SDK's map fragment (a support-library fragment declared in a layout): its view is a MapView, made
// on first use.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMapView();
    }

    public MapView getMapView() {
        if (mapView == null && getContext() != null) mapView = new MapView(getContext());
        return mapView;
    }

    public BaiduMap getBaiduMap() {
        MapView view = getMapView();
        return view == null ? null : view.getMap();
    }
}

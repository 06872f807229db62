// Stand-in for the map SDK's marker: a view pinned at a point of a BaiduMap, with an extra-info bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    final BaiduMap map;
    final View view;
    final LatLng position;
    private Bundle extraInfo;

    Marker(BaiduMap map, View view, LatLng position, Bundle extraInfo) {
        this.map = map;
        this.view = view;
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.remove(this);
    }
}

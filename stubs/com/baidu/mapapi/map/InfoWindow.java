// Stand-in for the map SDK's info window: a view shown above a point, yOffset pixels off it, with a click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset, final OnInfoWindowClickListener listener) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
    }
}

// Stand-in for the map SDK's map view: a plain FrameLayout that shows its BaiduMap's markers and info window, and
// reports the map loaded once it is attached to a window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map draws no zoom controls of its own, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) map.loadedCallback.onMapLoaded();
                }
            });
        }
    }
}

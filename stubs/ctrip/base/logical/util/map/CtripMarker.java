// Stand-in for the host's map marker: wraps the SDK marker (extra info, position, removal).
package ctrip.base.logical.util.map;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

public class CtripMarker {
    private final Marker marker;

    CtripMarker(Marker marker) {
        this.marker = marker;
    }

    public void setExtraInfo(Bundle extraInfo) {
        marker.setExtraInfo(extraInfo);
    }

    public Bundle getExtraInfo() {
        return marker.getExtraInfo();
    }

    public CtripLatLng getPosition() {
        LatLng p = marker.getPosition();
        return new CtripLatLng(p.latitude, p.longitude);
    }

    public void removeMarker() {
        marker.remove();
    }
}

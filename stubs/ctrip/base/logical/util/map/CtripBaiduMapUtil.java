// Stand-in for the host's map coordinate helper: parses a point, and converts Baidu (BD-09) coordinates to the
// GCJ-02 ones other maps use (the public BD-09 -> GCJ-02 formula).
package ctrip.base.logical.util.map;

import com.baidu.mapapi.model.LatLng;

public class CtripBaiduMapUtil {
    public static CtripLatLng convertStringToLatLng(String latitude, String longitude) {
        try {
            return new CtripLatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static CtripLatLng convertBaiduToAmap(LatLng baidu) {
        double x = baidu.longitude - 0.0065, y = baidu.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new CtripLatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}

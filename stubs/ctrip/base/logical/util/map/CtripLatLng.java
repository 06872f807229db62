// Stand-in for the host's map point (degrees).
package ctrip.base.logical.util.map;

public class CtripLatLng {
    public double latitude;
    public double longitude;

    public CtripLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

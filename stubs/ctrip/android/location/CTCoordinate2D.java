// Stand-in for the host's coordinate: latitude, longitude, accuracy (m) and coordinate system.
package ctrip.android.location;

public class CTCoordinate2D {
    public double latitude;
    public double longitude;
    public double accuracy;
    public CTCoordinateType coordinateType = CTCoordinateType.WGS84;

    public CTCoordinate2D(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}

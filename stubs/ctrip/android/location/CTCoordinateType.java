// Stand-in for the host's coordinate system of a fix.
package ctrip.android.location;

public enum CTCoordinateType {
    WGS84, GCJ02, BD09;

    public String getName() {
        return name();
    }
}

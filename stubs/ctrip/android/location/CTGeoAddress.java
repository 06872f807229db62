// Stand-in for the host's reverse-geocoded address of a fix.
package ctrip.android.location;

public class CTGeoAddress {
    public CTCoordinate2D coordinate;
    public String formattedAddress;

    public CTGeoAddress(CTCoordinate2D coordinate, String formattedAddress) {
        this.coordinate = coordinate;
        this.formattedAddress = formattedAddress;
    }
}

// Stand-in for the host's locating callback: a locating run reports its address, its city, or its failure here (the
// base methods do nothing).
package ctrip.android.location;

public class CTLocationListener {
    public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
    }

    public void onLocationCtripCity(CTCtripCity city) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType failType) {
    }
}

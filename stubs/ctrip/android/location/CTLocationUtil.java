// Stand-in for the host's location cache: what the last locating found (nothing until then).
package ctrip.android.location;

public class CTLocationUtil {
    private static CTCoordinate2D coordinate;
    private static CTCtripCity city;
    private static String address;
    private static CTCountryType countryType;

    static synchronized void cache(CTCoordinate2D c, CTCtripCity ci, String a, CTCountryType t) {
        coordinate = c;
        city = ci;
        address = a;
        countryType = t;
    }

    /** Forgets what was found (as the host does when location is switched off). */
    public static synchronized void clear() {
        cache(null, null, null, null);
    }

    public static synchronized CTCoordinate2D getCachedCoordinate() {
        return coordinate;
    }

    /** -180 (no valid latitude) while nothing is cached. */
    public static synchronized double getCachedLatitude() {
        return coordinate == null ? -180 : coordinate.latitude;
    }

    public static synchronized double getCachedLongitude() {
        return coordinate == null ? -180 : coordinate.longitude;
    }

    public static synchronized CTCtripCity getCachedCtripCity() {
        return city;
    }

    public static synchronized String getCachedFormattedAddress() {
        return address;
    }

    public static synchronized CTCountryType getCachedCountryType() {
        return countryType;
    }

    public static boolean isValidLocation(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }
}

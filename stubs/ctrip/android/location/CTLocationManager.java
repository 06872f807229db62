// Stand-in for the host's location service: there is no device, so locating finds the fix the host/test set with setDeviceLocation (if any) and caches it for CTLocationUtil.
package ctrip.android.location;

import android.content.Context;

public class CTLocationManager {
    private static final CTLocationManager INSTANCE = new CTLocationManager();
    private static CTCoordinate2D deviceCoordinate;
    private static CTCtripCity deviceCity;
    private static String deviceAddress;
    private static CTCountryType deviceCountryType;

    /** Where the (simulated) device is; null coordinate = no fix available. */
    public static synchronized void setDeviceLocation(CTCoordinate2D coordinate, CTCtripCity city, String address, CTCountryType countryType) {
        deviceCoordinate = coordinate;
        deviceCity = city;
        deviceAddress = address;
        deviceCountryType = countryType;
    }

    public static CTLocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The older host's form of the same call. */
    public void startLocating(int timeoutMs, CTLocationListener listener, boolean flag) {
        startLocating(null, timeoutMs, false, listener, flag);
    }

    /** The two flags and the listener play no part here: the fix (if any) is cached at once. */
    public void startLocating(String bizType, int timeoutMs, boolean flag1, CTLocationListener listener, boolean flag2) {
        synchronized (CTLocationManager.class) {
            if (deviceCoordinate != null) {
                CTLocationUtil.cache(deviceCoordinate, deviceCity, deviceAddress, deviceCountryType);
            }
        }
    }
}

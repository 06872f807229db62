// Stand-in for the host's location service: there is no device, so locating finds the fix the host/test set with setDeviceLocation (if any) and caches it for CTLocationUtil;
// the older host's three-argument form then tells its listener, on the main thread, the address and city found or that no fix came.
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /** The two flags and the listener play no part here: the fix (if any) is cached at once. */
    public void startLocating(String bizType, int timeoutMs, boolean flag1, CTLocationListener listener, boolean flag2) {
        synchronized (CTLocationManager.class) {
            if (deviceCoordinate != null) {
                CTLocationUtil.cache(deviceCoordinate, deviceCity, deviceAddress, deviceCountryType);
            }
        }
    }

    /** The older host's form: caches the fix likewise, then tells the listener (if any). */
    public void startLocating(int timeoutMs, final CTLocationListener listener, boolean flag) {
        final CTCoordinate2D coordinate;
        final CTCtripCity city;
        final String address;
        synchronized (CTLocationManager.class) {
            coordinate = deviceCoordinate;
            city = deviceCity;
            address = deviceAddress;
            if (coordinate != null) {
                CTLocationUtil.cache(coordinate, city, address, deviceCountryType);
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (coordinate == null) {
                    listener.onLocationFail(CTLocation.CTLocationFailType.Timeout);
                    return;
                }
                listener.onGeoAddressSuccess(new CTGeoAddress(coordinate, address));
                listener.onLocationCtripCity(city);
            }
        });
    }
}

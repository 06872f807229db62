// Stand-in for the older host's Bus: the same host Bus as ctrip.android.bus.Bus, to which the calls go.
package ctrip.business.bus;

import android.content.Context;

public class Bus {
    public static Object callData(Context context, String action, Object... params) {
        return ctrip.android.bus.Bus.callData(context, action, params);
    }

    public static void asyncCallData(Context context, String action, final BusObject.AsyncCallResultListener listener, Object... params) {
        ctrip.android.bus.Bus.asyncCallData(context, action, listener == null ? null : listener::asyncCallResult, params);
    }
}

// Stand-in for the host's Bus: keeps BusObjects by host name and routes "host/action" calls to them (null/no answer when none).
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ctrip.base.component.CtripBaseApplication;

public class Bus {
    private static final Map<String, BusObject> OBJECTS = new HashMap<>();

    /** Host start: the module's object becomes reachable, and the host's own resources are loaded. */
    public static synchronized void register(BusObject object) {
        CtripBaseApplication.hostStart();
        OBJECTS.put(object.getHost(), object);
    }

    private static synchronized BusObject find(String action) {
        if (action == null) {
            return null;
        }
        int slash = action.indexOf('/');
        return OBJECTS.get(slash < 0 ? action : action.substring(0, slash));
    }

    public static Object callData(Context context, String action, Object... params) {
        BusObject object = find(action);
        return object == null ? null : object.doDataJob(context, action, params);
    }

    public static void asyncCallData(Context context, String action, BusObject.AsyncCallResultListener listener, Object... params) {
        BusObject object = find(action);
        if (object != null) {
            object.doAsyncDataJob(context, action, listener, params);
        }
    }
}

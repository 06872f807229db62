// Stand-in for the host's React Native plugin registry: plugins are registered, and call() runs a plugin method the way the RN bridge does.
package ctrip.android.reactnative.manager;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class CRNPluginManager {
    private static final CRNPluginManager INSTANCE = new CRNPluginManager();
    private final Map<String, CRNPlugin> plugins = new HashMap<>();

    public static CRNPluginManager get() {
        return INSTANCE;
    }

    public synchronized void registFunctions(List<CRNPlugin> list) {
        for (CRNPlugin plugin : list) {
            plugins.put(plugin.getPluginName(), plugin);
        }
    }

    /** Runs the @CRNPluginMethod(methodName) method of plugin pluginName; false when there is none. */
    public boolean call(String pluginName, String methodName, Activity activity, String moduleName, ReadableMap params, Callback callback) {
        CRNPlugin plugin;
        synchronized (this) {
            plugin = plugins.get(pluginName);
        }
        if (plugin == null) {
            return false;
        }
        for (Method m : plugin.getClass().getMethods()) {
            CRNPluginMethod a = m.getAnnotation(CRNPluginMethod.class);
            if (a != null && a.value().equals(methodName)) {
                try {
                    m.invoke(plugin, activity, moduleName, params, callback);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return true;
            }
        }
        return false;
    }
}

/*
 * Keeps one dynamic proxy per interface, keyed by the class name, in a static map shared by all
 * callers. The handler passed on the first request for an interface is the one bound to it; later
 * calls get that same proxy whatever handler they pass.
 */
package ctrip.android.search.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ProxyCache {

    private static Map<String, Object> instances =
            new HashMap<String, Object>();

    public static <T> T getProxy(Class<T> clazz, InvocationHandler handler) {

        String name = clazz.getName();
        // On a cache hit the handler argument is ignored.
        if (instances.containsKey(name)) {
            return (T) instances.get(name);
        } else {

            T t = createProxy(clazz, handler);
            instances.put(name, t);
            return t;
        }

    }

    private static <T> T createProxy(Class<T> clazz, InvocationHandler handler) {
        // The proxy implements only clazz and uses clazz's class loader; Proxy throws
        // IllegalArgumentException if clazz is not an interface.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class[]{clazz}, handler);
    }
}

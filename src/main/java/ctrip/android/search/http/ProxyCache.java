/*
 * Hands out dynamic proxies for interfaces, building one per class name on first request and
 * reusing it afterwards, so a handler passed on later calls for the same interface is ignored.
 */
package ctrip.android.search.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ProxyCache {
	
	private static Map<String, Object> cache = new HashMap<String, Object>();
	public static <T> T get(Class<T> clazz, InvocationHandler handler) {
		String key = clazz.getName();
		
		T proxy=null;
		if(cache.containsKey(key)) {
			proxy = (T) cache.get(key);
		}else {
			proxy = newProxy(clazz, handler);
			cache.put(key, proxy);
		}
		
		return proxy;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T newProxy(Class<T> clazz,InvocationHandler handler) {
		return (T)Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, handler);
	}

}

package ctrip.android.search.model;

import ctrip.android.search.http.ProxyCache;
import ctrip.android.search.http.RequestInvocationHandler;

public class SearchServiceFactory {
    /**
     * Each call builds a new service backed by its own RequestInvocationHandler.
     */
    public static SearchService create() {
        return ProxyCache.newProxy(SearchService.class, new RequestInvocationHandler());
    }
}

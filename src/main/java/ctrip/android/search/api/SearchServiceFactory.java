/*
 * Gets a SearchApi implementation from ProxyCache, passing it a new ProxyRequestHandler on each
 * call.
 */
package ctrip.android.search.api;

import ctrip.android.search.proxy.ProxyCache;
import ctrip.android.search.proxy.ProxyRequestHandler;

public class SearchServiceFactory {

    public static SearchApi getSearchApi() {
        return ProxyCache.getProxy(SearchApi.class, new ProxyRequestHandler());
    }

}

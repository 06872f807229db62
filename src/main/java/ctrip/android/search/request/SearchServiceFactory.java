/*
 * Builds a SearchService through ProxyCache.newProxy, with a new RequestInvocationHandler for each
 * call.
 */
package ctrip.android.search.request;

import ctrip.android.search.http.ProxyCache;
import ctrip.android.search.http.RequestInvocationHandler;

/**
 * 通过动态接口类的创建对象
 * 搜索服务的创建
 */
public class SearchServiceFactory {
    /**
     * 创建搜索服务
     * @return SearchService
     */
    public static SearchService createService() {
        return ProxyCache.newProxy(SearchService.class, new RequestInvocationHandler());
    }
}

package ctrip.android.search.model;

import ctrip.android.search.http.HttpRequestExecutor;
import ctrip.android.search.http.HttpServiceFactory;

public class SearchServiceFactory {
    /**
     * Each call builds a new service backed by its own HttpRequestExecutor.
     */
    public static SearchService create() {
        return HttpServiceFactory.create(SearchService.class, new HttpRequestExecutor());
    }
}

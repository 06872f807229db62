/*
 * Holds a GET response's body and its headers, keyed by lowercase name, as filled by
 * HttpGetClient.get.
 */
package ctrip.android.search.proxy.request;

import java.util.Map;

public class HttpResult {
    public String body;
    public Map<String, String> headers;
}

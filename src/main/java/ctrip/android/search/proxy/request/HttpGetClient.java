/*
 * Builds a query URL from a parameter map and runs a blocking GET with Apache HttpClient, using 10
 * s connection and read timeouts. For a 200 status it returns the body and the headers keyed by
 * lowercase name; for any other status it returns null rather than throwing. Because it blocks, it
 * must run off the main thread; ProxyRequestHandler calls it from a background thread.
 */
package ctrip.android.search.proxy.request;

import ctrip.android.search.util.SearchUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpGetClient {

    /**
     * 构建带参url
     */
    public String buildUrl(String path, Map<String, Object> params) throws Exception {
        StringBuffer sb = new StringBuffer(path);
        if (params != null) {
            Set<String> keys = params.keySet();

            Iterator<String> it = keys.iterator();
            boolean hasNext = it.hasNext();
            // The separator is chosen once: "?" if the path has no query yet, otherwise "&". For
            // example, "/a?x=1" with {q: "b c"} becomes "/a?x=1&q=b+c".
            if (hasNext) {
                //url未拼接参数
                if (!path.contains("?")) {
                    sb.append("?");
                } else {
                    //url已经含有参数
                    sb.append("&");
                }
            }
            while (hasNext) {
                String key = it.next();
                // Values are URL-encoded with UTF-8, so a space becomes "+". Each value must be
                // non-null, since toString is called on it. Parameter order follows the map's
                // iteration order.
                sb.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "UTF-8"));
                hasNext = it.hasNext();
                //遍历参数,判断是否还有可迭代参数
                if (hasNext) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取响应数据
     */
    public HttpResult get(String path, Map<String, Object> params) throws Exception {
        String url = buildUrl(path, params);
        HttpGet httpGet = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        // Connection and socket read timeouts are both 10000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);

        // A new client is built for every request.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = httpClient.execute(httpGet);

        int responseCode = httpResponse.getStatusLine().getStatusCode();
        // Any non-200 status returns null; ProxyRequestHandler still reports that as code 0.
        if (responseCode == HttpStatus.SC_OK) {
            String strResult = EntityUtils.toString(httpResponse.getEntity());
            HttpResult result = new HttpResult();
            result.body = strResult;

            Map headers = new HashMap(16);
            HeaderIterator iterator = httpResponse.headerIterator();
            while (iterator.hasNext()) {
                Header header = iterator.nextHeader();
                if (header.getName() != null) {
                    // Names are lowercased and null values become empty; for a repeated header,
                    // the last value wins.
                    headers.put(header.getName().toLowerCase(), SearchUtils.nullToEmpty(header.getValue()));
                }
            }
            result.headers = headers;
            return result;
        }
        return null;
    }
}

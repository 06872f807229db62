/*
 * Performs blocking HTTP GET requests with the Apache HttpClient, appending map entries to the URL
 * as UTF-8 encoded query pairs. get returns the body as a string, while getResponse returns the
 * body plus lower-cased response headers. Both return null when the status is not 200. A new
 * client is built for each call, so requests share no connection state.
 */
package ctrip.android.search.http.client;

import ctrip.android.search.data.SearchUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

    /**
     * Both timeouts are in milliseconds and default to ten seconds. getResponse does not read them
     * and always uses 10000.
     */
    private int connectTimeout = 10000;
    private int soTimeout = 10000;

    public HttpRequester() {

    }

    /**
     * A zero or negative timeout keeps the ten-second defaults, which is why RequestManager can
     * pass -1 to mean defaults.
     */
    public HttpRequester(int timeout) {
        if(timeout > 0) {
            this.connectTimeout = timeout;
            this.soTimeout = timeout;
        }
    }

    /**
     * Network and protocol errors propagate as IOException. Because execute blocks until the
     * response arrives, callers run this on a background thread.
     */
    public String get(String url, Map<String, String> params) throws IOException {
        String realUrl = buildUrl(url, params);
        HttpGet httpGet = new HttpGet(realUrl);
        BasicHttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, this.connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, this.soTimeout);
        //执行请求，返回response对象
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpResponse response = client.execute(httpGet);
        String data = null;
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            data = EntityUtils.toString(response.getEntity());
        }

        return data;
    }

    public String buildUrl(String url, Map<String, String> params) {
        StringBuffer urlStr = new StringBuffer(url);
        try {
            if (params != null  && params.size() > 0) {
                Iterator<String> it = params.keySet().iterator();
                // URL添加分隔符
                boolean hasNext = it.hasNext();
                if (hasNext) {
                    if (!(url.contains("?"))) {
                        urlStr.append("?");
                    }else{
                        urlStr.append("&");
                    }
                }
                // 构建URL
                while (hasNext) {
                    String key = it.next();
                    // Values must be non-null, since toString on null throws NullPointerException.
                    String value = params.get(key).toString();
                    urlStr.append(key+"="+URLEncoder.encode(value,"UTF-8"));
                    hasNext = it.hasNext();
                    if (hasNext) {
                        urlStr.append("&");
                    }
                }
            }
        }catch (UnsupportedEncodingException e){
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
        return urlStr.toString();
    }

    /**
     * Builds the URL the same way as buildUrl but accepts any object values. An empty map adds
     * nothing, because the separator is only appended once a first key exists.
     */
    public ResponseData getResponse(String url, Map<String, Object> params) throws IOException {
        StringBuffer urlStr = new StringBuffer(url);
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            // URL添加分隔符
            boolean hasNext = it.hasNext();
            if (hasNext) {
                if (!(url.contains("?"))) {
                    urlStr.append("?");
                }else{
                    urlStr.append("&");
                }
            }
            // 构建URL
            while (hasNext) {
                String key = it.next();
                String value = params.get(key).toString();
                urlStr.append(key+"="+URLEncoder.encode(value,"UTF-8"));
                hasNext = it.hasNext();
                if (hasNext) {
                    urlStr.append("&");
                }
            }
        }
        String realUrl = urlStr.toString();
        HttpGet httpGet = new HttpGet(realUrl);
        BasicHttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        //执行请求，返回response对象
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpResponse response = client.execute(httpGet);
        ResponseData data = null;
        // On a non-200 status the body is not read and null is returned, which
        // RequestInvocationHandler passes on as its payload.
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            data = new ResponseData();
            String body = EntityUtils.toString(response.getEntity());
            data.body=body;
            Map<String,String> headsMap = new HashMap<String,String>(16);

            for (Iterator iterator = response.headerIterator();
                 iterator.hasNext();) {
                // Names are stored lower-cased, so callers must look them up in lower case. A
                // repeated header keeps its last value, and values go through
                // SearchUtil.emptyIfNull.
                Header header=(Header) iterator.next();
                if(header.getName()!=null)
                    headsMap.put(header.getName().toLowerCase(), SearchUtil.emptyIfNull(header.getValue()));
            }
            data.headers = headsMap;
        }

        return data;
    }
}

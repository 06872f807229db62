// Stand-in for the host's HTTP client: POSTs a JSON body over HTTPS off the main thread and calls the
// callback exactly once, on that background thread (callers re-post to the main looper themselves).
package ctrip.android.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CtripHTTPClientV2 {
    private static final CtripHTTPClientV2 INSTANCE = new CtripHTTPClientV2();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-http");
        t.setDaemon(true);
        return t;
    });

    public static CtripHTTPClientV2 getInstance() {
        return INSTANCE;
    }

    /** timeout is in milliseconds, for the connect and for the read. A non-200 status is a failure. */
    public void asyncPostWithTimeout(final String url, final String jsonBody, final CtripHTTPCallbackV2 callback, final int timeout) {
        pool.execute(() -> {
            byte[] body;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
                body = c.getInputStream().readAllBytes();
                c.disconnect();
            } catch (Exception e) {
                callback.onFailure(new CtripHttpFailure());
                return;
            }
            try {
                callback.onResponse(new CtripHttpResponse(body));
            } catch (java.io.IOException ignore) {
            }
        });
    }
}

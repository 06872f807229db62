/*
 * Turns calls on an annotated interface into HTTP GET requests. invoke reads the URL from the
 * method's RequestPath and collects arguments marked with QueryParam into a parameter map.
 * HttpGetClient then runs the request on a background thread, and a Handler delivers the code and
 * result to the ResultCallback passed as the first argument, on the thread that made the call.
 * invoke itself returns null at once, so proxied methods should return void.
 */
package ctrip.android.search.proxy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import ctrip.android.search.proxy.request.HttpGetClient;
import ctrip.android.search.proxy.request.HttpResult;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 代理类处理
 */
@SuppressLint("HandlerLeak")
public class ProxyRequestHandler implements InvocationHandler {
    /**
     * A single client is shared by every call through this handler.
     */
    HttpGetClient client = new HttpGetClient();

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) {

        final Map<String, Object> params = new HashMap<>();
        // Every proxied method needs @RequestPath; without it path is null and the next line
        // throws.
        RequestPath path = method.getAnnotation(RequestPath.class);
        final String url = path.path();
        Annotation[][] annotations = method.getParameterAnnotations();

        for (int i = 0; i < args.length; i++) {

            // Null or empty-text arguments are left out of the query; only the first annotation on
            // each parameter is checked.
            if (args[i] == null || args[i].toString().length() <= 0) {
                continue;
            }

            Annotation[] paramAnnotations = annotations[i];
            if (paramAnnotations.length > 0) {

                if (paramAnnotations[0] instanceof QueryParam) {
                    QueryParam param = (QueryParam) paramAnnotations[0];
                    // Arguments without @QueryParam, such as the callback, never enter the query.
                    params.put(param.name(), args[i]);
                }
            }
        }

        // new Handler() binds to the calling thread's Looper, so invoke must be called from a
        // thread that has one, such as the main thread; the callback runs there.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The callback must be the first argument; otherwise the result is dropped.
                if (args[0] != null && args[0] instanceof ResultCallback) {
                    ResultCallback callback = (ResultCallback) args[0];

                    if (msg != null) {
                        callback.onResult(msg.what, msg.obj);
                    }
                }

            }
        };
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {

                // Code 0 means get returned, even with a null result for a non-200 status; code 1
                // with a null result means it threw.
                int resultCode = 1;
                HttpResult result = null;
                try {
                    result = client.get(url, params);
                    resultCode = 0;
                } catch (Exception e) {
                }
                handler.obtainMessage(resultCode, result).
                        sendToTarget();
            }
        });

        return null;
    }
}

/*
 * Runs string GET requests on a background thread and reports the outcome on the main thread
 * through a RequestCallback. Each worker packs the callback and the result, or the thrown
 * exception, into a map under two integer keys. It posts the map to a main-looper Handler with
 * what 0 for success or 1 for failure, and the handler unpacks it to call onSuccess or onFailure.
 * A lazily created shared instance is offered, though the constructor is public as well.
 */
package ctrip.android.search.http.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    /**
     * Keys of the map carried in Message.obj, and both the worker and the handler depend on them.
     */
    private static final Integer KEY_CALLBACK = 1;
    private static final Integer KEY_RESULT = 2;

    private static volatile RequestManager instance = null;

    public interface RequestCallback {
        void onSuccess(Object result);
        void onFailure(Object result);
    }

    public RequestManager() {
        // Using the main looper makes callbacks run on the UI thread whichever thread built the
        // manager. Exceptions thrown inside a callback are caught and logged, not rethrown.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(null != msg) {
                    try {
                        int what = msg.what;
                        Object obj = msg.obj;
                        if(null != obj && obj instanceof Map<?, ?>) {
                            Map<?, ?> result = (Map<?, ?>) obj;
                            Object callback = result.get(KEY_CALLBACK);
                            Object object = result.get(KEY_RESULT);

                            if(null != callback && callback instanceof RequestCallback) {
                                RequestCallback requestCallback = (RequestCallback) callback;
                                switch (what) {
                                    case 0: {
                                        // A success may carry a null result, since
                                        // HttpRequester.get returns null for non-200 statuses.
                                        requestCallback.onSuccess(object);
                                        break;
                                    }

                                    case 1: {
                                        requestCallback.onFailure(object);
                                        break;
                                    }
                                    // Any other code is treated as a failure.
                                    default:
                                        requestCallback.onFailure(object);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("GlobalSearch", "error for handle request info\n "+ e.toString());
                    }
                }
            }
        };
    }

    private Handler handler = null;

    /**
     * Double-checked locking, where the volatile field makes the fully constructed instance
     * visible to other threads.
     */
    public static RequestManager getInstance() {
        if(null ==instance) {
            synchronized (RequestManager.class) {
                if(null == instance) {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    public void request(final String url, final Map<String, String> params, final RequestCallback callback) {
        // A timeout of -1 keeps HttpRequester's ten-second defaults.
        requestWithTimeout(url, -1, params, callback);
    }

    public void requestWithTimeout(final String url, final int timeout, final Map<String, String> params, final RequestCallback callback) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put(KEY_CALLBACK, callback);

                // A fresh requester per request, so each call gets its own timeout.
                HttpRequester requester = new HttpRequester(timeout);
                try {
                    String result = requester.get(url, params);

                    map.put(KEY_RESULT, result);
                    handler.obtainMessage(0, map).sendToTarget();
                } catch (Exception e) {
                    LogUtil.d("GlobalSearch", "get request error");
                    // onFailure receives the exception object itself, not a message string.
                    map.put(KEY_RESULT, e);
                    handler.obtainMessage(1, map).sendToTarget();
                }
            }
        });
    }
}

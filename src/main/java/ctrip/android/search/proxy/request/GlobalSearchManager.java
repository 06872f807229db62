/*
 * Singleton that sends JSON POST requests through the app's async HTTP client and relays replies
 * to a ResponseListener on the main thread. postRequest serializes the parameter map to a JSON
 * body. The HTTP callbacks pack the listener and data into an Object[2] and send it with what 0
 * (response string) or 1 (null data) to a main-looper handler, which unpacks it and calls
 * onSuccess or onFailure. searchByImage and searchNearbyImages build fixed parameter sets for
 * postRequest, while sendClickEvent posts and ignores the reply.
 */
package ctrip.android.search.proxy.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.search.util.SearchUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * GlobalSearch发起的所有网络请求的common异步管理类，集中处理所有
 */
public class GlobalSearchManager {
    private static String TAG = "GlobalSearch";
    private Handler handler = null;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GlobalSearchManager instance;

    public GlobalSearchManager() {
        // Bound to the main looper, so listeners are called on the main thread whatever thread the
        // HTTP callbacks use.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }

                try {
                    int what = msg.what;
                    Object obj = msg.obj;

                    // Messages that are not the two-slot array built in postRequest are ignored.
                    if (obj == null || !(obj instanceof Object[])) {
                        return;
                    }
                    Object[] result = (Object[]) obj;
                    Object ctripListener = result[0];
                    Object data = result[1];

                    if (ctripListener == null || !(ctripListener instanceof ResponseListener)) {
                        return;
                    }
                    ResponseListener listener = (ResponseListener) ctripListener;
                    switch (what) {
                    case 0:
                        listener.onSuccess(data);
                        break;
                    case 1:
                        listener.onFailure(data);
                        break;
                    // Any code other than 0 is treated as a failure.
                    default:
                        listener.onFailure(data);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by a listener are caught and logged, so they do not
                    // propagate out of the handler.
                    LogUtil.e(TAG, "GHttpRequestManager error for handle request info\n " + e.toString());
                }
            }
        };
    }

    public static GlobalSearchManager getInstance() {
        if (instance == null) {
            synchronized (GlobalSearchManager.class) {
                if (instance == null) {
                    instance = new GlobalSearchManager();
                }
            }
        }
        return instance;
    }

    public void postRequest(String url, int timeout, Map<String, Object> params, final ResponseListener listener) {
        // The parameter map becomes a JSON object body with the same keys.
        String postBody = JSON.toJSONString(params);
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(url, postBody, new CtripHTTPCallbackV2() {
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                // The data slot stays null, so the listener's onFailure receives null.
                Object result[] = new Object[2];
                result[0] = listener;
                handler.obtainMessage(1, result).sendToTarget();
                LogUtil.d(TAG, "get hot failed ");
            }

            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                // The whole body is read and decoded as UTF-8.
                String response = new String(ctripHttpResponse.getResponse().body().bytes(), "utf-8");

                // An empty body is still delivered as a success, with an empty string.
                if(response.length() == 0){
                    LogUtil.d(TAG, "get empty hot word");
                    response = "";
                }
                Object result[] = new Object[2];
                result[0] = listener;
                result[1] = response;

                handler.obtainMessage(0, result).sendToTarget();
            }
        }, timeout);
    }

    public void sendClickEvent(int timeout, long masterHotelId, int itemPosition, String traceAdContextId) {

        try {
            // Local time with milliseconds, in the form yyyy-MM-dd HH:mm:ss.SSS.
            String statusTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
            Map<String, Object> params = new HashMap();
            params.put("masterHotel", masterHotelId);
            params.put("sequence", itemPosition);
            params.put("timestamp", statusTimestamp);
            params.put("traceId", "global_search_home");
            params.put("traceAdContextId", SearchUtils.nullToEmpty(traceAdContextId));
            params.put("scenario", 5);
            String postBody = JSON.toJSONString(params);
            CtripHTTPClientV2.getInstance().asyncPostWithTimeout(
                    "https://m.ctrip.com/restapi/soa2/16792/json/getClickEventResponse", postBody,
                    new CtripHTTPCallbackV2() {
                        public void onFailure(CtripHttpFailure ctripHttpFailure) {
                            LogUtil.d(TAG, "send rec hotel click response failed ");
                        }

                        // The reply is ignored; failures are only logged.
                        public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                            //不需要回调
                        }
                    }, timeout);
        } catch (Exception e) {
            // Catches errors while building or serializing the request; network failures arrive
            // through onFailure instead.
            LogUtil.e(TAG, "send rec hotel click failed ");
        }
    }

    /**
     * 搜索图片
     */
    public void searchByImage(String imageUrl, ResponseListener listener) {
        Map<String, Object> params = new HashMap<>();
        // 1. 只用这些参数
        params.put("imageUrl", imageUrl);
        params.put("version", "poi");

        // 2. 发起请求
        int timeout = 10 * 1000;
        String serviceUrl = "https://m.ctrip.com/restapi/soa2/14819/json/globalImageSearch";
        postRequest(serviceUrl, timeout, params, listener);
    }

    /**
     * 获取更多图片
     */
    public void searchNearbyImages(String poiIds, SearchUtils.SearchLocation location,
                                   int pageIndex, int pageSize,
                                   ResponseListener listener) {
        int timeout = 5 * 1000;
        String serviceUrl = "https://m.ctrip.com/restapi/soa2/20400/json/getImageSearchForCtrip";
        Map<String, Object> params = new HashMap<>();
        // A page size of zero or less becomes 10; pageIndex is sent unchanged.
        if (pageSize <= 0) {
            pageSize = 10;
        }
        params.put("poiIds", SearchUtils.nullToEmpty(poiIds));
        // Without a location, lat, lon and districtId are left out of the body entirely.
        if (location != null) {
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("districtId", location.districtId);
        }
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("ver", SearchUtils.nullToEmpty(DeviceUtil.getAppVersion()));

        postRequest(serviceUrl, timeout, params, listener);
    }

    /**
     * From postRequest, onSuccess receives the response string and onFailure receives null.
     */
    public interface ResponseListener {
        void onSuccess(Object data);

        void onFailure(Object data);
    }
}

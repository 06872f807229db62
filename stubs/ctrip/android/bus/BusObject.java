// Stand-in for the host's Bus endpoint: a business module's object, registered with Bus under its host name.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {
    public interface AsyncCallResultListener {
        void asyncCallResult(String code, Object... args);
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Called by the host once the module is loaded. */
    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String action, Object... params);

    public abstract void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);
}

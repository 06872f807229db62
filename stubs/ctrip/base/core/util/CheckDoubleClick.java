// Stand-in for the older host's double-click guard: true when called again within 500 ms of the previous call.
package ctrip.base.core.util;

public class CheckDoubleClick {
    private static long lastClick;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}

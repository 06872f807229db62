// Stand-in for the host's thread helper: runs work on a background thread pool.
package ctrip.foundation.util.threadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-background");
        t.setDaemon(true);
        return t;
    });

    public static void runOnBackgroundThread(Runnable r) {
        BACKGROUND.execute(r);
    }
}

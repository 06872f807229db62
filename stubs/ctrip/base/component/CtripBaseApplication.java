// Stand-in for the host's Application: getInstance gives the running app; hostStart loads the host's resources APK and tracks the foreground activity.
package ctrip.base.component;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class CtripBaseApplication extends Application {
    private static Application started;
    private static Activity currentActivity;

    public static Application getInstance() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The activity last resumed (or created), null when none; tracked from hostStart on. */
    public static synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Once per app: adds the host's resources (system property host.apk, default target/host.apk) and tracks activities. */
    public static synchronized void hostStart() {
        Application app = getInstance();
        if (app == null || app == started) {
            return;
        }
        started = app;
        currentActivity = null;
        String path = new File(System.getProperty("host.apk", "target/host.apk")).getAbsolutePath();
        try {
            Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), path);
            if (Integer.valueOf(0).equals(cookie)) {
                Log.e("Host", "host resources not loaded from " + path);
            }
        } catch (Exception e) {
            Log.e("Host", "host resources not loaded from " + path, e);
        }
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { setCurrent(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { setCurrent(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                synchronized (CtripBaseApplication.class) {
                    if (currentActivity == a) currentActivity = null;
                }
            }
        });
    }

    private static synchronized void setCurrent(Activity a) {
        currentActivity = a;
    }
}

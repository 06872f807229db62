// Stand-in for the older host's H5 (web page) container: opening a page goes through HostRouter.
package ctrip.android.activity.manager;

import android.content.Context;

import ctrip.business.schema.HostRouter;

public class CtripH5Manager {
    public static void goToH5Container(Context context, String url, String title) {
        HostRouter.open(context, url);
    }
}

// Stand-in for the older host's scheme-url opener: routes the url through HostRouter.
package ctrip.android.view.urihandle;

import ctrip.business.schema.HostRouter;

public class IntentHandlerUtil {
    public static boolean isJumpByUrl(String url) {
        HostRouter.open(null, url);
        return true;
    }
}

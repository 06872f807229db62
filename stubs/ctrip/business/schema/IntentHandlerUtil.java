// Stand-in for the host's scheme-url opener: routes the url from the current activity through HostRouter.
package ctrip.business.schema;

public class IntentHandlerUtil {
    public static boolean isJumpByUrl(String url) {
        HostRouter.open(null, url);
        return true;
    }
}

// Stand-in for the host's image url helper: turns a local file path into a file:// uri, other urls pass as they are.
package ctrip.business.util;

public class DestFileUtil {
    public static String getImgUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }
}

// Stand-in for the host's url helper: getValueMap gives a Uri's query parameters (%-decoded, '+' kept as in base64 values; first value wins).
package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;

public class CtripURLUtil {
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> map = new HashMap<>();
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (name.length() > 0 && !map.containsKey(name)) {
                map.put(name, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}

// Stand-in for the host's url router: search urls (…/search_inquire…) go to the Bus's search/handleURL, any other url is recorded in openedUrls.
package ctrip.business.schema;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.base.component.CtripBaseApplication;

public class HostRouter {
    /** Urls opened outside the module, in order, so a run can read where a click went. */
    public static final List<String> openedUrls = Collections.synchronizedList(new ArrayList<String>());

    public static void open(Context context, String url) {
        if (context == null) {
            context = CtripBaseApplication.getCurrentActivity();
        }
        if (context == null) {
            context = CtripBaseApplication.getInstance();
        }
        if (url != null && url.contains("/search_inquire")) {
            Bus.callData(context, "search/handleURL", Uri.parse(url));
        } else {
            openedUrls.add(url);
        }
    }
}

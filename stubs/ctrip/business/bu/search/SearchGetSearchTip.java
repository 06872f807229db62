// Stand-in for the older host's search-tip service: the host's tip fetch (ctrip.business.search.SearchGetSearchTip),
// answered as ("0", first tip's text, its url) on the main thread, or the failure code alone.
package ctrip.business.bu.search;

import java.util.List;

import ctrip.business.bus.BusObject;

public class SearchGetSearchTip {
    public static SearchGetSearchTip getInstance(final BusObject.AsyncCallResultListener listener) {
        ctrip.business.search.SearchGetSearchTip.getInstance(true, (code, args) -> {
            List<?> tips = args.length > 1 && args[1] instanceof List ? (List<?>) args[1] : null;
            if (tips != null && !tips.isEmpty()) {
                ctrip.business.search.SearchGetSearchTip.SGSearchTipEntity tip = (ctrip.business.search.SearchGetSearchTip.SGSearchTipEntity) tips.get(0);
                listener.asyncCallResult(code, tip.text, tip.url);
            } else {
                listener.asyncCallResult(code);
            }
        });
        return new SearchGetSearchTip();
    }
}

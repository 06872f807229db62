/*
 * Thin helpers for action logging: the two log methods drop calls whose code is null or empty, and
 * the put methods add a "type" entry to a params map only when the type is non-null.
 */
package ctrip.android.search.util;

import android.text.TextUtils;

import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.Map;

public class ActionLogUtil {

    public static void logAction(String logCode) {
        if (TextUtils.isEmpty(logCode)) {
            return;
        }
        CtripActionLogUtil.logCode(logCode);
    }

    public static void logActionWithParams(String logCode, Map<String, Object> params) {
        if (TextUtils.isEmpty(logCode)) {
            return;
        }
        CtripActionLogUtil.logCode(logCode, params);
    }

    public static void putType(Map<String, Object> params, String type) {
        if (type != null) {
            params.put("type", type);
        }
    }

    /**
     * Six known types are renamed before storing and others pass through unchanged; for example
     * "poihotel" becomes "s_hotellist", while "flight" is stored as "flight".
     */
    public static void putNormalizedType(Map<String, Object> params, String type) {
        if (type != null) {
            if (type.equals("sight")) {
                type = "s_sight";
            } else if (type.equals("hotel")) {
                type = "s_hotel";
            } else if (type.equals("ticket")) {
                type = "s_ticket";
            } else if (type.equals("ttdlist")) {
                type = "s_gs";
            } else if (type.equals("poihotel")) {
                type = "s_hotellist";
            } else if (type.equals("channelticket")) {
                type = "s_ticketlist";
            }
            params.put("type", type);
        }
    }

    /**
     * True only for the same three types that putNormalizedType maps to s_gs, s_hotellist and
     * s_ticketlist.
     */
    public static boolean isListType(String type) {
        return type != null && type.length() > 0
                && (type.equals("poihotel") || type.equals("ttdlist") || type
                .equals("channelticket"));

    }

}

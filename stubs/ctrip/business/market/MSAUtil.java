// Stand-in for the host's advertising-id (OAID) reader: no OAID provider on this device, so it is empty.
package ctrip.business.market;

public class MSAUtil {
    public static String getOaid() {
        return "";
    }
}

// Stand-in for the host's location types; only the failure kind is used.
package ctrip.android.location;

public class CTLocation {
    public enum CTLocationFailType {
        /** no fix came within the time allowed */
        Timeout
    }
}

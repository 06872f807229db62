// Stand-in for the host's locating callback; the module passes it without overriding anything, so it has no members.
package ctrip.android.location;

public class CTLocationListener {
}

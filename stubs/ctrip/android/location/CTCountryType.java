// Stand-in for the host's country kind of a location.
package ctrip.android.location;

public enum CTCountryType {
    Domestic, OVERSEA
}

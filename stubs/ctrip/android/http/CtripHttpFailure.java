// Stand-in for the host's HTTP failure report (the module reads nothing from it).
package ctrip.android.http;

public class CtripHttpFailure {
}

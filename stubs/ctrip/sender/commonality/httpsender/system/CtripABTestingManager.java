// Stand-in for an older form of the host's A/B testing service: the same service as ctrip.android.service.abtest's.
package ctrip.sender.commonality.httpsender.system;

public class CtripABTestingManager extends ctrip.android.service.abtest.CtripABTestingManager {
}

// Stand-in for the older host's Bus endpoint type: only its result callback is used by the module.
package ctrip.business.bus;

public abstract class BusObject {
    public interface AsyncCallResultListener {
        void asyncCallResult(String errorCode, Object... objects);
    }
}

// Stand-in for the older host's dialog event callback.
package ctrip.android.fragment.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}

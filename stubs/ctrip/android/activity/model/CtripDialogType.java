// Stand-in for the older host's dialog kinds: SINGLE is a dialog with one button.
package ctrip.android.activity.model;

public enum CtripDialogType {
    SINGLE
}

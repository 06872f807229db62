// Stand-in for the older host's Application accessor: the running app (the same one ctrip.base.component.CtripBaseApplication gives).
package ctrip.base.logical.component;

import android.app.Application;

public class CtripBaseApplication {
    public static Application getInstance() {
        return ctrip.base.component.CtripBaseApplication.getInstance();
    }
}

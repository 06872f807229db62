// Stand-in for the host's app controller: the window height is the display's height in pixels.
package ctrip.base.logical.component.controler;

import android.content.res.Resources;

public class CtripAppController {
    public static int getWindowHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

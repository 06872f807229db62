// Stand-in for the host's base activity: a FragmentActivity that keeps the page code and leaves the window undecorated in onCreate.
package ctrip.android.basebusiness.activity;

import androidx.fragment.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
    protected String PageCode;
    // the host's own swipe-back switch; pages that handle the edge swipe themselves turn it off
    protected boolean isSlideSwitch = true;

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }
}

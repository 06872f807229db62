// Stand-in for the host's base activity: a FragmentActivity that keeps the page code, leaves the window undecorated in onCreate, and goes back on the back key's down.
package ctrip.android.basebusiness.activity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
    protected String PageCode;
    // the host's own swipe-back switch; pages that handle the edge swipe themselves turn it off
    protected boolean isSlideSwitch = true;

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

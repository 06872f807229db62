// Stand-in for the older host's base activity: a support-library FragmentActivity.
package ctrip.android.activity;

import android.support.v4.app.FragmentActivity;

public class CtripBaseActivityV2 extends FragmentActivity {
}

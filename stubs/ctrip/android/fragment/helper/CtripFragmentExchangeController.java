// Stand-in for the older host's fragment switcher: adds a support-library fragment over the activity's content view.
package ctrip.android.fragment.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class CtripFragmentExchangeController {
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }
}

// Stand-in for the host's fragment switcher: adds a fragment over the activity's content view.
package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class CtripFragmentExchangeController {
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }
}

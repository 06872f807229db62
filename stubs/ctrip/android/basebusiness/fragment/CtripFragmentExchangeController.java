// Stand-in for the host's fragment switcher: adds a fragment over the activity's content view, removes one by tag, and
// gives the status bar's height.
package ctrip.android.basebusiness.fragment;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class CtripFragmentExchangeController {
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static int getStatuBar() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }
}

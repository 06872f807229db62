// Stand-in for the older host's base fragment: a support-library Fragment carrying the page code for tracking.
package ctrip.android.fragment;

import android.support.v4.app.Fragment;

public class CtripServiceFragment extends Fragment {
    public String PageCode;
}

// Stand-in for the host's base fragment: a plain androidx Fragment.
package ctrip.base.component;

import androidx.fragment.app.Fragment;

public class CtripServiceFragment extends Fragment {
}

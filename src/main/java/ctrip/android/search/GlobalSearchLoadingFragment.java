/*
 * Removes itself and reports completion. A caller registers a GslFragmentListener, and
 * hideFragment detaches the fragment, then calls onFinished with this fragment and false.
 */
package ctrip.android.search;

import android.support.v4.app.Fragment;

/**
 * Cover the home page adds after a shake while the nearby search runs; the page hides it again.
 */
public class GlobalSearchLoadingFragment extends Fragment {

    public interface GslFragmentListener {
        void onFinished(Object target, boolean isOpenBdMap);
    }

    /**
     * Null until setGslFragmentListener runs; hideFragment then only removes the fragment.
     */
    private GslFragmentListener listener = null;

    public void setGslFragmentListener(GslFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Removes this fragment from its manager and tells the listener it is finished, without
     * opening the map.
     */
    public void hideFragment() {
        // getFragmentManager is null while the fragment is not attached, so a repeated call only
        // notifies the listener. commitAllowingStateLoss lets the removal go through even after
        // the host has saved its state.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (listener != null) {
            listener.onFinished(this, false);
        }
    }
}

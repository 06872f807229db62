/*
 * Returns the ListView's adapter, unwrapped one level when it is a WrapperListAdapter, such as the
 * one ListView adds for header or footer views.
 */
package ctrip.android.search.util;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class ListAdapterUtil {
    public static final ListAdapter getUnwrappedAdapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            return ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}

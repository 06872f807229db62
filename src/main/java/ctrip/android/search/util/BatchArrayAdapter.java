/*
 * ArrayAdapter whose addAll notifies listeners at most once per batch even before Honeycomb, where
 * the base class has no addAll, by adding items one at a time with notification switched off.
 */
package ctrip.android.search.util;

import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;

public class BatchArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * Mirrors the base class's notify-on-change flag, for which ArrayAdapter offers no getter.
     */
    private boolean notifyOnChange = true;

    public BatchArrayAdapter(Context ctx, int textViewResourceId) {
        super(ctx, textViewResourceId);
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
        super.setNotifyOnChange(notifyOnChange);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            // remember the caller's setting so it can be restored after the batch
            boolean previousNotifyOnChange = notifyOnChange;
            setNotifyOnChange(false);
            for (T item : collection) add(item);
            setNotifyOnChange(previousNotifyOnChange);
            // When the caller had turned notification off, the batch stays silent until the caller
            // notifies.
            if (notifyOnChange) notifyDataSetChanged();
        }
    }
}

/*
 * Holds a value that may be null, with hasValue reporting non-null; wrapAll wraps each list
 * element in order, turning null elements into empty wrappers.
 */
package ctrip.android.search.util;

import java.util.ArrayList;
import java.util.List;

public class OptionalValue<T> {
    private T mValue;

    public OptionalValue(T value) {
        mValue = value;
    }

    public boolean hasValue() {
        return mValue != null;
    }

    public T getValue() {
        return mValue;
    }

    public static <T> List<OptionalValue<T>> wrapAll(List<T> values) {
        List<OptionalValue<T>> wrapped = new ArrayList<>();
        for (T value : values) {
            wrapped.add(new OptionalValue<>(value));
        }
        return wrapped;
    }

}

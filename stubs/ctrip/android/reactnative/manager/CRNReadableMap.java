// Stand-in for the ReadableMap the host's RN bridge builds from the JS arguments: backed by a java.util.Map.
package ctrip.android.reactnative.manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.Iterator;
import java.util.Map;

public class CRNReadableMap implements ReadableMap {
    private final Map<String, Object> map;

    public CRNReadableMap(Map<String, Object> map) {
        this.map = map;
    }

    public boolean hasKey(String name) {
        return map.containsKey(name);
    }

    public boolean isNull(String name) {
        return map.get(name) == null;
    }

    public boolean getBoolean(String name) {
        return (Boolean) map.get(name);
    }

    public double getDouble(String name) {
        return ((Number) map.get(name)).doubleValue();
    }

    public int getInt(String name) {
        return ((Number) map.get(name)).intValue();
    }

    public String getString(String name) {
        return (String) map.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) map.get(name);
    }

    @SuppressWarnings("unchecked")
    public ReadableMap getMap(String name) {
        Object v = map.get(name);
        return v instanceof Map ? new CRNReadableMap((Map<String, Object>) v) : (ReadableMap) v;
    }

    /**
     * An absent key gives ReadableType.Null here, the same as a key holding null, unlike React
     * Native's ReadableNativeMap, which throws NoSuchKeyException for a key it does not have.
     */
    public ReadableType getType(String name) {
        Object v = map.get(name);
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Number) return ReadableType.Number;
        if (v instanceof String) return ReadableType.String;
        if (v instanceof Map || v instanceof ReadableMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> it = map.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            public boolean hasNextKey() {
                return it.hasNext();
            }

            public String nextKey() {
                return it.next();
            }
        };
    }

    @Override
    public String toString() {
        return map.toString();
    }
}

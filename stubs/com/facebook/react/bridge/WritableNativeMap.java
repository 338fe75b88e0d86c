// Stand-in for React Native's WritableNativeMap (com.facebook.react.bridge): the WritableMap the app
// makes, here a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap implements WritableMap {

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<String, Object>(values);
    }
}

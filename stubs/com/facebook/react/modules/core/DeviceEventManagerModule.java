// Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core), whose
// RCTDeviceEventEmitter hands events to JavaScript. No JavaScript listens here: the emitter keeps
// every event it is handed, in order, so they can be read back.
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {

    public static class RCTDeviceEventEmitter {

        public static final RCTDeviceEventEmitter INSTANCE = new RCTDeviceEventEmitter();

        // Each entry: { event name, data }.
        public final List<Object[]> events = new ArrayList<Object[]>();

        public synchronized void emit(String eventName, Object data) {
            events.add(new Object[] { eventName, data });
        }
    }
}

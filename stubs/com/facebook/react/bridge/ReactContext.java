// Stand-in for React Native's ReactContext (com.facebook.react.bridge): the JavaScript host's context.
// No host runs here: getJSModule gives the one stand-in device event emitter.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> module) {
        // Every class asked for gets the same emitter, so any class the emitter is not an instance
        // of fails with ClassCastException; React Native gives each JavaScript module interface
        // its own proxy.
        return module.cast(DeviceEventManagerModule.RCTDeviceEventEmitter.INSTANCE);
    }
}

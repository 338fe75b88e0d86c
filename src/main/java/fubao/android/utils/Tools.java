/*
 * Emits a named event with its data through the RCTDeviceEventEmitter JavaScript module of a
 * ReactContext made around the given context. The data is handed on as given, with no conversion
 * here.
 */
package fubao.android.utils;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Hands events to the React Native host's device event emitter, where the JavaScript screens
 * listen for them by name.
 */
public final class Tools {

	private Tools() {
	}

	public static void sendEvent(Context context, String eventName, Object data) {
		new ReactContext(context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
				.emit(eventName, data);
	}
}

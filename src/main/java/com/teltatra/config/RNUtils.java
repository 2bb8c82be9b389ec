package com.teltatra.config;

import com.facebook.react.bridge.ReactContext;

/**
 * Sends events to JS through the React context that MqttModule hands in.
 */
public class RNUtils {
    private static ReactContext reactContext;

    public static void setReactContext(ReactContext context) {
        reactContext = context;
    }

    public static void sendEvent(String eventName, Object params) {
        reactContext.emitDeviceEvent(eventName, params);
    }

    public static void logToRN(String msg) {
        sendEvent("logToRN", msg);
    }
}

// Stand-in for React Native.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ReactContext extends ContextWrapper {
    /** With no JS here, every emitted event is kept in order as (name, payload). */
    public final BlockingQueue<Map.Entry<String, Object>> events = new LinkedBlockingQueue<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void emitDeviceEvent(String eventName, Object params) {
        events.add(Map.entry(eventName, params));
    }
}

/*
 * The constructor puts the context into RNUtils' static field before JS can call anything.
 * RNUtils.sendEvent dereferences that field, and MqttClient's events reach JS through it. A later
 * module replaces the context for every sender.
 */
package com.teltatra.mqtt;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.teltatra.config.RNUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

import javax.annotation.Nonnull;

/**
 * Hands React Native's MQTT calls to MqttClient, whose events reach JS through RNUtils.
 */
public class MqttModule extends ReactContextBaseJavaModule {

    public MqttModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        RNUtils.setReactContext(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JS finds the module under this name, as NativeModules.MqttModule.
        return "MqttModule";
    }

    @ReactMethod
    public void connectMQTT(ReadableArray mqttArr, Callback mqttCallBack) throws MqttException {
        // The tests pass a null callback and read connect results only from events.
        MqttClient.getInstance(getReactApplicationContext()).connectMQTT(mqttArr, mqttCallBack);
    }

    @ReactMethod
    public void publish(String topic, String payload, String server) {
        // server picks the connection by the server field given to connectMQTT. MqttModuleTest
        // expects an unknown one to give a toast and a logToRN event.
        MqttClient.getInstance(getReactApplicationContext()).publish(topic, payload, server);
    }

    @ReactMethod
    public void subscribe(String topic, String server) {
        MqttClient.getInstance(getReactApplicationContext()).subscribe(topic, server);
    }
}

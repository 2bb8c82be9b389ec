/*
 * Keeps one Paho asynchronous MQTT client per server over secure WebSockets and relays connection
 * state and incoming messages to React Native as EventReminder events. A single shared instance
 * holds a map from server string to client. connectMQTT fills that map, and publish and subscribe
 * look clients up by the same string, so they find a client only after a connect for that server.
 * Every event map carries a type and the server, which lets the JavaScript side tell the clients
 * apart.
 */
package com.teltatra.mqtt;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.teltatra.config.RNUtils;
import com.tt.ecoolscan.utils.ToastUtil;

import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {
    private Context context;
    private static MqttClient instance;
    /**
     * Keyed by the raw server string from the connect map, so connecting the same server again
     * replaces its entry.
     */
    private final HashMap<String, MqttAsyncClient> mqttClients;

    /**
     * Creates the shared instance on the first call, and later calls ignore their context
     * argument.
     */
    public static MqttClient getInstance(Context context) {
        if (instance == null) {
            synchronized (MqttClient.class) {
                instance = new MqttClient(context);
            }
        }
        return instance;
    }

    private MqttClient(Context context) {
        mqttClients = new HashMap<>();
        this.context = context.getApplicationContext();
    }

    /**
     * Each map in the array needs clientId, userName, password and server strings. Clients are
     * started one after another, and an empty array connects nothing.
     */
    public void connectMQTT(ReadableArray mqttArr, Callback mqttCallBack) throws MqttException {
        for (int i = 0; i < mqttArr.size(); i++) {
            connectOneMQTT(mqttArr.getMap(i), mqttCallBack);
        }
    }

    private void connectOneMQTT(ReadableMap mqttMap, Callback mqttCallBack) throws MqttException {
        String clientId = mqttMap.getString("clientId");
        String userName = mqttMap.getString("userName");
        String password = mqttMap.getString("password");
        String server = mqttMap.getString("server");
        // A second connect for the same server forcibly drops and closes the earlier client before
        // its map entry is overwritten, so only one client per server stays live.
        MqttAsyncClient old = mqttClients.get(server);
        if (old != null) {
            old.disconnectForcibly();
            old.close();
        }
        MqttAsyncClient client = new MqttAsyncClient("wss://" + server + "/mqtt", clientId, new MemoryPersistence());
        mqttClients.put(server, client);
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        //客户端自动重连
        mqttConnectOptions.setAutomaticReconnect(true);
        // With clean session off, the broker keeps the subscriptions across reconnects; the
        // connect timeout is 3 s and the keep-alive is 55 s.
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setConnectionTimeout(3);
        mqttConnectOptions.setKeepAliveInterval(55);
        mqttConnectOptions.setUserName(userName);
        mqttConnectOptions.setPassword(password.toCharArray());
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                RNUtils.logToRN("mqtt connectComplete");
                // The first connect is reported by onSuccess below, so only automatic reconnects
                // send onMqttConnect from here, which avoids a duplicate event.
                if (reconnect) {
                    WritableMap map = Arguments.createMap();
                    map.putString("type", "onMqttConnect");
                    map.putString("server", server);
                    RNUtils.sendEvent("EventReminder", map);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                RNUtils.logToRN("mqtt error connectionLost: " + cause.getMessage());
                WritableMap map = Arguments.createMap();
                map.putString("type", "onMqttOffLine");
                map.putString("server", server);
                RNUtils.sendEvent("EventReminder", map);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                try {
                    WritableMap map = Arguments.createMap();
                    map.putString("type", "onMqttReceivedMessage");
                    map.putString("topic", topic);
                    map.putString("message", message.toString());
                    map.putString("server", server);
                    RNUtils.sendEvent("EventReminder", map);
                } catch (Exception e) {
                    ToastUtil.show(context, e.getMessage());
                    RNUtils.logToRN("mqtt error messageArrived: " + e.getMessage());
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });


        try {
            // connect returns at once. Success or failure arrives on this listener as
            // onMqttConnect, or as onMqttFailure with the exception text in msg.
            client.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    RNUtils.logToRN("mqtt connect success");
                    WritableMap map = Arguments.createMap();
                    map.putString("type", "onMqttConnect");
                    map.putString("server", server);
                    RNUtils.sendEvent("EventReminder", map);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    RNUtils.logToRN("mqtt connect failure: " + server + " " + exception.getMessage());
                    WritableMap map = Arguments.createMap();
                    map.putString("type", "onMqttFailure");
                    map.putString("server", server);
                    map.putString("msg", exception.getMessage());
                    RNUtils.sendEvent("EventReminder", map);
                }
            });
        } catch (MqttException e) {
            // A connect error thrown here is only printed, so the JavaScript side gets no event
            // for it.
            e.printStackTrace();
        }
    }

    public void publish(String topic, String payload, String server) {
        try {
            // An unknown server gives a null client, and the resulting exception is caught below
            // like any other publish error, then shown as a toast and logged.
            MqttAsyncClient client = mqttClients.get(server);
            MqttMessage mqttMessage = new MqttMessage(payload.getBytes());
            // QoS 2 asks for exactly-once delivery; the payload bytes use the platform default
            // charset.
            mqttMessage.setQos(2);
            client.publish(topic, mqttMessage);
        } catch (Exception e) {
            ToastUtil.show(context, e.getMessage());
            RNUtils.logToRN(server + "mqtt publish error: " + e.getMessage());
        }
    }

    public void subscribe(String topic, String server) {
        try {
            MqttAsyncClient client = mqttClients.get(server);
            // Subscribes at QoS 2. As with publish, a missing client or a broker error ends in a
            // toast and a log entry rather than a thrown exception.
            client.subscribe(topic, 2);
        } catch (Exception e) {
            ToastUtil.show(context, e.getMessage());
            RNUtils.logToRN(server + " mqtt error subscribe: " + e.getMessage());
        }
    }
}

/*
 * Runs MqttModule against an in-process Moquette broker, started once from
 * stubs/config/moquette.conf. Results are read from the events that the stub ReactContext queues.
 * The tests share one broker, so their letter prefixes fix the order, and d, which stops the
 * broker, must run last. Each test gets a fresh context and module, so RNUtils emits into that
 * test's queue.
 */
package com.teltatra.mqtt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import io.moquette.broker.Server;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MqttClient is one instance for the process, so the steps run in name order against one broker. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MqttModuleTest {
    /**
     * Passed to connectMQTT as host:port with no scheme. Test b uses the next port, where nothing
     * listens.
     */
    private static final String SERVER = "localhost:8884";
    private static final Server broker = new Server();
    private ReactApplicationContext context;
    private MqttModule module;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker.startServer(new File("stubs/config/moquette.conf"));
    }

    @Before
    public void createModule() {
        // A new context per test starts with an empty queue, so no earlier test's events are read.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = (MqttModule) new MqttPackage().createNativeModules(context).get(0);
    }

    private void connect(String server) throws Exception {
        // nanoTime makes each clientId distinct. An MQTT broker drops an existing session when a
        // client connects with the same id.
        module.connectMQTT(JavaOnlyArray.of(JavaOnlyMap.of("clientId", "test" + System.nanoTime(), "userName", "u",
                "password", "p", "server", server)), null);
    }

    /** Waits for the next event named name, skipping others, and returns its payload. */
    private Object next(String name) throws InterruptedException {
        Map.Entry<String, Object> event;
        do {
            // poll gives null after ten silent seconds. event.getKey() then throws
            // NullPointerException, which fails the test instead of hanging it.
            event = context.events.poll(10, TimeUnit.SECONDS);
        } while (!event.getKey().equals(name));
        return event.getValue();
    }

    private ReadableMap nextReminder(String type) throws InterruptedException {
        // Connection and message events arrive under EventReminder, with their kind in type.
        // logToRN, by contrast, carries a plain string.
        ReadableMap map = (ReadableMap) next("EventReminder");
        assertEquals(type, map.getString("type"));
        return map;
    }

    @Test
    public void a_connectsAndGetsWhatItPublishes() throws Exception {
        for (String text : new String[] {"开 on", "off", "on"}) { // each connect replaces the last client
            connect(SERVER);
            // Waiting for the connect event keeps subscribe and publish from racing the
            // connection.
            assertEquals(SERVER, nextReminder("onMqttConnect").getString("server"));
            module.subscribe("dev/1", SERVER);
            module.publish("dev/1", text, SERVER);
            ReadableMap message = nextReminder("onMqttReceivedMessage");
            assertEquals("dev/1", message.getString("topic"));
            // Each text differs from the one before it, so a message left over from the previous
            // client would fail here.
            assertEquals(text, message.getString("message"));
            assertEquals(SERVER, message.getString("server"));
        }
    }

    @Test
    public void b_serverWhereNothingListensFails() throws Exception {
        // Nothing listens on 8885, so the connect must end in onMqttFailure, carrying the server
        // and a message.
        connect("localhost:8885");
        ReadableMap failure = nextReminder("onMqttFailure");
        assertEquals("localhost:8885", failure.getString("server"));
        assertNotNull(failure.getString("msg"));
    }

    @Test
    public void c_publishToUnknownServerToastsAndLogs() throws Exception {
        // nowhere:1 was never passed to connectMQTT, so publish has no connection for it.
        module.publish("dev/1", "x", "nowhere:1");
        assertTrue(((String) next("logToRN")).contains("mqtt publish error"));
        // A toast posted through a main-looper Handler, as ToastUtil does, shows only after
        // Robolectric runs the paused looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void d_brokerStoppingGoesOffline() throws Exception {
        connect(SERVER);
        nextReminder("onMqttConnect");
        // Stopping the broker drops the live connection, which is reported as onMqttOffLine.
        broker.stopServer();
        assertEquals(SERVER, nextReminder("onMqttOffLine").getString("server"));
    }
}

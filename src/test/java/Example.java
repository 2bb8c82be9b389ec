/*
 * A manual harness, driven by system properties instead of assertions. qr reads data, size and
 * fileName. mqtt reads servers (comma-separated), topic and message. Each prints what the modules
 * report. If servers or topic is missing, getProperty gives null and the split fails.
 */
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.reactlibrary.QrcodeModule;
import com.reactlibrary.QrcodePackage;
import com.teltatra.mqtt.MqttModule;
import com.teltatra.mqtt.MqttPackage;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does React Native's part only: takes the modules from their packages and calls them as JS would. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    @Test
    public void qr() {
        QrcodeModule qrcode = (QrcodeModule) new QrcodePackage().createNativeModules(context).get(0);
        qrcode.createQRCode(System.getProperty("data"), Integer.getInteger("size"), System.getProperty("fileName"),
                args -> System.out.println("callback: " + Arrays.toString(args)));
    }

    @Test
    public void mqtt() throws Exception {
        MqttModule mqtt = (MqttModule) new MqttPackage().createNativeModules(context).get(0);
        String[] servers = System.getProperty("servers").split(",");
        String topic = System.getProperty("topic");
        // Each server becomes its own entry with empty credentials. The clientId is "example" plus
        // the server, so ids differ between servers.
        mqtt.connectMQTT(JavaOnlyArray.of(Arrays.stream(servers).map(server -> JavaOnlyMap.of("clientId",
                "example" + server, "userName", "", "password", "", "server", server)).toArray()), null);
        // Lets the connect events finish before subscribing. printEvents blocks until three
        // seconds pass with no event.
        printEvents();
        for (String server : servers) {
            // Subscribing before publishing on the same server lets the message come back as a
            // received-message event.
            mqtt.subscribe(topic, server);
            mqtt.publish(topic, System.getProperty("message"), server);
        }
        printEvents();
    }

    /** Prints the events that JS would get, until none comes for three seconds. */
    private void printEvents() throws InterruptedException {
        // poll returns null on timeout, which ends the loop. A steady stream of events keeps it
        // running.
        for (Map.Entry<String, Object> e; (e = context.events.poll(3, TimeUnit.SECONDS)) != null; ) {
            System.out.println(e.getKey() + ": " + e.getValue());
        }
    }
}

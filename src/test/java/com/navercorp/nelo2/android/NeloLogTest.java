/*
 * Checks the NeloLog logger, directly and through NELOBridge, against a local server. The server
 * answers /_store with a status the test can set and no body, then queues each request body as
 * JSON. setUp clears NeloLog's static config by reflection so that every test starts
 * uninitialised. One test checks the order and fields of events at each level; the other checks
 * that a refused event is kept in app storage and sent again by the next init.
 */
package com.navercorp.nelo2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.veldemex.bridge.NELOBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.quatenex.android.commons.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class NeloLogTest {
    private HttpServer server;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between inits.
     */
    private volatile int status = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/_store", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply goes out before the body is parsed, so a body that is not JSON fails only
            // the handler and not the client's request.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            try {
                received.add(new JSONObject(body));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // NeloLog is static: each test starts from "not initialised".
        Field config = NeloLog.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
        server.stop(0);
    }

    private JSONObject next() throws InterruptedException {
        JSONObject event = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event reached the collector", event);
        return event;
    }

    @Test
    public void logsAtEachLevelReachTheCollectorOnlyAfterInit() throws Exception {
        // Logged before init: this call must not reach the collector, since the first event read
        // below has to be E1.
        NELOBridge.error("E0", "before init", "nowhere");
        NELOBridge.init(app, "unused", 0, "lineplay", "1.0", "device-1");
        NELOBridge.debug("E1", "debug message", "here");
        NELOBridge.info("E2", "info message", "here");
        NELOBridge.warn("E3", "warn message", "here");
        NELOBridge.error("E4", "error message", "here");
        NELOBridge.fatal("E5", "fatal message", "here");

        // Events must arrive in call order with matching fields; for example, i = 2 expects WARN,
        // errorCode "E3" and body "warn message".
        String[] levels = {"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};
        for (int i = 0; i < levels.length; i++) {
            JSONObject event = next();
            assertEquals(levels[i], event.getString("logLevel"));
            assertEquals("E" + (i + 1), event.getString("errorCode"));
            assertEquals(levels[i].toLowerCase() + " message", event.getString("body"));
            assertEquals("here", event.getString("location"));
            assertEquals("lineplay", event.getString("projectName"));
            assertEquals("1.0", event.getString("projectVersion"));
            assertEquals("device-1", event.getString("logSource"));
        }
    }

    @Test
    public void failedEventIsKeptOnDeviceAndSentAtNextInit() throws Exception {
        status = 500;
        // The https collector URL given here is not contacted; the request reaches the local
        // server through the override.
        NeloLog.init(app, "https://nelo-collector.example/_store", new HTTPSFactory(), "kept", "1.0", "device-1");
        NeloLog.info("E9", "refused once");
        // The 500 does not stop the request being recorded, so the first attempt is still read
        // here.
        assertEquals("refused once", next().getString("body"));

        // Polls every 20 ms for up to 10 seconds until the meta file exists and its text starts
        // with "0,1,". A timeout ends the loop silently; the later next() then fails if nothing is
        // resent.
        File meta = new File(app.getFilesDir(), "nelolog/nelo2_kept/1_0.meta");
        long deadline = System.currentTimeMillis() + 10000;
        while (!(meta.exists() && new String(Files.readAllBytes(meta.toPath())).startsWith("0,1,"))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        status = 200;
        // A second init with status 200 must resend the stored event with its body and error code
        // unchanged.
        NeloLog.init(app, "https://nelo-collector.example/_store", new HTTPSFactory(), "kept", "1.0", "device-1");
        JSONObject resent = next();
        assertEquals("refused once", resent.getString("body"));
        assertEquals("E9", resent.getString("errorCode"));
    }
}

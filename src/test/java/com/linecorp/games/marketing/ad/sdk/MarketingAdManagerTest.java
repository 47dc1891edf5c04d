/*
 * Drives the ad manager and its network layer under Robolectric against a local JDK HttpServer.
 * The server records every request and answers each path from a reply table. setUp points
 * AppConfig's server override at that server, fixes the Android ID, clears the shared manager's
 * initialized and initializing flags by reflection, and preloads an init reply. Each test then
 * calls the manager and uses await to spin the main looper until the expected callbacks or
 * requests show up. Callbacks append to results and the server appends to requests, and the
 * assertions compare those two lists.
 */
package com.linecorp.games.marketing.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.InitializeDelegate;
import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdReward;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;
import com.linecorp.games.marketing.ad.sdk.internal.manager.MarketingAdUserInfoManager;
import com.linecorp.games.marketing.ad.sdk.internal.network.NetworkManager;
import com.linecorp.games.modules.LGNetworkModule.NetworkCallback;
import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jp.quatenex.android.commons.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MarketingAdManagerTest {
    /**
     * Init reply with a map of four provider classes, a test-device flag and a per-provider server
     * config. The first test expects init to report success with this reply, even with
     * PROVIDER_GONE listed.
     */
    private static final String PROVIDERS = "{\"providers\":{"
            + "\"PROVIDER_FACEBOOK\":\"com.linecorp.games.marketing.ad.provider.facebook.MarketingAdProviderFacebook\","
            + "\"PROVIDER_APPLOVIN\":\"com.linecorp.games.marketing.ad.provider.applovin.MarketingAdProviderAppLovin\","
            + "\"PROVIDER_LFP\":\"com.linecorp.games.marketing.ad.provider.lfp.MarketingAdProviderLFP\","
            + "\"PROVIDER_GONE\":\"com.example.NoSuchProvider\"},"
            + "\"testDevice\":true,\"providerServerConfigs\":{\"PROVIDER_LFP\":{\"appId\":\"five-1\"}}}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * There is one manager per process, so its state carries over between tests; setUp resets the
     * two flags that would otherwise block a second initialize.
     */
    private final MarketingAdManager manager = MarketingAdManager.sharedInstance();
    /**
     * A new server is bound to a fresh port for each test and is stopped in tearDown.
     */
    private HttpServer server;
    /** "METHOD path body" of each request, in arrival order. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** Reply per path as "status body"; any other path answers 200 "{}". */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Callback outcomes as strings, such as "success", "error -1001" or Recorder's "name value".
     * Thread-safe lists are used because the test thread reads them while the server and the code
     * under test may append from other threads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The empty body of a GET still leaves a trailing space, so a prefix such as "GET
            // /analytics/v1.0/provider/LGPLAY/config " ends in a space and cannot match a longer
            // path.
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            // The split limit of 2 keeps spaces inside the body. For example, "503 down" gives
            // status 503 and body "down", while an unlisted path gets "200 {}".
            String[] reply = replies.getOrDefault(path, "200 {}").split(" ", 2);
            byte[] out = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Every request from the code under test goes to this server while the property is set;
        // tearDown clears it so it does not leak into other test classes.
        System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // A fixed ANDROID_ID lets the first test compare deviceId with the upper-case MD5 of
        // "a1b2c3" and originDeviceId with the raw value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The manager is one per process: let each test initialize it anew.
        for (String name : new String[] {"initialized", "initializing"}) {
            // These are looked up by name, so a renamed field fails setUp with
            // NoSuchFieldException.
            Field field = MarketingAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(manager)).set(false);
        }
        // This is the default init reply; a test replaces it by putting a new reply for the same
        // path before it calls initialize.
        replies.put("/ad/v1.0/provider/LGPLAY/ANDROID/init", "200 " + PROVIDERS);
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
        server.stop(0);
    }

    /**
     * Runs at most 500 rounds of "idle the main looper, sleep 10 ms", about five seconds in all.
     * Idling runs callbacks that the code posts to the main thread, which Robolectric would
     * otherwise hold back. The final assert prints every request seen so far, to help diagnose a
     * timeout.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; requests: " + requests, done.getAsBoolean());
    }

    /**
     * Waits for the first request whose "METHOD path " prefix matches, then returns that same
     * request, body included.
     */
    private String request(String prefix) throws InterruptedException {
        await(() -> requests.stream().anyMatch(r -> r.startsWith(prefix)));
        return requests.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    private JSONObject body(String request) throws Exception {
        // Parses from the first '{', which works because neither the method nor the path contains
        // one. A request with no JSON body makes indexOf return -1 and substring throw.
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    private void initialize(String appId) {
        // Uses the RELEASE phase and app version "3.4.0"; the delegate turns each outcome into one
        // entry in results.
        manager.initialize(context, appId, MarketingAdPhase.RELEASE, "3.4.0", new InitializeDelegate() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(MarketingAdErrors.MarketingAdError error) {
                results.add("error " + error.getCODE());
            }
        });
    }

    @Test
    public void initializeSendsInitWarmsUpTheRepliedProvidersAndFetchesAnalyticsConfig() throws Exception {
        // Expects exactly two requests: the init POST, then a GET for the analytics config.
        initialize("LGPLAY");
        await(() -> !results.isEmpty());

        assertEquals("[success]", results.toString());
        // This is checked as soon as success arrives, so the analytics request must already have
        // been received by then.
        assertEquals(2, requests.size());
        JSONObject init = body(request("POST /ad/v1.0/provider/LGPLAY/ANDROID/init "));
        // Under Robolectric the advertising ID is sent as an empty string.
        assertEquals("", init.getString("advertisingId"));
        assertEquals(NetworkManager.getInstance().md5("a1b2c3").toUpperCase(), init.getString("deviceId"));
        assertEquals("a1b2c3", init.getString("originDeviceId"));
        assertEquals("3.4.0", init.getString("appVersion"));
        assertTrue(requests.get(1).startsWith("GET /analytics/v1.0/provider/LGPLAY/config "));
    }

    @Test
    public void initializeFailsAtOnceOnAnEmptyAppIdAndOnAServerErrorThenCanBeRetried() throws Exception {
        // An empty app ID fails at once with -1001 and sends nothing, so no await is needed before
        // the asserts.
        initialize("");
        assertEquals("[error -1001]", results.toString());
        assertTrue(requests.isEmpty());

        // A 503 on init is expected to produce error -3002 and a log post to /_store whose
        // errorCode is the HTTP status "503".
        replies.put("/ad/v1.0/provider/LGPLAY/ANDROID/init", "503 down");
        initialize("LGPLAY");
        await(() -> results.size() == 2);
        assertEquals("error -3002", results.get(1));
        assertEquals("503", body(request("POST /_store ")).getString("errorCode"));

        // A third initialize with an empty provider map succeeds, which shows that a failed init
        // leaves the manager able to try again.
        replies.put("/ad/v1.0/provider/LGPLAY/ANDROID/init", "200 {\"providers\":{}}");
        initialize("LGPLAY");
        await(() -> results.size() == 3);
        assertEquals("success", results.get(2));
    }

    @Test
    public void settingTheUserKeyAgainLogsInAndReportsAFailedLogin() throws Exception {
        initialize("LGPLAY");
        await(() -> !results.isEmpty());
        // This is set only after init succeeds, so only the login call meets the 500.
        replies.put("/ad/v1.0/provider/LGPLAY/ANDROID/login", "500 boom");

        // setUserKey on an initialized manager is expected to post a login with the new key. The
        // failed login must then be logged with errorCode -1003, found anywhere in a later request
        // body.
        manager.setUserKey("user-2");

        assertEquals("user-2", body(request("POST /ad/v1.0/provider/LGPLAY/ANDROID/login ")).getString("userKey"));
        await(() -> requests.stream().anyMatch(r -> r.contains("\"errorCode\":\"-1003\"")));
    }

    @Test
    public void anAdThatIsNotLoadedIsNotReadyAndIsNotShown() throws Exception {
        // Only the user info is given an app ID here; the manager itself is never initialized in
        // this test.
        MarketingAdUserInfoManager.sharedInstance().setAppId("LGPLAY");

        // No unit was ever loaded, so both calls return false, and the failure is logged as a WARN
        // with errorCode -1004 and project name "PION".
        assertFalse(manager.isReady("LGPLAY_Reward_001"));
        assertFalse(manager.showAd(context, "LGPLAY_Reward_001"));

        JSONObject log = body(request("POST /_store "));
        assertEquals("WARN", log.getString("logLevel"));
        assertEquals("-1004", log.getString("errorCode"));
        assertEquals("PION", log.getString("projectName"));
    }

    @Test
    public void acksPostToTheirPathsAndParseTheReplies() throws Exception {
        MarketingAdUserInfoManager.sharedInstance().setAppId("LGPLAY");
        MarketingAdUserInfoManager.sharedInstance().setPhase("RELEASE");
        // Unit metadata is parsed from JSON; its unitId "unit-9" is expected back as
        // providedUnitId in the click body.
        AdUnitMeta meta = new AdUnitMeta("{\"inventoryId\":\"inv\",\"providerType\":\"PROVIDER_ADMOB\","
                + "\"unitType\":\"REWARD\",\"unitId\":\"unit-9\",\"mediationGroup\":\"g\",\"accessToken\":\"t\"}");
        AdReward reward = new AdReward();
        reward.setRewardPackageId("coins");
        reward.setAmount(5);
        // The two reward items come back as a two-element list, which Recorder records as "reward
        // 2".
        replies.put("/ad/v1.0/action/LGPLAY/inv/ANDROID/reward", "200 {\"result\":[{\"itemId\":\"c\"},{\"itemId\":\"d\"}]}");
        // The show ack is answered with 404, so its callback is expected to report "show error
        // 404".
        replies.put("/ad/v1.0/action/LGPLAY/inv/ANDROID/show", "404 none");
        NetworkManager network = NetworkManager.getInstance();

        // The long argument of each ack (10 to 50) is sent as durationTime; the click check below
        // finds 20 sent as the string "20".
        network.showAck("inv", meta, 10L, new Recorder<>("show"));
        network.clickAck("inv", meta, 20L, new Recorder<>("click"));
        network.closeAck("inv", meta, 30L, true, new Recorder<AdUserStatus>("close"));
        network.rewardAck("inv", meta, reward, 40L, new Recorder<List<AcquiredItem>>("reward"));
        network.paidAck("inv", meta, 1, "JPY", 1500000L, 50L, new Recorder<>("paid"));
        // Waits for four callback entries and six requests, which is one request more than the
        // five acks. The containsAll check below names those four entries, and none of them comes
        // from paid.
        await(() -> results.size() == 4 && requests.size() == 6);

        // containsAll ignores order, because the five acks run concurrently and may finish in any
        // order.
        assertTrue(results.toString(), results.containsAll(List.of("show error 404", "click null", "close AdUserStatus", "reward 2")));
        JSONObject click = body(request("POST /ad/v1.0/action/LGPLAY/inv/ANDROID/click "));
        assertEquals("unit-9", click.getString("providedUnitId"));
        assertEquals("20", click.getString("durationTime"));
        // The boolean passed to closeAck arrives in the body as the string "true", not a JSON
        // boolean.
        assertEquals("true", body(request("POST /ad/v1.0/action/LGPLAY/inv/ANDROID/close ")).getString("abort"));
        assertEquals("coins", body(request("POST /ad/v1.0/action/LGPLAY/inv/ANDROID/reward ")).getString("rewardPackageId"));
        // The paid value 1500000L is sent as the string "1500000".
        assertEquals("1500000", body(request("POST /ad/v1.0/supply/LGPLAY/inv/ANDROID/paid ")).getString("paidValue"));
    }

    /**
     * Turns a network result into one entry in results. A list is recorded by its size, null as
     * "null" and anything else by its simple class name, so a click with a null result gives
     * "click null" and a close gives "close AdUserStatus".
     */
    private class Recorder<T> implements NetworkCallback<T> {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onResult(T result) {
            String value = result instanceof List ? String.valueOf(((List<?>) result).size())
                    : result == null ? "null" : result.getClass().getSimpleName();
            results.add(name + " " + value);
        }

        @Override
        public void onError(NetworkException exception) {
            results.add(name + " error " + exception.getCode());
        }
    }
}

/*
 * Checks the strategy upload and the HTTP helper against a local MockWebServer. Before each test
 * the server starts on a free loopback port, its address is set as the api.host system property,
 * which the tests expect requests to use as their base, and the app is started. Afterwards the
 * property is cleared and the server shut down. The upload posts device data and forwards the
 * reply, or an error reply with code 1001, as a Unity log line, which reply() waits for and
 * strips.
 */
package com.priletec.analytics;

import static com.priletec.TestSupport.logs;
import static com.priletec.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is then read back for api.host.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort() + "/");
        startApp();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("api.host");
        server.shutdown();
    }

    static String reply() throws InterruptedException {
        // Polls up to 400 × 25 ms for a Unity log line, then asserts there is exactly one. Its
        // prefix joins the object and method names given to the upload, and what follows the
        // prefix is returned.
        for (int i = 0; i < 400 && logs("Unity").isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, logs("Unity").size());
        String message = logs("Unity").get(0);
        assertTrue(message, message.startsWith("StrategyObject.OnStrategy: "));
        return message.substring("StrategyObject.OnStrategy: ".length());
    }

    @Test
    public void deviceDataIsPostedAndTheReplyReachesTheGame() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"records\":{\"strategy\":\"1\"}}"));
        Analytics.instance().uploadAdjustUserDataToServer("StrategyObject", "OnStrategy");
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        HttpUrl url = request.getRequestUrl();
        assertTrue(url.encodedPath().endsWith("/csl/user/open/strategy"));
        assertEquals("com.priletec.color.find.master.cn", url.queryParameter("packageName"));
        assertEquals("android", url.queryParameter("deviceType"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        List<String> keys = new ArrayList<>();
        body.keys().forEachRemaining(keys::add);
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        // org.json keeps keys in the order parsed, so matching a sorted copy shows the body was
        // sent with keys in alphabetical order.
        assertEquals(sorted, keys);
        assertTrue(keys.containsAll(Arrays.asList("android_uuid", "api_level", "created_at", "device_name", "initiated_by")));
        assertEquals("1.1", body.getString("api_version"));
        assertEquals("phone", body.getString("device_type"));
        assertEquals("com.priletec.color.find.master.cn", body.getString("packageName"));
        assertEquals("{\"code\":0,\"records\":{\"strategy\":\"1\"}}", reply());
    }

    @Test
    public void serverErrorAndConnectionFailureGiveThe1001Reply() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Analytics.instance().uploadAdjustUserDataToServer("StrategyObject", "OnStrategy");
        JSONObject error = new JSONObject(reply());
        assertEquals(1001, error.getInt("code"));
        assertEquals("-2", error.getJSONObject("records").getString("strategy"));

        server.shutdown();
        // Clears the first reply, because reply() asserts there is exactly one Unity line.
        ShadowLog.clear();
        Analytics.instance().uploadAdjustUserDataToServer("StrategyObject", "OnStrategy");
        assertEquals(1001, new JSONObject(reply()).getInt("code"));
    }

    @Test
    public void getPutsEncodedParametersInTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a b", "x&y");
        params.put("n", "1");
        HttpManager.getSingleInstance().getApi("get", "path", params).execute().close();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/path?a%20b=x%26y&n=1", request.getPath());
    }
}

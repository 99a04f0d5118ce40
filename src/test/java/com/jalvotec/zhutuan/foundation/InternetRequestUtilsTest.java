/*
 * Checks how InternetRequestUtils posts a form and reports back, against an in-process HttpServer
 * on a free loopback port that api.base points at during each test. The server's handler records
 * the request URI and the decoded form fields in seen. It answers with code 1 for paths ending in
 * "/ok" and code 0 otherwise. post() sends one request and waits for either callback to fill
 * result, and each test then checks result and seen. tearDown stops the server and puts api.base
 * back as it was, so later tests see the old base.
 */
package com.jalvotec.zhutuan.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.TestSupport;
import com.jalvotec.zhutuan.utils.JWebSocketClient;
import com.obvotra.glib.utils.SharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The HTTP contract every screen rests on, against a small server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InternetRequestUtilsTest {

    /**
     * Returned for any path ending "/ok"; the success test expects onSuccess to receive exactly
     * these characters, not a parsed or trimmed form.
     */
    private static final String OK_BODY = "{\"code\":1,\"msg\":\"操作成功\",\"data\":{\"id\":\"7\"}}";

    /**
     * Bound to port 0 so the system picks a free port, which is read back through
     * getAddress().getPort().
     */
    private HttpServer server;
    private String oldBase;
    /**
     * Filled on the server's thread and read on the test thread, so the handler writes to it under
     * its lock.
     */
    private final Map<String, String> seen = new HashMap<>();
    private String seenUri;
    /**
     * Index 0 holds "success" or "error <code>", and index 1 holds the body or message; post()
     * waits until index 0 is non-null.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String form;
            try (InputStream in = ex.getRequestBody()) {
                form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (seen) {
                seenUri = ex.getRequestURI().toString();
                // An empty body splits into one piece with no "=", so it records nothing; a field
                // sent as "lng=" would still be stored, with an empty value.
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) seen.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            // Both answers go out with HTTP 200, so the error path can only come from the code
            // field in the body.
            byte[] out = (ex.getRequestURI().getPath().endsWith("/ok") ? OK_BODY
                    : "{\"code\":0,\"msg\":\"验证码错误\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which is larger than the string length for the
            // Chinese message.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Kept so tearDown can restore it; null means the property was unset, so it is cleared
        // instead.
        oldBase = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (oldBase == null) System.clearProperty("api.base");
        else System.setProperty("api.base", oldBase);
    }

    private void post(String url, Map<String, String> params) {
        Context c = RuntimeEnvironment.getApplication();
        new InternetRequestUtils(c).post(params, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both callbacks require delivery on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result[0] = "error " + code;
                result[1] = msg;
            }

            @Override
            public void onSuccess(String json) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result[0] = "success";
                result[1] = json;
            }
        });
        // post() returns only after one of the callbacks has run.
        TestSupport.waitUntil("the callback", () -> result[0] != null);
    }

    @Test
    public void successGivesWholeBodyWithTokenAndLocationPostedAtApiBase() {
        Context c = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(c, "token", "tok-123");
        SharedUtils.saveData(c, "lat", "30.5");
        // Saved as empty so the last assertion can check that an empty saved value is left out of
        // the form.
        SharedUtils.saveData(c, "lng", "");
        Map<String, String> params = new HashMap<>();
        params.put("phone", "138 0000");
        // The host here differs from api.base; the expected URI below shows that only the path and
        // query are kept and the request reaches the local server.
        post("https://app.shop.example/api/member.user/ok?from=app", params);

        assertEquals("success", result[0]);
        assertEquals(OK_BODY, result[1]);
        assertEquals("/api/member.user/ok?from=app", seenUri);
        // The space comes back through URLDecoder, so either "+" or "%20" encoding passes.
        assertEquals("138 0000", seen.get("phone"));
        assertEquals("tok-123", seen.get("token"));
        assertEquals("30.5", seen.get("lat"));
        assertFalse(seen.containsKey("lng"));
    }

    @Test
    public void errorCodeGivesCodeAndMessageAndNoTokenWhenNoneSaved() {
        post("https://app.backend.example/api/member.login/index", new HashMap<>());
        assertEquals("error 0", result[0]);
        assertEquals("验证码错误", result[1]);
        assertFalse(seen.containsKey("token"));
    }

    @Test
    public void refusedConnectionGivesMinusOne() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + port);
        post("https://app.shop.example/api/ok", new HashMap<>());
        // A refused connection maps to code -1; the message is not checked.
        assertEquals("error -1", result[0]);
    }

    @Test
    public void socketUriFollowsApiBase() {
        JWebSocketClient client = new JWebSocketClient(URI.create("wss://app.delivery-app.example/socket/"));
        // The wss address is expected to take api.base's host and port with the ws scheme, keeping
        // its own path.
        assertEquals("ws://127.0.0.1:" + server.getAddress().getPort() + "/socket/", client.getURI().toString());
    }
}

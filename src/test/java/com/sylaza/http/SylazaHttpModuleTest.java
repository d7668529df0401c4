/*
 * Runs SylazaHttpModule against a local HttpServer on a loopback port the system picks. The server
 * has three endpoints: one echoes the method, a header and the body; one delays its body; one
 * sends a long multi-byte body. Requests go in as JSON options with a recording callback, and
 * every event the module emits is appended to events. await idles the main looper until it sees an
 * event whose type, or whose ok flag as text, matches one of the given final values. The tests
 * cover the headers, chunk and end sequence, option validation, error codes, and cancelling or
 * replacing a request by id.
 */
package com.sylaza.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SylazaHttpModuleTest {
    /**
     * Each repetition holds a 2-byte, a 3-byte and a 4-byte UTF-8 character plus a hyphen, 10
     * bytes in all. 20000 repetitions give the 200,000 bytes /long sends, so chunk boundaries can
     * fall inside a character.
     */
    private static final String LONG_BODY = "ü€\uD834\uDD1E-".repeat(20000);
    private HttpServer server;
    private String base;
    private final SylazaHttpModule module = new SylazaHttpModule();
    private final List<Map<String, Object>> events = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers "<method> <X-Test header> <body>" as three writes.
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // A response length of 0 makes the JDK server send the body chunked, so the three
            // flushed writes can reach the client separately.
            exchange.sendResponseHeaders(201, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write((exchange.getRequestMethod() + " ").getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.write((exchange.getRequestHeaders().getFirst("X-Test") + " ").getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.write(body);
            }
        });
        // Sends its headers at once and its body a second and a half later.
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            // The flush sends the status line and headers before the sleep, so the client sees
            // headers 1.5 s ahead of the body.
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("late".getBytes(StandardCharsets.UTF_8));
            }
        });
        // Sends 200,000 bytes of 2-, 3- and 4-byte characters.
        server.createContext("/long", exchange -> {
            byte[] body = LONG_BODY.getBytes(StandardCharsets.UTF_8);
            // Here the exact length is declared, so the body is sent with a Content-Length instead
            // of chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private UniJSCallback recorder() {
        return new UniJSCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void invoke(Object data) {
                events.add((Map<String, Object>) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** Runs the main looper, as the host does, until a final event arrives. */
    private Map<String, Object> await(String... finalTypes) throws InterruptedException {
        // Gives up after ten seconds and sleeps 10 ms between rounds so background work can
        // progress. Matching on ok as well as type is what lets await("true") catch a cancel
        // acknowledgement.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> event : events) {
                for (String type : finalTypes) {
                    if (type.equals(event.get("type")) || type.equals(String.valueOf(event.get("ok")))) return event;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no final event: " + events);
    }

    private void request(String json) {
        module.request(JSONObject.parseObject(json), recorder());
    }

    /**
     * Joins the text of chunk events in arrival order, which rebuilds the full body of a streamed
     * response.
     */
    private String body() {
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> event : events) {
            if ("chunk".equals(event.get("type"))) text.append(event.get("text"));
        }
        return text.toString();
    }

    @Test
    public void getDeliversHeadersOneChunkAndEnd() throws Exception {
        request("{id:'g',url:'" + base + "/echo',headers:{'X-Test':'hi'}}");
        await("end");
        // Without stream, the whole body arrives as one chunk between headers and end, so there
        // are exactly three events.
        assertEquals("headers", events.get(0).get("type"));
        assertEquals(201, events.get(0).get("status"));
        // The key is "X-reply", not "X-Reply" as added, because the JDK server's Headers
        // normalises names to an initial capital followed by lowercase.
        assertEquals("yes", ((Map<?, ?>) events.get(0).get("headers")).get("X-reply"));
        assertEquals(3, events.size());
        // The echo shows that the method defaulted to GET and the custom header was sent; the body
        // is empty, so the text ends at the second space.
        assertEquals("GET hi ", events.get(1).get("text"));
        assertEquals("g", events.get(2).get("id"));
    }

    @Test
    public void postStreamsTheBodyAsChunks() throws Exception {
        // The method ' post ' arrives trimmed and upper-cased, and the non-ASCII body survives the
        // round trip as UTF-8.
        request("{id:'p',url:'" + base + "/echo',method:' post ',headers:{'X-Test':'h'},body:'héllo',stream:true}");
        await("end");
        assertEquals("POST h héllo", body());
        assertEquals("end", events.get(events.size() - 1).get("type"));
    }

    @Test
    public void longStreamArrivesWholeAcrossSplitCharacters() throws Exception {
        request("{id:'l',url:'" + base + "/long',stream:true}");
        await("end", "error");
        assertEquals("end", events.get(events.size() - 1).get("type"));
        // More than three events means the body came in several chunks, and joining them must
        // still return every character intact.
        assertTrue(events.size() > 3);
        assertEquals(LONG_BODY, body());
    }

    @Test
    public void badOptionsAreInvalidRequest() throws Exception {
        // In order, these are: missing id, missing url, empty body, unsupported method, https
        // proxy type, proxy port 0, and a non-HTTP scheme.
        String[] bad = {
            "{url:'" + base + "/echo'}",
            "{id:'x'}",
            "{id:'x',url:'" + base + "/echo',body:''}",
            "{id:'x',url:'" + base + "/echo',method:'TRACE'}",
            "{id:'x',url:'" + base + "/echo',proxy:{host:'127.0.0.1',port:8080,type:'https'}}",
            "{id:'x',url:'" + base + "/echo',proxy:{host:'127.0.0.1',port:0,type:'http'}}",
            "{id:'x',url:'ftp://127.0.0.1/file'}",
        };
        for (String options : bad) {
            // Cleared each round so await finds this request's error and not an earlier one.
            events.clear();
            request(options);
            assertEquals(options, "invalid_request", await("error").get("code"));
        }
    }

    @Test
    public void closedPortIsRefused() throws Exception {
        int port;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        request("{id:'r',url:'http://127.0.0.1:" + port + "/'}");
        assertEquals("refused", await("error").get("code"));
    }

    @Test
    public void slowServerTimesOut() throws Exception {
        // The 300 ms timeout is shorter than the 1.5 s wait before the body, even though headers
        // arrive at once.
        request("{id:'t',url:'" + base + "/slow',timeoutMs:300}");
        assertEquals("timeout", await("error").get("code"));
    }

    @Test
    public void errorRulesApplyInOrder() throws Exception {
        // classify is private, so it is reached by reflection on a request that is never started.
        java.lang.reflect.Method classify = NativeHttpRequest.class.getDeclaredMethod("classify", Throwable.class);
        classify.setAccessible(true);
        NativeHttpRequest request = new NativeHttpRequest(
                new NativeHttpRequestConfig("x", base, "GET", Map.of(), null, 0, null, false), new SylazaHttpModule().new JsEmitter("x", recorder()), r -> null);
        // Rules apply in order, and exception type comes before message. A SocketTimeoutException
        // reading "socket closed" is still timeout, while a ConnectException with that message is
        // aborted, and one mentioning 407 is proxy_auth.
        assertEquals("timeout", classify.invoke(request, new java.net.SocketTimeoutException("socket closed")));
        assertEquals("proxy_auth", classify.invoke(request, new java.net.ConnectException("HTTP 407")));
        assertEquals("aborted", classify.invoke(request, new java.net.ConnectException("socket closed")));
        // Message and type then give unreachable, tls and protocol, and a plain IOException with
        // no message falls through to network.
        assertEquals("unreachable", classify.invoke(request, new IOException("Network is unreachable")));
        assertEquals("tls", classify.invoke(request, new javax.net.ssl.SSLHandshakeException("bad")));
        assertEquals("protocol", classify.invoke(request, new java.net.ProtocolException("bad")));
        assertEquals("network", classify.invoke(request, new IOException()));
    }

    @Test
    public void cancelAcknowledgesAndStopsTheRequest() throws Exception {
        request("{id:'c',url:'" + base + "/slow'}");
        await("headers");
        // Cancel is sent once headers are in and the body is still 1.5 s away; its own callback
        // answers with ok true.
        module.cancel(JSONObject.parseObject("{id:'c'}"), recorder());
        assertEquals(true, await("true").get("ok"));
        // Waiting past the slow body's arrival shows nothing more was emitted: only the headers
        // and the cancel acknowledgement remain.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), 2, events.size());
    }

    @Test
    public void sameIdReplacesTheOlderRequest() throws Exception {
        request("{id:'s',url:'" + base + "/slow'}");
        await("headers");
        // The second request with id s replaces the first. After waiting past the slow body's
        // delay, there are four events: the old headers, then the new headers, chunk and end, with
        // no text from /slow.
        request("{id:'s',url:'" + base + "/echo',headers:{'X-Test':'new'}}");
        await("end");
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), 4, events.size());
        assertEquals("GET new ", body());
    }
}

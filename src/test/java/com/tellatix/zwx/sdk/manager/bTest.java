/*
 * Runs a small HTTP server on a free local port in a daemon thread and checks calls through b.a()
 * against it. The server records every header line and answers each request with the body hello,
 * with 404 for paths containing /missing. One test calls the blocking request directly and checks
 * the headers and the null on error. The other goes through the callback path and pumps the main
 * looper until the result arrives.
 */
package com.tellatix.zwx.sdk.manager;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class bTest {
    // A raw socket server: the requests carry headers that the JDK's own HTTP server refuses.
    private ServerSocket server;
    private String url;
    private final List<String> seenHeaders = new ArrayList<String>();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = new ServerSocket(0);
        url = "http://localhost:" + server.getLocalPort();
        // The loop runs until close() in stopServer makes accept throw, and the outer catch
        // swallows that to end the thread.
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // The request line is kept apart so its path can choose the status; only
                        // the header lines after it are recorded.
                        String request = in.readLine();
                        // Headers end at the first blank line; any request body is not read.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            // The list is shared with the test thread, so both sides lock on it.
                            synchronized (seenHeaders) {
                                seenHeaders.add(line);
                            }
                        }
                        String status = request.contains("/missing") ? "404 Not Found" : "200 OK";
                        OutputStream out = socket.getOutputStream();
                        // Content-Length 5 matches hello exactly, and Connection close ends each
                        // exchange, so each socket serves one request.
                        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello").getBytes());
                        out.flush();
                    }
                }
            } catch (Exception closed) {
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if the server is never closed.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void getReturnsBodyWithDeviceHeadersAndNullOtherwise() {
        assertEquals("hello", b.a().a(url + "/ok", ctx));
        synchronized (seenHeaders) {
            // Header lines are compared whole, so the name, the colon-space separator and the
            // value must all match exactly.
            assertTrue(seenHeaders.contains("package: zty.sdk"));
            assertTrue(seenHeaders.contains("sdkVersion: 6.0.00"));
        }
        // A 404 reply must give null even though the server still sent a body.
        assertNull(b.a().a(url + "/missing", ctx));
    }

    @Test
    public void requestInfoResultReachesCallbackOnMainThread() throws Exception {
        // A one-element array lets the anonymous callback write a result the test can read.
        final String[] result = new String[1];
        b.a().a(ctx, new com.tellatix.zwx.sdk.b.a(url + "/ok"), new IThirdCallback() {
            @Override
            public void a(String body) {
                result[0] = body;
            }
        });
        // Waits up to about five seconds, 100 rounds of 50 ms, idling the main looper each round
        // so c's onPostExecute can deliver the result.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(ctx.getMainLooper()).idle();
        }
        assertEquals("hello", result[0]);
    }
}

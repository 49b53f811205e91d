/*
 * Checks that GetFileLength asks a URL for its size and reports it to Unity as
 * jcbFinishGetFileSize. It is tried once against a live local server and once against a port with
 * nothing listening. The reply does not arrive synchronously, so it is read from the
 * UnityPlayer.TAG log after polling.
 */
package com.ZallaVio.ISOBBDownloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ISOBBDownloaderTest {
    /**
     * Waits up to about 10 seconds, in 50 ms steps, for the first Unity log entry and returns it.
     * If none arrives, get(0) throws and fails the test.
     */
    static String reply() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg;
    }

    @Test
    public void repliesTheServedContentLength() throws Exception {
        Activity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/main.obb", exchange -> {
            exchange.sendResponseHeaders(200, 1234);
            exchange.getResponseBody().write(new byte[1234]);
            exchange.close();
        });
        server.start();
        try {
            new ISOBBDownloader("OBB").GetFileLength("http://127.0.0.1:" + server.getAddress().getPort() + "/main.obb");
            assertEquals("OBB.jcbFinishGetFileSize(1234)", reply());
            // The size is also left as a string extra on the activity's intent, where other code
            // can read it after the reply.
            assertEquals("1234", activity.getIntent().getStringExtra("obbFileSize"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void repliesZeroWhenTheServerIsUnreachable() throws Exception {
        Robolectric.buildActivity(ZallaVioActivity.class).setup();
        int port;
        // Binds a socket only to obtain a free port. Try-with-resources closes it again, so
        // connecting to that port is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        new ISOBBDownloader("OBB").GetFileLength("http://127.0.0.1:" + port + "/main.obb");
        // An unreachable server is reported as a size of 0 rather than as an error.
        assertEquals("OBB.jcbFinishGetFileSize(0)", reply());
    }
}

/*
 * Tests whether HexActivity shows the ad-block dialog after repeated banner failures, depending on
 * whether the connectivity check address answers. A local HTTP server that replies 200 stands for
 * a reachable network, and a closed loopback port stands for an unreachable one.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AdBlockTest extends AppTestBase {
    /** Starts the editor with a fresh detector and lets the banner fail three loads in a row. */
    private void threeNetworkErrors(String checkAddress) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("connectivity_check_url", checkAddress).commit();
        ((AdBlockDetector) ReflectionHelpers.getStaticField(HexActivity.class, "adBlockDetector"))
                .onCheckFinished();
        Robolectric.buildActivity(HexActivity.class).setup();
        settle();
        // The main looper is advanced 60 seconds twice so delayed work posted by the activity can
        // run, and settle then drains any tasks that work started.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        settle();
    }

    @Test
    public void reachableNetworkAfterThreeAdErrorsShowsAdBlockDialog() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the check
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ok\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            threeNetworkErrors("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } finally {
            // The server stops only after the helper has settled, so the check runs while it is
            // still up.
            server.stop(0);
        }
        assertEquals(context.getString(R.string.adblock_detected), dialogMessage());
    }

    @Test
    public void unreachableNetworkShowsNoAdBlockDialog() throws IOException {
        // This is the same closed port AppTestBase stores, so the check cannot connect.
        threeNetworkErrors("http://127.0.0.1:9/");
        assertNotEquals(context.getString(R.string.adblock_detected), dialogMessage());
    }
}

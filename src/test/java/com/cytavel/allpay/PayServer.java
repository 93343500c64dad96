package com.cytavel.allpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

/** A local gateway: the app's network points at it; the pay library, set up by the start task, uses that network. */
final class PayServer {

    static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setBaseUrl(server.url("/api").toString());
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        return server;
    }

    /** Runs the main looper, its clock included, until done says so or 10 s of looper time pass. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private PayServer() {
    }
}

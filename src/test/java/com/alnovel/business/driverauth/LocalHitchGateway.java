package com.alnovel.business.driverauth;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

/** The hitch-register gateway (the OCR calls) and the bike one (the photo upload) registered at start, sent to a MockWebServer on 127.0.0.1 by the router's setting. */
final class LocalHitchGateway {

    private LocalHitchGateway() {
    }

    /** Starts the server, signs a user in and routes the gateway to the server. */
    static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
        // A client built before this config (with crypto) is dropped.
        HttpClient.getServices().remove(BizTypeEnum.HICTHREGISTERGW.getBizType());
        HttpClient.getServices().remove(BizTypeEnum.BIKE.getBizType());
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        return server;
    }

    /** Sends the gateways back to their own hosts and stops the server. */
    static void stop(MockWebServer server) throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }
}

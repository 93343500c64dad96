package com.alnovel.business.driverauth;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

/** The hitch-register gateway (the OCR calls) pointed at a MockWebServer on 127.0.0.1 through its business handler. */
final class LocalHitchGateway extends BizHandler {
    private final String url;

    private LocalHitchGateway(String url) {
        super("com.cytavel.hitchregistergw", "pro", null);
        this.url = url;
    }

    @Override protected String getApiUrl() { return url; }
    private ServerConfig config() { return ServerConfig.create("local", "", -1, ""); }
    @Override protected ServerConfig getDevConfig() { return config(); }
    @Override protected ServerConfig getFatConfig() { return config(); }
    @Override protected ServerConfig getUatConfig() { return config(); }
    @Override protected ServerConfig getVuatConfig() { return config(); }
    @Override protected ServerConfig getPreConfig() { return config(); }
    @Override protected ServerConfig getProConfig() { return config(); }
    @Override protected String getBizType() { return BizTypeEnum.HICTHREGISTERGW.getBizType(); }

    /** Starts the server, signs a user in and routes the gateway to the server. */
    static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        HandlerRegistry.getInstance().register(new LocalHitchGateway(server.url("/hitch/api/").toString()));
        GatewayRouter2.getInstance().updateConfig(BizTypeEnum.HICTHREGISTERGW.getBizType(), config, 10L, 10L);
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        return server;
    }
}

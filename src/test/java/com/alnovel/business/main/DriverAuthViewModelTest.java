package com.alnovel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnovel.business.main.vm.DriverAuthViewModel;
import com.alnovel.business.repo.model.driverAudit.AuditFailedReason;
import com.alnovel.business.repo.model.driverAudit.DriverAudit;
import com.alnovel.business.repo.model.driverAudit.DriverItemAudit;
import com.alnovel.business.repo.model.driverAudit.ModelName;
import com.alnovel.business.util.DriverAuthPrefs;
import com.amap.api.location.AMapLocation;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's audit status, asked of a local MockWebServer through the gateway's base-url setting. */
@RunWith(RobolectricTestRunner.class)
public class DriverAuthViewModelTest {

    /** The eco-taxi business handler, pointed at the local server the way each environment's handler names its host. */
    static class LocalEcotaxiHandler extends BizHandler {
        private final String url;

        LocalEcotaxiHandler(String url) {
            super("com.cytavel.ecotaxi", "pro", null);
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
        @Override protected String getBizType() { return BizTypeEnum.ECOTAXI.getBizType(); }
    }

    private MockWebServer server;
    private DriverAuthViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        HandlerRegistry.getInstance().register(new LocalEcotaxiHandler(server.url("/ecotaxi/api/").toString()));
        GatewayRouter2.getInstance().updateConfig(BizTypeEnum.ECOTAXI.getBizType(), config, 10L, 10L);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        LocationManager.getInstance().onLocationChanged(here);
        viewModel = new DriverAuthViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private void awaitStatusOtherThan(int cached) throws InterruptedException {
        for (int i = 0; i < 150 && viewModel.getAuthStatusLiveData().getValue() == cached; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void hitchAuditIsFetchedAndAPassedStatusIsStored() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"hitchAuditInfo\":"
                + "{\"auditStatus\":11,\"auditType\":2,\"driverType\":1,\"infoGuid\":\"g1\"}}}"));

        viewModel.refreshProductStatus("201");
        awaitStatusOtherThan(-1);

        // 11 counts as passed (1)
        assertEquals(Integer.valueOf(1), viewModel.getAuthStatusLiveData().getValue());
        assertEquals(1, DriverAuthPrefs.INSTANCE.obtainHitchPrefs(RuntimeEnvironment.getApplication())
                .getInt(DriverAuthPrefs.INSTANCE.authStatusKey(), -1));
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.driver.auditStatusFinal", body.getString("action"));
        // only product 202 sends audit type 3
        assertEquals("", body.getString("driverType"));
    }

    @Test
    public void ecoFailureSetsMinusTwentyWithTheMessage() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));

        viewModel.refreshProductStatus("202");
        awaitStatusOtherThan(-1);

        assertEquals(Integer.valueOf(-20), viewModel.getAuthStatusLiveData().getValue());
        assertEquals("busy", viewModel.getMessageLiveData().getValue());
        assertEquals("3", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("driverType"));
    }

    @Test
    public void loggedOutMakesNoRequest() {
        viewModel.refreshProductStatus("201");

        assertEquals(Integer.valueOf(-2), viewModel.getAuthStatusLiveData().getValue());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aPassedAuditClearsTheStoredDriverGuid() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        SharedPrefsHelper prefs = DriverAuthPrefs.INSTANCE.obtainHitchPrefs(RuntimeEnvironment.getApplication());
        prefs.putString(DriverAuthPrefs.INSTANCE.driverInfoGuidKey(), "old");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"hitchAuditInfo\":"
                + "{\"auditStatus\":1,\"auditType\":2,\"driverType\":1,\"infoGuid\":\"g2\"}}}"));

        viewModel.refreshProductStatus("201");
        for (int i = 0; i < 150 && "old".equals(prefs.getString(DriverAuthPrefs.INSTANCE.driverInfoGuidKey(), null)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("", prefs.getString(DriverAuthPrefs.INSTANCE.driverInfoGuidKey(), null));
    }

    /** An audit with model names and failure reasons survives Java serialization (as a Bundle extra does). */
    @Test
    public void anAuditWithModelNamesAndReasonsSerializes() throws Exception {
        DriverItemAudit item = new DriverItemAudit();
        item.setModelNameList(Collections.singletonList(new ModelName("car", 11)));
        item.getAuditFailNodes().add(new AuditFailedReason(2, "licence", "blurred"));
        DriverAudit audit = new DriverAudit();
        audit.setHitchAuditInfo(item);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(audit);
        DriverAudit back = (DriverAudit) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(audit, back);
    }
}

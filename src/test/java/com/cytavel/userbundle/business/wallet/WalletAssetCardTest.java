package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.home.b.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The wallet page's asset card: the module "wallet_fund" of the page "WALLET" is the card the user
 * registry registers; it shows the amounts and its balance opens the balance page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAssetCardTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        LegoEngineBridge.registerEngine();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void assetCardShowsTheAmountsAndItsBalanceOpensTheBalancePage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleKey\":\"wallet_fund\",\"moduleType\":1,"
                + "\"moduleData\":{\"balance\":\"12.50\",\"coupon\":\"3\",\"bonus\":\"8\",\"redEnvelope\":\"1.20\",\"rideCard\":2}}]}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WalletFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        View list = activity.findViewById(R.id.recycler_view_wallet);

        List<String> shown = LegoActivityTest.waitForTexts(list, 8);
        assertTrue(shown.toString(), shown.contains("12.50") && shown.contains("红包(元)") && shown.contains("1.20"));
        assertEquals("2", ((TextView) list.findViewById(R.id.walletAssetCardSubjectRideCard)
                .findViewById(R.id.tv_wallet_asset_number)).getText().toString());

        list.findViewById(R.id.walletAssetCardMoneyBalance).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity", next.getComponent().getClassName());
    }
}

package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.magiccube.MagicBoxLayoutTest;
import com.cytavel.magiccube.widget.MagicBoxLayout;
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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The wallet tab's own DSL cards: a plain module of the page "WALLET" with a DSL url and no card
 * of its own is the wallet's magic box card, which draws the style with the module's data.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletMagicBoxTest {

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
    public void dslModuleOfTheWalletPageIsDrawnByTheMagicBox() throws Exception {
        String style = "{\"type\":\"container\",\"children\":[{\"type\":\"text\",\"text\":[{\"content\":\"${title}\"}]}]}";
        String modules = "{\"code\":0,\"data\":[{\"moduleKey\":\"wallet_bank_weal\",\"dslUrl\":\""
                + server.url("/wallet_bank_weal.json") + "\",\"moduleData\":{\"title\":\"银行卡福利\"}}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith(".json") ? style : modules);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WalletFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        View list = activity.findViewById(R.id.recycler_view_wallet);

        List<String> shown = LegoActivityTest.waitForTexts(list, 1);
        assertTrue(shown.toString(), shown.contains("银行卡福利"));
        TextView title = MagicBoxLayoutTest.findText(list, "银行卡福利");
        assertNotNull(title);
        View box = title;
        while (!(box instanceof MagicBoxLayout)) {
            box = (View) box.getParent();
        }
        // The wallet's box lets its content draw past its bounds.
        assertFalse(((MagicBoxLayout) box).getClipChildren());
    }
}

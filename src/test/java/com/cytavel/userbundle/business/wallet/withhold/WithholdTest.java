package com.cytavel.userbundle.business.wallet.withhold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The withhold agreements page: its list from the gateway, a sign result broadcast turning a switch. */
@RunWith(RobolectricTestRunner.class)
public class WithholdTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-w");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static WithholdActivity open() {
        return Robolectric.buildActivity(WithholdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithholdActivity.class)).setup().get();
    }

    @Test
    public void theListShowsTheAgreementsAndASignBroadcastTurnsOne() throws Exception {
        gateway.answers.put("user.account.agreementList", "{\"code\":0,\"data\":{\"list\":["
                + "{\"name\":\"骑行车费代扣\",\"type\":\"RIDE\",\"desc\":\"骑行结束自动扣款\",\"status\":1},"
                + "{\"name\":\"打车车费代扣\",\"type\":\"CAR\",\"desc\":\"行程结束自动扣款\",\"status\":0}]}}");
        WithholdActivity page = open();
        RecyclerView list = page.findViewById(R.id.rvWithhold);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(gateway.received.containsKey("user.account.agreementList"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View ride = list.getChildAt(0);
        assertEquals("骑行车费代扣", ((TextView) ride.findViewById(R.id.tvName)).getText().toString());
        // Only an open ride agreement offers the coupon order.
        assertEquals(View.VISIBLE, ride.findViewById(R.id.actionView).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.actionView).getVisibility());

        // The pay library tells of a closed agreement: its switch turns off at once.
        Intent closed = new Intent("com.cytavel.sign.withhold").putExtra("type", "RIDE").putExtra("status", false);
        LocalBroadcastManager.getInstance(page).sendBroadcast(closed);
        shadowOf(Looper.getMainLooper()).idle();
        WithholdAdapter adapter = (WithholdAdapter) list.getAdapter();
        assertEquals(0, adapter.getItems().get(0).getStatus());
    }

    @Test
    public void aFailedListSaysWhy() throws Exception {
        gateway.answers.put("user.account.agreementList", "{\"code\":3001,\"msg\":\"系统繁忙\"}");
        WithholdActivity page = open();
        waitFor(() -> gateway.received.containsKey("user.account.agreementList") && "系统繁忙".equals(LocalGateway.toastText()));
        assertEquals("系统繁忙", LocalGateway.toastText());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rvWithhold)).getAdapter().getItemCount());
    }
}

package com.cytavel.userbundle.business.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.home.MyCreditActivity;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The credit home as its opener starts it, with the score in its "newcredit" extra: the score, the
 * band's line and colour, and the top bar's history link.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreditActivityTest {

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
    }

    private MyCreditActivity open(int score) {
        NewCreditInfo info = new NewCreditInfo();
        info.setTotalCreditPoint(score);
        info.setBzDate("2026-12-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreditActivity.class).putExtra("newcredit", info);
        return Robolectric.buildActivity(MyCreditActivity.class, intent).setup().get();
    }

    @Test
    public void showsScoreAndBandAndOpensHistory() {
        MyCreditActivity page = open(520);
        ViewGroup scoreView = page.findViewById(R.id.credit_score_view);
        assertEquals("520", ((TextView) scoreView.getChildAt(0)).getText().toString());
        assertEquals("评估时间：2026-12-01", ((TextView) scoreView.getChildAt(1)).getText().toString());
        TextView notice = page.findViewById(R.id.tv_notice);
        assertEquals("信用良好", notice.getText().toString());
        assertEquals(page.getResources().getColor(R.color.color_credit_medium), notice.getCurrentTextColor());

        TextView history = page.findViewById(R.id.topBarRightW);
        assertEquals("历史记录", history.getText().toString());
        history.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The history asks the app's gateway (a must-login command) for the score changes and lists them. */
    @Test
    public void historyListsTheChangesTheGatewayGives() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.answers.put("user.creditpoint.getCreditPointHisLogList", "{\"code\":0,\"data\":{\"lastId\":\"g1\","
                + "\"list\":[{\"slogan\":\"按时还车\",\"bzDate\":\"2026-12-01\",\"sumCreditScore\":520}]}}");
        gateway.start();
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"token\":\"t-1\"}");
        try {
            CreditHistoryActivity page = Robolectric.buildActivity(CreditHistoryActivity.class).setup().get();
            RecyclerView recycler = page.findViewById(R.id.recycler);
            LocalGateway.waitFor(() -> ((CreditHistoryAdapter) recycler.getAdapter()).getData().size() == 1);

            assertEquals("按时还车", ((NewCredit) ((CreditHistoryAdapter) recycler.getAdapter()).getData().get(0)).getSlogan());
            assertEquals("t-1", gateway.first("user.creditpoint.getCreditPointHisLogList").getString("token"));
        } finally {
            gateway.shutdown();
        }
    }

    @Test
    public void scoreBelowFourHundredIsShownAsBadInTheLowColour() {
        TextView notice = open(399).findViewById(R.id.tv_notice);
        assertEquals("信用较差", notice.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_credit_low), notice.getCurrentTextColor());
    }
}

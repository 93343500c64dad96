package com.cytavel.userbundle.business.feedback;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * /suggestions/detail opens the suggestion form for the business it names; the business picker
 * lists the server's businesses, and the advice goes out with the business and the tags picked.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRouteTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":null}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.feedback.getBusiness", "{\"code\":0,\"data\":[{\"type\":3,\"name\":\"单车\",\"commonType\":[\"开锁失败\"]},"
                                + "{\"type\":5,\"name\":\"顺风车\",\"commonType\":[\"司机迟到\",\"路线绕路\"]}]}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-f");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    @Test
    public void routeOpensTheFormAndThePickedBusinessAndTagGoWithTheAdvice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> labels = new ArrayList<>();
        labels.add("开锁失败");
        Router.createPathRequest(app, "/suggestions/detail").putExtra("business_type", 3)
                .putExtra("business_name", "单车").putExtra("business_labels", labels).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        FeedbackNewActivity form = Robolectric.buildActivity(FeedbackNewActivity.class, intent).setup().get();
        assertEquals("单车", ((TextView) form.findViewById(R.id.tv_business)).getText().toString());

        form.findViewById(R.id.rlSelectBusiness).performClick();
        Intent pickerIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectBusinessActivity picker = Robolectric.buildActivity(SelectBusinessActivity.class, pickerIntent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_select_business);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("顺风车", ((TextView) form.findViewById(R.id.tv_business)).getText().toString());

        ViewGroup tags = form.findViewById(R.id.feedIssuesLabel);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("希望增加夜间优惠");
        ((TopBar) form.findViewById(R.id.topBar)).onRightActionClick();
        waitFor(form::isFinishing);
        JSONObject advice = gateway.received.get("user.account.feedback");
        assertEquals("希望增加夜间优惠", advice.getString("content"));
        assertEquals(5, advice.getInt("businessType"));
        assertEquals("路线绕路", advice.getJSONArray("labels").getString(0));
        assertTrue(form.isFinishing());
    }
}

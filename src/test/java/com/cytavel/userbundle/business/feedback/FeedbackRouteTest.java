package com.cytavel.userbundle.business.feedback;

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
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * /suggestions/detail opens the suggestion form for the business it names; the business picker
 * lists the server's businesses, and the advice goes out with the business and the tags picked.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRouteTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.add(body);
                    if ("user.feedback.getBusiness".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":[{\"type\":3,\"name\":\"单车\",\"commonType\":[\"开锁失败\"]},"
                                + "{\"type\":5,\"name\":\"顺风车\",\"commonType\":[\"司机迟到\",\"路线绕路\"]}]}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":null}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-f");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private JSONObject request(String action) {
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                return body;
            }
        }
        return null;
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
        JSONObject advice = request("user.account.feedback");
        assertEquals("希望增加夜间优惠", advice.getString("content"));
        assertEquals(5, advice.getInt("businessType"));
        assertEquals("路线绕路", advice.getJSONArray("labels").getString(0));
        assertTrue(form.isFinishing());
    }
}

package com.cytavel.vehicle.ui.publicreview.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo;
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity;

import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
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
 * A two-choice trip review card: tapping a choice submits it through the review gateway (a local
 * server here); once accepted the card shows the choice and its host hears the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicReviewPosAndNagTextViewTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static ChooseInfo choice(int index, String desc) {
        ChooseInfo choice = new ChooseInfo();
        choice.setIndex(index);
        choice.setDesc(desc);
        return choice;
    }

    @Test
    public void tappingAChoiceSubmitsItAndShowsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":null}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicReviewView host = new PublicReviewView(activity);
        PublicReviewPosAndNagTextView page = new PublicReviewPosAndNagTextView(activity);
        host.addView(page);
        activity.setContentView(host);
        String[] answered = new String[1];
        host.setAfterAnswerCallback((index, qid) -> {
            answered[0] = index + "/" + qid;
            return kotlin.Unit.INSTANCE;
        });
        ReviewInfoEntity info = new ReviewInfoEntity();
        info.setBizType("platform");
        info.setOrderGuid("o-9");
        info.setQid("q1");
        info.setDesc("Was the driver on time?");
        info.setChooses(Arrays.asList(choice(0, "Yes"), choice(1, "No")));
        page.setData(host, info);
        TextView selected = page.findViewById(R.id.tv_selected);
        assertEquals(View.GONE, selected.getVisibility());

        page.findViewById(R.id.tv_bad).performClick();
        for (int i = 0; i < 250 && answered[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("1/q1", answered[0]);
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals("已选 「No」", selected.getText().toString());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.passenger.optReview", body.getString("action"));
        assertEquals(1, body.getInt("selectIndex"));
    }
}

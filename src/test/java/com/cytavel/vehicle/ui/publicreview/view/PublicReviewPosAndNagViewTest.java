package com.cytavel.vehicle.ui.publicreview.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.vehicle.R;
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
 * The icon review card: tapping the negative choice submits its index through the review gateway
 * (a local server here); once accepted the choice buttons give way to the thanks line.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicReviewPosAndNagViewTest {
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
    public void tappingAChoiceSubmitsItsIndexAndThanks() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":null}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicReviewView host = new PublicReviewView(activity);
        PublicReviewPosAndNagView page = new PublicReviewPosAndNagView(activity);
        host.addView(page);
        activity.setContentView(host);
        int[] answered = {-9};
        host.setAfterAnswerCallback((index, qid) -> {
            answered[0] = index;
            return kotlin.Unit.INSTANCE;
        });
        ReviewInfoEntity info = new ReviewInfoEntity();
        info.setBizType("platform");
        info.setOrderGuid("o-7");
        info.setQid("q2");
        info.setDesc("How was the ride?");
        info.setChooses(Arrays.asList(choice(3, "Good"), choice(4, "Bad")));
        page.setData(host, info, "platform");
        assertEquals("Bad", ((TextView) page.findViewById(R.id.nag_desc)).getText().toString());

        page.findViewById(R.id.nag_opt).performClick();
        for (int i = 0; i < 250 && answered[0] == -9; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals(4, answered[0]);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.nag_opt).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.option_result).getVisibility());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.passenger.optReview", body.getString("action"));
        assertEquals(4, body.getInt("selectIndex"));
    }

    @Test
    public void aRebindSubmitsTheNewQuestionsChoice() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":null}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicReviewView host = new PublicReviewView(activity);
        PublicReviewPosAndNagView page = new PublicReviewPosAndNagView(activity);
        host.addView(page);
        activity.setContentView(host);
        int[] answered = {-9};
        host.setAfterAnswerCallback((index, qid) -> {
            answered[0] = index;
            return kotlin.Unit.INSTANCE;
        });
        ReviewInfoEntity first = new ReviewInfoEntity();
        first.setChooses(Arrays.asList(choice(3, "Good"), choice(4, "Bad")));
        page.setData(host, first, "platform");
        ReviewInfoEntity second = new ReviewInfoEntity();
        second.setBizType("platform");
        second.setChooses(Arrays.asList(choice(7, "Yes"), choice(8, "No")));
        page.setData(host, second, "platform");

        page.findViewById(R.id.pos_opt).performClick();
        for (int i = 0; i < 250 && answered[0] == -9; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals(7, answered[0]);
    }
}

package com.cytavel.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.magiccube.MagicBoxLayoutTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.taskcenter.loader.container.callback.ContainerCallback;
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView;
import com.cytavel.taskcenter.loader.insert.InsertTaskLoader;
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskListener;
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The task center asks the marketing gateway for a scene's tasks and shows them with their DSL style. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {
    private static final String STYLE = "{\"type\":\"container\",\"children\":["
            + "{\"type\":\"text\",\"text\":[{\"content\":\"${taskGroupName}\"}]}]}";

    private MockWebServer server;
    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The start's own tasks set the network and marketing gateway up off the main thread.
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // The marketing gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    private TaskParams params() {
        return new TaskParams.TaskParamsBuilder().withSceneName("home").withSubSceneName("home_sign").withPageId("p1").build();
    }

    private String answer(String link) {
        return "{\"code\":0,\"data\":{\"displayStyleLink\":\"" + link + "\","
                + "\"unionTaskGroup\":{\"taskGroupName\":\"Sign in 7 days\",\"taskGroupCode\":\"g1\",\"taskUrl\":\"https://m.app.example/task\"}}}";
    }

    private void await(int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private ContainerCallback callback() {
        return new ContainerCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                events.add("failure " + code + " " + errorMsg);
            }
        };
    }

    @Test
    public void entranceShowsTheScenesTasks() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(server.url("/style/task.json").toString())));
        server.enqueue(new MockResponse().setBody(STYLE));
        TaskCenterView view = new TaskCenterView(activity);
        activity.setContentView(view);

        view.load(params(), callback());
        await(1);

        assertEquals(List.of("success"), events);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(MagicBoxLayoutTest.findText(view, "Sign in 7 days"));
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("market.growTask.queryTasks", body.getString("action"));
        assertEquals("home_sign", body.getString("subSceneNameEn"));
        assertEquals(1, body.getInt("componentType"));
    }

    @Test
    public void answerWithoutStyleFailsAndHidesTheEntrance() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"unionTaskGroup\":{\"taskGroupName\":\"x\"}}}"));
        TaskCenterView view = new TaskCenterView(activity);

        view.load(params(), callback());
        await(1);

        assertEquals(List.of("failure 0 displayStyleLink 是空"), events);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void popupShowsTheTaskWhenProcessed() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(server.url("/style/pop.json").toString())));
        server.enqueue(new MockResponse().setBody(STYLE));
        IInsertTask[] ready = new IInsertTask[1];
        InsertTaskLoader loader = TaskLoaderFactory.INSTANCE.createInsertLoader(activity, params(),
                new InsertTaskListener.EmptyInsertTaskListener() {
                    @Override
                    public void onInsertReady(IInsertTask insertTask) {
                        ready[0] = insertTask;
                        events.add("ready");
                    }
                });

        loader.load();
        await(1);
        ready[0].process();
        ShadowLooper.idleMainLooper();

        assertTrue(ready[0].isShowing());
        assertNotNull(MagicBoxLayoutTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in 7 days"));
        assertEquals(2, new JSONObject(server.takeRequest().getBody().readUtf8()).getInt("componentType"));
        // Closed, loaded again and shown again: the pop-up shows the new card.
        ShadowDialog.getLatestDialog().dismiss();
        server.enqueue(new MockResponse().setBody(answer(server.url("/style/pop.json").toString())));
        server.enqueue(new MockResponse().setBody(STYLE));
        loader.load();
        await(2);
        ready[0].process();
        ShadowLooper.idleMainLooper();
        assertNotNull(MagicBoxLayoutTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in 7 days"));
    }

    @Test
    public void popupLinkOpensAndClosesThePopup() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(server.url("/style/pop2.json").toString())));
        server.enqueue(new MockResponse().setBody("{\"type\":\"container\",\"children\":[{\"type\":\"text\","
                + "\"text\":[{\"content\":\"Go\"}],\"action\":{\"click\":{\"url\":\"${taskUrl}\"}}}]}"));
        IInsertTask[] ready = new IInsertTask[1];
        TaskLoaderFactory.INSTANCE.createInsertLoader(activity, params(), new InsertTaskListener.EmptyInsertTaskListener() {
            @Override
            public void onInsertReady(IInsertTask insertTask) {
                ready[0] = insertTask;
                events.add("ready");
            }
        }).load();
        await(1);
        ready[0].process();
        ShadowLooper.idleMainLooper();

        MagicBoxLayoutTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Go").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(false, ready[0].isShowing());
        assertEquals("https://m.app.example/task",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}

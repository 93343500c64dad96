package com.cytavel.bifrost.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A tiny app's calls to the Bifrost plugins, through the bridge service BiFrostJSBridgeRegistry registers. */
@RunWith(RobolectricTestRunner.class)
public class BiFrostPluginsTest {

    private Activity activity;
    private IBifrostJSBridgeService bridge;
    private final List<JSONObject> answers = new ArrayList<>();
    private int exits;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = Router.getService(IBifrostJSBridgeService.class);
    }

    private kotlin.Unit answer(JSONObject answer) {
        answers.add(answer);
        return kotlin.Unit.INSTANCE;
    }

    private JSONObject call(String name, String params) {
        assertTrue(bridge.callPlugin(name, activity, "2021000", JSONObject.parseObject(params), this::answer, () -> exits++));
        return answers.get(answers.size() - 1);
    }

    @Test
    public void environmentIsTheGatewaysAndUnknownNamesAreRefused() {
        JSONObject answer = call("getEnvironment", "{}");
        assertEquals(GatewayRouter.getInstance().getEnvironment(), answer.getString("environment"));
        assertFalse(bridge.callPlugin("noSuchApi", activity, null, new JSONObject(), this::answer, () -> exits++));
    }

    @Test
    public void ubtTracksKnownMethodsOnly() {
        assertTrue(call("ubt", "{\"method\":\"trackEvent\",\"eventId\":\"e1\",\"baseParams\":{\"category\":\"tiny\"}}").getBooleanValue("success"));
        assertFalse(call("ubt", "{\"method\":\"other\"}").getBooleanValue("success"));
    }

    @Test
    public void soundApiClosesTheTinyAppWhenAsked() {
        assertTrue(bridge.callPlugin("soundPlayRequest", activity, "2021000", JSONObject.parseObject("{\"method\":\"exitTinyApp\"}"),
                this::answer, () -> exits++));
        assertEquals(1, exits);
    }
}

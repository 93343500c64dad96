package com.cytavel.flutter.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostAppCompatActivity;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragment;
import com.cytavel.gateway.GatewayRouter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.talrelia.cknetworking.socketmanager.CKNetworking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The platform plugins a Flutter page calls, registered on FlutterTask's engine through GeneratedPluginRegistrant. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPlatformPluginsTest {

    /** What the channel sent back: the answers in order, or "error:<code>" / "notImplemented". */
    private static List<Object> send(String channel, String method, Map<String, Object> arguments) {
        List<Object> answers = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().send(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add("error:" + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contextGivesTheAppInfo() {
        Map<String, Object> info = (Map<String, Object>) send("platform/context", "appInfo", null).get(0);
        assertEquals("62", info.get("systemCode"));
        assertEquals(GatewayRouter.getInstance().getEnvironment(), info.get("env"));
        assertEquals(Collections.singletonList("notImplemented"), send("platform/context", "other", null));
    }

    @Test
    public void cryptoRefusesACallWithoutItsData() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("release", true);
        assertEquals("error:no data argument!", send("platform/crypto", "encrypt", arguments).get(0));
    }

    @Test
    public void cryptoDecryptsWhatItEncryptsWithTheShippedKey() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("release", true);
        arguments.put("data", "{\"n\":1}");
        arguments.put("data", send("platform/crypto", "encrypt", arguments).get(0));
        assertEquals("{\"n\":1}", send("platform/crypto", "decrypt", arguments).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tcpEventsReachTheListeningPageUntilItCancels() {
        List<Object> events = send("platform/tcp_event", "listen", null);
        Application app = RuntimeEnvironment.getApplication();
        Intent notify = new Intent(CKNetworking.Notify.ACTION_TCP_NOTIFY).setPackage(app.getPackageName())
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE, "5003")
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY, "{}");
        app.sendBroadcast(notify, CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
        ShadowLooper.idleMainLooper();
        assertEquals("5003", ((Map<String, Object>) events.get(0)).get("notifyCode"));

        send("platform/tcp_event", "cancel", null);
        app.sendBroadcast(notify, CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void platformGivesTheGatewayBodyParams() {
        Map<String, Object> params = (Map<String, Object>) send("platform/platform_plugin", "getBodyParams", null).get(0);
        assertTrue(params.containsKey("token"));
        assertEquals(GatewayRouter.getInstance().getEnvironment(), send("platform/platform_plugin", "getCurrentEnv", null).get(0));
    }

    @Test
    public void launchingAMiniProgramAnswersThePage() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("id", "gh_1");
        assertEquals(Collections.singletonList(null), send("platform/platform_plugin", "launchMiniProgram", arguments));
    }

    @Test
    public void hostScreenShowsThePageWithItsParamsAndBackClosesIt() {
        BoostFlutterActivity.SerializableMap params = new BoostFlutterActivity.SerializableMap();
        params.setMap(Collections.singletonMap("id", "7"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterHostAppCompatActivity.class)
                .putExtra("url", "/hitch/match").putExtra("url_param", params);
        ActivityController<FlutterHostAppCompatActivity> controller = Robolectric.buildActivity(FlutterHostAppCompatActivity.class, intent).setup();
        FlutterHostAppCompatActivity host = controller.get();

        Fragment page = host.getSupportFragmentManager().findFragmentByTag(FlutterHostFragment.class.getSimpleName());
        assertEquals("7", ((FlutterHostFragment) page).getUrlParams().get("id"));
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aRecreatedHostKeepsOnePage() {
        BoostFlutterActivity.SerializableMap params = new BoostFlutterActivity.SerializableMap();
        params.setMap(Collections.singletonMap("id", "7"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterHostAppCompatActivity.class)
                .putExtra("url", "/hitch/match").putExtra("url_param", params);
        ActivityController<FlutterHostAppCompatActivity> controller = Robolectric.buildActivity(FlutterHostAppCompatActivity.class, intent).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}

package com.hello.skrecharge.business.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.caltalor.business.login.entity.SKLoginByDsData;
import com.caltalor.business.login.entity.SKUserAuthData;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.cytavel.atlas.utils.PrivacyChecker;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.publicbundle.utils.DirectoryUtils;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.startup.StartupTasks;
import com.hello.skrecharge.business.common.net.ApiHosts;
import com.hello.skrecharge.business.mine.SKMineV2Fragment;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.net.InetAddress;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * The avatar from the signed-in mine tab's user row: the popup asks for the permission, the picture comes from the
 * gallery or the camera, the SK gateway (the host setting) gives the OSS policy, the picture is posted to its host and
 * the uploaded url is saved as the user's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickerTest {

    private MockWebServer server;
    private RegisterTabActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        StartupTasks.await();
        plainRequests();
        ApiHosts.setBaseUrl(server.url("/api").toString());
        final String policy = "{\"code\":0,\"data\":{\"host\":\"" + server.url("/oss") + "\",\"key\":\"head/\","
                + "\"ossaccessKeyId\":\"ak\",\"policy\":\"p\",\"signature\":\"s\"}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/oss")) {
                    return new MockResponse();
                }
                boolean isPolicy = request.getBody().clone().readUtf8().contains("oss.policy");
                return new MockResponse().setBody(isPolicy ? policy : "{\"code\":0,\"data\":{}}");
            }
        });
        SKUserAuthManager.Companion.getInstance().logout();
        SKUserAuthData auth = new SKUserAuthData();
        auth.setToken("token-1");
        SKLoginByDsData login = new SKLoginByDsData();
        login.setDs(auth);
        SKUserAuthManager.Companion.getInstance().saveLoginData(login, "13812345678");

        activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        PrivacyChecker.setAgreed(activity);
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout bar = activity.findViewById(com.cytavel.middleware.tablibrary.R.id.register_tab_llt);
        bar.getChildAt(TabManager.getInstance().getTabIndexByTag("skMine")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    /** Requests in plain text, so that the server can tell them apart; set again before the picture is handed
     * back, as a start-up task of the app may have set the client up since. */
    private static void plainRequests() {
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    /** Taps the user row, then the popup's choice; the permission screen asks for the permission, and it is granted. */
    private ShadowActivity.IntentForResult choose(int choice, String permission) {
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag(SKMineV2Fragment.class.getName());
        mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.rowSixth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        screen.onRequestPermissionsResult(1, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 25 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        plainRequests();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void writePicture(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Reads the requests up to the avatar change, then checks what was sent and saved. */
    private void assertAvatarUploaded() throws Exception {
        JSONObject policyRequest = null;
        JSONObject changeRequest = null;
        String upload = null;
        for (int i = 0; i < 3000 && changeRequest == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            // a copy: the server may still be reading this body to pick its answer
            String body = request == null ? "" : request.getBody().clone().readUtf8();
            if (request != null && request.getPath().startsWith("/oss")) {
                upload = body;
            } else if (body.contains("oss.policy")) {
                policyRequest = new JSONObject(body);
            } else if (body.contains("f.user.updateHeadUrl")) {
                changeRequest = new JSONObject(body);
            }
        }
        assertEquals("user-head", policyRequest.getString("scene"));
        assertTrue(upload.contains("name=\"OSSAccessKeyId\"") && upload.contains("name=\"key\""));
        String url = changeRequest.getString("headUrl");
        assertTrue(url, url.startsWith(server.url("/oss") + "/head/avatar"));
        for (int i = 0; i < 250 && !url.equals(SKUserAuthManager.Companion.getInstance().getSavedAvatarUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(url, SKUserAuthManager.Companion.getInstance().getSavedAvatarUrl());
    }

    @Test
    public void galleryPictureBecomesTheAvatar() throws Exception {
        ShadowActivity.IntentForResult pick = choose(com.hello.skrecharge.R.id.tv_album,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picture));

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertAvatarUploaded();
    }

    /** The camera writes the photo where the app's FileProvider uri it was handed points, and answers with no data. */
    @Test
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        ShadowActivity.IntentForResult capture = choose(com.hello.skrecharge.R.id.tv_takePhoto,
                android.Manifest.permission.CAMERA);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.caltalor.hzk.provider", output.getAuthority());
        writePicture(new FileOutputStream(new File(DirectoryUtils.getDirPath(activity), output.getLastPathSegment())));

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertAvatarUploaded();
    }
}

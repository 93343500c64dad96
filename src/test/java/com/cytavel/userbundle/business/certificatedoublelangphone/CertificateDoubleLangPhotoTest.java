package com.cytavel.userbundle.business.certificatedoublelangphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.TextView;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The bilingual id-card page as the photo page's question mark opens it (shown when the
 * "Platform" config's user_bilingual_certificate is on): both photos are uploaded, read by the
 * server (user.certificate.okrPhotoId) and confirmed (user.certificate.confirmPhotoId).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateDoubleLangPhotoTest {

    private MockWebServer server;
    private final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    private volatile String okrAnswer;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    String action = body.optString("action");
                    received.put(action, body);
                    if (action.equals("user.certificate.okrPhotoId")) {
                        return new MockResponse().setBody(okrAnswer);
                    }
                    if (body.has("image")) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://img.test/"
                                + body.optInt("image") + ".png\"}}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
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
        LoginInfo2 login = new LoginInfo2();
        login.setToken("token");
        AccountManager.getInstance().getAccountDao().setLoginState(login);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigCenterManager.setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE)
                .edit().putString("user_bilingual_certificate", "true").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void pickFromGallery(Activity page, int side, String name) throws Exception {
        page.findViewById(side).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The photo page's question mark opens the bilingual page with the name and id it was given. */
    private CertificateDoubleLangPhotoActivity openFromPhotoPage(CertificatePhotoActivity[] photoPage,
                                                                 ShadowActivity.IntentForResult[] opened) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("realName", "阿依古丽");
        bundle.putString("personalId", "650102199001011234");
        CertificatePhotoActivity.launch(host, bundle);
        photoPage[0] = Robolectric.buildActivity(CertificatePhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View questionMark = photoPage[0].findViewById(R.id.iv_user_certificate_back);
        assertEquals(View.VISIBLE, questionMark.getVisibility());
        questionMark.performClick();
        opened[0] = shadowOf(photoPage[0]).getNextStartedActivityForResult();
        assertEquals(CertificateDoubleLangPhotoActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        assertEquals(1001, opened[0].requestCode);
        return Robolectric.buildActivity(CertificateDoubleLangPhotoActivity.class, opened[0].intent).setup().get();
    }

    @Test
    public void photosAreReadThenConfirmedAndThePhotoPageCloses() throws Exception {
        okrAnswer = "{\"code\":0,\"data\":{\"prosIdPhoto\":\"https://img.test/3.png\",\"consIdPhoto\":"
                + "\"https://img.test/4.png\",\"name\":\"阿依古丽\",\"idNumber\":\"650102199001011234\","
                + "\"idValidityDate\":\"2035-01-01\"}}";
        CertificatePhotoActivity[] photoPage = new CertificatePhotoActivity[1];
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        CertificateDoubleLangPhotoActivity page = openFromPhotoPage(photoPage, opened);
        assertEquals("阿依古丽", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());

        pickFromGallery(page, R.id.rl_face, "face.png");
        assertFalse(page.findViewById(R.id.tv_user_submit).isEnabled());
        pickFromGallery(page, R.id.rl_nation, "nation.png");
        assertTrue(page.findViewById(R.id.tv_user_submit).isEnabled());

        page.findViewById(R.id.tv_user_submit).performClick();
        View retry = page.findViewById(R.id.tv_retry_submit);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        JSONObject okr = received.get("user.certificate.okrPhotoId");
        assertEquals("https://img.test/3.png", okr.getString("prosIdPhoto"));
        assertEquals("https://img.test/4.png", okr.getString("consIdPhoto"));
        assertTrue(okr.getBoolean("doubleLang"));

        retry.performClick();
        waitFor(page::isFinishing);
        JSONObject confirm = received.get("user.certificate.confirmPhotoId");
        assertEquals("阿依古丽", confirm.getString("name"));
        assertEquals("2035-01-01", confirm.getString("idValidityDate"));
        assertTrue(confirm.getBoolean("doubleLang"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(photoPage[0]).receiveResult(opened[0].intent, Activity.RESULT_OK, null);
        assertTrue(photoPage[0].isFinishing());
    }

    @Test
    public void unreadPhotosShowTheServerMessageAndNoConfirm() throws Exception {
        okrAnswer = "{\"code\":3201,\"msg\":\"照片不清晰\"}";
        CertificatePhotoActivity[] photoPage = new CertificatePhotoActivity[1];
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        CertificateDoubleLangPhotoActivity page = openFromPhotoPage(photoPage, opened);
        pickFromGallery(page, R.id.rl_face, "face.png");
        pickFromGallery(page, R.id.rl_nation, "nation.png");

        page.findViewById(R.id.tv_user_submit).performClick();
        waitFor(() -> "照片不清晰".equals(latestToastText()));
        assertEquals("照片不清晰", latestToastText());
        assertEquals(View.GONE, page.findViewById(R.id.tv_retry_submit).getVisibility());
        assertFalse(received.containsKey("user.certificate.confirmPhotoId"));
    }
}

package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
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

/**
 * The certificate photo page as its launcher opens it: a gallery photo for each side shows its
 * preview, and submit uploads both (user.account.upload) and opens the reconfirm page with the urls.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatePhotoTest {

    /** The gateway that answers each photo upload with its url (https://img.test/<image>.png), the rest by action. */
    public static class Uploads extends LocalGateway {
        @Override
        protected MockResponse answer(JSONObject body) throws Exception {
            return body.has("image") && !answers.containsKey(body.optString("action"))
                    ? new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://img.test/" + body.optInt("image") + ".png\"}}")
                    : super.answer(body);
        }
    }

    private final LocalGateway gateway = new Uploads();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        LocalGateway.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    /** Picks a gallery photo (name) for the page's side through its photo menu. */
    public static void pickFromGallery(Activity page, int side, String name) throws Exception {
        page.findViewById(side).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryPhotosGoOnToTheReconfirmPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("realName", "张三");
        bundle.putString("personalId", "110101199003077777");
        CertificatePhotoActivity.launch(host, bundle);
        Intent open = shadowOf(host).getNextStartedActivity();
        CertificatePhotoActivity page = Robolectric.buildActivity(CertificatePhotoActivity.class, open).setup().get();
        assertEquals("张三", ((TextView) page.findViewById(R.id.tv_real_name)).getText().toString());

        pickFromGallery(page, R.id.rl_user_certificate_front, "front.png");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_front_certificate_preview).getVisibility());
        assertFalse(page.findViewById(R.id.tv_submit).isEnabled());
        pickFromGallery(page, R.id.rl_user_certificate_back, "back.png");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_back_certificate_preview).getVisibility());
        assertTrue(page.findViewById(R.id.tv_submit).isEnabled());

        page.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(CertificateResultReconfirmActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("https://img.test/3.png", next.intent.getStringExtra("frontCardUrl"));
        assertEquals("https://img.test/4.png", next.intent.getStringExtra("backCardUrl"));
        assertEquals("110101199003077777", next.intent.getStringExtra("idNumber"));
    }
}

package com.cytavel.userbundle.business.certificatedoublelangphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoTest;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity;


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
 * The bilingual id-card page as the photo page's question mark opens it (shown when the
 * "Platform" config's user_bilingual_certificate is on): both photos are uploaded, read by the
 * server (user.certificate.okrPhotoId) and confirmed (user.certificate.confirmPhotoId).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateDoubleLangPhotoTest {

    private final LocalGateway gateway = new CertificatePhotoTest.Uploads();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        LocalGateway.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigCenterManager.setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE)
                .edit().putString("user_bilingual_certificate", "true").commit();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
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
        gateway.answers.put("user.certificate.okrPhotoId", "{\"code\":0,\"data\":{\"prosIdPhoto\":\"https://img.test/3.png\",\"consIdPhoto\":"
                + "\"https://img.test/4.png\",\"name\":\"阿依古丽\",\"idNumber\":\"650102199001011234\","
                + "\"idValidityDate\":\"2035-01-01\"}}");
        CertificatePhotoActivity[] photoPage = new CertificatePhotoActivity[1];
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        CertificateDoubleLangPhotoActivity page = openFromPhotoPage(photoPage, opened);
        assertEquals("阿依古丽", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());

        CertificatePhotoTest.pickFromGallery(page, R.id.rl_face, "face.png");
        assertFalse(page.findViewById(R.id.tv_user_submit).isEnabled());
        CertificatePhotoTest.pickFromGallery(page, R.id.rl_nation, "nation.png");
        assertTrue(page.findViewById(R.id.tv_user_submit).isEnabled());

        page.findViewById(R.id.tv_user_submit).performClick();
        View retry = page.findViewById(R.id.tv_retry_submit);
        LocalGateway.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        JSONObject okr = gateway.received.get("user.certificate.okrPhotoId");
        assertEquals("https://img.test/3.png", okr.getString("prosIdPhoto"));
        assertEquals("https://img.test/4.png", okr.getString("consIdPhoto"));
        assertTrue(okr.getBoolean("doubleLang"));

        retry.performClick();
        LocalGateway.waitFor(page::isFinishing);
        JSONObject confirm = gateway.received.get("user.certificate.confirmPhotoId");
        assertEquals("阿依古丽", confirm.getString("name"));
        assertEquals("2035-01-01", confirm.getString("idValidityDate"));
        assertTrue(confirm.getBoolean("doubleLang"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(photoPage[0]).receiveResult(opened[0].intent, Activity.RESULT_OK, null);
        assertTrue(photoPage[0].isFinishing());
    }

    @Test
    public void unreadPhotosShowTheServerMessageAndNoConfirm() throws Exception {
        gateway.answers.put("user.certificate.okrPhotoId", "{\"code\":3201,\"msg\":\"照片不清晰\"}");
        CertificatePhotoActivity[] photoPage = new CertificatePhotoActivity[1];
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        CertificateDoubleLangPhotoActivity page = openFromPhotoPage(photoPage, opened);
        CertificatePhotoTest.pickFromGallery(page, R.id.rl_face, "face.png");
        CertificatePhotoTest.pickFromGallery(page, R.id.rl_nation, "nation.png");

        page.findViewById(R.id.tv_user_submit).performClick();
        LocalGateway.waitFor(() -> "照片不清晰".equals(LocalGateway.toastText()));
        assertEquals("照片不清晰", LocalGateway.toastText());
        assertEquals(View.GONE, page.findViewById(R.id.tv_retry_submit).getVisibility());
        assertFalse(gateway.received.containsKey("user.certificate.confirmPhotoId"));
    }
}

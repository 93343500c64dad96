package com.alnovel.business.driverauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnovel.business.hybrid.model.OcrParseParam;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.StartupTasks;

import java.io.File;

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

/** The OCR screen: the certificate's guide (name, requirements, button) comes from the grey config the gateway answers; a confirmed photo is uploaded and recognised. */
@RunWith(RobolectricTestRunner.class)
public class OcrActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = LocalHitchGateway.start();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        LocalHitchGateway.stop(server);
    }

    @Test
    public void guideShowsTheGreyConfigAndTheConfirmedPhotoGoesForRecognition() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"ocrCardName\":\"Driving licence\","
                + "\"ocrType\":101,\"url\":\"\",\"describes\":[\"Shoot the <original>\",\"All four corners\"],"
                + "\"describeName\":\"Requirements:\"}}"));
        OcrParseParam param = new OcrParseParam();
        param.setBizScene("201");
        param.setUploadTypes(new String[]{"3", "4"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrActivity.class)
                .putExtra("key_parse_ocr_param", param);

        OcrActivity activity = Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_gide_model_name);
        for (int i = 0; i < 200 && !"Driving licence".contentEquals(name.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Driving licence", name.getText().toString());
        assertEquals("Shoot the original\nAll four corners",
                ((TextView) activity.findViewById(R.id.tv_rule)).getText().toString());
        assertEquals("Requirements:", ((TextView) activity.findViewById(R.id.tv_photo_rule)).getText().toString());
        // photo type (101): the camera button, no rotate in the guide
        assertEquals(activity.getString(R.string.btn_camera_handle),
                ((TextView) activity.findViewById(R.id.tv_button)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_rotate).getVisibility());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.register.filmOcrGrey", body.getString("action"));
        // upload code 3 is the driving licence's card type 3
        assertEquals(3, body.getInt("ocrCardType"));
        assertEquals("201", body.getString("bizScene"));

        // a photo taken and confirmed: uploaded through the bike gateway, then sent for recognition
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://img.invalid/d.jpg\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":30001,\"msg\":\"blurred\"}"));
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("path", File.createTempFile("photo", ".jpg").getPath()));
        activity.findViewById(R.id.llRoot).performClick();
        for (int i = 0; i < 200 && server.getRequestCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("upload and recognition not sent", server.getRequestCount() >= 3);
        assertEquals("user.account.upload", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        JSONObject recognize = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.register.getOcrInfo", recognize.getString("action"));
        assertEquals("https://img.invalid/d.jpg", recognize.getString("url"));
    }
}

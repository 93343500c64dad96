package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.camera.CameraHolder;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The id-card camera as the photo page opens it (the pop-up's camera choice, request 17): the guide
 * shows once a day per side, a shot is cropped to the frame, kept, and its file comes back as the
 * page's front photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class UserBackCameraTest {

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        LoginInfo2 login = new LoginInfo2();
        login.setToken("token");
        AccountManager.getInstance().getAccountDao().setLoginState(login);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void clickAfterGuard(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photoPageCameraShotComesBackAsTheFrontPhoto() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("realName", "张三");
        CertificatePhotoActivity.launch(host, bundle);
        CertificatePhotoActivity page = Robolectric.buildActivity(CertificatePhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.rl_user_certificate_front).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.camera).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UserBackCameraActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(17, open.requestCode);

        ActivityController<UserBackCameraActivity> controller =
                Robolectric.buildActivity(UserBackCameraActivity.class, open.intent).setup();
        UserBackCameraActivity camera = controller.get();
        assertEquals("请将身份证人像面置于框内，对齐边缘拍摄",
                ((TextView) camera.findViewById(R.id.tv_camera_title)).getText().toString());
        View guide = camera.findViewById(R.id.camera_tip_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("拍摄身份证人像面", ((TextView) guide.findViewById(R.id.title)).getText().toString());
        clickAfterGuard(guide.findViewById(R.id.take_picture));
        assertEquals(View.GONE, guide.getVisibility());

        clickAfterGuard(camera.findViewById(R.id.btn_camera_capture));
        Camera device = CameraHolder.getCamera();
        assertNotNull(device);
        Camera.Size size = device.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        shadowOf(device).invokePreviewCallback(frame);
        View result = camera.findViewById(R.id.ll_camera_result);
        for (int i = 0; i < 50 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.crop_image_view).getVisibility());

        clickAfterGuard(camera.findViewById(R.id.btn_camera_confirm));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent back = shadowOf(camera).getResultIntent();
        String path = UserBackCameraActivity.getImagePath(back);
        assertTrue(new File(path).isFile());

        shadowOf(page).receiveResult(open.intent, Activity.RESULT_OK, back);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_front_certificate_preview).getVisibility());

        // The guide stays away for the rest of the day on this side.
        UserBackCameraActivity again = Robolectric.buildActivity(UserBackCameraActivity.class, open.intent).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.camera_tip_view).getVisibility());
    }
}

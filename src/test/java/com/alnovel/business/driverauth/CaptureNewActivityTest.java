package com.alnovel.business.driverauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnovel.business.driverauth.camera.CameraConfigManager;
import com.alnovel.business.driverauth.camera.CameraMaskAnimation;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import kotlin.Unit;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The certificate photo screen the driver-auth page opens: frame tip, gallery pick handed back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CaptureNewActivityTest {

    private static final String PARAMS =
            "{\"type\":\"1\",\"showAlbum\":\"1\",\"subjectText\":\"driving licence, main page\",\"bizScene\":\"202\"}";

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), CaptureNewActivity.class)
                .putExtra("params", PARAMS)
                .putExtra("callbackId", "cb-7");
    }

    @Test
    public void galleryPickIsHandedBackToThePage() {
        CaptureNewActivity activity = Robolectric.buildActivity(CaptureNewActivity.class, intent()).setup().get();

        assertEquals("driving licence, main page", ((TextView) activity.findViewById(R.id.tvTip)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvGallery).getVisibility());

        LocalMedia media = new LocalMedia();
        media.setPath("/sdcard/DCIM/licence.jpg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        Intent data = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
        activity.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, data);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/licence.jpg", result.getStringExtra("path"));
        assertEquals("cb-7", result.getStringExtra("callbackId"));
        assertEquals(1, result.getIntExtra("isAlbum", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingCameraPermissionShowsTheTipFirst() {
        Robolectric.buildActivity(CaptureNewActivity.class, intent()).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_permission_storage_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_permission_camera_title).getVisibility());
    }

    /** A back sensor mounted at 90 degrees, held upright: the preview is turned by 90. */
    @Test
    public void previewFollowsTheBackSensorOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new CameraConfigManager().setCameraDisplayOrientation(activity, camera);

        assertEquals(90, shadowOf(camera).getDisplayOrientation());
    }

    /** The video mask counts down the record time it was given: two seconds end the recording after two. */
    @Test
    public void theMaskCountsDownTheSetRecordTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraMaskAnimation mask = new CameraMaskAnimation(activity);
        boolean[] finished = {false};
        mask.setRecordTime(2);

        mask.startAnimation(() -> { finished[0] = true; return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertTrue(finished[0]);
    }
}

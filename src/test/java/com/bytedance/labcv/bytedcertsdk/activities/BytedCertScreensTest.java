package com.bytedance.labcv.bytedcertsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bytedance.labcv.bytedcertsdk.R;
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager;
import com.bytedance.labcv.bytedcertsdk.model.CertConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/** The Volcengine SDK's own screens: the camera-permission step of a face check, and the ID photo screen. */
@RunWith(RobolectricTestRunner.class)
public class BytedCertScreensTest {

    private final List<Integer> codes = new ArrayList<>();

    /** A face check started as VolcFaceAuthImpl starts it; answers the screen it opens. */
    private FaceLivePreActivity startFaceCheck() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BytedFaceLiveManager.getInstance().startFaceCert(from, new CertConfig(false, false), "byted-token", "{}",
                (code, message, extra) -> codes.add(code));
        Intent pre = shadowOf(from).getNextStartedActivity();
        assertEquals(FaceLivePreActivity.class.getName(), pre.getComponent().getClassName());
        return Robolectric.buildActivity(FaceLivePreActivity.class, pre).setup().get();
    }

    @Test
    public void refusedCameraEndsTheFaceCheck() {
        FaceLivePreActivity screen = startFaceCheck();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(screen.isFinishing());
        assertEquals(List.of(-1003), codes);
    }

    @Test
    public void grantedCameraGoesOnToTheLivenessScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceLivePreActivity screen = startFaceCheck();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceLiveSDKActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("already_has_permission", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idPhotoScreenShowsItsGuideAndCancelsEmpty() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OCRTakePhotoActivity.class).putExtra("type", "back");
        OCRTakePhotoActivity screen = Robolectric.buildActivity(OCRTakePhotoActivity.class, open).setup().get();

        assertEquals(screen.getString(R.string.txt_ocr_tip_id_back),
                ((TextView) screen.findViewById(R.id.tip_textView)).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.cancel_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("status", -1));
    }

    @Test
    public void idPhotoScreenWithoutATypeShowsAnEmptyTip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OCRTakePhotoActivity.class);
        OCRTakePhotoActivity screen = Robolectric.buildActivity(OCRTakePhotoActivity.class, open).setup().get();

        assertEquals("", ((TextView) screen.findViewById(R.id.tip_textView)).getText().toString());
    }
}

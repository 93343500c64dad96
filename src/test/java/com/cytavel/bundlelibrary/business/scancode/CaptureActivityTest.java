package com.cytavel.bundlelibrary.business.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.caltalor.hzk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cytavel.scancode.camera.CameraManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("isReceiverNo", true);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void scannedTextGoesBackToTheOpener() {
        CaptureActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.received_ll).getVisibility());

        activity.handleDecodeResult(new Result("https://m.example/bike?no=8600123456", null, null, BarcodeFormat.QR_CODE), null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://m.example/bike?no=8600123456", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyScanKeepsTheScreenOpen() {
        CaptureActivity activity = open();

        activity.handleDecodeResult(new Result("", null, null, BarcodeFormat.QR_CODE), null);

        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCodeInThePreviewIsDecodedAndReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = open();
        SurfaceView surface = activity.findViewById(R.id.preview_view);

        activity.surfaceCreated(surface.getHolder());

        Camera camera = CameraManager2.get().getCamera();
        Point size = CameraManager2.get().getBestPreviewSize();
        byte[] frame = frameWithCode("8600123456", size.x, size.y);
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("8600123456", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void theCameraOpensAgainWhenTheScreenComesBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.preview_view);
        activity.surfaceCreated(surface.getHolder());

        controller.pause();
        assertNull(CameraManager2.get().getCamera());
        controller.resume();

        assertNotNull(CameraManager2.get().getCamera());
        assertNotNull(activity.getCaptureHandler());
        controller.pause();
    }

    /** A grey preview frame (NV21) with the code drawn in the centre square the decoder reads. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}

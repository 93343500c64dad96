package com.cytavel.scancode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.view.SurfaceView;

import com.cytavel.scancode.camera.CameraManager2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A camera frame holding a QR code goes through the scan view's decode thread and comes back as the code's text. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeViewDecodeTest {

    private final List<String> codes = new ArrayList<>();

    @Test
    public void previewFrameWithQrCodeIsDecoded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeView view = new ScanCodeView(activity);
        activity.setContentView(view);
        view.setOnScanCodeListener(new ScanCodeView.ScanCodeListener() {
            @Override
            public void onScanCode(int code, String result) {
                codes.add(code + " " + result);
            }

            @Override
            public void onMultiScanCode(int code, List<String> results) {
            }
        });
        view.onScanResume();
        SurfaceView surface = view.findViewById(R.id.surface_view);
        view.surfaceCreated(surface.getHolder());

        Point size = CameraManager2.get().getBestPreviewSize();
        byte[] frame = frameWithQr("https://scan.platform.example/?n=8800123", size.x, size.y);
        shadowOf(CameraManager2.get().getCamera()).invokePreviewCallback(frame);
        long end = System.currentTimeMillis() + 10_000;
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(Arrays.asList("0 https://scan.platform.example/?n=8800123"), codes);
        view.onScanPause();
    }

    /** A landscape NV21 frame: white, with the code drawn black in its centre. */
    private static byte[] frameWithQr(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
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

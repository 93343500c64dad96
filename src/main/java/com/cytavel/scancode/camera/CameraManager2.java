package com.cytavel.scancode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scan camera: opens the back camera on the scan surface, runs its preview in portrait, and
 * hands one preview frame or one auto-focus result at a time to the handler that asked for it.
 * The preview size (landscape, as the sensor gives it) is the best preview size; the camera
 * resolution is the portrait size the preview takes on screen.
 */
@SuppressWarnings("deprecation")
public final class CameraManager2 {

    private static CameraManager2 cameraManager;

    private final Context context;
    private Camera camera;
    private Point bestPreviewSize;
    private Point cameraResolution;
    private boolean previewing;
    private long autoFocusInterval = 1500L;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && bestPreviewSize != null) {
                // One frame per request: the decoder asks again once it is done with this one.
                previewHandler = null;
                handler.obtainMessage(previewMessage, bestPreviewSize.x, bestPreviewSize.y, data).sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                autoFocusHandler = null;
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), autoFocusInterval);
            }
        }
    };

    private CameraManager2(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager2(context.getApplicationContext());
        }
    }

    public static CameraManager2 get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no back camera");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            opened.release();
            throw e;
        }
        camera = opened;
        configure();
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes(), screenHeight, screenWidth);
        if (size == null) {
            size = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        bestPreviewSize = new Point(size.width, size.height);
        // Portrait on screen: the preview fills the width and keeps the sensor's aspect.
        cameraResolution = new Point(screenWidth, screenWidth * size.width / Math.max(size.height, 1));
    }

    /** The supported size whose aspect is nearest the screen's (landscape), the larger on a tie. */
    private static Camera.Size pickPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float target = width * 1f / Math.max(height, 1);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(size.width * 1f / Math.max(size.height, 1) - target);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusHandler = null;
            }
        }
    }

    public void setAutoFocusInterval(long interval) {
        autoFocusInterval = interval;
    }

    /**
     * The frame as the decoder holds it (already turned to portrait). Full-screen scanning reads
     * the whole frame; otherwise the centred square of three quarters of the shorter side.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, boolean fullScreen) {
        Rect rect;
        if (fullScreen) {
            rect = new Rect(0, 0, width, height);
        } else {
            int side = Math.min(width, height) * 3 / 4;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            rect = new Rect(left, top, left + side, top + side);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getBestPreviewSize() {
        return bestPreviewSize;
    }

    public Camera getCamera() {
        return camera;
    }
}

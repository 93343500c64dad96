// Stand-in for the Volcengine (BytedCert) face SDK's camera controller: the back camera's preview and torch
// through android.hardware.Camera.
package com.bytedance.labcv.bytedcertsdk.view.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraController {
    public Camera camera;

    public void open(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            release();
        }
    }

    public void switchTorchOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void openTorch() {
        switchTorchOn();
    }

    /** Restarts the preview with the torch off. */
    public void restartPreview() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.startPreview();
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}

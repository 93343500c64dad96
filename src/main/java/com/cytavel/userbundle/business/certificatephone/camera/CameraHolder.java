package com.cytavel.userbundle.business.certificatephone.camera;

import android.hardware.Camera;

/** The back camera of the id-card capture screen: opened by its preview, shared with the shot. */
public final class CameraHolder {
    private static Camera camera;

    private CameraHolder() {
    }

    public static Camera getCamera() {
        return camera;
    }

    /** Opens the back camera once; null when it cannot be opened. */
    public static synchronized Camera open() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return camera;
    }

    public static synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}

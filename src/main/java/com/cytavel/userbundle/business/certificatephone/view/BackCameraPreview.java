package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.userbundle.business.certificatephone.camera.CameraHolder;

/** The back camera's live picture on the id-card capture screen (a tap focuses). */
public class BackCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private boolean surfaceReady;

    public BackCameraPreview(Context context) {
        this(context, null);
    }

    public BackCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCallback();
    }

    public void addCallback() {
        getHolder().addCallback(this);
    }

    public void onStart() {
        CameraHolder.open();
        if (surfaceReady) {
            startPreview();
        }
    }

    public void onStop() {
        Camera camera = CameraHolder.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        getHolder().removeCallback(this);
        CameraHolder.release();
    }

    public void startPreview() {
        Camera camera = CameraHolder.open();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void focus() {
        Camera camera = CameraHolder.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        onStop();
    }
}

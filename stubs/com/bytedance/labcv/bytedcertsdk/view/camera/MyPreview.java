// Stand-in for the Volcengine (BytedCert) face SDK's camera preview: shows the back camera while its surface
// lives; a picture taken is decoded and handed back by the hosting screen as a JPEG data URI (status 0).
package com.bytedance.labcv.bytedcertsdk.view.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.labcv.bytedcertsdk.activities.OCRTakePhotoActivity;

public class MyPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final CameraController cameraController = new CameraController();

    public final Camera.PictureCallback pictureCallback = (data, camera) -> {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("status", 0)
                .putExtra("imageBase64", OCRTakePhotoActivity.bitmapToBase64DataUri(bitmap)));
        activity.finish();
    };

    public MyPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraController.open(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraController.release();
    }
}

/*
 * Runs a full-screen camera screen for taking a photo and reports the outcome to the caller
 * through setResult. The shutter, torch and cancel buttons are wired, and the guide image and tip
 * are chosen from the "type" extra, only after camera permission is granted; a refusal returns a
 * cancelled result. Shared fields carry state between callbacks and lifecycle steps: flashMode for
 * the torch, captureInProgress to let one capture through, and tipText for onResume to show.
 * onStop resets flashMode so the next onResume leaves the torch alone.
 */
package com.bytedance.labcv.bytedcertsdk.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.labcv.bytedcertsdk.R;
import com.bytedance.labcv.bytedcertsdk.callback.PermissionCallback;
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager;
import com.bytedance.labcv.bytedcertsdk.utils.BitmapUtils;
import com.bytedance.labcv.bytedcertsdk.utils.PermissionUtils;
import com.bytedance.labcv.bytedcertsdk.utils.UiUtils;
import com.bytedance.labcv.bytedcertsdk.view.camera.CameraController;
import com.bytedance.labcv.bytedcertsdk.view.camera.MyPreview;
import com.cytavel.atlas.utils.DoubleTapGuard;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class OCRTakePhotoActivity extends AppCompatActivity {

    private TextView tipTextView;
    Resources resources;
    MyPreview cameraPreview = null;
    ImageView takePhotoButton;
    Button cancelButton;
    String photoType;
    ImageView guideImageView;
    ImageView torchButton; // 闪光灯按钮

    private BytedFaceLiveManager faceLiveManager;
    /**
     * Static, so its entries are shared by every instance and stay in memory after the activity
     * finishes.
     */
    public static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Portrait or square input (width <= height) goes through getExpectBitmap with 800, landscape
     * through scaleBitmapByMaxSide with 800; a 1080x1920 bitmap takes the first branch, 1920x1080
     * the second. The result is compressed as JPEG at quality 85, Base64-encoded with NO_WRAP so
     * the string has no line breaks, and prefixed with the JPEG data-URI header. The bitmap must
     * be non-null because its size is read first.
     */
    public static String bitmapToBase64DataUri(Bitmap bitmap) {
        Bitmap bitmap1;
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            bitmap1 = BitmapUtils.getExpectBitmap(800, bitmap);
        } else {
            bitmap1 = BitmapUtils.scaleBitmapByMaxSide(bitmap, 800);
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        String base64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return "data:image/jpeg;base64," + base64;
    }

    /**
     * Stays null for a missing or unknown type, in which case onResume shows an empty tip.
     */
    String tipText = null;

    /**
     * -1 means no torch choice since the last onStop, 0 off, 1 on. Only buttons wired after
     * permission is granted set 0 or 1, so cameraPreview is set whenever onResume acts on them.
     */
    int flashMode = -1;// -1, 0, 1

    /**
     * Set to 1 when a capture is requested and reset to 0 only in onResume, so later shutter taps
     * are ignored until the activity resumes.
     */
    int captureInProgress = 0; // 0, 1

    /**
     * Only stores the result; each caller finishes the activity afterwards, and the result must be
     * set first for the caller to receive it. Success gives status 0 with the image under
     * RESULT_OK, failure gives status 1 with an empty image under RESULT_CANCELED.
     */
    final void finishWithResult(boolean ok, String imageBase64) {
        Intent intent = new Intent();
        if (ok) {
            intent.putExtra("status", 0);
            intent.putExtra("imageBase64", imageBase64);
            setResult(RESULT_OK, intent);
        } else {
            intent.putExtra("status", 1);
            intent.putExtra("imageBase64", "");
            setResult(RESULT_CANCELED, intent);
        }
    }


    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, which closes the activity.
        finishWithResult(false, "");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setFullScreen(this);

        setContentView(R.layout.ocr_take_photo_sdk_layout);
        faceLiveManager = BytedFaceLiveManager.getInstance();

        // Looked up before the permission check, like torchButton, so onResume can set the torch
        // icon even before permission is granted.
        guideImageView = findViewById(R.id.guide_image_view);

        torchButton = findViewById(R.id.torch_button);

        resources = getResources();

        PermissionUtils.checkPermissionAndStart(this, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void allow() {
                cameraPreview = findViewById(R.id.camera_preview);

                takePhotoButton = findViewById(R.id.take_photo_button);
                takePhotoButton.setOnClickListener(new View.OnClickListener() {
                    private final DoubleTapGuard cTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!cTapGuard.isNotDoubleTap()) return;
                        // Click handlers already run on the UI thread, so runOnUiThread executes
                        // this body at once.
                        OCRTakePhotoActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (captureInProgress != 0) return;
                                captureInProgress = 1;
                                if (cameraPreview != null) {
                                    CameraController cameraController = cameraPreview.cameraController;
                                    Camera.PictureCallback pictureCallback = cameraPreview.pictureCallback;
                                    try {
                                        if (cameraController.camera != null) {
                                            // In this four-argument form no shutter, raw or
                                            // postview callback is registered, and pictureCallback
                                            // receives the JPEG data. A null camera or a thrown
                                            // exception leaves captureInProgress at 1 until
                                            // onResume.
                                            cameraController.camera.takePicture(null, null, null, pictureCallback);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });

                cancelButton = findViewById(R.id.cancel_button);

                Drawable flashOffDrawable = getResources().getDrawable(R.drawable.ocr_torch_off);
                torchButton.setImageDrawable(flashOffDrawable);

                photoType = getIntent().getStringExtra("type");
                // A null extra becomes the empty string because switching on a null String throws
                // NullPointerException. It then hits default, which keeps the layout's guide image
                // and leaves tipText null.
                switch (photoType == null ? "" : photoType) {
                    case "front":
                        Drawable frontIdGuideDrawable = resources.getDrawable(R.drawable.ocr_guide_front);
                        guideImageView.setImageDrawable(frontIdGuideDrawable);
                        tipText = getString(R.string.txt_ocr_tip_id_front);
                        break;
                    case "back":
                        Drawable backIdGuideDrawable = resources.getDrawable(R.drawable.ocr_guide_back);
                        guideImageView.setImageDrawable(backIdGuideDrawable);
                        tipText = getString(R.string.txt_ocr_tip_id_back);
                        break;
                    case "hold":
                        Drawable holdGuideDrawable = resources.getDrawable(R.drawable.ocr_guide_hold);
                        guideImageView.setImageDrawable(holdGuideDrawable);
                        tipText = getString(R.string.txt_ocr_tip_id_hold);
                        break;
                    default:
                        break;
                }

                torchButton.setOnClickListener(new View.OnClickListener() {
                    private final DoubleTapGuard cTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!cTapGuard.isNotDoubleTap()) return;

                        // Both -1 and 0 turn the torch on. Turning it off restarts the preview
                        // instead of calling a torch-off method.
                        if (flashMode != 1) {
                            flashMode = 1;

                            Drawable flashOnDrawable = resources.getDrawable(R.drawable.ocr_torch_on);
                            torchButton.setImageDrawable(flashOnDrawable);
                            runOnUiThread(() -> {
                                try {
                                    // A camera failure only prints a stack trace; the icon and
                                    // flashMode already show the torch as on.
                                    cameraPreview.cameraController.switchTorchOn();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        } else {
                            if (flashMode == 1) {
                                flashMode = 0;
                                Drawable flashOffDrawable = resources.getDrawable(R.drawable.ocr_torch_off);
                                torchButton.setImageDrawable(flashOffDrawable);
                                restartPreview();
                            }
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    private final DoubleTapGuard cTapGuard = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if (!cTapGuard.isNotDoubleTap()) return;

                        // Turns the torch off through a preview restart before the cancelled
                        // result is set and the activity finishes.
                        if (flashMode == 1) {
                            flashMode = 0;
                            restartPreview();
                        }
                        finishWithResult(false, "");
                        finish();
                    }
                });
            }

            @Override
            public void deny() {
                finishWithResult(false, "");
                finish();
            }
        });
    }

    /**
     * Dereferences cameraPreview, so it is reached only from handlers that exist after permission
     * is granted.
     */
    public final void restartPreview() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraPreview.cameraController.restartPreview();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(OCRTakePhotoActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int screenWidth = UiUtils.getScreenWidth(this);
        tipTextView = findViewById(R.id.tip_textView);
        // Shifts the tip left by three tenths of the screen width plus dp2px(19) (4.75 * 4). On a
        // 1080 px wide screen that is 324 plus dp2px(19), truncated to int after the sum.
        int left = (int) (screenWidth / 10.0 * 3 + UiUtils.dp2px(this, 4.75f * 4));
        tipTextView.setTranslationX(-left);
        if (tipText != null) {
            tipTextView.setText(tipText);
        } else {
            tipTextView.setText("");
        }
        // Every resume re-arms the shutter for another capture.
        captureInProgress = 0;
        // 1 reopens the torch, 0 restarts the preview so it stays off, and -1 (first start or
        // after onStop) leaves the camera untouched.
        if (flashMode == 1) {
            cameraPreview.cameraController.openTorch();
        } else if (flashMode == 0) {
            cameraPreview.cameraController.restartPreview();
        }
        // The icon shows off for -1 and 0 and on only for 1.
        if (flashMode != 1) {
            Drawable flashOffDrawable = getResources().getDrawable(R.drawable.ocr_torch_off);
            torchButton.setImageDrawable(flashOffDrawable);
        } else {
            if (flashMode == 1) {
                Drawable flashOnDrawable = getResources().getDrawable(R.drawable.ocr_torch_on);
                torchButton.setImageDrawable(flashOnDrawable);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next onResume neither reopens the torch nor restarts the preview, and it shows the
        // off icon.
        flashMode = -1;
    }
}

/*
 * Shows a blank screen whose only job is to get camera permission before live face detection
 * starts. onCreate records whether permission was already held and then asks PermissionUtils to
 * check or request it. The system's answer arrives in onRequestPermissionsResult, which passes it
 * back to the same helper. The allow callback logs a permit event and opens FaceLiveSDKActivity;
 * deny logs the refusal and reports a no-camera-permission error to BytedFaceLiveManager, and this
 * screen finishes in both cases.
 */
package com.bytedance.labcv.bytedcertsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.labcv.bytedcertsdk.callback.PermissionCallback;
import com.bytedance.labcv.bytedcertsdk.constants.FaceLiveConstants;
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager;
import com.bytedance.labcv.bytedcertsdk.net.BDResponse;
import com.bytedance.labcv.bytedcertsdk.utils.EventLogUtils;
import com.bytedance.labcv.bytedcertsdk.utils.PermissionUtils;
import com.bytedance.labcv.bytedcertsdk.utils.UiUtils;

import java.util.HashMap;

/**
 * 扫脸认证引导页，用于申请相机权限
 */
public class FaceLivePreActivity extends AppCompatActivity {
    /**
     * Captured in onCreate before any request is made, so it tells FaceLiveSDKActivity whether
     * permission existed before this screen asked for it.
     */
    boolean hasPermission;
    /**
     * Public so other code can set it; when true, the next onResume clears it and runs the
     * permission request again.
     */
    public boolean needsPermissionRetry = false;
    boolean faceLiveStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = new LinearLayout(this);
        this.setContentView(viewGroup);
        hasPermission = PermissionUtils.checkHasPermission(this, null);
        UiUtils.changeStatusBarColor("#ffffffff", this);
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        PermissionUtils.checkPermissionAndStartFaceLive(this, new PermissionCallback() {
            @Override
            public void allow() {
                HashMap<String, String> params = new HashMap<>();
                params.put("camera_permit", "1");
                params.put("detection_type", "motion");
                EventLogUtils.onEvent("face_detection_camera_permit", params);

                Intent intent = new Intent(FaceLivePreActivity.this, FaceLiveSDKActivity.class);
                // Carries the pre-request permission state to the next screen.
                intent.putExtra("already_has_permission", hasPermission);
                FaceLivePreActivity.this.startActivity(intent);
                faceLiveStarted = true;
                FaceLivePreActivity.this.finish();
            }

            @Override
            public void deny() {
                // finish() only marks the activity to close, so the event and the error result
                // below are still sent.
                finish();

                HashMap<String, String> params = new HashMap<>();
                params.put("camera_permit", "0");
                params.put("detection_type", "motion");
                EventLogUtils.onEvent("face_detection_camera_permit", params);

                BDResponse response = new BDResponse(FaceLiveConstants.ErrorInfo.NO_CAMERA_PERMISSION);
                BytedFaceLiveManager.getInstance().onFaceLiveFinish(response);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(FaceLivePreActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsPermissionRetry) {
            // Cleared before the request so later resumes do not repeat it unless the flag is set
            // again.
            needsPermissionRetry = false;
            requestCameraPermission();
        }
    }
}

/*
 * Bottom popup that offers the camera or the gallery as the photo source, with close and cancel
 * buttons. onClick passes taps through a DoubleTapGuard, then to cameraPermission or
 * photoPermission. Each of these hides the popup, checks its runtime permission and, once the
 * permission is held, calls the listener's onCameraClick or onGalleryClick. A missing permission
 * is requested through PlatformPermission; on denial with a rationale, a settings dialog re-checks
 * before notifying. dismiss() clears the stored context, and each path checks context before
 * calling the listener.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.permission.PermissionMessages;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UserCameraPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView titleView;
    private CameraPopupListener listener;
    /**
     * Set to null by dismiss(); each permission path checks it before notifying the listener.
     */
    private Context context;
    private final String cameraNecessaryPermissions = Manifest.permission.CAMERA;
    private final String photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * One guard is shared by all four buttons, so a fast second tap on any of them is dropped.
     */
    private final DoubleTapGuard doubleTap;

    public UserCameraPopup(Context context) {
        super(context);
        this.context = context;
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        titleView = findViewById(R.id.title);
        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);
        doubleTap = new DoubleTapGuard();
    }

    private void cameraPermission() {
        // dismiss(false) is the base-class overload that takes an animation flag; it hides the
        // popup without the slide-out before any permission UI appears.
        dismiss(false);
        // The combined condition also catches a null context, so the request below, which reads
        // resources from it, is never made without one; the inner check then returns without
        // notifying.
        if (context == null
                || AndPermission.hasPermissions(context, cameraNecessaryPermissions)) {
            if (context == null) {
                return;
            }
            if (listener != null) {
                listener.onCameraClick();
            }
            return;
        }
        PlatformPermission.getInstance().requestPermission(context, context.getResources().getString(R.string.permission_camera_title), context.getResources().getString(R.string.permission_camera_desc), new PlatformPermissionCallback() {


            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);
                if (context == null) {
                    return;
                }
                if (listener != null) {
                    listener.onCameraClick();
                }
            }

            @Override
            public void onDenied(boolean shouldShowRequestPermissionRationale, List<String> permission, List<String> noMorePermission) {
                super.onDenied(shouldShowRequestPermissionRationale, permission, noMorePermission);
                if (shouldShowRequestPermissionRationale) {
                    // 去开启
                    PermissionMessages.showSettingsDialog(context, permission, () -> {
                        // The settings callback re-checks the permission because the user may come
                        // back from settings without granting it, in which case nothing is sent.
                        if (AndPermission.hasPermissions(context, cameraNecessaryPermissions)
                                ) {
                            if (context == null) {
                                return;
                            }
                            if (listener != null) {
                                listener.onCameraClick();
                            }
                            return;
                        }
                    }, null, true);
                    return;
                }
            }
        }, Manifest.permission.CAMERA);

    }


    private void photoPermission() {
        dismiss(false);
        // Same flow as cameraPermission, but for READ_EXTERNAL_STORAGE and the gallery callback.
        if (context == null
                || AndPermission.hasPermissions(context, photoNecessaryPermissions)
                ) {
            if (context == null) {
                return;
            }
            if (listener != null) {
                listener.onGalleryClick();
            }
            return;
        }
        PlatformPermission.getInstance().requestPermission(context, context.getResources().getString(R.string.permission_read_title), context.getResources().getString(R.string.permission_read_desc), new PlatformPermissionCallback() {


            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);
                if (context == null) {
                    return;
                }
                if (listener != null) {
                    listener.onGalleryClick();
                }
            }

            @Override
            public void onDenied(boolean shouldShowRequestPermissionRationale, List<String> permission, List<String> noMorePermission) {
                super.onDenied(shouldShowRequestPermissionRationale, permission, noMorePermission);
                if (shouldShowRequestPermissionRationale) {
                    // 去开启
                    PermissionMessages.showSettingsDialog(context, permission, () -> {
                        if (AndPermission.hasPermissions(context, photoNecessaryPermissions)
                                ) {
                            if (context == null) {
                                return;
                            }
                            if (listener != null) {
                                listener.onGalleryClick();
                            }
                            return;
                        }
                    }, null, true);
                    return;
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.module_user_popup_camera);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the content up from one full parent height below its place (y from 1f to 0) over
        // 500 ms.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // Mirror of the show animation: y goes from 0 to 1f, moving the content down out of the
        // parent over 500 ms.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Returns this so that setup can be chained with setTitle before showing.
     */
    public UserCameraPopup setUserCameraPopClickListener(CameraPopupListener listener) {
        this.listener = listener;
        return this;
    }

    public UserCameraPopup setTitle(String title) {
        // A null or empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)
                && titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.context = null;
    }

    @Override
    public void onClick(View view) {
        // A tap the guard rejects is ignored for every button.
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.camera) {
            cameraPermission();
        } else if (id == R.id.photo) {
            photoPermission();
        } else if (id == R.id.cancel
                || id == R.id.close) {
            dismiss();
        }
    }

}

/*
 * Bottom popup with take-photo, album and cancel choices. Choosing photo or album closes the popup
 * and checks the camera or read-storage permission. If the permission is missing, it is requested
 * through PlatformPermission. Once it is granted, the CameraPopupListener gets onCameraClick or
 * onGalleryClick. A permanent denial opens a settings dialog, whose callback checks the permission
 * again before calling the listener. setPhoneCallback and setTitle return this for chaining, and
 * the callback must be set before a click, because onClick skips both choices while it is null.
 */
package com.hello.skrecharge.business.common.components

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.hello.skrecharge.R
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.permission.PermissionMessages
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import razerdp.basepopup.BasePopupWindow

/**
 * The context may be null, and every permission path checks it before acting, so a null context
 * makes photo and album do nothing beyond closing.
 */
class UserAvatarPopup(context: Context?) : BasePopupWindow(context), View.OnClickListener {
    private var phoneCallback: CameraPopupListener? = null
    private val cameraPermission = Manifest.permission.CAMERA
    private val storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * This view is nullable; setTitle writes to it only when it exists.
     */
    private val titleView: TextView?

    init {
        // The backdrop, both choices and cancel all route to onClick.
        findViewById<View>(R.id.v_clickDisappear).setOnClickListener(this)
        findViewById<View>(R.id.tv_takePhoto).setOnClickListener(this)
        findViewById<View>(R.id.tv_album).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        titleView=findViewById<TextView>(R.id.tv_title)
        // The popup has no blur behind it and is anchored to the bottom of the screen.
        setBlurBackgroundEnable(false)
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_camera_pop_menu)
    }

    /**
     * The popup is closed first so that it is gone before any permission prompt appears. After
     * that, a null context does nothing, a granted permission calls the listener directly, and
     * otherwise the permission is requested.
     */
    private fun requestCameraPermission() {
        dismiss(false)
        if (context != null && !AndPermission.hasPermissions(context, cameraPermission)) {
            PlatformPermission.getInstance().requestPermission(
                context,
                context.resources.getString(2131823884),
                context.resources.getString(2131823883),
                object : PlatformPermissionCallback() {
                    override fun onDenied(
                        always: Boolean,
                        denied: List<String>,
                        partiGranted: List<String>
                    ) {
                        super.onDenied(always, denied, partiGranted)
                        // Only a permanent denial leads to the settings dialog; after an ordinary
                        // denial nothing happens and the user must tap again.
                        if (always) {
                            PermissionMessages.showSettingsDialog(context, denied, {
                                // The permission is checked again because the user may come back
                                // from settings without granting it.
                                if (AndPermission.hasPermissions(
                                        context,
                                        cameraPermission
                                    ) && context != null && phoneCallback != null
                                ) {
                                    phoneCallback!!.onCameraClick()
                                }
                            }, null, true)
                        }
                    }

                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        // On a grant the camera action runs right away, provided the context and
                        // the callback are both still set.
                        if (context != null && phoneCallback != null) {
                            phoneCallback!!.onCameraClick()
                        }
                    }
                }, cameraPermission
            )
        } else if (context != null && phoneCallback != null) {
            phoneCallback!!.onCameraClick()
        }
    }

    /**
     * This follows the same flow as requestCameraPermission, but for read storage and
     * onGalleryClick.
     */
    private fun requestStoragePermission() {
        dismiss(false)
        if (context != null && !AndPermission.hasPermissions(context, storagePermission)) {
            PlatformPermission.getInstance().requestPermission(
                context,
                context.resources.getString(2131823886),
                context.resources.getString(2131823885),
                object : PlatformPermissionCallback() {
                    override fun onDenied(
                        always: Boolean,
                        denied: List<String>,
                        partiGranted: List<String>
                    ) {
                        super.onDenied(always, denied, partiGranted)
                        if (always) {
                            PermissionMessages.showSettingsDialog(context, denied, {
                                if (AndPermission.hasPermissions(
                                        context,
                                        storagePermission
                                    ) && context != null && phoneCallback != null
                                ) {
                                    phoneCallback!!.onGalleryClick()
                                }
                            }, null, true)
                        }
                    }

                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        if (context != null && phoneCallback != null) {
                            phoneCallback!!.onGalleryClick()
                        }
                    }
                }, storagePermission
            )
        } else if (context != null && phoneCallback != null) {
            phoneCallback!!.onGalleryClick()
        }
    }

    fun setPhoneCallback(phoneCallback: CameraPopupListener?): UserAvatarPopup {
        // Passing null clears the callback, which turns the photo and album choices into
        // close-only actions.
        this.phoneCallback = phoneCallback
        return this
    }

    fun setTitle(title: String?): UserAvatarPopup {
        // A null or empty title is ignored, so the title from the layout stays.
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }
        return this
    }

    /**
     * The guard keeps one instance across clicks and filters out rapid repeat taps on any of the
     * four views.
     */
    private val clickGuard = DoubleTapGuard()

    // 拍照、相册在申请权限后无动画关闭；取消与空白区域正常关闭；其他点击不处理。
    override fun onClick(v: View) {
        // A tap the guard rejects is dropped without closing the popup.
        if (!clickGuard.isNotDoubleTap()) return

        // Photo and album fall through to the close without animation below, even when the
        // callback is null. Cancel and the backdrop close with the normal animation and return,
        // and any other view returns with no effect.
        if (v.id == R.id.tv_takePhoto) {
            if (phoneCallback != null) {
                requestCameraPermission()
            }
        } else if (v.id == R.id.tv_album) {
            if (phoneCallback != null) {
                requestStoragePermission()
            }
        } else if (v.id == R.id.tv_cancel
                    || v.id == R.id.v_clickDisappear
        ) {
            dismiss()
            return
        } else {
            return
        }
        // For photo and album the request methods have already called dismiss(false), so this only
        // matters when the callback was null.
        dismissWithOutAnimate()
    }
}

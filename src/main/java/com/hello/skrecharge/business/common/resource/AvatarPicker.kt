/*
 * Lets the user replace their avatar with a new camera photo or a gallery image, then compresses
 * that file, uploads it and passes the uploaded URL to the caller. The flow is split by the host's
 * activity result. showAvatarPicker opens a popup that fires the camera or gallery intent through
 * the caller's launcher, and the caller must then pass the returned Intent to onImageResult.
 * Between these calls, the object's fields hold the camera target path and the current image Uri,
 * so a second launch before the first result overwrites them.
 */
package com.hello.skrecharge.business.common.resource

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import com.hello.skrecharge.business.common.components.UserAvatarPopup
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.common.oss.OssUploader
import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.bundlelibrary.util.UriPathUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.DirectoryUtils
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener
import com.cytavel.userbundle.utils.UserLoginUtils
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.ArrayList
import java.util.UUID

/**
 * 头像选择管理器
 *
 * 统一处理头像相关的：相机拍照、相册选择、图片压缩、OSS 上传。
 *
 * 使用时注册 ActivityResultLauncher 并调用 [showAvatarPicker]，
 * 在结果回调中调用 [onImageResult]。
 */
object AvatarPicker {

    const val cameraRequestCode = 9329
    const val pickRequestCode = 6709

    private var cameraUri: Uri? = null
    private var cameraImagePath: String? = null
    private var tempPath: String? = null

    private val headImagePrefix = "headImg"
    private val cameraImagePrefix = "cameraImg"

    // region Public API

    fun showAvatarPicker(
        activity: Activity?,
        launcher: ActivityResultLauncher<Intent>?
    ) {
        // Without an activity there is nothing to host the popup, so the call does nothing.
        activity ?: return

        val userAvatarPopup = UserAvatarPopup(activity)
            .setTitle("请选择更换头像的方式")
            .setPhoneCallback(object : CameraPopupListener {
                override fun onGalleryClick() {
                    launchGalleryPicker(activity, launcher)
                }

                override fun onCameraClick() {
                    launchCamera(activity, launcher)
                }
            })
        userAvatarPopup.showPopupWindow()
    }

    fun onImageResult(
        context: Context?,
        data: Intent?,
        onResult: (String) -> Unit
    ) {
        // A gallery result carries the picked Uri in data, which is resolved to a file path. A
        // camera capture written via EXTRA_OUTPUT usually returns no data, so the path recorded in
        // launchCamera is used instead. If neither yields a path, the method returns and onResult
        // is never called.
        val uri = if (data != null && data.data != null) {
            val path = UriPathUtils.getPath(context, data.data)
            if (!TextUtils.isEmpty(path)) {
                Uri.fromFile(File(path))
            } else {
                Uri.fromFile(File(cameraImagePath ?: return))
            }
        } else {
            cameraImagePath ?: return
            Uri.fromFile(File(cameraImagePath))
        }

        // Replaces the camera's content Uri with a file Uri, because compressImage and
        // uploadAvatar read cameraUri.path as a filesystem path, which a FileProvider content
        // Uri's path is not.
        this.cameraUri = uri
        compressImage(context, onResult)
    }

    // endregion

    // region Camera

    private fun launchCamera(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?
    ) {
        try {
            val dir = DirectoryUtils.getDirPath(activity)
            val path = dir + cameraImagePrefix + UUID.randomUUID() + ".png"

            // toContentUri returns null when the file cannot be exposed, and the camera intent is
            // then sent with a null output Uri.
            cameraUri = toContentUri(activity, File(path))
            cameraImagePath = path

            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera app needs both grants to write the photo into the content Uri it
            // receives.
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)

            // The path is recorded before launching so that onImageResult can find the photo when
            // the result Intent has no data. With a null launcher, nothing opens.
            launcher?.launch(takePhotoIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun toContentUri(context: Context, file: File): Uri? {
        return try {
            // From API 24, passing a file Uri to another app throws FileUriExposedException, so a
            // FileProvider content Uri is used instead.
            if (Build.VERSION.SDK_INT >= 24) getFileProviderUri(context, file)
            else Uri.fromFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getFileProviderUri(context: Context, file: File): Uri {
        // The authority must match a provider declared as the package name plus .provider. A file
        // outside that provider's configured paths makes this throw, and toContentUri turns the
        // exception into null.
        return FileProvider.getUriForFile(
            context,
            context.applicationInfo.packageName + ".provider",
            file
        )
    }

    // endregion

    // region Gallery

    private fun launchGalleryPicker(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?
    ) {
        // Clearing the camera path stops a photo from an earlier capture being used as the
        // fallback in onImageResult when a gallery result has no resolvable path.
        cameraImagePath = null
        val intent = Intent(Intent.ACTION_PICK)
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setType("image/*")

        try {
            launcher?.launch(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // endregion

    // region Compress + Upload

    private fun compressImage(context: Context?, onResult: (String) -> Unit) {
        try {
            val list = ArrayList<LocalMedia>()
            list.add(
                LocalMedia.parseLocalMedia(
                    cameraUri?.path,
                    0,
                    PictureMimeType.ofImage()
                )
            )

            Luban.with(context)
                .loadMediaData<LocalMedia>(list)
                .setTargetDir(DirectoryUtils.getDirPath(context))
                .setCompressListener(object : OnCompressListener {

                    override fun onStart() {

                    }

                    override fun onSuccess(list: List<LocalMedia>) {
                        // If the hosting activity has gone away, the upload is skipped and
                        // onResult is not called.
                        if (isActivityDestroyed(context)) {
                            return
                        }
                        if (CollectionUtils2.isNotEmpty(list)) {
                            try {
                                val outputUri = list[0]

                                // Only the first compressed output is used, and its compressed
                                // file is Base64-encoded for the upload.
                                val fileToBase64 = UserLoginUtils.fileToBase64(outputUri.compressPath)
                                uploadAvatar(context,cameraUri?.path,fileToBase64,onResult)
                            } catch (ignored: Exception) {
                                uploadAvatar(context,cameraUri?.path,null,onResult)
                            }
                        } else {
                            uploadAvatar(context,cameraUri?.path,null,onResult)
                        }

                    }

                    override fun onError(e: Throwable) {
                        uploadAvatar(context,cameraUri?.path,null,onResult)
                    }
                }).launch()
        } catch (ignored: Exception) {
            // A failure while setting up compression only records a tracking event, so no upload
            // happens and onResult is not called.
            val exposeEvent = ExposeEvent("usr", "usr_info", "usr_head_image", "usr_head_image", 1)
            UbtTracker.getInstance().track(exposeEvent)
        }
    }

    /**
     * The cameraUri parameter is a file path string, and it shadows the field of the same name.
     */
    private fun uploadAvatar(context: Context?, cameraUri:String?,fileToBase64: String?, onResult: (String) -> Unit) {
        // 没有压缩结果时直接从原图生成上传内容
        val file = if (fileToBase64.isNullOrEmpty()) ByteArrayUtil.compressImage(cameraUri, 400) else fileToBase64
        // The upload starts only after a policy is fetched. A null policy or a failed fetch ends
        // the flow silently, and the trailing block sets the request scene to user-head.
        SKNetApi.fetchOssPolicy(
            { policy ->
                if (policy != null) {
                    // The object name is made distinct by the current millisecond time and is
                    // always declared as JPEG, whatever the source file's extension.
                    OssUploader.upload(
                        policy,
                        file,
                        "avatar${System.currentTimeMillis()}.jpg",
                        "image/jpeg"
                    ){
                        // Only a successful upload reaches onResult, with the returned URL, and a
                        // failed Result is ignored.
                        result ->
                        result.onSuccess { url->
                            onResult.invoke(url)
                        }
                    }
                }
            },
            { _, _ ->
            },
            {
                scene = "user-head"
            }
        )
    }

    // endregion

    private fun isActivityDestroyed(context: Context?): Boolean {
        val activity = context as Activity
        return activity.isDestroyed || activity.isFinishing
    }
}

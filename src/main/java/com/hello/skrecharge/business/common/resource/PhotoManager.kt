/*
 * Drives the avatar change flow. A popup offers gallery or camera, the caller's launcher starts
 * that intent, and the caller passes the returned intent to onPhotoResult. The image is
 * compressed, read as Base64 when compression succeeds, and uploaded, and the returned URL goes to
 * the caller's callback. The pending camera path and image Uri live in singleton fields, so two
 * flows running at once would overwrite each other and showAvatarPicker must come before
 * onPhotoResult.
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
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.bundlelibrary.util.GetImagePathUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID

object PhotoManager {

    const val pickRequestCode = 9329
    const val cameraRequestCode = 6709
    private val headImgKey = "headImg"
    private val cameraImgPrefix = "cameraImg"
    /**
     * Set by openCamera to the Uri handed to the camera, then replaced in onPhotoResult by a file
     * Uri whose path is compressed and uploaded.
     */
    private var imageUri: Uri? = null
    /**
     * Absolute path the camera writes to; null after the gallery is opened.
     */
    private var cameraImagePath: String? = null
    /**
     * Last uploaded avatar URL, set only after a successful upload while the activity is still
     * alive.
     */
    private var avatarUrl: String? = null

    /**
     * Does nothing when activity is null; picked or shot images come back through the launcher's
     * own result callback, not here.
     */
    fun showAvatarPicker(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
        activity?.let { currentActivity ->
            UserAvatarPopup(currentActivity)
                .setTitle("请选择更换头像的方式")
                .setListener(object : UserCameraPopListener {
                    override fun onSelectAlbum() {
                        openGallery(currentActivity, launcher)
                    }

                    override fun onTakePhoto() {
                        openCamera(currentActivity, launcher)
                    }

                })
                .showPopupWindow()
        }
    }

    /**
     * A gallery pick returns data whose path is resolved. If it does not resolve, the path of a
     * camera shot of this flow is used instead; openGallery clears it, so then nothing is uploaded.
     */
    fun onPhotoResult(context: Context?, intent: Intent?, onResult: (String?) -> Unit) {
        // Camera shots often return no data because EXTRA_OUTPUT was set, so the else branch falls
        // back to the saved cameraImagePath.
        imageUri = if (intent != null && intent.data != null) {
            val imgPath = GetImagePathUtil.getImagePath(context, intent.data)
            if (!TextUtils.isEmpty(imgPath)) {
                Uri.fromFile(File(imgPath))
            } else {
                // This return exits onPhotoResult itself: imageUri keeps its old value and
                // onResult is never called.
                Uri.fromFile(File(cameraImagePath ?: return))
            }
        } else {
            cameraImagePath?.let {
                Uri.fromFile(File(it))
            } ?: return
        }
        updateUserAvatar(context, onResult)
    }

    private fun toUri(context: Context, f: File): Uri? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                toContentUri(context, f)
            } else {
                Uri.fromFile(f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The authority is the package name plus ".provider" and must match a provider declared in the
     * manifest, otherwise getUriForFile throws, which toUri catches.
     */
    private fun toContentUri(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(
            context,
            context.applicationInfo.packageName + ".provider",
            file
        )
    }

    private fun openGallery(activity: Activity, launcher: ActivityResultLauncher<Intent>?) {
        // Clearing this stops an earlier camera shot from being uploaded when the gallery result
        // cannot be resolved.
        cameraImagePath = null
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        try {
            // A null launcher opens nothing; failures such as no app handling the intent are only
            // logged.
            launcher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun openCamera(activity: Activity, launcher: ActivityResultLauncher<Intent>?) {
        try {
            // A random UUID gives each shot its own file; getDirPath's result is used as a prefix
            // with no separator added.
            cameraImagePath =
                FileUtils.getDirPath(activity) + cameraImgPrefix + UUID.randomUUID() + ".png"
            imageUri = toUri(activity, File(cameraImagePath!!))
            val mIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The grants let the camera app write into the FileProvider Uri.
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            mIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                imageUri
            )
            launcher?.launch(mIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shares the preferences file with NetHelper; apply writes asynchronously, and a null context
     * skips the write.
     */
    fun saveAvatarUrl(context: Context?, url: String?) {
        context?.getSharedPreferences("hzk_sp_file", Context.MODE_PRIVATE)?.edit()
            ?.putString("hzk_sp_user_avatar", url)?.apply()
    }

    fun clearAvatarCache(context: Context?) {
        context?.getSharedPreferences("hzk_sp_file", Context.MODE_PRIVATE)?.edit()
            ?.remove("hzk_sp_user_avatar")?.apply()
    }

    private fun updateUserAvatar(context: Context?, onResult: (String?) -> Unit) {
        try {
            val medials = ArrayList<LocalMedia>()
            // onPhotoResult always sets imageUri to a file Uri before this call, so its path is a
            // real file path.
            val media = LocalMedia(imageUri?.path, 0, PictureMimeType.ofImage(), null)
            medials.add(media)
            // 压缩图片
            Luban.with(context)
                .loadLocalMedia(medials)
                .setTargetDir(FileUtils.getDirPath(context))
                .setCompressListener(object : OnCompressListener {
                    // On a compression error the uncompressed file is uploaded by path, with no
                    // Base64 body.
                    override fun onError(e: Throwable) {
                        uploadUserAvatar(context, imageUri?.path, null, onResult)
                    }

                    override fun onStart() {}

                    override fun onSuccess(list: List<LocalMedia>) {


                        // A destroyed or finishing activity abandons the upload, and onResult is
                        // never called.
                        if (isActivityDestroyed(context)) {
                            return
                        }

                        var fixedFilePath: String? = null
                        try {
                            // With a compressed result, its Base64 content is sent alongside the
                            // original path; the return skips the path-only upload below.
                            fixedFilePath = if (EmptyUtils.isNotEmpty(list)) {
                                val compressPath =
                                    list[0].compressPath
                                val base64String:String? = UserUtils.readFileAsBase64(compressPath)
                                uploadUserAvatar(context, imageUri?.path, base64String, onResult)
                                return
                            } else {
                                imageUri?.path
                            }
                        } catch (e: Exception) {
                            // If reading the compressed file fails, fall back to uploading the
                            // original path alone.
                            fixedFilePath = imageUri?.path
                        }


                        uploadUserAvatar(context, fixedFilePath, null, onResult)
                    }
                })
                .launch()
        } catch (e: Exception) {
            // Errors while starting compression are only tracked as an event; nothing is uploaded
            // and onResult is not called.
            HiUBT.getInstance().track(
                ExposeEvent(
                    "usr",
                    "usr_info",
                    "usr_head_image",
                    "usr_head_image",
                    1
                )
            )
        }
    }

    private fun uploadUserAvatar(
        context: Context?,
        fixedFilePath: String?,
        base64String: String?,
        onResult: (String?) -> Unit
    ) {
        val request =
            FileUploadRequest(
                fixedFilePath,
                2,
                base64String
            )

        UserNetClient.createService(FileUploadService::class.java).uploadFile(request)
            .c(
                Schedulers.b()
            )
            .a(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : ApiObserver<FileUploadResult>() {

                fun handleUploadResult(data: FileUploadResult) {
                    if (isActivityDestroyed(context)) {
                        return
                    }
                    avatarUrl = data.url
                    onResult(avatarUrl)
                }

                override fun onApiSuccess(data: FileUploadResult) {
                    handleUploadResult(data)
                }

            })
    }

    private fun isActivityDestroyed(context: Context?): Boolean {
        // context must be an Activity: any other Context, or null, makes this cast throw.
        val activity = context as Activity

        return activity.isDestroyed
                || activity.isFinishing
    }
}

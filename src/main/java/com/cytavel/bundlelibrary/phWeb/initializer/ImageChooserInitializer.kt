/*
 * Connects WebView file-chooser requests to system camera and picker screens, then hands the
 * chosen Uris back to the page. Each choose or record call stores the WebView's callbacks and asks
 * SystemMediaUtils.startMedia for an intent. That intent is launched with one of the companion
 * request codes. The hosting Activity must forward its onActivityResult here so the result reaches
 * the stored callback. Launch failures answer the pending callback with null at once. For camera
 * captures, the output Uri is saved at launch because the result intent can come back null.
 */
package com.cytavel.bundlelibrary.phWeb.initializer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.bundlelibrary.web.client.MyWebClient
import java.io.File

/**
 * <pre>
 *     desc   : 图片选择相关
 * </pre>
 */
class ImageChooserInitializer(
    var activity: Activity
) : MyWebClient.OnImageChooserListener {

    /**
     * Single-Uri callback; answered and cleared only when no array callback is pending.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-Uri callback; takes priority over uploadMessage and is cleared after every answer.
     */
    var uploadMessageArray: ValueCallback<Array<Uri>>? = null

    /**
     * Camera output Uris saved on launch and read back when an OK result arrives without an
     * intent.
     */
    var cameraImageUri: Uri? = null
    var cameraVideoUri: Uri? = null

    /**
     * Must be called from the host Activity's onActivityResult; any request code other than the
     * three companion codes passes through both when blocks untouched.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when(requestCode) {
            // With no callback pending the result is dropped, so a late or repeated result cannot
            // answer an already cleared callback.
            IMAGE_REQUEST_CODE, FILE_REQUEST_CODE, VIDEO_REQUEST_CODE -> if (uploadMessage == null && uploadMessageArray == null) {
                return
            }
        }

        when (requestCode) {
            IMAGE_REQUEST_CODE,
            FILE_REQUEST_CODE,
            VIDEO_REQUEST_CODE -> {
                // A cancelled result, or one with no intent, gives null to the single-Uri
                // callback.
                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                // When both callbacks are set, only the array callback is answered.
                if (uploadMessageArray != null) {
                    handleChooserResult(requestCode, resultCode, data)
                } else {
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }

    /**
     * 相册选择、拍照
     */
    override fun chooseImage(uploadMsg: ValueCallback<Uri>?, uploadMsgArray: ValueCallback<Array<Uri>>?) {
        uploadMessage = uploadMsg
        uploadMessageArray = uploadMsgArray
        openImageChooser()
    }

    override fun chooseOther(uploadMsg: ValueCallback<Uri>?, uploadMsgArray: ValueCallback<Array<Uri>>?) {
    }

    /**
     * 拍视频
     */
    override fun recordVideo(uploadMsg: ValueCallback<Uri>?, uploadMsgArray: ValueCallback<Array<Uri>>?) {
        // Recording and choosing a video both open the video camera, so both end with
        // VIDEO_REQUEST_CODE.
        uploadMessage = uploadMsg
        uploadMessageArray = uploadMsgArray
        openVideoChooser()
    }

    /**
     * 拍视频
     */
    override fun chooseVideo(uploadMsg: ValueCallback<Uri>?, uploadMsgArray: ValueCallback<Array<Uri>>?) {
        uploadMessage = uploadMsg
        uploadMessageArray = uploadMsgArray
        openVideoChooser()
    }

    /**
     * 文件选择
     */
    override fun chooseFile(uploadMsg: ValueCallback<Uri>?, uploadMsgArray: ValueCallback<Array<Uri>>?) {
        uploadMessage = uploadMsg
        uploadMessageArray = uploadMsgArray
        openFileChooser()
    }

    /**
     * Offers both camera and gallery; the camera target Uri is stored before launching so a camera
     * result without an intent can still be answered.
     */
    private fun openImageChooser() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, object : SystemMediaUtils.StartMediaCallback {
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                cameraImageUri = uri
                activity.startActivityForResult(intent, IMAGE_REQUEST_CODE)
            }

            // Whichever callback is pending gets null and is cleared, with the array callback
            // checked first.
            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageArray != null) {
                    uploadMessageArray!!.onReceiveValue(null)
                    uploadMessageArray = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }
        })
    }

    private fun openVideoChooser() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.VIDEO_CAMERA, object : SystemMediaUtils.StartMediaCallback {
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                cameraVideoUri = uri
                activity.startActivityForResult(intent, VIDEO_REQUEST_CODE)
            }

            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageArray != null) {
                    uploadMessageArray!!.onReceiveValue(null)
                    uploadMessageArray = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }
        })
    }

    /**
     * Launches with IMAGE_REQUEST_CODE, so its result is handled like an image pick; the Uri and
     * file from onSuccess are not kept.
     */
    private fun openFileChooser() {
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.FILE_PICK, object : SystemMediaUtils.StartMediaCallback {
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                activity.startActivityForResult(intent, IMAGE_REQUEST_CODE)
            }

            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageArray != null) {
                    uploadMessageArray!!.onReceiveValue(null)
                    uploadMessageArray = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }
        })
    }

    private fun handleChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var uris: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK) {
            // An OK result without an intent is a camera capture: the stored Uri for that request
            // code is used, or Uri.EMPTY if none was stored, giving a one-element array either
            // way.
            if (intent == null) {
                val result = if (requestCode == VIDEO_REQUEST_CODE) cameraVideoUri else cameraImageUri
                uris = arrayOf(result ?: Uri.EMPTY)
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // Multi-selection arrives as clipData, one Uri per item.
                if (clipData != null) {
                    uris = Array(clipData.itemCount) {
                        clipData.getItemAt(it).uri
                    }
                }
                // A non-null dataString replaces any clipData result, e.g. three clip items plus a
                // dataString yields a single-element array.
                if (dataString != null)
                    uris = arrayOf(Uri.parse(dataString))
            }
        }

        // A cancelled or empty result is answered with null, and the callback is cleared either
        // way.
        if (uris != null && uris.isNotEmpty()) {
            uploadMessageArray?.onReceiveValue(uris)
        } else {
            uploadMessageArray?.onReceiveValue(null)
        }
        uploadMessageArray = null
    }

    companion object {
        /**
         * These three codes are the only ones onActivityResult acts on.
         */
        const val IMAGE_REQUEST_CODE = 10000
        const val FILE_REQUEST_CODE = 10001
        const val VIDEO_REQUEST_CODE = 10002
    }

}

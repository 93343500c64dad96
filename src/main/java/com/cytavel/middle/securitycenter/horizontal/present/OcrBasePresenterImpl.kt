/*
 * Runs a capture-then-upload flow for a plate-linked video and leaves the final submit step to
 * subclasses. applyParam stores the scene, plate and shooting settings. goCapture or goTakeVideo
 * opens TakeVideoActivity, and its result comes back through onActivityResult, which sets
 * videoPath. confirmVideo uploads that file off the main thread, then calls submitVideo on success
 * or doFailed otherwise. The view only learns of progress through setState codes 0 to 4.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoUploader
import com.cytavel.publicbundle.utils.JsonUtils

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class OcrBasePresenterImpl(context: Context, val view: OcrPresenter.View) : AbstractMustLoginPresenter(context, view), OcrPresenter {

  companion object {
    const val delayMillis = 800L

    const val typeCamera = 101
    const val typeAlbum = 102
  }


  /*** Presentation -> Data ***/

  protected var plateNum: String? = null
  private var videoPath: String? = null
  private var captureType = "101"

  private var hitchType: String? = null

  /*** Configuration ***/

  private var ocrModelConfig: OcrModelConfig? = null

  private var bizScene: String? = null

  /***
   * 拍摄提醒内容
   */
  protected var previewNotice: String? = null

  /***
   * 拍摄时长
   */
  protected var shootTime: Int? = null

  abstract val pageTitle: String

  abstract suspend fun submitVideo(videoUrl: String)


  /**
   * Shows state 3, waits delayMillis (800 ms) in the calling coroutine, then shows state 4.
   */
  suspend fun doFailed() {
    view.setState(3)
    delay(delayMillis)
    view.setState(4)
  }

  /**
   * Null or unknown codes fall back to HITCH_NORMAL, the same as "201".
   */
  private fun toHitchType(type: String?) =
        when (type) {
          "201" -> "HITCH_NORMAL"
          "202" -> "HITCH_ECONOMIC"
          "203" -> "HITCH_DELIVERY"
          else -> "HITCH_NORMAL"
        }

  /**
   * Handles both 1001 and 1002. A missing path extra becomes an empty path, and an isAlbum value
   * above 0 marks the video as picked from the album.
   */
  override fun onActivityResult(requestCode: Int, data: Intent?) {
    when (requestCode) {
      1001, 1002 -> {
        if (null == data) return
        val path = data.getStringExtra("path") ?: ""
        videoPath = path
        captureType = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
        view.setVideoPath(path)
        view.setState(1)
      }
    }
  }

  /**
   * Does nothing when context is null.
   */
  protected fun goCapture(cameraParam: CameraParam) {
    Log.i("xxxx,", "goCapture context is $context")
    context?.let {
      cameraParam.bizScene = bizScene
      cameraParam.registerDescribe = ocrModelConfig?.registerDescribe
      cameraParam.previewNotice = previewNotice
      cameraParam.shootTime = shootTime
      goTakeVideo(cameraParam)
    }
  }

  override fun applyParam(param: OcrParseParam?) {
    hitchType = toHitchType(param?.bizScene)
    plateNum = param?.plateNum
    // A null or empty scene defaults to "201", which matches the fallback in toHitchType.
    this.bizScene = if (param?.bizScene.isNullOrEmpty()) {
      "201"
    } else {
      param?.bizScene
    }
    shootTime = param?.shootTime
    previewNotice = param?.previewNotice
    loadModelConfig()
  }

  /**
   * The cast needs context to be an Activity. Request code 1002 is what onActivityResult handles,
   * and duration is always 5 whatever shootTime holds.
   */
  protected fun goTakeVideo(param: CameraParam) {
    Log.i("xxxx,", "goTakeVideo context is $context")
    context?.let {
      Log.i("xxxx,", "goTakeVideo context is $context 111")
      param.bizScene = bizScene
      TakeVideoActivity.startForResult(
          context as Activity, 1002, JsonUtils.toJson(param), duration = 5, previewNotice = previewNotice
      )
    }
  }

  override fun getNetConfig() {
    coroutine.launch {
      ocrModelConfig = loadModelConfig()
      // The view is updated only when a config was loaded.
      ocrModelConfig?.let {
        view.showModelConfig(it)
      }
    }
  }

  override fun onConfirm() {
    confirmVideo()
  }

  override fun onBack() {
    videoPath = null
    view.finish()
  }

  override fun reset() {
    videoPath = null
    view.setVideoPath("")
    view.setState(0)
  }

  override fun confirmVideo() {
    // Without a picked video nothing happens and the state stays unchanged.
    if (videoPath.isNullOrEmpty()) return
    view.setState(2)
    coroutine.launch {
      videoPath?.let { it ->
        withContext(Dispatchers.IO) {
          val uid = DBAccessor.getInstance().getUserDBAccessor()?.getUserId()
          val encodePlateNumber = plateNum?.let { plate ->
            plate.toByteArray(StandardCharsets.UTF_8).let { bytes -> Base64.encode(bytes, 0, bytes.size) }
          } ?: ""
          Log.i("xxxx,", "confirmVideo mPlateNum is $plateNum")
          // The name joins the user id, the Base64 of the plate's UTF-8 bytes (empty when there is
          // no plate) and the current millis. A null uid is written as "null".
          val videoName = "${uid}_${encodePlateNumber}_${System.currentTimeMillis()}.mp4"
          val fileEtag = VideoUploader.uploadFile2OSS(it, videoName)
          withContext(Dispatchers.Main) {
            // An empty ETag counts as a failed upload, and both outcomes run on the main
            // dispatcher.
            if (fileEtag.isNotEmpty()) {
              submitVideo(videoName)
            } else doFailed()
          }
        }
      }
    }
  }
}

/*
 * Lets a web page pick or capture an image and returns the result through a ValueCallback.
 * startFileChoose parks the callback in a static map under a key built from the accept type and
 * the capture flag, then starts this activity with that key. onCreate looks the callback up and
 * either goes straight to the camera or shows the choose popup. Each path requests the needed
 * permission and starts the camera or picker for a result. onActivityResult answers with the
 * returned URI or the saved temp URI. Denial, cancel or error answer null through goFinish, and
 * every answer removes the map entry.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.permission.PermissionMessages
import com.cytavel.bundlelibrary.permission.SettingCancelListener
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.publicbundle.logging.Logger2
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PermissionListener
import com.yanzhenjie.platform.PermissionRequester
import razerdp.basepopup.BasePopupWindow

class BifrostFileChooseActivity : Activity() {
	
	/**
	 * Non-null only while a request is waiting for an answer. Both answering paths set it to null,
	 * so the callback is answered at most once.
	 */
	private var callback: ValueCallback<Array<Uri>>? = null
	private var callbackKey: String = ""
	/**
	 * Content URI of the temp file created before launching. It becomes the fallback result when
	 * the returned Intent has no data, and it is saved across recreation.
	 */
	private var mediaUri: Uri? = null
	
	private val handler = Handler()
	
	private fun callbackData(uris: Array<Uri>?) {
		Logger2.log("choose", "media uri callback data $uris")
		callback?.onReceiveValue(uris)
	}
	
	/**
	 * Does nothing once the callback has been answered. A late popup dismiss after a successful
	 * result therefore sends no null and does not finish again.
	 */
	internal fun goFinish() {
		if (null != callback) {
			callbackData(null)
			callback = null
			callbackMap.remove(callbackKey)
			finish()
		}
	}
	
	private fun toCameraImage() {
		PermissionRequester.createDefault().requestCamera(this, object : PermissionListener {
			override fun onDenied(always: Boolean, denied: List<String>?, partiGranted: List<String>?) {
				// Only a permanent denial with a non-empty list opens the settings dialog. Any
				// other denial answers null and finishes.
				if (always && !denied.isNullOrEmpty()) {
					PermissionMessages.showSettingsDialog(
						this@BifrostFileChooseActivity,
						denied,
						{
							// Runs when the user comes back from settings. If the permissions are
							// now granted, the same request starts again; otherwise the request
							// ends with null.
							if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, denied.toTypedArray())) {
								toCameraImage()
							} else {
								goFinish()
							}
						},
						object : SettingCancelListener {
							override fun onSettingCancel() = goFinish()
						},
						false)
				} else {
					goFinish()
				}
			}
			
			override fun onGranted(data: List<String>?) {
				try {
					val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					// With no app able to handle image capture, the request ends with null.
					if (captureIntent.resolveActivity(packageManager) != null) {
						val photoFile = SystemMediaUtils.createTempFile(
							this@BifrostFileChooseActivity,
							"IMG_${System.currentTimeMillis()}",
							".jpg",
							Environment.DIRECTORY_PICTURES)
						mediaUri = SystemMediaUtils.getUriForFile(this@BifrostFileChooseActivity, photoFile)
						// The camera writes the photo to this URI, and the result Intent may carry
						// no data. That is why onActivityResult falls back to mediaUri.
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
						startActivityForResult(captureIntent, FILE_CHOOSER_RESULT_CODE)
					} else {
						goFinish()
					}
				} catch (e: Exception) {
					goFinish()
				}
			}
		})
	}
	
	private fun toPickImage() {
		PermissionRequester.createDefault().requestStorage(this, object : PermissionListener {
			override fun onDenied(always: Boolean, denied: List<String>?, partiGranted: List<String>?) {
				if (always && !denied.isNullOrEmpty()) {
					PermissionMessages.showSettingsDialog(
						this@BifrostFileChooseActivity,
						denied,
						{
							if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, denied.toTypedArray())) {
								toPickImage()
							} else {
								goFinish()
							}
						},
						object : SettingCancelListener {
							override fun onSettingCancel() {
								goFinish()
							}
						},
						false)
				} else {
					goFinish()
				}
			}
			
			override fun onGranted(data: List<String>?) {
				try {
					val selectIntent = Intent(Intent.ACTION_PICK)
					selectIntent.type = "image/*"
					val photoFile = SystemMediaUtils.createTempFile(
						this@BifrostFileChooseActivity,
						"IMG_${System.currentTimeMillis()}",
						".jpg",
						Environment.DIRECTORY_PICTURES)
					// mediaUri is set on this path too, so a picker result without data also falls
					// back to this temp file's URI.
					mediaUri = SystemMediaUtils.getUriForFile(this@BifrostFileChooseActivity, photoFile)
					val chooser = Intent.createChooser(selectIntent, getString(R.string.bifrost_choose_image_select_hint))
					startActivityForResult(chooser, FILE_CHOOSER_RESULT_CODE)
				} catch (e: Exception) {
					goFinish()
				}
			}
		})
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// 未返回 data 时使用 mediaUri
				val uri = data?.data
				Logger2.log("choose", "media uri = $mediaUri, result = ${uri}")
				val uris = (uri ?: mediaUri)?.let { arrayOf(it) }
				callbackData(uris)
				callback = null
				callbackMap.remove(callbackKey)
				// The callback is cleared before finish, so the delayed finish and any dismiss
				// that follows do not answer again. The Handler posts to the main looper, where
				// the activity was created.
				handler.postDelayed({ finish() }, 500)
			} else {
				// 取消
				goFinish()
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val container = FrameLayout(this)
		container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		setContentView(container)
		
		// A missing extra becomes the key "", and an unknown key finishes without answering
		// anyone.
		callbackKey = intent.getStringExtra(CALLBACK_KEY) ?: ""
		callback = callbackMap[callbackKey]
		if (callback == null) {
			finish()
			return
		}
		
		// A capture or pick started before recreation delivers its result to this instance.
		mediaUri = savedInstanceState?.getParcelable<Uri>(MEDIA_URI)
		// A saved URI means a launch was already under way, so neither the camera nor the popup is
		// started again.
		if (mediaUri != null) {
			return
		}
		
		val capture = intent.getBooleanExtra(IS_CAPTURE, false)
		// The capture flag skips the popup and goes straight to the camera permission request.
		if (capture) {
			toCameraImage()
		} else {
			val popup = BifrostChoosePopup(
				this,
				object : BifrostChoosePopup.BiFrostChooseListener {
					override fun onChooseFromCamera() = toCameraImage()
					
					override fun onChooseFromAlbum() = toPickImage()
				})
			// Closing the popup by cancel, the spacer or an outside tap ends the request with
			// null. After an answer has been sent, this does nothing.
			popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
				override fun onDismiss() {
					goFinish()
				}
			})
			popup.showPopupWindow()
		}
		
		// The entry is removed once the callback is answered, so a recreated activity can read it
		// again.
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Stores the temp URI so that a recreated instance can still fall back to it in
		// onActivityResult.
		outState.putParcelable(MEDIA_URI, mediaUri)
	}
	
	companion object {
		private const val FILE_CHOOSER_RESULT_CODE = 10000
		private const val ACCEPT_TYPE = "ACCEPT_TYPE"
		private const val CALLBACK_KEY = "CALLBACK_KEY"
		private const val IS_CAPTURE = "IS_CAPTURE"
		private const val MEDIA_URI = "MEDIA_URI"
		/**
		 * Shared by all instances and keyed by accept plus capture flag, so a second request with
		 * the same pair replaces the earlier callback. Entries are removed only when answered.
		 */
		private val callbackMap = hashMapOf<String, ValueCallback<Array<Uri>>>()
		private fun addCallback(key: String, fn: ValueCallback<Array<Uri>>) {
			callbackMap[key] = fn
		}
		
		fun startFileChoose(activity: Activity, accept: String, isCapture: Boolean, call: ValueCallback<Array<Uri>>) {
			// Only accept types starting with "image" open the chooser. Anything else is answered
			// at once with null, and no activity is started.
			if (accept.startsWith("image")) {
				val callbackKey = accept + isCapture
				addCallback(callbackKey, call)
				val intent = Intent(activity, BifrostFileChooseActivity::class.java)
				intent.putExtra(CALLBACK_KEY, callbackKey)
				intent.putExtra(ACCEPT_TYPE, accept)
				intent.putExtra(IS_CAPTURE, isCapture)
				activity.startActivity(intent)
			} else {
				call.onReceiveValue(null)
			}
		}
	}
	
	
}

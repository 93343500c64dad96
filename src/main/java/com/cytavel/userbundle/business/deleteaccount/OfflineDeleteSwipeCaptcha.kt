/*
 * Runs a swipe captcha for account deletion. It shows a loading dialog while SwipeCaptchaLoader
 * fetches the images, then places them in a captcha dialog fragment and passes the result code to
 * a DeleteAccountCallback. The object registers itself on the activity lifecycle when built, so
 * the coroutine scope used for loading is cancelled when the activity is destroyed. The scene from
 * the last start call is stored and reused by refresh and restart. Nearly every UI step first
 * checks whether the activity is finished and returns quietly if it is.
 */
package com.cytavel.userbundle.business.deleteaccount

import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.utils.CaptchaImageUtils
import com.cytavel.userbundle.business.deleteaccount.utils.SwipeCaptchaLoader
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment

class OfflineDeleteSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {
    /**
     * Scene from the last startVerifyWithSource call; restartCaptcha and retryWithSource read it,
     * so a refresh keeps the same scene.
     */
    private var captchaScene: String? = null
    /**
     * Scope for the image loads; cancelRequest cancels it on ON_DESTROY.
     */
    private val coroutine by lazy { CoroutineScopeHolder() }

    init {
        // Registering here means ON_DESTROY reaches cancelRequest without the caller having to
        // wire anything up.
        mActivity.lifecycle.addObserver(this)
    }

    /**
     * One fragment instance is reused for every display, which is why showing and dismissing are
     * guarded by isAdded.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment.newInstance()
    }
    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity)
            .create().apply {
                // The back key may cancel the loading dialog, but a touch outside it may not.
                setCanceledOnTouchOutside(false)
                setCancelable(true)
            }
    }

    private fun showLoading() {
        // Showing or dismissing a dialog on a finishing activity can throw, so every dialog
        // operation bails out first.
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    private fun hideLoading() {
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    fun dismissCaptcha() {
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    fun startVerify(onCallback: DeleteAccountCallback?) {
        startVerifyWithScene(null, onCallback)
    }

    // Uses captcha source 3 by default
    fun startVerifyWithScene(scene: String?, onCallback: DeleteAccountCallback?) {
        startVerifyWithSource(scene, 3, onCallback)
    }

    /**
     * Stores the scene, shows the loading dialog and starts an asynchronous load. On success the
     * images go into the captcha dialog; on failure the callback receives the loader's code and
     * message.
     */
    fun startVerifyWithSource(scene: String?, source: Int, onCallback: DeleteAccountCallback?) {
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        captchaScene = scene
        showLoading()
        SwipeCaptchaLoader.loadSwipeCaptcha(mActivity, coroutine, scene, source, { bitmap, slideBitmap, y ->
            if (CaptchaImageUtils.isActivityFinished(mActivity)) {
                return@loadSwipeCaptcha
            }
            hideLoading()
            showCaptchaDialog(bitmap, slideBitmap, y, source, onCallback)
        }, { code, msg ->
            if (CaptchaImageUtils.isActivityFinished(mActivity)) {
                return@loadSwipeCaptcha
            }
            hideLoading()
            onCallback?.notifyCodeWithMessage(code, msg)
            // Also closes a captcha dialog that is already open, for example when a reload started
            // by refresh fails.
            dismissCaptcha()
        })
    }

    private fun restartCaptcha(onCallback: DeleteAccountCallback?) {
        startVerifyWithScene(captchaScene, onCallback)
    }

    private fun retryWithSource(source: Int, onCallback: DeleteAccountCallback?) {
        startVerifyWithSource(captchaScene, source, onCallback)
    }

    private fun showCaptchaDialog(
        bitmap: Bitmap,
        slideBitmap: Bitmap,
        y: Int,
        source: Int,
        onCallback: DeleteAccountCallback?
    ) {
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        swipeCaptchaFragment.apply {
            // The captcha view is set up on ON_START because the dialog and its views exist only
            // once the fragment has started. The dialog is then made non-cancelable, so the user
            // must solve the captcha or refresh it.
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {
                            this@apply.dialog?.apply {
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)

                            }?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                                if (CaptchaImageUtils.isActivityFinished(mActivity)) {
                                    // This return leaves onStateChanged, so the view is left
                                    // unconfigured.
                                    return
                                }
                                setBitmap(slideBitmap, bitmap)
                                createCaptcha(y)
                                // Only the code is forwarded; the message from the view is
                                // dropped.
                                setOnCaptchaCallback { code, msg ->
                                    notifyVerifyResult(code, onCallback)
                                }
                                setOnRefreshClickListener {
                                    // A refresh reloads with the same source as the current images
                                    // and the stored scene.
                                    retryWithSource(source, onCallback)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            )
            // The guard stops the same fragment instance from being added twice.
            if (!isAdded) {
                show(mActivity.supportFragmentManager)
            }
        }
    }

    /**
     * Same as showCaptchaDialog except refresh goes through restartCaptcha, which reloads with the
     * default source and not the one used for these images.
     */
    private fun showCaptchaDialogNoRefresh(
        bitmap: Bitmap,
        slideBitmap: Bitmap,
        y: Int,
        onCallback: DeleteAccountCallback?
    ) {
        if (CaptchaImageUtils.isActivityFinished(mActivity)) {
            return
        }
        swipeCaptchaFragment.apply {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {
                            this@apply.dialog?.apply {
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)

                            }?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                                if (CaptchaImageUtils.isActivityFinished(mActivity)) {
                                    return
                                }
                                setBitmap(slideBitmap, bitmap)
                                createCaptcha(y)
                                setOnCaptchaCallback { code, _ ->
                                    notifyVerifyResult(code, onCallback)
                                }
                                setOnRefreshClickListener {
                                    restartCaptcha(onCallback)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            )
            if (!isAdded) {
                show(mActivity.supportFragmentManager)
            }
        }

    }

    /**
     * Acts only while the captcha dialog and its view exist. A blank message shows no error view,
     * and show set to true reloads the captcha with the stored scene and the default source.
     */
    fun showError(show: Boolean, errorMsg: String, onCallback: DeleteAccountCallback?) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
            ?.apply {
                if (errorMsg.isNotBlank()) {
                    showErrorView(errorMsg)
                }
                if (show) {
                    restartCaptcha(onCallback)
                }
            }
    }

    /**
     * When canContinue allows it, only the code is forwarded and the dialog stays open for the
     * caller. Otherwise the callback receives code 2000 with an empty message and both dialogs are
     * closed.
     */
    private fun notifyVerifyResult(code: Int, onCallback: DeleteAccountCallback?) {
        if (CaptchaImageUtils.canContinue(mActivity)) {
            onCallback?.notifyCode(code)
            return
        }
        onCallback?.notifyCodeWithMessage(2000, "")
        hideLoading()
        dismissCaptcha()
    }

    /**
     * Called through the lifecycle registration made in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancel()
    }

}

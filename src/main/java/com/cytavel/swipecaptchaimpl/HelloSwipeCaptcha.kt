package com.cytavel.swipecaptchaimpl

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment

/**
 * The swipe captcha as one step: it loads a puzzle from the risk service, shows it in a dialog,
 * checks where the user let the piece go and reports the end to the listener. A piece put in the
 * wrong place shows the server's message and a new puzzle; a puzzle that cannot be loaded ends
 * with CODE_LOAD_FAILED, a closed dialog with CODE_CLOSED.
 */
class HelloSwipeCaptcha @JvmOverloads constructor(context: Context, private val deviceHash: String? = null) {

    companion object {
        const val CODE_LOAD_FAILED = 2000
        const val CODE_CLOSED = 2001
        const val CODE_WRONG_PLACE = 2003
    }

    private val activity = context as FragmentActivity
    private val coroutine = CoroutineScopeHolder()
    private var phone: String? = null
    private var onPassed: (() -> Unit)? = null
    private var onFailed: ((code: Int, msg: String?, extra: String?) -> Unit)? = null
    private var puzzle: Triple<Bitmap, Bitmap, Int>? = null

    private val fragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment.newInstance().apply {
            setOnCancelListener {
                puzzle = null
                onFailed?.invoke(CODE_CLOSED, "", "")
            }
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    bindPuzzle()
                }
            })
        }
    }

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                coroutine.cancel()
            }
        })
    }

    fun show(listener: OnSwipeCaptchaListener) {
        show(null, listener)
    }

    fun show(phone: String?, listener: OnSwipeCaptchaListener) {
        start(phone, { listener.onSuccess() }, { code, msg, _ -> listener.onFail(code, msg) })
    }

    /** The passed check hands on the challenge it passed as the validate id. */
    fun showPositiveV2(listener: OnSwipeCaptchaListenerV2) {
        start(null, { listener.onSuccess(SwipeCaptchaHelper.lastSuccessChallenge) },
            { code, msg, extra -> listener.onFail(code, msg, extra) })
    }

    private fun start(phone: String?, onPassed: () -> Unit, onFailed: (Int, String?, String?) -> Unit) {
        this.phone = phone
        this.onPassed = onPassed
        this.onFailed = onFailed
        load()
    }

    private fun load() {
        // The risk actions go to the platform gateway, whose base url follows the networking setting.
        SwipeCaptchaNetClient.initEnv(GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
        SwipeCaptchaHelper.getSwipeCaptcha(activity, coroutine, phone, deviceHash, { bg, slice, y ->
            puzzle = Triple(bg, slice, y)
            if (fragment.isAdded && fragment.dialog != null) {
                bindPuzzle()
            } else if (!activity.isFinishing) {
                fragment.show(activity.supportFragmentManager)
            }
        }, { code, msg ->
            end { onFailed?.invoke(CODE_LOAD_FAILED, msg, code.toString()) }
        })
    }

    private fun captchaView(): SwipeCaptchaView? =
        fragment.dialog?.findViewById(R.id.swipeCaptchaView)

    private fun bindPuzzle() {
        val (bg, slice, y) = puzzle ?: return
        captchaView()?.apply {
            setBitmap(slice, bg)
            createCaptcha(y)
            setOnCaptchaCallback { left, _ -> check(left) }
            setOnRefreshClickListener { load() }
        }
    }

    private fun check(left: Int) {
        SwipeCaptchaHelper.checkSwipeCaptcha(activity, coroutine, phone, deviceHash, left, {
            end { onPassed?.invoke() }
        }, { code, msg ->
            if (code == CODE_WRONG_PLACE) {
                captchaView()?.showErrorView(msg)
                load()
            } else {
                end { onFailed?.invoke(code, msg, "") }
            }
        })
    }

    private fun end(report: () -> Unit) {
        if (fragment.isAdded) {
            fragment.dismissAllowingStateLoss()
        }
        puzzle = null
        report()
    }
}

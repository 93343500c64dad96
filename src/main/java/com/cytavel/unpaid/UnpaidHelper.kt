/*
 * Decides whether to show the unpaid-bill page or the unpaid prompt dialog, based on unpaid info
 * fetched through UnpaidRepository. Each entry point requests with productSelectStatus 0, and some
 * also pass a lifeCollection read from an optional params map. In the success callback, a result
 * is acted on only when UnpaidChecker reports an unpaid amount and the calling activity is not
 * finishing or destroyed. The order-page paths that take an Activity share the orderShown flag, so
 * only the first of them opens the page until a caller resets the flag. Failure callbacks either
 * report false or toast the message and forward the code and message to ServiceListenerRegistry.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.dialog.UnpaidPromptDialog
import com.cytavel.unpaid.manager.ServiceListenerRegistry
import com.cytavel.unpaid.repo.UnpaidRepository
import com.cytavel.unpaid.tracking.UnpaidChecker

/**
 * 未支付账单助手类
 */
object UnpaidHelper {

    /** 标记未支付账单页面是否已显示 */
    private var orderShown = false

    /**
     * 打开未支付账单页面
     */
    fun openOrder(activity: Activity) {
        // The page opens only if three conditions hold: the activity is still alive, the info
        // reports an unpaid amount, and no earlier call has already set the shown flag.
        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            onUnpaidFetch = { info ->
                if (!activity.isFinishing && !activity.isDestroyed && UnpaidChecker.hasUnpaidAmount(info)) {
                    // The flag is set before the page starts. Any later call to openOrder,
                    // openOrderWithParams or checkAndOpenOrder skips the page until
                    // setOrderShown(false) is called.
                    if (!isOrderShown()) {
                        setOrderShown(true)
                        UnpaidOrderActivity.start(activity, info!!)
                    }
                }
            }
        )
    }

    /**
     * 从Map参数打开未支付账单页面（带额外参数）
     * @param params Map参数 (lifeCollection, frontPageId, displayMode)
     */
    fun openOrderWithParams(activity: Activity, params: Map<String, Any?>?) {
        // Each value must be a String or null. A value of another type throws ClassCastException
        // here, before any fetch runs. A null map or a missing key yields an empty string.
        val lifeCollection = (params?.get("lifeCollection") as String?) ?: ""
        val frontPageId = (params?.get("frontPageId") as String?) ?: ""
        // If the key is absent, or the map itself is null, the display mode falls back to NORMAL.
        val displayMode =
            (params?.get("displayMode") as DisplayModeEnum?) ?: DisplayModeEnum.NORMAL

        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            lifeCollection = lifeCollection,
            onUnpaidFetch = { info ->
                if (!activity.isFinishing && !activity.isDestroyed && UnpaidChecker.hasUnpaidAmount(
                        info
                    )
                ) {
                    if (!isOrderShown()) {
                        setOrderShown(true)
                        // The extra parameters are written onto the fetched info object itself, so
                        // the page receives them inside that object.
                        info!!.displayMode = displayMode
                        info.frontPageId = frontPageId
                        UnpaidOrderActivity.start(activity, info)
                    }
                }
            }
        )
    }

    /**
     * 检查是否有未支付账单，如果有则打开页面
     */
    fun checkAndOpenOrder(activity: Activity, callback: (Boolean) -> Unit) {
        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            onUnpaidFetch = { info ->
                if (activity.isFinishing || activity.isDestroyed) {
                    // The callback is still answered with false when the activity has gone, so a
                    // caller waiting on it is never left without a result.
                    callback(false)
                    return@fetchUnpaidInfo
                }
                if (UnpaidChecker.hasUnpaidAmount(info) && !isOrderShown()) {
                    // The callback gets true only when this call actually opened the page. If the
                    // flag was already set, it gets false even when an amount is owed.
                    setOrderShown(true)
                    callback(true)
                    UnpaidOrderActivity.start(activity, info!!)
                } else {
                    callback(false)
                }
            },
            onApiFail = { _, _ ->
                callback(false)
            }
        )
    }

    /**
     * 显示未支付提示弹窗
     *
     * @param activity 上下文
     * @param isShowPop 是否显示弹框
     */
    fun showPop(activity: Activity, isShowPop: Boolean) {
        // The dialog paths never read or set the shown flag, so repeated calls can show the dialog
        // again.
        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            onUnpaidFetch = { info ->
                if (!activity.isFinishing && !activity.isDestroyed && UnpaidChecker.hasUnpaidAmount(
                        info
                    )
                ) {
                    UnpaidPromptDialog.show(activity, isShowPop, info!!)
                }
            },
            onApiFail = { code, message ->
                try {
                    // The toast and the registry notification share one try block. If the toast
                    // throws, the registry is not notified, and neither error escapes to the
                    // repository.
                    HMUIToast.toast(activity, message)
                    ServiceListenerRegistry.getInstance().notifyResult(code, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }

    /**
     * 显示未支付提示弹窗（带额外参数）
     *
     * @param activity 上下文
     * @param isShowPop 是否显示弹框
     * @param params Map参数 (lifeCollection, frontPageId, displayMode)
     */
    fun showPopWithParams(activity: Activity, isShowPop: Boolean, params: Map<String, Any?>?) {
        val lifeCollection = (params?.get("lifeCollection") as String?) ?: ""
        val frontPageId = (params?.get("frontPageId") as String?) ?: ""
        val displayMode =
            (params?.get("displayMode") as DisplayModeEnum?) ?: DisplayModeEnum.NORMAL

        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            lifeCollection = lifeCollection,
            onUnpaidFetch = { info ->
                if (!activity.isFinishing && !activity.isDestroyed && UnpaidChecker.hasUnpaidAmount(info)) {
                    // The same map values are applied as in openOrderWithParams, but the result
                    // goes to the dialog instead of the page.
                    info!!.displayMode = displayMode
                    info.frontPageId = frontPageId
                    UnpaidPromptDialog.show(activity, isShowPop, info)
                }
            },
            onApiFail = { code, message ->
                try {
                    HMUIToast.toast(activity, message)
                    ServiceListenerRegistry.getInstance().notifyResult(code, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * 从Context打开未支付账单
     */
    fun openOrderFromContext(context: Context) {
        // An Activity context gets the prompt dialog with isShowPop false. Any other context opens
        // the page directly through the params variant with default values.
        val activity = context as? Activity
        if (activity != null) {
            showPop(activity, false)
        } else {
            openOrderFromContextWithParams(context, null)
        }
    }

    /**
     * 从Context打开未支付账单（带额外参数）
     */
    fun openOrderFromContextWithParams(context: Context, params: Map<String, Any?>?) {
        val lifeCollection = (params?.get("lifeCollection") as String?) ?: ""
        val frontPageId = (params?.get("frontPageId") as String?) ?: ""
        val displayMode =
            (params?.get("displayMode") as DisplayModeEnum?) ?: DisplayModeEnum.NORMAL

        // This path never consults the shown flag, so it can open the page even after another call
        // has marked it shown.
        UnpaidRepository.fetchUnpaidInfo(
            context = context,
            productSelectStatus = 0,
            lifeCollection = lifeCollection,
            onUnpaidFetch = { info ->
                val act = context as? Activity
                if (act != null && (act.isFinishing || act.isDestroyed)) return@fetchUnpaidInfo
                if (UnpaidChecker.hasUnpaidAmount(info)) {
                    info!!.displayMode = displayMode
                    info.frontPageId = frontPageId
                    UnpaidOrderActivity.start(context, info)
                }
            },
            onApiFail = { code, message ->
                try {
                    HMUIToast.toast(context, message)
                    ServiceListenerRegistry.getInstance().notifyResult(code, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }

    /**
     * 设置未支付账单页面已显示状态
     */
    fun setOrderShown(shown: Boolean) {
        // In this file, the only call here passes true. Clearing the flag is left to outside
        // callers.
        orderShown = shown
    }

    /**
     * 检查未支付账单页面是否已显示
     */
    fun isOrderShown(): Boolean = orderShown

    /**
     * 显示未支付弹窗（isShowPop 为 false）
     *
     * @param activity 当前页面
     */
    fun showPopDefault(activity: Activity) = showPop(activity, false)

    /**
     * 显示未支付弹窗（带 map 参数，isShowPop 为 false）
     *
     * @param activity 当前页面
     * @param params map 参数
     */
    fun showPopWithParamsDefault(activity: Activity, params: Map<String, Any?>?) =
        showPopWithParams(activity, false, params)

    /**
     * 检查是否有未支付账单，结果通过回调返回
     *
     * @param activity 当前页面
     * @param callback 回调，参数为是否有未支付账单
     */
    fun checkOrderDialog(activity: Activity, callback: ((Boolean) -> Unit)? = null) {
        // This only reports the check result; it opens nothing and leaves the flag alone. When the
        // activity is gone, the callback is not invoked at all.
        UnpaidRepository.fetchUnpaidInfo(
            context = activity,
            productSelectStatus = 0,
            onUnpaidFetch = { info ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    callback?.invoke(UnpaidChecker.hasUnpaidAmount(info))
                }
            },
            onApiFail = { _, _ -> callback?.invoke(false) }
        )
    }

    /**
     * 如果已有缓存的未支付账单则显示提示弹窗，返回是否显示
     */
    fun showPopIfUnpaid(activity: Activity, isShowPop: Boolean): Boolean {
        // This uses the repository's cached value without fetching. It does not check the activity
        // state or hasUnpaidAmount, so any non-null cached info shows the dialog and returns true.
        if (UnpaidRepository.peekUnpaidInfo() == null) return false
        UnpaidPromptDialog.show(activity, isShowPop, UnpaidRepository.peekUnpaidInfo()!!)
        return true
    }
}

/*
 * Fetches unpaid-order info through UnpaidRepo and, when the result passes isPayable, either
 * launches UnpaidOrderActivity or hands the order to DialogHelper. The one-time auto-show flag is
 * the only state kept here, so the auto-show overloads open the screen at most once while this
 * object lives. Map overloads read optional keys into the fetched order before showing it, and
 * show-now overloads report fetch errors by toast and through ServiceListenerRegistry. Every fetch
 * result arrives in a callback, so each success path first checks that the Activity is not
 * finishing or destroyed.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.helper.DialogHelper
import com.cytavel.unpaid.manager.ServiceListenerRegistry
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.isPayable

/**
 * @program: UnpaidAgent
 * @description: 未支付订单
 */
object UnpaidAgent {

    //是否已经做过自动弹窗
    var autoShown = false

    /**
     * 判断是否需要自动弹窗，如果是则做自动弹窗
     * @param activity 上下文对象
     */
    fun checkForAutoShowDialog(activity: Activity) {
        // The screen opens only if the Activity is still alive, the info is payable and no
        // auto-show has happened yet; a failed fetch does nothing because no error handler is
        // given.
        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed && it.isPayable() && !autoShown) {
                    // The flag is set before the launch, so a second success arriving later is
                    // ignored; nothing here resets it.
                    autoShown = true
                    UnpaidOrderActivity.start(activity, it!!)
                }
            }
        )
    }

    /**
     * 判断是否需要自动弹窗，并通过callback返回是否已弹出
     */
    fun checkForAutoShowDialog(activity: Activity, callback: (Boolean) -> Unit) {
        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed && it.isPayable() && !autoShown) {
                    autoShown = true
                    // The callback reports true before the Activity is started, so the caller
                    // learns the result even if the launch then throws.
                    callback.invoke(true)
                    UnpaidOrderActivity.start(activity, it!!)
                } else {
                    // False covers every rejected case alike: a dead Activity, info that is not
                    // payable, or an auto-show already done.
                    callback.invoke(false)
                }
            },
            error = { _, _ ->
                callback.invoke(false)
            }
        )
    }

    /**
     * 带参数的自动弹窗
     * @param activity 上下文对象
     * @param map 参数Map
     */
    fun checkForAutoShowDialog(activity: Activity, map: Map<String, Any?>?) {
        // A missing key or a null value gives "", but a value of another type makes the cast
        // throw. For example, {"frontPageId": 5} fails here before any fetch starts.
        val lifeCollection = map?.get("lifeCollection") as String? ?: ""
        val frontPageId = map?.get("frontPageId") as String? ?: ""
        val displayMode = map?.get("displayMode") as DisplayModeEnum? ?: DisplayModeEnum.NORMAL

        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            null,
            lifeCollection = lifeCollection,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed && it.isPayable() && !autoShown) {
                    autoShown = true
                    // The display mode and front page id are written onto the fetched order before
                    // launching, so the screen reads them from the order itself.
                    it!!.displayMode = displayMode
                    it.frontPageId = frontPageId
                    UnpaidOrderActivity.start(activity, it)
                }
            }
        )
    }

    /**
     * 仅获取未支付订单数据，不自动做弹窗
     * @param callback 直接返回给业务方。由业务方控制弹窗
     */
    fun checkDataOnly(activity: Activity, callback: ((Boolean) -> Unit)? = null) {
        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // If the Activity is gone on success the callback is never called, while on
                    // error it always gets false.
                    callback?.invoke(it.isPayable())
                }
            },
            error = { _, _ ->
                callback?.invoke(false)
            }
        )
    }

    /**
     * 马上显示弹窗
     * @param activity 上下文对象
     * @param isShowPop 是否显示pop
     */
    fun checkShowDialog(activity: Activity, isShowPop: Boolean) {
        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed && it.isPayable()) {
                    // This path skips the autoShown flag, so it can show the dialog again and
                    // again.
                    DialogHelper.showUnpaidOrder(activity, isShowPop, it!!)
                }
            },
            error = { errorCode, errorMessage ->
                try {
                    // The toast comes before the registry call; if the toast throws, the catch
                    // also skips the listener notification.
                    HMUIToast.toast(activity, errorMessage)
                    ServiceListenerRegistry.getInstance().notifyResult(errorCode, errorMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * 带参数的弹窗
     * @param activity 上下文对象
     * @param isShowPop 是否显示pop
     * @param map 参数
     */
    fun checkShowDialog(activity: Activity, isShowPop: Boolean, map: Map<String, Any?>?) {
        val lifeCollection = map?.get("lifeCollection") as String? ?: ""
        val frontPageId = map?.get("frontPageId") as String? ?: ""
        val displayMode = map?.get("displayMode") as DisplayModeEnum? ?: DisplayModeEnum.NORMAL

        UnpaidRepo.fetchUnpaidInfo(
            activity,
            0,
            null,
            lifeCollection = lifeCollection,
            success = {
                if (!activity.isFinishing && !activity.isDestroyed && it.isPayable()) {
                    // Same key handling as the auto-show map overload, but the order goes to
                    // DialogHelper instead of starting UnpaidOrderActivity.
                    it!!.displayMode = displayMode
                    it.frontPageId = frontPageId
                    DialogHelper.showUnpaidOrder(activity, isShowPop, it)
                }
            },
            error = { errorCode, errorMessage ->
                try {
                    HMUIToast.toast(activity, errorMessage)
                    ServiceListenerRegistry.getInstance().notifyResult(errorCode, errorMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * 简化版弹窗
     */
    fun showDialogSimple(activity: Activity) {
        checkShowDialog(activity, false)
    }

    /**
     * 带参数的弹窗，不显示pop
     */
    fun showDialogWithParamsNoPop(activity: Activity, map: Map<String, Any?>?) {
        checkShowDialog(activity, false, map)
    }

    /**
     * 用已缓存的未支付信息显示弹窗，没有缓存时返回false
     */
    fun showPendingDialog(activity: Activity, isShowPop: Boolean): Boolean {
        // This uses only cached info, with no fetch and no check that the Activity is alive; the
        // cache is read twice, so the `!!` relies on it not being cleared in between.
        return if (UnpaidRepo.getUnpaidInfo() == null) {
            false
        } else {
            DialogHelper.showUnpaidOrder(activity, isShowPop, UnpaidRepo.getUnpaidInfo()!!)
            true
        }
    }

    /**
     * 通过Context显示弹窗
     */
    fun showDialogForContext(context: Context) {
        // A plain Context cannot host DialogHelper here, so it goes to the Context overload with a
        // null map, which uses "", "" and NORMAL as defaults.
        if (context is Activity) {
            checkShowDialog(context, false)
        } else {
            // 对于非Activity的Context，需要特殊处理
            checkShowDialog(context, null)
        }
    }

    /**
     * 带参数的Context弹窗
     */
    fun checkShowDialog(context: Context, map: Map<String, Any?>?) {
        val lifeCollection = map?.get("lifeCollection") as String? ?: ""
        val frontPageId = map?.get("frontPageId") as String? ?: ""
        val displayMode = map?.get("displayMode") as DisplayModeEnum? ?: DisplayModeEnum.NORMAL

        UnpaidRepo.fetchUnpaidInfo(
            context,
            0,
            null,
            lifeCollection = lifeCollection,
            success = {
                if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                    return@fetchUnpaidInfo
                }
                if (it.isPayable()) {
                    it!!.displayMode = displayMode
                    it.frontPageId = frontPageId
                    // Here UnpaidOrderActivity is started from a Context that may not be an
                    // Activity.
                    UnpaidOrderActivity.start(context, it)
                }
            },
            error = { errorCode, errorMessage ->
                try {
                    HMUIToast.toast(context, errorMessage)
                    ServiceListenerRegistry.getInstance().notifyResult(errorCode, errorMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }
}

/*
 * Shows one of three bike private-occupation dialogs, chosen from an account's warning type: a
 * warning, a temporary freeze or a permanent freeze. Each show method logs a page view and builds
 * a Builder06 dialog with the same image. Each button's close listener logs a click under that
 * dialog's page name, and the see-detail buttons route to the bike fragment scheme with a query
 * built from a guid of their own. Only showOccupyWarn and showOccupyWarnByFunds can be called from
 * outside.
 */
package com.cytavel.userbundle.business.occupy

import android.content.Context
import android.text.Html
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.publicbundle.util.WarnCounter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.account.model.entity.FundsInfo
import com.cytavel.userbundle.util.UrlBuilder

/**
 * APP_私占预警功能
 */
object OccupyWarnDialog {

    /**
     * 展示私占警告弹窗
     */
    private fun showOccupyWarnDialog(context: Context) {
        // The page name logged here is the one onOccupyDetailClick uses for its click, so the view
        // and click events of this dialog share one key.
        UbtUtil.addPageView("APP_私占警告弹窗","单车",null)
        // Only this dialog sets cancelable to true; the freeze dialogs leave the builder's
        // default. The !! throws a NullPointerException if the drawable cannot be loaded, so the
        // failure happens before show is reached.
        HMUIDialogHelper.Builder06(context)
            .setCancelable(true)
            .setImage(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_self_occupation,
                    context.theme
                )!!
            )
            .setTitle(context.getString(R.string.str_self_occupation_warn_title))
            .setMessage(Html.fromHtml(context.getString(R.string.str_self_occupation_warn_msg)))
            .setButton(IDialogContentProvider.DialogConfig().apply {
                setButtonType(0)
                setTitle(context.getString(R.string.str_see_detail_btn))
                // The listener receives the tapped view as it and passes it on together with the
                // context captured from this call.
                setCloseListener {
                    onOccupyDetailClick(context, it)
                }
            })
            .build().show()
    }

    private fun onOccupyDetailClick(context: Context, view: View) {
        // The display is recorded under these two preference keys only when the user taps see
        // detail, not when the dialog appears; no other dialog here records to them.
        WarnCounter.recordDisplay(context, "sela_occupy_warn_count", "sela_occupy_warn_date")
        UbtUtil.addClickBtn("APP_私占警告弹窗", "APP_查看详情","单车",null)
        // The route target is the bike fragment scheme. The guid query differs for each dialog, so
        // each see-detail button routes with its own query.
        UrlRouter.with(context)
            .path(context.getString(R.string.scheme_fragment_bike))
            .query(UrlBuilder.create("guid=7c8b587dc7b841caa6f8535ee39ca9a1"))
            .go()
    }

    /**
     * APP_私占临时冻结弹窗
     */
    private fun showFreezeDialog(context: Context, freezeTime: String) {
        UbtUtil.addPageView("APP_私占临时冻结弹窗","单车",null)
        // The message puts freezeTime into the format placeholder of str_freeze_msg.
        // showOccupyWarn passes an empty string when bikeOccupyWarn is null, which leaves that
        // slot blank. Buttons are added in call order: the I-know button with type 1 first, then
        // see detail with type 0.
        HMUIDialogHelper.Builder06(context)
            .setImage(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_self_occupation,
                    context.theme
                )!!
            )
            .setTitle(context.getString(R.string.str_freeze_title))
            .setMessage(context.getString(R.string.str_freeze_msg).format(freezeTime))
            .setButton(IDialogContentProvider.DialogConfig().apply {
                setButtonType(1)
                setTitle(context.getString(R.string.str_i_know_btn))
                setCloseListener {
                    onFreezeKnowClick(it)
                }
            })
            .setButton(IDialogContentProvider.DialogConfig().apply {
                setButtonType(0)
                setTitle(context.getString(R.string.str_see_detail_btn))
                setCloseListener {
                    onTempFreezeDetailClick(context, it)
                }
            })
            .build().show()
    }

    /**
     * 知道了点击
     */
    private fun onFreezeKnowClick(view: View) {
        // This only logs the click; nothing is routed.
        UbtUtil.addClickBtn("APP_私占临时冻结弹窗","APP_我知道了","单车",null)
    }

    /**
     * APP_私占永久冻结弹窗
     */
    private fun showPermanentFreezeDialog(context: Context) {
        // This dialog has the same two buttons as the temporary freeze dialog, but its message is
        // fixed and takes no freeze time, and its detail button routes with a different guid.
        UbtUtil.addPageView("APP_私占永久冻结弹窗","单车",null)
        HMUIDialogHelper.Builder06(context)
            .setImage(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_self_occupation,
                    context.theme
                )!!
            )
            .setTitle(context.getString(R.string.str_allfreeze_title))
            .setMessage(context.getString(R.string.str_all_freeze_msg))
            .setButton(IDialogContentProvider.DialogConfig().apply {
                setButtonType(1)
                setTitle(context.getString(R.string.str_i_know_btn))
                setCloseListener {
                    onPermanentFreezeKnowClick(it)
                }
            })
            .setButton(IDialogContentProvider.DialogConfig().apply {
                setButtonType(0)
                setTitle(context.getString(R.string.str_see_detail_btn))
                setCloseListener {
                    onPermanentFreezeDetailClick(context, it)
                }
            })
            .build().show()
    }

    /**
     * The routing matches onOccupyDetailClick except for the temporary-freeze guid, and no
     * WarnCounter display is recorded.
     */
    private fun onTempFreezeDetailClick(context: Context, view: View) {
        UbtUtil.addClickBtn("APP_私占临时冻结弹窗","APP_查看详情","单车",null)
        UrlRouter.with(context)
            .path(context.getString(R.string.scheme_fragment_bike))
            .query(UrlBuilder.create("guid=b9af205c87bd4568a5524b0f49144f8e"))
            .go()
    }

    /**
     * 知道了点击
     */
    private fun onPermanentFreezeKnowClick(view: View) {
        UbtUtil.addClickBtn("APP_私占永久冻结弹窗","APP_我知道了","单车",null)
    }

    private fun onPermanentFreezeDetailClick(context: Context, view: View) {
        UbtUtil.addClickBtn("APP_私占永久冻结弹窗","APP_查看详情","单车",null)
        UrlRouter.with(context)
            .path(context.getString(R.string.scheme_fragment_bike))
            .query(UrlBuilder.create("guid=301a76b28d61428f81b90c985b1ef6d1"))
            .go()
    }

    /**
     * 展示用户中心中警告信息
     * 根据 UserAccountInfo 中的信息判断展示哪种弹窗
     * @param context
     * @param userAccountInfo
     */
    fun showOccupyWarn(context: Context, userAccountInfo: UserAccountInfo) {
        // Type 1 shows the warning, 2 the temporary freeze with bikeOccupyWarn as the freeze time,
        // and 3 the permanent freeze; any other value, such as 0, shows nothing. For example, type
        // 2 with bikeOccupyWarn null calls showFreezeDialog(context, "").
        when (userAccountInfo.bikeOccupyWarnType) {
            1 -> {
                // 私占警告
                showOccupyWarnDialog(context)
            }
            2 -> {
                // 私占临时冻结
                showFreezeDialog(context, userAccountInfo.bikeOccupyWarn?:"")
            }
            3 -> {
                // 私占永久冻结
                showPermanentFreezeDialog(context)
            }
        }
    }


    /**
     * 展示用户中心中警告信息
     * 根据 FundsInfo 中的信息判断展示哪种弹窗
     * @param context
     * @param fundsInfo
     */
    @Deprecated("")
    fun showOccupyWarnByFunds(context: Context, fundsInfo: FundsInfo) {
        // This uses the same 1/2/3 mapping as showOccupyWarn, read from FundsInfo, but
        // bikeOccupyWarn is passed on here with no null fallback.
        when (fundsInfo.bikeOccupyWarnType) {
            1 -> {
                // 私占警告
                showOccupyWarnDialog(context)
            }
            2 -> {
                // 私占临时冻结
                showFreezeDialog(context,fundsInfo.bikeOccupyWarn)
            }
            3 -> {
                // 私占永久冻结
                showPermanentFreezeDialog(context)
            }
        }
    }

}

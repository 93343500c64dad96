/*
 * Builds the login consent text and its confirmation dialog, and opens the protocol pages that
 * text links to. The get...ProtocolText methods assemble styled SpannableStringBuilders whose
 * click spans call openLoginProtocol or openProtocolPage. createProtocolView puts such text into
 * an inflated layout, and createConfirmDialog wraps that view in an EasyBikeDialog with OK and
 * Cancel buttons. Button colors, the link color and the login-protocol link come from
 * UserConfigProvider's module config when it is set, with fixed fallbacks otherwise.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.utils.UserConfigProvider

object ProtocolStatusDialogUtils {

    /**
     * Dismisses the dialog before running the optional callback, so the callback runs with the
     * dialog already closing. The which argument is not used.
     */
    private fun onPositiveClick(
        onPositive: (() -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        if (onPositive != null) {
            onPositive()
        }
    }

    /**
     * Mirror of onPositiveClick for the Cancel button: dismiss first, then run the optional
     * onNegative.
     */
    private fun onNegativeClick(
        onNegative: (() -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        if (onNegative != null) {
            onNegative()
        }
    }

    /**
     * Inflates the consent layout with no parent and places the spannable text into its
     * tv_protocol view. If that view is not found, the inflated view is returned without text.
     */
    fun createProtocolView(context: Context, stringBuilder: SpannableStringBuilder): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_login_protocol_dialog_content, null)
        val tvMessage: TextView? = view.findViewById(R.id.tv_protocol)
        if (null != tvMessage) {
            // Without a link movement method, the click spans inside the text would not receive
            // taps.
            tvMessage.movementMethod = CustomLinkMovementMethod.getInstance()
            tvMessage.text = stringBuilder
            // A transparent highlight keeps a tapped link from showing a colored selection
            // background.
            tvMessage.highlightColor = ContextCompat.getColor(tvMessage.context, android.R.color.transparent)
        }
        return view
    }

    /**
     * The dialog is created but not shown, so the caller must show it. onNegative defaults to
     * null, in which case Cancel only dismisses.
     */
    fun createConfirmDialog(
        context: Context,
        view: View,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)? = null
    ): EasyBikeDialog {
        val positiveBgColor: Int
        val negativeBgColor: Int
        val positiveTextColor: Int
        val negativeTextColor: Int
        val userModuleInitConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        // With no module config, all four button colors are passed to the builder as 0.
        if (userModuleInitConfig == null) {
            positiveBgColor = 0
            negativeBgColor = 0
            positiveTextColor = 0
            negativeTextColor = 0
        } else {
            positiveBgColor = userModuleInitConfig.alertConfirmStyleBgColor
            negativeBgColor = userModuleInitConfig.alertCancelStyleBgColor
            positiveTextColor = userModuleInitConfig.alertConfirmStyleTextColor
            negativeTextColor = userModuleInitConfig.alertCancelStyleTextColor
        }

        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.common_tips))
            .setCustomView(view)
            .setPositiveButton(context.getString(R.string.common_ok)) { dialog, which ->
                onPositiveClick(
                    onPositive,
                    dialog,
                    which
                )
            }
            .setPositiveBackground(positiveBgColor)
            .setPositiveTextColor(positiveTextColor)
            .setNegativeButton(context.getString(R.string.common_cancel)) { dialog, which ->
                onNegativeClick(onNegative, dialog, which)
            }
            .setNegativeBackground(negativeBgColor)
            .setNegativeTextColor(negativeTextColor)
            .setLayoutMode(2)
            .create()
    }

    /**
     * 获取电话运营商一键登录的协议
     *
     */
    fun getQuickLoginProtocolText(
        context: Context,
        operatorType: String?
    ): SpannableStringBuilder {
        // The text is assembled as a black agreement prefix, then the operator's protocol name
        // linked to openProtocolPage, then the service protocol linked to openLoginProtocol, then
        // a black closing phrase. A null operatorType is treated as "", which makes the
        // operator-name segment empty.
        return SpannableBuilder.getBuilder(context.resources.getText(R.string.quick_login_agreement))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .append(getProtocolName(context, operatorType ?: ""))
            .setClickSpan(object : CommonClickSpan(context, R.color.link_color) {
                override fun onClick(widget: View) {
                    openProtocolPage(context, operatorType ?: "")
                }
            })
            .append(context.resources.getText(R.string.cytavel_service_protocol))
            .setClickSpan(object : CommonClickSpan(context, R.color.link_color) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.cytavel_protocol_and_relevant_authenticate_cytavel))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .create()
    }

    fun getAliLoginProtocolText(context: Context): SpannableStringBuilder {

        // Same pattern without the operator segment: black prefix, the service protocol linked to
        // openLoginProtocol, then a black closing phrase.
        return SpannableBuilder.getBuilder(context.resources.getText(R.string.quick_login_agreement))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .append(context.resources.getText(R.string.cytavel_service_protocol))
            .setClickSpan(object : CommonClickSpan(context, R.color.link_color) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.cytavel_protocol_and_relevant_authenticate))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .create()
    }

    fun getWeChatLoginProtocolText(context: Context): SpannableStringBuilder {

        // Same three segments as the Alipay text; only the closing string resource differs.
        return SpannableBuilder.getBuilder(context.resources.getText(R.string.quick_login_agreement))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .append(context.resources.getText(R.string.cytavel_service_protocol))
            .setClickSpan(object : CommonClickSpan(context, R.color.link_color) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.cytavel_and_relevant_authenticate_cytavel))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .create()
    }

    fun getVerificationCodeProtocolText(context: Context): SpannableStringBuilder {

        // The link color stays R.color.link_color unless the config supplies a nonzero
        // alertProtocolLinkColor. The configured value is then handed to CommonClickSpan in the
        // same argument slot as that resource id.
        val userModuleConfigData = UserConfigProvider.instance.getUserModuleInitConfig()
        var alertProtocolLinkColor: Int = R.color.link_color
        if (userModuleConfigData != null) {
            val color = userModuleConfigData.alertProtocolLinkColor
            if (color != 0) {
                alertProtocolLinkColor = color
            }
        }
        return SpannableBuilder.getBuilder(context.resources.getText(R.string.quick_login_agreement))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .append(context.resources.getText(R.string.cytavel_service_protocol))
            .setClickSpan(object : CommonClickSpan(context, alertProtocolLinkColor) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_tips_old))
            .setForegroundColor(ContextCompat.getColor(context, R.color.font_black))
            .create()
    }

    /**
     * 获取运营商名称
     */
    fun getProtocolName(context: Context, platformType: String): String {
        // Maps the operator codes CTCC, CUCC and CMCC to their protocol-name strings. Any other
        // value, including "", returns an empty string.
        var operatorName = ""

        when (platformType) {
            "CTCC" -> {
                operatorName = context.resources.getString(R.string.ct_protocol_name)
            }
            "CUCC" -> {
                operatorName = context.resources.getString(R.string.cu_protocol_name)
            }
            "CMCC" -> {
                operatorName = context.resources.getString(R.string.cm_protocol_name)
            }
        }

        return operatorName
    }

    fun openLoginProtocol(context: Context) {

        // A configured loginProtocolLink takes priority. TextUtils.isEmpty treats both null and ""
        // as unset, and in that case the URL built for the layer page is used instead.
        var url: String? = null
        val userModuleConfigData = UserConfigProvider.instance.getUserModuleInitConfig()
        if (userModuleConfigData != null) {
            url = userModuleConfigData.loginProtocolLink
        }
        if (TextUtils.isEmpty(url)) {
            url = UrlBuilder.buildUrl("layer?showBtn=false")
        }
        UrlRouter.with(context)
            .setUrl(url)
            .start()
    }

    fun openProtocolPage(context: Context, platformType: String) {
        // Any platformType other than the three operator codes leaves url as "", which is still
        // passed to UrlRouter.
        var url = ""
        when (platformType) {
            "CUCC" -> url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            "CTCC" -> url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            "CMCC" -> url = "https://wap.cmpassport.com/resources/html/contract.html"
        }
        UrlRouter.with(context).setUrl(url).start()
    }
}

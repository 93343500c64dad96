/*
 * Builds the login agreement text, the view that shows it and the dialog that wraps that view, and
 * opens protocol pages through UrlRouter. Each build method assembles a SpannableStringBuilder
 * from string resources and attaches a click span for its agreement type. createAgreementView puts
 * that text into an inflated layout with tapping enabled, and the View it returns fits the view
 * parameter of createAgreementDialog. Colors come from UserConfigProvider's init config where it
 * supplies them.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.utils.UserConfigProvider

object LoginProtocolHelper {

    /**
     * Both buttons dismiss the dialog before running their callback, and a null callback just
     * dismisses. The four style values are read on each call and fall back to 0 when there is no
     * init config, so a config change affects only dialogs created afterwards.
     */
    fun createAgreementDialog(
        context: Context,
        view: View,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)? = null
    ): EasyBikeDialog {
        val initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        val confirmBackground = initConfig?.alertConfirmStyleBgColor ?: 0
        val cancelBackground = initConfig?.alertCancelStyleBgColor ?: 0
        val confirmTextColor = initConfig?.alertConfirmStyleTextColor ?: 0
        val cancelTextColor = initConfig?.alertCancelStyleTextColor ?: 0

        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.user_login_protocol_alert_title))
            .setCustomView(view)
            .setPositiveButton(context.getString(R.string.user_agree_agree_btn)) { di, _ ->
                di.dismiss()
                onConfirm?.invoke()
            }
            .setPositiveBackground(confirmBackground)
            .setPositiveTextColor(confirmTextColor)
            .setNegativeButton(context.getString(R.string.user_exit_application)) { di, _ ->
                di.dismiss()
                onCancel?.invoke()
            }
            .setNegativeBackground(cancelBackground)
            .setNegativeTextColor(cancelTextColor)
            .setLayoutMode(2)
            .create()
    }

    fun buildDisclaimerText(context: Context): SpannableStringBuilder {
        val initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        // A link color of 0, or no config, falls back to R.color.color_0090FF. For example, a null
        // config gives 0, takeIf drops it, and the resource id is used. Any non-zero config value
        // is passed to DisclaimerSpan unchanged.
        val clickableTextColor =
            ((initConfig?.alertProtocolLinkColor ?: 0).takeIf { it != 0 }
                ?: R.color.color_0090FF)

        // Segments are chained in order: the prefix, the split text with DisclaimerSpan set after
        // it, then the disclaimer text, with the grey resource color set after the first and last
        // segments.
        return SpannableBuilder.from(context.resources.getText(R.string.user_login_protocol_alert_btn_text_prefix))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .append(context.resources.getText(R.string.user_login_protocol_split_text))
            .setClickSpan(DisclaimerSpan(context, clickableTextColor))
            .append(context.resources.getText(R.string.com_login_protocol_disclaimer_html_text))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .create()
    }

    /**
     * Same shape as buildDisclaimerText, but with UserAgreementSpan and a fixed link color; the
     * init config is not consulted.
     */
    fun buildUserAgreement(context: Context): SpannableStringBuilder {
        return SpannableBuilder.from(context.resources.getText(R.string.user_login_protocol_alert_btn_text_prefix))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .append(context.resources.getText(R.string.user_login_protocol_split_text))
            .setClickSpan(UserAgreementSpan(context, R.color.color_0090FF))
            .append(context.resources.getText(R.string.user_login_protocol_html_text))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .create()
    }

    /**
     * Differs from buildUserAgreement only in its span, DefaultAgreementSpan, and its final text
     * resource.
     */
    fun buildDefaultAgreement(context: Context): SpannableStringBuilder {
        return SpannableBuilder.from(context.resources.getText(R.string.user_login_protocol_alert_btn_text_prefix))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .append(context.resources.getText(R.string.user_login_protocol_split_text))
            .setClickSpan(DefaultAgreementSpan(context, R.color.color_0090FF))
            .append(context.resources.getText(R.string.user_login_protocol_html1_text))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .create()
    }

    /**
     * Has two clickable segments: the carrier title with CarrierAgreementSpan, then the split text
     * with CarrierDisclaimerSpan. A null platformType becomes an empty string for the title, so
     * that segment is empty, while the span still receives the original, possibly null, value.
     */
    fun buildCarrierAgreement(
        context: Context,
        platformType: String?
    ): SpannableStringBuilder {
        val title = getCarrierProtocolTitle(context, platformType.orEmpty())
        return SpannableBuilder.from(context.resources.getText(R.string.user_login_protocol_alert_btn_text_prefix))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .append(title)
            .setClickSpan(CarrierAgreementSpan(context, platformType, R.color.color_0090FF))
            .append(context.resources.getText(R.string.user_login_protocol_split_text))
            .setClickSpan(CarrierDisclaimerSpan(context, R.color.color_0090FF))
            .append(context.resources.getText(R.string.com_login_protocol_html1_text))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_53555E))
            .create()
    }

    /**
     * Codes are matched exactly and case-sensitively; any other code, including an empty one,
     * yields an empty title.
     */
    fun getCarrierProtocolTitle(context: Context, platformType: String): String {
        return when (platformType) {
            "CMCC" -> context.resources.getString(R.string.com_login_protocol_cmcc_text)
            "CUCC" -> context.resources.getString(R.string.com_login_protocol_cucc_text)
            "CTCC" -> context.resources.getString(R.string.com_login_protocol_ctcc_text)
            else -> ""
        }
    }

    fun openLoginProtocolLink(context: Context) {
        val initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        var loginProtocolLink = initConfig?.loginProtocolLink
        // TextUtils.isEmpty treats null and empty alike, so a missing config or a blank link both
        // route to the built layer page with showBtn=false.
        if (TextUtils.isEmpty(loginProtocolLink)) {
            loginProtocolLink = UrlBuilder.buildUrl("layer?showBtn=false")
        }
        UrlRouter.from(context)
            .setUrl(loginProtocolLink)
            .start()
    }

    fun openCarrierProtocol(context: Context, platformType: String) {
        // Uses the same three codes as getCarrierProtocolTitle, each mapped to a fixed external
        // page that is opened through UrlRouter.
        val url = when (platformType) {
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            "CUCC" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            else -> ""
        }
        UrlRouter.from(context)
            .setUrl(url)
            .start()
    }

    fun createAgreementView(
        context: Context,
        stringBuilder: SpannableStringBuilder
    ): View {
        // Inflated without a parent, so the caller decides where the view is placed, such as the
        // dialog's custom view.
        val view =
            LayoutInflater.from(context).inflate(R.layout.user_activity_login_protocol_disclaimer, null)
        val floatDescribe = view.findViewById<TextView>(R.id.float_describe)
        floatDescribe?.let {
            // A movement method is set so the TextView passes taps to the click spans, and a
            // transparent highlight color keeps a pressed link from getting a tinted background.
            it.movementMethod = MovementMethods.getInstance()
            it.text = stringBuilder
            val highlightColor = it.context
            it.highlightColor = ContextCompat.getColor(highlightColor, android.R.color.transparent)
        }
        return view
    }
}

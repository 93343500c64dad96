package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan

/**
 * The links in the login agreement texts that LoginProtocolHelper builds: each opens its page when
 * tapped and is drawn in the colour resource given.
 */
class UserAgreementSpan(private val context: Context, colorRes: Int) : CommonClickSpan(context, colorRes) {
    override fun onClick(widget: View) {
        LoginProtocolHelper.openLoginProtocolLink(context)
    }
}

class DefaultAgreementSpan(private val context: Context, colorRes: Int) : CommonClickSpan(context, colorRes) {
    override fun onClick(widget: View) {
        LoginProtocolHelper.openLoginProtocolLink(context)
    }
}

/** The login disclaimer stands in the login protocol page. */
class DisclaimerSpan(private val context: Context, colorRes: Int) : CommonClickSpan(context, colorRes) {
    override fun onClick(widget: View) {
        LoginProtocolHelper.openLoginProtocolLink(context)
    }
}

/** The carrier's own terms for one-click login (CMCC, CUCC, CTCC). */
class CarrierAgreementSpan(private val context: Context, private val platformType: String?, colorRes: Int) :
    CommonClickSpan(context, colorRes) {
    override fun onClick(widget: View) {
        LoginProtocolHelper.openCarrierProtocol(context, platformType.orEmpty())
    }
}

/** The service terms shown beside the carrier's. */
class CarrierDisclaimerSpan(private val context: Context, colorRes: Int) : CommonClickSpan(context, colorRes) {
    override fun onClick(widget: View) {
        LoginProtocolHelper.openLoginProtocolLink(context)
    }
}

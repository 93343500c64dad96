/*
 * Handles deep-link URIs carrying a sign request by reading the "type" and "signStr" query
 * parameters, and finishes with a toast when either is missing or the type is unknown. The signStr
 * is URL-decoded and parsed as JSON, into a map for the balance type or into SignContractBean for
 * the ali channel type, then handed to a SignManager. Both flows finish after the SignCallback
 * result is shown as a toast, and skip that step if the activity is already finishing or
 * destroyed.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.R
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.AllPayUtils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.ui.widget.HMUIToast

class PlatformSignUrlActivity : AppCompatActivity() {

    companion object {

        @JvmField
        val LOG_TAG = "platform_pay"

        const val PATH_SIGN = "/platform_pay/sign"

        const val EXTRA_TYPE = "type"

        const val EXTRA_SIGN_STR = "signStr"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AllPayUtils.prepareActivity(this)
        super.onCreate(savedInstanceState)

        // A launch without a data URI finishes silently, with no toast.
        val uri = intent?.data
        if (uri == null) {
            finish()
            return
        }

        // getQueryParameter already decodes the value once; the start methods decode signStr a
        // second time before parsing.
        val signType = uri.getQueryParameter(EXTRA_TYPE)
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.allpay_sign_missing_type))
            finish()
            return
        }

        val signContract = uri.getQueryParameter(EXTRA_SIGN_STR)
        if (TextUtils.isEmpty(signContract)) {
            HMUIToast.toast(this, getString(R.string.allpay_sign_missing_sign_str))
            finish()
            return
        }

        Log.i(LOG_TAG, "signType=$signType signStr=$signContract")

        // Both values passed the isEmpty checks, so the !! assertions hold here.
        dispatchSign(signType!!, signContract!!)
    }

    private fun dispatchSign(type: String, signStr: String) {
        // The type is matched against the type strings of the HBSignType entries; any other value
        // shows a toast and finishes.
        if (type == HBSignType.SIGN_CHANNEL_ALI.type) {
            startAliSign(signStr)
        } else if (type == HBSignType.BALANCE.type) {
            startBalanceSign(signStr)
        } else {
            HMUIToast.toast(this, getString(R.string.allpay_sign_unknown_type))
            finish()
        }
    }

    /**
     * actionOrigin falls back to "" when the JSON does not parse, the key is missing or its value
     * is not a string, for example {"actionOrigin": 5} gives "".
     */
    private fun startBalanceSign(signContract: String) {
        val decoded = Uri.decode(signContract)
        val signParamsMap = JsonUtils2.fromJson(decoded, Map::class.java)
        val parameter = signParamsMap?.get("actionOrigin")
        var actionOrigin = ""
        if (parameter is String) {
            actionOrigin = parameter
        }

        val manager = SignManager(this)

        manager.setListener(object : SignCallback {
            override fun onSuccess() {
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.allpay_sign_result_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        manager.queryBalanceSign(actionOrigin)
    }

    private fun startAliSign(signContract: String) {
        val decoded = Uri.decode(signContract)
        val contract = JsonUtils2.fromJson(decoded, SignContractBean::class.java)
        // A contract that does not parse finishes without a toast.
        if (contract == null) {
            finish()
            return
        }

        // These fields are set after parsing, so values in the payload cannot change them.
        contract.needLoadingView = true
        contract.signChannel = HBPFPSignChannel.ALI.type

        val manager = SignManager(this)
        manager.setSignContract(contract)

        manager.setListener(object : SignCallback {
            override fun onSuccess() {
                if (isFinishingOrDestroyed()) return

                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.allpay_sign_result_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishingOrDestroyed()) return

                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        manager.startPfpSign()
    }

    /**
     * Guards the sign callbacks, which may arrive after the user has already left the screen.
     */
    private fun isFinishingOrDestroyed(): Boolean {
        return isFinishing || isDestroyed
    }
}

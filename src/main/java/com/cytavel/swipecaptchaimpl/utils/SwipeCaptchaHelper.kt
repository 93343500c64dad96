/*
 * Runs the slide captcha flow on a CoroutineScopeHolder. getSwipeCaptcha fetches the background
 * and slice URLs and loads both bitmaps; only when both load does it store the returned challenge
 * and call onSuccess. checkSwipeCaptcha then posts the slide offset with that stored challenge and
 * a sid kept in shared preferences. The sid is a 32-character UUID hex string, replaced when its
 * saved date is more than three calendar days from today. Results reach the caller through the
 * onSuccess and onFailed lambdas, and the shorter overloads pass null for the optional id.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch

class SwipeCaptchaHelper {
    companion object {

        // 上次验证成功的challenge值
        var lastSuccessChallenge: String? = null
            /**
             * Only getSwipeCaptcha writes this, after both bitmaps load, and nothing here clears
             * it. So checkSwipeCaptcha keeps resending the challenge from the most recent
             * successful fetch.
             */
            private set

        //sid
        private const val SP_RISK_CONTROL = "sp_risk_control"
        /**
         * The sid is stored under one key, and the millisecond time it was generated under the
         * other.
         */
        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"
        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"

        /**
         * Returns whole days from today to the date of time. Both dates are cut to yyyy-MM-dd in
         * the default time zone, so hours are ignored: a time saved two days ago gives -2, and any
         * time today gives 0. A ParseException yields 0.
         */
        private fun dateCompare(time: Long): Int {
            var days = 0
            try {
                val simpleFormat = SimpleDateFormat()
                val inputPutDate = Date(time)
                simpleFormat.applyPattern("yyyy-MM-dd")
                val startDate = simpleFormat.parse(simpleFormat.format(inputPutDate))
                val endDate = simpleFormat.parse(simpleFormat.format(Date()))
                val date = startDate.time - endDate.time
                days = (date / (1000 * 60 * 60 * 24)).toInt()

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return days
        }

        /**
         * Returns null without touching storage when context is null. Otherwise it returns the
         * stored sid, first writing a new sid and time when none exists or the saved date is too
         * far away.
         */
        private fun getRiskControlSid(context: Context?): String? {
            if (context == null) {
                return null
            }
            val sharedPrefs: SharedPrefsHelper = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)

            var riskControlSid = sharedPrefs.getString(KEY_SP_RISK_CONTROL_SID)
            // Written only together with a new sid, so the stored time marks when the sid was
            // created, not when it was last used.
            val riskControlSidTime = System.currentTimeMillis()
            val dayCount = dateCompare(sharedPrefs.getLong(KEY_SP_RISK_CONTROL_SID_TIME, 0L))
            if (null != riskControlSid) {
                //判断当前时间和保存的上次时间做对比 如果时间间隔大于三天，则生成新的sid
                if (Math.abs(dayCount) > 3) {
                    riskControlSid =
                        UUID.randomUUID().toString().replace("-".toRegex(), "")
                    sharedPrefs.putString(KEY_SP_RISK_CONTROL_SID, riskControlSid)
                    sharedPrefs.putLong(KEY_SP_RISK_CONTROL_SID_TIME, riskControlSidTime)
                }
            } else { //生成32位sid
                riskControlSid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                sharedPrefs.putString(KEY_SP_RISK_CONTROL_SID, riskControlSid)
                sharedPrefs.putLong(KEY_SP_RISK_CONTROL_SID_TIME, riskControlSidTime)
            }
            return riskControlSid
        }

        /**
         * Passes null as clientId, so the request's client id is never set.
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineScopeHolder,
            userMobile: String?,
            deviceHash: String?,
            track: Int,
            onSuccess: () -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            checkSwipeCaptcha(
                mContext,
                coroutine,
                userMobile,
                deviceHash,
                null,
                track,
                onSuccess,
                onFailed
            )
        }

        /**
         * Succeeds only when the HiResponse succeeds and data.success equals 1. A zero or other
         * value calls onFailed with 2003 and the server message, and a failed HiResponse forwards
         * its own code and message.
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity?,
            coroutine: CoroutineScopeHolder,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset: Int,
            onSuccess: () -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            coroutine.launch {
                val request =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                        .sendCodeV3(SendCodeV3Request().apply {
                            inputPhone?.let { this.userMobile = it }
                            // The offset is always sent as its decimal string, for example 137
                            // becomes "137".
                            this.track = xOffset.toString()
                            fingerPrintHash?.let { this.deviceHash = it }
                            clientId?.let { this.setClientId(it) }
                            lastSuccessChallenge?.let { this.challenge = it }
                            // May create and persist a new sid as a side effect.
                            this.sid = getRiskControlSid(mContext)
                        })
                val resp = request.awaitHiResponse()
                if (resp.isSuccess()) {
                    val isSuccess = resp.data.success == 1
                    if (isSuccess) onSuccess() else onFailed(2003, resp.msg)
                } else {
                    onFailed(resp.code, resp.msg)
                }

            }
        }

        /**
         * Passes null as captchaId, so no captcha id is set on the request.
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineScopeHolder,
            userMobile: String?,
            deviceHash: String?,
            onSuccess: (bg: Bitmap, slice: Bitmap, offsetY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            getSwipeCaptcha(
                mContext,
                coroutine,
                userMobile,
                deviceHash,
                null,
                onSuccess,
                onFailed
            )
        }

        /**
         * onSuccess receives both bitmaps and offsetY from the response. A missing URL or bitmap
         * calls onFailed with -9999 and an empty message.
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineScopeHolder,
            phone: String?,
            fingerPrintHash: String?,
            captchaId: String?,
            onSuccess: (bg: Bitmap, slice: Bitmap, offsetY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            coroutine.launch {
                val request =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                        .getSwipeCaptcha(SlideCaptchaRequest().apply {
                            phone?.let { this.userMobile = it }
                            fingerPrintHash?.let { this.deviceHash = it }
                            captchaId?.let { this.captchaId = it }
                        })
                val resp = request.awaitHiResponse()
                if (resp.isSuccess()) {
                    // Checked once, after the fetch and before any image loads; when it returns
                    // true, neither callback runs.
                    if (SwipeCaptchaUtils.checkActivityClose(mContext)) {
                        return@launch
                    }
                    resp.data.run {
                        val bgUrl: String? = bg
                        val sliceUrl: String? = slice
                        if (bgUrl != null && sliceUrl != null) {

                            // The two images are fetched one after the other, and either result
                            // may be null.
                            val bgBitmap = SwipeCaptchaUtils.getBitmap(bgUrl, coroutine)
                            val sliceBitmap = SwipeCaptchaUtils.getBitmap(sliceUrl, coroutine)
                            // If either image fails to load, it is reported like a missing URL
                            // and the stored challenge stays unchanged.
                            if (bgBitmap != null && sliceBitmap != null) {
                                // Stored before onSuccess, so a check started from inside the
                                // callback already sends this challenge.
                                lastSuccessChallenge = challenge
                                onSuccess(
                                    bgBitmap,
                                    sliceBitmap,
                                    offsetY
                                )
                            } else {
                                onFailed(-9999, "")
                            }
                        } else {
                            onFailed(-9999, "")
                        }
                    }
                } else {
                    // The server's code and message go to the caller unchanged.
                    onFailed(resp.code, resp.msg)
                }
            }
        }
    }
}

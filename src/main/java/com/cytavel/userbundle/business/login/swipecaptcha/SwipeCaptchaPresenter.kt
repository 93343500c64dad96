/*
 * Runs the slide-captcha step of phone login against LoginApi. sendCode requests a code and maps
 * the reply onto callbacks, loadCaptchaImages turns two Base64 PNGs into bitmaps, and
 * sendCodeWithCaptcha resends the request with the slider's x offset. Each call launches in the
 * supplied scope and reports only through its onSuccess/onFailed lambdas. No state is kept between
 * calls beyond the context and scope.
 */
package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64

import com.bumptech.glideMock.Glide
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SwipeCaptchaPresenter(val mContext: Context, var coroutine: CoroutineScope) {
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_SERVER_BUSY = 6008
        const val CODE_CAPTCHA_EXPIRED = 107
        const val CODE_CAPTCHA_ERROR = 105
        const val CODE_UNKNOWN_ERROR = -9999 // 未知错误码
        const val CAPTCHA_TYPE_SLIDE = 116
        const val STATUS_IDLE = 0
        const val STATUS_BUSY = 1
    }

    /**
     * submit().get() blocks the calling thread until Glide finishes, which is why callers wrap
     * this in Dispatchers.Default. Any exception, including a decode error, yields null instead of
     * propagating.
     */
    private fun decodeBitmapSafely(byteArr: ByteArray, context: Context): Bitmap? {
        return try {
            Glide.with(context)
                    .asBitmap()
                    .load(byteArr)
                    .submit()
                    .get()
        } catch (e: Exception) {
            null
        }
    }

    private fun decodeBase64ImageSafely(base64Image: String): ByteArray? {
        if (TextUtils.isEmpty(base64Image)) {
            return null
        }

        return try {
            // Only the exact PNG data-URI prefix is stripped. Any other prefix stays in the
            // string, Base64.decode then throws, and the catch returns null.
            val base64Str = base64Image.replace("data:image/png;base64,", "")
            Base64.decode(base64Str, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * xOffset is sent as its decimal string, so 137 becomes "137". Success needs both a successful
     * envelope and data.ok; otherwise the server's code and msg go to onFailed.
     */
    fun sendCodeWithCaptcha(inputPhone: String, xOffset: Int, onSuccess: () -> Unit, onFailed: (code: Int, msg: String?) -> Unit) {
            coroutine.launch {
                val request = SendCodeV3Request().apply {
                    mobile = inputPhone
                    captcha = xOffset.toString()
                    source = 0
                }
                val sendCodeV3Resp = ServiceLocator.instance.create(LoginApi::class.java).sendCodeV3(request).awaitHiResponse()

                if (sendCodeV3Resp.isSuccess && sendCodeV3Resp.data.ok) {
                    onSuccess.invoke()
                } else {
                    onFailed(sendCodeV3Resp.code, sendCodeV3Resp.msg)
                }
            }
    }

    fun sendCode(phone: String, onSuccess: () -> Unit, onFailed: (code: Int, msg: String?) -> Unit) {
            coroutine.launch {
                val request = SendCodeV3Request().apply {
                    mobile = phone
                    source = 0
                }
                val sendCodeV3Resp = ServiceLocator.instance.create(LoginApi::class.java).sendCodeV3(request).awaitHiResponse()

                // With a successful envelope, captchaType 1 goes to onSuccess. Any other type goes
                // to onFailed with CODE_SUCCESS if data.ok, else CODE_UNKNOWN_ERROR, both with an
                // empty message, so callers must inspect the code rather than treat every onFailed
                // as an error.
                if (sendCodeV3Resp.isSuccess) {
                    if (sendCodeV3Resp.data.captchaType == 1) {
                        onSuccess.invoke()
                    } else {
                        if (sendCodeV3Resp.data.ok) {
                            onFailed.invoke(CODE_SUCCESS, "")
                        } else {
                            onFailed.invoke(CODE_UNKNOWN_ERROR, "")
                        }
                    }
                } else {
                    // -10001 is reported with a localized phone-error string from resources
                    // instead of the server msg.
                    if (sendCodeV3Resp.code == -10001) {
                        onFailed.invoke(-10001,
                                mContext.getString(R.string.login_service_error_phone_error_msg))
                    } else {
                        onFailed(sendCodeV3Resp.code, sendCodeV3Resp.msg)
                    }

                }
            }
    }

    fun loadCaptchaImages(phone: String, onSuccess: (bigImage: Bitmap, smallImage: Bitmap, offsetY: Int) -> Unit, onFailed: (code: Int, msg: String?) -> Unit) {
            coroutine.launch {
                val request = SlideCaptchaRequest().apply {
                    mobile = phone
                    source = 0
                }
                val loadCaptchaResp = ServiceLocator.instance.create(LoginApi::class.java).slideCaptcha(request).awaitHiResponse()
                if (loadCaptchaResp.isSuccess) {
                    // If either image fails either decode step, a single
                    // onFailed(CODE_UNKNOWN_ERROR, "") is sent.
                    val bigImageByteArray = decodeBase64ImageSafely(loadCaptchaResp.data.bigImage)
                    val smallImageByteArray = decodeBase64ImageSafely(loadCaptchaResp.data.smallImage)
                    if (bigImageByteArray != null && smallImageByteArray != null) {
                        // The two blocking decodes run one after the other on Dispatchers.Default,
                        // not in parallel.
                        val bigImageBitmap = withContext(Dispatchers.Default) { decodeBitmapSafely(bigImageByteArray, mContext) }
                        val smallImageBitmap = withContext(Dispatchers.Default) { decodeBitmapSafely(smallImageByteArray, mContext) }
                        if (bigImageBitmap != null && smallImageBitmap != null) {
                            // locationY passes through unchanged as offsetY. return@launch ends
                            // the coroutine so the onFailed below is not also called.
                            onSuccess.invoke(bigImageBitmap, smallImageBitmap, loadCaptchaResp.data.locationY)
                            return@launch
                        }
                    }
                    onFailed(CODE_UNKNOWN_ERROR, "")
                } else {
                    onFailed(loadCaptchaResp.code, loadCaptchaResp.msg)
                }
            }
    }
}

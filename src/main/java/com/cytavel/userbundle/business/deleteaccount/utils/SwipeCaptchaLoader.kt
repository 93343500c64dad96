/*
 * Fetches a slide captcha and reports the result through callbacks. Inside the given scope it
 * sends a SlideCaptchaRequest with the optional phone and the source, then awaits the response. If
 * the activity has finished by then, it stops without calling either callback. Otherwise it
 * base64-decodes both images and decodes them into bitmaps in parallel on IO. It then calls
 * onSuccess with both bitmaps and locationY, or onFailed with a code and message.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.api.ServiceLocator
import kotlinx.coroutines.launch

class SwipeCaptchaLoader {
    companion object {
        @JvmStatic
        fun loadSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineScopeHolder,
            phone: String?,
            source: Int,
            onSuccess: (smallBmp: Bitmap, bigBmp: Bitmap, locationY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {

            coroutine.launch {
                // mobile is set only when phone is non-null; otherwise the request keeps its
                // default.
                val captchaResp0 = ServiceLocator.get(LoginApi::class.java).slideCaptcha(
                    SlideCaptchaRequest()
                        .apply {
                            phone?.let {
                                mobile = it
                            }
                            this.source = source
                        }
                ).awaitHiResponse()

                // A server failure passes the response's own code and message straight through.
                if (captchaResp0.isSuccess.not()) {
                    onFailed(captchaResp0.code, captchaResp0.msg)
                    return@launch
                }

                // Checked after the network wait, so no callback fires for a destroyed or
                // finishing activity.
                if (CaptchaImageUtils.isActivityFinished(mContext)) {
                    return@launch
                }
                val captchaRespData0 = captchaResp0.data

                //需要解码
                val bitmapSmall = CaptchaImageUtils.decodeBase64(captchaRespData0.bigImage)
                // bitmapSmall holds the bigImage bytes and bitmapSlide the smallImage bytes; they
                // become holeBmp and slideBmp.
                val bitmapSlide = CaptchaImageUtils.decodeBase64(captchaRespData0.smallImage)

                if (bitmapSmall != null && bitmapSlide != null) {
                    //解码验证
                    val hole = CaptchaImageUtils.loadCaptchaBitmap(mContext, coroutine, bitmapSmall)
                    // Both decodes start before either await, so they run concurrently.
                    val slide = CaptchaImageUtils.loadCaptchaBitmap(mContext, coroutine, bitmapSlide)
                    val holeBmp = hole.await()
                    val slideBmp = slide.await()
                    if (holeBmp != null && slideBmp != null) {
                        // holeBmp, from bigImage, fills the first callback slot and slideBmp the
                        // second.
                        onSuccess(holeBmp, slideBmp, captchaRespData0.locationY)
                    } else {
                        // -9999 with an empty message is reported when Glide cannot decode either
                        // image.
                        onFailed(-9999, "")
                    }
                } else {
                    // The same code is used when either base64 string is empty or fails to decode.
                    onFailed(-9999, "")
                }
            }
        }
    }
}

/*
 * Helpers for a swipe captcha screen. They check whether an Activity is still usable, turn a
 * base64 image payload into bytes, fetch a bitmap from a URL on the IO dispatcher, decode bytes
 * into a bitmap through Glide inside a coroutine and check network connectivity. Each loading
 * helper reports failure as a null result instead of throwing, so callers must null-check.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SwipeCaptchaUtils {
    companion object {
         @JvmStatic
         fun checkActivityClose(mActivity: Activity): Boolean {
            // True once the Activity is finishing or destroyed, so callers can skip UI work on a
            // dead screen.
            return mActivity.isDestroyed || mActivity.isFinishing
        }


        @JvmStatic
        fun convertBase64(base64Data: String): ByteArray? {
            // Null or empty input returns null before decoding is attempted.
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }

            var bitmap: ByteArray? = null
            try {
                // Only the exact PNG data-URI prefix is stripped, and any other prefix is passed
                // to the decoder unchanged; a decode exception is printed and leaves the result
                // null.
                bitmap = Base64.decode(base64Data.replace("data:image/png;base64,", ""),
                        Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * 在scope中异步下载url对应的图片，下载失败时返回null
         */
        @JvmStatic
        suspend fun getBitmap(url: String, scope: CoroutineScopeHolder): Bitmap? {
            // Bridges a job launched in the given scope back into this suspend call, which resumes
            // with the bitmap or null.
            return suspendCancellableCoroutine {
                scope.launch(Dispatchers.IO) {
                    var bitmap: Bitmap? = null
                    try {
                        // connect() is called eagerly so connection errors surface inside this try
                        // as IOException.
                        val urlConnection = URL(url).openConnection().apply { connect() }
                        try {
                            bitmap = urlConnection.getInputStream().use { s -> BitmapFactory.decodeStream(s) }
                        } finally {
                            (urlConnection as? HttpURLConnection)?.disconnect()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Resumes even after an IOException, so the caller is never left suspended on
                    // network failure.
                    it.resume(bitmap)
                }
            }
        }

        /**
         * Returns a Deferred started on the IO dispatcher; callers await it to get the bitmap or
         * null, and the blocking decode stays off the main thread.
         */
        @JvmStatic
        fun getImageBitMapJop(mContext: Activity, coroutine: CoroutineScopeHolder, imageByteArray: ByteArray) =
            coroutine.async<Bitmap?>(context = Dispatchers.IO) {
                getSyncBitmap(imageByteArray,mContext)
            }

        /**
         * @param byteArray 图片的字节数组
         * 同步获取bitmap，注意不能在主线程调用
         */
        fun getSyncBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // submit().get() blocks the calling thread until Glide finishes, and any exception
                // yields null.
                bitmap = Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: Exception) {
            }
            return bitmap
        }

        /**
         * 检测网络是否可用
         *
         * @param context Context上下文
         * @return 是否可用
         */
        fun isNetConnected(context: Context): Boolean {

            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                val networkInfo = connectivityManager.activeNetworkInfo
                // Requires both isConnected and the CONNECTED state; a missing ConnectivityManager
                // or no active network also gives false.
                if (networkInfo != null && networkInfo.isConnected
                        && networkInfo.state === NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false

        }
    }




}

/*
 * Helpers for the captcha flow. decodeBase64 turns a base64 string, with or without a PNG data-URI
 * prefix, into bytes. loadCaptchaBitmap decodes those bytes into a Bitmap with Glide on the IO
 * dispatcher and returns a Deferred. isActivityFinished, isNetworkConnected and canContinue let
 * callers stop work when the screen is gone or offline. The decoding helpers return null instead
 * of throwing.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CaptchaImageUtils {
    companion object {
        /**
         * The async block starts at once in the given scope; awaiting it yields the Bitmap, or
         * null if Glide fails.
         */
        @JvmStatic
        fun loadCaptchaBitmap(mContext: Activity, coroutine: CoroutineScopeHolder, imageByteArray: ByteArray) = coroutine.async(Dispatchers.IO) {
            return@async decodeBitmap(imageByteArray, mContext)
        }

        @JvmStatic
        fun isActivityFinished(mActivity: Activity): Boolean {
            return mActivity.isDestroyed || mActivity.isFinishing
        }

        /**
         * Whether the captcha flow can go on: the activity is still there and the network is up.
         */
        @JvmStatic
        fun canContinue(mActivity: Activity): Boolean {
            // Both conditions must hold: a finishing activity counts as stopped even when the
            // network is up.
            return !isActivityFinished(mActivity) && isNetworkConnected(mActivity)
        }

        /**
         * 网络状态
         */
        fun isNetworkConnected(context: Context): Boolean {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (mConnectivityManager != null) {
                val mNetworkInfo = mConnectivityManager.activeNetworkInfo
                if (mNetworkInfo != null && mNetworkInfo.isConnected) {
                    // The connection state must also equal CONNECTED, not just report isConnected.
                    return mNetworkInfo.state == NetworkInfo.State.CONNECTED
                }
            }
            // A missing connectivity service or no active network counts as offline.
            return false
        }

        @JvmStatic
        fun decodeBase64(base64Data: String): ByteArray? {
            // Empty input yields null without reaching the decoder.
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }
            return try {
                // Only this exact PNG prefix is stripped; a malformed string makes Base64.decode
                // throw, which is caught and returned as null.
                Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun decodeBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            return try {
                // submit().get() blocks until Glide finishes, so this must run off the main
                // thread, as loadCaptchaBitmap arranges.
                Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: Exception) {
                null
            }
        }
    }
}

/*
 * Exposes request signing, encryption and decryption on the platform/crypto method channel.
 * register binds the handler and stores the active context's AssetManager in the companion; every
 * RequestCrypto is built from it, so register must run before any call. Each call reads data and
 * release, picks or builds a RequestCrypto for that release flag, and replies with the output of
 * the chosen operation.
 */
package com.cytavel.flutter.platform.plugin

import android.content.res.AssetManager

import com.cytavel.library.encrypt.RequestCrypto

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class CryptoPlugin(var registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {
    companion object {
        @JvmStatic
        lateinit var manager: AssetManager

        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            MethodChannel(registrar.messenger(), "platform/crypto")
                    .setMethodCallHandler(CryptoPlugin(registrar))

            val context = registrar.activeContext()
            manager = context.assets
        }
    }

    /**
     * Keys the cache by the flag's string, so each plugin holds at most two instances, one for
     * "true" and one for "false".
     */
    private fun cryptoFor(release: Boolean): RequestCrypto {
        val key = release.toString()
        return cryptoCache.getOrPut(key) {
            RequestCrypto(manager, release)
        }
    }
    private val cryptoCache = mutableMapOf<String, RequestCrypto>()
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        fun missError(key: String): IllegalArgumentException {
            return IllegalArgumentException("no $key argument!").also {
                result.error(it.message, "Please set $key with not null!", null)
            }
        }
        // Reports an error on the result and throws when the key is absent or its value is null.
        fun <T> getArgument(key: String): T {
            if (call.hasArgument(key)) {
                return call.argument<T>(key) ?: throw missError(key)
            }
            throw missError(key)
        }
        // Both arguments are read before the method is matched, so every method name, including an
        // unknown one, needs both.
        val cryptoData: String = getArgument("data")
        val release: Boolean = getArgument("release")

        fun replySignRequest() {
            result.success(cryptoFor(release).signRequest(cryptoData))
        }
        fun replyEncrypt() {
            result.success(cryptoFor(release).encrypt(cryptoData))
        }
        fun replyDecrypt() {
            result.success(cryptoFor(release).decrypt(cryptoData))
        }
        when {
            call.method == "signRequest" -> replySignRequest()
            call.method == "encrypt" -> replyEncrypt()
            call.method == "decrypt" -> replyDecrypt()
            else -> result.notImplemented()
        }
    }


}

/*
 * Keeps two process-wide scheme sets in a singleton that callers can change at runtime. The
 * default set is matched by exact string, and the extra set is matched after lowercasing; URLs in
 * the extra set are handed to another app through an ACTION_VIEW intent. SchemeHandler checks both
 * sets on each request, and normalizeUrl forces any scheme outside the default set to https.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

/**
 * scheme 白名单工具。
 * - [defaultSchemes] 默认支持的 scheme 白名单
 * - [extraSchemes] 需要拉起其他 App 的 scheme 白名单，满足其一会尝试调起对应 App
 */
object SchemeWhitelist {
    private val defaultSchemes: HashSet<String> = HashSet()
    private val extraSchemes: HashSet<String> = HashSet()

    init {
        defaultSchemes.add("http")
        defaultSchemes.add("https")
        defaultSchemes.add("cytavel")
        defaultSchemes.add("wm_router")
        defaultSchemes.add("alipays")
        defaultSchemes.add("androidamap")
        defaultSchemes.add("weixin")
        defaultSchemes.add("tel")
        extraSchemes.add("tbopen")
    }

    /**
     * 清理额外的需要拉起App的 scheme 白名单
     */
    fun clearExtraSchemes(){
        extraSchemes.clear()
    }

    /**
     * 清理默认的 scheme 白名单
     */
    fun clearDefaultSchemes(){
        defaultSchemes.clear()
    }

    /**
     * scheme 在默认白名单内则原样返回 url，否则将 scheme 替换为 https
     */
    fun normalizeUrl(url: String): String{
        if (TextUtils.isEmpty(url)) return url
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        for (item in defaultSchemes){
            // The comparison is case-sensitive, so "HTTPS" is not found here and gets rewritten.
            if (TextUtils.equals(scheme, item)){
                return url
            }
        }
        return uri.buildUpon()
            .scheme("https")
            .build().toString()
    }

    /**
     * scheme 是否在默认白名单或额外白名单内
     */
    fun isSupportedScheme(scheme: String?): Boolean{
         for (item in defaultSchemes){
             if (TextUtils.equals(item, scheme)){
                 return true
             }
         }
        // Unlike the default set, extra schemes match case-insensitively through isExtraScheme.
        return isExtraScheme(scheme)


    }

    /**
     * 是否是需要拉起其他 App 的 scheme 白名单
     */
    fun isExtraScheme(schemeParam: String?): Boolean{
        if (TextUtils.isEmpty(schemeParam)) return false
        // Only the argument is lowercased, so an entry added with capitals through addExtraScheme
        // never matches.
        return extraSchemes.contains(schemeParam?.lowercase(Locale.getDefault()))
    }

    /**
     * 尝试拉起能处理该 url 的其他 App（仅限额外白名单内的 scheme），
     * 如果能够打开则返回true，否则返回false。
     */
    fun tryOpenUrl(context: Context, url: String): Boolean{
        try {
            val uri = Uri.parse(url)
            // Checked again here so that direct callers cannot launch a scheme outside the extra
            // set.
            if (!isExtraScheme(uri.scheme)) return false
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = uri
            }
            // The app is started only if at least one activity accepts the implicit intent with
            // the default category.
            val isSuccess = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
            if (isSuccess){
                // NEW_TASK lets the activity start from a non-Activity context such as an
                // Application.
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            return isSuccess
        }catch (e: Exception){
            e.printStackTrace()
        }
        return false
    }

    /**
     * 添加需要拉起其他 App 的 scheme
     */
    fun addExtraScheme(scheme: String){
        extraSchemes.add(scheme)
    }

    /**
     * 添加默认 scheme 白名单
     */
    fun addDefaultScheme(scheme: String){
        defaultSchemes.add(scheme)
    }

    /**
     * 移除需要拉起其他 App 的 scheme
     */
    fun removeExtraScheme(scheme: String){
        extraSchemes.remove(scheme)
    }

    /**
     * 移除默认 scheme 白名单
     */
    fun removeDefaultScheme(scheme: String){
        defaultSchemes.remove(scheme)
    }
}

/*
 * Serves a Flutter method channel that lets Dart code read app state held by native singletons and
 * trigger native actions such as mini program launches and shares. register attaches this handler
 * to the "platform/platform_plugin" channel and registers three sibling plugins on the same
 * registrar, so Dart calls reach the handler only after it has run. onMethodCall dispatches on the
 * method name and answers through result once per call, with notImplemented for unknown names.
 * Both share branches turn a Dart map into a FindEntity through Gson, fill a ShareInfo from it and
 * hand it to a new ShareCoreHandler.
 */
package com.cytavel.flutter.platform

import android.content.Context
import android.content.pm.PackageInfo
import com.talrelia.ckshare.ShareInfo
import com.google.gson.Gson
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.flutter.platform.plugin.ContextPlugin
import com.cytavel.flutter.platform.plugin.CryptoPlugin
import com.cytavel.flutter.platform.plugin.TcpEventPlugin
import com.cytavel.hitch.business.order.match.model.entity.FindEntity
import com.cytavel.gateway.GatewayRouter
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.util.AppInfoUtil
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.platform.service.common.miniprogram.MiniProgramService
import com.cytavel.router.Router
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * The registrar is kept so that each call can get a Context for the package check, the mini
 * program launch and the share handlers.
 */
class PlatformPlugin(private val registrar: PluginRegistry.Registrar): MethodChannel.MethodCallHandler{

    companion object {
        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar){
            // The channel name must match the one the Dart side opens, or Dart calls find no
            // handler.
            MethodChannel(registrar.messenger(), "platform/platform_plugin").setMethodCallHandler(
                PlatformPlugin(registrar)
            )
            TcpEventPlugin.register(registrar)
            ContextPlugin.register(registrar)
            CryptoPlugin.register(registrar)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method){
            "getCurrentEnv" -> result.success(GatewayRouter.getInstance().environment)
            "getLastLoginAccount" -> {
                result.success( AccountManager.getInstance().getAccountDao().getMobile())
            }
            "getBodyParams" -> {
                // Gathers nine values from the network config, device info provider and location
                // singleton into one string-keyed map.
                val appVersion = AppInfoUtil.getVersionName(NetworkManager.context)
                val systemCode = NetworkManager.config.systemCode
                val token = NetworkManager.config.deviceInfoProvider.getToken()
                val ticket = NetworkManager.config.deviceInfoProvider.getTicket()
                val sysTag = NetworkManager.config.baseUrl

                // Coordinates are turned into strings, so Dart gets text such as "31.2" rather
                // than a double.
                val lat = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
                val lon = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
                // A null or empty current code falls back to the last stored one; for example,
                // getAdCode() returning "" yields getLastAdCode().
                val adCode = if (LocationManager.getInstance().getAdCode().isNullOrEmpty()) {
                    LocationManager.getInstance().getLastAdCode()
                }else{
                    LocationManager.getInstance().getAdCode()
                }
                // Same fallback rule as adCode, applied to the city code.
                val cityCode = if (LocationManager.getInstance().getCityCode().isNullOrEmpty()) {
                    LocationManager.getInstance().getLastCityCode()
                }else{
                    LocationManager.getInstance().getCityCode()
                }
                result.success(mapOf(Pair("appVersion",appVersion),Pair("systemCode",systemCode),Pair("token",token),Pair("ticket",ticket),Pair("sysTag",sysTag),Pair("lat",lat),Pair("lon",lon),Pair("adCode",adCode),Pair("cityCode",cityCode)))
            }
            "isWechatAvailable" -> {
                val isWamaiAvailable = isWeChatInstalled(registrar.context())
                result.success(isWamaiAvailable)
            }
            "launchMiniProgram" -> {
                // Missing arguments become "" for id and path and 0 for type. If no
                // MiniProgramService is registered, the launch is skipped.
                val miniProgramId = call.argument<String>("id")?:""
                val miniProgramPath = call.argument<String>("path")?:""
                val miniProgramType = call.argument<Int>("type")?:0
                val miniProgramService = Router.getService(MiniProgramService::class.java)
                miniProgramService?.launchMiniProgram(registrar.context(),miniProgramId,miniProgramPath,miniProgramType)
                // Answers null right after asking for the launch, without waiting for it or
                // reporting whether a service handled it.
                result.success(null)
            }
            "getUserId" -> {
                result.success(ImManager.getUserId())
            }
            "shareToWeChatFriends" -> {
                val mGson = Gson()
                // Round-trips the map through JSON so Gson can bind it to FindEntity; a missing
                // shareConfig serializes to "null", fromJson returns null, and the safe calls
                // below then set every text field to "".
                val findEntity = mGson.fromJson(mGson.toJson(call.argument<Map<String, Any>>("shareConfig")), FindEntity::class.java)
                val info = ShareInfo()
                info.setShareType(1)
                info.setTitle(findEntity?.paxFindDriver?.weChatShareText ?: "")
                info.setDesc("")
                info.setShareUrl(findEntity?.paxFindDriver?.sharePageUrl ?: "")
                info.setImageUrl(findEntity?.paxFindDriver?.weChatShareImg ?: "")
                // Joins title, ";", description and URL; with an empty description, a title "Hi"
                // and a URL "u" give "Hi;u".
                info.setContent("${info.getTitle()};${info.getDesc()}${info.getShareUrl()}")
                info.setMiniProgramUserName("YOUR_MINI_PROGRAM_USER_NAME")
                info.setMiniProgramPath(findEntity?.paxFindDriver?.miniProgramPath ?: "")
                // The type is 0 only when the environment equals "pro", and 2 for any other value,
                // null included.
                info.setMiniProgramType(if (GatewayRouter.getInstance().environment == "pro") 0 else 2)
                // A new handler is built for each call, and ShareInfo and media type are set on it
                // before handleShareItem gets the share type set above.
                val shareHandler = ShareCoreHandler(registrar.context())
                shareHandler.setShareInfo(info)
                shareHandler.setMediaType(5)
                shareHandler.handleShareItem(info.getShareType())
                result.success(null)
            }
            "shareToWeChatCircle" -> {
                // Mirrors the friends branch except for share type 2, media type 2 and the extra
                // base64 image, which comes straight from the "baseImage" argument and may be
                // null.
                val mGson = Gson()
                val shareConfig = call.argument<Map<String, Any>>("shareConfig")
                val baseImage = call.argument<String>("baseImage")
                val findEntity = mGson.fromJson(mGson.toJson(shareConfig), FindEntity::class.java)
                val info = ShareInfo()
                info.setShareType(2)
                info.setTitle(findEntity?.paxFindDriver?.weChatShareText ?: "")
                info.setDesc("")
                info.setShareUrl(findEntity?.paxFindDriver?.sharePageUrl ?: "")
                info.setImageUrl(findEntity?.paxFindDriver?.weChatShareImg ?: "")
                info.setContent("${info.getTitle()};${info.getDesc()}${info.getShareUrl()}")
                info.setMiniProgramUserName("YOUR_MINI_PROGRAM_USER_NAME")
                info.setMiniProgramPath(findEntity?.paxFindDriver?.miniProgramPath ?: "")
                info.setMiniProgramType(if (GatewayRouter.getInstance().environment == "pro") 0 else 2)
                info.setImageBase64(baseImage)
                val shareHandler = ShareCoreHandler(registrar.context())
                shareHandler.setShareInfo(info)
                shareHandler.setMediaType(2)
                shareHandler.handleShareItem(info.getShareType())
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Scans the installed packages (flags 0) and returns true at the first whose name equals the
     * given string, false if none match or the list is empty; on Android 11 and later the list
     * holds only packages visible to this app.
     */
    fun isWeChatInstalled(context: Context): Boolean {
        val packageInfo: List<PackageInfo> = context.packageManager.getInstalledPackages(0)
        for (i in 0 until packageInfo.size) {
            val pn = packageInfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }
}

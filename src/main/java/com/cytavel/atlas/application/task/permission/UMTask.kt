/*
 * Initializes the Umeng analytics SDK at most once per process after privacy consent, registers
 * custom crash-handler info, and then tells the APM that Umeng is ready.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context
import android.os.Bundle
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

public class UMTask(val context: Context) : Runnable {

    public companion object {
        // 友盟是否已初始化
        public var isInitialized: Boolean = false

    }

    public override fun run() {
        // 只有已同意隐私协议才初始化友盟
        if (PrivacyChecker.isAgreed(context) && !isInitialized) {
            try {
                UMConfigure.setLogEnabled(false)
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppInfoUtil.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null)
                var bundle = Bundle()
                bundle.putBoolean("mCallNativeDefaultHandler", true)
                CrashApi.getInstance().updateCustomInfo(bundle)
                isInitialized = true

                // Reached only after the flag is set and only when no earlier step threw.
                HuskyAPM.onUmengApmReady()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}

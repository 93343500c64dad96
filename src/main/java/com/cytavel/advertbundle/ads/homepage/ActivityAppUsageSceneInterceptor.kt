package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor

/**
 * The "activityAppUsageScene" home pop-up. It shows nothing: it hands the turn straight on, and the
 * home pop-up queue goes on with the next one.
 */
class ActivityAppUsageSceneInterceptor : HomeDialogInterceptor {
    override fun intercept(context: Context, data: Any?, callback: HomeDialogCallback) {
        callback.onHomeDialogAbort("activityAppUsageScene")
    }
}

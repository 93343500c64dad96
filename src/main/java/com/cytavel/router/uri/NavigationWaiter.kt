package com.cytavel.router.uri

import android.content.Intent
import com.sankuai.waimai.router.activity.StartActivityAction
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import java.util.concurrent.CountDownLatch

/**
 * 同步等待一次路由跳转的结果
 */
class NavigationWaiter : OnCompleteListener, StartActivityAction {
    private val latch = CountDownLatch(1)

    @Volatile
    private var success = false

    @Volatile
    var startedIntent: Intent? = null
        private set

    override fun startActivity(request: UriRequest, intent: Intent): Boolean {
        startedIntent = intent
        return false
    }

    override fun onSuccess(request: UriRequest) {
        success = true
        latch.countDown()
    }

    override fun onError(request: UriRequest, resultCode: Int) {
        success = false
        latch.countDown()
    }

    @Throws(InterruptedException::class)
    fun awaitResult(): Boolean {
        latch.await()
        return success
    }
}

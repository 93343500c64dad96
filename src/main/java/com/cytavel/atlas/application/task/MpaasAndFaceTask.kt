/*
 * Starts the BiFrost service's mPaaS setup after UriRouterTask, but only once the user has agreed
 * to the privacy terms. It waits up to a second for the service to appear, registers an init
 * callback, starts mPaaS and sets BiFrost and map SDK options. It then blocks on a one-count latch
 * until the callback fires. The callback releases the latch, notifies the optional InitCallback,
 * tracks failures and sets a custom user agent.
 */
package com.cytavel.atlas.application.task

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKSettings
import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.startup.task.MainTask
import com.cytavel.startup.task.Task
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class MpaasAndFaceTask : MainTask() {
    var initCallback: InitCallback? = null
    /**
     * Count of one, released by initFinish and awaited at the end of run.
     */
    val countDown: CountDownLatch = CountDownLatch(1)
    /**
     * Keeps the null-service tracking event to one send per task instance, even though the loop
     * below spins many times.
     */
    var hasUbtBifNull = false

    override fun dependsOn(): MutableList<Class<out Task>>? {
        return ArrayList<Class<out Task>>().apply {
            add(UriRouterTask::class.java)
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        // Returns at once without privacy consent, so neither mPaaS nor the latch wait happens.
        if (!PrivacyChecker.isPrivacyAgreed(mContext)) {
            return
        }
        Logger2.info("MpaasAndFaceTask", "task = = = = = MpaasAndFaceTask start")

        val startTimeMiller = System.currentTimeMillis()
        // Busy-polls for up to 1000 ms. If the service appears sooner, the loop ends at that
        // point.
        while (BiFrostServiceManager.getBiFrostService() == null && System.currentTimeMillis() - startTimeMiller < 1000) {
            Logger2.info("MpaasAndFaceTask", "task = = = = = MpaasAndFaceTask is null")
            if (!hasUbtBifNull) {
                hasUbtBifNull = true
                UbtTracker.getInstance().track(CustomUbtEvent("MpaasAndFaceTask_BiFrostService_null", "ecoexpress"))
            }
        }
        Logger2.info("MpaasAndFaceTask", "task = = = = = MpaasAndFaceTask get =====${BiFrostServiceManager.getBiFrostService()}")
        // If the service is still null after polling, the elvis return exits run without waiting
        // on the latch.
        BiFrostServiceManager.getBiFrostService()?.apply {
            addInitCallback(object : IBifrostInitCallback {
                override fun initFinish(success: Boolean, message: String) {
                    // The latch is released before the callback runs and before the failure is
                    // tracked, so the code blocked in run may resume while these run.
                    countDown.countDown()
                    initCallback?.onInitFinished()
                    if (!success) {
                        UbtTracker.getInstance().track(CustomUbtEvent("MpaasAndFaceTask_init_fail", "ecoexpress").apply {
                            putBusinessInfo("message", message)
                        })
                    }
                    setCustomUserAgent("systemCode=Zxh02")
                }
            })
            initMPaaS(mContext)
            BiFrostConfig.instance.apply {
                wxId = ""
                mPaaSH5 = true
                mPaaSPermission = false
            }
            RVMapSDKSettings.setCurrentSDK(MapSDKContext.MapSDK.AMap2D)
        } ?: return

        // Blocks the thread that runs this task until initFinish counts the latch down.
        countDown.await()

    }

    /**
     * Only stores the callback. It returns this so calls can be chained.
     */
    fun withInitCallback(initCallback: InitCallback): MpaasAndFaceTask {
        this.initCallback = initCallback
        return this
    }
}

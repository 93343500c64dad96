/*
 * Measures how long a list page takes from the tracker's construction until its first global
 * layout, and sends that time as a custom tracking event. Callers stamp the stages in between
 * (cache data, network data, compose, view creation, dispatch) through the mark methods. Each
 * stamp is kept from its first call only, and the compose and dispatch stamps also notify the
 * optional listener. The tracker registers itself for layout in the constructor, so the first
 * layout ends the measurement, fires the visible callback, reports, logs every stamp and then
 * unregisters.
 */
package com.cytavel.library.lego.support

import android.view.ViewTreeObserver
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.PerformanceListener
import com.cytavel.library.lego.utils.log
import com.cytavel.library.lego.utils.logWithTag
import com.cytavel.library.lego.utils.timeFormat

class PagePerformanceTracker(
    private val recyclerView: LegoRecyclerView,
    private val pageKey: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    var listener: PerformanceListener? = null

    /**
     * Taken when the tracker is built; the reported render time is measured from this moment.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Each stage stamp stays 0 until its mark method runs, and the mark methods treat 0 as "not
     * yet set".
     */
    private var cacheDataTime = 0L

    private var netDataTime = 0L

    private var composeDataTime = 0L

    private var createViewTime = 0L

    private var dispatchTime = 0L

    private var visibleTime = 0L

    /**
     * Set on the first global layout so that any later layout callback returns at once.
     */
    private var laidOut = false

    private var firstScreen = true

    private val stageTimes = LinkedHashMap<String, Long>()

    private val stageDurations = LinkedHashMap<String, Long>()

    init {
        // Registering here means the first layout after construction ends the measurement.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun reportPerformance(isFirst: Boolean) {
        val event = UbtCustomEvent("lego_page_performance", "platform")

        // Example: start at 1000 ms and visible at 3500 ms give 2500. A gap below 0 or above 20000
        // drops the event without tracking it.
        val renderTime = visibleTime - startTime

        // 超过20s的性能数据属于异常数据
        if (renderTime < 0 || renderTime > 20 * 1000) {
            return
        }

        if (isFirst) {
            event.addProperty("isFirstScreen", "1")
        }

        event.addProperty("firstScreenRenderTime", renderTime.toString())

        event.addProperty("pageKey", pageKey)


        UbtTracker.getInstance().track(event)

    }

    private fun logTimings() {
        logWithTag("LegoLego", "[LegoStart]", startTime.timeFormat)
        logWithTag("LegoLego", "[CacheDataFinish]", cacheDataTime.timeFormat)
        logWithTag("LegoLego", "[NetDataFinish]", netDataTime.timeFormat)
        // Each stage line logs its stamp and its gap from the stage before it, e.g. view creation
        // minus compose.
        logWithTag(
            "LegoLego",
            "[StartComposeData]", composeDataTime.timeFormat, "-获取数据耗时-",
            composeDataTime - startTime
        )
        logWithTag(
            "LegoLego",
            "[StartCreateView]", createViewTime.timeFormat, "-组装数据耗时-",
            createViewTime - composeDataTime
        )
        logWithTag(
            "LegoLego",
            "[DataDispatchFinished]", dispatchTime.timeFormat, "-数据分发耗时-",
            dispatchTime - createViewTime
        )
        logWithTag(
            "LegoLego",
            "[PageVisible]", visibleTime.timeFormat, "-渲染耗时-",
            visibleTime - createViewTime
        )
    }

    /**
     * Only the first call records a time and later calls return early, so repeated loads keep the
     * earliest moment.
     */
    fun markCacheDataFinished() {
        if (cacheDataTime > 0) {
            return
        }
        cacheDataTime = System.currentTimeMillis()
    }

    fun markNetDataFinished() {
        if (netDataTime > 0) {
            return
        }
        netDataTime = System.currentTimeMillis()
    }

    fun markComposeFinished() {
        if (composeDataTime > 0) {
            return
        }
        composeDataTime = System.currentTimeMillis()

        // The listener is notified only on the first call, together with the stamp.
        listener?.onComposeFinished()

    }

    fun markCreateViewFinished() {
        if (createViewTime > 0) {
            return
        }
        createViewTime = System.currentTimeMillis()
    }

    fun markDispatchFinished() {
        if (dispatchTime > 0) {
            return
        }
        dispatchTime = System.currentTimeMillis()

        listener?.onDispatchFinished()

    }

    fun isComposeFinished(): Boolean {
        return composeDataTime > 0
    }

    override fun onGlobalLayout() {
        try {
            if (laidOut) {
                return
            }

            laidOut = true

            //渲染完成标记
            visibleTime = System.currentTimeMillis()

            listener?.onPageVisible()

            reportPerformance(firstScreen)

            if (firstScreen) {
                firstScreen = false
            }

            //输出log
            logTimings()
        } catch (ignored: Exception) {
            log("[pageVisible] -exception-", ignored.message)
        } finally {
            // This runs even when the body throws, so the tracker measures and reports at most
            // once per instance.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

}

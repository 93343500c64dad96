/*
 * Runs a countdown for a layout node and publishes the remaining time to bound data. startTimer
 * computes the milliseconds left until the model's deadline and starts a CountDownTimerHelper with
 * this node as its callback. Each onTick and onFinish writes the remaining time under the counting
 * label, into scope data or else node data, then notifies the registered ICountDownCallback and,
 * on finish, a listening widget. The timer is stopped on deactivation, detach and pause, and
 * started on activation and when the pending trace is flushed.
 */
package com.cytavel.magiccube.v2.node

import android.app.Activity
import android.os.Build
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.timer.CountDownTimerHelper
import com.cytavel.magiccube.utils.invokeBlock
import com.cytavel.magiccube.v2.click.IOnCardCountDownListener
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData

class VCountDownNode : VNode, CountDownTimerHelper.ICountDownCallback {

    interface ICountDownCallback {
        fun onCountDownUpdate(node: VNode, data: Data, parentData: ScopeData?)
    }

    private val timer: CountDownTimerHelper = CountDownTimerHelper()
    private var callback: ICountDownCallback? = null
    /**
     * Set true only after timer.start succeeds and cleared by every stopTimer; startTimer restarts
     * a running countdown only when the template reports active.
     */
    private var isRunning = false

    constructor(viewModel: BaseViewModel, type: String) : super(viewModel, type)

    /**
     * Writes an exact 0 rather than the last tick's value, then dispatches with isFinish true so
     * the widget's finish hook also runs; both timer callbacks do nothing unless the model is a
     * LayoutViewModel.
     */
    override fun onFinish() {
        val vm = viewModel as? LayoutViewModel ?: return
        val key = getCountingLabel(vm)
        storeValue(key, 0)
        dispatchCountDown(true)
    }

    override fun onTick(millisUntilFinish: Long) {
        val vm = viewModel as? LayoutViewModel ?: return
        val key = getCountingLabel(vm)
        storeValue(key, millisUntilFinish)
        dispatchCountDown(false)
    }

    /**
     * When the widget has no view, or its Activity is finishing or destroyed, the timer is
     * stopped, but the current update is still dispatched below.
     */
    private fun dispatchCountDown(isFinish: Boolean) {
        val view = widget?.view
        if (view == null) {
            stopTimer()
        }
        val context = view?.context
        val activity = context as? Activity
        if (activity != null) {
            if (activity.isFinishing) {
                stopTimer()
            }
            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed) {
                    stopTimer()
                }
            }
        }
        invokeBlock {
            callback?.onCountDownUpdate(this@VCountDownNode, data!!, scopeData)
            if (isFinish && widget is IOnCardCountDownListener) {
                val onCountDownListener = widget as? IOnCardCountDownListener
                onCountDownListener?.onFinish()
            }
        }
    }

    /**
     * Scope data takes precedence over node data; with neither bound, the value is not stored
     * anywhere.
     */
    private fun storeValue(key: String?, value: Long) {
        val sd = scopeData
        if (sd != null) {
            sd.putTime(key, value)
        } else {
            data?.putTime(key, value)
        }
    }

    /**
     * The same key is written by ticks, finish and refresh, so all three update one value.
     */
    private fun getCountingLabel(vm: LayoutViewModel): String {
        return getSafeMap(vm.countingType).asString() ?: "time"
    }

    fun setCallback(callback: VCountDownNode.ICountDownCallback) {
        this.callback = callback
    }

    /**
     * Children are updated by super first, then this node's own timer follows the new state.
     */
    override fun setActive(active: Boolean) {
        super.setActive(active)
        if (active) startTimer() else stopTimer()
    }

    override fun detach() {
        super.detach()
        stopTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun flushPendingTrace() {
        super.flushPendingTrace()
        startTimer()
    }

    private fun stopTimer() {
        timer.stop()
        isRunning = false
    }

    /**
     * Example: deadline 10000, clock 4000, clockOffset 500 gives offset 6500; with stop 0 and
     * interval 500 the timer runs from 6500 ms at 1000 ms steps.
     */
    private fun startTimer() {
        val vm = viewModel as? LayoutViewModel ?: return
        val clockOffset = getSafeMap(vm.clockOffset).asLong() ?: 0L
        val deadline = getSafeMap(vm.deadline).asLong() ?: 0L
        val interval = getSafeMap(vm.interval).asLong() ?: 1000L
        val stop = getSafeMap(vm.stop).asLong() ?: 0L
        val key = getCountingLabel(vm)
        var offset = deadline - System.currentTimeMillis() + clockOffset
        // A deadline already passed clamps to 0, which always reaches the expire branch below.
        if (offset <= 0) offset = 0
        if (template.isActive() || !isRunning) {
            // Stopping first means at most one countdown is ever active on this timer.
            stopTimer()
            val stopTime = if (stop <= 0) 0L else stop
            // Intervals are floored at 1000 ms: 500 becomes 1000, while 2000 stays 2000.
            val intervalTime = if (interval <= 1000) 1000L else interval
            // No timer starts when the time left is already within the stop threshold; the
            // widget's onExpire is called instead.
            if (offset <= stopTime) {
                val widget = widget
                if (widget is IOnCardCountDownListener) {
                    (widget as? IOnCardCountDownListener)?.onExpire()
                }
            } else {
                timer.start(offset, intervalTime, stopTime, this)
                isRunning = true
            }
        }
    }

    /**
     * Writes the current remaining time without touching the timer, so the value exists before the
     * first tick.
     */
    override fun refresh() {
        super.refresh()
        val vm = viewModel as? LayoutViewModel ?: return
        val clockOffset = getSafeMap(vm.clockOffset).asLong() ?: 0L
        val deadline = getSafeMap(vm.deadline).asLong() ?: 0L
        val key = getCountingLabel(vm)
        var offset = deadline - System.currentTimeMillis() + clockOffset
        if (offset <= 0) offset = 0
        storeValue(key, offset)
    }
}

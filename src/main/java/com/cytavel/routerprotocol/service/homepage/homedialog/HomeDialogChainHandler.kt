/*
 * Runs a list of HomeDialogEntity items one at a time: processNext pops the head, resolves an
 * interceptor by popup type and passes it the item's data with a callback bound to that item.
 * onFinished, onHomeDialogAbort or a thrown exception returns the state to idle and advances,
 * while onDisappearToNext finishes the round. The showIfExist flags recorded on finish decide when
 * later items end the chain. Page-hide, new-data and destroy events reach the current interceptor
 * through optional interfaces.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/**
 * [HomeDialogChainHandler] 是首页弹窗队列的调度器。
 *
 * 状态机：
 *  - [STATE_IDLE]：空闲，可处理下一条。
 *  - [STATE_RUNNING]：当前有拦截器处于处理中。
 *  - [STATE_FINISHED]：队列走完或被终止，等待外部 [start] 重置。
 *
 * 规则：
 *  1. 每条弹窗由对应的 [HomeDialogInterceptor] 自己管理展示和回调。
 *  2. showIfExist == false 的弹窗结束后，队列中其余弹窗都被跳过；
 *     出现过 showIfExist == true 的弹窗后，遇到 showIfExist == false 的弹窗时队列结束。
 *  3. [isDifferentFromCurrent] 用于忽略非当前实体的迟到回调。
 */
class HomeDialogChainHandler(val context: Context) : PageHideListener {

    /** 弹窗处理器提供者，查找拦截器时最先查询，其次为 Router 命名服务和 [HandlerRegistry]。 */
    private var handlerProvider: InterceptorProvider? = null

    /**
     * Items still waiting, in dispatch order; processNext removes from index 0, and start replaces
     * the contents only when given a non-empty list.
     */
    private val pendingEntities = mutableListOf<HomeDialogEntity>()

    /** 队列调度状态机。 */
    private var state = STATE_IDLE

    /**
     * 标记是否已经遇到过 [HomeDialogEntity.showIfExist] == true 的弹窗。
     * 一旦为 true，后续所有 showIfExist == false 的弹窗都将被跳过。
     */
    private var hasSeenShowIfExist = false

    /**
     * 标记是否已经遇到过 [HomeDialogEntity.showIfExist] == false 的弹窗。
     * 一旦为 true，[processNext] 将结束整个队列。
     */
    private var hasSeenNonShowIfExist = false

    /** 当前正在处理的弹窗实体，用于 [isDifferentFromCurrent] 并发安全判断。 */
    private var currentEntity: HomeDialogEntity? = null

    /** 页面是否隐藏，宿主未退出时 [HomeDialogCallback.canShow] 返回其反值。 */
    private var pageHidden = false

    override fun onPageHide() {
        ErrorLogger.log("homedialog","---onPageHide----")
        (currentInterceptor as? PageHideListener)?.onPageHide()
    }

    /**
     * Not cleared when a round finishes, so later page-hide, new-data and destroy events still
     * reach the last interceptor.
     */
    private var currentInterceptor: HomeDialogInterceptor? = null

    /**
     * Lookup order is the injected provider, then the Router named service, then HandlerRegistry;
     * the first non-null result wins, and a blank type resolves to nothing.
     */
    private fun findInterceptor(popupWindowType: String?): HomeDialogInterceptor? {
        if (popupWindowType.isNullOrBlank()) return null
        return handlerProvider?.findInterceptor(popupWindowType)
            ?: Router.getNamedService(
                HomeDialogInterceptor::class.java,
                popupWindowType
            ) ?: HandlerRegistry.getHandler(popupWindowType)
    }

    /**
     * 启动队列数据
     */
    fun start(list: List<HomeDialogEntity>?) {
        ErrorLogger.log("homedialog","start,")
        // While an item is running, the new list only replaces what is pending; the current dialog
        // keeps going and advances through its own callback.
        if (isRunning()) {
            replaceEntities(list)
            (currentInterceptor as? NewDataListener)?.onNewDataArrived()
            return
        }
        // If list is null or empty, replaceEntities keeps whatever was left pending, for example
        // items remaining after onDisappearToNext, and those are processed.
        reset()
        replaceEntities(list)
        processNext()
    }

    fun setPageHidden(hidden: Boolean) {
        this.pageHidden = hidden
    }

    fun isPageHidden(): Boolean {
        return pageHidden
    }

    private fun replaceEntities(list: List<HomeDialogEntity>?) {
        ErrorLogger.log("homedialog","setData,")
        if (list.isNullOrEmpty()) return
        pendingEntities.clear()
        pendingEntities.addAll(list)
    }

    /** 清空待处理队列。 */
    fun clearPending() {
        pendingEntities.clear()
    }

    /** 当前是否正持有RUNNING状态。 */
    fun isRunning(): Boolean = state == STATE_RUNNING

    /**
     * The finished state is set first so that resumeQueue and recordShowIfExist ignore any later
     * callback; clearHandlers empties the global registry shared by every handler.
     */
    fun destroy() {
        state = STATE_FINISHED
        pendingEntities.clear()
        HandlerRegistry.clearHandlers()
        (currentInterceptor as? HomeDialogLifecycle)?.onDestroy()
    }

    /** 重置状态，准备新一轮队列 */
    private fun reset() {
        state = STATE_IDLE
        hasSeenShowIfExist = false
        hasSeenNonShowIfExist = false
    }

    /**
     * 开始展示下一条弹窗。
     *
     * 仅在 [STATE_IDLE] 时执行；若队列为空则切换为 [STATE_FINISHED]。
     */
    private fun processNext() {
        // 非待命，放弃执行展示下一个
        if (state != STATE_IDLE) return

        if(pendingEntities.isEmpty()){
            state = STATE_FINISHED
            ErrorLogger.log("homedialog","遍历完成-结束,")
            return
        }
        val homeDialogEntity = pendingEntities.removeAt(0)

        // Either rule ends the whole chain rather than skipping one item. Example: with [A true, B
        // false, C true], A finishes, B is popped and matches shouldSkipEntity, and finishChain
        // drops C too. With [B false, C true], B finishing ends the chain in the same way.
        if (hasSeenNonShowIfExist || shouldSkipEntity(homeDialogEntity)) {
            finishChain()
            return
        }

        val entity = findInterceptor(homeDialogEntity.popupWindowType)
        // A type with no interceptor is dropped and the next item is tried at once; the state is
        // still idle, so the recursive processNext proceeds.
        if (entity == null) {
            ErrorLogger.log("homedialog","${homeDialogEntity.popupWindowType} handler未找到")
            // 切换为继续请求下一个
            processNext()
            return
        }
        showEntity(homeDialogEntity, entity)
    }

    /** 是否应该忽略当前弹窗 */
    private fun shouldSkipEntity(entity: HomeDialogEntity): Boolean =
        hasSeenShowIfExist && !entity.showIfExist

    /**
     * 显示一条弹窗
     */
    private fun showEntity(
        homeDialogEntity: HomeDialogEntity,
        interceptor: HomeDialogInterceptor
    ) {
        // 执行中
        state = STATE_RUNNING
        // The running state and currentEntity are set before dispatch, so callbacks that the
        // interceptor fires synchronously inside intercept already match and can resume the queue.
        currentInterceptor = interceptor

        currentEntity = homeDialogEntity
        // 埋点上报开始分发
        HomeDialogTracker.trackDataStart(homeDialogEntity)

        // A finishing Activity ends the chain after the data-start event has been tracked; the
        // interceptor is never called for this item.
        if (isHostFinishing()) {
            // 页面退出
            finishChain()
            return
        }

        dispatchToInterceptor(homeDialogEntity, interceptor)
    }

    /**
     * 分发到拦截器
     */
    private fun dispatchToInterceptor(homeDialogEntity: HomeDialogEntity, interceptor: HomeDialogInterceptor) {
        val popupWindowType = homeDialogEntity.popupWindowType
        val popupWindowData = homeDialogEntity.popupWindowData
        try {
            interceptor.intercept(this.context, popupWindowData, object : HomeDialogCallback {

                /** 获取弹窗类型 */
                override fun getPopupType(): String {
                    return homeDialogEntity.popupWindowType ?: ""
                }

                /**
                 * 弹窗服务端接口调完成，
                 * 是否可以进行弹窗展示
                 */
                override fun canShow(): Boolean {
                    // 页面退出
                    if (isHostFinishing()) return false
                    // Showing is allowed only while the page is not marked hidden through
                    // setPageHidden.
                    return !isPageHidden()
                }

                /**
                 * 弹窗展示成功，
                 */
                override fun onShown() {
                    if (isDifferentFromCurrent(homeDialogEntity)) return
                    HomeDialogTracker.trackShown(homeDialogEntity)
                }

                /**
                 * 弹窗展示完成，
                 */
                override fun onFinished() {
                    if (isDifferentFromCurrent(homeDialogEntity)) return
                    HomeDialogTracker.trackDismissed(homeDialogEntity)
                    // This is recorded while the state is still running, before resumeQueue
                    // switches it to idle; otherwise recordShowIfExist would ignore it.
                    recordShowIfExist(homeDialogEntity)
                    resumeQueue()
                }

                /**
                 * 弹窗中止，
                 * 直接跳过，展示下一个弹窗
                 */
                override fun onHomeDialogAbort(reason: String?) {
                    // An abort does not record showIfExist, so an aborted item never triggers the
                    // skip or end rules for later items.
                    if (isDifferentFromCurrent(homeDialogEntity)) return
                    HomeDialogTracker.trackAbort(homeDialogEntity, reason)
                    resumeQueue()
                }

                /**
                 * 消失并跳转下一页，队列结束
                 */
                override fun onDisappearToNext() {
                    if (isDifferentFromCurrent(homeDialogEntity)) return
                    HomeDialogTracker.trackDismissed(homeDialogEntity)
                    ErrorLogger.log("homedialog",  "$popupWindowType onDisappearAndToNextPage-结束")
                    // The flag is recorded, but the state becomes finished without clearing
                    // pendingEntities, so the remaining items wait for the next start.
                    recordShowIfExist(homeDialogEntity)
                    // 执行结束
                    state = STATE_FINISHED
                }
            })
        } catch (t: Throwable) {
            // An exception from intercept is reported under the popup type, and the queue moves on
            // if still running; showIfExist is not recorded.
            t.printStackTrace()
            HomeDialogTracker.reportError(popupWindowType, t)
            resumeQueue()
        }
    }

    /**
     * 判断 [entity] 与当前正在处理的实体是否不同，用于并发安全守卫。
     *
     * 每次异步回调时均调用此方法：若返回 true，说明 [currentEntity] 已被替换，
     * 当前回调来自一个旧拦截器，应直接忽略，避免污染新队列的计数。
     */
    private fun isDifferentFromCurrent(entity: HomeDialogEntity): Boolean {
        // Instances are compared by identity, so a late callback from another entity of the same
        // type is not treated as current.
        return entity !== currentEntity
    }

    /**
     * 记录 [entity] 的 [HomeDialogEntity.showIfExist] 属性到对应标志位，
     * 决定后续弹窗是否被跳过。
     *
     * 每种标志只设置一次；仅在 [STATE_RUNNING] 状态时记录。
     */
    private fun recordShowIfExist(entity: HomeDialogEntity) {
        // Callbacks after finish or destroy are ignored here. Within a round, each flag only goes
        // from false to true, and reset clears both.
        if (state != STATE_RUNNING) return
        if (!hasSeenShowIfExist && entity.showIfExist) {
            hasSeenShowIfExist = true
        }
        if (!hasSeenNonShowIfExist && !entity.showIfExist) {
            hasSeenNonShowIfExist = true
        }
    }

    private fun isHostFinishing(): Boolean {
        val activity = context as? Activity
        return activity != null && activity.isFinishing
    }

    /**
     * 退出处理队列，并进行后续跳过
     */
    private fun finishChain() {
        state = STATE_FINISHED
        clearPending()
        ErrorLogger.log("homedialog","结束,")
    }

    /**
     * 恢复处理队列，进入下一轮
     */
    private fun resumeQueue() {
        // Stops a second terminal callback, or one after finishChain or destroy, from advancing
        // the queue twice.
        if(state != STATE_RUNNING) return
        state = STATE_IDLE
        processNext()
    }

    fun setInterceptorProvider(provider: InterceptorProvider?) {
        handlerProvider = provider
    }

    companion object {
        private const val STATE_IDLE = 1
        private const val STATE_RUNNING = 2
        private const val STATE_FINISHED = 3
    }
}

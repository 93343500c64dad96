package com.cytavel.magiccube.v2.click.net

import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.magiccube.parser.errors.ErrorCodes
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.StyleLoader
import com.cytavel.magiccube.v2.click.LoadingCallback
import com.cytavel.magiccube.v2.click.WidgetEventListener
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.v2.configs.ConfigManager2
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.net.NetworkApi
import com.cytavel.magiccube.v2.reports.session.PageLoadReporter
import com.cytavel.magiccube.v2.template.ResponseTemplate
import com.cytavel.magiccube.v2.template.http.HttpTemplateResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 处理卡片控件触发的网络请求事件
 */
class NetClickHandler(
    private val coroutineSupport: CoroutineScopeHolder,
    loading: LoadingCallback,
    magicCard: StyleLoader
) : WidgetEventListener {

    /**
     * The loading callback and the style loader are held weakly, so a pending request does not
     * keep them alive. If either is collected before the response arrives, the coroutine stops at
     * the check after the request.
     */
    private val loadingRef: WeakReference<LoadingCallback> = WeakReference(loading)
    private val magicCardRef: WeakReference<StyleLoader> = WeakReference(magicCard)

    /**
     * Both stay null until setConfig and setCardConfig are called. A null configRef or
     * cardConfigRef at response time makes the coroutine return without handling the response, so
     * callers need to set both before events arrive.
     */
    private var configRef: WeakReference<ViewConfig>? = null
    private var cardConfigRef: WeakReference<CardConfig>? = null

    /**
     * Replaced on every setConfig call. The coroutine takes a snapshot at its start so it can
     * later tell whether the session changed while the request was in flight.
     */
    private var pageReport: PageLoadReporter? = null

    // 正在进行中的请求, key 为 "module:action"
    private val requestKeysSet: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    /**
     * Returns this so that setConfig and setCardConfig can be chained after construction.
     */
    fun setConfig(config: ViewConfig): NetClickHandler {
        configRef = WeakReference(config)
        pageReport = config.pageReport
        return this
    }

    fun setCardConfig(cardConfig: CardConfig?): NetClickHandler {
        // A null argument still produces a reference, but its get() returns null. That later
        // counts as collected and aborts response handling.
        cardConfigRef = WeakReference<CardConfig>(cardConfig)
        return this
    }

    /**
     * Claims the module:action key, shows loading, then runs the request on the IO dispatcher. The
     * key is released and loading is hidden in the finally block of that coroutine.
     */
    override fun onWidgetEvent(
        baseWidget: BaseWidget<View>,
        http: HttpTemplateResult
    ) {
        // 取出当前 Template 中的数据、作用域数据以及卡片上下文
        val wholeData = baseWidget.template?.wholeData
        // These are read before launching, so the response is applied to the template data
        // captured when the event fired.
        val scopeData = baseWidget.template?.scopeData
        val cardContext = baseWidget.template?.cardContext

        val module = http.module
        val action = http.action

        // 防止重复请求
        if (isRequesting(module, action)) {
            // A second event for the same module and action while one is pending is dropped with
            // no loading and no message.
            return
        }

        // 标记等待
        markRequest(module, action)

        // Loading: 显示 配置文件中 配置的信息
        val loadingMsg = http.showLoading
        // Loading is shown only for a non-blank message, but hideLoading still runs in the finally
        // block either way.
        if (!loadingMsg.isNullOrBlank()) {
            postMessage(loadingMsg)
        }

        // 创建一次请求参数
        val requestAdapter = RequestAdapter(http)

        // 启动协程
        coroutineSupport.launch(Dispatchers.IO) {
            // A snapshot of the session taken before the request. It is compared after the
            // response to decide whether reloading the style still applies.
            val lastSession = pageReport
            try {
                // Null params are replaced by an empty map, so the request always receives a map.
                val response = NetworkApi.request(
                    requestAdapter.url,
                    requestAdapter.method,
                    requestAdapter.params ?: HashMap()
                )

                val config = configRef?.get()
                // 任一引用已被回收则不再继续处理
                if (config == null ||
                    loadingRef.get() == null ||
                    cardConfigRef?.get() == null ||
                    magicCardRef.get() == null
                ) {
                    // This return still passes through finally, so the key is cleared and loading
                    // is hidden.
                    return@launch
                }

                val dataTemplate = ResponseTemplate(cardContext, response, http)

                // 判断响应是否成功
                val applyTemplate = dataTemplate.checkSuccess()

                // 回调响应给卡片配置中的监听
                withContext(Dispatchers.Main) {
                    // The listener is told about every response that reaches this point,
                    // successful or not, before any data is applied.
                    cardConfigRef?.get()?.longClickListener?.onResponse(
                        ResponseEvent(dataTemplate, requestAdapter)
                    )
                }

                if (applyTemplate) {
                    // 允许自动刷新时, 用响应数据更新卡片数据并重新加载样式
                    if (http.isAutoRefresh &&
                        wholeData != null &&
                        wholeData.data is HashMap<*, *>
                    ) {
                        // Applying the data and reloading the style run on the main thread.
                        withContext(Dispatchers.Main) {
                            // A failure while applying is reported and turned into false. That
                            // skips the update and the reload but does not reach the outer catch,
                            // so the success navigation and success toast below still run.
                            val applied = try {
                                dataTemplate.applyTemplateData(wholeData, scopeData)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                lastSession?.reportNetError(
                                    requestAdapter,
                                    ErrorCodes.requestError,
                                    "数据同步异常! $e"
                                )
                                false
                            }

                            if (applied) {
                                // This cast rests on the HashMap check above.
                                val updateData = wholeData.data as HashMap<String, Any?>

                                cardConfigRef?.get()?.longClickListener?.onDataUpdated(updateData)

                                // 会话未变化时才刷新会话并重新加载样式
                                val session = pageReport
                                // If setConfig installed a new reporter during the request,
                                // session no longer matches lastSession and the reload is skipped.
                                // The reload is also skipped when no reporter is set.
                                if (session != null && session.isSameSession(lastSession)) {
                                    // A new session id is generated before reloading.
                                    config.pageReport?.newSessionId()

                                    // styleKey takes priority over styleUrl. If both are blank, no
                                    // reload happens, even though onDataUpdated has already fired.
                                    if (config.styleKey.isNullOrBlank().not()) {
                                        magicCardRef.get()?.loadStyleInternal(
                                            config.styleKey, updateData, config, true
                                        )
                                    } else if (config.styleUrl.isNullOrBlank().not()) {
                                        magicCardRef.get()?.loadStyle(
                                            config.styleUrl, updateData, config, true
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // 成功时跳转 配置文件中 配置的页面
                    val successUrl = http.config?.loadingText
                    // Navigation happens only for a non-blank value.
                    if (!successUrl.isNullOrBlank()) {
                        ConfigManager2.instance.navigatorAdapter?.navigator(successUrl)
                    }

                    // success-tips: 成功提示
                    showMessageSuspend(http.config?.sToast)
                } else {
                    // 失败时跳转 配置文件中 配置的页面
                    val failUrl = http.config?.errorText
                    if (!failUrl.isNullOrBlank()) {
                        ConfigManager2.instance.navigatorAdapter?.navigator(failUrl)
                    }

                    // fail-tips: 失败提示
                    showMessageSuspend(http.config?.fToast)

                    // The report carries the response code and message, so a failed success check
                    // can be traced.
                    lastSession?.reportNetError(
                        requestAdapter,
                        ErrorCodes.requestError,
                        "success-judge failed! [code:${response.code}, msg:${response.msg}]"
                    )
                }
            } catch (e: Throwable) {
                // Any throwable in the block above other than cancellation lands here, including
                // one thrown after a successful response. It triggers the failure navigation and
                // failure toast.
                if (e is CancellationException) throw e
                e.printStackTrace()
                val failUrl = http.config?.errorText
                if (!failUrl.isNullOrBlank()) {
                    ConfigManager2.instance.navigatorAdapter?.navigator(failUrl)
                }

                showMessageSuspend(http.config?.fToast)

                // The report goes through the snapshot taken at launch, so it reaches the session
                // that issued the request.
                lastSession?.reportNetError(
                    requestAdapter,
                    ErrorCodes.requestError,
                    "未知异常: $e"
                )
            } finally {
                // This runs on every path, including early return and exceptions. Without it the
                // module:action key would stay marked, and that action could never fire again.
                // 移除等待
                removeRequestKey(module, action)
                // Goes through the weak reference, so if the callback is gone, nothing is hidden.
                hideLoadingSuspend()
            }
        }

    }

    /**
     * 隐藏 loading
     */
    private suspend fun hideLoadingSuspend() {
        // Switches to the main thread before calling the loading callback, since callers run on
        // the IO dispatcher.
        withContext(Dispatchers.Main) {
            runSafely {
                loadingRef.get()?.hideLoading()
            }
        }
    }

    /**
     * 显示消息，挂起函数
     * @param msg 消息内容
     */
    private suspend fun showMessageSuspend(msg: String?) {
        // The message may be null. It is passed on to showMessage unchanged.
        withContext(Dispatchers.Main) {
            runSafely {
                loadingRef.get()?.showMessage(msg)
            }
        }
    }

    /**
     * 通过卡片上下文切到主线程, 回调到 loading 上
     */
    private fun postMessage(msg: String) =
        magicCardRef.get()?.state?.runOnMainThread {
            // Unlike the suspend helpers, this posts through the style loader's state. If the
            // loader has already been collected, no loading is shown.
            runSafely {
                loadingRef.get()?.showLoading(msg)
            }
        }

    /**
     * Keys join module and action with a colon, so isRequesting, markRequest and removeRequestKey
     * must all build the same string.
     */
    private fun isRequesting(module: String, action: String): Boolean =
        requestKeysSet.containsKey("$module:$action")

    private fun markRequest(module: String, action: String) {
        val key = "$module:$action"
        // The stored value is always true. Only the presence of the key matters.
        requestKeysSet[key] = true
    }

    private fun removeRequestKey(module: String, action: String) {
        val key = "$module:$action"
        requestKeysSet.remove(key)
    }
}

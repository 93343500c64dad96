/*
 * Loads a task's DSL card into a DSLContainer and connects the card to the task adapter.
 * loadMediaSuspend reads the scene, sub-scene, style URL and style data from the current adapter,
 * so updateResultAdapter must run before a load for new values to take effect. Card clicks reach
 * onDslClick through the container. Native calls from the card reach onCallNative through the
 * CardConfig click listener. Both are handed on to the adapter or to the listeners set by
 * registerDSLClickListener and registerDSLEventListener.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.taskcenter.loader.listener.MediaLoader
import com.cytavel.taskcenter.loader.listener.TaskAdapter

/**
 * dsl media
 */
internal class DSLMedia constructor(
    private val context: Context,
    private var adapter: TaskAdapter
) : NativeCallListener, MediaLoader, DSLContainer.OnDslClickListener, IDSLMediaListener {

    private val view: DSLContainer = DSLContainer(context)
    private var onDslClickListener: DSLContainer.OnDslClickListener? = null
    private var onDSLMediaEventListener: IOnDSLMediaEventListener? = null

    init {
        view.onDslClickListener = this
    }

    override fun getMediaView(): View =
        view

    override suspend fun loadMediaSuspend(): Int {
        val sceneNameEn = adapter.taskResult.params.sceneName
        val subsceneNameEn = adapter.taskResult.params.subSceneName
        val config = CardConfig.DslConfigBuilder()
            .withScene(sceneNameEn)
            .withSubScene(subsceneNameEn)
            .withClickListener(this)
            .build()
        val finalStyleUrl = adapter.taskResult.styleUrl
        val styleData = adapter.taskResult.styleData
        val loadResult = view.load(finalStyleUrl, styleData, config)
        // Worked case: the parser's success code becomes 0, and any other code is returned
        // unchanged as the error result.
        if (loadResult == MagicCubeParser.ResultCode.success) {
            return 0
        }
        return loadResult
    }

    override fun onCallNative(params: Map<String, Any?>) {
        // Calls with no String method name, or with a blank one, are ignored.
        val methodName = params["method"] as? String ?: return
        if (methodName.isBlank()) {
            return
        }
        when (methodName) {
            "taskStatusChanged" -> {
                taskStatusChanged(params["params"] as? Map<*, *>)
            }

            "onCloseEvent" -> {
                // onCloseEvent is forwarded with its nested params, and any method name not
                // matched above is dropped.
                onDSLMediaEventListener?.onDSLEvent(methodName, params["params"] as? Map<*, *>)
            }
            // 可根据需求增加其他event事件
        }
    }

    /**
     * task status changed
     *
     * @param params params
     */
    private fun taskStatusChanged(params: Map<*, *>?) {
        val taskStatus = params?.get("taskStatus").toString()
        adapter.taskResult.taskStatus = taskStatus
    }

    override fun onDslClick(url: String) {
        // The close link skips adapter.onClick, so it is neither routed nor click-tracked, but it
        // still reaches the registered click listener.
        if (url != "cytavel://cytavel.com/closepop") {
            adapter.onClick(context, url)
        }
        onDslClickListener?.onDslClick(url)
    }

    override fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener) {
        // Only one listener is held, and registering again replaces it.
        onDslClickListener = listener
    }

    override fun registerDSLEventListener(listener: IOnDSLMediaEventListener) {
        onDSLMediaEventListener = listener
    }

    override fun release() {
        view.release()
    }

    override fun updateResultAdapter(adapter: TaskAdapter) {
        this.adapter = adapter
    }

}

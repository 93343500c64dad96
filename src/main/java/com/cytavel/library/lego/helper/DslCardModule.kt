/*
 * Renders a single DSL card from whatever data the page refreshes with. onDataRefresh stores the
 * data in dslData and calls show(). The module then reports one item only when that data is
 * non-null and dslUrl is non-empty. The holder's root is a MagicBoxLayout, and binding launches
 * loadStyleUrl in the module's coroutine scope. The load uses a lazily built config whose click
 * protocol routes back to callNative and sendDataEvent. On exposure it reports tracking ids, and
 * onDestroy cancels the scope so pending loads stop.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ActionListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.utils.ProtocolHelper
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

/**
 * 动态卡片模块，数据结构不固定的业务方可作为业务基类使用。
 *
 * 如果能够接受固定的数据结构，请参见 [DynamicCard] 类
 */
@Deprecated(message = "不再建议使用,请使用 [DynamicCard]")
open class DslCardModule : AbstractLegoPage() {

    /** 执行异步调用的协程作用域 */
    protected open val scope = CoroutineScopeHolder()

    /** 静态 DSL 卡片配置 */
    private val dslConfig by lazy { buildDslConfig() }
    /**
     * Built once, on first bind, through the lazy delegate. Every protocol call from the card is
     * forwarded to this module's own callNative or sendDataEvent.
     */
    private fun buildDslConfig() = CardConfig.DslConfigBuilder()
        .withClickListener(
            ProtocolHelper.createProtocol(object : ActionListener {
                override fun onCallNative(url: String, params: Map<String, Any?>) =
                    this@DslCardModule.callNative(url, params)

                override fun onDataEvent(action: String, params: HashMap<String, Any?>) =
                    this@DslCardModule.sendDataEvent(action, params)
            })
        ).build()

    /**
     * Replaced on every refresh. Only a Map is rendered; any other non-null value still makes the
     * item count 1, but binding then returns early.
     */
    protected open var dslData: Any? = null

    // adapter数量, 有数据才创建一个viewholder
    override fun getItemCount() = if (dslData == null || dslUrl.isNullOrEmpty()) 0 else 1

    /** 透传 adapter 创建 */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // With no context, a placeholder holder is returned and createViewHolder is not called.
        val context = context ?: return SimpleViewHolder(View(context))
        return createViewHolder(context)
    }

    /**
     * 创建静态dsl单卡片视图, 只需要返回一个静态dsl视图容器
     */
    protected open fun createViewHolder(context: Context): RecyclerView.ViewHolder
        = SimpleViewHolder(MagicBoxLayout(context))

    /** 绑定 holder */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Binding is skipped when there is no context or the hosting Activity is finishing.
        if (context == null || context is Activity && (context as Activity).isFinishing) return
        // Non-Map data leaves the holder as it was.
        val data = dslData as? Map<String, Any?> ?: return
        renderDsl(holder, data)
    }

    /** 静态 DSL 卡片数据绑定 */
    protected open fun renderDsl(
        holder: RecyclerView.ViewHolder,
        dataMap: Map<String, Any?>
    ) {
        // A subclass that returns a holder with a different root view must also override this
        // method, or nothing is rendered.
        val dslBox = holder.itemView as? MagicBoxLayout ?: return
        // The load runs inside scope, which onDestroy cancels.
        scope.launch {
            dslBox.loadStyleUrl(dslUrl, dataMap, dslConfig, null)
        }
    }

    override fun onDataRefresh(data: Any?, dataSource: LegoDataSource) {
        super.onDataRefresh(data, dataSource)
        // The data is stored before show() so that getItemCount already sees it.
        dslData = data
        show()
    }

    /**
     * A simple layout that holds the single card.
     */
    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportTrackParam()
    }

    protected fun reportTrackParam() {
        // No report when there is no item, for example when dslUrl is empty.
        if (getItemCount() <= 0) return
        // Any exception thrown while reading or reporting is discarded here.
        try {
            // A "trackParam" inside the data takes priority over the module's trackParam. If the
            // data's value is present but is not a Map, there is no fallback and nothing is
            // reported.
            val trackMap = ((dslData as? Map<String, Any?>)?.get("trackParam") ?: trackParam)
                    as? Map<String, Any?> ?: return
            // categoryId, pageId and moduleId must all be Strings, or nothing is reported.
            // businessInfo is optional and is passed as null unless it is a HashMap.
            val categoryId = trackMap["categoryId"] as? String ?: return
            val pageId = trackMap["pageId"] as? String ?: return
            val moduleId = trackMap["moduleId"] as? String ?: return
            LegoLogger.onExpose(
                categoryId,
                pageId,
                moduleId,
                trackMap["businessInfo"] as? HashMap<String, Any>
            )
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // The parent teardown runs first, then the scope is cancelled.
        super.onDestroy()
        // 释放协程作用域
        scope.cancel()
    }
}

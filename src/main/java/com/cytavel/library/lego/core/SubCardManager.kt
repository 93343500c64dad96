/*
 * Registers and tracks sub-cards (ExposeItem) nested inside one parent LegoCard, extending
 * ModuleManager. addModule wires each new sub-card with an id, page key, parent view, optional
 * pre-layout extension, listener, shared eventData, observers and lifecycle listener before
 * onCreate and registration. subCardItemCounts maps sub-cards to recorded item counts; onRefresh
 * fills it from the module list, and showSubCard records one card. Positions are derived by
 * counting only entries with a positive count, in map order, and are used for id lookup and
 * notifyChange. ViewHolder creation and binding go to the module that owns the view type.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ExposeItem
import com.cytavel.library.lego.protocol.ExposeListener
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.support.PreLayoutHelper

class SubCardManager(
    parentView: LegoRecyclerView,
    moduleProvider: ModuleProvider<ExposeItem?>,
    card: LegoCard,
    var listener: ExposeListener? = null
) : ModuleManager<ExposeItem>(parentView, moduleProvider){
    /**
     * A fresh LiveData is used when the card has none; the same instance is handed to every
     * sub-card.
     */
    override val eventData: MutableLiveData<ActionEvent> = card.eventData ?: MutableLiveData()
    private val layoutConfig: LayoutConfig? = card.getLayoutConfig()
    private val pageKey = card.pageKey
    // 子卡有序的map
    private val subCardItemCounts = mutableMapOf<ExposeItem, Int>()

    /**
     * Ids start at 1 and follow add order.
     */
    override var nextId = 1

    /**
     * 根据位置获取卡片的id
     */
    fun getSubCardIdAt(position: Int): Int {
        // Example: counts {A:2, B:0, C:3} give position 0 → A and 1 → C, with B skipped; any other
        // position returns 90.
        var index = 0
        subCardItemCounts.forEach {
            val subCardItemCount = it.value
            if (subCardItemCount > 0) {
                if (index == position) {
                    return it.key.id
                }
                index++
            }
        }
        return 90
    }

    /**
     * 绑定卡片
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // 90 is the same value getSubCardIdAt returns when no position matches; that view type is
        // not bound.
        if (viewType == 90) return

        moduleOfViewType(viewType)?.onBindViewHolder(holder, position, viewType)
    }

    /**
     * 重载了addModule方法
     */
    override fun addModule(module: ExposeItem) {
        addSubCardInner(module)
    }

    /**
     * 添加子卡片到管理的map中
     */
    private fun addSubCardInner(subCard: ExposeItem) {
        val key = subCard.key
        // A duplicate key is ignored without using up an id.
        if (moduleMap.containsKey(key)) {
            return
        }
        subCard.id = nextId++
        subCard.pageKey = pageKey
        (recyclerView as ViewGroup).let {
            subCard.onAttachPage(it)
        }

        initExtension(subCard)

        moduleMap[key] = subCard

        subCard.bindExposeListener(listener)
        subCard.eventData = eventData

        subCard.eventObserver?.let {
            addEventObserver(it)
        }

        subCard.lifeCircleListener?.let {
            lifeCycleListenerSet.add(it)
        }

        // onCreate runs only after the listener, eventData and observers are attached; registry
        // registration comes last.
        subCard.onCreate()

        moduleRegistry?.register(subCard)
    }

    /**
     * 展示子卡片
     */
    fun showSubCard(subCard: ExposeItem, card: LegoCard) {
        // 记录信息
        recordItemCount(subCard)
        card.show()
    }

    /**
     * 初始化条目个数
     */
    private fun initItemCounts() {
        moduleList()?.forEach {
            subCardItemCounts[it] = it.getItemCount()
        }
    }

    /**
     * 初始化扩展预布局
     */
    private fun initExtension(subCard: ExposeItem) {
        // Only LayoutCard sub-cards get a PreLayoutHelper.
        if (subCard !is LayoutCard) return

        PreLayoutHelper(context, subCard).let {
            it.layoutProvider = layoutConfig?.getLayoutProvider()
            subCard.extension = it
        }
    }

    /**
     * 获取卡片条目个数
     */
    fun getTotalItemCount(): Int {
        return subCardItemCounts.values.sum()
    }

    /**
     * 记录卡片条目信息
     */
    private fun recordItemCount(subCard: ExposeItem) {
        val list = moduleList()
        // Nothing is recorded while the module list is null or empty.
        if (list.isNullOrEmpty()) return
        subCardItemCounts[subCard] = subCard.getItemCount()
    }

    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Without a matching module, an empty View holder is returned.
        return moduleOfViewType(viewType)?.onCreateViewHolder(viewType)
            ?: SimpleViewHolder(View(recyclerView.context))
    }

    /**
     * 找到在列表中的位置
     */
    private fun findSubCardPosition(subCard: ExposeItem): Int? {
        // Counts positions the same way getSubCardIdAt does; it returns null if the sub-card is
        // absent or its count is 0.
        var position = 0
        subCardItemCounts.forEach {
            val subCardItemCount = it.value
            if (subCardItemCount > 0) {
                if (subCard.id == it.key.id) {
                    return position
                }
                position++
            }
        }
        return null
    }

    /**
     * 通过条目个数通知卡片刷新
     */
    fun notifySubCardChange(subCard: ExposeItem, card: LegoCard) {
        findSubCardPosition(subCard)?.let {
            card.notifyChange(it)
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Counts are rebuilt after the base refresh, so they reflect the refreshed module list.
        initItemCounts()
    }
}

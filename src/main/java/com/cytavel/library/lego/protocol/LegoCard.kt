package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * A card of a Lego page, found for a module by its key: it builds the adapters that show it in
 * the page's list and tells the page of its changes and data requests.
 */
interface LegoCard : ModuleItem {
    fun layout(): LayoutEntity

    fun createAdapters(layoutConfig: LayoutConfig? = null)

    fun getAdapters(): List<BaseCardAdapter>

    fun getAdaptersCount(): Int

    fun afterAddAdapters()

    fun getLayoutConfig(): LayoutConfig?

    fun setLayoutConfig(value: LayoutConfig?)

    fun getLayoutType(): LayoutType?

    fun getChangeLister(): ChangeListener?

    fun setChangeLister(changeLister: ChangeListener?)

    fun getRequestCommand(): LoadStateListener?

    fun setRequestCommand(value: LoadStateListener?)

    fun notifyChange(position: Int)

    fun requestData()

    fun show()
}

/*
 * Holds the wiring a layout engine gives each card: a layout config, a layout type, a change
 * listener and a load-state listener. Each is stored by its setter and returned unchanged by its
 * getter. notifyChange and requestData pass this card to those listeners and do nothing while the
 * matching listener is unset. show goes straight to refreshComplete, and getExtra reads one value
 * from the layout config's extras map. Equality and hashing use id alone, so two cards with the
 * same id are treated as one entry in sets and maps.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LoadStateListener

/**
 * Description: 载入layout的模块
 *
 */
abstract class ConfigurableCard : LegoModule(), LegoCard {
    /**
     * Only subclasses reach this flag, through isAttachState and setAttachState; no other member
     * of this class reads it.
     */
    private var isAttachState = false
    private var changeLister: ChangeListener? = null
    private var layoutConfig: LayoutConfig? = null
    private var requestCommand: LoadStateListener? = null
    private var layoutTypeValue: LayoutType? = null
    override fun afterDataRefresh() {
        super.afterDataRefresh()
    }

    protected fun getLayoutTypeValue(): LayoutType? {
        return layoutTypeValue
    }

    override fun afterAddAdapters() {
        //donothing
    }


    override fun getAdaptersCount(): Int {
        return getAdapters().size
    }

    override fun getChangeLister(): ChangeListener? {
        return changeLister
    }

    /**
     * 取出layout传入的extra
     */
    fun getExtra(key: String?): Any? {
        // A null or empty key returns null before the config is read. A missing config, missing
        // extras or unknown key also return null, so callers can't tell these cases apart.
        if (key.isNullOrEmpty()) return null
        val layoutConfig = getLayoutConfig()
        layoutConfig ?: return null
        val extra = layoutConfig.getExtras()
        return extra?.get(key)
    }

    override fun getLayoutConfig(): LayoutConfig? {
        return layoutConfig
    }

    override fun getLayoutType(): LayoutType? {
        return layoutTypeValue
    }

    override fun getRequestCommand(): LoadStateListener? {
        return requestCommand
    }

    /**
     * Hashes only id so that it stays consistent with equals, which also compares only id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    protected fun isAttachState(): Boolean {
        return isAttachState
    }

    override fun notifyChange(position: Int) {
        getChangeLister()?.onItemChanged(this, position)
    }

    override fun requestData() {
        getRequestCommand()?.onCardRequested(this)
    }

    protected fun setAttachState(attachState: Boolean) {
        isAttachState = attachState
    }

    override fun setChangeLister(changeLister: ChangeListener?) {
        this.changeLister = changeLister
    }

    override fun setLayoutConfig(value: LayoutConfig?) {
        layoutConfig = value
    }

    protected fun setLayoutTypeValue(value: LayoutType?) {
        layoutTypeValue = value
    }

    override fun setRequestCommand(value: LoadStateListener?) {
        requestCommand = value
    }


    override fun show() {
        refreshComplete()
    }

    override fun equals(other: Any?): Boolean {
        other ?: return false
        // Any ConfigurableCard subclass with the same id matches, even when the two cards are of
        // different subclasses.
        if (other !is ConfigurableCard) return false
        return id == other.id
    }
}

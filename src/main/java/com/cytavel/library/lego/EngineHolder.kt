/*
 * Process-wide holder for one LayoutEngine. The first non-null engine passed to setEngine stays in
 * place, and later calls do not replace it.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.engine.LayoutEngine

object EngineHolder {
    private var engine: LayoutEngine? = null

    @JvmStatic
    fun getEngine(): LayoutEngine? {
        return engine
    }

    // Only the first engine set is kept
    @JvmStatic
    fun setEngine(engine: LayoutEngine?) {
        if (this.engine == null) {
            this.engine = engine
        }
    }
}

/*
 * Gets views for a layout card, preferring one prebuilt by a LayoutProvider under a key derived
 * from the card and falling back to inflating the card's layout id. addPreLayoutEntity records a
 * key, layout id and count in a list shared by all instances.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.core.LayoutCard
import com.cytavel.library.lego.engine.provider.LayoutProvider
import com.cytavel.library.lego.protocol.ExposeItem
import com.cytavel.library.lego.protocol.LegoCard
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 预布局帮助类
 */
class PreLayoutHelper(private val context: Context, private val layout: LayoutCard) {
    var layoutProvider: LayoutProvider? = null

    /**
     * LegoCard keys append the position; for example, page key "home", key "banner" and position 2
     * give "LEGOhome_banner2". ExposeItem keys ignore the position, other types give "", and a
     * layout that is both a LegoCard and an ExposeItem takes the LegoCard branch.
     */
    private fun getLayoutKey(position: Int): String {
        return when (layout) {
            is LegoCard -> "LEGO${layout.pageKey}_${layout.key}$position"
            is ExposeItem -> "LEGO${layout.pageKey}_${layout.key}"
            else -> ""
        }
    }

    companion object {
        var preLayoutEntities: CopyOnWriteArrayList<PreLayoutEntity> = CopyOnWriteArrayList()
    }

    fun inflateView(position: Int = 0): View? {
        // Any exception from the provider or from inflation yields null, so callers must handle a
        // missing view.
        return try {
            var view = layoutProvider?.getLayout(getLayoutKey(position), context)
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout.getLayoutId(position), null)
            }
            view
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The lock is per instance while the list is shared, so concurrent adds from different helpers
     * rely on the list being a CopyOnWriteArrayList.
     */
    @Synchronized
    fun addPreLayoutEntity(position: Int = 0, count: Int = 1) {
        preLayoutEntities.add(
            PreLayoutEntity().apply {
                layoutKey = getLayoutKey(position)
                layoutId = layout.getLayoutId(position)
                this.count = count
            }
        )
    }
}

/*
 * Renders a magic-box DSL card by drawing into the holder's MagicBoxLayout with child clipping
 * turned off. It loads dslUrl with the row data and passes the cached load result for that URL and
 * data as the component callback.
 */
package com.cytavel.userbundle.business.wallet.homev2.lego

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.DslCardModule
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.v2.configs.ConfigManager2
import com.cytavel.magiccube.widget.MagicBoxLayout

class WalletMagicBoxModule : DslCardModule() {


    override fun renderDsl(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any?>) {
        // Rows whose view is not a MagicBoxLayout are left unrendered.
        val layout = holder.itemView as? MagicBoxLayout ?: kotlin.run { return }
        //关闭剪切边界
        layout.clipChildren = false
        layout.clipToPadding = false
        // keep之前缓存数据状态
        val loadResult = ConfigManager2.getCacheResult(dslUrl, dataMap)

        val config = CardConfig.DslConfigBuilder()
            .withComponentCallback(loadResult)
            .build()
        layout.loadByUrl(dslUrl,
            dataMap,
            config,
            null,
            null
        )
    }
}

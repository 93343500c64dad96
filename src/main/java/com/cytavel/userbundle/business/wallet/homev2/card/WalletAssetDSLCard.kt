/*
 * Binds a MagicBoxLayout item by loading the layout at dslUrl with the item's data map and
 * metadata computed from that same url and map. Views of any other type are left untouched.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.MagicDslCard
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

class WalletAssetDSLCard : MagicDslCard() {

    override fun bindMagicView(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any>) {

        val itemView = holder.itemView
        val magicView: MagicBoxLayout = itemView as? MagicBoxLayout ?: return
        // Clipping is turned off so loaded content may draw beyond the box and its padding.
        magicView.clipChildren = false
        magicView.clipToPadding = false
        magicView.loadByUrl(dslUrl, dataMap, MagicInfo.Builder().metaData(MagicCube.getMetaData(dslUrl, dataMap)).build(), null, null)
    }
}

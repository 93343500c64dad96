/*
 * Puts each tip string into the row's tv_tip_content view; a null item leaves the text empty, and
 * the constructor supplies only a layout.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.R.id

class SafeGuaranteeTipListAdapter(resId: Int) : BaseQuickAdapter<String, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(id.tv_tip_content)?.text = item
    }
}

/*
 * A BaseQuickAdapter that inflates sn_layout_useguide_option_item for each UseGuideOptionItem and
 * puts its optionName into tv_optionName. The context argument is neither stored nor used here.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rentatix.sinan.R
import com.rentatix.sinan.view.useguide.model.UseGuideOptionItem

class SNUseGuideAdapter(context: Context, data: List<UseGuideOptionItem>?) : BaseQuickAdapter<UseGuideOptionItem, BaseViewHolder>(R.layout.sn_layout_useguide_option_item, data) {

    override fun convert(holder: BaseViewHolder, item: UseGuideOptionItem) {
        bindItem(holder, item)
    }

    /**
     * A null holder or a missing text view leaves the row unchanged.
     */
    protected fun bindItem(holder: BaseViewHolder?, item: UseGuideOptionItem) {
        val nameTv = holder?.getView<TextView?>(R.id.tv_optionName)
        nameTv?.text = item.optionName
    }

}

/*
 * Renders each OptionItem as a sn_item_option row with its option name, taking the text colour and
 * the check icon from isHasCheck. The adapter keeps no selection of its own; SNProblemCheckView
 * flips isHasCheck on the items in adapter data and calls notifyItemChanged, so each rebind shows
 * the current flag.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rentatix.sinan.R
import com.rentatix.sinan.view.problemcheck.model.OptionItem

/**
 * 单选问题适配器
 *
 */
class SNProblemCheckAdapter(context:Context, data: List<OptionItem>?) : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.sn_item_option, data){
    override fun convert(helper: BaseViewHolder?, item: OptionItem) {
        bindItem(helper,item)
    }

    /**
     * Views are looked up through safe calls, so a null holder leaves the row untouched.
     */
    protected fun bindItem(holder: BaseViewHolder?, item: OptionItem) {
        val tvOption = holder?.getView<TextView>(R.id.tv_option)
        val checkView = holder?.getView<ImageView>(R.id.iv_state)
        tvOption?.setText(item.optionName)
        if(item.isHasCheck){
            tvOption?.apply {
                setTextColor(mContext.resources.getColor(R.color.color_0B0B0B))
            }
        }else {
            tvOption?.apply {
                setTextColor(mContext.resources.getColor(R.color.color_4F575F))
            }
        }
        checkView?.setImageResource(if(item.isHasCheck){R.drawable.icon_sn_problem_check}else{R.drawable.icon_sn_problem_uncheck})
    }
}

/*
 * Binds emergency contacts into list rows: each row shows the contact's name and phone and a
 * visible delete icon, and a tap anywhere else on the row hands the bound contact, possibly null,
 * to the constructor callback.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.R.id
import com.cytavel.middle.securitycenter.entity.EmergencyContact

class EmergencyContactAdapter(layoutResId: Int, data: MutableList<EmergencyContact>?, private val onItemClick: (EmergencyContact?) -> Unit) : BaseQuickAdapter<EmergencyContact, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
        helper?.let {
            item?.run {
                it.setText(R.id.tl_ec_name, name)
                it.setText(R.id.tl_ec_phone, phone)
            }
        }
        // Registered as a child click, so delete taps go to the adapter's child-click listener
        // rather than the row listener set below.
        helper?.addOnClickListener(id.iv_emergency_delete)
        helper?.getView<View>(id.iv_emergency_delete)?.visibility = View.VISIBLE

        helper?.itemView?.setOnClickListener {
            onItemClick(item)
        }
    }
}
